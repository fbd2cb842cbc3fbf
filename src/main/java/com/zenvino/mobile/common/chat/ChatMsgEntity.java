/*
 * Holds one chat message as strings (date, sender name, text, type code, state, form) plus a
 * direction flag that is true by default. It is Serializable with a fixed serialVersionUID, so it
 * can be put in a Bundle or Intent and read back for as long as that id stays 1.
 */
package com.zenvino.mobile.common.chat;

import java.io.Serializable;

/**
 * 聊天室中的一条消息
 * type: "0"/"4" 文本, "1" 图片, "2" 发送的文本, "6" 挑战邀请(JSON)
 */
public class ChatMsgEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String date;
	private String name;
	private String text;
	private String type;
	private String state;
	private String form;
	/** true: 收到的消息(COM), false: 发送的消息 */
	private boolean msgType = true;

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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

	public void setForm(String form)
	{
		this.form = form;
	}

	public boolean getMsgType()
	{
		return msgType;
	}

	public void setMsgType(boolean msgType)
	{
		this.msgType = msgType;
	}
}
