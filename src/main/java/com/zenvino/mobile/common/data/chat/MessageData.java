/*
 * Plain holder for an outgoing message's name, date, text, type and state, all strings and null
 * until set. It shares these five fields with ChatMsgEntity, but it has no form field or direction
 * flag and is not Serializable.
 */
package com.zenvino.mobile.common.data.chat;

/**
 * 发送出去的消息（转成 JSON 交给主界面）
 */
public class MessageData
{
	private String name;
	private String date;
	private String text;
	private String type;
	private String state;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}
}
