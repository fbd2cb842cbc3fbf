/*
 * Manages the chat server connection through static helpers. conServer closes a connection that
 * has a chat manager but is no longer connected, then starts OpenfireService when a user is logged
 * in. disConServer closes the connection, clears OpenfireService.isStart and stops the service.
 * Both find a context through getContext. Each failure is printed and swallowed, so callers never
 * see an exception.
 */
package com.zenvino.mobile.tools;

import android.content.Context;
import android.content.Intent;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.listener.MyChatManagerListener;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.service.OpenfireService;

/**
 * 聊天服务器(openfire)连接工具
 */
public class OpenFireConnectUtile
{
	/**
	 * 连接聊天服务器：关闭已断开的旧连接，
	 * 已登录的用户由 OpenfireService 在后台登录并保持连接（出错时忽略）
	 */
	public static void conServer()
	{
		try
		{
			if (ClientConServer.getChatManager() != null && !ClientConServer.isConnectedOrNew())
			{
				// 登录过的连接已断开：丢掉它，OpenfireService 才会重新登录
				ClientConServer.closeConnection();
			}
			Context context = getContext();
			if (context != null && ZenvinoData.isLogin(context))
			{
				// Starting a service that is already running creates no second instance; it only
				// delivers another start command.
				context.startService(new Intent(context, OpenfireService.class));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 断开聊天服务器（退出登录时），并停止 OpenfireService（出错时忽略）
	 * @param context 可为 null
	 */
	public static void disConServer(Context context)
	{
		try
		{
			ClientConServer.closeConnection();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Cleared before the service is stopped, whether or not closeConnection threw.
		OpenfireService.isStart = false;
		if (context == null)
		{
			// A null argument falls back to the same context lookup that conServer uses.
			context = getContext();
		}
		if (context != null)
		{
			try
			{
				context.stopService(new Intent(context, OpenfireService.class));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/** 当前可用的上下文：平板主界面，或聊天监听的上下文 */
	private static Context getContext()
	{
		Context context = PadMainActivity.mContext;
		if (context == null)
		{
			context = MyChatManagerListener.context;
		}
		// PadMainActivity.mContext is tried before MyChatManagerListener.context. The application
		// context is returned, so the service intents do not depend on the activity the context
		// came from.
		return context == null ? null : context.getApplicationContext();
	}
}
