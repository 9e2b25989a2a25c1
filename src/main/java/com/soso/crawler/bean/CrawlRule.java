/*
 * Holds one named rule with a type, an expression, a value and a skip flag; through its methods
 * only the value can be changed.
 */
package com.soso.crawler.bean;

public class CrawlRule {
	private String name;
	private String ruleType;
	private String expression;
	private String value;
	private boolean skip;

	public String getName() {
		return name;
	}

	public String getRuleType() {
		return ruleType;
	}

	public String getExpression() {
		return expression;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSkip() {
		return skip;
	}
}
