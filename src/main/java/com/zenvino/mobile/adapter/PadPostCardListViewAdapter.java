/*
 * Supplies list rows of postcard thumbnails, each row built from one map whose "total" entry
 * counts its images. getView inflates a row holding two LinearLayouts and places each image in one
 * of them. It loads each image through the activity's loadImagesLocal and tags it with its URL and
 * index for the shared click listener. Built rows are kept per position behind soft references,
 * and changeData swaps the list and drops that cache.
 */
package com.zenvino.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：明信片
 */
public class PadPostCardListViewAdapter extends BaseAdapter {
	private BaseActivity main;
	private List<Map<String, String>> newsList;
	private LayoutInflater inflater;
	// 按位置缓存已生成的列表项视图
	private HashMap<String, SoftReference<View>> viewCache;
	private  View.OnClickListener btnClick;

	public PadPostCardListViewAdapter(Context context,List<Map<String, String>> newsList,View.OnClickListener btnClick) {
		if (newsList == null) {
			this.newsList = new ArrayList<Map<String, String>>();
		} else {
			this.newsList = newsList;
		}
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		this.main=(BaseActivity)context;

		inflater = ((Activity) context).getLayoutInflater();
		viewCache = new HashMap<String, SoftReference<View>>();
		this.btnClick=btnClick;
	}

	public void changeData(List<Map<String, String>> newsList){
		this.newsList=newsList;
		// Clearing is needed because cached rows are keyed only by position and would otherwise
		// still show the old data.
		viewCache.clear();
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
	public Map<String, String> getMap(String indext, String imgUrl){
		Map<String, String> map=new HashMap<String, String>();
		map.put("image_url",imgUrl);
		map.put("postion",indext);
		return map;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A cached row is reused only while the garbage collector has not cleared its soft
		// reference, and the recycled convertView passed in is ignored.
		if (viewCache.containsKey(String.valueOf(position))) {
			convertView = viewCache.get(String.valueOf(position)).get();
			if (convertView != null) {
				return convertView;
			}
		}
		convertView = inflater.inflate(R.layout.pad_postcard_list_item, arg2,false);
		LinearLayout item1 = (LinearLayout) convertView.findViewById(R.id.inclue1);
		LinearLayout item2 = (LinearLayout) convertView.findViewById(R.id.inclue2);
		Map<String, String> map = newsList.get(position);
		// The "total" entry must hold an integer string, or parseInt throws NumberFormatException.
		int totalCount=Integer.parseInt(map.get("total"));
		for(int i=0;i<totalCount;i++){
			String imgUrl=map.get("Image_URL_" + i)+".png";
			ImageView iv = (ImageView) item1.getChildAt(i);
			// Images 0 to 2 go into item1 and later ones wrap into item2, so i = 4 uses child 4 %
			// 3 = 1.
			if(i>2){
				iv = (ImageView) item2.getChildAt(i%3);
			}
			main.loadImagesLocal(imgUrl, iv);
			Map<String, String> imgUrlMap= getMap(map.get("Image_Index_" + i), imgUrl);
			iv.setVisibility(View.VISIBLE);
			iv.setTag(imgUrlMap);
			iv.setOnClickListener(btnClick);
		}

		viewCache.put(String.valueOf(position),new SoftReference<View>(convertView));
	
		return convertView;
	}
}
