/*
 * Shows the challenge entry screen with two image buttons. The quiz button checks login first:
 * users who are not logged in go to the login screen, and logged-in users go to the quiz list. The
 * challenge button opens the challenge list with no check. onCreate registers the activity with
 * ActivityManagerTool and inflates the layout, then runs initComponse before initLangValue, since
 * the latter swaps drawables on buttons the former looks up. The top-left and home buttons share
 * one listener that closes this screen.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;

/**
 * 挑战功能入口
 */
public class ChallengeMainActivity extends BaseActivity{
	ImageView quizBtn,challengeBtn;
	ImageView homeBtn;
	private Button topLeftBtn;
	private ImageView logoImg;
	/** 按钮监听事件 */
	View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Matches by view identity, so only the two buttons wired in initComponse trigger
			// navigation here.
			if(v == quizBtn){//问答题
				/**
				 * 动作说明：
				 * 	1、判断是否登录开始
				 * 	2、未登录的情况下跳转到登录界面
				 * 	3、已经登录的情况下进入问答题界面
				 * */
				if(!ZenvinoData.isLogin(ChallengeMainActivity.this)){
					Intent intent = new Intent();
					intent.setClass(ChallengeMainActivity.this, LoginActivity.class);
					startActivity(intent);
					ChallengeMainActivity.this.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				}else{//已登录
					Intent intent = new Intent();
					intent.setClass(ChallengeMainActivity.this, RequestionListActivity.class);
					startActivity(intent);
					ChallengeMainActivity.this.overridePendingTransition(R.anim.down_in,R.anim.still_back);
				}
			}else if(v == challengeBtn){//挑战题
				Intent intent = new Intent();
				intent.setClass(ChallengeMainActivity.this, ChallengeListActivity.class);
				startActivity(intent);
				ChallengeMainActivity.this.overridePendingTransition(R.anim.down_in,R.anim.still_back);
			}
		}
	};
	/**
	 * 按钮监听事件
	 * */
	View.OnClickListener gotoHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the home button calls delNotBottomActivity first; the top-left button just
			// finishes this screen.
			if(v == homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			// The transition is set right after finish so it animates this screen's exit.
			ChallengeMainActivity.this.finish();
			ChallengeMainActivity.this.overridePendingTransition(R.anim.right_in,R.anim.left_out);
		}
	};

	/**
	 * 组件初始化
	 * */
	private void initComponse(){
		topLeftBtn = (Button) this.findViewById(R.id.topLeftBtn);
		topLeftBtn.setOnClickListener(gotoHome);
		homeBtn = (ImageView) this.findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(gotoHome);
		logoImg = (ImageView) this.findViewById(R.id.logoImg);
		logoImg.setVisibility(View.VISIBLE);
		
		quizBtn = (ImageView) this.findViewById(R.id.quizBtn);
		challengeBtn = (ImageView) this.findViewById(R.id.challengeBtn);
		quizBtn.setOnClickListener(btnClick);
		challengeBtn.setOnClickListener(btnClick);
	}

	/**
	 * 国际化语言的实现
	 * */
	private void initLangValue(){
		String lang = ZenvinoData.getSettingLanguage(getApplicationContext());
		// Any language other than "fr" or "de" keeps the layout's default drawables; a null
		// language would throw here.
		if(lang.equals("fr")){
			quizBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_quiz_fr));
			challengeBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_challenge_fr));
		}else if(lang.equals("de")){
			quizBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_quiz_de));
			challengeBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_challenge_de));
		}
	}

	/**
	 * Left empty: this screen takes no action on a location result.
	 */
	@Override
	protected void locationSuccessful() {
		
	}
	/**
	 * 主入口
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Registers this screen with the shared manager so stack operations such as
		// delNotBottomActivity can reach it.
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.layout_challenge_main);
		initComponse();
		initLangValue();
		
		stopLoading();
	}

}
