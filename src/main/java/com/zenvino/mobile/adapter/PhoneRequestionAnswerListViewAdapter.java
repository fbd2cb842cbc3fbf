/*
 * Fills a list of answer choices from maps holding answerTitle, isCorrect and answerId strings;
 * each row has a title and a letter button. The constructor takes the hosting BaseActivity and
 * loads two asset fonts and a layout inflater. getView builds each row once and keeps it in a
 * per-position soft-reference cache, returning the cached row while it is still reachable. Tapping
 * a row colours its background as right or wrong and posts the answer id to the handler given at
 * construction.
 */
package com.zenvino.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneRequestionAnswerListViewAdapter extends BaseAdapter {
	private List<Map<String, String>> listData;
	private LayoutInflater inflater;
	/**
	 * Keyed by position as a string; soft references let the garbage collector drop rows under
	 * memory pressure, after which getView inflates them again.
	 */
	private HashMap<String, SoftReference<View>> viewCache;
	public Typeface viltstiftType;
	public Typeface balpenType;
	BaseActivity main;
	Handler dealItemSelectHandler;

	public PhoneRequestionAnswerListViewAdapter(Context context,
			List<Map<String, String>> list,Handler dealHander) {
		// A null list becomes an empty one, so getCount and getItem never dereference null.
		if (list == null) {
			listData = new ArrayList<Map<String, String>>();
		} else {
			listData = list;
		}
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		main   = (BaseActivity) context;
		balpenType  = Typeface.createFromAsset(main.getAssets(),
                "fonts/balpen.ttf");
		viltstiftType = Typeface.createFromAsset(main.getAssets(),
                "fonts/viltstift.ttf");
		inflater = ((Activity) context).getLayoutInflater();
		viewCache = new HashMap<String, SoftReference<View>>();
		dealItemSelectHandler = dealHander;
	}

	// Maps the answer index to its letter label; anything past 5 is "G"
	private String getZi(int num){
		return num==0?"A":num==1?"B":num==2?"C":num==3?"D":num==4?"E":num==5?"F":"G";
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewPoiHodler holder = new ViewPoiHodler(this);
		// A live cached row is returned without re-binding, and the ListView's convertView is
		// never reused, so a row whose reference was cleared is always freshly inflated.
		if (viewCache.containsKey(String.valueOf(position))) {
			SoftReference<View> reference = viewCache.get(String
					.valueOf(position));
			convertView = reference.get();
			if (convertView != null)
				return convertView;
		}
		final Map<String, String> map = listData.get(position);
		convertView = inflater.inflate(R.layout.item_phone_requestion_answer, parent, false);
		holder.backView = convertView.findViewById(R.id.answers_item_view_back);
		holder.title = (TextView)convertView.findViewById(R.id.answers_item_view_title);
		holder.iconBtn = (Button)convertView.findViewById(R.id.answers_item_view_btn);
		holder.title.setTypeface(balpenType);
		holder.iconBtn.setTypeface(viltstiftType);
		String t = map.get("answerTitle");
		holder.title.setText(t);
		// The button shows the row's letter: position 2 gives "C", and any position from 6 up
		// gives "G".
		t = getZi(position);
		holder.iconBtn.setText(t);
		holder.backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the exact string "1" counts as correct; if the map has no isCorrect entry,
				// t is null and the equals call throws.
				String t = map.get("isCorrect");
				if(t.equals("1")){
					v.setBackgroundDrawable(main.getResources().getDrawable(R.drawable.challenge_popup_right));
				}else{
					v.setBackgroundDrawable(main.getResources().getDrawable(R.drawable.challenge_popup_wrong));
				}
				t= map.get("answerId");
				// The answer id travels in the message's data Bundle under "answerId" with no what
				// code set, so the handler must read the Bundle to learn which answer was picked.
				Message message = new Message();  
				message.getData().putString("answerId", t);  
				dealItemSelectHandler.sendMessage(message); 
			}
		});
		// The row is cached after its listener is attached, so a cached row keeps its click
		// behaviour when it is returned later.
		viewCache.put(String.valueOf(position), new SoftReference(convertView));
		return convertView;
	}

	private static class ViewPoiHodler {
		final PhoneRequestionAnswerListViewAdapter adapter;
		View backView;
		TextView title;
		Button iconBtn;
		ViewPoiHodler(PhoneRequestionAnswerListViewAdapter adapter) {
			this.adapter = adapter;
		}
	}

}
