/*
 * Opens the detail of the tapped POI and marks that row as selected in the adapter.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.zenvino.mobile.common.data.offline.POITo;

//POI点击事件
class PadOfflineSearchFragmentClosure3
  implements AdapterView.OnItemClickListener
{
  final PadOfflineSearchFragment fragment;

  PadOfflineSearchFragmentClosure3(PadOfflineSearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
  {
    fragment.mAdapter.setMySelection(position);
    // The position indexes newslist directly, so the adapter must still be showing that same list.
    fragment.changePoiDetail(fragment.newslist.get(position));
  }
}
