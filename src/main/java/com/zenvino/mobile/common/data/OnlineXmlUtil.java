/*
 * Turns XML feed text into lists of NewsData and StationData and into a weather map, using dom4j
 * with external entities disabled. News and action feeds, and all station feeds, first go through
 * replaceHtml, which unescapes entities and re-decodes the text as UTF-8; the weather feed is
 * parsed as given. Station lists can then be grouped by sector with getStationMap and flattened
 * into header-plus-rows form with the second getStationList. A parse failure yields an empty
 * result rather than an exception.
 */
package com.zenvino.mobile.common.data;

import com.zenvino.mobile.tools.Tools;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class OnlineXmlUtil {

	/**
	 * Each child of the root becomes one item; the flag picks which extra child elements are read,
	 * and any other flag value yields items with only title and description.
	 */
	public static List<NewsData> getNewsData(String xmlString, String flag) {
		List<NewsData> data = new ArrayList<NewsData>();  
		String docString = "";
		// Webcam feeds, like any unknown flag, skip unescaping and decoding; a null flag throws
		// NullPointerException here.
		if(flag.equals("News") || flag.equals("Action") ){
			docString = replaceHtml(xmlString);
		} else {
			docString = xmlString;
		}
		Document doc = null;
		// Text that Tools.isNull rejects yields an empty list without parsing.
		if(!Tools.isNull(docString)){


			try{
				doc = parseText(docString);  
			} catch( DocumentException e ) {
				// Malformed XML returns the empty list with nothing printed, unlike the other
				// parsing methods.
				return data;
			}
			Element root = doc.getRootElement();  

			Iterator<?> Articles = root.elementIterator();

			while (Articles.hasNext()) {  


				NewsData newsData = new NewsData();  

				Element article = (Element) Articles.next();
				// Each child named here must exist: dom4j's element returns null for a missing
				// child, and getText on that null throws NullPointerException.
				String textTitre = article.element("Titre").getText();
				String description = article.element("Description").getText();


				newsData.setTitre(textTitre);
				newsData.setDescription(description);

				if(flag.equals("News"))
				{
					String idNews = article.element("IDNews").getText();
					newsData.setNewsId(idNews);

					Element image1Element = article.element("Image1");
					Element image2Element = article.element("Image2");
					Element image3Element = article.element("Image3");
					Element image4Element = article.element("Image4");

					// Image slots whose text Tools.isNull rejects are skipped, so the list holds
					// zero to four entries in slot order; all four slot elements must still be
					// present.
					if(!Tools.isNull(image1Element.getText())){
						newsData.addImageList(image1Element.getText());
					}
					if(!Tools.isNull(image2Element.getText())){
						newsData.addImageList(image2Element.getText());
					}

					if(!Tools.isNull(image3Element.getText())){
						newsData.addImageList(image3Element.getText());
					}

					if(!Tools.isNull(image4Element.getText())){
						newsData.addImageList(image4Element.getText());
					}

				} else if(flag.equals("Webcam")){
					String Image = article.element("Image").getText();
					String Lien = article.element("Lien").getText();
					newsData.setImage(Image);
					newsData.setLien(Lien);

				}else if(flag.equals("Action")){

					String Image = article.element("Image").getText();
					newsData.setImage(Image);

					String dateFrom = article.element("DateFrom").getText();
					String dateTo = article.element("DateTo").getText();
					newsData.setDataFrom(dateFrom);
					newsData.setDataTo(dateTo);

				}
				data.add(newsData);

			}  

		}

		return data;  
	}
	/**
	 * Unlike getNewsData, this runs replaceHtml whatever the flag. Park reads ID, Places, Libre,
	 * position, both descriptions, Icon and Image; Pistes and Remon read their own ids and fields
	 * plus the shared block below; other flags keep only the title.
	 */
	public static List<StationData> getStationList(String xmlString, String flag){

		List<StationData> list = new ArrayList<StationData>();  
		String docString = replaceHtml(xmlString);
		Document doc = null;  
		try {  
			doc = parseText(docString);  
		} catch( DocumentException e ) {  
			e.printStackTrace();  
			return list;
		}  

		Element root = doc.getRootElement();  

		Iterator<?> Articles = root.elementIterator();

		while (Articles.hasNext()) { 

			StationData stationData = new StationData();

			Element article = (Element) Articles.next();

			String textTitre = article.element("Titre").getText();

			stationData.setCommonTitre(textTitre);
			if(flag.equals("Park")){

				String id = article.element("ID").getText();
				String places = article.element("Places").getText();
				String libre = article.element("Libre").getText();
				String longitude = article.element("Longitude").getText();
				String latitude = article.element("Latitude").getText();
				String descFr = article.element("Description_FR").getText();
				String descEn = article.element("Description_EN").getText();
				String icon = article.element("Icon").getText();
				String image = article.element("Image").getText();


				stationData.setParkId(id);
				stationData.setParkPlaces(places);
				stationData.setParkLibre(libre);
				stationData.setCommonLongitude(longitude);
				stationData.setCommonLatitude(latitude);
				stationData.setParkDescFr(descFr);
				stationData.setParkDescEn(descEn);
				stationData.setParkIcon(icon);
				stationData.setParkImage(image);


			} else if(flag.equals("Pistes")){

				String id = article.element("IDPiste").getText();
				String dificulty = article.element("Difficulte").getText();
				String longitude = article.element("Longitude").getText();
				String latitude = article.element("Latitude").getText();


				stationData.setPisterId(id);
				stationData.setPisterDifficulter(dificulty);

				stationData.setCommonLongitude(longitude);
				stationData.setCommonLatitude(latitude);

			} else if(flag.equals("Remon")){
				String id = article.element("IDLift").getText();
				stationData.setRemonId(id);

				String date = article.element("Date").getText();
				stationData.setRemonDate(date);

				String longDepart = article.element("Long_Depart").getText();
				stationData.setRemonLongDepart(longDepart);

				String latDepart = article.element("Lat_Depart").getText();
				stationData.setRemonLatDepart(latDepart);

				String longArrivee = article.element("Long_Arrivee").getText();
				stationData.setRemonLongArrivee(longArrivee);

				String latArrivee = article.element("Lat_Arrivee").getText();
				stationData.setRemonLatArrivee(latArrivee);

				String construction = article.element("Construction").getText();
				stationData.setRemonConstruction(construction);

				String duree = article.element("Duree").getText();
				stationData.setRemonDuree(duree);

				String denivelle = article.element("Denivelle").getText();
				stationData.setRemonDenivelle(denivelle);

				String debit = article.element("Debit").getText();
				stationData.setRemonDebit(debit);

				String horaires = article.element("Horaires").getText();
				stationData.setRemonHoraires(horaires);
			}

			// Only Pistes and Remon feeds read these elements, so Park entries leave sector, type,
			// status and Longueur null, which matters to getStationMap.
			if(flag.equals("Remon") || flag.equals("Pistes")){
				String longueur = "";
				longueur =article.element("Longueur").getText();
				stationData.setCommonLongueur(longueur);

				String secteur = article.element("Secteur").getText();
				stationData.setCommonSecteur(secteur);

				String type = article.element("Type").getText();
				stationData.setCommonType(type);

				String status = "";
				status = article.element("Status").getText();

				stationData.setCommonStatus(status);

				String imgStatus = article.element("Img_Status").getText();
				stationData.setCommonImgStatus(imgStatus);

				String imgType = article.element("Img_Type").getText();
				stationData.setCommonImgType(imgType);
			}

			list.add(stationData);

		}

		return list;

	}

	/**
	 * Emits each sector key in the TreeMap's sorted order followed by its stations, so the list
	 * mixes String headers and StationData rows; for example {B=[s3], A=[s1, s2]} gives [A, s1,
	 * s2, B, s3]. A key with an empty list still produces its header.
	 */
	public static List<Object> getStationList(TreeMap<String, List<StationData>> map){

		List<Object> list = new ArrayList<Object>();

		for(Iterator<?> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
			String key = (String) iterator.next();
			list.add(key);
			for(StationData data : map.get(key)){
				list.add(data);
			}


		}

		return list;
	}

	/**
	 * Groups stations by commonSecteur, keeping input order within each group; every station needs
	 * a non-null sector, since a TreeMap with natural ordering throws NullPointerException on a
	 * null key.
	 */
	public static TreeMap<String,List<StationData>> getStationMap(List<StationData> list){

		TreeMap<String, List<StationData>> map = new TreeMap<String,List<StationData>>();

		for(StationData data : list){

			String secteur = data.getCommonSecteur();
			List<StationData> dataList = new ArrayList<StationData>();

			if(map.containsKey(secteur)){

				dataList = map.get(secteur);

			} else {
				map.put(secteur, dataList);
			}

			// The list is held by reference, so adding to it after the earlier put is enough for
			// the map to see the new station.
			dataList.add(data);
			map.put(secteur, dataList);

		}

		return map;
	}

	/**
	 * Reads pairs from each root child's Attribute and Value elements into a map, where a repeated
	 * attribute keeps its last value.
	 */
	public static HashMap<String,String> getWeather(String xml){

		Document doc = null;
		HashMap<String,String> map = new HashMap<String,String>();
		try {  
			doc = parseText(xml);  
		} catch( DocumentException e ) {  
			e.printStackTrace();  
			return map;
		}         
		Element root = doc.getRootElement();  
		Iterator<?> Articles = root.elementIterator();
		while (Articles.hasNext()) { 
			Element article = (Element) Articles.next();

			Element attributeElement = article.element("Attribute");
			Element valueElement = article.element("Value");

			String attribute = attributeElement.getText();
			String value = valueElement.getText();

			// Values for these three prefixes become whole numbers rounded down: "4.9" gives "4",
			// "-2.3" gives "-3" and empty gives "0". Text that is not a number throws
			// NumberFormatException, which is not caught.
			if(attribute.startsWith("Attelas") || attribute.startsWith("Medran") || attribute.startsWith("Ruinettes") ){
				if(Tools.isNull(value)){
					value = "0";
				} else {
					value = String.valueOf(Math.round(Math.floor(Double.parseDouble(value))));
				}
			}

			map.put(attribute, value);
		}
		return map;
	}

	// Parses the text without resolving external entities or DTDs.
	private static Document parseText(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// Reading from a character stream means any encoding named in the XML declaration is not
		// used to decode the text.
		return reader.read(new InputSource(new StringReader(text)));
	}

	private static String replaceHtml(String docString){
		if(!Tools.isNull(docString)){
			// &amp; is handled first, so a double-escaped "&amp;lt;" ends as "<"; these patterns
			// are regular expressions but contain no special characters.
			docString = docString.replaceAll("&amp;", "&");
			docString = docString.replaceAll("&quot;", "\"");
			docString = docString.replaceAll("&lt;", "<");
			docString = docString.replaceAll("&gt;", ">"); 
			docString = docString.replaceAll("&nbsp;", " ");

			try {
				// Treats each char as one ISO-8859-1 byte and decodes the bytes as UTF-8, so UTF-8
				// text that was read as Latin-1 is restored, for example "Ã©" back to "é". Chars
				// above U+00FF turn into '?' before decoding.
				docString = new String(new String(docString.getBytes("iso-8859-1"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return docString;
	}

	/**
	 * Turns only the exact lowercase "<br>" into CRLF before the tags are stripped, so
	 * "a<br>b<BR>c" gives "a\r\nbc"; the line breaks survive because excludeCRLF is passed as
	 * false.
	 */
	public static String clearHTMLToString(String xmlString){
		String br = "<br>";
		xmlString = xmlString.replaceAll(br, "\r\n");
		return clearHTMLToString(xmlString, false);
	}

	public static String clearHTMLToString(String xmlString, boolean excludeCRLF){
		// Removes every <...> span lazily, matching across lines; a lone < with no later > is left
		// in place.
		xmlString = xmlString.replaceAll("(?is)<(.*?)>", "");
		if(excludeCRLF){
			// Drops all whitespace, spaces included, so "a b\r\nc" becomes "abc"; the \s* branch
			// also matches empty strings, which changes nothing.
			xmlString = xmlString.replaceAll("\\s*|\t|\r|\n", "");

		}
		return xmlString;
	}

}
