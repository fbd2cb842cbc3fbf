/*
 * Holds a point record with its own id, a point id, a data id, a type string and a latitude and
 * longitude. The coordinates are kept as strings, so callers parse them before doing any math. The
 * long ids read 0 until set.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidGeolocationZonePointCoordines {

	private long id;
	private String type;
	private String latitude;
	private String longitude;
	private long pointId;
	private long dataId;

	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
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
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setPointId(long pointId) {
		this.pointId = pointId;
	}
	public void setType(String type) {
		this.type = type;
	}
}
