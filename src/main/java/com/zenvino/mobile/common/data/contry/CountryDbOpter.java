/*
 * Builds a localized country list from a bundled SQLite asset database. The constructor opens the
 * database through a shared asset manager only when no connection is held. The connection sits in
 * static fields, so every instance shares it. getCountryList reads all rows ordered by code, and
 * close releases the shared connection for every instance at once.
 */
package com.zenvino.mobile.common.data.contry;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvino.mobile.common.data.AssetsDatabaseManager;
import com.zenvino.mobile.config.ZenvinoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryDbOpter {

    private static SQLiteDatabase db = null;
    private static String lang = null;
    private static AssetsDatabaseManager manager = null;

    private Context mContext;

    /**
     * After close, constructing a new instance reopens the database, because db is null again.
     */
    public CountryDbOpter(Context context){
        if (db == null) {
            if(manager == null){
                AssetsDatabaseManager.initManager(context);
                manager = AssetsDatabaseManager.getManager();
            }
            db = manager.getDatabase("mcCountry.db");
        }
        mContext = context;
    }

    public void close() {
        db.close();
        db = null;
    }

    // 获得国家列表
    public List<Map<String, String>> getCountryList() {
        // The language setting is read fresh on each call, so a changed setting takes effect
        // without creating a new instance.
        lang = ZenvinoData.getSettingLanguage(mContext);

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        if (lang.equals("de")) {

        } else if ("fr".equals(lang)) {

        }
        System.out.println(lang);
        Cursor cursor = db.rawQuery(
                "SELECT * FROM tbl_country order by code", new String[] {});

        while (cursor.moveToNext()) {
            String code = cursor.getString(cursor.getColumnIndex("code"))
                    .toUpperCase();

            Map<String, String> map = new HashMap<String, String>();

            map.put("id", cursor.getString(cursor.getColumnIndex("id")));

            // "en" reads en_name, "de" reads de_name, and any other setting falls back to fr_name.
            // For example, a row with code "ab" gets the name "(AB)" followed by the name from
            // that column.
            if (lang.equals("en")) {
                map.put("name",
                        "(" + code
                                + ")"
                                + cursor.getString(cursor.getColumnIndex("en_name")));
            } else if (lang.equals("de")) {
                map.put("name",
                        "(" + code
                                + ")"
                                + cursor.getString(cursor.getColumnIndex("de_name")));
            } else {
                map.put("name",
                        "(" + code
                                + ")"
                                + cursor.getString(cursor.getColumnIndex("fr_name")));
            }
            // Unlike the upper-cased prefix in the name, this value keeps the column's original
            // case.
            map.put("code", cursor.getString(cursor.getColumnIndex("code")));
            map.put("number",
                    cursor.getString(cursor.getColumnIndex("number")));

            list.add(map);
        }
        return list;
    }

}
