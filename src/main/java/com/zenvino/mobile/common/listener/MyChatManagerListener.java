/*
 * Gives every chat that Smack reports a message listener, and passes each incoming message to
 * receiveMessage. That method parses the JSON body, saves the message to the current user's chat
 * database unless it is a greeting, and hands it straight to the open phone or pad chat room. It
 * then raises the unread count and sends two broadcasts. The static context set by the constructor
 * is shared with the static changeMsgNum, which returns early until some instance has been
 * constructed. isRoomWindow is only read here, to tell whether the phone chat room is showing.
 */
package com.zenvino.mobile.common.listener;

import android.content.Context;
import android.content.Intent;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.chat.PadChatRoomFragment;
import com.zenvino.mobile.activity.phone.chat.ChatRoomActivity;
import com.zenvino.mobile.common.chat.ChatMsgEntity;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息监听：收到的消息存入聊天数据库，
 * 并以 "chat.message" / "chat.message.list" 广播通知界面
 */
public class MyChatManagerListener implements ChatManagerListener
{
	/** 发送广播、保存未读数所用的上下文 */
	public static Context context;
	/** 手机聊天室窗口是否在前台 */
	public static boolean isRoomWindow = false;
	/** 当前用户的聊天数据库 */
	private ChatDbOpter db;

	/**
	 * The context goes into a static field, so each new instance replaces it for all instances and
	 * for changeMsgNum.
	 */
	public MyChatManagerListener(Context context)
	{
		MyChatManagerListener.context = context;
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally)
	{
		chat.addMessageListener(new MessageListener()
		{
			@Override
			public void processMessage(Chat chat, Message message)
			{
				// An exception from one message is caught and printed here, so it does not
				// propagate out of processMessage.
				try
				{
					receiveMessage(message);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 处理一条收到的消息
	 * 消息体为 JSON: {"text":..., "messageType":...}
	 * @param message
	 */
	private void receiveMessage(Message message)
	{
		String body = message.getBody();
		// Error-type messages and bodies that Tools.isNull rejects are dropped before anything is
		// stored or broadcast.
		if (Tools.isNull(body) || message.getType() == Message.Type.error)
		{
			return;
		}
		String fromUser = StringUtils.parseName(message.getFrom());
		String type = "0";
		String text = body;
		String messageText = body;
		try
		{
			JSONObject json = new JSONObject(body);
			// Example: {"text":"hi","messageType":"6"} gives type "6", messageText "hi" and text
			// equal to the whole body; {"text":"hi"} gives type "0" and text "hi"; a JSON body
			// without "text" makes both texts empty.
			type = json.optString("messageType", "0");
			messageText = json.optString("text");
			// 挑战邀请保存整个 JSON（图片、挑战ID）
			text = type.equals("6") ? body : messageText;
		} catch (JSONException e)
		{
			// 不是 JSON 时当作文本消息
		}

		// One timestamp is shared by the broadcast entity and the stored row.
		String date = Tools.getNowTimeStr();
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setName(fromUser);
		entity.setDate(date);
		entity.setText(text);
		entity.setType(type);
		entity.setMsgType(true);
		// The single entity is wrapped in a list because every intent below carries a list under
		// "data".
		ArrayList<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		list.add(entity);

		// 打招呼(5)只通知界面刷新，不作为聊天记录保存
		if (!type.equals("5"))
		{
			// The message is only stored when a current database name setting exists.
			if (!Tools.isNull(ZenvinoData.getSetting(context, "currentDataBaseName")))
			{
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setFriendUser(fromUser);
				chatMessage.setMessage(text);
				chatMessage.setSendDate(date);
				chatMessage.setMsgType(type);
				chatMessage.setIsFrom("1");
				chatMessage.setRead(false);
				// The database helper is opened lazily, reopened when closed, and kept for later
				// messages.
				if (db == null || !db.dbIsOpen())
				{
					db = new ChatDbOpter(context);
				}
				db.addMsg(chatMessage);
				db.initOldMsgNum();
			}
			// The phone chat room is called directly through its static onReceive rather than by
			// broadcast.
			if (isRoomWindow)
			{
				Intent msgIntent = new Intent("msg");
				msgIntent.putExtra("data", list);
				ChatRoomActivity.onReceive(msgIntent);
			}
			if (PadMainActivity.mContext != null)
			{
				// 平板聊天室 (显示中时自己比对好友)
				Intent padIntent = new Intent("msg");
				padIntent.putExtra("data", list);
				PadChatRoomFragment.onReceive(padIntent);
			}
			// Unread count rises unless the phone room is open on this sender. Example: the room
			// is open with A and a message from B arrives, so the count rises by one.
			if (!isRoomWindow || !fromUser.equals(ChatRoomActivity.friendName))
			{
				changeMsgNum(1, true);
			}
		}

		// Both broadcasts go out for every accepted message, greetings included; the first carries
		// the entity list, the second the plain messageText.
		Intent intent = new Intent("chat.message");
		intent.putExtra("fromuser", fromUser);
		intent.putExtra("type", type);
		intent.putExtra("data", list);
		context.sendBroadcast(intent);

		Intent listIntent = new Intent("chat.message.list");
		listIntent.putExtra("fromuser", fromUser);
		listIntent.putExtra("type", type);
		listIntent.putExtra("messageText", messageText);
		context.sendBroadcast(listIntent);
	}

	/**
	 * 修改未读消息数（首页角标 PUSH_NUMBER）
	 * @param num 数量
	 * @param isAdd true: 增加, false: 减少（不小于0）
	 */
	public static synchronized void changeMsgNum(int num, boolean isAdd)
	{
		// Does nothing until a listener has set the static context.
		if (context == null)
		{
			return;
		}
		String pushNumber = ZenvinoData.getSetting(context, "PUSH_NUMBER");
		// A missing setting counts as 0; the method is synchronized so concurrent callers don't
		// lose an update between this read and the write below.
		int total = Tools.isNull(pushNumber) ? 0 : Integer.parseInt(pushNumber);
		total = isAdd ? total + num : total - num;
		// Example: stored "2" with changeMsgNum(5, false) gives -3, clamped to 0.
		if (total < 0)
		{
			total = 0;
		}
		ZenvinoData.addZenvinoSetting(context, "PUSH_NUMBER", String.valueOf(total));
	}
}
