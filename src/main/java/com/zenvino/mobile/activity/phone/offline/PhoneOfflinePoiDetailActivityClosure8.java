/*
 * Checks the POI's tariffs in the app's setting language, then its tariff payment options. If
 * either is non-empty, a message with arg1 set to 3 goes to setDataHandler; otherwise bottomflag3
 * is cleared.
 */
package com.zenvino.mobile.activity.phone.offline;

import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;

/**
 * Checks whether the POI has any tariff data and enables the tariffs tab if so.
 */
class PhoneOfflinePoiDetailActivityClosure8
  implements Runnable
{
  final PhoneOfflinePoiDetailActivity activity;

  PhoneOfflinePoiDetailActivityClosure8(PhoneOfflinePoiDetailActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    if (this.activity.read.getPoiTariffs(this.activity.poiId, ZenvinoData.getSettingLanguage(this.activity.getApplicationContext())).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 3;
      this.activity.setDataHandler.sendMessage(message);
    }
    else if (this.activity.read.getPoiTariffPayment(this.activity.poiId).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 3;
      this.activity.setDataHandler.sendMessage(message);
    }
    else
    {
      this.activity.bottomflag3 = false;
    }
  }
}
