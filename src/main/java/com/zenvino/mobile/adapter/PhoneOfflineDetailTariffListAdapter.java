/*
 * Lists tariff entries by their type name, with one highlighted entry whose index starts at 0 and
 * changes through setMySelection, which redraws the list. Though the class is generic, getView
 * casts every element to PoidTariffs, so the list must hold only that type.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.offline.info.PoidTariffs;

import java.util.ArrayList;
import java.util.List;

/**
 * POI详情 价格标准列表，选中的一项高亮
 */
public class PhoneOfflineDetailTariffListAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;

	private List<T> tariffList;

	private BaseActivity main;

	private int index = 0;

	public PhoneOfflineDetailTariffListAdapter(Context context, List<T> tariffList) {
		if (tariffList == null)
			this.tariffList = new ArrayList<T>();
		else
			this.tariffList = tariffList;
		// The context must be a BaseActivity for its typeface and resources.
		main = (BaseActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return tariffList.size();
	}

	@Override
	public Object getItem(int i) {
		return tariffList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// A passed row is reused, and the title view is looked up again on each call because no
		// holder is kept.
		if (view == null) {
			view = inflater.inflate(R.layout.phone_offline_poidetail_bottom_item_tariff, viewgroup, false);
		}
		TextView title = (TextView) view.findViewById(R.id.item_title_o);
		title.setTypeface(main.solexRelType);
		PoidTariffs tariff = (PoidTariffs) tariffList.get(i);
		title.setText(tariff.getType());
		// Both branches set text and background colors, so a reused row drops the highlight of its
		// earlier position.
		if (i == index) {
			title.setTextColor(main.getResources().getColor(R.color.white));
			view.setBackgroundColor(main.getResources().getColor(R.color.grey_menu2));
		} else {
			title.setTextColor(main.getResources().getColor(R.color.grey_menu2));
			view.setBackgroundColor(main.getResources().getColor(android.R.color.transparent));
		}
		return view;
	}

	/**
	 * 选中一项并刷新
	 */
	public void setMySelection(int index) {
		this.index = index;
		notifyDataSetChanged();
	}
}
