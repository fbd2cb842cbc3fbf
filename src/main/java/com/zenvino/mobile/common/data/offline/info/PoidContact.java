/*
 * Mutable record that holds a few scalar fields beside a raw org.json JSONObject. The getters and
 * setters copy nothing, so getObj returns the same object that was passed to setObj.
 */
package com.zenvino.mobile.common.data.offline.info;

import org.json.JSONObject;

public class PoidContact {

	private long id;
	private String type;
	private String businessName;
	private long dataId;
	/**
	 * Held by reference and null until set, so changes made to the JSONObject after setObj show
	 * through getObj.
	 */
	private JSONObject obj;
	
	
	
	public String getBusinessName() {
		return businessName;
	}
	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public JSONObject getObj() {
		return obj;
	}
	public String getType() {
		return type;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	public void setType(String type) {
		this.type = type;
	}
}
