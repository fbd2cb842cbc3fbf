/*
 * Receives KML track text in msg.obj, stops the activity's loading indicator and parses the text
 * with simpleKML's Serializer. Each Style that has an id and a line style stores its color in the
 * fragment's colorMap under "#" plus the id. The document's top-level features are then walked,
 * with folders passed to dealFoold and placemarks to printlnLine, so colors are registered before
 * any line is handled.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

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

class PadChallengeDetailFragmentClosure4 extends Handler
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure4(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // The loading indicator is stopped before the empty check, so it clears even when no text
    // arrived.
    this.fragment.main.stopLoading();
    String jsonStr = (String)msg.obj;
    if (!Tools.isNull(jsonStr))
    {
      Serializer serializer = new Serializer();
      Kml kml = null;
      try
      {
        kml = serializer.read(jsonStr);
      }
      catch (Exception e)
      {
        // A parse failure is only logged; kml stays null and the message is dropped.
        e.printStackTrace();
      }
      if (kml != null && kml.getFeature() != null)
      {
        // The root feature is taken as a Document, which holds the style selectors and feature
        // list read below.
        Document document = (Document)kml.getFeature();
        List<StyleSelector> slist = document.getStyleSelector();
        for (StyleSelector st : slist)
        {
          if (!(st instanceof Style))
            continue;
          Style stt = (Style)st;
          String id = stt.getId();
          LineStyle lineStyle = stt.getLineStyle();
          // The "#" prefix matches KML's style URL form, in which placemarks refer to a style as
          // "#id".
          if ((lineStyle != null) && (!Tools.isNull(id)))
            this.fragment.colorMap.put("#" + id, lineStyle.getColor());
        }
        List<Feature> flist = document.getFeatureList();
        for (Feature feature : flist)
        {
          // Both checks run on each feature; features that are neither Folder nor Placemark are
          // skipped.
          if ((feature instanceof Folder))
          {
            Folder folder = (Folder)feature;
            this.fragment.dealFoold(folder);
          }
          if ((feature instanceof Placemark))
          {
            Placemark placemark = (Placemark)feature;
            this.fragment.printlnLine(placemark);
          }
        }
      }
    }
  }
}
