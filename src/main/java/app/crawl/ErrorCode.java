/*
 * Error codes; FURLF is the single constant.
 */
package app.crawl;

public enum ErrorCode {
	FURLF;
}
