/*
 * Looks up display names and label page counts for offline-map POI type codes from JSON assets.
 * Construction loads the translation table for the current language setting into a static object
 * and replaces any earlier one, so the last constructed instance decides the language for all
 * instances. It then fills a shared static code-to-page-count map, which is skipped once it holds
 * more than one entry. getTypeName and getTypeName2 only read these tables and return "" or 0 for
 * codes they lack.
 */
package com.zenvino.mobile.common.data.offline;

import android.content.Context;

import com.zenvino.mobile.config.ZenvinoData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * languages provided from external json file Language_key_[language].json
 * <p/>
 * 使用方式： 1. OfflineLangUtile langUtile = new OfflineLangUtile(mainContext),
 * mainContext获邻为Activity或Context 2. 直接调用langUtile.getTypeName(code)，其中code即是
 * Language_key.json所定义的未翻译语言值
 */
public class OfflineLangUtile {

    private Context mContext;
    /**
     * Because this field is static, each new instance overwrites the table that every other
     * instance sees.
     */
    private static JSONObject jsonObj;
    //保存了离线地图中poi的类型code和该类型对应的标签图片的页数,从外部的json文件中读取
    private static Map<String,Integer> imageMap = new HashMap<>();

    public OfflineLangUtile(Context context) {
        this.mContext = context;
        this.initLangJson();
        this.initLangJson2();
    }

    /**
     * 初始化离线地图中poi类型标识与名称的对应表,并保存其对应的多语言文件
     */
    private void initLangJson() {
        try {
            String settingLanguage = ZenvinoData.getSettingLanguage(mContext);
            InputStream inStream = mContext.getAssets().open(
                    "offline_lang/Language_key_" + settingLanguage + ".json");

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            // The asset is copied in 1024-byte chunks until read returns -1, and only then decoded
            // as UTF-8, so multi-byte characters split across chunks stay intact.
            while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, len);
            }
            String json = new String(outStream.toByteArray(), "UTF-8");
            jsonObj = new JSONObject(json);

        } catch (IOException e) {
            e.printStackTrace();
            // On a missing language file or bad JSON the table is empty, so getTypeName returns ""
            // for every code instead of throwing.
            jsonObj = new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
    }

    /**
     * 初始化离线地图中poi类型文件配置表到相关信息的对应表
     */
    private void initLangJson2() {
        try {
            // Reloading is skipped once the map has two or more entries. With zero or one entry
            // the file is read again and entries overwrite existing ones by code.
            if (imageMap.size() > 1) {
                return;
            }
            ZenvinoData.getSettingLanguage(mContext);
            InputStream inStream = mContext.getAssets().open(
                    "offline_lang/Images_key.json");

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, len);
            }
            String json = new String(outStream.toByteArray(), "UTF-8");
            JSONObject imagesObj = new JSONObject(json);
            JSONArray array = imagesObj.getJSONArray("images");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                //分别保存了uri(camping,casino...))以及标签页数
                imageMap.put(obj.getString("code"), obj.getInt("repeated"));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回离线地图中 poi的类型名称
     *
     * @param code poi 的类型code，type中的code字段
     * @return poi的类型名称
     */
    public String getTypeName(String code) {
        String result = "";
        try {
            // isNull is true both for absent keys and for JSON null values, so both cases yield
            // "".
            if (!jsonObj.isNull(code)) {
                result = jsonObj.getString(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 各个类型的标签页数
     *
     * @param code poi 的类型code，type中的code字段
     * @return poi的类型所对应的标签所共有的页数
     */
    public int getTypeName2(String code) {
        int pages = 0;
        // Codes missing from the map give 0 pages.
        if (imageMap.containsKey(code)) {
            pages = imageMap.get(code);
        }
        return pages;
    }


}
