/*
 * Mutable record that pairs a type string and two long ids with a raw JSONObject. setObj stores
 * that object by reference, so later edits to it show through getObj.
 */
package com.zenvino.mobile.common.data.offline.info;

import org.json.JSONObject;

public class PoidLang {

	private long id;
	private String type;
	private JSONObject obj;
	private long dataId;
	
	
	
	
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
