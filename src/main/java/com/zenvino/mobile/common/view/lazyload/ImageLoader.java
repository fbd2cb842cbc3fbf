/*
 * Keeps the given Context and a public type value that defaults to 0.
 */
package com.zenvino.mobile.common.view.lazyload;

import android.content.Context;

/**
 * 列表图片的延迟加载器
 */
public class ImageLoader {

	/** 图片来源：0 网络地址，1 本地文件 */
	public int type = 0;

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
}
