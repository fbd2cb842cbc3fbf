/*
 * Turns the fragment's loaded station data into map overlays when a message arrives, then centers
 * and redraws the map. The fragment's type picks one of three layouts. "Park" places an open or
 * closed marker for each station in list. "Pistes" places one station marker for each entry of
 * tabList. Any other type draws a red line from each lift's departure point to its arrival point,
 * with green and red end markers. All markers go into the fragment's shared items list, which then
 * backs one tappable icon overlay, and the loading indicator is stopped last whether or not
 * drawing succeeded.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.tools.Tools;

import java.util.Iterator;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

class PadParkFragment$6 extends Handler
{
  final PadParkFragment fragment;

  PadParkFragment$6(PadParkFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  @SuppressLint({"NewApi"})
  public void handleMessage(Message message)
  {
    try
    {
      // Start from the midpoint of the scope bounds: north 45.0 and south 46.0 give (46.0 - 45.0)
      // / 2 + 45.0 = 45.5. A plotted station below overrides this point.
      double centerLatitude = (this.fragment.scopeSouth - this.fragment.scopeNorth) / 2.0D + this.fragment.scopeNorth;
      double centerLongitude = (this.fragment.scopeEast - this.fragment.scopeWest) / 2.0D + this.fragment.scopeWest;
      DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(this.fragment.main);
      if (this.fragment.type.equals("Park"))
      {
        Iterator iterator = this.fragment.list.iterator();
        int index = 0;
        while (iterator.hasNext())
        {
          StationData station = (StationData)iterator.next();
          // Stations without a longitude are skipped without advancing index, so index counts only
          // placed markers and index 0 is the first placed one.
          if (Tools.isNull(station.getCommonLongitude()))
            continue;
          double latitude = Double.parseDouble(station.getCommonLatitude());
          double longitude = Double.parseDouble(station.getCommonLongitude());
          if (index == 0)
          {
            centerLongitude = longitude;
            centerLatitude = latitude;
          }
          OverlayItem item = new OverlayItem(station.getCommonTitre(), String.valueOf(index), new GeoPoint(latitude, longitude));
          // Only the exact string "false" shows the closed icon; any other value shows the open
          // one.
          if (station.getParkLibre().equals("false"))
            item.setMarker(this.fragment.closeDraw);
          else
            item.setMarker(this.fragment.openDraw);
          // Items are appended to the fragment's list and nothing here clears it, so items from an
          // earlier pass stay.
          this.fragment.items.add(item);
          index++;
        }
      }
      else if (!this.fragment.type.equals("Pistes"))
      {
        // lifts: a line from departure to arrival with a marker at each end
        boolean centered = false;
        Iterator iterator = this.fragment.tabList.iterator();
        int index = 0;
        while (iterator.hasNext())
        {
          StationData station = (StationData)iterator.next();
          // Entries without a departure latitude draw nothing but still advance index, which keeps
          // each marker's index equal to its position in tabList.
          if (!Tools.isNull(station.getRemonLatDepart()))
          {
            PathOverlay pathOverlay = new PathOverlay(Color.RED, this.fragment.main);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3.0F);
            pathOverlay.setPaint(paint);
            double departLatitude = Double.parseDouble(station.getRemonLatDepart());
            double departLongitude = Double.parseDouble(station.getRemonLongDepart());
            pathOverlay.addPoint(new GeoPoint(departLatitude, departLongitude));
            // Centers on the first drawn lift's departure point; a flag is used because index 0
            // may have been skipped.
            if (!centered)
            {
              centered = true;
              centerLatitude = departLatitude;
              centerLongitude = departLongitude;
            }
            // Both ends carry the same title and index, so either end identifies the same station.
            OverlayItem departItem = new OverlayItem(station.getCommonTitre(), String.valueOf(index), new GeoPoint(departLatitude, departLongitude));
            departItem.setMarker(this.fragment.greenDraw);
            this.fragment.items.add(departItem);
            double arrivalLatitude = Double.parseDouble(station.getRemonLatArrivee());
            double arrivalLongitude = Double.parseDouble(station.getRemonLongArrivee());
            pathOverlay.addPoint(new GeoPoint(arrivalLatitude, arrivalLongitude));
            OverlayItem arrivalItem = new OverlayItem(station.getCommonTitre(), String.valueOf(index), new GeoPoint(arrivalLatitude, arrivalLongitude));
            arrivalItem.setMarker(this.fragment.redDraw);
            this.fragment.items.add(arrivalItem);
            // Each lift gets its own path overlay, added before the icon overlay so that the
            // markers sit above the lines.
            this.fragment.mapView.getOverlays().add(pathOverlay);
          }
          index++;
        }
      }
      else
      {
        Iterator iterator = this.fragment.tabList.iterator();
        int index = 0;
        while (iterator.hasNext())
        {
          StationData station = (StationData)iterator.next();
          if (!Tools.isNull(station.getCommonLatitude()))
          {
            double latitude = Double.parseDouble(station.getCommonLatitude());
            double longitude = Double.parseDouble(station.getCommonLongitude());
            // Index advances for skipped entries here too, so if the first entry has no latitude
            // the map keeps the scope midpoint.
            if (index == 0)
            {
              centerLongitude = longitude;
              centerLatitude = latitude;
            }
            // Piste markers are titled with the piste id rather than the common title.
            OverlayItem item = new OverlayItem(station.getPisterId(), String.valueOf(index), new GeoPoint(latitude, longitude));
            item.setMarker(this.fragment.stationDraw);
            this.fragment.items.add(item);
          }
          index++;
        }
      }
      // One overlay holds every collected item, and taps on it go to the gesture listener defined
      // with this handler.
      ItemizedIconOverlay itemizedOverlay = new ItemizedIconOverlay(this.fragment.items, new PadParkFragment$6$1(this), resourceProxy);
      this.fragment.mapView.getOverlays().add(itemizedOverlay);
      GeoPoint center = new GeoPoint(centerLatitude, centerLongitude);
      this.fragment.mapView.getController().setCenter(center);
      this.fragment.mapView.invalidate();
    }
    catch (Exception exception)
    {
      // Any failure, such as a coordinate string that parseDouble rejects, ends the pass without
      // adding the icon overlay or recentering.
      exception.printStackTrace();
    }
    // Placed after the catch so the loading indicator stops on success and failure alike.
    this.fragment.main.stopLoading();
  }
}
