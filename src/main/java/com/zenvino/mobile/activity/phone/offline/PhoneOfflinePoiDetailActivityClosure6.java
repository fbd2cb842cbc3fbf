/*
 * Polls the heading every 200 ms and rotates the compass once the heading has moved at least 3
 * degrees since the last rotation.
 */
package com.zenvino.mobile.activity.phone.offline;

/**
 * Rotates the compass when the heading changed by at least 3 degrees.
 */
class PhoneOfflinePoiDetailActivityClosure6
  implements Runnable
{
  final PhoneOfflinePoiDetailActivity activity;

  PhoneOfflinePoiDetailActivityClosure6(PhoneOfflinePoiDetailActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // Reposting comes first so that polling continues whether or not this run rotates.
    this.activity.mHandle.postDelayed(this, 200L);
    int i = (int)Math.abs(this.activity.oldDegree);
    int j = (int)Math.abs(this.activity.currentDegree);
    // Both headings are cut to whole magnitudes, so 10.7 and 14.2 become 10 and 14, a change of 4,
    // which triggers a rotation.
    if (Math.abs(j - i) >= 3)
    {
      this.activity.compass.setRotation(this.activity.myG2b - this.activity.currentDegree);
      this.activity.oldDegree = this.activity.currentDegree;
    }
  }
}
