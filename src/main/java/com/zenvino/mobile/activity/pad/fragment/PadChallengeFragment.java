/*
 * Pad challenge home page with two entries, each reachable through its image or its caption: the
 * race detail page and the quiz page, which needs a logged-in user. onCreateView inflates the
 * layout and keeps the PadMainActivity. It wires the four clickable views to one listener and
 * applies fonts, texts and language-specific button images, then hides the activity's loading
 * dialog. Both entries replace this page through main.switchContent.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.challenge.PadChallengeDetailFragment;
import com.zenvino.mobile.activity.pad.fragment.challenge.PadRequestionFragment;
import com.zenvino.mobile.config.ZenvinoData;

/**
 * 平板挑战首页：滑雪挑战（PadChallengeDetailFragment）和问答（PadRequestionFragment，需要登录）两个入口
 */
public class PadChallengeFragment extends Fragment {

	private View parentView;
	PadMainActivity main;
	private TextView fragTitle;
	private TextView raceText;
	private TextView quizText;
	private ImageView challengeBtn;
	private ImageView quizBtn;

	/**
	 * 按钮点击事件
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the race path shows the loading dialog before switching content; the quiz path
			// switches without it.
			if (v == challengeBtn || v == raceText) {
				main.startLoading();
				main.switchContent(PadChallengeFragment.this, new PadChallengeDetailFragment());
			} else if (v == quizBtn || v == quizText) {
				// Without a login the quiz page is not opened; the activity's login flow starts
				// instead.
				if (!ZenvinoData.isLogin(main)) {
					main.gotoLogin();
				} else {
					main.switchContent(PadChallengeFragment.this, new PadRequestionFragment());
				}
			}
		}
	};

	/**
	 * 初始化界面组件
	 */
	private void initComponse() {
		fragTitle = (TextView) parentView.findViewById(R.id.pad_frag_title);
		challengeBtn = (ImageView) parentView.findViewById(R.id.challengeBtn);
		quizBtn = (ImageView) parentView.findViewById(R.id.quizBtn);
		raceText = (TextView) parentView.findViewById(R.id.pad_challenge_main_race_text);
		quizText = (TextView) parentView.findViewById(R.id.pad_challenge_main_quiz_text);
		challengeBtn.setOnClickListener(btnClick);
		quizBtn.setOnClickListener(btnClick);
		raceText.setOnClickListener(btnClick);
		quizText.setOnClickListener(btnClick);
	}

	/**
	 * 设置字体和多语言文字、图片
	 */
	private void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_PAGETITLE_page_title_challenge);
		raceText.setTypeface(main.solexBolType);
		quizText.setTypeface(main.solexBolType);
		raceText.setText(PadMainActivity.MC_CHALLENGE_pad_race_page_title);
		quizText.setText(PadMainActivity.MC_CHALLENGE_pad_question_page_title);
		// Only "fr" and "de" swap in localized button images; any other language keeps the images
		// set in the layout.
		String lang = ZenvinoData.getSettingLanguage(main);
		if (lang.equals("fr")) {
			quizBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_quiz_fr));
			challengeBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_challenge_fr));
		} else if (lang.equals("de")) {
			quizBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_quiz_de));
			challengeBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_challenge_de));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_challenge_main_fragment, container, false);
		// main must be set before initLangValue and before any click, because both use it.
		main = (PadMainActivity) getActivity();
		initComponse();
		initLangValue();
		// Hides the activity's loading dialog, if it is showing, once the page is built.
		main.stopLoading();
		return parentView;
	}
}
