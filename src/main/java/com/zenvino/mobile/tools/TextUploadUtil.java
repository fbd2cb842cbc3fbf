package com.zenvino.mobile.tools;

import android.content.Context;

import com.zenvino.mobile.common.data.BaseData;

import java.io.File;
import java.util.TreeMap;

/**
 * 文件上传工具(照片或JSON文件)
 */
public class TextUploadUtil {

	/**
	 * 上传文件到服务器
	 * @param file 要上传的文件
	 * @param params 其它参数
	 * @param mContext
	 * @param data 返回结果
	 * @param method 接口名称
	 * @param filetype 1:照片，2:json文件
	 * @return
	 */
	public BaseData uploadFile(File file, TreeMap<String, String> params, Context mContext, BaseData data, String method, int filetype) {
		return HttpHelper.requestToParseFile(mContext, method, params, file, data, filetype);
	}

}
