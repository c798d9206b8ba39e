/*
 * Models a schema string token that may hold only "evt", "call" or "verb", each paired with an
 * integer code from 1 to 3. The interface constants resolve one shared SchemaType from the type
 * system loaded through this interface's class loader. The nested Factory creates or parses
 * instances against that type through a lazily built, softly cached SchemaTypeLoader. The nested
 * Enum keeps one canonical object per value in a lookup table, so values can be compared with ==
 * or switched on by their integer code.
 */
package org.openxmlformats.schemas.presentationml.x2006.main;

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
import org.apache.xmlbeans.XmlToken;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface STTLCommandType extends XmlToken {
   /**
    * forString returns the instance already stored in the table, so EVT is the very object that
    * Enum.forInt(1) returns. Java initializes Enum, and runs its static block, before this first
    * call completes, so the table is ready here.
    */
   Enum EVT = STTLCommandType.Enum.forString("evt");
   Enum CALL = STTLCommandType.Enum.forString("call");
   Enum VERB = STTLCommandType.Enum.forString("verb");
   /**
    * These codes must match the numbers passed to the Enum constructor in its static block; if
    * they drift apart, switching on intValue() picks the wrong case.
    */
   int INT_EVT = 1;
   int INT_CALL = 2;
   int INT_VERB = 3;
   /**
    * The type is resolved by its handle once, when the interface initializes. Every Factory call
    * passes it, so results are created, parsed and checked as this token type.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(STTLCommandType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttlcommandtype6752type");

   /**
    * The result is one of the canonical Enum objects, so callers can compare it against EVT, CALL
    * or VERB with ==.
    */
   StringEnumAbstractBase enumValue();

   void set(StringEnumAbstractBase value);

   /**
    * Each method here delegates to the cached loader, or to the type itself, always passing the
    * type resolved above.
    */
   public static final class Factory {
      /**
       * Held through a SoftReference so the garbage collector may reclaim the loader under memory
       * pressure; getTypeLoader rebuilds it when that happens.
       */
      private static SoftReference<SchemaTypeLoader> typeLoader;

      /**
       * Converts through the schema type's own newValue rather than through the loader.
       */
      public static STTLCommandType newValue(Object obj) {
         return (STTLCommandType)type.newValue(obj);
      }

      public static STTLCommandType newInstance() {
         return (STTLCommandType)getTypeLoader().newInstance(STTLCommandType.type, (XmlOptions)null);
      }

      public static STTLCommandType newInstance(XmlOptions options) {
         return (STTLCommandType)getTypeLoader().newInstance(STTLCommandType.type, options);
      }

      /**
       * Each parse overload hands its source to the loader together with this type. A null options
       * argument means the defaults, and malformed XML is reported as an XmlException.
       */
      public static STTLCommandType parse(String xmlAsString) throws XmlException {
         return (STTLCommandType)getTypeLoader().parse(xmlAsString, STTLCommandType.type, (XmlOptions)null);
      }

      public static STTLCommandType parse(String xmlAsString, XmlOptions options) throws XmlException {
         return (STTLCommandType)getTypeLoader().parse(xmlAsString, STTLCommandType.type, options);
      }

      public static STTLCommandType parse(File file) throws XmlException, IOException {
         return (STTLCommandType)getTypeLoader().parse(file, STTLCommandType.type, (XmlOptions)null);
      }

      public static STTLCommandType parse(File file, XmlOptions options) throws XmlException, IOException {
         return (STTLCommandType)getTypeLoader().parse(file, STTLCommandType.type, options);
      }

      public static STTLCommandType parse(URL u) throws XmlException, IOException {
         return (STTLCommandType)getTypeLoader().parse(u, STTLCommandType.type, (XmlOptions)null);
      }

      public static STTLCommandType parse(URL u, XmlOptions options) throws XmlException, IOException {
         return (STTLCommandType)getTypeLoader().parse(u, STTLCommandType.type, options);
      }

      public static STTLCommandType parse(InputStream is) throws XmlException, IOException {
         return (STTLCommandType)getTypeLoader().parse(is, STTLCommandType.type, (XmlOptions)null);
      }

      public static STTLCommandType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
         return (STTLCommandType)getTypeLoader().parse(is, STTLCommandType.type, options);
      }

      public static STTLCommandType parse(Reader r) throws XmlException, IOException {
         return (STTLCommandType)getTypeLoader().parse(r, STTLCommandType.type, (XmlOptions)null);
      }

      public static STTLCommandType parse(Reader r, XmlOptions options) throws XmlException, IOException {
         return (STTLCommandType)getTypeLoader().parse(r, STTLCommandType.type, options);
      }

      public static STTLCommandType parse(XMLStreamReader sr) throws XmlException {
         return (STTLCommandType)getTypeLoader().parse(sr, STTLCommandType.type, (XmlOptions)null);
      }

      public static STTLCommandType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
         return (STTLCommandType)getTypeLoader().parse(sr, STTLCommandType.type, options);
      }

      @Deprecated
      public static STTLCommandType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
         return (STTLCommandType)getTypeLoader().parse(xis, STTLCommandType.type, (XmlOptions)null);
      }

      @Deprecated
      public static STTLCommandType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return (STTLCommandType)getTypeLoader().parse(xis, STTLCommandType.type, options);
      }

      public static STTLCommandType parse(Node node) throws XmlException {
         return (STTLCommandType)getTypeLoader().parse(node, STTLCommandType.type, (XmlOptions)null);
      }

      public static STTLCommandType parse(Node node, XmlOptions options) throws XmlException {
         return (STTLCommandType)getTypeLoader().parse(node, STTLCommandType.type, options);
      }

      /**
       * Wraps the given stream so that the events read from it are checked against this type.
       */
      @Deprecated
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
         return getTypeLoader().newValidatingXMLInputStream(xis, STTLCommandType.type, (XmlOptions)null);
      }

      @Deprecated
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return getTypeLoader().newValidatingXMLInputStream(xis, STTLCommandType.type, options);
      }

      /**
       * Synchronized so that the test of the cached reference and its replacement happen as one
       * step across threads.
       */
      private static synchronized SchemaTypeLoader getTypeLoader() {
         SchemaTypeLoader result = null;
         if (typeLoader != null) {
            result = (SchemaTypeLoader)typeLoader.get();
         }

         // Covers both the first call, when no reference exists yet, and a reference the collector
         // has already cleared.
         if (result == null) {
            result = XmlBeans.typeLoaderForClassLoader(STTLCommandType.class.getClassLoader());
            typeLoader = new SoftReference<>(result);
         }

         return (SchemaTypeLoader)result;
      }

      private Factory() {
      }
   }

   public static final class Enum extends StringEnumAbstractBase {
      static final int INT_EVT = 1;
      static final int INT_CALL = 2;
      static final int INT_VERB = 3;
      public static final StringEnumAbstractBase.Table table;
      private static final long serialVersionUID = 1L;

      public static Enum forString(String s) {
         return (Enum)table.forString(s);
      }

      public static Enum forInt(int i) {
         return (Enum)table.forInt(i);
      }

      private Enum(String s, int i) {
         super(s, i);
      }

      /**
       * Deserialization would otherwise produce a second object with an existing value and break
       * identity comparisons; looking the value up by its int returns the canonical instance.
       */
      private Object readResolve() {
         return forInt(this.intValue());
      }

      static {
         // For example, forString("call") finds the second entry, whose intValue() is 2, equal to
         // INT_CALL.
         Enum[] enumValues = new Enum[]{new Enum("evt", 1), new Enum("call", 2), new Enum("verb", 3)};
         table = new StringEnumAbstractBase.Table(enumValues);
      }
   }
}
