/*
 * Mutable record of three long ids and two strings, each with a plain getter and setter. No field
 * is derived from another and no setter checks its input, so unset ids read 0 and unset strings
 * read null.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidContactAddressPeopleCommun {

	private long id;
	private long peopleId;
	private long dataId;
	private String particular;
	private String type;

	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public String getParticular() {
		return particular;
	}
	public long getPeopleId() {
		return peopleId;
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
	public void setParticular(String particular) {
		this.particular = particular;
	}
	public void setPeopleId(long peopleId) {
		this.peopleId = peopleId;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
