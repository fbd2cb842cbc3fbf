/*
 * Holds a media record: an id, a data id, a type, a URL and a JSONObject. setObj keeps the
 * reference it is given, so later changes to that object show through getObj.
 */
package com.zenvino.mobile.common.data.offline.info;

import org.json.JSONObject;

public class PoidMultimedia {

	private long id;
	private String type;
	private String url;
	private long dataId;
	private JSONObject obj;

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
	public String getUrl() {
		return url;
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
	public void setUrl(String url) {
		this.url = url;
	}
}
