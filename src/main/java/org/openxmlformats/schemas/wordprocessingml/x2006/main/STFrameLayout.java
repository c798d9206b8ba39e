/*
 * Describes a string-valued XML schema simple type whose text is limited to three words, "rows",
 * "cols" and "none", each paired with a fixed int code from 1 to 3. The interface holds the
 * resolved SchemaType, and the nested Enum keeps one shared instance per word in a lookup table.
 * The nested Factory builds or parses values of this type through a class-loader-based
 * SchemaTypeLoader that it caches and rebuilds on demand. Callers read the current word with
 * enumValue() and change it with set().
 */
package org.openxmlformats.schemas.wordprocessingml.x2006.main;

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

public interface STFrameLayout extends XmlString {
    /**
     * These int codes must match the ints given to the Enum constructors in the table below, so
     * that a switch on intValue() of a returned Enum lands on the right case, for example COLS
     * gives 2.
     */
    int INT_COLS = 2;
    int INT_NONE = 3;
    int INT_ROWS = 1;
    /**
     * Resolved once, when the interface is initialized, from the type system reachable through
     * this interface's class loader; every Factory method below passes this same SchemaType.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STFrameLayout.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stframelayoute68btype");
    /**
     * Calling forString first initializes the Enum class, which builds its table, so these
     * constants are the same shared instances that the table and readResolve return.
     */
    Enum ROWS = Enum.forString("rows");
    Enum COLS = Enum.forString("cols");
    Enum NONE = Enum.forString("none");

    /**
     * Returns the current text as one of the shared Enum instances, so it can be compared with
     * ROWS, COLS or NONE by identity.
     */
    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase stringEnumAbstractBase);

    public final class Factory {
        /**
         * Held softly so that the garbage collector may drop the loader under memory pressure;
         * getTypeLoader rebuilds it when that happens.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        /**
         * Synchronized so that concurrent callers neither read the field while it is being
         * replaced nor overwrite each other's new reference.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SoftReference<SchemaTypeLoader> softReference = typeLoader;
            // Either a missing reference or a cleared one yields null here, and both cases fall
            // through to build a fresh loader.
            SchemaTypeLoader ref = softReference == null ? null : (SchemaTypeLoader) softReference.get();
            if (ref != null) {
                return ref;
            }
            SchemaTypeLoader tl = XmlBeans.typeLoaderForClassLoader(STFrameLayout.class.getClassLoader());
            typeLoader = new SoftReference<>(tl);
            return tl;
        }

        /**
         * Goes straight through the SchemaType rather than the cached loader, turning a plain Java
         * object into a value of this type.
         */
        public static STFrameLayout newValue(Object obj) {
            return (STFrameLayout) STFrameLayout.type.newValue(obj);
        }

        public static STFrameLayout newInstance() {
            // A null XmlOptions means the loader's default options are used.
            return (STFrameLayout) getTypeLoader().newInstance(STFrameLayout.type, (XmlOptions) null);
        }

        public static STFrameLayout newInstance(XmlOptions options) {
            return (STFrameLayout) getTypeLoader().newInstance(STFrameLayout.type, options);
        }

        /**
         * Each parse overload hands its source, this type and the options (null in the
         * one-argument forms) to the cached loader, then casts the result to this interface.
         */
        public static STFrameLayout parse(String xmlAsString) throws XmlException {
            return (STFrameLayout) getTypeLoader().parse(xmlAsString, STFrameLayout.type, (XmlOptions) null);
        }

        public static STFrameLayout parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (STFrameLayout) getTypeLoader().parse(xmlAsString, STFrameLayout.type, options);
        }

        public static STFrameLayout parse(File file) throws XmlException, IOException {
            return (STFrameLayout) getTypeLoader().parse(file, STFrameLayout.type, (XmlOptions) null);
        }

        public static STFrameLayout parse(File file, XmlOptions options) throws XmlException, IOException {
            return (STFrameLayout) getTypeLoader().parse(file, STFrameLayout.type, options);
        }

        public static STFrameLayout parse(URL u) throws XmlException, IOException {
            return (STFrameLayout) getTypeLoader().parse(u, STFrameLayout.type, (XmlOptions) null);
        }

        public static STFrameLayout parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (STFrameLayout) getTypeLoader().parse(u, STFrameLayout.type, options);
        }

        public static STFrameLayout parse(InputStream is) throws XmlException, IOException {
            return (STFrameLayout) getTypeLoader().parse(is, STFrameLayout.type, (XmlOptions) null);
        }

        public static STFrameLayout parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (STFrameLayout) getTypeLoader().parse(is, STFrameLayout.type, options);
        }

        public static STFrameLayout parse(Reader r) throws XmlException, IOException {
            return (STFrameLayout) getTypeLoader().parse(r, STFrameLayout.type, (XmlOptions) null);
        }

        public static STFrameLayout parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (STFrameLayout) getTypeLoader().parse(r, STFrameLayout.type, options);
        }

        public static STFrameLayout parse(XMLStreamReader sr) throws XmlException {
            return (STFrameLayout) getTypeLoader().parse(sr, STFrameLayout.type, (XmlOptions) null);
        }

        public static STFrameLayout parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (STFrameLayout) getTypeLoader().parse(sr, STFrameLayout.type, options);
        }

        /**
         * Kept for callers of the old XMLInputStream API; the XMLStreamReader overloads above
         * accept the newer stream form.
         */
        @Deprecated
        public static STFrameLayout parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (STFrameLayout) getTypeLoader().parse(xis, STFrameLayout.type, (XmlOptions) null);
        }

        @Deprecated
        public static STFrameLayout parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (STFrameLayout) getTypeLoader().parse(xis, STFrameLayout.type, options);
        }

        public static STFrameLayout parse(Node node) throws XmlException {
            return (STFrameLayout) getTypeLoader().parse(node, STFrameLayout.type, (XmlOptions) null);
        }

        public static STFrameLayout parse(Node node, XmlOptions options) throws XmlException {
            return (STFrameLayout) getTypeLoader().parse(node, STFrameLayout.type, options);
        }

        /**
         * Wraps the given stream so that the events read through it are checked against this type.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STFrameLayout.type, null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STFrameLayout.type, options);
        }

        /**
         * Private so that Factory serves only as a holder of static methods.
         */
        private Factory() {
        }
    }

    public static final class Enum extends StringEnumAbstractBase {
        static final int INT_COLS = 2;
        static final int INT_NONE = 3;
        static final int INT_ROWS = 1;
        private static final long serialVersionUID = 1;
        /**
         * Maps each word to its int code and back, and holds the only instances that forString,
         * forInt and readResolve hand out.
         */
        public static final Table table = new Table(new Enum[]{new Enum("rows", 1), new Enum("cols", 2), new Enum("none", 3)});

        public static Enum forString(String s) {
            return (Enum) table.forString(s);
        }

        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Java serialization calls this after reading an Enum, swapping the fresh copy for the
         * table's instance with the same int code, so identity checks against ROWS, COLS and NONE
         * still hold after a round trip.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }
}
