/*
 * Shows each list item as a TextView inflated from the given layout, in the hosting BaseActivity's
 * solexBolType typeface.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvino.mobile.activity.BaseActivity;

public class TagArrayAdapter<String> extends ArrayAdapter<String> {
	private BaseActivity main;
	
	private LayoutInflater inflater;
	private int resourceId = 0;
	
	public TagArrayAdapter(Context context,  int resourceId) {
		super(context, resourceId);
		
		// The context must be a BaseActivity, or these casts throw ClassCastException.
		main = (BaseActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		this.resourceId = resourceId;
	}
	
	/**
	 * 取view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(resourceId, parent, false);
		// The layout's root view must be a TextView for this cast to succeed.
		final TextView textView = (TextView) convertView;    
		
		
		textView.setTypeface(main.solexBolType);
		// String here is the class's type parameter, so toString is needed to get text.
		textView.setText(this.getItem(position).toString());
		return textView;
	}
}
