/*
 * Declares the XMLBeans binding for a string type restricted to four wrap-side values, "both",
 * "left", "right" and "largest", each paired with an int code from 1 to 4. TYPE finds the compiled
 * schema type by handle, and every Factory method passes TYPE, and the caller's options or null,
 * to the shared type loader. That loader is kept behind a soft reference and is rebuilt once that
 * reference has been cleared. Enum holds one canonical instance per value in a table, so string
 * and int lookups return the same object, and so does deserialization.
 */
package com.microsoft.schemas.office.word;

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

public interface STWrapSide extends XmlString {
   /**
    * Resolved once, when the interface is first initialized, by looking up a fixed handle in the
    * compiled type system that the interface's own class loader can see; all Factory calls depend
    * on this value.
    */
   SchemaType TYPE =
      (SchemaType)XmlBeans.typeSystemForClassLoader(
         STWrapSide.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443"
      )
      .resolveHandle("stwrapside6d02type");
   /**
    * These int codes match the Enum constants' codes, so a switch on enumValue().intValue() can
    * use either set; for example "right" has code 3.
    */
   int INT_BOTH = 1;
   int INT_LEFT = 2;
   int INT_RIGHT = 3;
   int INT_LARGEST = 4;
   /**
    * Calling forString here forces Enum's static block to build the table first, so these
    * constants point to the same objects the table holds.
    */
   Enum BOTH = Enum.forString("both");
   Enum LEFT = Enum.forString("left");
   Enum RIGHT = Enum.forString("right");
   Enum LARGEST = Enum.forString("largest");

   /**
    * Gives back the canonical Enum instance for the current text, so it can be compared with ==.
    */
   StringEnumAbstractBase enumValue();

   void set(StringEnumAbstractBase value);

   /**
    * Each string/int pair exists as a single instance created in the static block; new instances
    * made with the public constructor are not in the table.
    */
   public static final class Enum extends StringEnumAbstractBase {
      public static final int INT_BOTH = 1;
      public static final int INT_LEFT = 2;
      public static final int INT_RIGHT = 3;
      public static final int INT_LARGEST = 4;
      public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table;
      private static final long serialVersionUID = 1L;

      public Enum(String s, int i) {
         super(s, i);
      }

      /**
       * Looks the text up in the table, matching it exactly: forString("left") returns LEFT, whose
       * intValue() is 2.
       */
      public static Enum forString(String s) {
         return (Enum)table.forString(s);
      }

      /**
       * The reverse of forString: forInt(4) returns LARGEST.
       */
      public static Enum forInt(int i) {
         return (Enum)table.forInt(i);
      }

      /**
       * Deserialization swaps the read copy for the table's instance with the same int code, which
       * keeps == comparisons and switch statements valid after a round trip.
       */
      private Object readResolve() {
         return forInt(this.intValue());
      }

      static {
         // Each pair here has to agree with the INT_ constants above, or forInt would map a code
         // to the wrong text.
         Enum[] values = new Enum[]{new Enum("both", 1), new Enum("left", 2), new Enum("right", 3), new Enum("largest", 4)};
         table = new org.apache.xmlbeans.StringEnumAbstractBase.Table(values);
      }
   }

   /**
    * Every method casts the loader's result to STWrapSide, relying on TYPE to make the loader
    * build this type.
    */
   public static final class Factory {
      @Deprecated
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream stream) throws XmlException, XMLStreamException {
         return typeLoader().newValidatingXMLInputStream(stream, STWrapSide.TYPE, null);
      }

      @Deprecated
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream stream, XmlOptions options) throws XmlException, XMLStreamException {
         return typeLoader().newValidatingXMLInputStream(stream, STWrapSide.TYPE, options);
      }

      public static STWrapSide newInstance() {
         return (STWrapSide)typeLoader().newInstance(STWrapSide.TYPE, null);
      }

      public static STWrapSide newInstance(XmlOptions options) {
         return (STWrapSide)typeLoader().newInstance(STWrapSide.TYPE, options);
      }

      /**
       * Converts obj through TYPE itself and does not use the cached loader.
       */
      public static STWrapSide newValue(Object obj) {
         return (STWrapSide)STWrapSide.TYPE.newValue(obj);
      }

      @Deprecated
      public static STWrapSide parse(XMLInputStream stream) throws XmlException, XMLStreamException {
         return (STWrapSide)typeLoader().parse(stream, STWrapSide.TYPE, null);
      }

      @Deprecated
      public static STWrapSide parse(XMLInputStream stream, XmlOptions options) throws XmlException, XMLStreamException {
         return (STWrapSide)typeLoader().parse(stream, STWrapSide.TYPE, options);
      }

      public static STWrapSide parse(XMLStreamReader reader) throws XmlException {
         return (STWrapSide)typeLoader().parse(reader, STWrapSide.TYPE, null);
      }

      public static STWrapSide parse(XMLStreamReader reader, XmlOptions options) throws XmlException {
         return (STWrapSide)typeLoader().parse(reader, STWrapSide.TYPE, options);
      }

      public static STWrapSide parse(File file) throws XmlException, IOException {
         return (STWrapSide)typeLoader().parse(file, STWrapSide.TYPE, null);
      }

      public static STWrapSide parse(File file, XmlOptions options) throws XmlException, IOException {
         return (STWrapSide)typeLoader().parse(file, STWrapSide.TYPE, options);
      }

      public static STWrapSide parse(URL url) throws XmlException, IOException {
         return (STWrapSide)typeLoader().parse(url, STWrapSide.TYPE, null);
      }

      public static STWrapSide parse(URL url, XmlOptions options) throws XmlException, IOException {
         return (STWrapSide)typeLoader().parse(url, STWrapSide.TYPE, options);
      }

      public static STWrapSide parse(InputStream stream) throws XmlException, IOException {
         return (STWrapSide)typeLoader().parse(stream, STWrapSide.TYPE, null);
      }

      public static STWrapSide parse(InputStream stream, XmlOptions options) throws XmlException, IOException {
         return (STWrapSide)typeLoader().parse(stream, STWrapSide.TYPE, options);
      }

      public static STWrapSide parse(Reader reader) throws XmlException, IOException {
         return (STWrapSide)typeLoader().parse(reader, STWrapSide.TYPE, null);
      }

      public static STWrapSide parse(Reader reader, XmlOptions options) throws XmlException, IOException {
         return (STWrapSide)typeLoader().parse(reader, STWrapSide.TYPE, options);
      }

      /**
       * Parses s as XML text, not as a bare enum value; use newValue or Enum.forString for plain
       * text such as "both".
       */
      public static STWrapSide parse(String s) throws XmlException {
         return (STWrapSide)typeLoader().parse(s, STWrapSide.TYPE, null);
      }

      public static STWrapSide parse(String s, XmlOptions options) throws XmlException {
         return (STWrapSide)typeLoader().parse(s, STWrapSide.TYPE, options);
      }

      public static STWrapSide parse(Node node) throws XmlException {
         return (STWrapSide)typeLoader().parse(node, STWrapSide.TYPE, null);
      }

      public static STWrapSide parse(Node node, XmlOptions options) throws XmlException {
         return (STWrapSide)typeLoader().parse(node, STWrapSide.TYPE, options);
      }

      // Cached per class loader; rebuilt when the soft reference has been cleared.
      public static synchronized SchemaTypeLoader typeLoader() {
         SchemaTypeLoader loader = null;
         SoftReference<SchemaTypeLoader> ref = loaderCache;
         // Assigning the result of get() to a local keeps a strong reference, so the loader cannot
         // be collected between this check and the return.
         if (ref == null || (loader = ref.get()) == null) {
            loader = XmlBeans.typeLoaderForClassLoader(STWrapSide.class.getClassLoader());
            // Builds the loader from the class loader that loaded STWrapSide, matching the one
            // used to resolve TYPE.
            loaderCache = new SoftReference<>(loader);
         }

         return loader;
      }

      /**
       * Null until the first typeLoader() call; setting it to null makes the next call build a new
       * loader.
       */
      public static SoftReference<SchemaTypeLoader> loaderCache;
   }
}
