package com.zenvino.mobile.common.data.chat;

/**
 * 聊天对象
 */
public class ChatMessage 
{
	private String friendUser;
	private String message;
	private String sendDate;
	private String msgType;
	private long time;
	private String userImage;
	private int total;
	private String messageId;
	private String nickName;
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	private String isFrom;
	private boolean isRead;
	
	public String getFriendUser() {
		return friendUser;
	}

	public String getIsFrom() {
		return isFrom;
	}

	public String getMessage() {
		return message;
	}

	public String getSendDate() {
		return sendDate;
	}


	public boolean isRead() {
		return isRead;
	}

	public void setFriendUser(String friendUser) {
		this.friendUser = friendUser;
	}

	public void setIsFrom(String isFrom) {
		this.isFrom = isFrom;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}
	
	
		
	
}
