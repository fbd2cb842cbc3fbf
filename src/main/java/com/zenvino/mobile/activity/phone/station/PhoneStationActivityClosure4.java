/*
 * When a message arrives, loads the bundled pistes.kml asset and records each style's line color
 * in the activity's colorMap. It then passes every top-level Folder feature to the activity's
 * dealFoold.
 */
package com.zenvino.mobile.activity.phone.station;

import android.os.Handler;
import android.os.Message;

import com.ekito.simpleKML.Serializer;
import com.ekito.simpleKML.model.Document;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Kml;
import com.ekito.simpleKML.model.LineStyle;
import com.ekito.simpleKML.model.Style;
import com.ekito.simpleKML.model.StyleSelector;

class PhoneStationActivityClosure4 extends Handler {
	final PhoneStationActivity activity;

	PhoneStationActivityClosure4(PhoneStationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		Serializer serializer = new Serializer();
		Kml kml = null;
		try {
			kml = serializer.read(this.activity.getResources().getAssets().open("pistes.kml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (kml.getFeature() != null) {
			// The root feature is cast to Document, so the KML's top-level feature has to be a
			// Document.
			Document document = (Document) kml.getFeature();
			for (StyleSelector styleSelector : document.getStyleSelector()) {
				Style style = (Style) styleSelector;
				String styleKey = style.getId();
				LineStyle lineStyle = style.getLineStyle();
				// Keys get a '#' prefix, so style id 'red' becomes '#red', matching KML's '#id'
				// styleUrl form.
				this.activity.colorMap.put("#" + styleKey, lineStyle.getColor());
			}
			// Colors are stored before any folder is handled, so colorMap is filled before
			// dealFoold runs.
			for (Feature feature : document.getFeatureList()) {
				if (!(feature instanceof Folder)) {
					continue;
				}
				Folder folder = (Folder) feature;
				this.activity.dealFoold(folder);
			}
		}
	}
}
