/*
 * Adapts a list of string maps into category rows, each showing an asset image and a title looked
 * up by the row's "poi_key". The row at index gets the "_select" image variant and a colored
 * title, and every other row gets the plain image and a grey title. setMySelection moves that
 * highlight and redraws the list. When type is 1, getView rebuilds path from each row's
 * "parent_poi_key" and keeps it in the field, so setTextColor sees the path of the row being
 * drawn.
 */
package com.zenvino.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.tools.StringGet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PadOfflineCateListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> newsList;
	public HashMap<String, SoftReference<View>> viewCache;
	private List<View> listView = new ArrayList<View>();
	/**
	 * Position drawn as selected; starts at 0, so the first row is highlighted until
	 * setMySelection is called.
	 */
	private int index = 0;
	private PadMainActivity main;
	/**
	 * Folder prefix for asset names; overwritten on every getView call when type is 1.
	 */
	private String path;
	private int type = 0;

	/**
	 * The context is cast to PadMainActivity, so any other context throws; a null list becomes
	 * empty so getCount returns 0.
	 */
	public PadOfflineCateListViewAdapter(Context context,	List<Map<String, String>> newsList, String path, int type) {
		if (newsList == null) {
			this.newsList = new ArrayList<Map<String, String>>();
		} else {
			this.newsList = newsList;
		}
		main = (PadMainActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		viewCache = new HashMap<String, SoftReference<View>>();
		this.path = path;
		this.type = type;
	}

	/**
	 * Only swaps the list; rows redraw after notifyDataSetChanged or setMySelection.
	 */
	public void changeData(List<Map<String, String>> newsList) {
		this.newsList = newsList;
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

	/***
	 * 获取Asset底下的图片
	 * 
	 * @param fName
	 * @return
	 */
	private Bitmap getImageFromAssetsFile(String fName) {
		// Returns null when the asset cannot be opened or decoded, and callers then leave the
		// row's current image in place.
		Bitmap image = null;
		AssetManager am = main.getResources().getAssets();
		try {
			InputStream is = am.open(fName);
			if (is != null) {
				image = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// any other failure yields no image
		}
		return image;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> data = newsList.get(position);
		if (type == 1) {
			// With parent_poi_key "p1" and poi_key "k1", the images become
			// "offlineimages_pad/p1/pad_k1.png" and "offlineimages_pad/p1/pad_k1_select.png".
			path = "offlineimages_pad/" + data.get("parent_poi_key") + "/";
		}
		final String image = path + "pad_" + data.get("poi_key") + ".png";
		final String select = path + "pad_" + data.get("poi_key") + "_select.png";
		ViewPoiHodler h = new ViewPoiHodler();
		View v = convertView;
		if (v != null) {
			// A recycled row brings its holder through the tag set at the end of this method; its
			// views are still looked up again below.
			h = (ViewPoiHodler) v.getTag();
		} else {
			v = inflater.inflate(R.layout.offline_catelistitem, parent, false);
		}
		h.deaultImg = (ImageView) v.findViewById(R.id.catelistitem_background_img);
		h.titleText = (TextView) v.findViewById(R.id.catelistitem_textview);
		h.titleText.setTypeface(main.solexBolType);
		if (position == index) {
			Bitmap selectBit = getImageFromAssetsFile(select);
			if (selectBit != null) {
				h.deaultImg.setImageBitmap(selectBit);
			}
			// If no keyword is found in path, the text color is left unchanged, possibly from the
			// row's earlier use.
			setTextColor(h.titleText, path);
		} else {
			Bitmap selectBit = getImageFromAssetsFile(image);
			if (selectBit != null) {
				h.deaultImg.setImageBitmap(selectBit);
			}
			h.titleText.setTextColor(main.getResources().getColor(
					R.color.grey_menu2));
		}
		// Titles come from StringGet under "offline_key_" plus the poi_key.
		String title = StringGet.get("offline_key_"
				+ data.get("poi_key"));
		h.titleText.setText(title);
		// The count view is only filled and made visible when the map has a "total" entry.
		if (data.containsKey("total")) {
			String total = data.get("total");
			h.number = (TextView) v
					.findViewById(R.id.cate_number);
			h.number.setTypeface(main.solexRelType);
			h.number.setVisibility(View.VISIBLE);
			h.number.setText(total);
		}
		// Saving the holder lets this view be reused as convertView later.
		v.setTag(h);
		return v;
	}

	public void setMySelection(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	/**
	 * 根据key值设置文字的颜色区分网站颜色
	 * 
	 * @param text
	 * @param key
	 */
	private void setTextColor(TextView text, String key) {
		// indexOf > 0 requires the keyword after the first character, which holds for paths such
		// as "offlineimages_pad/shopping/"; the first keyword found decides the color.
		if (key.indexOf("activites_loisirs") > 0) {
			text.setTextColor(Color.rgb(96, 25, 134));
		} else if (key.indexOf("hebergements") > 0) {
			text.setTextColor(Color.rgb(0, 158, 150));
		} else if (key.indexOf("shopping") > 0) {
			text.setTextColor(Color.rgb(255, 66, 59));
		} else if (key.indexOf("restaurants_bars") > 0) {
			text.setTextColor(Color.rgb(243, 152, 0));
		} else if (key.indexOf("informations_utiles") > 0) {
			text.setTextColor(Color.rgb(67, 67, 67));
		}
	}

	class ViewPoiHodler {
		TextView number;
		TextView titleText;
		ImageView deaultImg;
	}
}
