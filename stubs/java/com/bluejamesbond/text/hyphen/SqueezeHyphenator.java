/*
 * A small replacement for SqueezeHyphenator of the TextJustify-Android library
 * (com.bluejamesbond.text), which is not served by a package registry.
 */
package com.bluejamesbond.text.hyphen;

/**
 * Hyphenator that lets words break to fill the lines; here the view uses the
 * platform's hyphenation when a DocumentView is hyphenated with it.
 */
public class SqueezeHyphenator {

	private static SqueezeHyphenator instance;

	private SqueezeHyphenator() {
	}

	public static SqueezeHyphenator getInstance() {
		if (instance == null) {
			instance = new SqueezeHyphenator();
		}
		return instance;
	}
}
