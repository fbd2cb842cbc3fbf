/*
 * Handles clicks on the three bottom tab images of the POI detail screen, keeping
 * activity.tabIndex (1 info, 2 detail, 3 tariffs) in step with which layout is visible and which
 * icon and label are highlighted. Each branch sets the new tabIndex, hides the other two layouts,
 * swaps the icons to their on or off drawables, colours the active label red and the others
 * offline_data, then shows its own layout. The detail and tariffs branches also place their
 * fragment in its container through activity.manager unless the matching flag on the activity is
 * already set.
 */
package com.zenvino.mobile.activity.phone.offline;

import com.zenvino.mobile.R;
import android.view.View;

import com.zenvino.mobile.activity.phone.offline.fragment.BottomDetailFragment;
import com.zenvino.mobile.activity.phone.offline.fragment.BottomTariffsFragment;

/**
 * Switches between the info, detail and tariffs tabs at the bottom of the screen.
 */
class PhoneOfflinePoiDetailActivityClosure3
  implements View.OnClickListener
{
  /**
   * Owning activity whose views, tab flags, tabIndex and fragment manager every click reads and
   * changes.
   */
  final PhoneOfflinePoiDetailActivity activity;

  PhoneOfflinePoiDetailActivityClosure3(PhoneOfflinePoiDetailActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Only the three tab images can switch tabs, and only to a tab that is not already selected; a
   * repeated click on the current tab, or a click on any other view, matches no branch and leaves
   * everything as it was, so the same fragment is not replaced twice in a row.
   */
  public void onClick(View view)
  {
    if ((view == this.activity.bottomInfoImg) && (this.activity.tabIndex != 1))
    {
      this.activity.boDetailLayout.setVisibility(View.GONE);
      this.activity.boTariffsLayout.setVisibility(View.GONE);
      this.activity.tabIndex = 1;
      this.activity.bottomInfoImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_info_on));
      this.activity.bottomInfoText.setTextColor(this.activity.getResources().getColor(R.color.red));
      // The detail and tariffs icons and labels are reset here only when bottomflag2 or
      // bottomflag3 is set.
      if (this.activity.bottomflag2)
      {
        this.activity.bottomDetailImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_detail_off));
        this.activity.bottomDetailText.setTextColor(this.activity.getResources().getColor(R.color.offline_data));
      }
      if (this.activity.bottomflag3)
      {
        this.activity.bottomTraiffsImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_tariffs_off));
        this.activity.bottomTraiffsText.setTextColor(this.activity.getResources().getColor(R.color.offline_data));
      }
      this.activity.boInfoLayout.setVisibility(View.VISIBLE);
    }
    else if ((view == this.activity.bottomDetailImg) && (this.activity.tabIndex != 2))
    {
      this.activity.tabIndex = 2;
      this.activity.boInfoLayout.setVisibility(View.GONE);
      this.activity.boTariffsLayout.setVisibility(View.GONE);
      this.activity.bottomInfoImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_info_off));
      this.activity.bottomDetailImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_detail_on));
      this.activity.bottomInfoText.setTextColor(this.activity.getResources().getColor(R.color.offline_data));
      this.activity.bottomDetailText.setTextColor(this.activity.getResources().getColor(R.color.red));
      if (this.activity.bottomflag3)
      {
        this.activity.bottomTraiffsImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_tariffs_off));
        this.activity.bottomTraiffsText.setTextColor(this.activity.getResources().getColor(R.color.offline_data));
      }
      this.activity.boDetailLayout.setVisibility(View.VISIBLE);
      // Load the detail fragment only once
      if (!this.activity.detailFlag)
      {
        // replace() removes whatever fragment sits in the detail container and adds a new
        // BottomDetailFragment tagged "fragment"; commit() schedules the transaction rather than
        // running it at once.
        this.activity.manager.beginTransaction().replace(R.id.poi_detail_fragment_container, new BottomDetailFragment(), "fragment").setTransition(4099).commit();
      }
    }
    else if ((view == this.activity.bottomTraiffsImg) && (this.activity.tabIndex != 3))
    {
      this.activity.tabIndex = 3;
      this.activity.boInfoLayout.setVisibility(View.GONE);
      this.activity.boDetailLayout.setVisibility(View.GONE);
      this.activity.bottomInfoImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_info_off));
      if (this.activity.bottomflag2) {
        this.activity.bottomDetailImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_detail_off));
      }
      this.activity.bottomInfoText.setTextColor(this.activity.getResources().getColor(R.color.offline_data));
      this.activity.bottomDetailText.setTextColor(this.activity.getResources().getColor(R.color.offline_data));
      this.activity.bottomTraiffsImg.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.poi_tab_tariffs_on));
      this.activity.boTariffsLayout.setVisibility(View.VISIBLE);
      // Load the tariffs fragment only once
      if (!this.activity.tariffsFlag)
      {
        // Same pattern as the detail tab, but in the tariffs container and tagged
        // "BottomTariffsFragment".
        this.activity.manager.beginTransaction().replace(R.id.poi_tariffs_fragment_container, new BottomTariffsFragment(), "BottomTariffsFragment").setTransition(4099).commit();
        this.activity.bottomTraiffsText.setTextColor(this.activity.getResources().getColor(R.color.red));
      }
    }
  }
}
