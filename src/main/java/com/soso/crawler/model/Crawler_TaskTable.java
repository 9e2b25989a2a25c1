/*
 * JDO-persisted task text, stored as a CLOB under a caller-supplied taskId; setTask can later
 * replace the text.
 */
package com.soso.crawler.model;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable
public class Crawler_TaskTable {
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * Separate from id: id is generated on insert, while this value comes from the constructor.
	 */
	private Long taskId;
	@Column(jdbcType = "CLOB")
	private String task;

	public Crawler_TaskTable(Long taskId, String task) {
		this.taskId = taskId;
		this.task = task;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}
}
