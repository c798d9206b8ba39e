/*
 * Models a string-valued XML schema simple type whose legal words are none, block, classic, oval,
 * diamond and open, each paired with an int code from 1 to 6. The interface exposes those codes,
 * the resolved SchemaType and shared Enum constants. The nested Enum class owns the one table that
 * maps words to codes and back. The nested Factory creates, parses or validates values by handing
 * the resolved type to a cached XmlBeans type loader. Loading the interface resolves type first,
 * and the Enum constants after it cause the Enum table to be built.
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

public interface STStrokeArrowType extends XmlString {
   /**
    * Int codes usable in a switch on enumValue().intValue(). Each must equal the code given to the
    * matching word in Enum.table: INT_OVAL is 4 because the table builds new Enum("oval", 4).
    */
   int INT_NONE = 1;
   int INT_BLOCK = 2;
   int INT_CLASSIC = 3;
   int INT_OVAL = 4;
   int INT_DIAMOND = 5;
   int INT_OPEN = 6;
   /**
    * Resolves this type's SchemaType from the compiled type system named by the string, found
    * through this interface's class loader. Factory passes it to every newInstance, parse and
    * validate call so that results are typed as this schema type.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(STStrokeArrowType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("ststrokearrowtype7b4ftype");
   /**
    * Shared instances fetched from Enum.table by word. They are the very objects the table holds,
    * so code can compare them with ==.
    */
   Enum NONE = Enum.forString("none");
   Enum BLOCK = Enum.forString("block");
   Enum CLASSIC = Enum.forString("classic");
   Enum OVAL = Enum.forString("oval");
   Enum DIAMOND = Enum.forString("diamond");
   Enum OPEN = Enum.forString("open");

   /**
    * Returns the current value as an enum object, which can be cast to Enum or compared against
    * NONE through OPEN.
    */
   StringEnumAbstractBase enumValue();

   /**
    * Sets the value from an enum object, for example set(STStrokeArrowType.OVAL).
    */
   void set(StringEnumAbstractBase value);

   /**
    * Enumeration of the six legal words. The shared instances live in table, keyed both by word
    * and by int code.
    */
   public static final class Enum extends StringEnumAbstractBase {
      public static final int NONE = 1;
      public static final int BLOCK = 2;
      public static final int CLASSIC = 3;
      public static final int OVAL = 4;
      public static final int DIAMOND = 5;
      public static final int OPEN = 6;
      /**
       * Holds one instance per word, with codes 1 to 6 in array order. forString and forInt both
       * read it, and the interface constants are taken from it. A word added here also needs
       * matching INT_ and Enum constants.
       */
      public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[]{new Enum("none", 1), new Enum("block", 2), new Enum("classic", 3), new Enum("oval", 4), new Enum("diamond", 5), new Enum("open", 6)});
      private static final long serialVersionUID = 1L;

      /**
       * Looks up by the exact word: forString("diamond") yields the instance with code 5.
       */
      public static Enum forString(String s) {
         return (Enum)table.forString(s);
      }

      /**
       * Looks up by int code: forInt(6) yields the open instance. readResolve relies on this
       * lookup.
       */
      public static Enum forInt(int i) {
         return (Enum)table.forInt(i);
      }

      /**
       * Builds a word-code pair. An instance constructed outside table is a separate object that
       * the lookups never return and that is not == to the shared constants.
       */
      public Enum(String s, int i) {
         super(s, i);
      }

      /**
       * Called by Java serialization after an Enum is read. Swapping the fresh object for the
       * table entry with the same code keeps deserialized values identical to the shared
       * constants.
       */
      private Object readResolve() {
         return forInt(this.intValue());
      }
   }

   /**
    * Entry points that create, parse or validate values of this type. All but newValue delegate to
    * the loader from getTypeLoader, passing type together with either null or the caller's
    * options.
    */
   public static final class Factory {
      /**
       * Converts obj straight through type.newValue, without using the cached loader.
       */
      public static STStrokeArrowType newValue(Object obj) {
         return (STStrokeArrowType)STStrokeArrowType.type.newValue(obj);
      }

      /**
       * Creates an empty value of this type without options.
       */
      public static STStrokeArrowType newInstance() {
         return (STStrokeArrowType)getTypeLoader().newInstance(STStrokeArrowType.type, null);
      }

      /**
       * Same as newInstance() but hands the caller's XmlOptions to the loader.
       */
      public static STStrokeArrowType newInstance(XmlOptions options) {
         return (STStrokeArrowType)getTypeLoader().newInstance(STStrokeArrowType.type, options);
      }

      /**
       * The parse overloads read XML from a string, File, URL, InputStream, Reader, StAX reader or
       * DOM node. Those without options pass null, and the loader's result is cast to this
       * interface.
       */
      public static STStrokeArrowType parse(String xmlAsString) throws XmlException {
         return (STStrokeArrowType)getTypeLoader().parse(xmlAsString, STStrokeArrowType.type, null);
      }

      public static STStrokeArrowType parse(String xmlAsString, XmlOptions options) throws XmlException {
         return (STStrokeArrowType)getTypeLoader().parse(xmlAsString, STStrokeArrowType.type, options);
      }

      public static STStrokeArrowType parse(File file) throws XmlException, IOException {
         return (STStrokeArrowType)getTypeLoader().parse(file, STStrokeArrowType.type, null);
      }

      public static STStrokeArrowType parse(File file, XmlOptions options) throws XmlException, IOException {
         return (STStrokeArrowType)getTypeLoader().parse(file, STStrokeArrowType.type, options);
      }

      public static STStrokeArrowType parse(URL u) throws XmlException, IOException {
         return (STStrokeArrowType)getTypeLoader().parse(u, STStrokeArrowType.type, null);
      }

      public static STStrokeArrowType parse(URL u, XmlOptions options) throws XmlException, IOException {
         return (STStrokeArrowType)getTypeLoader().parse(u, STStrokeArrowType.type, options);
      }

      public static STStrokeArrowType parse(InputStream is) throws XmlException, IOException {
         return (STStrokeArrowType)getTypeLoader().parse(is, STStrokeArrowType.type, null);
      }

      public static STStrokeArrowType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
         return (STStrokeArrowType)getTypeLoader().parse(is, STStrokeArrowType.type, options);
      }

      public static STStrokeArrowType parse(Reader r) throws XmlException, IOException {
         return (STStrokeArrowType)getTypeLoader().parse(r, STStrokeArrowType.type, null);
      }

      public static STStrokeArrowType parse(Reader r, XmlOptions options) throws XmlException, IOException {
         return (STStrokeArrowType)getTypeLoader().parse(r, STStrokeArrowType.type, options);
      }

      public static STStrokeArrowType parse(XMLStreamReader sr) throws XmlException {
         return (STStrokeArrowType)getTypeLoader().parse(sr, STStrokeArrowType.type, null);
      }

      public static STStrokeArrowType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
         return (STStrokeArrowType)getTypeLoader().parse(sr, STStrokeArrowType.type, options);
      }

      public static STStrokeArrowType parse(Node node) throws XmlException {
         return (STStrokeArrowType)getTypeLoader().parse(node, STStrokeArrowType.type, null);
      }

      public static STStrokeArrowType parse(Node node, XmlOptions options) throws XmlException {
         return (STStrokeArrowType)getTypeLoader().parse(node, STStrokeArrowType.type, options);
      }

      /** @deprecated */
      @Deprecated
      public static STStrokeArrowType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
         // Reads from the older XMLInputStream API instead of an XMLStreamReader, otherwise like
         // the other parse methods.
         return (STStrokeArrowType)getTypeLoader().parse(xis, STStrokeArrowType.type, null);
      }

      /** @deprecated */
      @Deprecated
      public static STStrokeArrowType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return (STStrokeArrowType)getTypeLoader().parse(xis, STStrokeArrowType.type, options);
      }

      /** @deprecated */
      @Deprecated
      public static XMLInputStream validate(XMLInputStream xis) throws XmlException, XMLStreamException {
         // Wraps xis in a stream that checks the events it delivers against this type, rather than
         // building a value.
         return getTypeLoader().newValidatingXMLInputStream(xis, STStrokeArrowType.type, null);
      }

      /** @deprecated */
      @Deprecated
      public static XMLInputStream validate(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return getTypeLoader().newValidatingXMLInputStream(xis, STStrokeArrowType.type, options);
      }

      /**
       * Soft cache of the type loader, so the loader can be reclaimed under memory pressure and
       * rebuilt on demand. It starts null.
       */
      public static SoftReference<SchemaTypeLoader> loaderRef;

      /**
       * Synchronized on Factory so that concurrent first calls do not race on loaderRef. If the
       * reference is missing or has been cleared, a new loader is built from this interface's
       * class loader and cached again before it is returned.
       */
      public static synchronized SchemaTypeLoader getTypeLoader() {
         SchemaTypeLoader tl = loaderRef == null?null:loaderRef.get();
         if(tl == null) {
            tl = XmlBeans.typeLoaderForClassLoader(STStrokeArrowType.class.getClassLoader());
            loaderRef = new SoftReference<>(tl);
         }

         return tl;
      }
   }
}
