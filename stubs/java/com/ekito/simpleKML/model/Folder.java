/*
 * A small replacement for Folder of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

/**
 * The KML <Folder> element.
 */
public class Folder extends Container {
}
