/*
 * Shows offline search categories, each a string map, as rows with an asset image, a localized
 * name and a count, hosted in a PhoneOfflineMainSearchActivity. Built rows are kept in a list and
 * reused when a row's tag is the very same map object as the item at that position. changeData
 * empties that list, and getListView exposes the list itself.
 */
package com.zenvino.mobile.adapter;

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
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflineMainSearchActivity;
import com.zenvino.mobile.tools.StringGet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflinePoiSearchListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Map<String, String>> newsList;

	private PhoneOfflineMainSearchActivity main;

	private String imgPath;

	private List<View> listView;

	public OfflinePoiSearchListViewAdapter(Context context,
			List<Map<String, String>> userList) {
		this.listView  = new ArrayList<View>();
		// 初始化adapter
		if (userList == null)
			this.newsList = new ArrayList<Map<String, String>>();
		else
			this.newsList = userList;
		main = (PhoneOfflineMainSearchActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		imgPath = main.getExternalFilesDir(null) + File.separator + "poiImg"
				+ File.separator;
	}

	// 加载背景图片
	private Bitmap getImageFromAssetsFile(String fileName) {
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

	// 更改数据
	public void changeData(List<Map<String, String>> userList) {
		this.newsList = userList;
		// Rows are matched to maps by identity, so rows from the old list could never match again.
		this.listView.clear();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int i) {
		return newsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public List<View> getListView(){
		return listView;
	}
	// 加载view
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View cached = null;
		// A linear scan on every call, comparing with == rather than equals: a map with equal
		// contents but a different object gets a new row.
		for (View v : listView) {
			if (v.getTag() == newsList.get(i)) {
				cached = v;
				break;
			}
		}
		if (cached != null)
			view = cached;
		else {
			
			ViewPoiHodler hodler = new ViewPoiHodler();
			@SuppressWarnings("unchecked")
			Map<String, String> poi = newsList.get(i);
			
			view = inflater.inflate(R.layout.item_r_recentpoi2, viewgroup, false);
	
			hodler.title = (TextView) view.findViewById(R.id.item_title2);
			hodler.number = (TextView) view.findViewById(R.id.item_number);
			hodler.backImg = (ImageView) view.findViewById(R.id.item_imageback2);
	
			hodler.title.setTypeface(main.solexBolType);
			hodler.number.setTypeface(main.solexRelType);
	
			// 加载图片
			String path = "offlineimages/" + poi.get("parent_poi_key") + "/";
			String fileName = poi.get("poi_key");
			Bitmap bitmap2 = getImageFromAssetsFile(String.valueOf(path) + fileName
					+ ".png");
	
			hodler.backImg.setImageBitmap(null);
			hodler.backImg.setImageBitmap(bitmap2);
	
			// Writes the localized name back into the caller's map under "poi_name", looked up
			// through StringGet with the key "offline_key_" plus poi_key.
			poi.put("poi_name", StringGet.get("offline_key_"+poi.get("poi_key")));
			
			hodler.title.setText(poi.get("poi_name"));
			hodler.number.setText(poi.get("total"));
	
			// Tagging the row with its map lets the scan above find it on later calls.
			view.setTag(poi);
			listView.add(view);
		}

		return view;
	}

	class ViewPoiHodler {
		ImageView backImg;
		TextView title;
		TextView number;
	}

}
