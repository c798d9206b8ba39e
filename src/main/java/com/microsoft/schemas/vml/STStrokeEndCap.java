/*
 * Models a string-valued XML schema simple type whose legal words are flat, square and round, with
 * codes 1, 2 and 3. The interface carries the codes, the resolved SchemaType and three shared Enum
 * constants. The nested Enum class maps words and codes through one table. The nested Factory
 * creates, parses and validates values of this type using a type loader it caches softly. type is
 * initialised before FLAT, SQUARE and ROUND, whose lookups cause the Enum table to be created.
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

public interface STStrokeEndCap extends XmlString {
   /**
    * Plain int codes equal to those in Enum.table. INT_ROUND is 3, matching new Enum("round", 3),
    * so a switch on enumValue().intValue() can use these codes.
    */
   int INT_FLAT = 1;
   int INT_SQUARE = 2;
   int INT_ROUND = 3;
   /**
    * Resolves the schema type from the named type system through this interface's class loader.
    * Everything in Factory refers to it.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(STStrokeEndCap.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("ststrokeendcap681dtype");
   /**
    * Shared instances from the table. Since forString returns the table's own objects, identity
    * checks against FLAT, SQUARE or ROUND hold.
    */
   Enum FLAT = Enum.forString("flat");
   Enum SQUARE = Enum.forString("square");
   Enum ROUND = Enum.forString("round");

   /**
    * Returns the value as an enum object that can be compared with the constants above.
    */
   StringEnumAbstractBase enumValue();

   /**
    * Replaces the value with the given enum object, for example set(SQUARE).
    */
   void set(StringEnumAbstractBase value);

   /**
    * The three end cap words as objects with codes. table is the single source of these instances.
    */
   public static final class Enum extends StringEnumAbstractBase {
      public static final int FLAT = 1;
      public static final int SQUARE = 2;
      public static final int ROUND = 3;
      /**
       * Codes run from 1 to 3 in array order. Adding a word means adding it here along with
       * matching INT_ and Enum constants.
       */
      public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[]{new Enum("flat", 1), new Enum("square", 2), new Enum("round", 3)});
      private static final long serialVersionUID = 1L;

      /**
       * Word lookup: forString("flat") returns the instance with code 1.
       */
      public static Enum forString(String s) {
         return (Enum)table.forString(s);
      }

      /**
       * Code lookup: forInt(2) returns the square instance. readResolve calls this.
       */
      public static Enum forInt(int i) {
         return (Enum)table.forInt(i);
      }

      /**
       * Instances created outside the table are separate objects, so == never matches them with
       * the shared constants.
       */
      public Enum(String s, int i) {
         super(s, i);
      }

      /**
       * Runs during deserialization and returns the table entry for this object's code, so a
       * deserialized ROUND is again the shared ROUND.
       */
      private Object readResolve() {
         return forInt(this.intValue());
      }
   }

   /**
    * Creation entry points. All except newValue obtain the loader from getTypeLoader and pass type
    * with null or the caller's options.
    */
   public static final class Factory {
      /**
       * Builds the value directly from type, bypassing the cached loader.
       */
      public static STStrokeEndCap newValue(Object obj) {
         return (STStrokeEndCap)STStrokeEndCap.type.newValue(obj);
      }

      /**
       * Creates a new empty value without options. The next overload accepts options.
       */
      public static STStrokeEndCap newInstance() {
         return (STStrokeEndCap)getTypeLoader().newInstance(STStrokeEndCap.type, null);
      }

      public static STStrokeEndCap newInstance(XmlOptions options) {
         return (STStrokeEndCap)getTypeLoader().newInstance(STStrokeEndCap.type, options);
      }

      /**
       * The parse overloads vary only by input: string, File, URL, InputStream, Reader,
       * XMLStreamReader or DOM Node. The result is cast to STStrokeEndCap.
       */
      public static STStrokeEndCap parse(String xmlAsString) throws XmlException {
         return (STStrokeEndCap)getTypeLoader().parse(xmlAsString, STStrokeEndCap.type, null);
      }

      public static STStrokeEndCap parse(String xmlAsString, XmlOptions options) throws XmlException {
         return (STStrokeEndCap)getTypeLoader().parse(xmlAsString, STStrokeEndCap.type, options);
      }

      public static STStrokeEndCap parse(File file) throws XmlException, IOException {
         return (STStrokeEndCap)getTypeLoader().parse(file, STStrokeEndCap.type, null);
      }

      public static STStrokeEndCap parse(File file, XmlOptions options) throws XmlException, IOException {
         return (STStrokeEndCap)getTypeLoader().parse(file, STStrokeEndCap.type, options);
      }

      public static STStrokeEndCap parse(URL u) throws XmlException, IOException {
         return (STStrokeEndCap)getTypeLoader().parse(u, STStrokeEndCap.type, null);
      }

      public static STStrokeEndCap parse(URL u, XmlOptions options) throws XmlException, IOException {
         return (STStrokeEndCap)getTypeLoader().parse(u, STStrokeEndCap.type, options);
      }

      public static STStrokeEndCap parse(InputStream is) throws XmlException, IOException {
         return (STStrokeEndCap)getTypeLoader().parse(is, STStrokeEndCap.type, null);
      }

      public static STStrokeEndCap parse(InputStream is, XmlOptions options) throws XmlException, IOException {
         return (STStrokeEndCap)getTypeLoader().parse(is, STStrokeEndCap.type, options);
      }

      public static STStrokeEndCap parse(Reader r) throws XmlException, IOException {
         return (STStrokeEndCap)getTypeLoader().parse(r, STStrokeEndCap.type, null);
      }

      public static STStrokeEndCap parse(Reader r, XmlOptions options) throws XmlException, IOException {
         return (STStrokeEndCap)getTypeLoader().parse(r, STStrokeEndCap.type, options);
      }

      public static STStrokeEndCap parse(XMLStreamReader sr) throws XmlException {
         return (STStrokeEndCap)getTypeLoader().parse(sr, STStrokeEndCap.type, null);
      }

      public static STStrokeEndCap parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
         return (STStrokeEndCap)getTypeLoader().parse(sr, STStrokeEndCap.type, options);
      }

      public static STStrokeEndCap parse(Node node) throws XmlException {
         return (STStrokeEndCap)getTypeLoader().parse(node, STStrokeEndCap.type, null);
      }

      public static STStrokeEndCap parse(Node node, XmlOptions options) throws XmlException {
         return (STStrokeEndCap)getTypeLoader().parse(node, STStrokeEndCap.type, options);
      }

      /** @deprecated */
      @Deprecated
      public static STStrokeEndCap parse(XMLInputStream xis) throws XmlException, XMLStreamException {
         // Deprecated XMLInputStream variant that parses like the others.
         return (STStrokeEndCap)getTypeLoader().parse(xis, STStrokeEndCap.type, null);
      }

      /** @deprecated */
      @Deprecated
      public static STStrokeEndCap parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return (STStrokeEndCap)getTypeLoader().parse(xis, STStrokeEndCap.type, options);
      }

      /** @deprecated */
      @Deprecated
      public static XMLInputStream validate(XMLInputStream xis) throws XmlException, XMLStreamException {
         // Wraps xis in a validating stream for this type instead of building a value.
         return getTypeLoader().newValidatingXMLInputStream(xis, STStrokeEndCap.type, null);
      }

      /** @deprecated */
      @Deprecated
      public static XMLInputStream validate(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return getTypeLoader().newValidatingXMLInputStream(xis, STStrokeEndCap.type, options);
      }

      /**
       * Soft cache for the type loader. It is empty at first and again after a collection clears
       * it.
       */
      public static SoftReference<SchemaTypeLoader> loaderRef;

      /**
       * Synchronized on the Factory class. It reuses the cached loader when one is present and
       * otherwise builds one from this interface's class loader, caching it again before returning
       * it.
       */
      public static synchronized SchemaTypeLoader getTypeLoader() {
         SchemaTypeLoader tl = loaderRef == null?null:loaderRef.get();
         if(tl == null) {
            tl = XmlBeans.typeLoaderForClassLoader(STStrokeEndCap.class.getClassLoader());
            loaderRef = new SoftReference<>(tl);
         }

         return tl;
      }
   }
}
