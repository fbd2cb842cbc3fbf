/*
 * Shows achievements two per list row: each row map holds left_* and right_* entries, and each
 * side's icon is decoded from the app's assets and its title is looked up through StringGet. The
 * context must be an AchievementDetailActivity, whose resources and solexRelType typeface are
 * used. Built rows are held in viewCache, keyed by position, and getView returns a cached row
 * while its soft reference is still alive. changeData replaces the list and empties that cache, so
 * rows built from old data are never handed back.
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
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.achievement.AchievementDetailActivity;
import com.zenvino.mobile.tools.StringGet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementListViewAdapter extends BaseAdapter{
	private List<Map<String,String>> newsList;  
	private LayoutInflater inflater=null;  
	private AchievementDetailActivity main;
	// rows built per position, kept while the view is still softly reachable
	private HashMap<String, SoftReference<View>> viewCache;
	public AchievementListViewAdapter(Context context, List<Map<String,String>> newsList){
		if(newsList==null){
			this.newsList=new ArrayList<Map<String,String>>();
		}else{
			this.newsList=newsList;
		}
		// The cast throws ClassCastException for any other context type; main supplies the
		// typeface and the AssetManager.
		main=(AchievementDetailActivity)context;
		inflater=((Activity)context).getLayoutInflater();
		viewCache=new HashMap<String, SoftReference<View>>();
	}
	/**
	 * Returns null when the asset cannot be opened, and the ImageView then shows no bitmap; the
	 * IOException is only printed.
	 */
	private Bitmap getImageFromAssetsFile(String fileName)
	{
	        Bitmap image = null;
	        AssetManager am = main.getResources().getAssets();
	        
	        try
	        {
	        	 InputStream is = am.open(fileName);
	             image = BitmapFactory.decodeStream(is);
	             is.close();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
	        return image;

	 }
	public void changeData(List<Map<String,String>> newsList){
		this.newsList=newsList;
		// Without clearing, a position could return a row still showing the previous list's item.
		viewCache.clear();
	}
	public int getCount() {
		return newsList.size();
	}

	public Object getItem(int arg0) {
		return newsList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	// pos 1 takes the left_* entries of the row, any other value the right_* ones
	public Map<String,String> getMap(Map<String,String> m,int pos,String path){
		Map<String,String> map=new HashMap<String, String>();
		if(pos==1){
			map.put("achieveKey", m.get("left_achieveKey"));
			map.put("addTime", m.get("left_addTime"));
			map.put("isGet", m.get("left_isGet"));
		}else{
			map.put("achieveKey", m.get("right_achieveKey"));
			map.put("addTime", m.get("right_addTime"));
			map.put("isGet", m.get("right_isGet"));
		}
		map.put("path", path);
		return map;
	}
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent){
		View view=null;
		// A cache hit skips inflating and decoding; a reference the collector has cleared falls
		// through, and the rebuilt row replaces the entry.
		if(viewCache.containsKey(String.valueOf(position))){
			SoftReference<View> sr=viewCache.get(String.valueOf(position));
			view=sr.get();
			if(view!=null){
				return view;
			}
		}
		AchievementViewHolder hodler=new AchievementViewHolder(this);
		Map<String,String> map=newsList.get(position);
		view=inflater.inflate(R.layout.item_achievement, parent,false);
		hodler.leftTitle=(TextView) view.findViewById(R.id.leftTitle);
		hodler.rightTitle=(TextView) view.findViewById(R.id.rightTitle);
		hodler.leftImg=(ImageView) view.findViewById(R.id.leftImg);
		hodler.rightImg=(ImageView) view.findViewById(R.id.rightImg);

		hodler.leftTitle.setTypeface(main.solexRelType);
		hodler.rightTitle.setTypeface(main.solexRelType);
		
		Bitmap bitmap =null;
		String str=map.get("left_achieveKey");
		// The folder comes from the left key only and is also used for the right image, for
		// example "explore_3" gives "explore/", and "abc_3" gives "social/". Splitting an empty
		// key still yields one element, so strs.length is at least 1.
		String[] strs=str.split("_");
		String typeStr="";
		if(strs!=null&&strs.length>0){
			String s0=strs[0];
			if(s0.equals("explore")||s0.equals("challenge")){
				typeStr=s0+"/";
			}else{
				typeStr="social/";
			}
		}
		String assPath="offlineimages/archievement/"+typeStr;
		String left_isGet=map.get("left_isGet");
		String leftStr=map.get("left_achieveKey");
		// left_isGet must be present; "0" selects the variant, for example "explore_3" becomes
		// offlineimages/archievement/explore/explore_3_disable.png.
		if(left_isGet.equals("0")){
			leftStr=leftStr+"_disable";
		}
		bitmap=getImageFromAssetsFile(assPath+leftStr+".png");
		hodler.leftImg.setImageBitmap(bitmap);
		// The tag carries achieveKey, addTime, isGet and the chosen asset path for whatever reads
		// this ImageView later.
		hodler.leftImg.setTag(getMap(map,1,assPath+leftStr+".png"));
		String path="achievement_key_"+map.get("left_achieveKey")+"_title";
		hodler.leftTitle.setText(StringGet.get(path));
		// A map without right_achieveKey is a row with a single achievement, and the right image
		// and title are not filled.
		if(map.containsKey("right_achieveKey")){
			String right_isGet=map.get("right_isGet");
			String rightStr=map.get("right_achieveKey");
			if(right_isGet.equals("0")){
				rightStr=rightStr+"_disable";
			}
			bitmap=getImageFromAssetsFile(assPath+rightStr+".png");
			hodler.rightImg.setImageBitmap(bitmap);
			hodler.rightImg.setTag(getMap(map,2,assPath+rightStr+".png"));
			path="achievement_key_"+map.get("right_achieveKey")+"_title";
			hodler.rightTitle.setText(StringGet.get(path));
		}else{
			hodler.rightImg.setVisibility(View.VISIBLE);
			hodler.rightTitle.setVisibility(View.VISIBLE);
		}
		
		// Stored last, so only fully built rows enter the cache.
		viewCache.put(String.valueOf(position), new SoftReference<View>(view));
		return view;
	}
}
