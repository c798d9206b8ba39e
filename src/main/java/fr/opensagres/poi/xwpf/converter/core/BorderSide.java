/*
 * The four border sides; b() returns them in declaration order.
 */
package fr.opensagres.poi.xwpf.converter.core;

/**
 * Border sides
 * 
 */
public enum BorderSide {

	TOP, BOTTOM, LEFT, RIGHT;

	public static BorderSide[] b() {
		return new BorderSide[] { TOP, BOTTOM, LEFT, RIGHT };
	}
}
