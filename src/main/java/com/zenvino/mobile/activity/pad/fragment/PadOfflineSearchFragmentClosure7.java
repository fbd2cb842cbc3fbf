/*
 * Switches between the three bottom tabs of the POI panel: info (tabIndex 1), detail (2) and
 * tariffs (3). Each branch runs only if the tapped image is not the current tab. It hides the
 * other two layouts, sets the on or off images, text colors and back views, and shows its own
 * layout. The detail and tariffs tabs also load a child fragment into their container on the first
 * visit, guarded by detailFlag and tariffsFlag. The detail panel handler clears those flags for
 * each new POI, so the child fragments are rebuilt once per POI.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.app.FragmentTransaction;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.fragment.offline.PadBottomDetailFragment;
import com.zenvino.mobile.activity.pad.fragment.offline.PadBottomTariffsFragment;

//三个底部tab点击事件
class PadOfflineSearchFragmentClosure7
  implements View.OnClickListener
{
  final PadOfflineSearchFragment fragment;

  PadOfflineSearchFragmentClosure7(PadOfflineSearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  public void onClick(View view)
  {
    // Comparing tabIndex makes a tap on the current tab do nothing.
    if ((view == fragment.bottomInfoImg) && (fragment.tabIndex != 1))
    {
      fragment.boDetailLayout.setVisibility(View.GONE);
      fragment.boTariffsLayout.setVisibility(View.GONE);
      fragment.tabIndex = 1;
      fragment.bottomInfoImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_info_on));
      fragment.bottomInfoText.setTextColor(fragment.getResources().getColor(R.color.red));
      fragment.bottomInfoImgBack.setVisibility(View.INVISIBLE);
	  System.out.println("==========bottomflag2:"+fragment.bottomflag2);
      // The detail tab image is reset to off only when bottomflag2 is true; otherwise its disabled
      // look is left as it was.
      if (fragment.bottomflag2)
      {
    	fragment.bottomDetailImg.setImageDrawable(null);
    	fragment.bottomDetailImg.setImageDrawable(fragment.getResources().getDrawable(R.drawable.pad_poi_tab_detail_off));
    	fragment.bottomDetailText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
    	fragment.bottomDetailImgBack.setVisibility(View.VISIBLE);
      }
      // The tariffs tab is likewise only restyled when bottomflag3 is true.
      if (fragment.bottomflag3)
      {
        fragment.bottomTraiffsImg.setImageDrawable(fragment.getResources().getDrawable(R.drawable.pad_poi_tab_tariffs_off));
        fragment.bottomTraiffsImgBack.setVisibility(View.VISIBLE);
        fragment.bottomTraiffsText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
      }
      fragment.boInfoLayout.setVisibility(View.VISIBLE);
    }
    else if ((view == fragment.bottomDetailImg) && (fragment.tabIndex != 2))
    {
      fragment.tabIndex = 2;
      fragment.boInfoLayout.setVisibility(View.GONE);
      fragment.boTariffsLayout.setVisibility(View.GONE);
      fragment.bottomInfoImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_info_off));
      fragment.bottomDetailImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_detail_on));
      fragment.bottomInfoText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
      fragment.bottomDetailText.setTextColor(fragment.main.getResources().getColor(R.color.red));
      fragment.bottomInfoImgBack.setVisibility(View.VISIBLE);
      fragment.bottomDetailImgBack.setVisibility(View.INVISIBLE);
      if (fragment.bottomflag3)
      {
        fragment.bottomTraiffsImg.setImageDrawable(fragment.getResources().getDrawable(R.drawable.pad_poi_tab_tariffs_off));
        fragment.bottomTraiffsText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
        fragment.bottomTraiffsImgBack.setVisibility(View.VISIBLE);
      }
      fragment.boDetailLayout.setVisibility(View.VISIBLE);
      // The detail fragment is created only when detailFlag is false, so returning to this tab for
      // the same POI reuses the loaded content.
      if (!fragment.detailFlag)
      {
    	  // startLoading begins just before the fragment transaction commits.
    	  fragment.main.startLoading();
    	  PadBottomDetailFragment bottomDetail = new PadBottomDetailFragment();
    	  // replace swaps out whatever fragment sits in detail_layout, tagging the new one
    	  // "fragment".
    	  fragment.manager.beginTransaction().replace(R.id.detail_layout, bottomDetail, "fragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();  
          fragment.detailFlag = true;
      }
    }
    else if (((view == fragment.bottomTraiffsImg) && (fragment.tabIndex != 3)))
    {
      fragment.tabIndex = 3;
      fragment.boInfoLayout.setVisibility(View.GONE);
      fragment.boDetailLayout.setVisibility(View.GONE);
      fragment.bottomInfoImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_info_off));
      fragment.bottomInfoImgBack.setVisibility(View.VISIBLE);
      // The detail tab image and back view are restored only if that tab is enabled; the detail
      // text color below is set in any case.
      if (fragment.bottomflag2)
      {
        fragment.bottomDetailImg.setImageDrawable(fragment.getResources().getDrawable(R.drawable.pad_poi_tab_detail_off));
        fragment.bottomDetailImgBack.setVisibility(View.VISIBLE);
      }
      fragment.bottomInfoText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
      fragment.bottomDetailText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
      fragment.bottomTraiffsImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_tariffs_on));
      fragment.bottomTraiffsImgBack.setVisibility(View.INVISIBLE);
      fragment.boTariffsLayout.setVisibility(View.VISIBLE);
      // On the first tariffs visit for a POI, the tariffs fragment replaces the contents of
      // tariffs_layout. The red text color is set only on that first visit.
      if (!fragment.tariffsFlag)
      {
    	  fragment.main.startLoading();
    	  PadBottomTariffsFragment bottomTariffs = new PadBottomTariffsFragment();
    	  fragment.manager.beginTransaction().replace(R.id.tariffs_layout, bottomTariffs, "BottomTariffsFragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
          fragment.bottomTraiffsText.setTextColor(fragment.main.getResources().getColor(R.color.red));
          fragment.tariffsFlag = true;
      }
    }
  }
}
