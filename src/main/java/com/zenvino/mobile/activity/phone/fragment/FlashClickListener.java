/*
 * Handles a tap by checking network access and updating the home fragment to match: offline it
 * shows the no-network title and image, raises an alert and empties the online map; online it
 * shows a loading title, blanks the totals and starts the online data load.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.view.View;

import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.HashMap;

class FlashClickListener  implements View.OnClickListener {
	final HomeFragment homeFragment;

	FlashClickListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View arg0) {
		if(!Tools.isAccessNetwork(homeFragment.main)){
			homeFragment.descTitle=MainActivity.MC_HOME_title_api_no_net;
			homeFragment.offTotalText.setText(homeFragment.descTitle);
			homeFragment.main.sendAlertMessage(MainActivity.MC_SYS_network_exception_msg);
			homeFragment.onlineBtn.setVisibility(View.GONE);
			homeFragment.netImg.setVisibility(View.VISIBLE);
			// Empties the old map first, so any other reference to that same object also sees no
			// entries.
			homeFragment.onlineMap.clear();
			homeFragment.onlineMap=new HashMap<String,String>();
		}else{
			homeFragment.offTotalText.setText(StringGet.get("common_loading_title"));
			homeFragment.offTotalNumText.setText("");
			homeFragment.offTotalResult.setText("");
			homeFragment.onlineBtn.setVisibility(View.VISIBLE);
			homeFragment.netImg.setVisibility(View.GONE);
			homeFragment.initLineApiData();
		}
	}
}
