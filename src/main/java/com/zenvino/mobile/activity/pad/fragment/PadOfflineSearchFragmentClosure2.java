/*
 * Handles the message that a search finished by rebinding the POI list view to a new adapter over
 * the fragment's newslist. It clears main.isSeached, then either shows the first result's detail
 * or reveals centerBack when nothing was found.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvino.mobile.adapter.PadOfflinePoiListViewAdapter;
import com.zenvino.mobile.common.data.offline.POITo;

class PadOfflineSearchFragmentClosure2 extends Handler
{
    final PadOfflineSearchFragment fragment;

    PadOfflineSearchFragmentClosure2(PadOfflineSearchFragment searchFragment)
    {
        fragment = searchFragment;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        fragment.main.isSeached = false;
        // A new adapter is built on each message, so any earlier list selection is lost.
        fragment.mAdapter
                = new PadOfflinePoiListViewAdapter(fragment.main, fragment.newslist);
        fragment.poiListView.setAdapter(fragment.mAdapter);
        // With at least one result, the first one is opened at once and the centerBack view is
        // hidden.
        if (fragment.newslist.size() > 0) {
        	fragment.centerBack.setVisibility(View.INVISIBLE);
        	fragment.changePoiDetail(fragment.newslist.get(0));
        } else {
        	fragment.centerBack.setVisibility(View.VISIBLE);
        }
    }
}
