/*
 * Holds the schema of a local SQLite database of users and messages. Android's SQLiteOpenHelper
 * calls onCreate the first time the database file is opened, and onCreate then creates three
 * tables with IF NOT EXISTS. The file name, cursor factory and version all come from the caller
 * and are passed through unchanged.
 */
package com.zenvino.mobile.common.data.chat;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper
{

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version)
    {
        super(context, name, factory, version);
    }

    @Override
    // 数据库创建的时候调用此函数
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // Every column except the integer keys is VARCHAR, so flags such as isFriend and the
            // coordinates are stored as text, and callers must convert them. The primary key id is
            // kept apart from the required userId.
            db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_user' (" +
                    "'id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE," +
                    "'userId' INTEGER NOT NULL, " +
                    "'userName' VARCHAR," +
                    "'nickName' VARCHAR, " +
                    "'noteName' VARCHAR," +
                    "'firstName' VARCHAR," +
                    "'lastName' VARCHAR," +
                    "'mobile' VARCHAR," +
                    "'email' VARCHAR," +
                    "'gender' VARCHAR," +
                    "'birthday' VARCHAR," +
                    "'countryCode' VARCHAR, " +

                    "'imageURL' VARCHAR," +
                    "'address' VARCHAR," +
                    "'isFriend' VARCHAR," +
                    "'isShareLocation' VARCHAR," +
                    "'isBlackList' VARCHAR," +
                    "'type' VARCHAR," +
                    "'questionList' VARCHAR," +
                    "'longitude' VARCHAR, " +
                    "'latitude' VARCHAR)");

            db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_user_request_history' ('id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'userName' VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_message' ('messageId' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE , 'messageUser' VARCHAR, 'messageContent' VARCHAR, 'messageDate' DATETIME,'messageType' INTEGER, 'messageRead' INTEGER ,'messageFrom' INTEGER)");

        }
        catch (SQLException e)
        {
            // If one statement fails, the statements after it are skipped and the error is only
            // printed, so onCreate still returns normally.
            e.printStackTrace();
        }

    }

    @Override
    // 数据库更新的时候调用此函数
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
