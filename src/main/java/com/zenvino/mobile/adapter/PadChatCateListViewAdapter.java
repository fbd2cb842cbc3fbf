/*
 * Adapter for the tablet's side menu of categories. Each row is inflated fresh in getView, with
 * the icon, background and title chosen by whether its position equals index; setMySelection or
 * changed updates index and redraws. getItem returns the row's type rather than its map, for the
 * caller to act on.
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
 * 平板左侧的分类菜单：每行有 title、img_on / img_off (选中与否的图标 id)、type、total (数字角标)
 */
public class PadChatCateListViewAdapter extends BaseAdapter {

	private PadMainActivity main;
	private List<Map<String, String>> cateList;
	private LayoutInflater inflater;
	/** 选中的行 */
	private int index = 0;

	/**
	 * A null list becomes an empty one; the context must be a PadMainActivity, since it is cast to
	 * one.
	 */
	public PadChatCateListViewAdapter(Context context, List<Map<String, String>> cateList) {
		if (cateList == null) {
			this.cateList = new ArrayList<Map<String, String>>();
		} else {
			this.cateList = cateList;
		}
		this.main = (PadMainActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return cateList.size();
	}

	/**
	 * 返回该行的 type
	 */
	@Override
	public Object getItem(int position) {
		return cateList.get(position).get("type");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> data = cateList.get(position);
		// convertView is not reused, so each call builds a new row.
		View view = inflater.inflate(R.layout.pad_chat_cate_list_item, parent, false);
		ImageView back = (ImageView) view.findViewById(R.id.imgBack);
		ImageView select = (ImageView) view.findViewById(R.id.imgSelect);
		ImageView icon = (ImageView) view.findViewById(R.id.imgIcon);
		TextView title = (TextView) view.findViewById(R.id.tvTitle);
		TextView total = (TextView) view.findViewById(R.id.tvTotal);
		title.setTypeface(main.solexBolType);
		title.setText(data.get("title"));
		// img_on and img_off hold drawable resource ids as strings; a non-numeric value leaves the
		// icon from the layout.
		String img = position == index ? data.get("img_on") : data.get("img_off");
		if (Tools.isNum(img)) {
			icon.setImageResource(Integer.parseInt(img));
		}
		if (position == index) {
			back.setVisibility(View.INVISIBLE);
			select.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.VISIBLE);
			select.setVisibility(View.INVISIBLE);
		}
		String count = data.get("total");
		// The badge shows only for a non-empty count other than "0".
		if (!Tools.isNull(count) && !"0".equals(count)) {
			total.setTypeface(main.solexRelType);
			total.setText(count);
			total.setVisibility(View.VISIBLE);
		} else {
			total.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 选中某一行
	 */
	public void changed(int index) {
		// Same effect as setMySelection: stores the index and redraws.
		setMySelection(index);
	}

	public void setMySelection(int index) {
		this.index = index;
		notifyDataSetChanged();
	}
}
