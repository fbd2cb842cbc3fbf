/*
 * Plain mutable record: each of its five fields is read and written only through its own getter
 * and setter. None of them validates or converts input, so an unset id or category reads 0 and an
 * unset string reads null.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoiCapacitie {

	private long id;
	private int category;
	private String type;
	private long dataId;
	private String capacitie;




	public String getCapacitie() {
		return capacitie;
	}
	public int getCategory() {
		return category;
	}
	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public void setCapacitie(String capacitie) {
		this.capacitie = capacitie;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
