package com.zenvino.mobile.common.data.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvino.mobile.common.chat.ChatMsgEntity;
import com.zenvino.mobile.common.data.AssetsDatabaseManager;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 信息DB操作类
 */
public class ChatDbOpter
{
	private SQLiteHelper sqlHelper;//数据库帮助
	private static AssetsDatabaseManager mg = null;
	private static SQLiteDatabase db;//数据库
	public ChatDbOpter(Context context)
	{
		String dbName=ZenvinoData.getSetting(context, "currentDataBaseName");
		if(!Tools.isNull(dbName))
		{
			sqlHelper=new SQLiteHelper(
					context, dbName, null,
					2);
			db=sqlHelper.getWritableDatabase();
		}
	}
	
	public ChatDbOpter(Context context,String databaseName)
	{
		sqlHelper=new SQLiteHelper(
				context, databaseName, null,
				2);
		db=sqlHelper.getWritableDatabase();
	}
	
	/**
	 * 添加好友
	 * @param user
	 */
	public void addFriendUser(UserData user)
	{
		if(getFriendUser(user.getUserName())!=null)
		{
			updateFriendUserHome(user);
		}
		else
		{
			SQLiteStatement stat=db.compileStatement("insert into tbl_user(userId,userName,nickName,noteName,address,mobile,gender,imageURL,isFriend,isShareLocation,type,questionList,isBlackList,lastName,birthday,countryCode,email,firstName,longitude,latitude)" +
					"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			stat.bindLong(1, Long.parseLong(user.getUserId()));
			stat.bindString(2, user.getUserName());
			stat.bindString(3, user.getNickName());
			stat.bindString(4, user.getNoteName());
			stat.bindString(5, user.getAddress());	
			stat.bindString(6, user.getMobile());
			stat.bindString(7, user.getGender());
			stat.bindString(8, user.getImageUrl());
			stat.bindString(9, user.getIsFriend());
			stat.bindString(10, user.getIsShareLocation());
			stat.bindString(11, user.getType());	
			stat.bindString(12, user.getQuestionList());
			stat.bindString(13, user.getIsBlackList());
			stat.bindString(14, user.getLastName());
			stat.bindString(15, user.getBirthday());
			stat.bindString(16, user.getCountryCode());	
			stat.bindString(17, user.getEmail());
			stat.bindString(18, user.getFirstName());
			stat.bindString(19, user.getLongitude());
			stat.bindString(20, user.getLatitude());
			try
			{
				stat.executeInsert();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 添加消息记录
	 * @param chatMessage
	 */
	public void addMsg(ChatMessage chatMessage)
	{
		SQLiteStatement stat=db.compileStatement("insert into tbl_message(messageUser,messageContent,messageDate,messageType,messageRead,messageFrom)" +
		"values(?,?,?,?,?,?)");
		stat.bindString(1, chatMessage.getFriendUser());
		stat.bindString(2, chatMessage.getMessage());
		stat.bindString(3, chatMessage.getSendDate());
		stat.bindString(4, chatMessage.getMsgType());
		if(chatMessage.isRead())
		{
			stat.bindString(5, "1");
		}
		else
		{
			stat.bindString(5, "0");
		}
		stat.bindString(6, chatMessage.getIsFrom());
		
		stat.executeInsert();
	};
	
	/**用户添加历史记录
	 * */
	public boolean addRequestUser(String userName)
	{
		boolean isExit=false;
		Cursor cursor=db.rawQuery("SELECT * FROM tbl_user_request_history where userName=?", new String[]{userName});
		while(cursor.moveToNext())
		{
			isExit=true;
		}
		if(!isExit)
		{
			SQLiteStatement stat=db.compileStatement("insert into tbl_user_request_history(userName)" +
					"values(?)");
			stat.bindString(1, userName);
			try
			{
				stat.executeInsert();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return true;
		}
		
		return false;
	}
	
	/**关闭Db
	 */
	public void close()
	{
		sqlHelper.close();
		db.close();
	}
	
	/**db是否打开
	 * 
	 * @return
	 */
	public boolean dbIsOpen()
	{
		return db.isOpen();
	}
	
	/**删除好友
	 * 
	 * @param userName
	 */
	public void delFriendUser(String userName)
	{
		SQLiteStatement stat=db.compileStatement("delete from  tbl_user where userId=?");
		stat.bindString(1, userName);
		stat.executeInsert();
	}
	
	/**删除请求用户
	 */
	public void delRequestUser()
	{
		SQLiteStatement stat=db.compileStatement("delete from  tbl_user_request_history");
		stat.executeInsert();
	}
	
	
	/**删除该用户的消息，返回其中未读消息数量
	* @param sendUserName
	*/
	public int deleteMsg(String sendUserName)
	{
		Cursor cursor = db.rawQuery("SELECT messageId AS _id,messageUser,count(messageUser) as total FROM tbl_message WHERE messageRead=? and messageUser=?", new String[]{"0",sendUserName});
		int total=0;
		ChatMessage chatMessage=new ChatMessage();
		while (cursor.moveToNext()) {
			total=Integer.parseInt(cursor.getString(cursor.getColumnIndex("total")));
		}
		
		SQLiteStatement stat=db.compileStatement("delete from  tbl_message where messageUser=?");
		stat.bindString(1, sendUserName);
		stat.execute();
		return total;
	};
	
	/**根据用户名字查询
	 * 
	 * @param userName
	 * @return
	 */
	public UserData getFriendUser(String userName)
	{
		UserData user=null;
		Cursor cursor=db.rawQuery("SELECT * FROM tbl_user WHERE userName = ? ", new String[]{userName});
		if (cursor.moveToNext()) 
		{
			user=new UserData();
			user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			user.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
			user.setNoteName(cursor.getString(cursor.getColumnIndex("noteName")));
			user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
			user.setImageUrl(cursor.getString(cursor.getColumnIndex("imageURL")));
			user.setIsFriend(cursor.getString(cursor.getColumnIndex("isFriend")));
			user.setIsShareLocation(cursor.getString(cursor.getColumnIndex("isShareLocation")));
			user.setType(cursor.getString(cursor.getColumnIndex("type")));
			user.setQuestionList(cursor.getString(cursor.getColumnIndex("questionList")));
			user.setIsBlackList(cursor.getString(cursor.getColumnIndex("isBlackList")));
			user.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
			user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
			user.setCountryCode(cursor.getString(cursor.getColumnIndex("countryCode")));
			user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			user.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
			user.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
			user.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
		}
		cursor.close();
		return user;
	}

	/**好友列表
	 * 
	 * @return
	 */
	public List<UserData> getFriendUserList()
	{
		List<UserData> friendList=new ArrayList<UserData>();
		if(db!=null)
		{
			Cursor cursor=db.rawQuery("SELECT * FROM tbl_user where isBlackList='0'", new String[]{});
			while (cursor.moveToNext()) 
			{
				UserData user=new UserData();
				user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				user.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				user.setNoteName(cursor.getString(cursor.getColumnIndex("noteName")));
				user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				user.setImageUrl(cursor.getString(cursor.getColumnIndex("imageURL")));
				user.setIsFriend(cursor.getString(cursor.getColumnIndex("isFriend")));
				user.setIsShareLocation(cursor.getString(cursor.getColumnIndex("isShareLocation")));
				user.setType(cursor.getString(cursor.getColumnIndex("type")));
				user.setQuestionList(cursor.getString(cursor.getColumnIndex("questionList")));
				user.setIsBlackList(cursor.getString(cursor.getColumnIndex("isBlackList")));
				user.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
				user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
				user.setCountryCode(cursor.getString(cursor.getColumnIndex("countryCode")));
				user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				user.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
				user.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				user.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				friendList.add(user);
			}
		}
		return friendList;
	}
	/**根据消息朋友ID查询
	 * @param friendUser
	 * */
	public ChatMessage getMessageList(String friendUser)
	{
		ChatMessage chatMessage = null;
		Cursor cursor = db.rawQuery("SELECT messageId AS _id,messageUser,count(messageUser) as total,messageContent,messageType,messageId,messageDate FROM tbl_message WHERE messageRead=? and messageUser=? group by messageUser order by messageId desc", new String[]{"0",friendUser});
		chatMessage=new ChatMessage();
		if (cursor.moveToNext()) {
			chatMessage.setFriendUser(cursor.getString(cursor.getColumnIndex("messageUser")));
			chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));
			chatMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
			chatMessage.setMsgType(cursor.getString(cursor.getColumnIndex("messageType")));
			chatMessage.setSendDate(cursor.getString(cursor.getColumnIndex("messageDate")));
			chatMessage.setTotal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("total"))));
			chatMessage.setTime(new Date().getTime());
		}
		else
		{
			chatMessage = null;
		}
		return chatMessage;
	}
	
	/** 查詢目前消息列表
	 */
	public List<ChatMessage> getMessageList() 
	{
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor cursor = db.rawQuery("SELECT messageId AS _id,messageUser,count(messageUser) as total,messageContent,messageType,messageId,messageDate FROM tbl_message WHERE messageRead=? group by messageUser order by messageId desc", new String[]{"0"});
		StringBuffer bf=new StringBuffer();
		while (cursor.moveToNext()) {
			if(bf.length()>0)
			{
				bf.append(",");
			}
			// 单引号转义，避免拼接的SQL被破坏
			bf.append("'"+String.valueOf(cursor.getString(cursor.getColumnIndex("messageUser"))).replace("'", "''")+"'");
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setFriendUser(cursor.getString(cursor.getColumnIndex("messageUser")));
			chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));
			chatMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
			chatMessage.setMsgType(cursor.getString(cursor.getColumnIndex("messageType")));
			if(chatMessage.getMsgType().equals("1"))
			{
				chatMessage.setMessage("[photo]");
			}
			chatMessage.setSendDate(cursor.getString(cursor.getColumnIndex("messageDate")));
			chatMessage.setTotal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("total"))));
			UserData userData=getFriendUser(chatMessage.getFriendUser());
			if(userData!=null)
			{
				chatMessage.setNickName(userData.getNoteName());
				if(Tools.isNull(userData.getNoteName()))
				{
					chatMessage.setNickName(userData.getNickName());
				}
				chatMessage.setUserImage(userData.getImageUrl());
			}
			chatMessage.setTime(new Date().getTime());
			list.add(chatMessage);
		}
		List<ChatMessage> readlist=getMessageReadList(bf.toString());
		list.addAll(readlist);
		return list;
	}
	
	/** 查詢目前消息列表
	 */
	public List<ChatMessage> getMessageReadList(String friendList) 
	{
		List<ChatMessage> readlist = new ArrayList<ChatMessage>();
		String sql="SELECT messageId AS _id,messageUser,count(messageUser) as total,messageContent,messageType,messageId,messageDate FROM tbl_message WHERE messageRead=? and messageUser not in("+friendList+") group by messageUser order by messageDate desc";
		Cursor cursor = db.rawQuery(sql, new String[]{"1"});
		while (cursor.moveToNext()) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setFriendUser(cursor.getString(cursor.getColumnIndex("messageUser")));
			chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));
			chatMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
			chatMessage.setMsgType(cursor.getString(cursor.getColumnIndex("messageType")));
			chatMessage.setSendDate(cursor.getString(cursor.getColumnIndex("messageDate")));
			if(chatMessage.getMsgType().equals("1"))
			{
				chatMessage.setMessage("[photo]");
			}
			chatMessage.setTotal(0);
			UserData userData=getFriendUser(chatMessage.getFriendUser());
			if(userData!=null)
			{
				chatMessage.setUserImage(userData.getImageUrl());
			}
			chatMessage.setTime(new Date().getTime());
			readlist.add(chatMessage);
		}
		return readlist;
	}
	
	/** 根据朋友ID查询消息
	 * @param messageUser
	 */
	public List<ChatMessage> getMsg(String messageUser)
	{
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_message WHERE messageUser = ? order by messageDate asc", new String[]{messageUser});
		while (cursor.moveToNext()) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setFriendUser(cursor.getString(cursor.getColumnIndex("messageUser")));
			
			chatMessage.setIsFrom(cursor.getString(cursor.getColumnIndex("messageFrom")));
			chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));
			chatMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
			chatMessage.setMsgType(cursor.getString(cursor.getColumnIndex("messageType")));
			if(cursor.getString(cursor.getColumnIndex("messageRead")).equals("1"))
			{
				chatMessage.setRead(true);
			}
			else
			{
				chatMessage.setRead(false);
			}
			chatMessage.setSendDate(cursor.getString(cursor.getColumnIndex("messageDate")));
			list.add(chatMessage);
		}
		return list;
	};
	
	/** 根据朋友ID查询消息
	 * @param messageUser
	 */
	public List<ChatMessage> getMsg(String messageUser,boolean messageRead)
	{
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		String isRead="0";
		if(messageRead)
		{
			isRead="1";
		}
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_message WHERE messageUser = ? and messageRead=? order by messageDate desc", new String[]{messageUser,isRead});
		while (cursor.moveToNext()) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setFriendUser(cursor.getString(cursor.getColumnIndex("messageUser")));
			chatMessage.setIsFrom(cursor.getString(cursor.getColumnIndex("messageFrom")));
			chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));
			chatMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
			chatMessage.setMsgType(cursor.getString(cursor.getColumnIndex("messageType")));
			chatMessage.setRead(messageRead);
			chatMessage.setSendDate(cursor.getString(cursor.getColumnIndex("messageDate")));
			list.add(chatMessage);
		}
		return list;
	};
	
	
	/** 根据朋友ID查询消息
	 * @param messageUser
	 */
	public List<ChatMsgEntity> getMsgEntry(String messageUser)
	{
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_message WHERE messageUser = ? order by messageId", new String[]{messageUser});
		while (cursor.moveToNext()) {
			ChatMsgEntity chatMessage = new ChatMsgEntity();
			chatMessage.setDate(cursor.getString(cursor.getColumnIndex("messageDate")));
			if(cursor.getString(cursor.getColumnIndex("messageFrom")).equals("0"))
			{
				chatMessage.setMsgType(false);
			}
			else
			{
				chatMessage.setMsgType(true);
			}
			chatMessage.setType(cursor.getString(cursor.getColumnIndex("messageType")));
			chatMessage.setName(cursor.getString(cursor.getColumnIndex("messageUser")));
			chatMessage.setText(cursor.getString(cursor.getColumnIndex("messageContent")));
			list.add(chatMessage);
		}
		return list;
	}
	
	/**查询未读信息数量
	 * 
	 * @return
	 */
	public int getNotRedMessageTotal()
	{
		int total=0;
		Cursor cursor = db.rawQuery("SELECT count(messageId) AS total FROM tbl_message WHERE messageRead=? ", new String[]{"0"});
		while (cursor.moveToNext()) {
			total=cursor.getInt(cursor.getColumnIndex("total"));
		}
		return total;
	}
	
	/**查询请求历史用户数量
	 * */
	public int getRequestUserList()
	{
		Cursor cursor=db.rawQuery("SELECT * FROM tbl_user_request_history", new String[]{});
		int total=0;
		while(cursor.moveToNext())
		{
			total++;
		}
		return total;
	};
	
	/**修改好友备注
	 * @param userId
	 * @param noteName
	 * */
	public void updateFriendNotname(String userId,String noteName)
	{
		SQLiteStatement stat=db.compileStatement("update tbl_user set noteName=? where userId=?");
		stat.bindString(1, noteName);
		stat.bindLong(2, Integer.parseInt(userId));
		stat.executeInsert();
	};
	
	/**修改好友
	 * @param user
	 * */
	public void updateFriendUser(UserData user)
	{
		SQLiteStatement stat=db.compileStatement("update tbl_user set nickName=?,noteName=?,address=?,mobile=?,gender=?,imageURL=?,isFriend=?,isShareLocation=?,isBlackList=?,questionList=?,birthday=?,email=? where userId=?");
		stat.bindString(1, user.getNickName());
		stat.bindString(2, user.getNoteName());
		stat.bindString(3, user.getAddress());
		stat.bindString(4, user.getMobile());
		stat.bindString(5, user.getGender());
		stat.bindString(6, user.getImageUrl());
		stat.bindString(7, user.getIsFriend());
		stat.bindString(8, user.getIsShareLocation());
		stat.bindString(9, user.getIsBlackList());
		stat.bindString(10, user.getQuestionList());
		stat.bindString(11, user.getBirthday());
		stat.bindString(12, user.getEmail());
		stat.bindString(13, user.getUserId());
		stat.executeInsert();
	};
	
	/**修改好友黑名单
	 * @param isBlackList
	 * */
	public void updateFriendUserBlack(String userId,String isBlackList)
	{
		SQLiteStatement stat=db.compileStatement("update tbl_user set isBlackList=? where userId=?");
		stat.bindString(1, isBlackList);
		stat.bindLong(2, Integer.parseInt(userId));
		stat.executeInsert();
	};
	
	/**修改好友
	 * @param user
	 * */
	public void updateFriendUserHome(UserData user)
	{
		SQLiteStatement stat=db.compileStatement("update tbl_user set nickName=?,noteName=?,address=?,mobile=?,gender=?,imageURL=?,isFriend=?,isShareLocation=?,isBlackList=?,questionList=?,birthday=?,email=?,longitude=?,latitude=? where userId=?");
		stat.bindString(1, user.getNickName());
		stat.bindString(2, user.getNoteName());
		stat.bindString(3, user.getAddress());
		stat.bindString(4, user.getMobile());
		stat.bindString(5, user.getGender());
		stat.bindString(6, user.getImageUrl());
		stat.bindString(7, user.getIsFriend());
		stat.bindString(8, user.getIsShareLocation());
		stat.bindString(9, user.getIsBlackList());
		stat.bindString(10, user.getQuestionList());
		stat.bindString(11, user.getBirthday());
		stat.bindString(12, user.getEmail());
		stat.bindString(13, user.getLongitude());
		stat.bindString(14, user.getLatitude());
		stat.bindString(15, user.getUserId());
		stat.executeInsert();
	};
	
	/**阅读信息
	 * @param messageUser
	 */
	public void updateMsgRead(String messageUser)
	{
		SQLiteStatement stat=db.compileStatement("update tbl_message set messageRead=? where messageUser=?");
		stat.bindLong(1, 1);
		stat.bindString(2, messageUser);
		stat.execute();
	}

	

	/** 未读消息数量 */
	private static int unReadMsgNum = 0;
	/** 是否已从数据库读取过未读消息数量 */
	public static boolean haveLoadDb = false;

	/**未读消息数量
	 * @return
	 */
	public static int getUnReadMsgNum()
	{
		return unReadMsgNum;
	}

	/**从数据库读取未读消息数量
	 */
	public void initOldMsgNum()
	{
		if(db!=null&&db.isOpen())
		{
			unReadMsgNum=getNotRedMessageTotal();
			haveLoadDb=true;
		}
	}

	/**保存聊天对象的用户信息（已有则修改）
	 * @param user
	 */
	public void insertUserInfoBtw(UserData user)
	{
		if(getFriendUser(user.getUserName())==null)
		{
			addFriendUser(user);
		}
		else
		{
			updateFriendUser(user);
		}
	}
}
