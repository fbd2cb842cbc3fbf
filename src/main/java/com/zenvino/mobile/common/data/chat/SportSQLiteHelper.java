/*
 * Creates the schema of a local SQLite database for sport tracking the first time SQLiteOpenHelper
 * opens it. A tbl_sport row is a session, tbl_sport_run rows point to it by sportId, and
 * tbl_sport_run_location rows point to both. These links are plain INTEGER columns with no foreign
 * key, so deletes do not cascade. Two more point tables stand alone and carry no such ids.
 */
package com.zenvino.mobile.common.data.chat;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SportSQLiteHelper extends SQLiteOpenHelper
{

    public SportSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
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
            // AUTOINCREMENT keys are never reused, even after deletes, so a stale sportId held
            // elsewhere cannot match a newer session.
            db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_sport' (" +
                    "'sportId' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "'userName' VARCHAR,"+
                    "'createTime' VARCHAR, " +
                    "'endTime' VARCHAR,"+
                    "'isUpload' VARCHAR)");

            db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_sport_run' (" +
                    "'runId' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "'sportId' INTEGER NOT NULL,"+
                    "'susSpeed' VARCHAR, " +
                    "'maxSpeed' VARCHAR,"+
                    "'avgSpeed' VARCHAR,"+
                    "'distance' VARCHAR,"+
                    "'vertical' VARCHAR,"+
                    "'calories' VARCHAR,"+
                    "'liftTime' VARCHAR,"+
                    "'slopTime' VARCHAR,"+
                    "'restTime' VARCHAR,"+
                    "'jump' VARCHAR,"+
                    "'airTime' VARCHAR,"+
                    "'dehydration' VARCHAR)");


            db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_sport_run_location' (" +
                    "'locationId' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "'runId' INTEGER NOT NULL,"+
                    "'sportId' INTEGER NOT NULL,"+
                    "'longitude' VARCHAR, " +
                    "'latitude' VARCHAR, " +
                    "'altitude' VARCHAR)");


            // Has the same point columns as tbl_sport_run_location but no runId or sportId, so its
            // rows can be inserted without any run.
            db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_sport_run_location_cache' (" +
                    "'locationId' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "'longitude' VARCHAR, " +
                    "'latitude' VARCHAR, " +
                    "'altitude' VARCHAR)");

            // Has the same layout as the cache table above.
            db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_challenge_location' (" +
                    "'locationId' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                    "'longitude' VARCHAR, " +
                    "'latitude' VARCHAR, " +
                    "'altitude' VARCHAR)");

        }
        catch (SQLException e)
        {
            // A failing statement skips every table after it, and the error is only printed.
            e.printStackTrace();
        }

    }

    @Override
    // 数据库更新的时候调用此函数
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
