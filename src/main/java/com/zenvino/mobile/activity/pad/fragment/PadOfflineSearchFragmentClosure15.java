/*
 * Checks whether the fragment's current POI has data from any of several detail sources in
 * fragment.read, in a fixed order that stops at the first hit. On a hit it sends a message with
 * arg1 2 to setDataHandler and leaves bottomflag2 true. If no source has data, bottomflag2 is
 * reset to false and no message is sent. Each later source is queried only when all earlier ones
 * are empty.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;

class PadOfflineSearchFragmentClosure15
  implements Runnable
{
  final PadOfflineSearchFragment fragment;

  PadOfflineSearchFragmentClosure15(PadOfflineSearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  public void run()
  {
    //查询底部详情tab是否有数据
    fragment.bottomflag2 = true;
    // bottomflag2 is already true while these queries run and is cleared only in the final else; a
    // list source counts as data when non-empty.
    if (fragment.read.getPoiCapacitie(fragment.main.poiId).size() > 0)
    {
      Message message = new Message();
      // arg1 2 tells setDataHandler which tab the result is for; the tariff runnable uses 3.
      message.arg1 = 2;
      fragment.setDataHandler.sendMessage(message);
    }
    else if (fragment.read.getPoiConfonts(fragment.main.poiId, "15.03") != null)
    {
      // The next three branches call getPoiConfonts with different code strings and count any
      // non-null result as data.
      Message message = new Message();
      message.arg1 = 2;
      fragment.setDataHandler.sendMessage(message);
    }
    else if (fragment.read.getPoiConfonts(fragment.main.poiId, "15.05") != null)
    {
      Message message = new Message();
      message.arg1 = 2;
      fragment.setDataHandler.sendMessage(message);
    }
    else if (fragment.read.getPoiConfonts(fragment.main.poiId, "15.06") != null)
    {
      Message message = new Message();
      message.arg1 = 2;
      fragment.setDataHandler.sendMessage(message);
    }
    else if (fragment.read.getPoiGeoAccess(fragment.main.poiId).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 2;
      fragment.setDataHandler.sendMessage(message);
    }
    else if (fragment.read.getPoiGeoEnvir(fragment.main.poiId).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 2;
      fragment.setDataHandler.sendMessage(message);
    }
    else if (fragment.read.getPoiLanguage(fragment.main.poiId).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 2;
      fragment.setDataHandler.sendMessage(message);
    }
    else if (fragment.read.getPoiAddCption(fragment.main.poiId, ZenvinoData.getSettingLanguage(this.fragment.main)) != null)
    {
      // The caption lookup is the only check here that depends on the language setting read from
      // ZenvinoData.
      Message message = new Message();
      message.arg1 = 2;
      fragment.setDataHandler.sendMessage(message);
    }
    else
    {
      fragment.bottomflag2 = false;
    }
  }
}
