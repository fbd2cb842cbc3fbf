/*
 * Fills a list of question entries, each a map of strings, with a photo from "imageURL", a level
 * badge from "userAnswerLevel" and the "title" text. Rows are recycled through a holder kept in
 * the view tag, so every call resets the images and colors it touches. setMySelection stores the
 * highlighted position and redraws; the starting value 0 highlights the first row.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：平板问答列表（图片、名称、用户已得的等级），选中项高亮
 */
public class PadRequestionListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> listData;
	private PadMainActivity main;
	private int index = 0;

	public PadRequestionListViewAdapter(Context context, List<Map<String, String>> list) {
		if (list == null) {
			listData = new ArrayList<Map<String, String>>();
		} else {
			listData = list;
		}
		// The context must be a PadMainActivity, for the bold typeface and the image loader.
		main = (PadMainActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			// The typeface is set only here, when the row is first created, since it is the same
			// for every item.
			convertView = inflater.inflate(R.layout.pad_requestion_list_item, parent, false);
			holder = new ViewHodler();
			holder.photoImg = (ImageView) convertView.findViewById(R.id.requestion_item_view_photo);
			holder.raceImg = (ImageView) convertView.findViewById(R.id.requestion_item_view_race);
			holder.title = (TextView) convertView.findViewById(R.id.requestion_item_view_text);
			holder.title.setTypeface(main.solexBolType);
			convertView.setTag(holder);
		}
		Map<String, String> map = listData.get(position);
		// Cleared before loading so a recycled row doesn't keep the previous item's photo while
		// the new one loads or when this item has no URL.
		holder.photoImg.setImageDrawable(null);
		String t = map.get("imageURL");
		if (!Tools.isNull(t)) {
			main.loadImageSys(t, holder.photoImg);
		}
		holder.raceImg.setImageDrawable(null);
		t = map.get("userAnswerLevel");
		if (!Tools.isNull(t)) {
			// The level is matched case-insensitively: "A" and "a" both give the gold badge;
			// letters other than a, b, c, d or s leave the badge empty.
			t = t.toLowerCase();
			if (t.equals("a")) {
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_newicon_gold));
			} else if (t.equals("b")) {
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_newicon_silver));
			} else if (t.equals("c")) {
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_newicon_bronze));
			} else if (t.equals("d")) {
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_newicon_star));
			} else if (t.equals("s")) {
				holder.raceImg.setImageDrawable(main.getResources().getDrawable(R.drawable.challenge_data_share));
			}
		}
		holder.title.setText(map.get("title"));
		// Both branches set background and text color, because a recycled row may still carry the
		// highlight of another position.
		if (position == index) {
			convertView.setBackgroundColor(main.getResources().getColor(R.color.select_red_transparent));
			holder.title.setTextColor(main.getResources().getColor(R.color.TXT_COLOR_SEL));
		} else {
			convertView.setBackgroundColor(main.getResources().getColor(R.color.transparent));
			holder.title.setTextColor(main.getResources().getColor(R.color.grey_menu2));
		}
		return convertView;
	}

	/**
	 * 设置选中的问答
	 * @param index
	 */
	public void setMySelection(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	class ViewHodler {
		ImageView photoImg;
		ImageView raceImg;
		TextView title;
	}
}
