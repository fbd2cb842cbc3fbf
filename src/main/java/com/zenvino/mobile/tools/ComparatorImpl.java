/*
 * Orders POITo objects by ascending distance, so sorting a list with it puts the nearest point
 * first.
 */
package com.zenvino.mobile.tools;

import com.zenvino.mobile.common.data.offline.POITo;

import java.util.Comparator;

public class ComparatorImpl implements Comparator<POITo> {
	@Override
	public int compare(POITo lhs, POITo rhs) {
		double disF = lhs.getDistance();
		double disS = rhs.getDistance();
		if (disF > disS) {
			return 1;
		} else if (disF < disS) {
			return -1;
		} else {
			return 0;
		}
	}
}
