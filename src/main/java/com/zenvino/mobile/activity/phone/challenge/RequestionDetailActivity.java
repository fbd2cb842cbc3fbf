/*
 * Runs a quiz that shows one question at a time, records the answer picked for each and submits
 * all of them together. onCreate binds the views and reads the screen width. Then initLangValue
 * parses the "questionList" extra into listData and renders the first question through
 * initAnswerList. The handler given to the answer adapter receives an answerId, appends a
 * "questionId=answerId" pair to quBf and advances answerIndex. It then either renders the next
 * question or calls requestServer, which posts on a worker thread and hands the outcome to
 * showMsgHeader to display a grade image.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.hyphen.SqueezeHyphenator;
import com.bluejamesbond.text.style.TextAlignment;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.PhoneRequestionAnswerListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestionDetailActivity extends BaseActivity {

	private Button topLeftBtn;
	/**
	 * Full overlay shown during submission; its touch listener swallows every touch, so the answer
	 * list beneath cannot be tapped again.
	 */
	View backView;
	public Typeface balpenType ;
	public Typeface viltstiftType ;
	
	/**
	 * Answer rows for the question on screen, rebuilt for each question; each map holds
	 * answerTitle, isCorrect and answerId as strings.
	 */
	private List<Map<String,String>> currentListData;
	ImageView homeBtn;
	private JSONArray questList;
	private TextView titleText;

	private PhoneRequestionAnswerListViewAdapter mAdapter;
	private ListView listView;
	private ImageView answerImg;
	private TextView answerText;

	RelativeLayout showResultLayout;
	ImageView resultBeiImg;

	private RelativeLayout docLayout;
	private View imgLayout;

	/**
	 * One map per question, in server order, holding title, imgUrl, questionId and the raw
	 * answerList JSONArray; answerIndex indexes into it.
	 */
	List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();

	private ImageView logoImg;

	String challengeId;

	/**
	 * Zero-based position of the question on screen; it reaches listData.size() once every
	 * question has an answer.
	 */
	int answerIndex=0;
	/**
	 * Comma-separated "questionId=answerId" pairs, e.g. "7=21,8=30" after two picks; sent as the
	 * questionList parameter.
	 */
	StringBuffer quBf=new StringBuffer();

	/**
	 * Display width in pixels, set in onCreate before initLangValue so initAnswerList can choose a
	 * font size.
	 */
	private int width=0;
	
	
	View.OnClickListener btnClickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			//查看结果
			if(v==showResultLayout){
				showResultLayout.setVisibility(View.GONE);
				backView.setVisibility(View.GONE);
				RequestionListActivity.isSubmitQuestion=true;
				finish();
				overridePendingTransition(R.anim.page_in_from_left, R.anim.page_out_to_right);
			}
		}
	};


	/**
	 * Replaces the question on screen: clears docLayout, adds a justified, hyphenated DocumentView
	 * for the title, loads the image and wraps the answers in a new adapter. getString throws
	 * JSONException if an answer lacks any of the three keys.
	 */
	final void initAnswerList(JSONArray answerList,String _title,String _imgUrl) throws JSONException{

		docLayout.removeAllViews();
		DocumentView quest= initDocmentview(_title,0,getResources().getColor(R.color.text_default_color),balpenType,14);
		// Screens 480 px wide or narrower get solexRelType at size 12 instead of balpen at 14; the
		// view built just above is then dropped.
		if(width<=480){
			quest= initDocmentview(_title,0,getResources().getColor(R.color.text_default_color),solexRelType,12);
		}
		quest.getDocumentLayoutParams().setTextAlignment(TextAlignment.JUSTIFIED);
		quest.getDocumentLayoutParams().setHyphenator(SqueezeHyphenator.getInstance());
		quest.getDocumentLayoutParams().setHyphenated(true);
		docLayout.addView(quest);

		// Clearing first keeps the previous question's image from showing while the new one loads.
		answerImg.setImageDrawable(null);

		//设置问题
		loadImageNoHideSys(_imgUrl,answerImg,imgLayout);

		currentListData=new ArrayList<Map<String,String>>();
		//设置答案列表数据
		for(int i=0;i<answerList.length();i++){
			Map<String,String> _map=new HashMap<String, String>();
			JSONObject tempobj=answerList.getJSONObject(i);
			_map.put("answerTitle", tempobj.getString("answerTitle"));
			_map.put("isCorrect", tempobj.getString("isCorrect"));
			_map.put("answerId", tempobj.getString("answerId"));
			currentListData.add(_map);
		}
		// The adapter gets dealItemSelectHandler, so choosing an answer moves the quiz forward.
		mAdapter=new PhoneRequestionAnswerListViewAdapter(this, currentListData,dealItemSelectHandler);
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged(); 
	}


	/**
	 * 初始化组件
	 */
	private void initComponse(){

		topLeftBtn=(Button) findViewById(R.id.top_login_btn);
		topLeftBtn.setOnClickListener(gotoHome);

		homeBtn=(ImageView ) findViewById(R.id.top_home_icon);
		homeBtn.setOnClickListener(gotoHome);

		logoImg=(ImageView ) findViewById(R.id.top_logo);
		logoImg.setVisibility(View.VISIBLE);

		resultBeiImg=(ImageView ) findViewById(R.id.requestion_fraction);

		answerImg=(ImageView ) findViewById(R.id.requestion_img);

		titleText=(TextView) findViewById(R.id.res);

		answerText=(TextView) findViewById(R.id.requestion_bl_text);

		listView=(ListView) findViewById(R.id.requestion_list);


		showResultLayout=(RelativeLayout ) findViewById(R.id.requestion_submit_layout);
		showResultLayout.setOnClickListener(btnClickListener);

		backView=findViewById(R.id.bg_translate_bottom);	

		imgLayout=findViewById(R.id.imgLayout);	

		docLayout=(RelativeLayout ) findViewById(R.id.docLayout);
		// Returning true consumes each touch on the overlay.
		backView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	/**
	 * Must run after initComponse, since it sets fonts and text on titleText and answerText.
	 */
	private void initLangValue() {
		balpenType=Typeface.createFromAsset (getAssets(),"fonts/balpen.ttf");
		viltstiftType=Typeface.createFromAsset (getAssets(),"fonts/viltstift.ttf");
		titleText.setTypeface(solexBolType);
		answerText.setTypeface(balpenType);
		Bundle bundle=getIntent().getExtras();
		String title=bundle.getString("title"); 
		challengeId=bundle.getString("challengeId");
		titleText.setText(title);
		String questionList=bundle.getString("questionList");

		try {
			questList=new JSONArray(questionList);
			// Every question is stored, but only the first (i == 0) is rendered right away.
			for(int i=0;i<questList.length();i++){
				Map<String,Object> questMap=new HashMap<String, Object>();
				JSONObject jsonObject=questList.getJSONObject(i);
				questMap.put("title",jsonObject.get("questionTitle"));
				questMap.put("imgUrl", jsonObject.get("questionImageURL"));
				questMap.put("questionId", jsonObject.get("questionId"));
				questMap.put("answerList", jsonObject.get("answerList"));
				listData.add(questMap);
				if(i==0){
					JSONArray answerList=jsonObject.getJSONArray("answerList");
					initAnswerList(answerList,questMap.get("title").toString(),questMap.get("imgUrl").toString());
				}
			}
			// Shows progress as position/total, e.g. "1/5" for five questions.
			answerText.setText(new StringBuilder().append(answerIndex+1).append("/").append(listData.size()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Handler dealItemSelectHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			String answerId=bundle.getString("answerId");
			// Read before answerIndex advances, so the pair belongs to the question just answered.
			String questionId=listData.get(answerIndex).get("questionId").toString();
			if(quBf.length()>0){
				quBf.append(",");
			}
			quBf.append(questionId).append("=").append(answerId);
			answerIndex++;
			// With 3 questions, the third pick makes answerIndex 3 and triggers submission instead
			// of rendering.
			if(answerIndex==listData.size()){
				//答案处理完毕
				requestServer();
			}else{
				try {
					Map<String,Object> map=listData.get(answerIndex);
					JSONArray answerList=(JSONArray) map.get("answerList");
					initAnswerList(answerList,map.get("title").toString(),map.get("imgUrl").toString());

					answerText.setText(new StringBuilder().append(answerIndex+1).append("/").append(listData.size()).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

    /**
     * 提交答案
     */ 
     final void requestServer(){
		// The overlay is shown first and stays visible whether or not the network is reachable.
		backView.setVisibility(View.VISIBLE);
		if(!Tools.isAccessNetwork(this)){
			sendAlertMessage(MC_SYS_network_exception_msg);
		}
		else{
			startLoading();
			// The request runs off the UI thread; its result goes back through showMsgHeader as a
			// Message, since views may only change on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg=new Message();
					Bundle bun=new Bundle();
					// TreeMap keeps the parameters sorted by key.
					TreeMap<String, String> params=new TreeMap<String, String>(); 
					params.put("challengeId", challengeId);
					params.put("questionList", quBf.toString());
					params.put("user_id", String.valueOf(ZenvinoData.getUserInfo(getApplicationContext()).get("userId")));
					BaseData bd = new BaseData();
					bd=HttpHelper.requestToParse(getApplicationContext(), "addChallengeQuestion" ,params,bd);
					// HTTP_STATUS 2 is reported as a failure with the error_service_invade text.
					if(bd.HTTP_STATUS==2){
						bun.putBoolean("flag", false);
						bun.putString("message",StringGet.get("error_service_invade"));
						msg.setData(bun);
						showMsgHeader.sendMessage(msg);
					}else{
						if(bd.isSuccess()){
							bun.putBoolean("flag", true);
							bun.putString("message",StringGet.get("error_service_invade"));
							bun.putString("json", bd.json.toString());
							msg.setData(bun);
							showMsgHeader.sendMessage(msg);
						}else{
							// A non-success result still counts as positive when the return code
							// is "0000"; the server's return message is passed along.
							if(bd.getReturnCode().equals("0000")){
								bun.putBoolean("flag", true);
							}else{
								bun.putBoolean("flag", false);
							}
							bun.putString("message",bd.getReturnMessage());
							msg.setData(bun);
							showMsgHeader.sendMessage(msg);
						}
					}
				};	
			}).start();
		}
	}
	
	/**
	 * With flag true, parses "json", reads "level" and shows the matching grade image; a, b and s
	 * also play a sound. With flag false, stops loading and alerts the message.
	 */
	Handler showMsgHeader=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bun = msg.getData();
			boolean flag=bun.getBoolean("flag");
			String message=bun.getString("message");
			if(flag){
				String resultJson=bun.getString("json");
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					// Lowercasing lets "A" and "a" match; a level outside a, b, c, d and s leaves
					// the image unchanged but still shows the result layout.
					String result=jsonObject.getString("level").toLowerCase();
					if(result.equals("a")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.tiaozhan_pingjia_a));
						startVibrato(R.raw.a_b_pass);
					}
					else if(result.equals("b")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.tiaozhan_pingjia_b));
						startVibrato(R.raw.a_b_pass);
					}
					else if(result.equals("c")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.tiaozhan_pingjia_c));
					}else if(result.equals("d")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.tiaozhan_pingjia_d));
					}else if(result.equals("s")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.tiaozhan_pingjia_s));
						startVibrato(R.raw.s_elart);
					}
					showResultLayout.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called after the try block, so the loading indicator ends even when parsing
				// fails.
				stopLoading();
			}else{
				stopLoading();
				sendAlertMessage(message);
			}
		};  
	};  


	/**
	 * 按钮点击事件
	 */
	OnClickListener gotoHome=new OnClickListener() {
		// Both top buttons finish this screen; the home icon first calls delNotBottomActivity.
		public void onClick(android.view.View v) {
			if(v==homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			finish();
			overridePendingTransition(R.anim.page_in_from_left, R.anim.page_out_to_right);
		};
	};

	@Override
	protected void locationSuccessful() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ActivityManagerTool so its activity-stack calls can reach this screen.
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.acticity_requestion_answer);
		initComponse();
		// Width is read after the views are bound and before initLangValue renders the first
		// question, which depends on it.
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		initLangValue();
	}

	/**
	 * Creates a MediaPlayer for the given raw resource and plays it once without looping.
	 */
	public void startVibrato(int i) {    
		MediaPlayer mp = MediaPlayer.create(getApplicationContext(), i);   
		mp.setLooping(false);      
		mp.start();      
	}
}
