/*
 * Mutable holder for one point-of-interest record: ids, category, name, distance, version and
 * publication fields, the raw JSON object, and a map of extra string values. Each field has a
 * getter/setter pair that stores or returns it unchanged, with no validation or conversion, so an
 * unset reference field reads as null and an unset numeric field as zero.
 */
package com.zenvino.mobile.common.data.offline;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class POITo {

	/**
	 * Raw JSON object kept beside the separate fields; nothing here copies values between it and
	 * them, so they agree only if the caller sets both.
	 */
	private JSONObject obj;
	private String type; //type字段
	private String fonctionnalites;
	private String modelVersion;
	private String dataType;
	/**
	 * A primitive long, so an unset id reads as 0 and cannot be told apart from a real id of 0;
	 * categoryId behaves the same.
	 */
	private long poiId;
	private String name;
	private long categoryId;
	/**
	 * Holds whatever the caller sets; no unit is fixed and no distance is computed here, and it is
	 * 0.0 until set.
	 */
	private double distance;
	private String idVersion;
	private String updateDateAvailability;
	private String metadataId;
	
	private String bordereau;
	private String libellebordereau;
	private String referenceExterne;
	private String idGroupe;
	private String idPlaylist;
	private String idFiche;
	private String publication;
	private String codeTIF;
	private String createTime;
	private String businessname;
	
	private String availabilities;	//availabilities字段

	/**
	 * Starts empty rather than null, so getLeftJoin returns a usable map until setLeftJoin is
	 * given null.
	 */
	private Map<String, String> leftJoin = new HashMap<String, String>();		//由leftjoin联合表得出的信息
	
	
	public String getAvailabilities() {
		return availabilities;
	}
	public String getBordereau() {
		return bordereau;
	}
	public String getBusinessname() {
		return businessname;
	}
	public long getCategoryId() {
		return categoryId;
	}
	public String getCodeTIF() {
		return codeTIF;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getDataType() {
		return dataType;
	}
	public double getDistance() {
		return distance;
	}
	public String getFonctionnalites() {
		return fonctionnalites;
	}
	public String getIdFiche() {
		return idFiche;
	}
	public String getIdGroupe() {
		return idGroupe;
	}
	public String getIdPlaylist() {
		return idPlaylist;
	}
	public String getIdVersion() {
		return idVersion;
	}
	/**
	 * Returns the live map, not a copy, so entries a caller adds or removes change this object.
	 */
	public Map<String, String> getLeftJoin() {
		return leftJoin;
	}
	public String getLibellebordereau() {
		return libellebordereau;
	}
	public String getMetadataId() {
		return metadataId;
	}
	public String getModelVersion() {
		return modelVersion;
	}
	public String getName() {
		return name;
	}
	public JSONObject getObj() {
		return obj;
	}
	public long getPoiId() {
		return poiId;
	}
	public String getPublication() {
		return publication;
	}
	public String getReferenceExterne() {
		return referenceExterne;
	}
	public String getType() {
		return type;
	}
	public String getUpdateDateAvailability() {
		return updateDateAvailability;
	}
	public void setAvailabilities(String availabilities) {
		this.availabilities = availabilities;
	}
	public void setBordereau(String bordereau) {
		this.bordereau = bordereau;
	}
	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public void setCodeTIF(String codeTIF) {
		this.codeTIF = codeTIF;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setFonctionnalites(String fonctionnalites) {
		this.fonctionnalites = fonctionnalites;
	}
	public void setIdFiche(String idFiche) {
		this.idFiche = idFiche;
	}
	public void setIdGroupe(String idGroupe) {
		this.idGroupe = idGroupe;
	}
	public void setIdPlaylist(String idPlaylist) {
		this.idPlaylist = idPlaylist;
	}
	public void setIdVersion(String idVersion) {
		this.idVersion = idVersion;
	}
	/**
	 * Stores the caller's map itself; later changes the caller makes to it show through
	 * getLeftJoin.
	 */
	public void setLeftJoin(Map<String, String> leftJoin) {
		this.leftJoin = leftJoin;
	}
	public void setLibellebordereau(String libellebordereau) {
		this.libellebordereau = libellebordereau;
	}
	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
	}
	public void setModelVersion(String modelVersion) {
		this.modelVersion = modelVersion;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}
	public void setPublication(String publication) {
		this.publication = publication;
	}
	public void setReferenceExterne(String referenceExterne) {
		this.referenceExterne = referenceExterne;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Kept as a plain string; no date parsing or format check happens here.
	 */
	public void setUpdateDateAvailability(String updateDateAvailability) {
		this.updateDateAvailability = updateDateAvailability;
	}

	
	
	
}
