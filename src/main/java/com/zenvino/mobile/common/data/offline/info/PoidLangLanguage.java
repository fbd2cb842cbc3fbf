/*
 * Mutable record of a lang string and three long ids, one being langId, with plain getters and
 * setters. Nothing here checks langId against the id of any PoidLang.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidLangLanguage {

	private long id;
	private long langId;
	private String lang;
	private long dataId;
	
	
	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public String getLang() {
		return lang;
	}
	public long getLangId() {
		return langId;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public void setLangId(long langId) {
		this.langId = langId;
	}
}
