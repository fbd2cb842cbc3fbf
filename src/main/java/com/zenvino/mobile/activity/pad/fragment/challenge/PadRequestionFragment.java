/*
 * Runs a quiz inside the pad activity: it loads the user's challenges from the server, shows one
 * challenge's questions one at a time, and sends the chosen answers back for a grade.
 * requestServer fetches the list on a worker thread and hands the JSON to showMsgHeader, which
 * calls initData and then changeInfo to fill listData, listQData and the first question's answers.
 * Each answer chosen in the grid arrives at dealItemSelectHandler, which appends it to quBf and
 * advances answerIndex. After the last question, requestQuestServer posts quBf, and
 * showQuestMsgHeader shows the returned level. Tapping the result overlay hides it and calls
 * requestServer again, which resets all of this state through initData.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.hyphen.SqueezeHyphenator;
import com.bluejamesbond.text.style.TextAlignment;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.PadRequestionListViewAdapter;
import com.zenvino.mobile.adapter.PhoneRequestionAnswerListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.AsyncImageLoader;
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

/**
 * Lint's leak warning is silenced because three Handlers below are anonymous inner subclasses that
 * keep a reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class PadRequestionFragment extends Fragment {
	
	private View parentView;
	/**
	 * Host activity, set in onCreateView; it supplies fonts, loading and alert dialogs, image
	 * loading and the result views that sit outside this fragment's layout.
	 */
	PadMainActivity main;
	
	private TextView fragTitle;
	private ListView listView;
	PadRequestionListViewAdapter mAdapter;
	
	public Typeface balpenType;
	/**
	 * Created in initLangValue, so initAnswerList must not run before it or the question text gets
	 * a null typeface.
	 */
	public Typeface viltstiftType;
	
	/*
	 * initData
	 */
	List<Map<String,String>> listData;
	private TextView reTitle;
	private TextView totalText;
	TextView startText;
	ImageView requestImg;
	String challengeId;
	
	/*
	 * question
	 */
	View startLayout;
	View infoLayout;
	ImageView resultBeiImg;
	private LinearLayout docLayout;
	private ImageView answerImg;
	TextView posText;
	private GridView listqView;
	private PhoneRequestionAnswerListViewAdapter mQAdapter;
	RelativeLayout showResultLayout;
	
	/**
	 * The parsed questions of the selected challenge; listQData holds the same entries as maps.
	 */
	private JSONArray questList;
	/****************************************************************
	 *********************initComponse***************
	 ****************************************************************/
	private void initComponse(){
		
		/*
		* title
		* container
		*/
		fragTitle = (TextView) parentView.findViewById(R.id.frag_title_view);
		listView = (ListView) parentView.findViewById(R.id.my_myphotos_listview);
		reTitle = (TextView) parentView.findViewById(R.id.base_request_name);
		totalText = (TextView) parentView.findViewById(R.id.base_request_total);
		startText = (TextView) parentView.findViewById(R.id.base_request_start);
		startText.setOnClickListener(btnClickListener);
		requestImg = (ImageView) parentView.findViewById(R.id.base_request_image);
		
		/*
		 * questions
		 */
		startLayout = parentView.findViewById(R.id.base_request_layout);
		infoLayout = parentView.findViewById(R.id.base_info_layout);
		// The result image and result overlay are looked up on the activity, not on parentView, so
		// they must exist in the host activity's layout.
		resultBeiImg = (ImageView) main.findViewById(R.id.rewards_img);
		answerImg = (ImageView) parentView.findViewById(R.id.base_inner_phone_img);
		posText = (TextView) parentView.findViewById(R.id.base_inner_phone_position);
		listqView = (GridView) parentView.findViewById(R.id.my_mydetail_gridview);
		showResultLayout = (RelativeLayout) main.findViewById(R.id.my_request_layout);
		showResultLayout.setOnClickListener(btnClickListener);
		
		docLayout = (LinearLayout) parentView.findViewById(R.id.base_inner_phone_title);
		// The back view's listener returns true, so it consumes every touch event it receives;
		// while it is visible, it stops taps from reaching what lies beneath it.
		backView = main.findViewById(R.id.content_back_view);
		backView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/****************************************************************
	 *********************initData***************
	 ****************************************************************/
	final void initData(JSONObject json) throws JSONException{
		// Rebuilds the challenge list from a getChallengeQuestion response; any missing key throws
		// JSONException, which showMsgHeader catches.
		listData = new ArrayList<Map<String,String>>();
		JSONArray array = json.getJSONArray("challengeList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			JSONArray questions = object.getJSONArray("questionList");
			Map<String,String> map = new HashMap<String, String>();
			map.put("title", object.getString("challengeTitle"));
			map.put("imageURL", object.getString("imageURL"));
			map.put("userAnswerLevel", object.getString("userAnswerLevel"));
			map.put("challengeId", object.getString("challengeId"));
			map.put("questionList", questions.toString());
			listData.add(map);
		}
		mAdapter = new PadRequestionListViewAdapter(main, listData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemClick);
		// Selection and question indexes go back to 0 so they match the first row of the new list.
		poiCurrentIndex = 0;
		questionIndex = 0;
		if (listData.size() > 0)
			changeInfo(0);
	}
	
	/**
	 * Resets the answer buffer, the question maps and answerIndex, so calling it again starts the
	 * challenge over; each question is copied into listQData and only the first one's answers are
	 * drawn.
	 */
	final void changeInfo(int index){
		quBf = new StringBuffer();
		listQData = new ArrayList<Map<String,Object>>();
		answerIndex = 0;
		Map<String,String> map = listData.get(index);
		this.challengeId = map.get("challengeId");
		reTitle.setText(map.get("title"));
		this.imageUrl = map.get("imageURL");
		// The cover image loads 500 ms later through r3, which reads the imageUrl field when it
		// runs, so two quick calls both load the later URL.
		mHandler.postDelayed(r3, 500);
		
		String questionListJson = map.get("questionList");
		try {
			questList = new JSONArray(questionListJson);
			// For a challenge with 5 questions this reads the start label, then "5", then the
			// show_questions string.
			totalText.setText(PadMainActivity.MC_HOME_title_postcard_count_start+" "+questList.length()+" "+StringGet.get("show_questions"));
			for (int i = 0; i < questList.length(); i++) {
				Map<String,Object> qmap = new HashMap<String, Object>();
				JSONObject object = questList.getJSONObject(i);
				qmap.put("title", object.get("questionTitle"));
				qmap.put("imgUrl", object.get("questionImageURL"));
				qmap.put("questionId", object.get("questionId"));
				qmap.put("answerList", object.get("answerList"));
				listQData.add(qmap);
				if(i==0){
					initAnswerList(object.getJSONArray("answerList"), qmap.get("title").toString(), qmap.get("imgUrl").toString());
				}
			}
			// Shows the position counter as 1-based, e.g. "1/5" for the first of five questions.
			posText.setText((answerIndex+1)+"/"+listQData.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/****************************************************************
	 *********************initData***************
	 ****************************************************************/
	
	/****************************************************************
	 *********************initLangValue***************
	 ****************************************************************/
	private void initLangValue(){
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText("Quiz");
		reTitle.setTypeface(main.solexBolType);
		startText.setTypeface(main.solexBolType);
		totalText.setTypeface(main.solexRelType);
		startText.setText(PadMainActivity.MC_SPORT_btn_start);
		
		// Both fonts are loaded from the app's assets folder on every call; balpenType is later
		// passed to the question text in initAnswerList.
		balpenType = Typeface.createFromAsset(main.getAssets(), "fonts/balpen.ttf");
		viltstiftType = Typeface.createFromAsset(main.getAssets(), "fonts/viltstift.ttf");
		posText.setTypeface(balpenType);
	}
	/****************************************************************
	 *********************initLangValue***************
	 ****************************************************************/
	
	/****************************************************************
	 *********************requestData***************
	 ****************************************************************/
	final void requestQuestServer(){
		if (!Tools.isAccessNetwork(main)) {
			main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		}else{
			main.startLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker thread only builds a Bundle and sends it to showQuestMsgHeader,
					// whose handleMessage updates the views on the Handler's own thread.
					Message msg = new Message();
					Bundle data = new Bundle();
					// A TreeMap keeps the parameters in key order: challengeId, questionList,
					// user_id.
					TreeMap<String, String> hashMap = new TreeMap<String, String>();
					hashMap.put("challengeId", challengeId);
					hashMap.put("questionList", quBf.toString());
					hashMap.put("user_id", String.valueOf(ZenvinoData.getUserInfo(main).get("userId")));
					BaseData obMain = new BaseData();
					BaseData ob = HttpHelper.requestToParse(main, "addChallengeQuestion", hashMap, obMain);
					// HTTP_STATUS 2 yields a generic error message; for any other status the flag
					// follows isSuccess, or a return code of "0000" when the call is not a
					// success.
					if(ob.HTTP_STATUS==2){
						data.putBoolean("flag", false);
						data.putString("message", StringGet.get("error_service_invade"));
						msg.setData(data);
						showQuestMsgHeader.sendMessage(msg);
					}else{
						if (ob.isSuccess()) {
							data.putBoolean("flag", true);
							data.putString("message", StringGet.get("error_service_invade"));
							data.putString("json", ob.json.toString());
							msg.setData(data);
							showQuestMsgHeader.sendMessage(msg);
						}else {
							if(!ob.getReturnCode().equals("0000"))
								data.putBoolean("flag", false);
							else
								data.putBoolean("flag", true);
							data.putString("message", ob.getReturnMessage());
							msg.setData(data);
							showQuestMsgHeader.sendMessage(msg);
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Fetches the challenge list for the current user and settings language; onCreateView calls
	 * it, and so does a tap on the result overlay.
	 */
	final void requestServer(){
		if (!Tools.isAccessNetwork(main)) {
			main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		}else{
			main.startLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					Bundle data = new Bundle();
					TreeMap<String, String> hashMap = new TreeMap<String, String>();
					hashMap.put("user_id", String.valueOf(ZenvinoData.getUserInfo(main).get("userId")));
					hashMap.put("language_code", ZenvinoData.getSettingLanguage(main));
					BaseData obMain = new BaseData();
					BaseData ob = HttpHelper.requestToParse(main, "getChallengeQuestion", hashMap, obMain);
					if(ob.HTTP_STATUS==2){
						data.putBoolean("flag", false);
						data.putString("message", StringGet.get("error_service_invade"));
						msg.setData(data);
						showMsgHeader.sendMessage(msg);
					}else{
						if (ob.isSuccess()) {
							data.putBoolean("flag", true);
							data.putString("message", StringGet.get("error_service_invade"));
							data.putString("json", ob.json.toString());
							msg.setData(data);
							showMsgHeader.sendMessage(msg);
						}else {
							if(!ob.getReturnCode().equals("0000"))
								data.putBoolean("flag", false);
							else
								data.putBoolean("flag", true);
							data.putString("message", ob.getReturnMessage());
							msg.setData(data);
							showMsgHeader.sendMessage(msg);
						}
					}
				}
			}).start();
		}
	}
	/****************************************************************
	 *********************requestData***************
	 ****************************************************************/
	
	/****************************************************************
	 *********************Handler***************
	 ****************************************************************/
	Handler showMsgHeader = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			boolean flag = data.getBoolean("flag");
			String message_return = data.getString("message");
			if (flag) {
				String json = data.getString("json");
				JSONObject ob;
				try {
					ob = new JSONObject(json);
					initData(ob);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Loading stops after parsing whether or not the JSON was valid; a parse error is
				// only printed.
				main.stopLoading();
			}else {
				//弹出错误信息
				main.stopLoading();
				main.sendAlertMessage(message_return);
			}
		}
	};
	/****************************************************************
	 *********************Handler***************
	 ****************************************************************/

	int poiCurrentIndex=0;
	/****************************************************************
	 *********************itemClick***************
	 ****************************************************************/
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the selected row again does nothing, so the current answers are kept.
			if (poiCurrentIndex == position)
				return;
			poiCurrentIndex = position;
			Map<String,String> map = listData.get(position);
			mAdapter.setMySelection(position);
			// questionIndex remembers the chosen challenge so the start button opens that one.
			questionIndex = position;
			changeInfo(questionIndex);
		}
	};
	/****************************************************************
	 *********************initAnswerList***************
	 ****************************************************************/
	final void initAnswerList(JSONArray answerList,String questTitle,String imgUrl) throws JSONException{
		// Clears the previous question's text view so only one DocumentView is ever in docLayout.
		docLayout.removeAllViews();
		DocumentView documentView  = initDocmentview(questTitle, 0, getResources().getColor(R.color.more_language_item_text_color),balpenType);
		documentView.getDocumentLayoutParams().setTextAlignment(TextAlignment.JUSTIFIED);
		documentView.getDocumentLayoutParams().setHyphenator(SqueezeHyphenator.getInstance());
		documentView.getDocumentLayoutParams().setHyphenated(true);
		docLayout.addView(documentView);
		if(Tools.isNull(imgUrl)){
			answerImg.setVisibility(View.GONE);
		}else{
			// Clears the previous question's picture before the new image is requested.
			answerImg.setImageDrawable(null);
			main.loadImageSys(imgUrl, answerImg);
			answerImg.setVisibility(View.VISIBLE);
		}
		currentListData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < answerList.length(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject object = answerList.getJSONObject(i);
			map.put("answerTitle", object.getString("answerTitle"));
			map.put("isCorrect", object.getString("isCorrect"));
			map.put("answerId", object.getString("answerId"));
			currentListData.add(map);
		}
		mQAdapter = new PhoneRequestionAnswerListViewAdapter(main, currentListData,dealItemSelectHandler);
		listqView.setAdapter(mQAdapter);
		mQAdapter.notifyDataSetChanged();
	}
	/****************************************************************
	 *********************initAnswerList***************
	 ****************************************************************/
	public DocumentView initDocmentview(CharSequence text,int lines,int color,Typeface type){
		DocumentView documentView = new DocumentView(main, lines);
		documentView.getDocumentLayoutParams().setTextColor(color);
		documentView.getDocumentLayoutParams().setTextTypeface(type);
		// Unit 2 is Android's TypedValue.COMPLEX_UNIT_SP, so the text is 20 scaled pixels.
		documentView.getDocumentLayoutParams().setTextSize(2, 20.0f);
		documentView.getDocumentLayoutParams().setTextAlignment(TextAlignment.JUSTIFIED);
		documentView.getDocumentLayoutParams().setLineHeightMultiplier(1f);
		documentView.getDocumentLayoutParams().setReverse(false);
		documentView.getDocumentLayoutParams().setDebugging(false);
		documentView.setText(text);
		documentView.setFadeInDuration(300);
		documentView.setFadeInAnimationStepDelay(30);
		documentView.setFadeInTween(new DocumentView.ITween() {
			@Override
			public float get(float t, float b, float c, float d) {
				// Cubic ease-in: halfway through, e.g. t=150 of d=300, it returns b + 0.125·c.
				float result = t / d;
				return b + c * result * result * result;
			}
		});
		return documentView;
	}
	/**
	 * Answer rows of the question on screen, with keys answerTitle, isCorrect and answerId.
	 */
	private List<Map<String,String>> currentListData;
	List<Map<String, Object>> listQData = new ArrayList<Map<String, Object>>();
	/**
	 * 0-based index of the question being answered; it equals listQData.size() once all answers
	 * are in.
	 */
	int answerIndex = 0;
	/**
	 * Answers as comma-separated questionId=answerId pairs, built in answer order.
	 */
	StringBuffer quBf = new StringBuffer();
	/****************************************************************
	 *********************dealItemSelectHandler***************
	 ****************************************************************/
	Handler dealItemSelectHandler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			String answerId = msg.getData().getString("answerId");
			String questionId = listQData.get(answerIndex).get("questionId").toString();
			if(quBf.length()>0)
				quBf.append(",");
			// For questions 11 and 12 answered with 5 and 9, the buffer becomes "11=5,12=9".
			quBf.append(questionId+"="+answerId);
			answerIndex++;
			// After the last answer the buffer is sent instead of drawing another question.
			if(answerIndex==listQData.size()){//连接获取结果
				requestQuestServer();
			}else{
				try {
					Map<String, Object> map = listQData.get(answerIndex);
					// The cast holds because changeInfo stored answerList with JSONObject.get,
					// which returns the JSONArray itself.
					JSONArray answerList = (JSONArray) map.get("answerList");
					initAnswerList(answerList, map.get("title").toString(),map.get("imgUrl").toString());
					posText.setText((answerIndex+1)+"/"+listQData.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/****************************************************************
	 *********************dealItemSelectHandler***************
	 ****************************************************************/
	
	/****************************************************************
	 *********************btnClickListener***************
	 ****************************************************************/
	int questionIndex = 0;
	View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closing the result overlay hides it and the touch-blocking back view, then reloads
			// the challenges, which resets all quiz state through initData.
			if(v==showResultLayout){
				showResultLayout.setVisibility(View.GONE);
				backView.setVisibility(View.GONE);
				requestServer();
			}else if(v==startText && listData != null && !listData.isEmpty()){
				changeInfo(questionIndex);
				startLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	/****************************************************************
	 *********************btnClickListener***************
	 ****************************************************************/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Order matters: views must be bound before fonts and texts are set, and both before a
		// response can reach the handlers.
		parentView = inflater.inflate(R.layout.activity_phone_requestion, container,false); 
		main = ((PadMainActivity) getActivity());
		
		initComponse();
		initLangValue();
		requestServer();
		return parentView;
	}
	
	/**
	 * Found on the activity in initComponse; shown with the result and hidden when the overlay is
	 * closed.
	 */
	View backView;
	/**
	 * Shows the grade returned by addChallengeQuestion and switches back from the question panel
	 * to the start panel.
	 */
	Handler showQuestMsgHeader = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			boolean flag = data.getBoolean("flag");
			String message_return = data.getString("message");
			if (flag) {
				String json = data.getString("json");
				JSONObject ob;
				try {
					ob = new JSONObject(json);
					// The level is lower-cased, so "A" and "a" both match; a level not listed
					// leaves the previous image unchanged.
					String result = ob.getString("level").toLowerCase();
					if(result.equals("a")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.mails_aa));
						// Levels s, a and b also play a sound; c and d only change the image.
						startVibrato(R.raw.boardcast_delete);
					}else if(result.equals("b")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.mails_bb));
						startVibrato(R.raw.boardcast_delete);
					}else if(result.equals("c")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.mails_cc));
					}else if(result.equals("d")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.mails_dd));
					}else if(result.equals("s")){
						resultBeiImg.setImageDrawable(getResources().getDrawable(R.drawable.mails_ss));
						startVibrato(R.raw.boardcast_send);
					}
					backView.setVisibility(View.VISIBLE);
					startLayout.setVisibility(View.VISIBLE);
					infoLayout.setVisibility(View.GONE);
					showResultLayout.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				main.stopLoading();
			}else {
				//弹出错误信息
				main.stopLoading();
				main.sendAlertMessage(message_return);
			}
		}
	};
	String imageUrl;
	/**
	 * Percent-encodes square brackets in the challenge image URL, then loads it asynchronously
	 * into the start panel's image.
	 */
	Runnable r3 = new Runnable() {
		@Override
		public void run() {
			imageUrl = imageUrl.replace("[", "%5B");
			imageUrl = imageUrl.replace("]", "%5D");
			if(!Tools.isNull(imageUrl)){
			new AsyncImageLoader(null, main).loadDrawable(imageUrl,new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,String imageUrl,String agr) {
							// A failed load leaves the previous challenge image in place.
							if(imageDrawable!=null){
								try {
									requestImg.setImageDrawable(null);
									requestImg.setImageDrawable(imageDrawable);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});  
			}
		}
	};
	/**
	 * Plain Handler used only to delay r3.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Plays the given raw sound resource once through a new MediaPlayer.
	 */
	public void startVibrato(int resId) {
		MediaPlayer music = MediaPlayer.create(main, resId);
		music.setLooping(false);	
		music.start();
	}
}
