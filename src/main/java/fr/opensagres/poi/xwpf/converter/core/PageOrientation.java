/*
 * The two page orientations; b() returns both in declaration order.
 */
package fr.opensagres.poi.xwpf.converter.core;

public enum PageOrientation {

	Portrait, Landscape;

	public static PageOrientation[] b() {
		return new PageOrientation[] { Portrait, Landscape };
	}

}
