/*
 * Shows a list of title strings with one highlighted row: the one whose position equals index.
 * setMySelection stores a new index and calls notifyDataSetChanged. Because getView inflates a
 * fresh row on every call, each row is redrawn with the current selection.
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

import java.util.ArrayList;
import java.util.List;

public class PadProfileViewAdapter extends BaseAdapter{
	private PadMainActivity main;
	private List<String> newsList;
	private LayoutInflater inflater;

	
	public PadProfileViewAdapter(Context context, List<String> newsList){
		if(newsList==null){
			this.newsList = new ArrayList<String>();
		}else {
			this.newsList = newsList;
		}
		this.main=(PadMainActivity)context;
		 inflater=((Activity)context).getLayoutInflater();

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
	/**
	 * Defaults to 0, so the first row starts out selected.
	 */
	private int index = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// The holder only groups the views looked up during this call; it is never attached to the
		// row as a tag.
		PadProfileViewHodler hodler=new PadProfileViewHodler(this);
		String title=newsList.get(position);
		convertView=inflater.inflate(R.layout.pad_profile_item_version, arg2,false);
		hodler.back=(ImageView)convertView.findViewById(R.id.imgBack);
		hodler.select=(ImageView)convertView.findViewById(R.id.imgSelect);
		hodler.titleText=(TextView)convertView.findViewById(R.id.tvTitle);
		hodler.titleText.setTypeface(main.solexBolType);
		// For the selected row the background is hidden and the selection image is shown. Other
		// rows keep the visibility set in the layout.
		if ( position == index) {
			hodler.back.setVisibility(View.INVISIBLE);
			hodler.select.setVisibility(View.VISIBLE);

		}
		hodler.titleText.setText(title);
		return convertView;
	} 
	public void setMySelection(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

}
