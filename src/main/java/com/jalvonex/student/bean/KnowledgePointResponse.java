/*
 * A readable and writable pair of strings, a knowledge point's name and its definition, both null
 * until set.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 知识点（名称与定义）
 */
public class KnowledgePointResponse implements Serializable {

	private String name;
	private String definition;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}
}
