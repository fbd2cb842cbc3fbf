/*
 * Switches the three bottom tabs of the POI detail: info (tabIndex 1), detail (2) and tariffs (3).
 * It swaps each tab's icon, text colour and back image and shows only the matching layout. A click
 * on the tab that is already current does nothing. The detail and tariffs contents are child
 * fragments created lazily, once per POI, guarded by detailFlag and tariffsFlag. The detail-reset
 * handler clears those flags when another POI is chosen.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.fragment.offline.PadBottomDetailFragment;
import com.zenvino.mobile.activity.pad.fragment.offline.PadBottomTariffsFragment;

class PadOfflineFragmentClosure7 implements View.OnClickListener{
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure7(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

		public void onClick(View v) {

		// Returning to info only updates views. The other tabs' icons are reset to their off state
		// only when bottomflag2 or bottomflag3 marks them enabled, so a disabled tab keeps its
		// disabled icon.
		if (v == fragment.bottomInfoImg && fragment.tabIndex != 1) {
			
			fragment.boDetailLayout.setVisibility(View.GONE);
			fragment.boTariffsLayout.setVisibility(View.GONE);

			//判断传递进来的是三个按钮的那个 设置layout图片
			fragment.tabIndex = 1;
			fragment.bottomInfoImg.setImageDrawable(fragment.main.getResources()
					.getDrawable(R.drawable.pad_poi_tab_info_on));
			fragment.bottomInfoText.setTextColor(
					fragment.getResources().getColor(R.color.red));
			
			fragment.bottomInfoImgBack.setVisibility(View.INVISIBLE);
		
			if (fragment.bottomflag2) {
				fragment.bottomDetailImg.setImageDrawable(null);
				fragment.bottomDetailImg.setImageDrawable(fragment.getResources()
						.getDrawable(R.drawable.pad_poi_tab_detail_off));
				fragment.bottomDetailText.setTextColor(
						fragment.main.getResources().getColor(R.color.offline_data));
				fragment.bottomDetailImgBack.setVisibility(View.VISIBLE);
			}

			if (fragment.bottomflag3) {
				fragment.bottomTraiffsImg.setImageDrawable(fragment.getResources()
						.getDrawable(R.drawable.pad_poi_tab_tariffs_off));
				fragment.bottomTraiffsImgBack.setVisibility(View.VISIBLE);
				fragment.bottomTraiffsText.setTextColor(
						fragment.main.getResources().getColor(R.color.offline_data));
			}

			fragment.boInfoLayout.setVisibility(View.VISIBLE);

		} else if (v == fragment.bottomDetailImg && fragment.tabIndex != 2) {
			// Setting tabIndex first makes the check above ignore a second click on this tab.
			fragment.tabIndex = 2;
			fragment.boInfoLayout.setVisibility(View.GONE);
			fragment.boTariffsLayout.setVisibility(View.GONE);
			
			fragment.bottomInfoImg.setImageDrawable(
					fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_info_off));
			fragment.bottomDetailImg.setImageDrawable(
					fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_detail_on));
			fragment.bottomInfoText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
			fragment.bottomDetailText.setTextColor(
					fragment.main.getResources().getColor(R.color.red));

			fragment.bottomInfoImgBack.setVisibility(View.VISIBLE);
			fragment.bottomDetailImgBack.setVisibility(View.INVISIBLE);

			// Tariffs is updated only when bottomflag3 marks it enabled, so a disabled tariffs tab
			// keeps its disabled icon and colour.
			if (fragment.bottomflag3) {
				fragment.bottomTraiffsImg.setImageDrawable(
						fragment.getResources().getDrawable(R.drawable.pad_poi_tab_tariffs_off));
				fragment.bottomTraiffsText.setTextColor(
						fragment.main.getResources().getColor(R.color.offline_data));
				fragment.bottomTraiffsImgBack.setVisibility(View.VISIBLE);
			}

			fragment.boDetailLayout.setVisibility(View.VISIBLE);

			// The child fragment is built only on the first visit to this tab for the current POI,
			// and later visits just show boDetailLayout again. startLoading runs before the
			// commit, and replace swaps out any fragment already in pad_offline_detail_layout.
			if (fragment.detailFlag == false) {
				fragment.main.startLoading();
				
				FragmentTransaction fragmentTransaction = fragment.manager.beginTransaction();
				PadBottomDetailFragment mFragment = new PadBottomDetailFragment();
				fragmentTransaction.replace(R.id.pad_offline_detail_layout,
						mFragment, "fragment");

				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				
				fragmentTransaction.commit();

				// Until the reset handler clears this flag, coming back to the detail tab reuses
				// the fragment already in place.
				fragment.detailFlag = true;

			}

		} else if (v == fragment.bottomTraiffsImg && fragment.tabIndex != 3) {

			fragment.tabIndex = 3;
			fragment.boInfoLayout.setVisibility(View.GONE);
			fragment.boDetailLayout.setVisibility(View.GONE);

			fragment.bottomInfoImg.setImageDrawable(
					fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_info_off));
			fragment.bottomInfoImgBack.setVisibility(View.VISIBLE);
 
			// The detail icon is reset only when bottomflag2 marks it enabled, while both text
			// colours are reset in every case.
			if (fragment.bottomflag2) {
				fragment.bottomDetailImg.setImageDrawable(
						fragment.getResources().getDrawable(R.drawable.pad_poi_tab_detail_off));
				fragment.bottomDetailImgBack.setVisibility(View.VISIBLE);
			}

			fragment.bottomInfoText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
			fragment.bottomDetailText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
			fragment.bottomTraiffsImg.setImageDrawable(
					fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_tariffs_on));
			fragment.bottomTraiffsImgBack.setVisibility(View.INVISIBLE);

			fragment.boTariffsLayout.setVisibility(View.VISIBLE);
			
			// This is the same one-time load as the detail tab, into pad_offline_tariffs_layout
			// under the tag "BottomTariffsFragment".
			if (fragment.tariffsFlag == false) {
				
				fragment.main.startLoading();

				FragmentTransaction fragmentTransaction = fragment.manager.beginTransaction();
				PadBottomTariffsFragment mFragment = new PadBottomTariffsFragment();
				fragmentTransaction.replace(R.id.pad_offline_tariffs_layout,
						mFragment, "BottomTariffsFragment");
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

				fragmentTransaction.commit();
				fragment.bottomTraiffsText.setTextColor(
						fragment.main.getResources().getColor(R.color.red));

				fragment.tariffsFlag = true;
			}

		}

	}

}
