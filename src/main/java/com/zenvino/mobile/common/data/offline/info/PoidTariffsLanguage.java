/*
 * Mutable record of a lang string and a value text, with a long category and three long ids that
 * include tariffsId. It has plain accessors only, so setting tariffsId does not attach this object
 * to any PoidTariffs.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidTariffsLanguage {

	private long id;
	private String lang;
	private long tariffsId;
	private String value;
	/**
	 * A long here, whereas PoiCapacitie keeps its category as an int.
	 */
	private long category;
	private long dataId;



	public long getCategory() {
		return category;
	}
	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public String getLang() {
		return lang;
	}
	public long getTariffsId() {
		return tariffsId;
	}
	public String getValue() {
		return value;
	}
	public void setCategory(long category) {
		this.category = category;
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
	public void setTariffsId(long tariffsId) {
		this.tariffsId = tariffsId;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
