/*
 * Public fields caching the views of one ski report item: image buttons, a map button, a position
 * label, a scrolling layout, and a title and value text view for each statistic.
 */
package com.zenvino.mobile.common.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * @description ski_report 部分的view缓冲器
 */
public class ViewSkiRebortHodler {
	public ImageView leftImtBtn;
	public ImageView rightImgBtn;
	public ImageView dataImgBtn;
	public ImageView extImgbtn;
	public ImageView mapBtn;
	public TextView  posText;
	public RelativeLayout scrollView;
	/**
	 * Both flags start false, and the code that uses the holder records here whether the panel is
	 * shown and whether its views were set up.
	 */
	public boolean isShow=false;
	public boolean isInit=false;
	//数据
	public TextView slopVal;
	public TextView susVal;
	public TextView verVal;
	public TextView duhVal;
	public TextView disVal;
	public TextView avgVal;
	public TextView restVal;
	public TextView maxVal;
	public TextView calVal;
	public TextView liftVal;
	public TextView airVal;
	public TextView jumpVal;
	//标题
	public TextView slopText;
	public TextView susText;
	public TextView verText;
	public TextView duhText;
	public TextView disText;
	public TextView avgText;
	public TextView restText;
	public TextView maxText;
	public TextView calText;
	public TextView liftText;
	public TextView airText;
	public TextView jumpText;
	public TextView itemText;
}
