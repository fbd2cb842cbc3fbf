/*
 * Adapter for the tablet achievement pages, one row per page of up to ten achievements. getView
 * fills the cells of a page from indexed keys in its map, loads each picture from assets, and tags
 * each picture with its data for the shared click listener. Built page views are kept in a
 * position-keyed cache of soft references and reused while the garbage collector keeps them.
 */
package com.zenvino.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.tools.StringGet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：成就（pad），每页最多十个成就，两行各五个
 * 每页的数据：achieveKey_i、addTime_i、isGet_i 及 total；图片取自 assets
 */
public class PadAchievementListViewAdapter extends BaseAdapter {
	private BaseActivity main;
	private List<Map<String, String>> newsList;
	private LayoutInflater inflater;
	// 按位置缓存已生成的页面视图
	private HashMap<String, SoftReference<View>> viewCache;
	private View.OnClickListener btnClick;

	/**
	 * A null list becomes an empty one; the context must be a BaseActivity, since it is cast to
	 * one.
	 */
	public PadAchievementListViewAdapter(Context context, List<Map<String, String>> newsList, View.OnClickListener btnClick) {
		if (newsList == null) {
			this.newsList = new ArrayList<Map<String, String>>();
		} else {
			this.newsList = newsList;
		}
		this.main = (BaseActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		viewCache = new HashMap<String, SoftReference<View>>();
		this.btnClick = btnClick;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 从 assets 读取图片 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened, so the ImageView is left with no picture.
		Bitmap image = null;
		AssetManager am = main.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/** 成就图片在 assets 中的路径：按类别分目录，未获得的用 _disable 图 */
	private String getImagePath(String achieveKey, String isGet) {
		String typeStr = "social/";
		// Only the part before the first "_" decides the folder. Example: "explore_x" with isGet
		// "0" gives "offlineimages/archievement/explore/explore_x_disable.png"; a key starting
		// with anything other than explore or challenge goes to social/.
		String[] strs = achieveKey.split("_");
		if (strs[0].equals("explore") || strs[0].equals("challenge")) {
			typeStr = strs[0] + "/";
		}
		String name = achieveKey;
		if ("0".equals(isGet)) {
			name = name + "_disable";
		}
		return "offlineimages/archievement/" + typeStr + name + ".png";
	}

	/** 点击图片时用的数据：key、时间、是否获得、图片路径 */
	public Map<String, String> getMap(Map<String, String> m, int index, String path) {
		// The result becomes the tag of the picture, which btnClick reads when the picture is
		// clicked.
		Map<String, String> map = new HashMap<String, String>();
		map.put("achieveKey", m.get("achieveKey_" + index));
		map.put("addTime", m.get("addTime_" + index));
		map.put("isGet", m.get("isGet_" + index));
		map.put("path", path);
		return map;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cached page is returned as built, so it shows the data it had then; a cleared
		// reference falls through and the page is rebuilt.
		if (viewCache.containsKey(String.valueOf(position))) {
			convertView = viewCache.get(String.valueOf(position)).get();
			if (convertView != null) {
				return convertView;
			}
		}
		convertView = inflater.inflate(R.layout.pad_achievement_list_item, parent, false);
		LinearLayout item1 = (LinearLayout) convertView.findViewById(R.id.inclue1);
		LinearLayout item2 = (LinearLayout) convertView.findViewById(R.id.inclue2);
		Map<String, String> map = newsList.get(position);
		// total gives how many cells to fill; cells past it keep the visibility set in the layout.
		int totalCount = Integer.parseInt(map.get("total"));
		for (int i = 0; i < totalCount; i++) {
			LinearLayout cell = (LinearLayout) item1.getChildAt(i);
			// Cells 0 to 4 are in the first row and 5 to 9 in the second; for example i = 7 uses
			// child 7 % 5 = 2 of item2.
			if (i > 4) {
				cell = (LinearLayout) item2.getChildAt(i % 5);
			}
			ImageView iv = (ImageView) cell.getChildAt(0);
			TextView title = (TextView) cell.getChildAt(1);
			String key = map.get("achieveKey_" + i);
			String path = getImagePath(key, map.get("isGet_" + i));
			iv.setImageBitmap(getImageFromAssetsFile(path));
			iv.setTag(getMap(map, i, path));
			iv.setOnClickListener(btnClick);
			title.setTypeface(main.solexRelType);
			// The title text is looked up by a key built from the achievement key.
			title.setText(StringGet.get("achievement_key_" + key + "_title"));
			cell.setVisibility(View.VISIBLE);
		}

		viewCache.put(String.valueOf(position), new SoftReference<View>(convertView));
		return convertView;
	}
}
