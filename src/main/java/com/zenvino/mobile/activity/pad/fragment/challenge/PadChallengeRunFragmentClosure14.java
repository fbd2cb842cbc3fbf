/*
 * Turns KML text delivered in message.obj into map data for the fragment. It parses the text with
 * the simpleKML Serializer and first records the line colour of each Style in fragment.colorMap.
 * Only then does it pass each top-level Folder of the document to fragment.dealFoold, so the
 * colours are already in the map when any folder is handled. Content that Tools.isNull reports as
 * null, or a parse failure, ends the handling with no change.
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
import com.ekito.simpleKML.model.Style;
import com.ekito.simpleKML.model.StyleSelector;
import com.zenvino.mobile.tools.Tools;

import java.util.Iterator;

class PadChallengeRunFragmentClosure14 extends Handler {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure14(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      String content = (String)message.obj;
      if(!Tools.isNull(content)) {
         Serializer serializer = new Serializer();
         Kml kml = null;

         // A parse error is printed and leaves kml null, so the block below is skipped.
         try {
            kml = serializer.read(content);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if(kml != null && kml.getFeature() != null) {
            // The root feature is taken to be a Document.
            Document document = (Document)kml.getFeature();

            Iterator iterator;
            // Errors while reading styles are caught here on their own, so the folder loop below
            // still runs.
            try {
               iterator = document.getStyleSelector().iterator();

               // remember the line colour of every style by its reference id
               while(iterator.hasNext()) {
                  StyleSelector selector = (StyleSelector)iterator.next();
                  // Selectors that are not a Style are skipped.
                  if(!(selector instanceof Style)) {
                     continue;
                  }
                  Style style = (Style)selector;
                  String id = style.getId();
                  LineStyle lineStyle = style.getLineStyle();
                  if(lineStyle != null) {
                     // The key takes the "#id" form that KML styleUrl references use; for example
                     // a style with id "track1" is stored under "#track1".
                     this.fragment.colorMap.put("#" + id, lineStyle.getColor());
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            iterator = document.getFeatureList().iterator();

            while(iterator.hasNext()) {
               Feature feature = (Feature)iterator.next();
               // Only Folder features are handed on; any other top-level feature is ignored.
               if(feature instanceof Folder) {
                  Folder folder = (Folder)feature;
                  this.fragment.dealFoold(folder);
               }
            }
         }
      }

   }
}
