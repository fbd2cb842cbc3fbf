/*
 * Binds a list of Sport records to ski report rows in a list view, building a fresh row layout and
 * ViewSkiRebortHodler for each position requested. Label texts come from fields of the hosting
 * SkingrecodeActivity, and two asset fonts style the labels and values. Each row's holder is
 * stored in viewList under its sport id, so other code can reach that row's views later through
 * getDataView. Taps on a row's four image buttons, and the one-time expansion of the first row,
 * are sent as Messages to the Handler given to the constructor. Each Message carries an int "type"
 * code and the row position under the key "postion".
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.sky.SkingrecodeActivity;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.view.ViewSkiRebortHodler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkingRebortListViewAdapter extends BaseAdapter {
	/**
	 * Static, so one flag is shared by every adapter instance. Once any adapter has expanded
	 * position 0, later adapters and later getView calls skip both the expansion and its type 4
	 * message.
	 */
	private static boolean isShow = false;
	private List<Sport> list;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Maps String.valueOf(sportId) to the holder most recently built for that sport. A repeated
	 * getView for the same sport overwrites the entry, and no entry is ever removed here.
	 */
	public HashMap<String, ViewSkiRebortHodler> viewList = new HashMap<String, ViewSkiRebortHodler>();
	private SkingrecodeActivity main;
	/**
	 * Receives all click and expansion events as Messages, so it must be non-null before any row
	 * is built or clicked.
	 */
	Handler hander;

	public SkingRebortListViewAdapter(Context context, List<Sport> list, Handler hander) {
		if (list == null) {
			this.list = new ArrayList<Sport>();
		} else {
			this.list = list;
		}
		// The context must be a SkingrecodeActivity, otherwise this cast throws
		// ClassCastException. The label strings used in getView are read from this activity.
		main = (SkingrecodeActivity) context;
		mContext = (Activity) context;
		inflater = ((Activity) context).getLayoutInflater();
		this.hander = hander;
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, and unlike the constructor it
	 * does not replace null with an empty list. The displayed rows change only on the next refresh
	 * of the list view.
	 */
	public void changeData(List<Sport> dataList) {
		list = dataList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null when no row has been built yet for that id. The key must be the sport id as a
	 * decimal string, so sport id 42 is looked up as "42".
	 */
	public ViewSkiRebortHodler getDataView(String userId) {
		if (viewList.containsKey(userId)) {
			return viewList.get(userId);
		} else {
			return null;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not tied to a particular sport when the list is
		// replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// The regular face is used for the value fields and the position counter. The bold face
		// below is used for the item title and the labels.
		Typeface textfont = Typeface.createFromAsset(mContext.getAssets(), "fonts/SolexReg.ttf");
		Typeface texttxt = Typeface.createFromAsset(mContext.getAssets(), "fonts/SolexBol.ttf");

		final Sport sport = list.get(position);
		ViewSkiRebortHodler scrollViewHodler = new ViewSkiRebortHodler();
		// A new row is inflated on every call and the recycled convertView is not reused, so each
		// call also produces a new holder.
		convertView = inflater.inflate(R.layout.item_sky_reboort, arg2, false);
		scrollViewHodler.scrollView = (RelativeLayout) convertView.findViewById(R.id.sky_reboort_data);
		scrollViewHodler.itemText = (TextView) convertView.findViewById(R.id.sky_reboort_item_text);
		scrollViewHodler.susText = (TextView) convertView.findViewById(R.id.sky_reboort_sustain_text);
		scrollViewHodler.susText.setText(main.MC_SPORT_history_line11);
		scrollViewHodler.susVal = (TextView) convertView.findViewById(R.id.sky_reboort_sustain_sec_text);
		scrollViewHodler.maxText = (TextView) convertView.findViewById(R.id.sky_reboort_vdh_text);
		scrollViewHodler.maxText.setText(main.MC_SPORT_history_line12);
		scrollViewHodler.maxVal = (TextView) convertView.findViewById(R.id.sky_reboort_maxVdh_text);
		scrollViewHodler.avgText = (TextView) convertView.findViewById(R.id.sky_reboort_avgVdh_text);
		scrollViewHodler.avgText.setText(main.MC_SPORT_history_line13);
		scrollViewHodler.avgVal = (TextView) convertView.findViewById(R.id.sky_reboort_avgVdh_val_text);
		scrollViewHodler.disText = (TextView) convertView.findViewById(R.id.sky_reboort_distance_text);
		scrollViewHodler.disText.setText(main.MC_SPORT_history_line21);
		scrollViewHodler.disVal = (TextView) convertView.findViewById(R.id.sky_reboort_distance_val_text);
		scrollViewHodler.verText = (TextView) convertView.findViewById(R.id.sky_reboort_verticalDrop_text);
		scrollViewHodler.verText.setText(main.MC_SPORT_history_line22);
		scrollViewHodler.verVal = (TextView) convertView.findViewById(R.id.sky_reboort_verticalDrop_val_text);
		scrollViewHodler.calText = (TextView) convertView.findViewById(R.id.sky_reboort_calories_text);
		scrollViewHodler.calText.setText(main.MC_SPORT_history_line23);
		scrollViewHodler.calVal = (TextView) convertView.findViewById(R.id.sky_reboort_calories_val_text);
		scrollViewHodler.liftText = (TextView) convertView.findViewById(R.id.sky_reboort_lift_text);
		scrollViewHodler.liftText.setText(main.MC_SPORT_history_line31);
		scrollViewHodler.liftVal = (TextView) convertView.findViewById(R.id.sky_reboort_lift_val_text);
		scrollViewHodler.slopText = (TextView) convertView.findViewById(R.id.sky_reboort_slope_text);
		scrollViewHodler.slopText.setText(main.MC_SPORT_history_line32);
		scrollViewHodler.slopVal = (TextView) convertView.findViewById(R.id.sky_reboort_slope_val_text);
		scrollViewHodler.restText = (TextView) convertView.findViewById(R.id.sky_reboort_rest_text);
		scrollViewHodler.restText.setText(main.MC_SPORT_history_line33);
		scrollViewHodler.restVal = (TextView) convertView.findViewById(R.id.sky_reboort_rest_val_text);
		scrollViewHodler.jumpText = (TextView) convertView.findViewById(R.id.sky_reboort_jump_text);
		scrollViewHodler.jumpText.setText(main.MC_SPORT_history_line41);
		scrollViewHodler.jumpVal = (TextView) convertView.findViewById(R.id.sky_reboort_jump_val_text);
		scrollViewHodler.airText = (TextView) convertView.findViewById(R.id.sky_reboort_airTime_text);
		scrollViewHodler.airText.setText(main.MC_SPORT_history_line42);
		scrollViewHodler.airVal = (TextView) convertView.findViewById(R.id.sky_reboort_airTime_val_text);
		scrollViewHodler.duhText = (TextView) convertView.findViewById(R.id.sky_reboort_airDuration_text);
		scrollViewHodler.duhText.setText(main.MC_SPORT_history_line43);
		scrollViewHodler.duhVal = (TextView) convertView.findViewById(R.id.sky_reboort_airDuration_val_text);
		scrollViewHodler.posText = (TextView) convertView.findViewById(R.id.sky_reboort_pos_text);
		// Shows the activity's start-count text followed by "/1".
		scrollViewHodler.posText.setText(main.MC_HOME_title_api_count_start + "/1");
		scrollViewHodler.itemText.setTypeface(texttxt);
		scrollViewHodler.susText.setTypeface(texttxt);
		scrollViewHodler.susVal.setTypeface(textfont);
		scrollViewHodler.maxText.setTypeface(texttxt);
		scrollViewHodler.maxVal.setTypeface(textfont);
		scrollViewHodler.avgText.setTypeface(texttxt);
		scrollViewHodler.avgVal.setTypeface(textfont);
		scrollViewHodler.disText.setTypeface(texttxt);
		scrollViewHodler.disVal.setTypeface(textfont);
		scrollViewHodler.verText.setTypeface(texttxt);
		scrollViewHodler.verVal.setTypeface(textfont);
		scrollViewHodler.calText.setTypeface(texttxt);
		scrollViewHodler.calVal.setTypeface(textfont);
		scrollViewHodler.liftText.setTypeface(texttxt);
		scrollViewHodler.liftVal.setTypeface(textfont);
		scrollViewHodler.slopText.setTypeface(texttxt);
		scrollViewHodler.slopVal.setTypeface(textfont);
		scrollViewHodler.restText.setTypeface(texttxt);
		scrollViewHodler.restVal.setTypeface(textfont);
		scrollViewHodler.jumpText.setTypeface(texttxt);
		scrollViewHodler.jumpVal.setTypeface(textfont);
		scrollViewHodler.airText.setTypeface(texttxt);
		scrollViewHodler.airVal.setTypeface(textfont);
		scrollViewHodler.duhText.setTypeface(texttxt);
		scrollViewHodler.duhVal.setTypeface(textfont);
		scrollViewHodler.posText.setTypeface(textfont);
		scrollViewHodler.extImgbtn = (ImageView) convertView.findViewById(R.id.sky_item_reboort_view_img);
		scrollViewHodler.mapBtn = (ImageView) convertView.findViewById(R.id.sky_item_reboort_map_text_btn);
		scrollViewHodler.leftImtBtn = (ImageView) convertView.findViewById(R.id.sky_item_reboort_lift_text_btn);
		scrollViewHodler.rightImgBtn = (ImageView) convertView
				.findViewById(R.id.sky_item_reboort_slope_text_btn);
		// This per-holder flag starts collapsed and is separate from the adapter's static isShow.
		scrollViewHodler.isShow = false;
		// Only the title is filled from the sport here; the value fields keep whatever their
		// layout defines.
		scrollViewHodler.itemText.setText(sport.getCreateTime());
		convertView.setTag(scrollViewHodler);
		// Each button sends a type code together with the captured final position. The codes are 0
		// for this image, 2 for the lift button, 3 for the slope button and 1 for the map button,
		// and the handler tells them apart by the "type" key.
		scrollViewHodler.extImgbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				bundle.putInt("postion", position);
				Message message = new Message();
				message.setData(bundle);
				hander.sendMessage(message);
			}
		});
		scrollViewHodler.leftImtBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putInt("postion", position);
				Message message = new Message();
				message.setData(bundle);
				hander.sendMessage(message);
			}
		});
		scrollViewHodler.rightImgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putInt("postion", position);
				Message message = new Message();
				message.setData(bundle);
				hander.sendMessage(message);
			}
		});

		scrollViewHodler.mapBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putInt("postion", position);
				Message message = new Message();
				message.setData(bundle);
				hander.sendMessage(message);
			}
		});

		// The holder is registered after its listeners are attached, so a holder fetched through
		// getDataView is already fully wired.
		viewList.put(String.valueOf(sport.getSportId()), scrollViewHodler);
		// The first item is expanded only once per process
		if (position == 0) {
			if (isShow == false) {
				isShow = true;
				// The first row's detail area is made visible directly, and a type 4 message
				// reports this expansion to the handler.
				scrollViewHodler.scrollView.setVisibility(View.VISIBLE);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 4);
				bundle.putInt("postion", position);
				Message message = new Message();
				message.setData(bundle);
				hander.sendMessage(message);
			}
		}
		return convertView;
	}
}
