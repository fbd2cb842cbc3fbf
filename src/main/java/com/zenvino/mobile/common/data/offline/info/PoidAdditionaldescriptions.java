/*
 * Mutable record of six fields, three long ids and three strings, each with a plain getter and
 * setter that does no checking. Nothing here ties the lang string to the description text or
 * checks any of the ids.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidAdditionaldescriptions {

	private long id;
	private String type;
	private String description;
	private String lang;
	private long dataId;
	/**
	 * Like the other long fields, this reads 0 until setAddId assigns it.
	 */
	private long addId;


	public long getAddId() {
		return addId;
	}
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
	public String getType() {
		return type;
	}
	public void setAddId(long addId) {
		this.addId = addId;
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
	public void setType(String type) {
		this.type = type;
	}
}
