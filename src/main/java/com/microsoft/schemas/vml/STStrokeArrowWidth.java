/*
 * Models a string-valued XML schema simple type restricted to narrow, medium and wide, coded 1, 2
 * and 3. The interface publishes those codes, the SchemaType it resolves at load time and three
 * shared Enum constants. The nested Enum keeps the word-to-code table. The nested Factory builds
 * or parses values by passing that SchemaType to a type loader cached behind a soft reference.
 * Because type is declared first, it is resolved before the Enum constants cause the Enum table to
 * be built.
 */
package com.microsoft.schemas.vml;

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

public interface STStrokeArrowWidth extends XmlString {
   /**
    * The codes are declared out of order here, but each still matches Enum.table: INT_MEDIUM is 2
    * because the table builds new Enum("medium", 2), and INT_NARROW further down is 1.
    */
   int INT_MEDIUM = 2;
   int INT_WIDE = 3;
   int INT_NARROW = 1;
   /**
    * Resolved when the interface is initialised, through this interface's class loader, by the
    * type system name and handle shown. Factory hands it to the loader calls, and newValue uses it
    * directly.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(STStrokeArrowWidth.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("ststrokearrowwidth1563type");
   /**
    * Taken from the table, so NARROW, MEDIUM and WIDE are the same objects that forString and
    * forInt return and can be tested with ==.
    */
   Enum NARROW = Enum.forString("narrow");
   Enum MEDIUM = Enum.forString("medium");
   Enum WIDE = Enum.forString("wide");

   /**
    * Gives the stored value as an enum object, whose intValue can be compared with the INT_ codes.
    */
   StringEnumAbstractBase enumValue();

   /**
    * Stores one of the enum objects as the value, for example set(WIDE).
    */
   void set(StringEnumAbstractBase value);

   /**
    * Word-and-code pairs for this type. The shared instances all live in table.
    */
   public static final class Enum extends StringEnumAbstractBase {
      public static final int NARROW = 1;
      public static final int MEDIUM = 2;
      public static final int WIDE = 3;
      /**
       * Array order follows the codes 1 to 3. A new width would need an entry here plus matching
       * INT_ and Enum constants on the interface and in this class.
       */
      public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[]{new Enum("narrow", 1), new Enum("medium", 2), new Enum("wide", 3)});
      private static final long serialVersionUID = 1L;

      /**
       * Finds the instance for an exact word: forString("medium") gives the one with code 2.
       */
      public static Enum forString(String s) {
         return (Enum)table.forString(s);
      }

      /**
       * Finds the instance by code: forInt(3) gives wide. readResolve depends on this lookup.
       */
      public static Enum forInt(int i) {
         return (Enum)table.forInt(i);
      }

      /**
       * An instance built anywhere other than the table initialiser is not the one the lookups
       * hand out.
       */
      public Enum(String s, int i) {
         super(s, i);
      }

      /**
       * Invoked by Java deserialization. It maps the read object back to the table entry with the
       * same intValue, so == against NARROW, MEDIUM or WIDE still works after a round trip.
       */
      private Object readResolve() {
         return forInt(this.intValue());
      }
   }

   /**
    * Static helpers for obtaining STStrokeArrowWidth values. Apart from newValue, they all go
    * through getTypeLoader with this type.
    */
   public static final class Factory {
      /**
       * Builds a value from obj through the SchemaType itself rather than the cached loader.
       */
      public static STStrokeArrowWidth newValue(Object obj) {
         return (STStrokeArrowWidth)STStrokeArrowWidth.type.newValue(obj);
      }

      /**
       * Returns a new empty value. The overload below takes XmlOptions instead of null.
       */
      public static STStrokeArrowWidth newInstance() {
         return (STStrokeArrowWidth)getTypeLoader().newInstance(STStrokeArrowWidth.type, null);
      }

      public static STStrokeArrowWidth newInstance(XmlOptions options) {
         return (STStrokeArrowWidth)getTypeLoader().newInstance(STStrokeArrowWidth.type, options);
      }

      /**
       * The parse overloads differ only in their source: text, File, URL, InputStream, Reader,
       * StAX reader or DOM Node. Those without options pass null, and the result is cast to this
       * interface.
       */
      public static STStrokeArrowWidth parse(String xmlAsString) throws XmlException {
         return (STStrokeArrowWidth)getTypeLoader().parse(xmlAsString, STStrokeArrowWidth.type, null);
      }

      public static STStrokeArrowWidth parse(String xmlAsString, XmlOptions options) throws XmlException {
         return (STStrokeArrowWidth)getTypeLoader().parse(xmlAsString, STStrokeArrowWidth.type, options);
      }

      public static STStrokeArrowWidth parse(File file) throws XmlException, IOException {
         return (STStrokeArrowWidth)getTypeLoader().parse(file, STStrokeArrowWidth.type, null);
      }

      public static STStrokeArrowWidth parse(File file, XmlOptions options) throws XmlException, IOException {
         return (STStrokeArrowWidth)getTypeLoader().parse(file, STStrokeArrowWidth.type, options);
      }

      public static STStrokeArrowWidth parse(URL u) throws XmlException, IOException {
         return (STStrokeArrowWidth)getTypeLoader().parse(u, STStrokeArrowWidth.type, null);
      }

      public static STStrokeArrowWidth parse(URL u, XmlOptions options) throws XmlException, IOException {
         return (STStrokeArrowWidth)getTypeLoader().parse(u, STStrokeArrowWidth.type, options);
      }

      public static STStrokeArrowWidth parse(InputStream is) throws XmlException, IOException {
         return (STStrokeArrowWidth)getTypeLoader().parse(is, STStrokeArrowWidth.type, null);
      }

      public static STStrokeArrowWidth parse(InputStream is, XmlOptions options) throws XmlException, IOException {
         return (STStrokeArrowWidth)getTypeLoader().parse(is, STStrokeArrowWidth.type, options);
      }

      public static STStrokeArrowWidth parse(Reader r) throws XmlException, IOException {
         return (STStrokeArrowWidth)getTypeLoader().parse(r, STStrokeArrowWidth.type, null);
      }

      public static STStrokeArrowWidth parse(Reader r, XmlOptions options) throws XmlException, IOException {
         return (STStrokeArrowWidth)getTypeLoader().parse(r, STStrokeArrowWidth.type, options);
      }

      public static STStrokeArrowWidth parse(XMLStreamReader sr) throws XmlException {
         return (STStrokeArrowWidth)getTypeLoader().parse(sr, STStrokeArrowWidth.type, null);
      }

      public static STStrokeArrowWidth parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
         return (STStrokeArrowWidth)getTypeLoader().parse(sr, STStrokeArrowWidth.type, options);
      }

      public static STStrokeArrowWidth parse(Node node) throws XmlException {
         return (STStrokeArrowWidth)getTypeLoader().parse(node, STStrokeArrowWidth.type, null);
      }

      public static STStrokeArrowWidth parse(Node node, XmlOptions options) throws XmlException {
         return (STStrokeArrowWidth)getTypeLoader().parse(node, STStrokeArrowWidth.type, options);
      }

      /** @deprecated */
      @Deprecated
      public static STStrokeArrowWidth parse(XMLInputStream xis) throws XmlException, XMLStreamException {
         // Takes a legacy XMLInputStream source and otherwise parses like the other methods.
         return (STStrokeArrowWidth)getTypeLoader().parse(xis, STStrokeArrowWidth.type, null);
      }

      /** @deprecated */
      @Deprecated
      public static STStrokeArrowWidth parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return (STStrokeArrowWidth)getTypeLoader().parse(xis, STStrokeArrowWidth.type, options);
      }

      /** @deprecated */
      @Deprecated
      public static XMLInputStream validate(XMLInputStream xis) throws XmlException, XMLStreamException {
         // Returns a stream wrapping xis that validates against this type as it is read, instead
         // of producing a value.
         return getTypeLoader().newValidatingXMLInputStream(xis, STStrokeArrowWidth.type, null);
      }

      /** @deprecated */
      @Deprecated
      public static XMLInputStream validate(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return getTypeLoader().newValidatingXMLInputStream(xis, STStrokeArrowWidth.type, options);
      }

      /**
       * Holds the loader softly. It starts null, and if the garbage collector clears it,
       * getTypeLoader rebuilds it.
       */
      public static SoftReference<SchemaTypeLoader> loaderRef;

      /**
       * Locking on the Factory class keeps two threads from both seeing an empty cache and writing
       * loaderRef at once. On a miss, it asks XmlBeans for this class loader's type loader and
       * stores a fresh soft reference.
       */
      public static synchronized SchemaTypeLoader getTypeLoader() {
         SchemaTypeLoader tl = loaderRef == null?null:loaderRef.get();
         if(tl == null) {
            tl = XmlBeans.typeLoaderForClassLoader(STStrokeArrowWidth.class.getClassLoader());
            loaderRef = new SoftReference<>(tl);
         }

         return tl;
      }
   }
}
