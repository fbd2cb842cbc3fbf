/*
 * Click listener that hides the fragment's map layout; GONE also removes it from layout space.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;

class PadOfflineSearchFragmentClosure14
  implements View.OnClickListener
{
  final PadOfflineSearchFragment fragment;

  PadOfflineSearchFragmentClosure14(PadOfflineSearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  public void onClick(View view)
  {
    fragment.mapLayout.setVisibility(View.GONE);
  }
}
