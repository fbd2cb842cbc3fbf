/*
 * Dialog button handler that opens a mail chooser with a mailto address built from the configured
 * default mail, a fixed subject and a fixed body.
 */
package com.zenvino.mobile.activity.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenvino.mobile.config.MC_Config;

class MainActivity$19
  implements DialogInterface.OnClickListener
{

  MainActivity$19(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // When keybordIsShow is set, this click only clears that flag and composes no mail.
    if (activity.keybordIsShow)
    {
      activity.keybordIsShow = false;
      return;
    }
    try
    {
      // ismailOpen is set before the intent is built, so it stays true even if a later step
      // throws.
      activity.ismailOpen = true;
      String uri1 = "mailto:" + MC_Config.defaultMail;
      String EmailAddress = uri1;
      Uri uri = Uri.parse(EmailAddress);
      Intent it = new Intent("android.intent.action.SENDTO", uri);
      it.putExtra("android.intent.extra.SUBJECT", "Zenvino");
      it.putExtra("android.intent.extra.TEXT", "tourism content");
      activity.startActivity(Intent.createChooser(it, "choose mail tools!"));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  final MainActivity activity;
}
