/*
 * Checks OnlineXmlUtil's feed parsers against hand-built XML strings. getWeather is tested for how
 * it treats station values, and getNewsData for both the "News" and the "Webcam" layouts.
 * getStationList feeds getStationMap, whose result goes into the list overload that flattens
 * sectors into rows. The item and piste helpers build one record per call, so each test states
 * only the fields it checks.
 */
package com.zenvino.mobile.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/** The rules of the feed parsers: station values, charsets, escaping, grouping by sector. */
@RunWith(RobolectricTestRunner.class)
public class OnlineXmlUtilTest {

	/** The text as HttpTools.getMenuXml hands it on: the UTF-8 bytes read as ISO-8859-1. */
	private static String asFetched(String xml) {
		// For example, "é" is two bytes in UTF-8, so read back as ISO-8859-1 it becomes two
		// characters; the news test shows getNewsData still yields the accented text.
		return new String(xml.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	private static String item(String attribute, String value) {
		return "<i><Attribute>" + attribute + "</Attribute><Value>" + value + "</Value></i>";
	}

	@Test
	public void weatherStationValuesAreFlooredAndEmptyOnesAreZero() {
		HashMap<String, String> map = OnlineXmlUtil.getWeather("<m>" + item("Ruinettes_OutdoorTemperature", "-3.4")
				+ item("Medran_WindSpeed", "2.9") + item("Attelas_CloudBase", "") + item("temp7h1500m", "-2.5")
				+ item("meteojour", "http://x/sun.png") + "</m>");
		// These are floored, not truncated: -3.4 becomes -4 (truncation would give -3) and 2.9
		// becomes 2, with no decimal part; an empty value becomes "0".
		assertEquals("-4", map.get("Ruinettes_OutdoorTemperature"));
		assertEquals("2", map.get("Medran_WindSpeed"));
		assertEquals("0", map.get("Attelas_CloudBase"));
		// other values are kept as they are
		assertEquals("-2.5", map.get("temp7h1500m"));
		assertEquals("http://x/sun.png", map.get("meteojour"));
	}

	@Test
	public void newsTextIsReadAsUtf8WithCdataAndEmptyImagesLeftOut() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><news><a><Titre>Télésiège</Titre>"
				+ "<Description><![CDATA[Pistes & remontées]]></Description><IDNews>7</IDNews>"
				+ "<Image1>http://x/1.png</Image1><Image2></Image2><Image3>http://x/3.png</Image3><Image4/></a></news>";
		// "News" reads Titre, Description, IDNews and Image1 to Image4. The empty Image2 and the
		// self-closed Image4 are dropped, so two images remain, in order, and the second is
		// Image3.
		List<NewsData> list = OnlineXmlUtil.getNewsData(asFetched(xml), "News");
		assertEquals(1, list.size());
		assertEquals("Télésiège", list.get(0).getTitre());
		// The CDATA section carries the bare '&' through unescaped.
		assertEquals("Pistes & remontées", list.get(0).getDescription());
		assertEquals("7", list.get(0).getNewsId());
		assertEquals(2, list.get(0).getImagesList().size());
		assertEquals("http://x/3.png", list.get(0).getImagesList().get(1));
	}

	@Test
	public void anEntityEscapedAmpersandBreaksTheNewsFeed() {
		// replaceHtml turns &amp; into a bare '&' before parsing: the feed reads as empty
		String xml = "<news><a><Titre>A &amp; B</Titre><Description>d</Description><IDNews>1</IDNews>"
				+ "<Image1/><Image2/><Image3/><Image4/></a></news>";
		// The result is an empty list, not an exception.
		assertTrue(OnlineXmlUtil.getNewsData(xml, "News").isEmpty());
		// webcams are parsed as they are
		String cams = "<w><c><Titre>A &amp; B</Titre><Description>d</Description><Image>i</Image><Lien>l</Lien></c></w>";
		// The "Webcam" layout reads Titre, Description, Image and Lien, and here the entity
		// decodes to a single '&'.
		assertEquals("A & B", OnlineXmlUtil.getNewsData(cams, "Webcam").get(0).getTitre());
	}

	private static String piste(String titre, String secteur) {
		// Every field of a piste record is filled and only Titre and Secteur vary, so the grouping
		// below depends on Secteur alone.
		return "<p><Titre>" + titre + "</Titre><IDPiste>1</IDPiste><Difficulte>red</Difficulte><Longitude>7.2</Longitude>"
				+ "<Latitude>46.1</Latitude><Longueur>100</Longueur><Secteur>" + secteur + "</Secteur><Type>t</Type>"
				+ "<Status>ouvert</Status><Img_Status/><Img_Type/></p>";
	}

	@Test
	public void stationsAreGroupedBySectorInOrderWithAHeaderBeforeEach() {
		List<StationData> list = OnlineXmlUtil.getStationList(
				"<r>" + piste("A", "Savoleyres") + piste("B", "Mont-Fort") + piste("C", "Savoleyres") + "</r>", "Pistes");
		// getStationMap keys a TreeMap by sector, so sectors come out sorted: Mont-Fort before
		// Savoleyres, though Savoleyres comes first in the input. The list overload then writes
		// each sector name as a String row followed by its stations in input order. That gives 2
		// headers plus 3 stations, 5 rows.
		TreeMap<String, List<StationData>> map = OnlineXmlUtil.getStationMap(list);
		List<Object> rows = OnlineXmlUtil.getStationList(map);
		assertEquals(5, rows.size());
		assertEquals("Mont-Fort", rows.get(0));
		assertEquals("B", ((StationData) rows.get(1)).getCommonTitre());
		assertEquals("Savoleyres", rows.get(2));
		assertEquals("A", ((StationData) rows.get(3)).getCommonTitre());
		assertEquals("C", ((StationData) rows.get(4)).getCommonTitre());
	}
}
