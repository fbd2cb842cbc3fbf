/*
 * Builds a JavaScript statement that declares poiDetail as an object literal describing one item,
 * with the fields chosen by the type string. getJsStr casts obj to NewsData or StationData for
 * that type, passes free text through getData so it fits inside double-quoted literals, and joins
 * the fields into the literal. For the NewsData types it also stores the raw title in the static
 * field title, so a caller reads title only after calling getJsStr.
 */
package com.zenvino.mobile.tools;

import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.common.lang.LangFragment;
import com.zenvino.mobile.config.MenuType;

public class WebInfoApiUtil {

	public static final String DATA_NEWS = "";
	public static final String DATA_WEATHER = "";
	public static final String DATA_AGEND = "";
	
	// Escapes text for a JS string literal; line breaks are kept as the "{&&}" marker.
	private static String getData(String data){
		// The order matters: line breaks become the "{&&}" marker before Tools.removeLine runs,
		// and carriage returns are dropped. Quotes are then turned into entities so they cannot
		// end the surrounding "..." literal, e.g. It's becomes It&apos;s.
		return Tools.removeLine(data.replaceAll("\n", "{&&}").replaceAll("\r", "")).replaceAll("'", "&apos;").replaceAll("\"", "&quot;");
	}
	
	
	/**
	 * type must be non-null and obj must be the class its branch casts to, otherwise a
	 * ClassCastException is thrown. sensorType is never read.
	 */
	public static String getJsStr(String type, Object obj, String sensorType){
		StringBuffer jsStr = new StringBuffer();
		// Kept only when type matches no branch; each branch replaces jsStr with a new buffer.
		jsStr.append("var poiDetail = new Array();");
		if(type.equals("News")){
			
			NewsData news = (NewsData)obj;
			StringBuffer images = new StringBuffer();
			// Images are numbered from 1 and comma-separated, so two URLs give
			// Image1:"a",Image2:"b". An empty list leaves a trailing comma before the closing
			// brace, which JavaScript object literals accept.
			int imgInd = 1;
			for(String img: news.getImagesList()){
				if(images.length() > 0){
					images.append(",");
				}
				images.append("Image" + imgInd).append(":\"").append(img).append("\"");
				imgInd ++;
			}
			
			String title1 = getData(news.getTitre());
			String description1 = getData(news.getDescription());
			
			jsStr = new StringBuffer("var poiDetail={poi_type:\"" + MenuType.MenuType_News.str
					+ "\",Titre:\"" + title1
					+ "\",Description:\"" + description1
					+ "\"," + images.toString()
					+ "};");
			
			// A static side effect: title keeps the unescaped text.
			title = news.getTitre();
		} else if(type.equals("Webcam")){

			NewsData webcam = (NewsData)obj;
			
			String title1 = getData(webcam.getTitre());
			String description1 = getData(webcam.getDescription());
			
			jsStr = new StringBuffer("var poiDetail={poi_type:\"" + MenuType.MenuType_Webcam.str
					+ "\",Titre:\"" + title1
					+ "\",Description:\"" + description1
					+ "\"};");
			
			title = webcam.getTitre();
		} else if(type.equals("Action")){
			
			NewsData agenda = (NewsData)obj;
			StringBuffer images = new StringBuffer();
			// Action sends a single unnumbered Image key rather than a numbered list.
			images.append("Image").append(":\"").append(agenda.getImage()).append("\"");
			
			String title1 = getData(agenda.getTitre());
			String description1 = getData(agenda.getDescription());
			String dateFrom = agenda.getDataFrom();
			String dateTo = agenda.getDataTo();
			
			// Only the part before the first "T" is kept, so a "dateTtime" value loses its time. A
			// value with no "T" is kept whole.
			String[] dateForms = dateFrom.split("T");
			String[] dateTos = dateTo.split("T");
			
			jsStr = new StringBuffer("var poiDetail={poi_type:\"" + MenuType.MenuType_Agenda.str
					+ "\",Titre:\"" + title1
					+ "\",DateFrom:\"" + dateForms[0]
					+ "\",DateTo:\"" + dateTos[0]
					+ "\",Description:\"" + description1
					+ "\"," + images.toString()
					+ "};");
			
			title = agenda.getTitre();
		} else if(type.equals("Park")){
			
			StationData park = (StationData)obj;
			
			String title1 = getData(park.getCommonTitre());
			
			jsStr = new StringBuffer("var poiDetail={poi_type:\"" + MenuType.MenuType_Park.str
					+ "\",Titre:\"" + title1
					+ "\",Places:\"" + park.getParkPlaces()
					+ "\",Libre:\"" + park.getParkLibre()
					+ "\",Description:\"" + getData(park.getParkDescFr())
					+ "\"};");
			
		} else if(type.equals("Pistes")){			
			
			StationData detail = (StationData)obj;
			
			String title1 = getData(detail.getCommonTitre());
			
			jsStr = new StringBuffer("var poiDetail={poi_type:\"" + MenuType.MenuType_Pistes.str
					+ "\",Titre:\"" + title1
					+ "\",Longueur:\"" + detail.getCommonLongueur() + "M"
					+ "\",Status:\"" + detail.getCommonStatus()
					+ "\",Secteur:\"" + detail.getCommonSecteur()
					+ "\",Type:\"" + detail.getCommonType()
					+ "\"};");
			
		} else if(type.equals("Remon")){
			
			StationData detail = (StationData)obj;
			
			// Duration "m.s" is shown as "Xm  Ys"
			String dur = detail.getRemonDuree();
			// An empty duration is sent when Tools.isNull reports the value missing.
			if(Tools.isNull(dur)){
				dur = "";
			} else {
				// The dot is swapped for "&" first because split takes a regex, where "." would
				// match every character. So "3.45" becomes "3m  45s", and "3" becomes "3m  ".
				String[] ds = dur.replace(".", "&").split("&");
				dur = ds[0] + "m  ";
				if(ds.length > 1){
					dur += ds[1] + "s" ;
				}
			}
			
			
			jsStr = new StringBuffer("var poiDetail={poi_type:\"" + MenuType.MenuType_Installation.str
					+ "\",Construction_key:\"" + LangFragment.MC_API_lift_detail_line1
					+ "\",Construction_value:\"" + detail.getRemonConstruction()
					+ "\",Duree_key:\"" + LangFragment.MC_API_lift_detail_line2
					+ "\",Duree_value:\"" + dur
					+ "\",Longueur_key:\"" + LangFragment.MC_API_lift_detail_line3
					+ "\",Longueur_value:\"" + detail.getCommonLongueur() + " M"
					+ "\",Denivelle_key:\"" + LangFragment.MC_API_lift_detail_line4
					+ "\",Denivelle_value:\"" + detail.getRemonDenivelle() + " M"
					+ "\",Debit_key:\"" + LangFragment.MC_API_lift_detail_line5
					+ "\",Debit_value:\"" + detail.getRemonDebit()
					+ "\",Horaires_key:\"" + LangFragment.MC_API_lift_detail_line6
					+ "\",Horaires_value:\"" + detail.getRemonHoraires()
					+ "\"};");
			
		} else if(type.equals("ver_news")){
			
			NewsData news = (NewsData)obj;
			StringBuffer images = new StringBuffer();
			int imgInd = 1;
			for(String img: news.getImagesList()){
				if(images.length() > 0){
					images.append(",");
				}
				images.append("Image" + imgInd).append(":\"").append(img).append("\"");
				imgInd ++;
			}
			
			String title1 = getData(news.getTitre());
			String description1 = getData(news.getDescription());
			
			// ver_news and ver_event send the same lowercase keys and differ only in poi_type.
			// Their dates are passed whole, unlike the split done for Action.
			jsStr = new StringBuffer("var poiDetail={poi_type:\"" + MenuType.MenuType_NewsVer.str
					+ "\",title:\"" + title1
					+ "\",phone:\"" + news.getPhone()
					+ "\",website:\"" + news.getWebSite()
					+ "\",email:\"" + news.geteMail()
					+ "\",map:\"" + news.getMap()
					+ "\",startDate:\"" + news.getDataFrom()
					+ "\",endDate:\"" + news.getDataTo()
					+ "\",description:\"" + description1
					+ "\"," + images.toString()
					+ "};");
			
			title = news.getTitre();
		} else if(type.equals("ver_event")){
			
			NewsData news = (NewsData)obj;
			StringBuffer images = new StringBuffer();
			int imgInd = 1;
			for(String img: news.getImagesList()){
				if(images.length() > 0){
					images.append(",");
				}
				images.append("Image" + imgInd).append(":\"").append(img).append("\"");
				imgInd ++;
			}
			
			String title1 = getData(news.getTitre());
			String description1 = getData(news.getDescription());
			
			jsStr = new StringBuffer("var poiDetail={poi_type:\"" + MenuType.MenuType_AgendaVer.str
					+ "\",title:\"" + title1
					+ "\",phone:\"" + news.getPhone()
					+ "\",website:\"" + news.getWebSite()
					+ "\",email:\"" + news.geteMail()
					+ "\",map:\"" + news.getMap()
					+ "\",startDate:\"" + news.getDataFrom()
					+ "\",endDate:\"" + news.getDataTo()
					+ "\",description:\"" + description1
					+ "\"," + images.toString()
					+ "};");
			
			title = news.getTitre();
		}
		
		return jsStr.toString();
	}

	/**
	 * Holds the title of the last News, Webcam, Action, ver_news or ver_event item. Park, Pistes,
	 * Remon and unmatched types leave the earlier value in place.
	 */
	public static String title;

}
