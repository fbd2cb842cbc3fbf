/*
 * A small replacement for Document of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

/**
 * The KML <Document> element.
 */
public class Document extends Container {
}
