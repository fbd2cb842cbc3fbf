/*
 * Public fields that cache a list row's views and its position, so they are looked up once and
 * then reused.
 */
package com.zenvino.mobile.common.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * @description<poi> 区域的view缓冲器
 */
public class ViewPoiHodler {
	public TextView userName;
	public TextView sendTime;
	public TextView message;
	public TextView pushTxt;
	public ImageView headImage;
	public int postion;
	public Button mDeleteBtn;
}
