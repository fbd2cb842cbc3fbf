/*
 * Sends signed POST requests to the server's single /mapi/index endpoint and fills a
 * caller-supplied BaseData with the outcome and the parsed JSON reply. Both request methods build
 * the same signature string from platform, app key, the parameters and a timestamp, then copy
 * device and client headers from a lazily built, process-wide header map. requestToParse sends the
 * parameters as a URL-encoded form body, while requestToParseFile puts them in the query string
 * and sends a file as the multipart body. Both store any device_no the server returns into
 * settings and report status through the HTTP_STATUS codes below.
 */
package com.zenvino.mobile.tools;

import android.content.Context;

import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.Constant;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpHelper {
	/**
	 * Shared by every request; created and filled once by getHeaderMap, so values read at that
	 * time, such as device_no, stay cached until setHeader overwrites them.
	 */
	public static Map<String, String> headerMap;
	
	/**
	 * Outcome codes written into BaseData.HTTP_STATUS: success after a 200 response with parsable
	 * JSON, server error for a non-200 status or a transport exception, parse error when the body
	 * cannot be read or turned into BaseData.
	 */
	public final static int HTTP_STATUS_SUCCESS = 0;
	public final static int HTTP_STATUS_ERROR = 1;
	public final static int HTTP_STATUS_SERVER_ERROR = 2;
	public final static int HTTP_STATUS_PRASE_ERROR = 3;
	
	/**
	 * 取得HTTP的header内容
	 * @return
	 */
	public static Map<String, String> getHeaderMap(Context mContext) {
		// The first call builds and fills the map; later calls return the same instance and ignore
		// their context.
		if (headerMap == null) {
			headerMap = new HashMap<String, String>();
			intHeader(mContext);
		}
		return headerMap;
	}
	
	/**
	 * 初始化header
	 * @param mContext
	 */
	public static void intHeader(Context mContext) {
		// Requires headerMap to be non-null, so it is meant to run through getHeaderMap; calling
		// it again overwrites the entries with fresh values.
		headerMap.put("app_key", Constant.HEADER_VALUE_APPKEY);
		headerMap.put("source_id", Constant.HEADER_VALUE_SOURCEID);
		headerMap.put("ip", Tools.getLocalIpAddress());
		headerMap.put("platform", Constant.HEADER_VALUE_PLATFORM);
		headerMap.put("client_version", Constant.HEADER_VALUE_CLIENTVER);
		headerMap.put("protocol_version", Constant.HEADER_VALUE_PROTOCOL_VERSION);
		headerMap.put("language_code", ZenvinoData.getSettingLanguage(mContext));
		headerMap.put("os_ver", "");  
		headerMap.put("udid", "");
		headerMap.put("mac_address", "");
		headerMap.put("want_type", "");
		headerMap.put("carrier", "");
		headerMap.put("device_no", ZenvinoData.getSetting(mContext, "device_no"));
		headerMap.put("method", "");
	}

	/**
	 * 请求服务器，并解析返回结果，转换成BaseData对象
	 * @param mContext
	 * @param method
	 * @param params
	 * @param data
	 * @return
	 */
	public static BaseData requestToParse(Context mContext, String method, Map<String, String> params, BaseData data) {
		// Initial value; it is replaced once the request either returns a status or throws.
		data.HTTP_STATUS = HttpHelper.HTTP_STATUS_ERROR;
		HttpPost post = null;
		HttpResponse response = null;
		HttpClient client = null;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String target = "";
		
		StringBuilder sb = new StringBuilder();
		// Signed string is platform&appkey&k1=v1&k2=v2 in map iteration order with raw, unencoded
		// values; the form body below adds the pairs in that same order.
		sb.append(Constant.HEADER_VALUE_PLATFORM).append("&").append(Constant.HEADER_VALUE_APPKEY);
		if (params != null) {
			String para = "";
			for (Map.Entry<String, String> entry : params.entrySet()) {
				System.out.println(entry.getKey() + ":" + entry.getValue());
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				
				if (para.length() > 0) {
					para = para + "&";
				}
				para = para + entry.getKey() + "=" + entry.getValue();
			}
			if (para.length() > 0) {
				sb.append("&");
			}
			sb.append(para);
		}
		
		MyLog.i("========challenge:", sb.toString());
	
		String time = Tools.getNowTime();
		// Example: platform P, key K, params {a=1} and time T give P&K&a=1&time=T, whose MD5 is
		// sent as sign alongside time.
		target = sb.append("&time=" + time).toString();
		String sign = Tools.md5(target);
		nvps.add(new BasicNameValuePair("time", time));
		nvps.add(new BasicNameValuePair("sign", sign));
		
		// The endpoint is fixed; the server action is chosen by the method header set below.
		post = new HttpPost(MC_Config.SERVER_HOST + "/mapi/index");
		// 设置http request头
		post.setHeader("app_key", getHeaderMap(mContext).get("app_key"));
		post.setHeader("source_id", getHeaderMap(mContext).get("source_id"));
		post.setHeader("ip", getHeaderMap(mContext).get("ip"));
		post.setHeader("udid", getHeaderMap(mContext).get("udid"));
		post.setHeader("platform", getHeaderMap(mContext).get("platform"));
		post.setHeader("client_version", getHeaderMap(mContext).get("client_version"));
		post.setHeader("protocol_version", getHeaderMap(mContext).get("protocol_version"));
		post.setHeader("device_no", getHeaderMap(mContext).get("device_no"));
		// Read from settings on each call rather than from the cached map, so a language change
		// applies to the next request.
		post.setHeader("language_code", ZenvinoData.getSettingLanguage(mContext));
		post.setHeader("os_ver", getHeaderMap(mContext).get("os_ver"));
		post.setHeader("mac_address", getHeaderMap(mContext).get("mac_address"));
		post.setHeader("want_type", getHeaderMap(mContext).get("want_type"));
		post.setHeader("carrier", getHeaderMap(mContext).get("carrier"));
		post.setHeader("method", method);
		
		// Location headers are filled only when both coordinates are nonzero; a fix with latitude
		// exactly 0 is sent as empty strings, the same as having no location.
		if (BaseActivity.myLocation != null
				&& (BaseActivity.myLocation.getLatitude() != 0)
				&& (BaseActivity.myLocation.getLongitude() != 0)) {
			post.setHeader("longitude", String.valueOf(BaseActivity.myLocation.getLongitude()));
			post.setHeader("latitude", String.valueOf(BaseActivity.myLocation.getLatitude()));
		} else {
			post.setHeader("longitude", "");
			post.setHeader("latitude", "");
		}
		
		client = new DefaultHttpClient();
		// Sets only the connection-establishment timeout, 10000 ms.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SUCCESS;
			} else {
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
				// Aborting releases the connection without reading the error body.
				post.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
		} finally {
			// Any server error returns here, so the parsing below runs only after a 200 response,
			// when response is non-null.
			if (data.HTTP_STATUS == HttpHelper.HTTP_STATUS_SERVER_ERROR) {
				return data;
			}
		}
		if (data.HTTP_STATUS == HttpHelper.HTTP_STATUS_SERVER_ERROR) {
			return data;
		}
		if (data.HTTP_STATUS != HttpHelper.HTTP_STATUS_SERVER_ERROR) {
			// A device_no from the server is saved to settings; the cached header map is not
			// updated here.
			if (response.getFirstHeader("device_no") != null) {
				data.deviceNo = response.getFirstHeader("device_no").getValue();
				ZenvinoData.addZenvinoSetting(mContext, "device_no", data.deviceNo);
			}
			data.responseHeader = response.getAllHeaders();
			
			try {
		        HttpEntity entity = response.getEntity();
		        InputStream is = entity.getContent();
		        StringBuffer strBuffer = new StringBuffer();
		        String line = null;
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		        // readLine strips line breaks, so the body is joined into one string before JSON
		        // parsing; the reader uses the platform default charset.
		        while ((line = reader.readLine()) != null) {
		            strBuffer.append(line);
		        }

		        // A failure to read, parse or init turns the earlier success into the parse error
		        // code; data may then be partly initialised.
		        data.init(new JSONObject(strBuffer.toString()));
		        data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_PRASE_ERROR;
			}
		}
		return data;
	}
	
	/**
	 * 文件上传
	 * @param mContext
	 * @param method
	 * @param params
	 * @param file
	 * @param data
	 * @param filetype  1:照片，2:json文件
	 * @return
	 */
	public static BaseData requestToParseFile(Context mContext, String method, Map<String, String> params, File file, BaseData data, int filetype) {
		// Follows the same signing and header steps as requestToParse, but the parameters travel
		// in the URL and the body carries only the file.
		data.HTTP_STATUS = HttpHelper.HTTP_STATUS_ERROR;
		HttpPost post = null;
		HttpResponse response = null;
		HttpClient client = null;
		String target = "";
		System.out.println("==========================================================================");
		StringBuilder sb = new StringBuilder();
		sb.append(Constant.HEADER_VALUE_PLATFORM).append("&").append(Constant.HEADER_VALUE_APPKEY);
		if (params != null) {
			String para = "";
			for (Map.Entry<String, String> entry : params.entrySet()) {
				System.out.println(entry.getKey() + ":" + entry.getValue());
				
				String value = entry.getValue();
				if (para.length() > 0) {
					para = para + "&";
				}
				para = para + entry.getKey() + "=" + value;
			}
			if (para.length() > 0) {
				sb.append("&");
			}
			sb.append(para);
		}
		System.out.println("==========================================================================");
		String time = Tools.getNowTime();
		sb.append("&time=" + time);
		target = sb.toString();
		System.out.println("target:" + target);
		String sign = Tools.md5(target);
		sb.append("&sign=" + sign);
		System.out.println("sign:" + sign);
		System.out.println("==========================================================================");
		
		// The query repeats the signed values: time and the MD5 of platform&appkey&params&time=T,
		// with params in the same map order.
		String url = MC_Config.SERVER_HOST + "/mapi/index" + "?" + encodeQuery(params, time, sign);
		post = new HttpPost(url);
		// 设置http header////////////////////
		post.setHeader("app_key", getHeaderMap(mContext).get("app_key"));
		post.setHeader("source_id", getHeaderMap(mContext).get("source_id"));
		post.setHeader("ip", getHeaderMap(mContext).get("ip"));
		post.setHeader("udid", getHeaderMap(mContext).get("udid"));
		post.setHeader("platform", getHeaderMap(mContext).get("platform"));
		post.setHeader("client_version", getHeaderMap(mContext).get("client_version"));
		post.setHeader("protocol_version", getHeaderMap(mContext).get("protocol_version"));
		post.setHeader("device_no", getHeaderMap(mContext).get("device_no"));
		// Unlike requestToParse, language comes from the cached map, so it reflects the setting at
		// first initialisation.
		post.setHeader("language_code", getHeaderMap(mContext).get("language_code"));
		post.setHeader("os_ver", getHeaderMap(mContext).get("os_ver"));
		post.setHeader("mac_address", getHeaderMap(mContext).get("mac_address"));
		post.setHeader("want_type", getHeaderMap(mContext).get("want_type"));
		post.setHeader("carrier", getHeaderMap(mContext).get("carrier"));
		post.setHeader("method", method);
		if (BaseActivity.myLocation != null
				&& BaseActivity.myLocation.getLatitude() != 0
				&& BaseActivity.myLocation.getLongitude() != 0) {
			post.setHeader("longitude", String.valueOf(BaseActivity.myLocation.getLongitude()));
			post.setHeader("latitude", String.valueOf(BaseActivity.myLocation.getLatitude()));
		} else {
			post.setHeader("longitude", "");
			post.setHeader("latitude", "");
		}
		// No timeout is configured on this client.
		client = new DefaultHttpClient();
		try {
			MultipartEntity muti = new MultipartEntity();
			// filetype 1 sends the file as image_source with image/jpeg type; every other value
			// sends it as json_source with FileBody's default type.
			if (filetype == 1) {
				muti.addPart("image_source", new FileBody(file, file.getAbsolutePath(), "image/jpeg", "UTF-8"));
			} else {
				muti.addPart("json_source", new FileBody(file, file.getAbsolutePath()));
			}
			post.setEntity(muti);
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SUCCESS;
			} else {
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
				post.abort();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
		}
		// Reached only after execute returned 200, since every exception sets the server error
		// code, so response is non-null here.
		if (data.HTTP_STATUS != HttpHelper.HTTP_STATUS_SERVER_ERROR) {
			if (response.getFirstHeader("device_no") != null) {
				System.out.println(response.getFirstHeader("device_no").getValue());
				data.deviceNo = response.getFirstHeader("device_no").getValue();
				ZenvinoData.addZenvinoSetting(mContext, "device_no", data.deviceNo);
			}
			data.responseHeader = response.getAllHeaders();
			
			try {
				HttpEntity entity = response.getEntity();
		        InputStream is = entity.getContent();
		        StringBuffer strBuffer = new StringBuffer();
		        String line = null;
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		        while ((line = reader.readLine()) != null) {
		            strBuffer.append(line);
		        }
		        System.out.println("==============================response===" + strBuffer.toString());
		        // Same parsing as requestToParse: lines are joined, parsed as JSON, and any
		        // failure yields the parse error code.
		        data.init(new JSONObject(strBuffer.toString()));
		        data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_PRASE_ERROR;
			}
		}
		return data;
	}
	
	/**
	 * Builds platform&appkey& followed by URL-encoded params, time and sign. URLEncodedUtils
	 * writes spaces as +, which are turned into %20; a literal + in a value is already %2B, so
	 * only spaces change. Example: {q=a b} gives P&K&q=a%20b&time=T&sign=S.
	 */
	private static String encodeQuery(Map<String, String> params, String time, String sign) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		nvps.add(new BasicNameValuePair("time", time));
		nvps.add(new BasicNameValuePair("sign", sign));
		// Platform and app key are prepended without encoding.
		return Constant.HEADER_VALUE_PLATFORM + "&" + Constant.HEADER_VALUE_APPKEY + "&" + URLEncodedUtils.format(nvps, HTTP.UTF_8).replace("+", "%20");
	}
	
	public static void setHeader(String key, String value) {
		// An empty key is ignored, but a null key passes the check and is stored under the HashMap
		// null key. headerMap must already exist, which getHeaderMap ensures; only keys the
		// request methods read affect outgoing headers.
		if (!"".equals(key)) {
			headerMap.put(key, value);
		}
	}
}
