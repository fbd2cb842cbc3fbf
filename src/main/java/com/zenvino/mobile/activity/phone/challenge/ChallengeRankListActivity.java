/*
 * Shows one of three challenge result lists (history, rank or friends) and a sliding popup with
 * the details of a tapped entry. onCreate binds the views, then initLangValue reads the intent
 * extras, sets the title and calls requestServer. requestServer runs the HTTP call on a background
 * thread and posts the outcome as a Bundle to the showMsgHeader handler. The handler picks the
 * JSON array that matches selectIndexRank, and initRace turns each element into a string map kept
 * in dataList, which backs both the adapter and the item-click popup.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.ChallengeRaceListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	挑战荣誉的list界面
 */
public class ChallengeRankListActivity extends BaseActivity{
	private Button topLeftBtn;
	ImageView homeBtn;
	private TextView topText;
	RelativeLayout popLayout;
	public ListView listView;
	TextView ptitle;
	private TextView pttkey; TextView pttVal;
	private TextView pmskey; TextView pmsval;
	private TextView ptdkey; TextView ptdval;
	private TextView prakey; TextView praval;
	private TextView pcokey; TextView pcoval;
	Button closeBtn;
	ImageView userImg;
	List<Map<String, String>> dataList;
	/**
	 * Overwritten from the "selectIndexRank" extra in initLangValue before the request starts, and
	 * read again by the handler to choose which array to show.
	 */
	int selectIndexRank = 1;//1,历史荣誉 2,排名 3,好友荣誉
	/** 按钮监听事件 */
	View.OnClickListener btnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only closeBtn is given this listener; it hides the popup and plays the slide-down
			// hideAction.
			if(v == closeBtn){
				popLayout.setVisibility(View.GONE);
				popLayout.startAnimation(hideAction);
			}
		}
	};
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity and
	 * handleMessage may update views. stopLoading runs first so the indicator ends on success and
	 * on failure alike.
	 */
	Handler showMsgHeader = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopLoading();
			Bundle bundle = msg.getData();
			boolean flag = bundle.getBoolean("flag");
			String error = bundle.getString("message");
			if(flag){
				String str = bundle.getString("json");
				JSONArray array = null;
				try {
					JSONObject obj = new JSONObject(str);
					// historyList is read for every mode; for modes 2 and 3 it is then replaced by
					// the matching array.
					array = obj.getJSONArray("historyList");
					if(selectIndexRank == 2){
						array = obj.getJSONArray("rankList");
					}else if(selectIndexRank == 3){
						array = obj.getJSONArray("friendList");
					}
					initRace(array,listView,selectIndexRank);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else{
				sendAlertMessage(error);
			}
		}
	};
	/**
	 * Converts a count of seconds to mm:ss, or h:mm:ss when at least one hour; for example, "3725"
	 * gives temMin 62, sec 5, min 2 and hour 1, so "1:02:05". Non-numeric input returns "00:00",
	 * and hours are not zero-padded.
	 */
	final String getTime(String timeStr){
		String times = "00:00";
		if(Tools.isNum(timeStr)){
			int totalSec = Integer.parseInt(timeStr);
			long temMin = totalSec/60;
			long sec = totalSec%60;
			long min = temMin%60;
			long hour = temMin/60;
			
			// Prefixing "00" and keeping the last two characters pads to two digits: sec 5 becomes
			// "005" and then "05".
			String ss = ("00"+sec).substring(("00"+sec).length()-2);
			String sm = ("00"+min).substring(("00"+min).length()-2);
			times = (hour > 0 ? hour+":" : "")+sm+":"+ss;
		}
		return times;
	}
	/**
	 * Rebuilds dataList from scratch. Each map gets its row index under "pos", a nickName that
	 * falls back to userName when Tools.isNull reports it empty, and every other key as a string.
	 * The parameters shadow the fields of the same names.
	 */
	final void initRace(JSONArray jarray , ListView listView , int selectIndexRank) throws JSONException{
		dataList = new ArrayList<Map<String, String>>();
		String nickName = "nickName";
		for(int i=0;i<jarray.length();i++){
			JSONObject job = jarray.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("pos", String.valueOf(i));
				if(Tools.isNull(job.getString(nickName))){
					map.put(nickName, job.getString("userName"));
				}else{
					map.put(nickName, job.getString(nickName));
				}
			Iterator it =  job.keys();
			while(it.hasNext()){
				String key = String.valueOf(it.next());
				// The nickName key is skipped so the fallback value set above is not overwritten
				// by the raw one.
				if(key.equals(nickName)){
				}else if(key.equals(nickName)){
				}else if(key.equals(nickName)){
				}else{
					map.put(key, job.getString(key));
				}
			}
			dataList.add(map);
		}
		// A new adapter is built on each load, so the list always reflects the latest dataList.
		ChallengeRaceListViewAdapter adapter = new ChallengeRaceListViewAdapter(this, dataList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position indexes dataList directly, since the adapter was built from
			// that same list in initRace.
			Map<String, String> map = dataList.get(position);
			
			// Keeps one decimal place and at least one integer digit, so 12.36 is shown as "12.4".
			DecimalFormat df = new DecimalFormat("######0.0");
			ptitle.setText(map.get("nickName"));
			pttVal.setText(getTime(map.get("skiingTime")));
			// maxSpeed and skuiingDistance must be numeric strings; a missing key yields null,
			// which parseDouble rejects with an exception.
			double maxspeed = Double.parseDouble(map.get("maxSpeed"));
			pmsval.setText(df.format(maxspeed)+"km/h");
			
			double distance = Double.parseDouble(map.get("skuiingDistance"));
			ptdval.setText(df.format(distance)+"km");
			praval.setText(map.get("rankNumber"));
			pcoval.setText(map.get("addTime"));
			// The image loads only for a non-empty URL; otherwise userImg keeps whatever picture
			// it showed before.
			if(!Tools.isNull(map.get("imageURL"))){
				loadImageSys(map.get("imageURL"),userImg);
			}
			popLayout.setVisibility(View.VISIBLE);
			popLayout.startAnimation(showAction);
		}
	};
	
	/**
	 * 按钮监听事件
	 * */
	View.OnClickListener gotoHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The home button also calls delNotBottomActivity on the shared manager; both buttons
			// then finish this activity with the right_in/left_out transition.
			if(v == homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			ChallengeRankListActivity.this.finish();
			ChallengeRankListActivity.this.overridePendingTransition(R.anim.right_in,R.anim.left_out);
		}
	};
	//组件初始化
	private void initComponse(){
		topLeftBtn = (Button) this.findViewById(R.id.topLeftBtn);
		topLeftBtn.setOnClickListener(gotoHome);
		
		homeBtn = (ImageView) this.findViewById(R.id.homeBtn);
		topText = (TextView) this.findViewById(R.id.topTitle);//预留title的显示
		homeBtn.setOnClickListener(gotoHome);
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(itemClick);
		
		ptitle = (TextView) this.findViewById(R.id.ptitle);
		pttkey = (TextView) this.findViewById(R.id.pttkey);
		pttVal = (TextView) this.findViewById(R.id.pttval);
		pmskey = (TextView) this.findViewById(R.id.pmskey);
		pmsval = (TextView) this.findViewById(R.id.pmsval);
		ptdkey = (TextView) this.findViewById(R.id.ptdkey);
		ptdval = (TextView) this.findViewById(R.id.ptdval);
		prakey = (TextView) this.findViewById(R.id.prakey);
		praval = (TextView) this.findViewById(R.id.praval);
		pcokey = (TextView) this.findViewById(R.id.pcokey);
		pcoval = (TextView) this.findViewById(R.id.pcoval);
		
		closeBtn = (Button) this.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(btnClick);
		userImg = (ImageView) this.findViewById(R.id.userImg);
		
		popLayout = (RelativeLayout) this.findViewById(R.id.popLayout);
		
	}
	
	//初始化国际化内容
	private void initLangValue(){
		ptitle.setTypeface(solexBolType);
		pcoval.setTypeface(solexBolType);
		
		pttkey.setTypeface(solexRelType);
		pttVal.setTypeface(solexRelType);
		pmskey.setTypeface(solexRelType);
		pmsval.setTypeface(solexRelType);
		ptdkey.setTypeface(solexRelType);
		ptdval.setTypeface(solexRelType);
		prakey.setTypeface(solexRelType);
		praval.setTypeface(solexRelType);
		pcokey.setTypeface(solexRelType);
		
		pttkey.setText("Total time:");
		pmskey.setText("Max speed:");
		ptdkey.setText("Total distance:");
		prakey.setText("Rank:");
		pcokey.setText("Create time:");
		
		closeBtn.setTypeface(solexBolType);
		closeBtn.setText(MC_SYS_btn_close);
		
		topText.setTypeface(solexBolType);
		// The extras must contain "data", a JSON string holding challengeId, and "selectIndexRank"
		// as a decimal string. Without them, this method throws before any request is made.
		Bundle bundle = this.getIntent().getExtras();
		String str = bundle.getString("data");
		selectIndexRank = Integer.parseInt(bundle.getString("selectIndexRank"));
		if(selectIndexRank == 1)topText.setText("History");
		
		if(selectIndexRank == 2)topText.setText("Rank");
		
		if(selectIndexRank == 3)topText.setText("Friends");
		try {
			// The request starts here, so this method must run after initComponse has bound the
			// views that the handler fills.
			requestServer(new JSONObject(str));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交数据并获得返回数据
	 * */
	private void requestServer(final JSONObject json){
		// Paired with stopLoading in showMsgHeader, which runs for every message the thread posts.
		startLoading();
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message message = new Message();
				Bundle bundle = new Bundle();
				// TreeMap keeps the request parameters sorted by key.
				TreeMap<String,String> map = new TreeMap<String,String>();
				map.put("user_id", String.valueOf(ZenvinoData.getUserInfo(getApplicationContext()).get("userId")));
				try {
					// If challengeId is absent, the error is printed and the request is sent
					// without it.
					map.put("challengeId", json.getString("challengeId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only the first page of 50 entries is requested, and no further pages are fetched
				// here.
				map.put("moreRank", "0");
				map.put("pageIndex", "1");
				map.put("pageSize", "50");
				
				//json解析部分
				BaseData baseData = new BaseData();
				//开始请求服务器并且返回值
				baseData = HttpHelper.requestToParse(getApplicationContext(),"getChallengeSkiingRank",map, baseData);
				//判断网络请求状态码:
				if(baseData.HTTP_STATUS==2){//业务请求错误
					bundle.putBoolean("flag", false);
					bundle.putString("message", StringGet.get("error_service_invade"));
					message.setData(bundle);
					showMsgHeader.sendMessage(message);
				}else{
					if(baseData.isSuccess()){//网络请求成功
						bundle.putBoolean("flag", true);
						bundle.putString("message", StringGet.get("error_service_invade"));
						// The response is passed as a string because the Bundle is the only
						// channel to the handler, which parses it again.
						bundle.putString("json", baseData.json.toString());
						message.setData(bundle);
						showMsgHeader.sendMessage(message);
					}else{//逻辑错误
						// When the call is not reported as a success, the flag follows the return
						// code: "0000" gives true, and anything else gives false, so the server
						// message is shown through sendAlertMessage.
						if(!baseData.getReturnCode().equals("0000")){
							bundle.putBoolean("flag", false);
						}else{
							bundle.putBoolean("flag", true);
						}
						bundle.putString("message", baseData.getReturnMessage());
						message.setData(bundle);
						showMsgHeader.sendMessage(message);
					}
				}
			}
		}).start();
	}
	/**
	 * TOP动画
	 * */
	@Override
	protected void initAnimationTop() {
		// Both animations move only vertically by one own height over 400 ms: showAction slides up
		// from below into place, and hideAction slides back down.
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(400);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f);
		hideAction.setDuration(400);
	}
	@Override
	protected void locationSuccessful() {
		
	}
	//主方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Registering with the shared manager lets delNotBottomActivity close this screen later.
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.layout_challenge_race);
		// The order matters: views are bound first, then initLangValue sets the texts and fires
		// the request, then the popup animations are created before any item can be tapped.
		initComponse();
		initLangValue();
		initAnimationTop();
	}

}
