package com.zenvino.mobile.common.view.tiger;

/**
 * 轮子滚动的开始和结束
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动结束
	 */
	void onScrollingFinished(WheelView wheel);
}
