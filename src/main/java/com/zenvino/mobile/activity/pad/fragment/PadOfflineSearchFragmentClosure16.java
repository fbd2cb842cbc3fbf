/*
 * Checks whether the current POI has tariff data, first language-specific tariffs and then payment
 * entries, and sends a message with arg1 3 to setDataHandler on the first non-empty list.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;

class PadOfflineSearchFragmentClosure16
  implements Runnable
{
  final PadOfflineSearchFragment fragment;

  PadOfflineSearchFragmentClosure16(PadOfflineSearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  public void run()
  {
    //查询底部tariffs tab是否有数据
    fragment.bottomflag3 = true;
    // bottomflag3 stays true during the queries and is reset only when both lists are empty.
    if (fragment.read.getPoiTariffs(fragment.main.poiId, ZenvinoData.getSettingLanguage(this.fragment.main)).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 3;
      fragment.setDataHandler.sendMessage(message);
    }
    else if (fragment.read.getPoiTariffPayment(fragment.main.poiId).size() > 0)
    {
      Message message = new Message();
      message.arg1 = 3;
      fragment.setDataHandler.sendMessage(message);
    }
    else
    {
      fragment.bottomflag3 = false;
    }
  }
}
