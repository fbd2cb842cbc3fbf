/*
 * Click listener shared by the POI contact buttons, which it tells apart by view identity. The
 * phone, mail and web buttons read their target from the view tag. The number goes to the
 * activity's phone dialog, the address to a mailto chooser and the URL to
 * PhoneOfflinePoiHtmlBrowseActivity. The map button shows the map layout, places one marker for
 * the current fragment.poiTo and centres the map on it.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiHtmlBrowseActivity;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

class PadOfflineFragmentClosure6 implements View.OnClickListener {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure6(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (v == fragment.telBtn) {
			String phone = (String) v.getTag();
			fragment.main.initToPhone(phone);		
			fragment.main.showPhoneDialog();
		} 
		else if (v == fragment.mailBtn) {
			
			String mails = (String) v.getTag();
			try {
				// The flag is set before the chooser starts, and any exception while building or
				// starting the intent is only printed.
				fragment.main.ismailOpen = true;
				Uri uri = Uri.parse("mailto:" + mails);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra(Intent.EXTRA_SUBJECT, "zenvino"); // 主题
				it.putExtra(Intent.EXTRA_TEXT, ""); // 正文
				fragment.startActivity(Intent.createChooser(it, "choose mail tools!"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		} 
		else if (v == fragment.webBtn) {
			String wwwURL = (String) v.getTag();
			Intent itHtml = new Intent();
			Bundle d = new Bundle();
			// The browse activity reads the address from the "wwwURL" extra.
			d.putString("wwwURL", wwwURL);
			itHtml.putExtras(d);
			itHtml.setClass(fragment.main,
					PhoneOfflinePoiHtmlBrowseActivity.class);
			fragment.startActivity(itHtml);
			fragment.main.overridePendingTransition(R.anim.anim_from_bottom,
					R.anim.anim_to_top);

		} else if (v == fragment.mapBtn) {
			fragment.mapLayout.setVisibility(View.VISIBLE);
			fragment.jumpItems = new ArrayList<OverlayItem>();
			fragment.jumpItems.clear();
			String lati =fragment.poiTo.getLeftJoin().get("latitude");
			String longi =fragment.poiTo.getLeftJoin().get("longitude");
			double latitude = Double.parseDouble(lati);
			double longitude = Double.parseDouble(longi);
			Drawable latDrawable = null;
			
			// The marker icon follows the selected category key, and a key outside these five
			// leaves the marker drawable null.
			if (fragment.main.selectPoiKey.equals("activites_loisirs")) {
				latDrawable = fragment.activyIcon;
			} else if (fragment.main.selectPoiKey.equals("hebergements")) {
				latDrawable = fragment.heberIcon;
			} else if (fragment.main.selectPoiKey.equals("informations_utiles")) {
				latDrawable = fragment.infoIcon;
			} else if (fragment.main.selectPoiKey.equals("restaurants_bars")) {
				latDrawable = fragment.restaIcon;
			} else if (fragment.main.selectPoiKey.equals("shopping")) {
				latDrawable = fragment.shopIcon;
			}

			//可能地图上还停留着之前的poi 所以消除
			if (fragment.overItems != null) {
				PadOfflineFragment.mapView.getOverlays().remove(fragment.overItems);
			}
			if (fragment.popView != null) {
				PadOfflineFragment.mapView.getOverlays().remove(fragment.popView);
				fragment.popView.setVisibility(View.GONE);
				fragment.popView = null;
			}
			
			GeoPoint g = new GeoPoint(latitude, longitude);
			OverlayItem item = new OverlayItem(fragment.main.selectPoiKey, fragment.main.selectPoiKey, g);
			item.setMarker(latDrawable);
			fragment.jumpItems.add(item);

			fragment.showItmeOverlayList(fragment.jumpItems, "");				
			
			//平移地图到poi的位置
			PadOfflineFragment.mapView.getController().setCenter(g);	

		}

	}
}
