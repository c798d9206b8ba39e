package com.microsoft.schemas.office.office;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.net.URL;

import org.apache.poi.javax.xml.stream.XMLStreamReader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface STExtrusionPlane extends XmlString {
	/**
	 * Resolved once, when the interface is first initialized, by looking up a named handle in the
	 * type system that this interface's class loader can see.
	 */
	SchemaType a7 =
		(SchemaType) XmlBeans.typeSystemForClassLoader(
			STExtrusionPlane.class.getClassLoader(),
   "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stextrusionplanebd36type");

	/**
	 * Calling Enum.b first runs Enum's static block, so the table is filled before forString is
	 * used; these fields therefore hold the same instances the table holds.
	 */
	Enum b7 = Enum.b("XY");
	Enum c7 = Enum.b("ZX");
	Enum d7 = Enum.b("YZ");
	/**
	 * These codes match the static block below: 1 is XY, 2 is ZX and 3 is YZ.
	 */
	int e7 = 1;
	int f7 = 2;
	int g7 = 3;

	/**
	 * Gives the current value as one of the shared Enum instances, ready for an identity test
	 * against b7, c7 or d7.
	 */
	StringEnumAbstractBase enumValue();

	void set(StringEnumAbstractBase strEnum);

	final class a_2 {
		/**
		 * Held through a soft reference so the collector may reclaim the loader when memory runs
		 * low; a() builds a new one the next time it is needed.
		 */
		public static SoftReference<SchemaTypeLoader> a;

		/**
		 * Synchronized so callers on different threads share one loader rather than each replacing
		 * the reference. The outer branch handles the very first call, and the inner one handles a
		 * reference the collector has already cleared.
		 */
		public static synchronized SchemaTypeLoader a() {
			SchemaTypeLoader stl = null;
			if (a == null) {
				stl = XmlBeans.typeLoaderForClassLoader(STExtrusionPlane.class.getClassLoader());
				a = new SoftReference(stl);
			} else {
				stl = (SchemaTypeLoader)a.get();
				if (stl == null) {
					stl = XmlBeans.typeLoaderForClassLoader(STExtrusionPlane.class.getClassLoader());
					a = new SoftReference(stl);
				}
			}
			return stl;
		}

		/**
		 * Creates an empty instance with default options; c does the same but applies the caller's
		 * options.
		 */
		public static STExtrusionPlane b() {
			return (STExtrusionPlane)a().newInstance(STExtrusionPlane.a7, null);
		}

		public static STExtrusionPlane c(XmlOptions options) {
			return (STExtrusionPlane)a().newInstance(STExtrusionPlane.a7, options);
		}

		/**
		 * Wraps the stream so its events are validated against this type as they are read; e adds
		 * caller options.
		 */
		@Deprecated
		public static XMLInputStream d(XMLInputStream xis) throws XmlException, XMLStreamException {
			return a().newValidatingXMLInputStream(xis, STExtrusionPlane.a7, null);
		}

		@Deprecated
		public static XMLInputStream e(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
			return a().newValidatingXMLInputStream(xis, STExtrusionPlane.a7, options);
		}

		/**
		 * Builds the value directly from the schema type, without going through the cached loader.
		 */
		public static STExtrusionPlane f(Object obj) {
			return (STExtrusionPlane)STExtrusionPlane.a7.newValue(obj);
		}

		/**
		 * Each parse method below targets a7. The methods come in pairs by source: file, stream,
		 * DOM node, reader, string, stream reader, XML input stream and URL. The first method of
		 * each pair passes null options and the second passes the caller's. All of them declare
		 * XmlException for input that cannot be read as this type.
		 */
		public static STExtrusionPlane g(File file) throws XmlException, IOException {
			return (STExtrusionPlane)a().parse(file, STExtrusionPlane.a7, null);
		}

		public static STExtrusionPlane h(File file, XmlOptions options) throws XmlException, IOException {
			return (STExtrusionPlane)a().parse(file, STExtrusionPlane.a7, options);
		}

		public static STExtrusionPlane i(InputStream in) throws XmlException, IOException {
			return (STExtrusionPlane)a().parse(in, STExtrusionPlane.a7, null);
		}

		public static STExtrusionPlane j(InputStream in, XmlOptions options) throws XmlException, IOException {
			return (STExtrusionPlane)a().parse(in, STExtrusionPlane.a7, options);
		}

		public static STExtrusionPlane u(Node node) throws XmlException {
			return (STExtrusionPlane)a().parse(node, STExtrusionPlane.a7, null);
		}

		public static STExtrusionPlane v(Node node, XmlOptions options) throws XmlException {
			return (STExtrusionPlane)a().parse(node, STExtrusionPlane.a7, options);
		}

		public static STExtrusionPlane k(Reader r) throws XmlException, IOException {
			return (STExtrusionPlane)a().parse(r, STExtrusionPlane.a7, null);
		}

		public static STExtrusionPlane l(Reader r, XmlOptions options) throws XmlException, IOException {
			return (STExtrusionPlane)a().parse(r, STExtrusionPlane.a7, options);
		}

		public static STExtrusionPlane m(String text) throws XmlException {
			return (STExtrusionPlane)a().parse(text, STExtrusionPlane.a7, null);
		}

		public static STExtrusionPlane n(String text, XmlOptions options) throws XmlException {
			return (STExtrusionPlane)a().parse(text, STExtrusionPlane.a7, options);
		}

		public static STExtrusionPlane q(XMLStreamReader sr) throws XmlException {
			return (STExtrusionPlane)a().parse(sr, STExtrusionPlane.a7, null);
		}

		public static STExtrusionPlane r(XMLStreamReader sr, XmlOptions options) throws XmlException {
			return (STExtrusionPlane)a().parse(sr, STExtrusionPlane.a7, options);
		}

		@Deprecated
		public static STExtrusionPlane s(XMLInputStream xis) throws XmlException, XMLStreamException {
			return (STExtrusionPlane)a().parse(xis, STExtrusionPlane.a7, null);
		}

		@Deprecated
		public static STExtrusionPlane t(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
			return (STExtrusionPlane)a().parse(xis, STExtrusionPlane.a7, options);
		}

		public static STExtrusionPlane o(URL u) throws XmlException, IOException {
			return (STExtrusionPlane)a().parse(u, STExtrusionPlane.a7, null);
		}

		public static STExtrusionPlane p(URL u, XmlOptions options) throws XmlException, IOException {
			return (STExtrusionPlane)a().parse(u, STExtrusionPlane.a7, options);
		}
	}

	final class Enum extends StringEnumAbstractBase {
		public static final int a = 1;
		public static final int b = 2;
		public static final int c = 3;
		/**
		 * Maps both words and int codes to the three instances built in the static block.
		 */
		public static final StringEnumAbstractBase.Table d;
		private static final long serialVersionUID = 1L;

		/**
		 * Finds the instance with code i, so a(2) gives the ZX instance.
		 */
		public static Enum a(int i) {
			return (Enum)d.forInt(i);
		}

		/**
		 * Finds the instance by its exact word, so b("YZ") gives the instance with code 3.
		 */
		public static Enum b(String s) {
			return (Enum)d.forString(s);
		}

		public Enum(String str, int i) {
			super(str, i);
		}

		/**
		 * Swaps a deserialized object for the shared instance with the same int code, so identity
		 * checks still hold after serialization.
		 */
		private Object readResolve() {
			return a(intValue());
		}

		static {
			// Array order follows the codes 1 to 3, the same numbers used by the constants a, b
			// and c above.
			Enum[] values = new Enum[3];
			values[0] = new Enum("XY",1);
			values[1] = new Enum("ZX",2);
			values[2] = new Enum("YZ",3);
			d = new StringEnumAbstractBase.Table(values);
		}
	}
}
