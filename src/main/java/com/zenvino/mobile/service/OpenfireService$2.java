/*
 * Runs on its own thread. When a user is logged in and ClientConServer reports a connection, it
 * stores "Db_" plus the user name as the database name, marks the service started and logs in;
 * while logged in, it then schedules the service's r again on hd.
 */
package com.zenvino.mobile.service;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

class OpenfireService$2
  implements Runnable
{
  final OpenfireService service;

  OpenfireService$2(OpenfireService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    System.out.println("======== zenvino run");
    if (ZenvinoData.isLogin(this.service.getApplicationContext()))
    {
      if (ClientConServer.isConnectedOrNew())
      {
        String userName = ZenvinoData.getUserInfo(this.service.getApplicationContext()).get("userName").toString();
        // If Tools.isNull returns true, the run ends here without rescheduling r.
        if (Tools.isNull(userName))
          return;
        OpenfireService.isStart = true;
        ZenvinoData.addZenvinoSetting(this.service.getApplicationContext(), "currentDataBaseName", "Db_" + userName);
        ClientConServer.login(this.service.getApplicationContext(), userName);
      }
      System.out.println("======== openfire login");
      // reconnect check every ten minutes
      this.service.hd.postDelayed(this.service.r, 600000L);
    }
  }
}
