/*
 * Declares a bean class with no fields or methods.
 */
package com.soso.crawler.bean;

public class CrawlRecord {
}
