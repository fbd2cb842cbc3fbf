/*
 * Adapter for the tablet list of challenges. getView fills recycled rows through a holder stored
 * in the row tag, and colours the row whose position equals index as selected. setMySelection
 * changes index and redraws the list, so the highlight follows the caller's choice.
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
 * 功能说明：平板挑战赛列表（赞助商图标、名称、比赛日期和开放时间、参加人数），选中项高亮
 */
public class PadChallengeListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> newsList;
	private PadMainActivity main;
	/**
	 * Starts at 0, so the first row is highlighted until setMySelection is called.
	 */
	private int index = 0;

	public PadChallengeListViewAdapter(Context context, List<Map<String, String>> newsList) {
		if (newsList == null) {
			this.newsList = new ArrayList<Map<String, String>>();
		} else {
			this.newsList = newsList;
		}
		main = (PadMainActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler h;
		// A recycled row already holds its ViewHodler in the tag, with fonts set when it was first
		// inflated.
		if (convertView != null) {
			h = (ViewHodler) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.pad_challenge_list_item, parent, false);
			h = new ViewHodler();
			h.logoImg = (ImageView) convertView.findViewById(R.id.pad_challenge_item_img);
			h.titleText = (TextView) convertView.findViewById(R.id.pad_challenge_item_title);
			h.timeText = (TextView) convertView.findViewById(R.id.pad_challenge_item_time);
			h.numberText = (TextView) convertView.findViewById(R.id.pad_challenge_item_number);
			h.titleText.setTypeface(main.solexBolType);
			h.timeText.setTypeface(main.solexRelType);
			h.numberText.setTypeface(main.solexRelType);
			convertView.setTag(h);
		}
		Map<String, String> map = newsList.get(position);
		h.titleText.setText(map.get("challengeTitle"));
		// Example: start S and end E give "S - E"; with an opening time O1 to O2 it becomes "S - E
		// O1 - O2".
		String time = map.get("startTime") + " - " + map.get("endTime");
		if (!Tools.isNull(map.get("openingStartTime"))) {
			time = time + "  " + map.get("openingStartTime") + " - " + map.get("openingEndTime");
		}
		h.timeText.setText(time);
		h.numberText.setText(map.get("joinNumber") + "/" + map.get("limitNumber"));
		// Cleared first so a recycled row does not show the previous challenge's logo while the
		// new one loads or when there is none.
		h.logoImg.setImageDrawable(null);
		if (!Tools.isNull(map.get("imageURL"))) {
			main.loadImageSys(map.get("imageURL"), h.logoImg);
		}
		// Both branches set background and title colour, since a recycled row may carry either
		// state.
		if (position == index) {
			convertView.setBackgroundColor(main.getResources().getColor(R.color.select_red_transparent));
			h.titleText.setTextColor(main.getResources().getColor(R.color.TXT_COLOR_SEL));
		} else {
			convertView.setBackgroundColor(main.getResources().getColor(R.color.transparent));
			h.titleText.setTextColor(main.getResources().getColor(R.color.grey_menu2));
		}
		return convertView;
	}

	/**
	 * 设置选中的挑战赛
	 * @param index
	 */
	public void setMySelection(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's views so findViewById runs only when the row is inflated.
	 */
	class ViewHodler {
		ImageView logoImg;
		TextView titleText;
		TextView timeText;
		TextView numberText;
	}
}
