/*
 * Holds a period record: a type, start and end dates as unparsed strings, two long ids and a
 * JSONObject. The dates are stored as given, so their format and whether start comes before end
 * depend on whoever fills the object. setObj keeps the reference it is given.
 */
package com.zenvino.mobile.common.data.offline.info;

import org.json.JSONObject;

public class PoidPeriods {

	private long id;
	private String type;
	private String startDate;
	private String endDate;
	private long dataId;
	private JSONObject obj;

	public long getDataId() {
		return dataId;
	}
	public String getEndDate() {
		return endDate;
	}
	public long getId() {
		return id;
	}
	public JSONObject getObj() {
		return obj;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getType() {
		return type;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setType(String type) {
		this.type = type;
	}
}
