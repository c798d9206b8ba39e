/*
 * Models a schema string token that may hold only "none" or "seek", with the integer codes 1 and
 * 2. A single SchemaType is resolved from the type system on this interface's class loader. The
 * nested Factory builds or parses values of that type through a SchemaTypeLoader it creates on
 * demand and keeps only softly. The nested Enum holds exactly one object per allowed string and
 * finds it by string or by code, so identity comparison and switching on the code both work.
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

public interface STTLNextActionType extends XmlToken {
   /**
    * Reading NONE or SEEK triggers Enum's initialization first, so its static table exists before
    * forString runs and returns the stored instance.
    */
   Enum NONE = STTLNextActionType.Enum.forString("none");
   Enum SEEK = STTLNextActionType.Enum.forString("seek");
   /**
    * Kept equal to the codes in Enum's static block; if a value changes in only one place, forInt
    * no longer agrees with these constants.
    */
   int INT_NONE = 1;
   int INT_SEEK = 2;
   /**
    * Resolved once, when the interface is first used. The Factory methods pass this type with
    * every request, so what they return is typed and checked as this token.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(STTLNextActionType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttlnextactiontype335atype");

   /**
    * Gives back one of the table's canonical objects, so a comparison such as enumValue() == SEEK
    * is reliable.
    */
   StringEnumAbstractBase enumValue();

   void set(StringEnumAbstractBase value);

   /**
    * A holder of static creation and parsing methods that all share the one cached loader below.
    */
   public static final class Factory {
      /**
       * The soft reference lets the loader be reclaimed when memory runs short; nothing else holds
       * it strongly here.
       */
      private static SoftReference<SchemaTypeLoader> typeLoader;

      /**
       * Goes through the schema type's own newValue instead of the loader.
       */
      public static STTLNextActionType newValue(Object obj) {
         return (STTLNextActionType)type.newValue(obj);
      }

      /**
       * Creates an empty value of this type; the overload with options forwards them unchanged.
       */
      public static STTLNextActionType newInstance() {
         return (STTLNextActionType)getTypeLoader().newInstance(STTLNextActionType.type, (XmlOptions)null);
      }

      public static STTLNextActionType newInstance(XmlOptions options) {
         return (STTLNextActionType)getTypeLoader().newInstance(STTLNextActionType.type, options);
      }

      /**
       * Every parse overload sends its input and this type to the loader. Null options select the
       * defaults, and badly formed XML is reported as an XmlException.
       */
      public static STTLNextActionType parse(String xmlAsString) throws XmlException {
         return (STTLNextActionType)getTypeLoader().parse(xmlAsString, STTLNextActionType.type, (XmlOptions)null);
      }

      public static STTLNextActionType parse(String xmlAsString, XmlOptions options) throws XmlException {
         return (STTLNextActionType)getTypeLoader().parse(xmlAsString, STTLNextActionType.type, options);
      }

      public static STTLNextActionType parse(File file) throws XmlException, IOException {
         return (STTLNextActionType)getTypeLoader().parse(file, STTLNextActionType.type, (XmlOptions)null);
      }

      public static STTLNextActionType parse(File file, XmlOptions options) throws XmlException, IOException {
         return (STTLNextActionType)getTypeLoader().parse(file, STTLNextActionType.type, options);
      }

      public static STTLNextActionType parse(URL u) throws XmlException, IOException {
         return (STTLNextActionType)getTypeLoader().parse(u, STTLNextActionType.type, (XmlOptions)null);
      }

      public static STTLNextActionType parse(URL u, XmlOptions options) throws XmlException, IOException {
         return (STTLNextActionType)getTypeLoader().parse(u, STTLNextActionType.type, options);
      }

      public static STTLNextActionType parse(InputStream is) throws XmlException, IOException {
         return (STTLNextActionType)getTypeLoader().parse(is, STTLNextActionType.type, (XmlOptions)null);
      }

      public static STTLNextActionType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
         return (STTLNextActionType)getTypeLoader().parse(is, STTLNextActionType.type, options);
      }

      public static STTLNextActionType parse(Reader r) throws XmlException, IOException {
         return (STTLNextActionType)getTypeLoader().parse(r, STTLNextActionType.type, (XmlOptions)null);
      }

      public static STTLNextActionType parse(Reader r, XmlOptions options) throws XmlException, IOException {
         return (STTLNextActionType)getTypeLoader().parse(r, STTLNextActionType.type, options);
      }

      public static STTLNextActionType parse(XMLStreamReader sr) throws XmlException {
         return (STTLNextActionType)getTypeLoader().parse(sr, STTLNextActionType.type, (XmlOptions)null);
      }

      public static STTLNextActionType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
         return (STTLNextActionType)getTypeLoader().parse(sr, STTLNextActionType.type, options);
      }

      /**
       * These overloads accept the older XMLInputStream API, which is marked deprecated.
       */
      @Deprecated
      public static STTLNextActionType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
         return (STTLNextActionType)getTypeLoader().parse(xis, STTLNextActionType.type, (XmlOptions)null);
      }

      @Deprecated
      public static STTLNextActionType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return (STTLNextActionType)getTypeLoader().parse(xis, STTLNextActionType.type, options);
      }

      public static STTLNextActionType parse(Node node) throws XmlException {
         return (STTLNextActionType)getTypeLoader().parse(node, STTLNextActionType.type, (XmlOptions)null);
      }

      public static STTLNextActionType parse(Node node, XmlOptions options) throws XmlException {
         return (STTLNextActionType)getTypeLoader().parse(node, STTLNextActionType.type, options);
      }

      /**
       * Returns a stream that checks the events read through it against this type.
       */
      @Deprecated
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
         return getTypeLoader().newValidatingXMLInputStream(xis, STTLNextActionType.type, (XmlOptions)null);
      }

      @Deprecated
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return getTypeLoader().newValidatingXMLInputStream(xis, STTLNextActionType.type, options);
      }

      /**
       * The whole check-and-rebuild runs under the class lock, so concurrent callers see one
       * consistent loader.
       */
      private static synchronized SchemaTypeLoader getTypeLoader() {
         SchemaTypeLoader result = null;
         if (typeLoader != null) {
            result = (SchemaTypeLoader)typeLoader.get();
         }

         // Rebuilds the loader both before the first use and after the collector has cleared the
         // soft reference.
         if (result == null) {
            result = XmlBeans.typeLoaderForClassLoader(STTLNextActionType.class.getClassLoader());
            typeLoader = new SoftReference<>(result);
         }

         return (SchemaTypeLoader)result;
      }

      /**
       * The private constructor prevents instances; only the static methods are meant to be used.
       */
      private Factory() {
      }
   }

   public static final class Enum extends StringEnumAbstractBase {
      static final int INT_NONE = 1;
      static final int INT_SEEK = 2;
      /**
       * Maps each allowed string and each integer code to its single Enum object.
       */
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
       * Substitutes the canonical instance for a freshly deserialized copy, found through its
       * integer code, so that == comparisons still hold afterwards.
       */
      private Object readResolve() {
         return forInt(this.intValue());
      }

      static {
         // For example, forInt(2) returns the entry built as ("seek", 2), the same object as SEEK;
         // the position in this array does not set the code.
         Enum[] enumValues = new Enum[]{new Enum("none", 1), new Enum("seek", 2)};
         table = new StringEnumAbstractBase.Table(enumValues);
      }
   }
}
