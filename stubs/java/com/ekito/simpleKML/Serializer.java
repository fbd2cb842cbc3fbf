/*
 * A small replacement for Serializer of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML;

import com.ekito.simpleKML.model.Container;
import com.ekito.simpleKML.model.Coordinates;
import com.ekito.simpleKML.model.Document;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Kml;
import com.ekito.simpleKML.model.LineString;
import com.ekito.simpleKML.model.LineStyle;
import com.ekito.simpleKML.model.Placemark;
import com.ekito.simpleKML.model.Style;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a KML text into the model: Document, Folder and Placemark features,
 * their Style (with LineStyle) and styleUrl, and LineString geometries.
 * Other KML elements are skipped.
 */
public class Serializer {

	/** Reads a KML document from a stream (the stream is closed). */
	public Kml read(InputStream in) throws Exception {
		try {
			return read(new InputSource(in));
		} finally {
			in.close();
		}
	}

	/** Reads a KML document from its text. */
	public Kml read(String source) throws Exception {
		return read(new InputSource(new StringReader(source.trim())));
	}

	private Kml read(InputSource source) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		org.w3c.dom.Document dom = builder.parse(source);
		Element root = dom.getDocumentElement();
		if (!"kml".equals(name(root))) {
			throw new Exception("not a KML document: " + root.getNodeName());
		}
		Kml kml = new Kml();
		for (Element child : children(root)) {
			Feature feature = readFeature(child);
			if (feature != null) {
				kml.setFeature(feature);
				break;
			}
		}
		return kml;
	}

	/** A Document, Folder or Placemark element, or null for any other element */
	private Feature readFeature(Element e) {
		String n = name(e);
		Feature feature;
		if ("Document".equals(n)) {
			feature = new Document();
		} else if ("Folder".equals(n)) {
			feature = new Folder();
		} else if ("Placemark".equals(n)) {
			feature = new Placemark();
		} else {
			return null;
		}
		feature.setId(e.getAttribute("id"));
		for (Element child : children(e)) {
			String cn = name(child);
			if ("styleUrl".equals(cn)) {
				feature.setStyleUrl(text(child));
			} else if ("Style".equals(cn)) {
				feature.getStyleSelector().add(readStyle(child));
			} else if (feature instanceof Container) {
				Feature sub = readFeature(child);
				if (sub != null) {
					((Container) feature).getFeatureList().add(sub);
				}
			} else if (feature instanceof Placemark) {
				readGeometry((Placemark) feature, child);
			}
		}
		return feature;
	}

	/** A LineString (also inside a MultiGeometry) of a Placemark */
	private void readGeometry(Placemark placemark, Element e) {
		String n = name(e);
		if ("LineString".equals(n)) {
			LineString line = new LineString();
			for (Element child : children(e)) {
				if ("coordinates".equals(name(child))) {
					line.setCoordinates(new Coordinates(text(child)));
				}
			}
			placemark.getGeometryList().add(line);
		} else if ("MultiGeometry".equals(n)) {
			for (Element child : children(e)) {
				readGeometry(placemark, child);
			}
		}
	}

	private Style readStyle(Element e) {
		Style style = new Style();
		style.setId(e.getAttribute("id"));
		for (Element child : children(e)) {
			if ("LineStyle".equals(name(child))) {
				LineStyle lineStyle = new LineStyle();
				for (Element item : children(child)) {
					if ("color".equals(name(item))) {
						lineStyle.setColor(text(item));
					}
				}
				style.setLineStyle(lineStyle);
			}
		}
		return style;
	}

	/** The element name without its namespace prefix */
	private static String name(Node node) {
		String n = node.getNodeName();
		int i = n.indexOf(':');
		return i < 0 ? n : n.substring(i + 1);
	}

	private static String text(Element e) {
		return e.getTextContent().trim();
	}

	private static java.util.List<Element> children(Element e) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}
}
