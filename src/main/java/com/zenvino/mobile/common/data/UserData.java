/*
 * Serializable bean for a user profile that holds every field as a String, including coordinates,
 * distance and flags. Several getters replace a null field with a default and write it back. The
 * nickname, note name, image, address, coordinate and mobile getters default to an empty string.
 * The isFriend, isLock, isBlackList and isShareLocation flags default to "0". getMapData copies
 * most fields into a string map.
 */
package com.zenvino.mobile.common.data;

import com.zenvino.mobile.tools.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据
 */
public class UserData implements java.io.Serializable {

	/**
	 * There is no constructor, so every field starts as null and gets a value only from a setter
	 * or from deserialization.
	 */
	private String userId;
	private String userName;
	private String nickName;
	private String imageUrl;
	private String noteName;
	private String distance;
	private String gender;
	private String type;
	private String isFriend;
	private String address;
	private String longitude;
	private String latitude;
	private String firstName;
	private String lastName;
	private String email;
	private String countryCode;
	private String mobile;
	private String birthday;
	private String isLock;
	private String questionList;
	private String isBlackList;
	private String message;
	private String isShareLocation;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		// The "" default is stored in the field, so after the first call the field is no longer
		// null and later reads or serialization see "".
		if (nickName == null) {
			nickName = "";
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImageUrl() {
		if (imageUrl == null) {
			imageUrl = "";
		}
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNoteName() {
		if (noteName == null) {
			noteName = "";
		}
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsFriend() {
		// A null flag reads as "0". The default is written back, so every later read and the
		// serialized form carry "0" as well.
		if (isFriend == null) {
			isFriend = "0";
		}
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getAddress() {
		if (address == null) {
			address = "";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		if (longitude == null) {
			longitude = "";
		}
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		if (latitude == null) {
			latitude = "";
		}
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getMobile() {
		if (mobile == null) {
			mobile = "";
		}
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * isLock and isShareLocation get a "0" default here, but getMapData does not include either of
	 * them.
	 */
	public String getIsLock() {
		if (isLock == null) {
			isLock = "0";
		}
		return isLock;
	}

	public void setIsLock(String isLock) {
		this.isLock = isLock;
	}

	public String getQuestionList() {
		return questionList;
	}

	public void setQuestionList(String questionList) {
		this.questionList = questionList;
	}

	public String getIsBlackList() {
		if (isBlackList == null) {
			isBlackList = "0";
		}
		return isBlackList;
	}

	public void setIsBlackList(String isBlackList) {
		this.isBlackList = isBlackList;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIsShareLocation() {
		if (isShareLocation == null) {
			isShareLocation = "0";
		}
		return isShareLocation;
	}

	public void setIsShareLocation(String isShareLocation) {
		this.isShareLocation = isShareLocation;
	}

	/**
	 * Reads the fields directly rather than through the getters, so a lazy default shows up only
	 * if its getter already ran; otherwise the null goes through Tools.nullToStr. Of the 23
	 * fields, type, lastName, isLock and isShareLocation are left out. Each call returns a new
	 * HashMap.
	 */
	public Map<String, String> getMapData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Tools.nullToStr(userId));
		map.put("userName", Tools.nullToStr(userName));
		map.put("mobile", Tools.nullToStr(mobile));
		map.put("nickName", Tools.nullToStr(nickName));
		map.put("imageUrl", Tools.nullToStr(imageUrl));
		map.put("gender", Tools.nullToStr(gender));
		map.put("noteName", Tools.nullToStr(noteName));
		map.put("distance", Tools.nullToStr(distance));
		map.put("isFriend", Tools.nullToStr(isFriend));
		map.put("address", Tools.nullToStr(address));
		map.put("longitude", Tools.nullToStr(longitude));
		map.put("latitude", Tools.nullToStr(latitude));

		map.put("firstName", Tools.nullToStr(firstName));
		map.put("email", Tools.nullToStr(email));

		map.put("countryCode", Tools.nullToStr(countryCode));

		map.put("birthday", Tools.nullToStr(birthday));
		map.put("questionList", Tools.nullToStr(questionList));
		map.put("isBlackList", Tools.nullToStr(isBlackList));
		map.put("message", Tools.nullToStr(message));
		return map;
	}

}
