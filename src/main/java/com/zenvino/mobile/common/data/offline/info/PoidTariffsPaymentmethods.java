/*
 * Holds a payment method record: a type string plus its own id and a data id, both longs that read
 * 0 until set.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidTariffsPaymentmethods {

	private long id;
	private String type;
	private long dataId;

	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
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
	public void setType(String type) {
		this.type = type;
	}
}
