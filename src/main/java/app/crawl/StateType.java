/*
 * State type names; SLT is the single constant.
 */
package app.crawl;

public enum StateType {
	SLT;
}
