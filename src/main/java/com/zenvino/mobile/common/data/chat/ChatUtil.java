/*
 * Sends chat data two ways: postMsgToServer posts a "sendPush" request over HTTP on a background
 * thread, while sendMessageToServer queues an XMPP message on a Handler that opens a chat and
 * sends it, logging in on a worker thread first when no session exists.
 */
package com.zenvino.mobile.common.data.chat;

import android.content.Context;
import android.os.Handler;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.HttpHelper;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import java.util.TreeMap;

public class ChatUtil
{
	static Message message;
	static String postNames;
	/**
	 * The no-argument Handler binds to the looper of whichever thread first loads this class, so
	 * sends run on that thread.
	 */
	static Handler hd = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try
			{
				Object[] data=(Object[])msg.obj;
				// A failed send is only printed; the message is dropped without a retry.
				ClientConServer.getChatManager().createChat((String)data[1],null).sendMessage((Message)data[0]);
			} catch (XMPPException e)
			{
				e.printStackTrace();
			}
		};
		
	};
	private static Context mcontex;
	public static void postMsgToServer(final String friendName,final String type,final String message,final Context context)
	{
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				TreeMap<String, String> objmap = new TreeMap<String, String>();
				objmap.put("user_id", ZenvinoData.getUserInfo(context).get("userId"));
				objmap.put("friend_id", friendName);
				objmap.put("type", type);
				objmap.put("message", message);
				BaseData baseData = new BaseData();
				HttpHelper.requestToParse(context, "sendPush", objmap, baseData);
			}
		}).start();
	};
	
	/**向服务器发送信息
	 * @param message
	 * @param postNames
	 * */
	public static void sendMessageToServer(Message message,String postNames,final Context context)
	{
		ChatUtil.message=message;
		ChatUtil.postNames=postNames;
		mcontex=context;
		// The payload order {message, recipient} must match the casts in handleMessage.
		final android.os.Message osMsg=hd.obtainMessage(0,new Object[]{message,postNames});
		if(!ClientConServer.hasLogin())
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// When the user is not logged in locally, nothing is sent.
					if(ZenvinoData.isLogin(context))
					{
						 String userName=ZenvinoData.getUserInfo(context).get("userName").toString();
						 ClientConServer.login(context, userName);
						 hd.sendMessage(osMsg);
					 }
				}
			}).start();
		}
		else
		{
			hd.sendMessage(osMsg);
		}
	}
}
