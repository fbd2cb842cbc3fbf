/*
 * A small replacement for TextAlignment of the TextJustify-Android library
 * (com.bluejamesbond.text), which is not served by a package registry.
 */
package com.bluejamesbond.text.style;

/**
 * Alignment of the text of a DocumentView.
 */
public enum TextAlignment {
	/** both edges straight */
	JUSTIFIED
}
