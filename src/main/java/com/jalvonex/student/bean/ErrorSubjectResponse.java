/*
 * Pairs a subject id String with an int count as a serializable value. Both fields are public and
 * also have plain getters and setters.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 科目
 */

public class ErrorSubjectResponse implements Serializable {
	public String subjectid;
	public int flasecount;//科目错题总数;

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public int getFlasecount() {
		return flasecount;
	}

	public void setFlasecount(int flasecount) {
		this.flasecount = flasecount;
	}
}
