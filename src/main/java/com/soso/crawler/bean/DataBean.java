/*
 * A name and value pair of strings, both fixed by the constructor, with no setters.
 */
package com.soso.crawler.bean;

public class DataBean {
	private String name;
	private String value;

	public DataBean(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
