/*
 * Click listener that replaces the activity's current fragment with the shared home fragment
 * through switchContent.
 */
package com.zenvino.mobile.activity.phone;

import android.view.View;

class MainActivity$18
  implements View.OnClickListener
{

  MainActivity$18(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void onClick(View v)
  {
    activity.switchContent(activity.currentFragment, MainActivity.homeFragment);
  }

  final MainActivity activity;
}
