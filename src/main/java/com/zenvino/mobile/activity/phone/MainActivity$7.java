/*
 * Runnable that builds the top menu and then chooses how to load the map from the stored isFirst
 * setting and from whether the map file is in external storage. A map download and map loading
 * start on a worker thread. Other start paths show the update alert.
 */
package com.zenvino.mobile.activity.phone;

import android.app.AlertDialog;
import android.os.Message;

import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.io.File;

class MainActivity$7
  implements Runnable
{

  MainActivity$7(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void run()
  {
    activity.initTopMenu();
    // A missing isFirst setting marks the first launch.
    if(Tools.isNull(ZenvinoData.getSetting(activity.mContext, "isFirst")))
    {
      // First launch: fetch the map if it is missing, otherwise offer the data update.
      String path = activity.getApplication().getExternalFilesDir(null) + File.separator
          + MC_Config.DEFAULT_MAPFILENAME;
      if(!new File(path).exists())
      {
        (new Thread(new MainActivity$7$1(this, path))).start();
        // Screens wider than 480 show the map loading view at once, while narrower ones post to
        // firstSendAlertHand instead.
        if(MainActivity.width > 480)
          activity.startMapLoading();
        else
          activity.firstSendAlertHand.sendMessage(new Message());
      } else
      {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity.mContext);
        dialog.setTitle(MainActivity.MC_SYS_alert_title);
        dialog.setMessage(MainActivity.MC_HOME_updata_msg);
        dialog.setNegativeButton(MainActivity.MC_SYS_alert_ok, new MainActivity$7$2(this));
        dialog.show();
        // Only this branch stores isFirst directly; the download branch leaves it unset here.
        ZenvinoData.addZenvinoSetting(activity.getApplicationContext(), "isFirst", "isFirst");
      }
    } else
    {
      String path = activity.getApplication().getExternalFilesDir(null) + File.separator
          + MC_Config.DEFAULT_MAPFILENAME;
      // On later launches, nothing is loaded when the map file is absent.
      if(activity.getFileIsExist(path))
      {
        (new Thread(new MainActivity$7$3(this, path))).start();
        activity.startMapLoading();
      }
    }
  }

  final MainActivity activity;
}
