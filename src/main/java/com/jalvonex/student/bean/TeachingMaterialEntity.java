/*
 * Holds one teaching-material edition record as five private strings with plain getters and
 * setters. No value is parsed or checked, so any of them may be null or empty. It is Serializable
 * with String-only state, so it can travel through Java serialization whole.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class TeachingMaterialEntity implements Serializable {

        private String editionname;
        private String subject;
        private String smallclass;
        private String edu;
        private String id;


        public String getEditionname() {
                return editionname;
        }

        public void setEditionname(String editionname) {
                this.editionname = editionname;
        }

        public String getSubject() {
                return subject;
        }

        public void setSubject(String subject) {
                this.subject = subject;
        }

        public String getSmallclass() {
                return smallclass;
        }

        public void setSmallclass(String smallclass) {
                this.smallclass = smallclass;
        }

        public String getEdu() {
                return edu;
        }

        public void setEdu(String edu) {
                this.edu = edu;
        }

        public String getId() {
                return id;
        }

        public void setId(String id) {
                this.id = id;
        }

        @Override
        public String toString() {
                // Lists all five fields in declaration order inside single quotes; a null field
                // appears as 'null', and quotes inside values are not escaped.
                return "TeachingMaterialEntity{" +
                        "editionname='" + editionname + '\'' +
                        ", subject='" + subject + '\'' +
                        ", smallclass='" + smallclass + '\'' +
                        ", edu='" + edu + '\'' +
                        ", id='" + id + '\'' +
                        '}';
        }
}
