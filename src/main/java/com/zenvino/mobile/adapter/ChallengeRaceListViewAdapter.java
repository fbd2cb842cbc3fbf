/*
 * Lists challenge ranking entries with the usual holder pattern: a row is inflated from
 * item_chat_challenge_race only when no recycled view is given, and its holder is kept as the
 * view's tag. Each call then refills the row from its map with nickname, points, avatar, a medal
 * for the top three and an icon for the level. The context must be a BaseActivity, which supplies
 * the typeface, the image loading and the drawables.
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
import com.zenvino.mobile.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChallengeRaceListViewAdapter extends BaseAdapter{
	
	private List<Map<String,String>> newsList;  
	private LayoutInflater inflater=null;  
	private BaseActivity main;
	public ChallengeRaceListViewAdapter(Context context, List<Map<String,String>> newsList){
		if(newsList==null){
			this.newsList=new ArrayList<Map<String,String>>();
		}else{
			this.newsList=newsList;
		}
		main=(BaseActivity)context;
		inflater=((Activity)context).getLayoutInflater();
	}
	

	public int getCount() {
		return newsList.size();
	}

	public Object getItem(int arg0) {
		return newsList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String,String> map=newsList.get(position);
		ChallengeRaceViewHolder hodler=new ChallengeRaceViewHolder(this);
		// A recycled view's tag is the holder stored by setTag below, and the new holder created
		// above is discarded in that case.
		if(convertView!=null){
			hodler=(ChallengeRaceViewHolder) convertView.getTag();
		}else{
			convertView=inflater.inflate(R.layout.item_chat_challenge_race, parent,false);
			hodler.title=(TextView) convertView.findViewById(R.id.title);
			hodler.point=(TextView) convertView.findViewById(R.id.point);
			hodler.firstImg=(ImageView) convertView.findViewById(R.id.firstImg);
			hodler.lastImg=(ImageView) convertView.findViewById(R.id.lastImg);
			hodler.userImg=(ImageView) convertView.findViewById(R.id.userImg);
			hodler.title.setTypeface(main.solexRelType);
			hodler.point.setTypeface(main.solexRelType);
		}
		
		hodler.title.setText(map.get("nickName"));
		// For example "120" is shown as "120pt.".
		hodler.point.setText(map.get("challengePoint")+"pt.");
		// loadImageSys fills userImg from imageURL on every bind, including for recycled rows.
		main.loadImageSys(map.get("imageURL"), hodler.userImg);
		
		// pos is a zero-based rank held as text, and the map must contain it and "level", or the
		// call below throws a NullPointerException.
		String pos=map.get("pos");
		if(pos.equals("0")){
			hodler.firstImg.setImageDrawable(main.getResources().getDrawable(R.drawable.tribe_chat_challenge_prize_medal_gold));
		}else if(pos.equals("1")){
			hodler.firstImg.setImageDrawable(main.getResources().getDrawable(R.drawable.tribe_chat_challenge_prize_medal_silver));
		}else if(pos.equals("2")){
			hodler.firstImg.setImageDrawable(main.getResources().getDrawable(R.drawable.tribe_chat_challenge_prize_medal_bronze));
		}else{
			// Any rank past third clears the medal, so a recycled row doesn't keep a medal from
			// another entry.
			hodler.firstImg.setImageDrawable(null);
		}
		
		// Lowercasing makes the match case-insensitive, for example "B" gives the surfer icon.
		String level=map.get("level").toLowerCase();
		if(level.equals("a")){
			hodler.lastImg.setImageDrawable(main.getResources().getDrawable(R.drawable.tribe_chat_challenge_skier));
		}else if(level.equals("b")){
			hodler.lastImg.setImageDrawable(main.getResources().getDrawable(R.drawable.tribe_chat_challenge_surfer));
		}else if(level.equals("c")){
			hodler.lastImg.setImageDrawable(main.getResources().getDrawable(R.drawable.tribe_chat_challenge_snowboarder));
		}else if(level.equals("d")){
			hodler.lastImg.setImageDrawable(main.getResources().getDrawable(R.drawable.tribe_chat_challenge_snowskater));
		}else if(level.equals("s")){
			hodler.lastImg.setImageDrawable(main.getResources().getDrawable(R.drawable.tribe_chat_challenge_pro));
		}
		convertView.setTag(hodler);
		return convertView;
	}
}
