/*
 * Handles a message whose obj is a KML string, parses it with simpleKML's Serializer and feeds the
 * result into the activity. It first records the line color of each Style in colorMap, keyed by
 * "#" plus the style id. It then walks the document's top-level features, passing folders to
 * dealFoold and placemarks to printlnLine. Colors are collected before any feature is handled, so
 * colorMap is filled by the time those two methods run.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Handler;
import android.os.Message;

import com.ekito.simpleKML.Serializer;
import com.ekito.simpleKML.model.Document;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Kml;
import com.ekito.simpleKML.model.LineStyle;
import com.ekito.simpleKML.model.Placemark;
import com.ekito.simpleKML.model.Style;
import com.ekito.simpleKML.model.StyleSelector;
import com.zenvino.mobile.tools.Tools;

import java.util.List;

class ChallengeListDetailActivityClosure4 extends Handler {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure4(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final String kmlStr = (String) msg.obj;
		// Empty or missing strings, as judged by Tools.isNull, are skipped with no change to the
		// activity.
		if (!Tools.isNull(kmlStr)) {
			Kml kml = null;
			final Serializer serializer = new Serializer();
			try {
				// A parse failure is logged and treated like having no KML, so nothing further
				// happens.
				kml = serializer.read(kmlStr);
			} catch (Exception e1) {
				e1.printStackTrace();
				kml = null;
			}
			if (kml != null && kml.getFeature() != null) {
				// The root feature has to be a Document; the cast fails for any other type.
				final Document document = (Document) kml.getFeature();
				final List<StyleSelector> styleList = document.getStyleSelector();
				for (final StyleSelector styleSelector : styleList) {
					// Other selector kinds, such as style maps, are ignored.
					if (!(styleSelector instanceof Style)) {
						continue;
					}
					final Style style = (Style) styleSelector;
					final String styleId = style.getId();
					final LineStyle lineStyle = style.getLineStyle();
					if (lineStyle != null && !Tools.isNull(styleId)) {
						// The "#" prefix matches how a KML style URL refers to a local style, e.g.
						// id "track" is stored under "#track".
						this.activity.colorMap.put("#" + styleId, lineStyle.getColor());
					}
				}
				final List<Feature> lists = document.getFeatureList();
				// Only direct children are visited here, and a feature that is neither a Folder
				// nor a Placemark is skipped.
				for (final Feature feature : lists) {
					if (feature instanceof Folder) {
						final Folder folder = (Folder) feature;
						this.activity.dealFoold(folder);
					}
					if (feature instanceof Placemark) {
						final Placemark placemark = (Placemark) feature;
						this.activity.printlnLine(placemark);
					}
				}
			}
		}
	}
}
