/*
 * Mutable record of a type string and three long ids. Every accessor only reads or assigns, so
 * pointId and dataId are stored as given and read 0 until set.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidGeolocationZonePointAccess {

	private long id;
	private String type;
	private long pointId;
	private long dataId;

	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public long getPointId() {
		return pointId;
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
	public void setPointId(long pointId) {
		this.pointId = pointId;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
