/*
 * A small replacement for Geometry of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

/**
 * A KML geometry.
 */
public abstract class Geometry {
}
