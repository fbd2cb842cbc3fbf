/*
 * Flat holder for one station feed item of any kind: Park, Pistes and Remon entries share this
 * class, and which fields are filled depends on the flag getStationList was called with. All
 * values stay as the raw element text, with no parsing of numbers or coordinates. getStationMap
 * groups instances by commonSecteur.
 */
package com.zenvino.mobile.common.data;

public class StationData {

	
	/**
	 * Title is set for every flag; longitude and latitude are set only for Park and Pistes;
	 * Longueur, Secteur, Type, Status and the two Img fields are set only for Pistes and Remon.
	 */
	private String commonTitre;
	private String commonLongitude;
	private String commonLatitude;
	private String commonLongueur;
	private String commonSecteur;
	private String commonType;
	private String commonImgType;
	private String commonStatus;
	private String commonImgStatus;
	
	/**
	 * Filled only for the Park flag, from ID, Places, Libre, Description_FR, Description_EN, Icon
	 * and Image.
	 */
	private String parkId;
	private String parkPlaces;
	private String parkLibre;
	private String parkDescFr;
	private String parkDescEn;
	private String parkIcon;
	private String parkImage;
	
	/**
	 * Filled only for the Pistes flag, from IDPiste and Difficulte.
	 */
	private String pisterId;
	private String pisterDifficulter;

	/**
	 * Filled only for the Remon flag; the coordinates come from separate Long_Depart, Lat_Depart,
	 * Long_Arrivee and Lat_Arrivee elements rather than through the common position fields.
	 */
	private String remonId;
	private String remonDate;
	private String remonLongDepart;
	private String remonLatDepart;
	private String remonLongArrivee;
	private String remonLatArrivee;
	private String remonConstruction;
	private String remonDuree;
	private String remonDenivelle;
	private String remonDebit;
	private String remonHoraires;
	
	/**
	 * Starts at 0 and is never set by getStationList; any other value comes from setDataType.
	 */
	private int dataType = 0;
	
	public String getCommonImgStatus() {
		return commonImgStatus;
	}
	public String getCommonImgType() {
		return commonImgType;
	}
	public String getCommonLatitude() {
		return commonLatitude;
	}
	/**
	 * Returns the raw text, so callers must parse it themselves and handle null for Remon entries.
	 */
	public String getCommonLongitude() {
		return commonLongitude;
	}
	public String getCommonLongueur() {
		return commonLongueur;
	}
	/**
	 * Null for Park entries, which getStationMap therefore cannot group.
	 */
	public String getCommonSecteur() {
		return commonSecteur;
	}
	public String getCommonStatus() {
		return commonStatus;
	}
	/**
	 * The only field that every flag sets.
	 */
	public String getCommonTitre() {
		return commonTitre;
	}
	public String getCommonType() {
		return commonType;
	}
	public int getDataType() {
		return dataType;
	}
	public String getParkDescEn() {
		return parkDescEn;
	}
	public String getParkDescFr() {
		return parkDescFr;
	}
	public String getParkIcon() {
		return parkIcon;
	}
	public String getParkId() {
		return parkId;
	}
	public String getParkImage() {
		return parkImage;
	}
	public String getParkLibre() {
		return parkLibre;
	}
	public String getParkPlaces() {
		return parkPlaces;
	}
	/**
	 * Raw Difficulte text for Pistes entries, null otherwise.
	 */
	public String getPisterDifficulter() {
		return pisterDifficulter;
	}
	public String getPisterId() {
		return pisterId;
	}
	public String getRemonConstruction() {
		return remonConstruction;
	}
	public String getRemonDate() {
		return remonDate;
	}
	public String getRemonDebit() {
		return remonDebit;
	}
	public String getRemonDenivelle() {
		return remonDenivelle;
	}
	public String getRemonDuree() {
		return remonDuree;
	}
	public String getRemonHoraires() {
		return remonHoraires;
	}
	public String getRemonId() {
		return remonId;
	}
	public String getRemonLatArrivee() {
		return remonLatArrivee;
	}
	public String getRemonLatDepart() {
		return remonLatDepart;
	}
	public String getRemonLongArrivee() {
		return remonLongArrivee;
	}
	public String getRemonLongDepart() {
		return remonLongDepart;
	}
	public void setCommonImgStatus(String commonImgStatus) {
		this.commonImgStatus = commonImgStatus;
	}
	public void setCommonImgType(String commonImgType) {
		this.commonImgType = commonImgType;
	}
	public void setCommonLatitude(String commonLatitude) {
		this.commonLatitude = commonLatitude;
	}
	public void setCommonLongitude(String commonLongitude) {
		this.commonLongitude = commonLongitude;
	}
	public void setCommonLongueur(String commonLongueur) {
		this.commonLongueur = commonLongueur;
	}
	/**
	 * Changing this after getStationMap has grouped the item does not move it between sector
	 * lists.
	 */
	public void setCommonSecteur(String commonSecteur) {
		this.commonSecteur = commonSecteur;
	}
	public void setCommonStatus(String commonStatus) {
		this.commonStatus = commonStatus;
	}
	public void setCommonTitre(String commonTitre) {
		this.commonTitre = commonTitre;
	}
	public void setCommonType(String commonType) {
		this.commonType = commonType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setParkDescEn(String parkDescEn) {
		this.parkDescEn = parkDescEn;
	}
	public void setParkDescFr(String parkDescFr) {
		this.parkDescFr = parkDescFr;
	}
	public void setParkIcon(String parkIcon) {
		this.parkIcon = parkIcon;
	}
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	public void setParkImage(String parkImage) {
		this.parkImage = parkImage;
	}
	public void setParkLibre(String parkLibre) {
		this.parkLibre = parkLibre;
	}
	public void setParkPlaces(String parkPlaces) {
		this.parkPlaces = parkPlaces;
	}
	public void setPisterDifficulter(String pisterDifficulter) {
		this.pisterDifficulter = pisterDifficulter;
	}
	public void setPisterId(String pisterId) {
		this.pisterId = pisterId;
	}
	public void setRemonConstruction(String remonConstruction) {
		this.remonConstruction = remonConstruction;
	}
	public void setRemonDate(String remonDate) {
		this.remonDate = remonDate;
	}
	public void setRemonDebit(String remonDebit) {
		this.remonDebit = remonDebit;
	}
	public void setRemonDenivelle(String remonDenivelle) {
		this.remonDenivelle = remonDenivelle;
	}
	public void setRemonDuree(String remonDuree) {
		this.remonDuree = remonDuree;
	}
	public void setRemonHoraires(String remonHoraires) {
		this.remonHoraires = remonHoraires;
	}
	public void setRemonId(String remonId) {
		this.remonId = remonId;
	}
	public void setRemonLatArrivee(String remonLatArrivee) {
		this.remonLatArrivee = remonLatArrivee;
	}
	public void setRemonLatDepart(String remonLatDepart) {
		this.remonLatDepart = remonLatDepart;
	}
	public void setRemonLongArrivee(String remonLongArrivee) {
		this.remonLongArrivee = remonLongArrivee;
	}
	public void setRemonLongDepart(String remonLongDepart) {
		this.remonLongDepart = remonLongDepart;
	}

	

	/** 地图上的位置（JSON 数据源） */
	private String lat;
	/**
	 * Kept apart from commonLongitude and commonLatitude: getStationList fills only those, never
	 * lat, lng or pisterDegree.
	 */
	private String lng;
	/** 雪道难度颜色（"green" 等） */
	private String pisterDegree;

	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	/**
	 * Set only through setPisterDegree and separate from pisterDifficulter, which holds the
	 * Difficulte text.
	 */
	public String getPisterDegree() {
		return pisterDegree;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setPisterDegree(String pisterDegree) {
		this.pisterDegree = pisterDegree;
	}
}
