/*
 * Fetches content from the stored kmlUrl on a background thread and hands the resulting string to
 * the activity's setDataHandler as a Message object. The URL is fixed at construction, and any
 * exception is only printed, so the handler then receives nothing.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

	  class ChallengeRunActivityClosure24 implements Runnable{
		  final ChallengeRunActivity outer;

		  ChallengeRunActivityClosure24(ChallengeRunActivity challengerunactivity, String url) {
		      outer = challengerunactivity;
			  kmlUrl = url;
		  }
		  private final String kmlUrl;
		  public void run() {
		      // Without network access the run ends silently and no message is sent.
		      if (Tools.isAccessNetwork(outer.getApplicationContext())) {
		    	  try {
		    		BaseData parseData = new BaseData();
		    		parseData = HttpTools.getMenuXml(kmlUrl, parseData);
		    		String result = parseData.content;
		    		Message setDataMsg = new Message();
		    		setDataMsg.obj = result;
		    		outer.setDataHandler.sendMessage(setDataMsg);
		    	  } catch(Exception e) {
		    		e.printStackTrace();
		    	  }
		      }
		  }
	  }
