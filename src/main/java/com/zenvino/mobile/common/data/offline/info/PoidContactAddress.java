/*
 * Mutable address record: three free-text address lines, zip code, commune, insee code and country
 * as strings, plus three long ids and a raw JSONObject. Every accessor only reads or assigns its
 * field, so nothing normalizes or validates the strings. The structured fields are neither derived
 * from obj nor kept in step with it.
 */
package com.zenvino.mobile.common.data.offline.info;

import org.json.JSONObject;

public class PoidContactAddress {

	private long id;
	/**
	 * Stored as given; nothing here checks it against the id of any other record.
	 */
	private long contactsId;
	/**
	 * Held by reference, not copied, and null until setObj is called.
	 */
	private JSONObject obj;
	private String address1;
	private String address2;
	private String address3;
	/**
	 * Kept as a string, so a code with leading zeros such as 01000 keeps them, whereas an int
	 * would store 1000.
	 */
	private String zipCode;
	private String commune;
	private String inseeCode;
	private long dataId;
	private String country;


	
	public String getAddress1() {
		return address1;
	}
	public String getAddress2() {
		return address2;
	}
	public String getAddress3() {
		return address3;
	}
	public String getCommune() {
		return commune;
	}
	public long getContactsId() {
		return contactsId;
	}
	public String getCountry() {
		return country;
	}
	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public String getInseeCode() {
		return inseeCode;
	}
	public JSONObject getObj() {
		return obj;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public void setAddress3(String address3) {
		this.address3 = address3;
	}
	public void setCommune(String commune) {
		this.commune = commune;
	}
	public void setContactsId(long contactsId) {
		this.contactsId = contactsId;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setInseeCode(String inseeCode) {
		this.inseeCode = inseeCode;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	
}
