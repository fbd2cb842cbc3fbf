/*
 * Loads the search results for one category into the fragment's shared newslist. It reads the
 * category id at the given position, asks read for matching POI ids under the current keywords,
 * and loads those POIs as one comma-joined id string. When a location is known, each POI gets its
 * distance from it and the list is sorted. An empty message to changePoiList then tells the
 * receiver to read newslist from the fragment.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.location.Location;
import android.os.Message;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.tools.ComparatorImpl;
import com.zenvino.mobile.tools.Tools;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

////////////////////////////////////////////////////////////////////////////////
///////////////////////////异步查询分类的POI//////////////////////////////////
////////////////////////////////////////////////////////////////////////////////
class PadOfflineSearchFragmentClosure11
  implements Runnable
{
  final PadOfflineSearchFragment fragment;
  private final int position;

  PadOfflineSearchFragmentClosure11(PadOfflineSearchFragment searchFragment, int position)
  {
    this.fragment = searchFragment;
    this.position = position;
  }

  public void run()
  {
    // position must be a valid index into listCategory, whose entries are maps holding a
    // category_id string.
    String categoryId = (String)((Map)fragment.listCategory.get(position)).get("category_id");
    Map map;
    String s = "";
    // The body adds a comma before every id but the first, and the loop update then appends the
    // id, so ids 12, 40 and 7 give "12,40,7"; no ids leave s empty.
    for (Iterator idIterator = fragment.read.getPoiIdWithSearch(categoryId, fragment.keywords).iterator(); idIterator.hasNext(); s = s + (String)map.get("id"))
    {
      map = (Map)idIterator.next();
      if (s.length() > 0) {
        s = s + ",";
      }
    }
    fragment.newslist = fragment.read.getPoiDataListForSearch(s, fragment.keywords);
    // A latitude of exactly 0 counts as no fix: no distances are set and the list keeps the order
    // read returned.
    if (PadMainActivity.myLocation.getLatitude() != 0.0D)
    {
      Iterator poiIterator = fragment.newslist.iterator();
      while (poiIterator.hasNext())
      {
        POITo poi = (POITo)poiIterator.next();
        Map leftJoin = poi.getLeftJoin();
        String latitude = (String)leftJoin.get("latitude");
        String longitude = (String)leftJoin.get("longitude");
        // A POI missing either coordinate gets distance 0 rather than being dropped.
        if (Tools.isNull(longitude) || Tools.isNull(latitude)) {
          poi.setDistance(0.0D);
        } else {
          float[] results = new float[1];
          // distanceBetween writes the distance in metres into results[0], so a one-element array
          // is enough.
          Location.distanceBetween(Double.parseDouble(latitude), Double.parseDouble(longitude), PadMainActivity.myLocation.getLatitude(), PadMainActivity.myLocation.getLongitude(), results);
          poi.setDistance(results[0]);
        }
      }
      // Sorting happens only when distances were just computed.
      ComparatorImpl comparatorimpl = new ComparatorImpl();
      Collections.sort(fragment.newslist, comparatorimpl);
    }
    fragment.changePoiList.sendMessage(new Message());
  }
}
