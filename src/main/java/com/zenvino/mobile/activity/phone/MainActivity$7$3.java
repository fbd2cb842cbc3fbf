/*
 * Background copy of the map file from SERVER_HOST into path in 1 KB chunks. On failure it closes
 * the stream and deletes the partial file. mapLoadedHand then gets an empty Message on both
 * success and failure, so the handler learns only that the attempt has ended.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.config.MC_Config;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

class MainActivity$7$3
  implements Runnable
{

  MainActivity$7$3(MainActivity$7 mainactivity$7, String s)
  {
    outer = mainactivity$7;
    path = s;
  }

  // Downloads the map file to the given path, then notifies the activity.
  public void run()
  {
    InputStream bis = null;
    try
    {
      URL uri2 = new URL(MC_Config.SERVER_HOST + "/map/Zenvino_New.mbtiles");
      bis = uri2.openStream();
      // This early return is the one path that sends no message to mapLoadedHand.
      if(bis == null)
        return;
      int len = 0;
      byte buffer[] = new byte[1024];
      OutputStream fos = new FileOutputStream(path);
      // Loops until read reports -1, writing exactly len bytes each time.
      for(; (len = bis.read(buffer)) != -1; fos.write(buffer, 0, len));
      fos.close();
      bis.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      if(bis != null)
      {
        try
        {
          bis.close();
        }
        catch(IOException e1)
        {
          e1.printStackTrace();
        }
      }
      // Deletes the incomplete download so a broken file is not left at path.
      new File(path).delete();
    }
    outer.activity.mapLoadedHand.sendMessage(new Message());
  }

  private final String path;
  final MainActivity$7 outer;
}
