/*
 * Runnable that downloads the content at kmlUrl and passes it to the fragment's setDataHandler as
 * the obj of a Message. Nothing is sent when isAccessNetwork reports no network access.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

class PadChallengeRunFragmentClosure21 implements Runnable {
   final PadChallengeRunFragment fragment;
   private final String kmlUrl;

   PadChallengeRunFragmentClosure21(PadChallengeRunFragment fragment, String kmlUrl) {
      this.fragment = fragment;
      this.kmlUrl = kmlUrl;
   }

   public void run() {
      if(Tools.isAccessNetwork(this.fragment.main)) {
         try {
            BaseData data = new BaseData();
            String content = HttpTools.getMenuXml(this.kmlUrl, data).content;
            Message message = new Message();
            message.obj = content;
            this.fragment.setDataHandler.sendMessage(message);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
