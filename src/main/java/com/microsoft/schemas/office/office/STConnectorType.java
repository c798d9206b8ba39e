/*
 * Defines an XML string-valued simple type that allows three words (XY, ZX, YZ), each paired with
 * an int code from 1 to 3. The nested factory class creates or parses values of this type through
 * a cached schema type loader, and always passes the type held in a7 so each result can be cast
 * back to this interface. The nested Enum class keeps one shared instance per word in a lookup
 * table. The interface constants are taken from that table, so callers can compare them by
 * identity or switch on e7, f7 and g7.
 */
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

public interface STConnectorType extends XmlString {
	/**
	 * These match the codes in Enum's static block: 3 is elbow and 4 is curved. W6 and X6 below
	 * give 1 for none and 2 for straight.
	 */
	int Y6 = 3;
	int Z6 = 4;
	/**
	 * Resolved once, when the interface is first initialized, by looking up a named handle in the
	 * type system visible to this interface's class loader; every factory method passes it along.
	 */
	SchemaType R6 = (
		(SchemaType) XmlBeans.typeSystemForClassLoader(
			STConnectorType.class.getClassLoader(),
   "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stconnectortypecbd0type"));

	/**
	 * Calling Enum.b first runs Enum's static block, so the table exists before forString is used
	 * and these fields hold the table's own instances.
	 */
	Enum S6 = Enum.b("none");
	Enum V6 = Enum.b("curved");
	Enum U6 = Enum.b("elbow");
	Enum T6 = Enum.b("straight");
	int W6 = 1;
	int X6 = 2;

	/**
	 * Gives the current value as one of the shared Enum instances, which can be compared with S6,
	 * T6, U6 or V6 by identity.
	 */
	StringEnumAbstractBase enumValue();

	void set(StringEnumAbstractBase strEnum);

	final class a_2 {
		/**
		 * Held through a soft reference so the collector may drop the loader when memory runs low;
		 * a() rebuilds it on demand.
		 */
		public static SoftReference<SchemaTypeLoader> a;

		/**
		 * Synchronized so threads that find the reference empty share one new loader instead of
		 * racing to replace it. The first branch covers the very first call, and the inner check
		 * covers a reference the collector has cleared.
		 */
		public static synchronized SchemaTypeLoader a() {
			SchemaTypeLoader stl = null;
			if (a == null) {
				stl = XmlBeans.typeLoaderForClassLoader(STConnectorType.class.getClassLoader());
				a = new SoftReference(stl);
			} else {
				stl = (SchemaTypeLoader)a.get();
				if (stl == null) {
					stl = XmlBeans.typeLoaderForClassLoader(STConnectorType.class.getClassLoader());
					a = new SoftReference(stl);
				}
			}
			return stl;
		}

		/**
		 * Creates an empty instance with default options; c does the same with the caller's
		 * options.
		 */
		public static STConnectorType b() {
			return (STConnectorType)a().newInstance(STConnectorType.R6, null);
		}

		public static STConnectorType c(XmlOptions options) {
			return (STConnectorType)a().newInstance(STConnectorType.R6, options);
		}

		/**
		 * Wraps the stream so its events are validated against this type as they are read.
		 */
		@Deprecated
		public static XMLInputStream d(XMLInputStream xis) throws XmlException, XMLStreamException {
			return a().newValidatingXMLInputStream(xis, STConnectorType.R6, null);
		}

		@Deprecated
		public static XMLInputStream e(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
			return a().newValidatingXMLInputStream(xis, STConnectorType.R6, options);
		}

		/**
		 * Converts the object directly through the schema type, bypassing the cached loader.
		 */
		public static STConnectorType f(Object obj) {
			return (STConnectorType)STConnectorType.R6.newValue(obj);
		}

		/**
		 * The parse methods come in pairs by source: file, stream, DOM node, reader, string,
		 * stream reader, XML input stream and URL. The first method of each pair passes null
		 * options and the second passes the caller's. Every one declares XmlException for input
		 * that cannot be read as this type.
		 */
		public static STConnectorType g(File file) throws XmlException, IOException {
			return (STConnectorType)a().parse(file, STConnectorType.R6, null);
		}

		public static STConnectorType h(File file, XmlOptions options) throws XmlException, IOException {
			return (STConnectorType)a().parse(file, STConnectorType.R6, options);
		}

		public static STConnectorType i(InputStream in) throws XmlException, IOException {
			return (STConnectorType)a().parse(in, STConnectorType.R6, null);
		}

		public static STConnectorType j(InputStream in, XmlOptions options) throws XmlException, IOException {
			return (STConnectorType)a().parse(in, STConnectorType.R6, options);
		}

		public static STConnectorType u(Node node) throws XmlException {
			return (STConnectorType)a().parse(node, STConnectorType.R6, null);
		}

		public static STConnectorType v(Node node, XmlOptions options) throws XmlException {
			return (STConnectorType)a().parse(node, STConnectorType.R6, options);
		}

		public static STConnectorType k(Reader r) throws XmlException, IOException {
			return (STConnectorType)a().parse(r, STConnectorType.R6, null);
		}

		public static STConnectorType l(Reader r, XmlOptions options) throws XmlException, IOException {
			return (STConnectorType)a().parse(r, STConnectorType.R6, options);
		}

		public static STConnectorType m(String text) throws XmlException {
			return (STConnectorType)a().parse(text, STConnectorType.R6, null);
		}

		public static STConnectorType n(String text, XmlOptions options) throws XmlException {
			return (STConnectorType)a().parse(text, STConnectorType.R6, options);

		}

		public static STConnectorType q(XMLStreamReader sr) throws XmlException {
			return (STConnectorType)a().parse(sr, STConnectorType.R6, null);
		}

		public static STConnectorType r(XMLStreamReader sr, XmlOptions options) throws XmlException {
			return (STConnectorType)a().parse(sr, STConnectorType.R6, options);
		}

		@Deprecated
		public static STConnectorType s(XMLInputStream xis) throws XmlException, XMLStreamException {
			return (STConnectorType)a().parse(xis, STConnectorType.R6, null);
		}

		@Deprecated
		public static STConnectorType t(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
			return (STConnectorType)a().parse(xis, STConnectorType.R6, options);
		}

		public static STConnectorType o(URL u) throws XmlException, IOException {
			return (STConnectorType)a().parse(u, STConnectorType.R6, null);
		}

		public static STConnectorType p(URL u, XmlOptions options) throws XmlException, IOException {
			return (STConnectorType)a().parse(u, STConnectorType.R6, options);
		}
	}

	final class Enum extends StringEnumAbstractBase {
		public static final int a = 1;
		public static final int b = 2;
		public static final int c = 3;
		public static final int d = 4;
		/**
		 * Maps both words and int codes to the four instances built in the static block.
		 */
		public static final StringEnumAbstractBase.Table e;
		private static final long serialVersionUID = 1L;

		/**
		 * Finds the instance whose code is i, so a(3) gives the elbow instance.
		 */
		public static Enum a(int i) { return (Enum)e.forInt(i); }
		public static Enum b(String s) { return (Enum) e.forString(s); }

		/**
		 * Replaces a deserialized copy with the shared instance that has the same int code, so
		 * identity checks against the interface constants keep working.
		 */
		private Object readResolve() { return a(intValue()); }

		public Enum(String str, int i) {
			super(str, i);
		}

		static {
			// Array order follows the codes 1 to 4, the same numbers used by the constants a to d
			// above.
			Enum[] values = new Enum[4];
			values[0]= new Enum("none",1);
			values[1]= new Enum("straight",2);
			values[2]= new Enum("elbow",3);
			values[3]= new Enum("curved",4);
			e = new StringEnumAbstractBase.Table(values);
		}
	}
}
