package com.zenvino.mobile.activity.phone.offline;

import android.view.View;

import com.zenvino.mobile.activity.phone.offline.fragment.BottomDetailFragment;
import com.zenvino.mobile.activity.phone.offline.fragment.BottomTariffsFragment;

/**
 * Switches between the info, detail and tariffs tabs at the bottom of the screen.
 */
class PhoneOfflinePoiDetailActivityClosure3
  implements View.OnClickListener
{
  final PhoneOfflinePoiDetailActivity activity;

  PhoneOfflinePoiDetailActivityClosure3(PhoneOfflinePoiDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if ((view == this.activity.bottomInfoImg) && (this.activity.tabIndex != 1))
    {
      this.activity.boDetailLayout.setVisibility(8);
      this.activity.boTariffsLayout.setVisibility(8);
      this.activity.tabIndex = 1;
      this.activity.bottomInfoImg.setImageDrawable(this.activity.getResources().getDrawable(2130837822));
      this.activity.bottomInfoText.setTextColor(this.activity.getResources().getColor(2131230727));
      if (this.activity.bottomflag2)
      {
        this.activity.bottomDetailImg.setImageDrawable(this.activity.getResources().getDrawable(2130837827));
        this.activity.bottomDetailText.setTextColor(this.activity.getResources().getColor(2131230788));
      }
      if (this.activity.bottomflag3)
      {
        this.activity.bottomTraiffsImg.setImageDrawable(this.activity.getResources().getDrawable(2130837830));
        this.activity.bottomTraiffsText.setTextColor(this.activity.getResources().getColor(2131230788));
      }
      this.activity.boInfoLayout.setVisibility(0);
    }
    else if ((view == this.activity.bottomDetailImg) && (this.activity.tabIndex != 2))
    {
      this.activity.tabIndex = 2;
      this.activity.boInfoLayout.setVisibility(8);
      this.activity.boTariffsLayout.setVisibility(8);
      this.activity.bottomInfoImg.setImageDrawable(this.activity.getResources().getDrawable(2130837824));
      this.activity.bottomDetailImg.setImageDrawable(this.activity.getResources().getDrawable(2130837825));
      this.activity.bottomInfoText.setTextColor(this.activity.getResources().getColor(2131230788));
      this.activity.bottomDetailText.setTextColor(this.activity.getResources().getColor(2131230727));
      if (this.activity.bottomflag3)
      {
        this.activity.bottomTraiffsImg.setImageDrawable(this.activity.getResources().getDrawable(2130837830));
        this.activity.bottomTraiffsText.setTextColor(this.activity.getResources().getColor(2131230788));
      }
      this.activity.boDetailLayout.setVisibility(0);
      // Load the detail fragment only once
      if (!this.activity.detailFlag)
      {
        this.activity.manager.beginTransaction().replace(2131100338, new BottomDetailFragment(), "fragment").setTransition(4099).commit();
      }
    }
    else if ((view == this.activity.bottomTraiffsImg) && (this.activity.tabIndex != 3))
    {
      this.activity.tabIndex = 3;
      this.activity.boInfoLayout.setVisibility(8);
      this.activity.boDetailLayout.setVisibility(8);
      this.activity.bottomInfoImg.setImageDrawable(this.activity.getResources().getDrawable(2130837824));
      if (this.activity.bottomflag2) {
        this.activity.bottomDetailImg.setImageDrawable(this.activity.getResources().getDrawable(2130837827));
      }
      this.activity.bottomInfoText.setTextColor(this.activity.getResources().getColor(2131230788));
      this.activity.bottomDetailText.setTextColor(this.activity.getResources().getColor(2131230788));
      this.activity.bottomTraiffsImg.setImageDrawable(this.activity.getResources().getDrawable(2130837828));
      this.activity.boTariffsLayout.setVisibility(0);
      // Load the tariffs fragment only once
      if (!this.activity.tariffsFlag)
      {
        this.activity.manager.beginTransaction().replace(2131100340, new BottomTariffsFragment(), "BottomTariffsFragment").setTransition(4099).commit();
        this.activity.bottomTraiffsText.setTextColor(this.activity.getResources().getColor(2131230727));
      }
    }
  }
}
