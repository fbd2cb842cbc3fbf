/*
 * Single click listener for the four contact and map buttons of the POI detail, telling them apart
 * by identity. The phone, mail and web buttons carry their target string in the view tag. The
 * phone tap hands it to the main activity's phone dialog, mail opens a mail chooser, and web
 * starts the HTML browse activity with the URL. The map button shows the map layout and puts one
 * marker for the current POI on the map, picking the icon from the poi_key of its parent category.
 * It then centers the map on that marker.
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
import java.util.Map;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

class PadOfflineSearchFragmentClosure6
  implements View.OnClickListener
{
    final PadOfflineSearchFragment fragment;
    
    PadOfflineSearchFragmentClosure6(PadOfflineSearchFragment searchFragment)
    {
        fragment = searchFragment;
    }

    public void onClick(View view)
    {
        // The tag must hold a String; any other type fails the cast.
        if(view == fragment.telBtn)
        {
            String telTemp = (String)view.getTag();
            fragment.main.initToPhone(telTemp);
            fragment.main.showPhoneDialog();
            return;
        }
        if(view == fragment.mailBtn)
        {
            String emailTemp = (String)view.getTag();
            try
            {
                // ismailOpen is set before the chooser is launched, and stays set even if the
                // launch throws.
                fragment.main.ismailOpen = true;
                // A mailto: URI built from the tag goes with ACTION_SENDTO, which targets mail
                // apps, along with a fixed subject and an empty body.
                Uri uri = Uri.parse((new StringBuilder("mailto:")).append(emailTemp).toString());
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "zenvino");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                fragment.startActivity(Intent.createChooser(intent, "choose mail tools!"));
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }   
            return;
        }
        if(view == fragment.webBtn)
        {
            String wwwURL = (String)view.getTag();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The browse activity receives the URL under the key wwwURL.
            bundle.putString("wwwURL", wwwURL);
            intent.putExtras(bundle);
            intent.setClass(fragment.main, PhoneOfflinePoiHtmlBrowseActivity.class);
            fragment.startActivity(intent);
            fragment.main.overridePendingTransition(R.anim.anim_from_bottom, R.anim.anim_to_top);
            return;
        }
        if(view == fragment.mapBtn)
        {
            fragment.mapLayout.setVisibility(View.VISIBLE);
            fragment.jumpItems = new ArrayList();
            // Two lookups: first the POI's own category to get parent_id, then that parent
            // category, whose poi_key chooses the icon.
            long categoryId = fragment.poiTo.getCategoryId();
            Map category = fragment.read.getCategoryIdByPoiId(String.valueOf(categoryId));
            String parentId = (String)category.get("parent_id");
            Map parentCategory = fragment.read.getCategoryIdByPoiId(parentId);
            String poiKey = (String)parentCategory.get("poi_key");
            System.out.println((new StringBuilder("=========key:")).append(poiKey).toString());
            Map leftJoin = fragment.poiTo.getLeftJoin();
            String latitude = (String)leftJoin.get("latitude");
            String longitude = (String)leftJoin.get("longitude");
            // The coordinates come from the POI's joined location strings and are parsed without a
            // null check here.
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            Drawable marker = null;
            // A poi_key matching none of the five names leaves marker null.
            if(poiKey.equals("activites_loisirs"))
                marker = fragment.activyIcon;
            else if(poiKey.equals("hebergements"))
                marker = fragment.heberIcon;
            else if(poiKey.equals("informations_utiles"))
                marker = fragment.infoIcon;
            else if(poiKey.equals("restaurants_bars"))
                marker = fragment.restaIcon;
            else if(poiKey.equals("shopping"))
                marker = fragment.shopIcon;
            // The previous item overlay and any open popup are removed from the static map view
            // before the new marker is added.
            if(fragment.overItems != null)
                PadOfflineSearchFragment.mapView.getOverlays().remove(fragment.overItems);
            if(fragment.popView != null)
            {
                PadOfflineSearchFragment.mapView.getOverlays().remove(fragment.popView);
                fragment.popView.setVisibility(View.GONE);
                fragment.popView = null;
            }
            GeoPoint geopoint = new GeoPoint(lat, lng);
            // main.selectPoiKey serves as both the title and the snippet of the overlay item.
            OverlayItem myOverlayItem = new OverlayItem(fragment.main.selectPoiKey, fragment.main.selectPoiKey, geopoint);
            myOverlayItem.setMarker(marker);
            fragment.jumpItems.add(myOverlayItem);
            fragment.showItmeOverlayList(fragment.jumpItems, "");
            PadOfflineSearchFragment.mapView.getController().setCenter(geopoint);
        }
    }
}
