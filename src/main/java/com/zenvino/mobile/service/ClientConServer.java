/*
 * Holds a single process-wide XMPP connection via Smack, plus the chat manager, roster groups and
 * friend names loaded at login. login builds the connection, signs in with the given user name and
 * a shared password, announces availability, copies the roster into two parallel lists and
 * registers a chat listener. Callers then read those through the static getters, which return null
 * until a login reaches that step. getMapFile is separate: it copies a bundled asset to app
 * external storage the first time it is requested.
 */
package com.zenvino.mobile.service;

import android.content.Context;
import android.util.Log;

import com.zenvino.mobile.common.listener.MyChatManagerListener;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class ClientConServer {

	/**
	 * Replaced by each login or first getConnection call, and set to null by closeConnection.
	 */
	private static XMPPConnection connection;
	private static ConnectionConfiguration config;
	private static ChatManager cm;
	private static int PORT = 5222;
	/**
	 * friends.get(i) holds the entry names of the group named groups.get(i).
	 */
	private static List<List<String>> friends;
	private static List<String> groups;

	/**
	 * Requires an existing connection.
	 */
	public static void closeConnection() {
		connection.disconnect();
		connection = null;
	}

	/**
	 * Keeps the reference, so getConnection afterwards returns this disconnected object rather
	 * than building a new one.
	 */
	public static void disConnection() {
		if (null != connection)
			connection.disconnect();
	}

	/**
	 * @category 获得消息者
	 * @return 消息者
	 */
	public static ChatManager getChatManager() {
		if (null != cm) {
			return cm;// 好友的Manager
		} else
			return null;
	}

	/**
	 * @category 测试注册是否有连接到
	 * @return 【true】:连接或尚未创建连接 【false】:断开
	 */
	public static boolean isConnectedOrNew() {
		// With no connection yet this returns true, so "never connected" and "connected" look the
		// same.
		if (null != connection) {
			return connection.isConnected();
		} else
			return true;
	}

	/**
	 * @category 连接
	 * @return XMPPConnection
	 * @throws XMPPException
	 */
	public static XMPPConnection getConnection() throws XMPPException {
		if (connection == null) {
			// 连接结点的ip地址和服务器上客户端聊天的端口号
			ConnectionConfiguration config = new ConnectionConfiguration(
					MC_Config.OpenFireURL, PORT);
			connection = new XMPPConnection(config);
			connection.connect();
		}
		return connection;
	}

	/**
	 * @category 得到所有的好友们
	 * @return 好友列表
	 */
	public static List<List<String>> getFriends() {

		if (null != friends) {
			return friends;
		} else
			return null;

	}

	/**
	 * @category 得到所有的群组名
	 * @return list
	 */
	public static List<String> getGroups() {
		if (null != groups) {
			return groups;
		} else
			return null;
	}

	/**
	 * @category 打开地图文件 并设置地图文件
	 */
	public static File getMapFile(String mapFile, Context context) {

		String absolutePath = context.getExternalFilesDir(null) + File.separator + mapFile;
		File f = new File(absolutePath);
		try {

			// The asset is copied only once; an existing file is reused as is. Copying goes in
			// 1024-byte chunks, e.g. 2500 bytes are written as 1024, 1024 and 452.
			if (false == f.exists()) {
				InputStream is = context.getAssets().open(mapFile);
				FileOutputStream fos = new FileOutputStream(absolutePath);

				byte[] buffer = new byte[1024];
				int c;
				while ((c = is.read(buffer)) != -1) {
					fos.write(buffer, 0, c);
				}
				fos.flush();
				fos.close();
				is.close();

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	/**
	 * Reports connection state, not authentication, and requires connection to have been set
	 * first.
	 */
	public static boolean hasLogin() {
		return connection.isConnected();
	}

	
	/**
	 * @category 登陆到聊天服务器
	 * @param context
	 * @param username
	 * @return 【true】：成功 【false】：失败
	 */
	public static boolean login(Context context, String username) {

		// 连接结点的ip地址和服务器上客户端聊天的端口号

		config = new ConnectionConfiguration(MC_Config.OpenFireURL, PORT,
				"chat.example");
		config.setReconnectionAllowed(true);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setCompressionEnabled(false);
		config.setSelfSignedCertificateEnabled(false);
		config.setVerifyChainEnabled(false);
		connection = new XMPPConnection(config);
		try {
			if (null != connection) {
				connection.connect();
				Log.e("``````````", username);
				// All users sign in with the same configured password.
				connection.login(username, MC_Config.OpenFireURL_Password);
				Presence presence = new Presence(Presence.Type.available);
				presence.setStatus("Call me!");
				connection.sendPacket(presence);
				Roster roster = connection.getRoster();
				// Only roster entries placed in a group are collected.
				Collection<RosterGroup> entriesGroup = roster.getGroups();
				groups = new ArrayList<String>();
				friends = new ArrayList<List<String>>();
				for (final RosterGroup group : entriesGroup) {
					Collection<RosterEntry> entries = group.getEntries();// 获取到所有好友
					groups.add(group.getName());
					List<String> children = new ArrayList<String>();
					for (RosterEntry entry : entries) {

						// Availability is only logged; every entry is added either way.
						if (roster.getPresence(entry.getUser()).isAvailable()) {
							Log.e("e", entry.getName());
						}
						children.add(entry.getName());
					}
					friends.add(children);
				}

				cm = connection.getChatManager();
				System.out.println("currentDataBaseName:" + ZenvinoData.getSetting(context, "currentDataBaseName"));
				cm.getChatListeners();
				
				// Each successful login adds another listener to the new connection's chat
				// manager.
				cm.addChatListener(new MyChatManagerListener(context));
				System.out.println(cm.getChatListeners().size());
				Log.e("``````````", "登陆成功！登陆成功！登陆成功！登陆成功！登陆成功！登陆成功！");
				return true;
			}
		} catch (XMPPException e) {
			Log.e("``````````", "连接失败");
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e("-----------", "Not connected to server.");
			e.printStackTrace();
		}
		return false;
	}
}
