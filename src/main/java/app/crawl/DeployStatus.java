/*
 * Deploy statuses; DeployTableDao writes the name of ACTIVE into its query filter.
 */
package app.crawl;

public enum DeployStatus {
	ACTIVE;
}
