/*
 * Parses the KML text carried in the message object and draws it. Each Style with both an id and a
 * line style stores its line colour in the activity's colorMap under "#" plus the id, the form a
 * KML styleUrl uses to refer to a style. The top-level features are then walked, with Folders
 * going to dealFoold and Placemarks to printlnLine. Styles are read first so their colours are in
 * the map before any line is drawn.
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
import com.zenvino.mobile.tools.Tools;

import java.util.List;

class ChallengeRunActivityClosure15 extends Handler {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure15(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Serializer serializer = new Serializer();
		Kml kml = null;
		try {
			String str = (String) msg.obj;

			// A string that Tools.isNull flags ends handling before parsing.
			if (Tools.isNull(str)) {
				return;
			}

			kml = serializer.read(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (kml.getFeature() != null) {
				// The root feature is cast straight to Document; any other root type throws, is
				// caught below, and nothing is drawn.
				Document ducument = (Document) kml.getFeature();

				List styles = ducument.getStyleSelector();

				for (int i = 0; i < styles.size(); i++) {
					if (!(styles.get(i) instanceof Style)) {
						continue;
					}
					Style style = (Style) styles.get(i);
					String id = style.getId();

					LineStyle lineStyle = style.getLineStyle();

					if ((lineStyle == null) || (Tools.isNull(id))) {
						continue;
					}

					this.activity.colorMap.put("#" + id, lineStyle.getColor());
				}

				List featureList = ducument.getFeatureList();

				for (int i = 0; i < featureList.size(); i++) {
					Feature feature = (Feature) featureList.get(i);

					// A Folder fails the Placemark test below, so each feature goes to at most one
					// of the two drawing calls.
					if ((feature instanceof Folder)) {
						Folder folder = (Folder) feature;

						this.activity.dealFoold(folder);
					}
					if (!(feature instanceof Placemark)) {
						continue;
					}
					Placemark placemark = (Placemark) feature;

					this.activity.printlnLine(placemark);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
