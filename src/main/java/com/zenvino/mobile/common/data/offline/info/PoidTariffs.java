/*
 * Mutable tariff record with a type, a minimum and a maximum as strings, two long ids, a raw
 * JSONObject and one nested PoidTariffsLanguage. Every accessor reads or assigns its field
 * directly, so obj, the string fields and language are independent of one another.
 */
package com.zenvino.mobile.common.data.offline.info;

import org.json.JSONObject;

public class PoidTariffs {

	private long id;
	private String type;
	/**
	 * Stored as text and never parsed, so nothing here checks that the minimum does not exceed
	 * tariffMax.
	 */
	private String tariffMin;
	private String tariffMax;
	private long dataId;
	private JSONObject obj;
	/**
	 * A single object held by reference. setLanguage does not set that object's tariffsId, so the
	 * two stay in step only if the caller sets both.
	 */
	private PoidTariffsLanguage language;
	
	
	
	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public PoidTariffsLanguage getLanguage() {
		return language;
	}
	public JSONObject getObj() {
		return obj;
	}
	public String getTariffMax() {
		return tariffMax;
	}
	public String getTariffMin() {
		return tariffMin;
	}
	public String getType() {
		return type;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLanguage(PoidTariffsLanguage language) {
		this.language = language;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	public void setTariffMax(String tariffMax) {
		this.tariffMax = tariffMax;
	}
	public void setTariffMin(String tariffMin) {
		this.tariffMin = tariffMin;
	}
	public void setType(String type) {
		this.type = type;
	}
}
