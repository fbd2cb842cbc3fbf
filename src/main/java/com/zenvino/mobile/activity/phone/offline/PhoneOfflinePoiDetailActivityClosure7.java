/*
 * Probes the POI's offline detail records one after another and stops at the first one found. Any
 * hit sends a message with arg1 set to 2 to setDataHandler. If every probe misses, bottomflag2 is
 * cleared and no message is sent.
 */
package com.zenvino.mobile.activity.phone.offline;

import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;

/**
 * Checks whether the POI has any detail data and enables the detail tab if so.
 */
class PhoneOfflinePoiDetailActivityClosure7
  implements Runnable
{
  final PhoneOfflinePoiDetailActivity activity;

  PhoneOfflinePoiDetailActivityClosure7(PhoneOfflinePoiDetailActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // List lookups count as found when they are non-empty, and the getPoiConfonts and
    // getPoiAddCption lookups count when they return non-null. Once one branch matches, none of
    // the later reads run.
    if (this.activity.read.getPoiCapacitie(this.activity.poiId).size() > 0)
    {
      // An arg1 of 2 marks the detail result and tells it apart from the 3 that the tariff check
      // sends.
      Message message = new Message();
      message.arg1 = 2;
      this.activity.setDataHandler.sendMessage(message);
    }
    else if (this.activity.read.getPoiConfonts(this.activity.poiId, "15.03") != null)
    {
      Message message = new Message();
      message.arg1 = 2;
      this.activity.setDataHandler.sendMessage(message);
    }
    else if (this.activity.read.getPoiConfonts(this.activity.poiId, "15.05") != null)
    {
      Message message = new Message();
      message.arg1 = 2;
      this.activity.setDataHandler.sendMessage(message);
    }
    else if (this.activity.read.getPoiConfonts(this.activity.poiId, "15.06") != null)
    {
      Message message = new Message();
      message.arg1 = 2;
      this.activity.setDataHandler.sendMessage(message);
    }
    else if (this.activity.read.getPoiGeoAccess(this.activity.poiId).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 2;
      this.activity.setDataHandler.sendMessage(message);
    }
    else if (this.activity.read.getPoiGeoEnvir(this.activity.poiId).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 2;
      this.activity.setDataHandler.sendMessage(message);
    }
    else if (this.activity.read.getPoiLanguage(this.activity.poiId).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 2;
      this.activity.setDataHandler.sendMessage(message);
    }
    else if (this.activity.read.getPoiAddCption(this.activity.poiId, ZenvinoData.getSettingLanguage(this.activity.getApplicationContext())) != null)
    {
      Message message = new Message();
      message.arg1 = 2;
      this.activity.setDataHandler.sendMessage(message);
    }
    else
    {
      // This branch is reached only when every lookup above has missed.
      this.activity.bottomflag2 = false;
    }
  }
}
