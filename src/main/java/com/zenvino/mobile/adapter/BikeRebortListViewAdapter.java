/*
 * Builds one report row per Sport record, inflating item_bike_report on every call and taking
 * label texts from string fields of BikerecodeActivity. Each holder is saved in viewList under its
 * sport id, so the activity can fetch a row's views with getDataView and fill in the values
 * afterwards. Row events reach the handler as Messages whose Bundle carries an int "type" and
 * "postion": type 0 when the expand image is tapped, and type 4 once for the first row. The static
 * isShow flag limits that automatic expansion to the first time row 0 is built after the class
 * loads, across every instance.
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
import com.zenvino.mobile.activity.phone.sky.BikerecodeActivity;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.view.ViewSkiRebortHodler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BikeRebortListViewAdapter extends BaseAdapter{
	private List<Sport> list;  
	 private LayoutInflater inflater=null;  
	    private Context mContext;
	    /**
	     * Static, so once set to true a later adapter also skips auto-expanding its row 0.
	     */
	    private static boolean isShow=false;
	    private BikerecodeActivity main;
	/**
	 * Keyed by String.valueOf(getSportId()); building the same sport again replaces its holder
	 * with the newest views.
	 */
	public HashMap<String,ViewSkiRebortHodler> viewList=new HashMap<String, ViewSkiRebortHodler>();
	Handler hander;
    public BikeRebortListViewAdapter(Context context, List<Sport> list,Handler hander){
    	if(list==null){
    		this.list=new ArrayList<Sport>();
    	}else{
    		this.list=list;
    	}
    	main = (BikerecodeActivity)context;
    	mContext=(Activity)context;
    	inflater=((Activity)context).getLayoutInflater();
    	this.hander=hander;
    }
    public void changeData(List<Sport> list){
    	this.list=list;
    }
	public int getCount() {
		return list.size();
	}
	/**
	 * Returns null when no row for that id has been built yet, so callers must check.
	 */
	public ViewSkiRebortHodler getDataView(String keyid){
		
		if(viewList.containsKey(keyid)){
			return viewList.get(keyid);
		}
		return null;
	}
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView,ViewGroup parent) {
		// Both typefaces are created from assets on each getView call.
		Typeface typeReg=Typeface.createFromAsset(mContext.getAssets(), "fonts/SolexReg.ttf");
		Typeface typeBol=Typeface.createFromAsset(mContext.getAssets(), "fonts/SolexBol.ttf");		
		// The recycled view is dropped, so every row gets its own fresh views and holder for
		// viewList.
		convertView=null;
		final Sport data=list.get(position);
		ViewSkiRebortHodler hodler=new ViewSkiRebortHodler();
		convertView=inflater.inflate(R.layout.item_bike_report, parent,false);
		hodler.scrollView=(RelativeLayout) convertView.findViewById(R.id.scrollView);
		hodler.itemText=(TextView) convertView.findViewById(R.id.itemText);
		
		hodler.maxText=(TextView) convertView.findViewById(R.id.maxText);
		hodler.maxText.setText(main.MC_SPORT_history_line12);
		
		hodler.maxVal=(TextView) convertView.findViewById(R.id.maxVal);
		
		hodler.avgText=(TextView) convertView.findViewById(R.id.avgText);
		hodler.avgText.setText(main.MC_SPORT_history_line13);
		
		hodler.avgVal=(TextView) convertView.findViewById(R.id.avgVal);
		
		
		hodler.disText=(TextView) convertView.findViewById(R.id.disText);
		hodler.disText.setText(main.MC_SPORT_history_line21);
		
		hodler.disVal=(TextView) convertView.findViewById(R.id.disVal);

		
		hodler.verText=(TextView) convertView.findViewById(R.id.verText);
		hodler.verText.setText(main.MC_SPORT_history_line22);
		
		hodler.verVal=(TextView) convertView.findViewById(R.id.verVal);
		
		
		hodler.jumpText=(TextView) convertView.findViewById(R.id.jumpText);
		hodler.jumpText.setText(main.MC_SPORT_history_line41);
		
		hodler.jumpVal=(TextView) convertView.findViewById(R.id.jumpVal);
		
		
		hodler.itemText.setTypeface(typeBol);
		hodler.maxText.setTypeface(typeBol);
		hodler.maxVal.setTypeface(typeReg);
		hodler.avgText.setTypeface(typeBol);
		hodler.avgVal.setTypeface(typeReg);
		hodler.disText.setTypeface(typeBol);
		hodler.disVal.setTypeface(typeReg);
		hodler.verText.setTypeface(typeBol);
		hodler.verVal.setTypeface(typeReg);
		hodler.jumpText.setTypeface(typeBol);
		hodler.jumpVal.setTypeface(typeReg);
		
		hodler.extImgbtn=(ImageView) convertView.findViewById(R.id.extImgbtn);
		// Rows start collapsed; only the first-row branch below makes scrollView visible.
		hodler.isShow=false;
		// The header shows the record's creation time, and the value fields stay empty until the
		// activity fills them.
		hodler.itemText.setText(data.getCreateTime());
		convertView.setTag(hodler);
		
		hodler.extImgbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				
				Bundle b=new Bundle();
				b.putInt("type", 0);
				// The key is spelled "postion" as it stands, and the handler has to read that
				// exact key.
				b.putInt("postion", position);
				Message msg= new Message(); 
				msg.setData(b);
				// The tap changes no visibility here and leaves expanding or collapsing to the
				// handler.
				hander.sendMessage(msg);
				
			}
		});

		viewList.put(String.valueOf(data.getSportId()), hodler);
		// the first row is expanded once and its details requested from the handler
		if(position==0&&!isShow){
			isShow=true;
			// Shown directly, then type 4 asks the handler to load the details for position 0.
			hodler.scrollView.setVisibility(View.VISIBLE);
			Bundle b=new Bundle();
			b.putInt("type", 4);
			b.putInt("postion", position);
			Message msg= new Message(); 
			msg.setData(b);
			hander.sendMessage(msg);
		}
		return convertView;
	}
}
