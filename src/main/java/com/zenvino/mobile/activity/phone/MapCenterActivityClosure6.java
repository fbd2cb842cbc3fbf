/*
 * Runnable that re-posts itself on mHandle every 70 ms while loactionIsRun is true, and on each
 * pass removes the location overlay and turns both the compass image and the map to currentDegree.
 * oldDegree is shared between passes and holds the last heading applied; the chain ends once
 * loactionIsRun is false, because the early return skips the re-post.
 */
package com.zenvino.mobile.activity.phone;

/**
 * Rotates the compass and the map to the current heading while location tracking runs.
 */
class MapCenterActivityClosure6 implements Runnable {

    final MapCenterActivity activity;

    MapCenterActivityClosure6(MapCenterActivity bdmapcenteractivity) {
        activity = bdmapcenteractivity;
    }

    @Override
    public void run() {
        if (!activity.loactionIsRun) {
            return;
        }
        try {
            activity.mapView.getOverlays().remove(activity.myLocationoverlay);
            // The next pass is scheduled before the threshold check, so passes that return early
            // still keep the loop running.
            activity.mHandle.postDelayed(this, 70L);
            // Absolute values are cut to int before they are compared. For example, old -10.5 and
            // current 12.2 give 10 and 12, a difference of 2, so that pass is skipped.
            int i = (int) Math.abs(activity.oldDegree);
            int j = (int) Math.abs(activity.currentDegree);
            // ignore changes below 3 degrees
            if (Math.abs(j - i) < 3) {
                return;
            }
            // Every branch below applies currentDegree to the compass and the map in the same way.
            if (activity.oldDegree > 0.0F && activity.currentDegree < 0.0F) {
                activity.compassImage.setRotation(activity.currentDegree);
                activity.mapView.setMapOrientation(activity.currentDegree);
            } else if (activity.oldDegree < 0.0F && activity.currentDegree > 0.0F) {
                activity.compassImage.setRotation(activity.currentDegree);
                activity.mapView.setMapOrientation(activity.currentDegree);
            } else if (Math.abs(activity.currentDegree - activity.oldDegree) > 200.0F) {
                activity.compassImage.setRotation(activity.currentDegree);
                activity.mapView.setMapOrientation(activity.currentDegree);
            } else {
                activity.compassImage.setRotation(activity.currentDegree);
                activity.mapView.setMapOrientation(activity.currentDegree);
            }
            // This runs only after a rotation, so small drifts are measured against the last
            // heading applied.
            activity.oldDegree = activity.currentDegree;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
