/*
 * Supplies a list view with news rows built from NewsData items, using one of three row layouts
 * chosen by a type string fixed at construction ("News", "Webcam" or "Action"). Each row it builds
 * is kept in a position-keyed soft-reference cache. A later getView for that position returns the
 * cached row instead of inflating a new one, until changeData clears the cache or memory pressure
 * clears the reference. Fonts and image loading come from the hosting PhoneNewsActivity, so the
 * context must be that activity.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.news.PhoneNewsActivity;
import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.tools.AsyncImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.web.util.HtmlUtils;

public class NewsListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<NewsData> newsList;
	
	private String type;
	
	/**
	 * Keys are list positions written as strings; soft references let the garbage collector drop
	 * rows when memory runs low.
	 */
	private HashMap<String, SoftReference<View>> viewCache;
	
	PhoneNewsActivity main;

	public NewsListViewAdapter(Context context, List<NewsData> userList,String type) {
		if (userList == null)
			this.newsList = new ArrayList<NewsData>();
		else
			this.newsList = userList;
		// The cast means the adapter can only be built from a PhoneNewsActivity; any other context
		// throws ClassCastException here.
		main = (PhoneNewsActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		this.type = type;
		viewCache = new HashMap<String, SoftReference<View>>();
	}

	public void changeData(List<NewsData> userList) {
		this.newsList = userList;
		// Cached rows are keyed only by position, so without this clear a new list would keep
		// showing the old list's rows at the same positions.
		viewCache.clear();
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

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {

		ViewPoiHodler hodler = new ViewPoiHodler();
		// On a cache hit the recycled view passed in is ignored and the cached row is returned,
		// with only the image scale type reapplied; a cleared soft reference falls through and the
		// row is rebuilt.
		if (viewCache.containsKey(String.valueOf(i))) {
			view = viewCache.get(String.valueOf(i)).get();
			if (view != null) {
				hodler.deaultImg = (ImageView) view
						.findViewById(R.id.item_image_news_1);
				hodler.deaultImg.setScaleType(ImageView.ScaleType.FIT_XY);
				return view;
			}
		}

		NewsData data = newsList.get(i);
		if (type.equals("News")) {
			view = inflater.inflate(R.layout.item_r_recentpoi1, viewgroup, false);
		} else if (type.equals("Webcam")){
			view = inflater.inflate(R.layout.item_r_recentpoi3, viewgroup, false);
		} else if (type.equals("Action")) {
			view = inflater.inflate(R.layout.item_r_recentpoi_action, viewgroup, false);
		}

		hodler.deaultImg = (ImageView) view.findViewById(R.id.item_image_news_1);
		hodler.backImg = (ImageView) view.findViewById(R.id.item_imageback_news_1);
		hodler.title = (TextView) view.findViewById(R.id.item_title_news_1);
		hodler.desc = (TextView) view.findViewById(R.id.item_desc_news_1);

		hodler.title.setTypeface(main.solexBolType);
		hodler.desc.setTypeface(main.solexRelType);
		
		// Image choice: News uses the first list image only when the list is non-empty, Webcam
		// always uses the single image, and Action prefers the first list image and falls back to
		// the single image.
		if (type.equals("News")){
			if (data.getImagesList().size()>0){
				String image = data.getImagesList().get(0);
				main.loadImageSys2(image, hodler.deaultImg, hodler.backImg);
			}
		}else if (type.equals("Webcam")){
			String image = data.getImage();
			main.loadImageSys2(image, hodler.deaultImg, hodler.backImg);
		}else if (type.equals("Action")){
			if (data.getImagesList().size()>0){
				String image = data.getImagesList().get(0);
				main.loadImageSys2(image, hodler.deaultImg, hodler.backImg);
			}else{
				String image = data.getImage();
				main.loadImageSys2(image, hodler.deaultImg, hodler.backImg);
			}
		}

		// Both texts are HTML-unescaped and trimmed; the description then goes through
		// Html.fromHtml, so "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and shows as bold "Hi".
		String title = HtmlUtils.htmlUnescape(data.getTitre()).trim();
		String desc = HtmlUtils.htmlUnescape(data.getDescription()).trim();
		hodler.title.setText(title);
		hodler.desc.setText( Html.fromHtml(desc) );

		// Stored under the position, so the next call for i takes the early return above.
		viewCache.put(String.valueOf(i), new SoftReference<View>(view));
		return view;
	}

	/**
	 * A new holder is made on every call and is not attached to the row as a tag; backView is
	 * never assigned in this file.
	 */
	class ViewPoiHodler {
		ImageView deaultImg;
		ImageView backImg;
		TextView title;
		TextView desc;
		View     backView;
	}

	/**
	 * Loads the path through the loader's no-cache method and hands both image views to a callback
	 * that also receives this adapter.
	 */
	public void loadImageSysNoCache(AsyncImageLoader asyncImageLoader,
			String path, ImageView imageDef, ImageView imageBack) {
		NewsListViewAdapterImageCallback callback = new NewsListViewAdapterImageCallback(
				this, imageDef, imageBack);
		asyncImageLoader.loadDrawableNocache(path, callback);
	}


}
