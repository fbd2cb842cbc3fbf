/*
 * Mutable record that holds one raw JSONObject beside the strings publisher, classifications,
 * criteria, modified, isFormatOf and externalReference. The accessors only read or assign, so the
 * strings are never pulled out of obj or written back into it. A caller that changes one side must
 * update the other itself.
 */
package com.zenvino.mobile.common.data.offline.info;

import org.json.JSONObject;

public class PoidDublincore {

	private long id;
	/**
	 * Held by reference and null until set.
	 */
	private JSONObject obj;
	private long dataId;
	private String publisher;
	private String classifications;
	private String criteria;
	/**
	 * A plain string that is never parsed, so any comparison is a text comparison, and two values
	 * for the same moment written in different formats do not match.
	 */
	private String modified;
	private String isFormatOf;
	private String externalReference;

	
	
	public String getClassifications() {
		return classifications;
	}
	public String getCriteria() {
		return criteria;
	}
	public long getDataId() {
		return dataId;
	}
	public String getExternalReference() {
		return externalReference;
	}
	public long getId() {
		return id;
	}
	public String getIsFormatOf() {
		return isFormatOf;
	}
	public String getModified() {
		return modified;
	}
	public JSONObject getObj() {
		return obj;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setClassifications(String classifications) {
		this.classifications = classifications;
	}
	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setExternalReference(String externalReference) {
		this.externalReference = externalReference;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIsFormatOf(String isFormatOf) {
		this.isFormatOf = isFormatOf;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	
}
