/*
 * Builds the rows of a challenge question list from maps keyed imageURL, userAnswerLevel and
 * title; each row shows a title, an image loaded through the host RequestionListActivity and a
 * level badge. getView first looks in a soft-reference cache keyed by position. On a miss it
 * either inflates a new row or takes over the recycled convertView, first unhooking that view from
 * any other position in the cache. The view holder is stored as the row's tag so a recycled row
 * can find its child views again. The row is then cached under its new position and returned.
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
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.challenge.RequestionListActivity;
import com.zenvino.mobile.tools.Tools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhoneRequestionListViewAdapter extends BaseAdapter {
	private List<Map<String, String>> listData;
	private LayoutInflater inflater;
	private HashMap<String, SoftReference<View>> viewCache;
	private RequestionListActivity main;

	public PhoneRequestionListViewAdapter(Context context,
			List<Map<String, String>> list) {
		if (list == null) {
			listData = new ArrayList<Map<String, String>>();
		} else {
			listData = list;
		}
		// The context must be a RequestionListActivity, because getView uses its solexBolType
		// typeface and its loadImageSys2 loader.
		main = (RequestionListActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		viewCache = new HashMap<String, SoftReference<View>>();

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewPoiHodler holder = new ViewPoiHodler(this);
		// A hit whose referent is still alive is returned without re-binding, so the cached row
		// must still show this position's data.
		if (viewCache.containsKey(String.valueOf(position)))
		{
			SoftReference<View> reference = viewCache.get(String
					.valueOf(position));
			convertView = reference.get();
			if (convertView != null)
				return convertView;
		}

		Map<String, String> map = listData.get(position);
		// A null convertView means no recycled row is offered, so a new one is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_phone_requestion, parent, false);
			holder.deaultImg = (ImageView) convertView.findViewById(R.id.requestion_item_view_back);
			holder.backImg = (ImageView) convertView
					.findViewById(R.id.requestion_item_view_photo);
			holder.raceImg = (ImageView) convertView.findViewById(R.id.requestion_item_view_race);
			holder.title = (TextView) convertView.findViewById(R.id.requestion_item_view_text);
			holder.title.setTypeface(main.solexBolType);
		} else {
			// This tag was set when the row was first bound, and recycling depends on it.
			holder = (ViewPoiHodler) convertView.getTag();
			// The recycled row may still be cached under its old position; dropping those entries
			// stops that position from later returning a row that now shows other data.
			Iterator<SoftReference<View>> it = viewCache.values().iterator();
			while (it.hasNext()) {
				if (it.next().get() == convertView) {
					it.remove();
				}
			}
		}

		String t = map.get("imageURL");

		// The activity's loader receives this row's URL together with both the default and the
		// photo image views.
		main.loadImageSys2(t, holder.deaultImg,
				holder.backImg);
		t= map.get("userAnswerLevel");
		// The level is compared case-insensitively: "A" or "a" gives gold, b silver, c bronze, d
		// star and s the share icon. Any other value, or one Tools.isNull rejects, leaves the
		// badge as it was, which on a recycled row is the previous item's badge.
		if(!Tools.isNull(t)){
			t = t.toLowerCase();
			if(t.equals("a")){
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_newicon_gold));
			}else if(t.equals("b")){
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_newicon_silver));
			}else if(t.equals("c")){
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_newicon_bronze));
			}else if(t.equals("d")){
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_newicon_star));
			}else if(t.equals("s")){
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_data_share));
			}
		}
		t = map.get("title");
		holder.title.setText(t);
		// The holder is tagged after binding so that a later recycle through the branch above can
		// recover it.
		convertView.setTag(holder);

		viewCache.put(String.valueOf(position), new SoftReference(convertView));

		return convertView;
	}

	private static class ViewPoiHodler {
		final PhoneRequestionListViewAdapter adapter;
		View backView;
		ImageView deaultImg;
		ImageView backImg;
		ImageView raceImg;
		TextView title;
		ViewPoiHodler(PhoneRequestionListViewAdapter adapter) {
			this.adapter = adapter;
		}
	}

}
