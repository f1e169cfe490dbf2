/*
 * Holds the build-type flag, read elsewhere through the public subclass Constants.
 */
package com.obdenex.hobosimulator.util;

class BuildConstants {

	public static final boolean IS_RELEASE_BUILD = true;
}
