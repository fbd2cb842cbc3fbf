package com.zenvino.mobile.tools;

import com.zenvino.mobile.common.data.StationData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the resort's JSON feeds (parkings, pistes, lifts of the tablet park screen).
 *
 * A feed is a UTF-8 JSON array; each object is one record whose keys are the
 * element names of the xml_dump.php feeds (OnlineXmlUtil.getStationList):
 * Titre, Secteur, Longueur, Type, Status, Img_Status, Img_Type, Latitude, Longitude, and
 * <ul>
 * <li>"Park" (parkings): ID, Places, Libre, Description_FR, Description_EN, Icon, Image</li>
 * <li>"P" (pistes): IDPiste, Difficulte (the colour of the piste: green, blue, red or black;
 * a green piste gets a green marker)</li>
 * <li>"R" (lifts): IDLift, Date, Long_Depart, Lat_Depart, Long_Arrivee, Lat_Arrivee,
 * Construction, Duree, Denivelle, Debit, Horaires</li>
 * </ul>
 * A missing key is read as "". The map position (getLat/getLng) is Latitude/Longitude,
 * or the departure of a lift; a record without a position is left out, since every
 * record is placed on the map.
 */
public class WebApiUtil {

	/**
	 * Fetches the feed at url and reads its records.
	 * @param type "Park", "P" (pistes) or "R" (lifts)
	 * @throws Exception when the feed can't be fetched or read
	 */
	public static List<StationData> getJsonSportList(String url, String type) throws Exception {
		List<StationData> list = new ArrayList<StationData>();
		JSONArray array = new JSONArray(getJson(url));
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			StationData data = new StationData();
			data.setCommonTitre(o.optString("Titre"));
			data.setCommonSecteur(o.optString("Secteur"));
			data.setCommonLongueur(o.optString("Longueur"));
			data.setCommonType(o.optString("Type"));
			data.setCommonStatus(o.optString("Status"));
			data.setCommonImgStatus(o.optString("Img_Status"));
			data.setCommonImgType(o.optString("Img_Type"));
			data.setCommonLatitude(o.optString("Latitude"));
			data.setCommonLongitude(o.optString("Longitude"));
			if (type.equals("Park")) {
				data.setParkId(o.optString("ID"));
				data.setParkPlaces(o.optString("Places"));
				data.setParkLibre(o.optString("Libre"));
				data.setParkDescFr(o.optString("Description_FR"));
				data.setParkDescEn(o.optString("Description_EN"));
				data.setParkIcon(o.optString("Icon"));
				data.setParkImage(o.optString("Image"));
			} else if (type.equals("P")) {
				data.setPisterId(o.optString("IDPiste"));
				data.setPisterDifficulter(o.optString("Difficulte"));
				data.setPisterDegree(o.optString("Difficulte"));
			} else if (type.equals("R")) {
				data.setRemonId(o.optString("IDLift"));
				data.setRemonDate(o.optString("Date"));
				data.setRemonLongDepart(o.optString("Long_Depart"));
				data.setRemonLatDepart(o.optString("Lat_Depart"));
				data.setRemonLongArrivee(o.optString("Long_Arrivee"));
				data.setRemonLatArrivee(o.optString("Lat_Arrivee"));
				data.setRemonConstruction(o.optString("Construction"));
				data.setRemonDuree(o.optString("Duree"));
				data.setRemonDenivelle(o.optString("Denivelle"));
				data.setRemonDebit(o.optString("Debit"));
				data.setRemonHoraires(o.optString("Horaires"));
			}
			String lat = data.getCommonLatitude();
			String lng = data.getCommonLongitude();
			if (Tools.isNull(lat) || Tools.isNull(lng)) {
				lat = data.getRemonLatDepart();
				lng = data.getRemonLongDepart();
			}
			if (Tools.isNull(lat) || Tools.isNull(lng)) {
				continue;
			}
			data.setLat(lat);
			data.setLng(lng);
			list.add(data);
		}
		return list;
	}

	/** GET of the feed, read as UTF-8 */
	private static String getJson(String url) throws Exception {
		System.out.println(url);
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		HttpResponse response = client.execute(get);
		if (response.getStatusLine().getStatusCode() != 200) {
			get.abort();
			throw new Exception("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
		}
		InputStream is = response.getEntity().getContent();
		try {
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				bs.write(buffer, 0, len);
			}
			return new String(bs.toByteArray(), "UTF-8");
		} finally {
			is.close();
		}
	}
}
