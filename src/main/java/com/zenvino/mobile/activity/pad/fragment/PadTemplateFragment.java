/*
 * Inflates a template layout as this fragment's view, then sets its title's typeface and text from
 * values held by the hosting pad activity. onCreateView inflates, captures the activity, finds the
 * title view, and only then styles it.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;

@SuppressLint("HandlerLeak")
public class PadTemplateFragment extends Fragment{

	private View parentView;
	private PadMainActivity main;
	private TextView fragTitle;


	

	/**
	 * Needs parentView already inflated.
	 */
	private void initComponse(){
		
		fragTitle = (TextView) parentView.findViewById(R.id.titleText);
		
	}
	
	/**
	 * Needs both fragTitle and main set first.
	 */
	private void initLangValue(){
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_HOME_left_title_home);

	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the returned view to the fragment system.
		parentView = inflater.inflate(R.layout.frag_pad_template, container,false);
		  // The cast throws if the host is another activity type.
		  main = (PadMainActivity) this.getActivity();
		initComponse();
		initLangValue();
		
		return parentView;
	}

}
