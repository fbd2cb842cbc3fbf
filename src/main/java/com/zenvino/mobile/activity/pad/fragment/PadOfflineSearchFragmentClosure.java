/*
 * Reacts to a tap in the category list by marking that row as selected in the fragment's category
 * adapter and then loading the POI list for it.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;
import android.widget.AdapterView;

/** 分类点击事件 **/
class PadOfflineSearchFragmentClosure implements AdapterView.OnItemClickListener
{
    final PadOfflineSearchFragment fragment;

    PadOfflineSearchFragmentClosure(PadOfflineSearchFragment searchFragment)
    {
        fragment = searchFragment;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position,
            long id)
    {
        // Both calls receive the same adapter position, so the highlighted row and the loaded list
        // refer to one category.
        fragment.cataAdapter.setMySelection(position);
        fragment.loadPoiList(position);
    }
}
