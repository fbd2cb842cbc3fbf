/*
 * Mutable record of a description, its lang string, and the long ids periodsId and dataId, each
 * with a plain getter and setter. No setter validates its input, so the ids read 0 and the strings
 * read null until assigned.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidPeriodsDescription {

	private long id;
	private String description;
	private String lang;
	private long periodsId;
	private long dataId;



	public long getDataId() {
		return dataId;
	}
	public String getDescription() {
		return description;
	}
	public long getId() {
		return id;
	}
	
	public String getLang() {
		return lang;
	}
	public long getPeriodsId() {
		return periodsId;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public void setLang(String lang) {
		this.lang = lang;
	}
	public void setPeriodsId(long periodsId) {
		this.periodsId = periodsId;
	}
}
