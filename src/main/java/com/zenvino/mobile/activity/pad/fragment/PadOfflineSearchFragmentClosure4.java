/*
 * Handler that redraws the detail panel after a POI's data has been loaded into the fragment. It
 * shows one star view per rating level, resets the per-POI flags and re-runs the fragment's init
 * methods for the carousel, contact, description and period. It then puts the bottom tabs back on
 * the info tab, styling the detail and tariffs tabs as enabled or disabled from bottomflag2 and
 * bottomflag3. Finally it schedules r3 on mHandle.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.R;
import android.os.Handler;
import android.os.Message;
import android.view.View;

//展示详情信息界面
class PadOfflineSearchFragmentClosure4 extends Handler
{
    final PadOfflineSearchFragment fragment;

    PadOfflineSearchFragmentClosure4(PadOfflineSearchFragment searchFragment)
    {
        fragment = searchFragment;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Every star is hidden first, so a POI without a rating shows none.
        for(int i = 0; i < fragment.starLayout.getChildCount(); i++)
            fragment.starLayout.getChildAt(i).setVisibility(View.GONE);

        if(fragment.starlevel != null)
        {
            String s = fragment.starlevel.getRatingLevel();
            // This one rating code is replaced by another before the lookup, so both resolve to
            // the same star count.
            if(s.equals("139.06.04.01.03.01"))
                s = "99.06.04.01.03.01";
            // getTypeName2 turns the rating code into the number of stars to show.
            int starCount = fragment.main.langType.getTypeName2(s);
            if(starCount > 0)
            { 
                // Only the first starCount children are shown: with 5 star views and a count of 3,
                // children 0 to 2 become visible. A count above the child count just shows all of
                // them.
                for(int k = 0; k < fragment.starLayout.getChildCount(); k++)
                    if(k < starCount)
                    {
                        View starView = fragment.starLayout.getChildAt(k);
                        if(starView != null)
                            starView.setVisibility(View.VISIBLE);
                    }
                 
            }
        }
        // Clearing these flags makes the tab click listener build new detail and tariffs fragments
        // for this POI on the next tab visit.
        fragment.detailFlag = false;
        fragment.tariffsFlag = false;
        fragment.initBottom2();
        fragment.initBottom3();
        fragment.initPoints();//轮播处的点击
        fragment.initViewGroup();//轮播图片
        fragment.initContact();//联系方式
        fragment.initDescption();//描述
        fragment.initPeriod();//时间
        fragment.boDetailLayout.setVisibility(View.GONE);
        fragment.boTariffsLayout.setVisibility(View.GONE);
        // tabIndex 1 matches the info tab, so tapping it again is ignored by the tab listener.
        fragment.tabIndex = 1;
        fragment.bottomInfoImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_info_on));
        fragment.bottomInfoText.setTextColor(fragment.main.getResources().getColor(R.color.red));
        fragment.bottomInfoImgBack.setVisibility(View.INVISIBLE);
        fragment.bottomDetailImgBack.setVisibility(View.VISIBLE);
        // When bottomflag2 is false, the detail tab is drawn in its disabled image and gray text.
        if(fragment.bottomflag2)
        {
            fragment.bottomDetailImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_detail_off));
            fragment.bottomDetailText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
        } else
        {
            fragment.bottomDetailImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_detail_disabled));
            fragment.bottomDetailText.setTextColor(fragment.main.getResources().getColor(R.color.gray3));
        }
        // The tariffs tab back view is made visible in both branches; only its image and text
        // color depend on bottomflag3.
        if(fragment.bottomflag3)
        {
            fragment.bottomTraiffsImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_tariffs_off));
            fragment.bottomTraiffsImgBack.setVisibility(View.VISIBLE);
            fragment.bottomTraiffsText.setTextColor(fragment.main.getResources().getColor(R.color.offline_data));
        } else
        {
            fragment.bottomTraiffsImg.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_tariffs_disabled));
            fragment.bottomTraiffsImgBack.setVisibility(View.VISIBLE);
            fragment.bottomTraiffsText.setTextColor(fragment.main.getResources().getColor(R.color.gray3));
        }
        fragment.boInfoLayout.setVisibility(View.VISIBLE);
        // r3 runs on mHandle 1100 ms after the panel is set up.
        fragment.mHandle.postDelayed(fragment.r3, 1100L);
    }
}
