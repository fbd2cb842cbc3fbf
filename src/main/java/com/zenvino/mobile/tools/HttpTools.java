/*
 * Both methods send an HTTP request with Apache HttpClient and record the outcome in the caller's
 * BaseData through HTTP_STATUS, which starts at HTTP_STATUS_ERROR and ends as success, server
 * error or parse error. getMenuXml sends a GET with a 3-second connect timeout and stores the
 * headers and the raw body as text in content. getRequestAPI POSTs an empty UTF-8 form with a
 * 23-second timeout, joins the body lines and passes the parsed JSON to data.init. Each call
 * builds its own client, so the only state involved is the BaseData the caller passes in.
 */
package com.zenvino.mobile.tools;

import com.zenvino.mobile.common.data.BaseData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpTools {

	public HttpTools() {
	}

	public static BaseData getMenuXml(String url, BaseData data) {
		data.HTTP_STATUS = HttpHelper.HTTP_STATUS_ERROR;
		System.out.println(url);
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		
		HttpResponse response = null;
		try {
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			response = client.execute(get);
			// Only status 200 counts as success; any other code, such as 404, aborts the request
			// so its body is never read.
			if (response.getStatusLine().getStatusCode() == 200) {
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SUCCESS;
			} else {
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
				get.abort();
			} 
		} catch (Exception e) {
			data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
			return data;
		} 
        // A non-200 reply makes this method return null, while an exception during execute returns
        // data with SERVER_ERROR.
        if (data.HTTP_STATUS != HttpHelper.HTTP_STATUS_SERVER_ERROR) {
			data.responseHeader = response.getAllHeaders();
	        try {
		        HttpEntity entity = response.getEntity();
		        InputStream is = entity.getContent();
		        ByteArrayOutputStream bs = new ByteArrayOutputStream();
		        byte[] data1 = new byte[100];
		        int len = 0;
		        // Copies the body in 100-byte chunks and stops once read returns zero or less.
		        while ((len = is.read(data1, 0, 100)) > 0) {
		            bs.write(data1, 0, len);
		        }
		        byte[] data2 = bs.toByteArray();   //从输出流里去byte[]
		        // ISO-8859-1 maps each byte to exactly one char, so every byte survives whatever
		        // the body's real encoding is.
		        String content = new String(data2, "ISO-8859-1");   //转换为String
		        data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SUCCESS;
		        data.content = content;
		        return data;
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	// The method falls through and returns data with content left unchanged.
	        	data.HTTP_STATUS = HttpHelper.HTTP_STATUS_PRASE_ERROR;
		    }
		}  else {
			return null;
		}
		
		return data;
	}

	@SuppressWarnings("deprecation")
	public static BaseData getRequestAPI(String url, BaseData data) {
		data.HTTP_STATUS = HttpHelper.HTTP_STATUS_ERROR;
		System.out.println(url);
		UrlEncodedFormEntity entity = null;
		HttpResponse response = null;
		// The list stays empty, so the POST body is an empty form.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		try {
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 23000);
			post.setEntity(entity);
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SUCCESS;
			} else {
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
				post.abort();
			}
		} catch (Exception e) {
			e.printStackTrace();
			data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
			return data;
		}
		if (data.HTTP_STATUS != HttpHelper.HTTP_STATUS_SERVER_ERROR) {
			data.responseHeader = response.getAllHeaders();
			try {
		        HttpEntity enty = response.getEntity();
		        InputStream is = enty.getContent();
		        StringBuffer strBuffer = new StringBuffer();
		        String line = null;
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		        // readLine drops line terminators, so the lines are joined with nothing between
		        // them before parsing.
		        while ((line = reader.readLine()) != null) {
		            strBuffer.append(line);
		        }
		        // A body that is not a JSON object throws here, and the status becomes
		        // SERVER_ERROR.
		        data.init(new JSONObject(new String(strBuffer)));
		        System.out.println(strBuffer);
		        data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SUCCESS;
			} catch(Exception e) {
				e.printStackTrace();
				data.HTTP_STATUS = HttpHelper.HTTP_STATUS_SERVER_ERROR;
			}
		}
		return data;
	}
}
