/*
 * Downloads the text at kmlUrl on a background thread and passes its content to the fragment's
 * setDataHandler as the message's obj.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

class PadChallengeDetailFragmentClosure12 implements Runnable
{
  final PadChallengeDetailFragment fragment;
  private final String kmlUrl;

  PadChallengeDetailFragmentClosure12(PadChallengeDetailFragment fragment, String kmlUrl)
  {
    this.fragment = fragment;
    this.kmlUrl = kmlUrl;
  }

  public void run()
  {
    // Without network access nothing is sent, so setDataHandler never hears back.
    if (Tools.isAccessNetwork(this.fragment.main))
      try
      {
        BaseData data = new BaseData();
        data = HttpTools.getMenuXml(this.kmlUrl, data);
        String resultStr = data.content;
        Message msg = new Message();
        msg.obj = resultStr;
        this.fragment.setDataHandler.sendMessage(msg);
      }
      catch (Exception e)
      {
        // A failed download is only logged, and no message reaches the handler.
        e.printStackTrace();
      }
  }
}
