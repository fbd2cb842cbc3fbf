/*
 * Mutable record of one service string with the long ids serviceId and dataId beside its own id.
 * The accessors only read or assign, so nothing here checks that serviceId refers to any record.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidServiceDetail {

	private long id;
	private long serviceId;
	private String service;
	private long dataId;
	
	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public String getService() {
		return service;
	}
	public long getServiceId() {
		return serviceId;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setService(String service) {
		this.service = service;
	}
	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}
}
