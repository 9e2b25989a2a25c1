/*
 * Makes DeployTarget storable through JDO's @PersistenceCapable, with no members added.
 */
package com.soso.crawler.model;

import app.crawl.DeployTarget;

import javax.jdo.annotations.PersistenceCapable;

@PersistenceCapable
public class Crawler_DeployTable extends DeployTarget {
}
