/*
 * Serializable holder for one news, webcam or action item read from XML. getNewsData sets the
 * title and description on every item. Depending on its flag, it also sets the news id and image
 * list, the image and link, or the image and date range. Fields it never sets stay null until a
 * caller uses the setters.
 */
package com.zenvino.mobile.common.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsData implements Serializable{
	
	/**
	 * Defaults to false; getNewsData never sets it.
	 */
	private boolean isLoadImage;
	private String network;
	private String currentDate;
	private String titre;
	private String description;
	private String dataFrom;
	private String dataTo;
	private String lien;
	private String image;
	private String phone;
	private String webSite;
	private String eMail;	
	private String longitude;
	private String latitude;
	private String map;
	
	private String newsId;
	
	/**
	 * Starts empty so addImageList works without setup; for news items it receives up to four
	 * image texts in Image1 to Image4 order.
	 */
	private List<String> imagesList = new ArrayList<String>();
	
	/**
	 * Appends to whatever list is current, including one handed in through setImagesList, so the
	 * caller's list is changed too.
	 */
	public void addImageList(String image){
		
		imagesList.add(image);
		
		
	}

	public String getCurrentDate() {
		return this.currentDate;
	}

	public String getDataFrom() {
		return this.dataFrom;
	}

	public String getDataTo() {
		return this.dataTo;
	}

	public String getDescription() {
		return this.description;
	}

	public String getImage() {
		return this.image;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show up in this item.
	 */
	public List<String> getImagesList() {
		return this.imagesList;
	}

	public String getLatitude() {
		return this.latitude;
	}

	public String getLien() {
		return this.lien;
	}

	public String getLongitude() {
		return this.longitude;
	}

	public String getMap() {
		return this.map;
	}

	public String getNetwork() {
		return this.network;
	}

	public String getNewsId() {
		return this.newsId;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getTitre() {
		return this.titre;
	}

	public String getWebSite() {
		return this.webSite;
	}

	public String geteMail() {
		return this.eMail;
	}

	public boolean isLoadImage() {
		return this.isLoadImage;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public void setDataTo(String dataTo) {
		this.dataTo = dataTo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Replaces the list reference; passing null makes a later addImageList throw
	 * NullPointerException.
	 */
	public void setImagesList(List<String> imagesList) {
		this.imagesList = imagesList;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLien(String lien) {
		this.lien = lien;
	}

	public void setLoadImage(boolean isLoadImage) {
		this.isLoadImage = isLoadImage;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}
}
