/*
 * Mutable record of one description text with its lang string and three long ids, one of them
 * dublincoreId. Each field has a plain getter and setter, and nothing here checks that
 * dublincoreId matches the id of any PoidDublincore.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidDublincoreDesc {

	private long id;
	private String lang;
	private long dataId;
	private String description;
	private long dublincoreId;



	public long getDataId() {
		return dataId;
	}
	public String getDescription() {
		return description;
	}
	public long getDublincoreId() {
		return dublincoreId;
	}
	public long getId() {
		return id;
	}
	public String getLang() {
		return lang;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDublincoreId(long dublincoreId) {
		this.dublincoreId = dublincoreId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}

	
}
