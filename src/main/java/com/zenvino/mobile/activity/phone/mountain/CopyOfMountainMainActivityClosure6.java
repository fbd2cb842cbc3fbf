/*
 * Runs on the activity's handler every 50 ms to rotate the compass image and lay out the mountain
 * labels once the heading has changed by enough. Each child of listLayout carries a JSONObject tag
 * with latitude, longitude and mountainHeight. A label's x position comes from the gap between the
 * gps2d value for that point and the heading, and its y position comes from its height.
 */
package com.zenvino.mobile.activity.phone.mountain;

import android.view.View;

import org.json.JSONObject;

class CopyOfMountainMainActivityClosure6 implements Runnable {
	final CopyOfMountainMainActivity activity;

	CopyOfMountainMainActivityClosure6(CopyOfMountainMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			// Reposting first keeps the 50 ms loop alive even when a later step throws, because
			// the exception is caught below.
			activity.mHandle.postDelayed(this, 50L);
			int i = (int) Math.abs(activity.oldDegree);
			int j = (int) Math.abs(activity.currentDegree);
			int k = Math.abs(j - i);
			// Redraws only when the whole-degree magnitudes differ by 2 or more. For example, 10.4
			// to 12.9 gives 10 and 12, so it redraws, but -5 to 5 gives k=0, so it doesn't.
			if (k >= 2) {
				if ((activity.oldDegree > 0.0F) && (activity.currentDegree < 0.0F))
					activity.compassImg.setRotation(activity.currentDegree);
				else if ((activity.oldDegree < 0.0F) && (activity.currentDegree > 0.0F))
					activity.compassImg.setRotation(activity.currentDegree);
				else if (Math.abs(activity.currentDegree - activity.oldDegree) > 200.0F)
					activity.compassImg.setRotation(activity.currentDegree);
				else
					activity.compassImg.setRotation(activity.currentDegree);
				// Position each mountain label by its bearing relative to the compass heading and its height
				for (int n = 0; n < activity.listLayout.getChildCount(); n++) {
					View localView = activity.listLayout.getChildAt(n);
					JSONObject jsonObject = (JSONObject) localView.getTag();
					double d1 = jsonObject.getDouble("latitude");
					double d2 = jsonObject.getDouble("longitude");
					double d4 = activity.gps2d(d1, d2, CopyOfMountainMainActivity.myLocation.getLatitude(),
							CopyOfMountainMainActivity.myLocation.getLongitude());
					// Maps the heading onto 0..360 when it is negative, e.g. currentDegree -30
					// gives 330.
					float f7 = 360.0F - activity.currentDegree * -1.0F;
					float f8;
					// For a point at or south of our latitude, f8 = f7 - (180 - d4); with f7=330
					// and d4=40 that gives 190, which the wrap below turns into -170.
					if (d1 <= CopyOfMountainMainActivity.myLocation.getLatitude())
						f8 = (float) (f7 - (90.0D + (90.0D - d4)));
					else
						f8 = (float) (-1.0D * (d4 - f7));
					if (f8 > 180.0F)
						f8 = -1.0F * (360.0F - f8);
					// When both the bearing and the heading are negative, these formulas replace
					// the angle computed above.
					if ((d4 < 0.0D) && (activity.currentDegree < 0.0F)) {
						if (d1 <= CopyOfMountainMainActivity.myLocation.getLatitude())
							f8 = (float) (d4 - (180.0F + activity.currentDegree) * -1.0F);
						else {
							f8 = (float) (activity.currentDegree - d4);
							if ((activity.currentDegree < -90.0F) && (activity.currentDegree >= -180.0F))
								f8 = -1.0F * (float) (activity.currentDegree + d4);
						}
					}
					// Degrees are scaled by densityDPI and offset by half the screen and half the
					// label width (integer division). With f8=-10, densityDPI=3, width=1080 and a
					// label width of 200, this gives -30+540+100=610.
					float f9 = f8 * activity.densityDPI + activity.width / 2 + localView.getWidth() / 2;
					int i2 = jsonObject.getInt("mountainHeight");
					// Taller mountains get a smaller y, so they sit higher on screen.
					float f10 = activity.showHeight - i2 * activity.heightBit;
					localView.setX(f9);
					localView.setY(f10);
				}
				// Updated only after a redraw, so small drifts add up until they pass the 2-degree
				// threshold.
				activity.oldDegree = activity.currentDegree;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
