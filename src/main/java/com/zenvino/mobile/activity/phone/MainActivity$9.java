/*
 * Handler for the end of map loading: it refreshes the home fragment's map, stops both loading
 * indicators, records isFirst and shows the update alert.
 */
package com.zenvino.mobile.activity.phone;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;

class MainActivity$9 extends Handler
{

  MainActivity$9(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void handleMessage(Message msg)
  {
    MainActivity.homeFragment.changBottmap();
    System.out.println("==================map is load!");
    activity.stopMapLoading();
    // Storing isFirst here sends later launches down the non-first branch of the startup runnable,
    // so the update alert is not offered again on start.
    ZenvinoData.addZenvinoSetting(activity.getApplicationContext(), "isFirst", "isFirst");
    activity.stopLoading();
    AlertDialog.Builder dialog = new AlertDialog.Builder(activity.mContext);
    dialog.setTitle(MainActivity.MC_SYS_alert_title);
    dialog.setMessage(MainActivity.MC_HOME_updata_msg);
    dialog.setNegativeButton(MainActivity.MC_SYS_alert_ok, new MainActivity$9$1(this));
    dialog.show();
  }

  final MainActivity activity;
}
