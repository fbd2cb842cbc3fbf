/*
 * Background task that downloads the station feed for the fragment's type and passes the parsed
 * list to the fragment's data handler. "Park", "Pistes" and "Remon" each request a different feed
 * type, and the parsed result replaces the fragment's list.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.config.MC_Config;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

class PadParkFragment$7
  implements Runnable
{
  final PadParkFragment fragment;

  PadParkFragment$7(PadParkFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    // Without network access nothing is fetched and no message is posted.
    if (Tools.isAccessNetwork(this.fragment.main))
    {
      try
      {
        BaseData data = new BaseData();
        if (this.fragment.type.equals("Park"))
          data = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=demo&Type=parking", data);
        else if (this.fragment.type.equals("Pistes"))
          data = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=demo&Type=piste", data);
        else if (this.fragment.type.equals("Remon"))
          data = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=demo&Type=lift", data);
        String content = data.content;
        this.fragment.list = OnlineXmlUtil.getStationList(content, this.fragment.type);
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
      // Posted even after a failed fetch, so the handler still runs on whatever list holds.
      Message message = new Message();
      this.fragment.setDataHandler.sendMessage(message);
    }
  }
}
