/*
 * Mutable record of a rating level and three long ids, with plain getters and setters.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidRatingsLevel {

	private long id;
	/**
	 * Kept as a string, so levels compare as text rather than as numbers, and a string comparison
	 * puts 10 before 9.
	 */
	private String ratingLevel;
	private long officialsId;
	private long dataId;


	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public long getOfficialsId() {
		return officialsId;
	}
	public String getRatingLevel() {
		return ratingLevel;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setOfficialsId(long officialsId) {
		this.officialsId = officialsId;
	}
	public void setRatingLevel(String ratingLevel) {
		this.ratingLevel = ratingLevel;
	}
}
