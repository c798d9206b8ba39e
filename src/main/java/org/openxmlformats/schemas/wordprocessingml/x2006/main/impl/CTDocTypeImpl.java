/*
 * Gives Java access to the val attribute of this schema type, in the WordprocessingML main
 * namespace, through an enum pair (getVal, setVal) and a typed STDocType pair (xgetVal, xsetVal).
 * Every call locks the object's monitor and checks that the object is still attached to its store
 * before reading or writing. A read of a missing attribute yields null, and a write creates the
 * attribute on demand.
 */
package org.openxmlformats.schemas.wordprocessingml.x2006.main.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDocType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STDocType;

public class CTDocTypeImpl extends XmlComplexContentImpl implements CTDocType {
   private static final long serialVersionUID = 1L;
   /**
    * Qualified attribute name that all four accessors use to find or create the one val attribute.
    */
   private static final QName VAL = new QName("http://schemas.openxmlformats.org/wordprocessingml/2006/main", "val");

   public CTDocTypeImpl(SchemaType sType) {
      super(sType);
   }

   public STDocType.Enum getVal() {
      synchronized(this.monitor()) {
         this.check_orphaned();
         SimpleValue target = null;
         target = (SimpleValue)this.get_store().find_attribute_user(VAL);
         // A null result means the attribute is absent; otherwise the stored text is turned into
         // its STDocType enum constant.
         return target == null ? null : (STDocType.Enum)target.getEnumValue();
      }
   }

   public void setVal(STDocType.Enum val) {
      synchronized(this.monitor()) {
         this.check_orphaned();
         SimpleValue target = null;
         target = (SimpleValue)this.get_store().find_attribute_user(VAL);
         // The attribute is created only when the lookup finds none, which keeps a single val
         // attribute per element.
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(VAL);
         }

         target.setEnumValue(val);
      }
   }

   /**
    * Typed view of the attribute as held by the store, or null when the element has none.
    */
   public STDocType xgetVal() {
      synchronized(this.monitor()) {
         this.check_orphaned();
         STDocType target = null;
         target = (STDocType)this.get_store().find_attribute_user(VAL);
         return target;
      }
   }

   public void xsetVal(STDocType val) {
      synchronized(this.monitor()) {
         this.check_orphaned();
         STDocType target = null;
         target = (STDocType)this.get_store().find_attribute_user(VAL);
         if (target == null) {
            target = (STDocType)this.get_store().add_attribute_user(VAL);
         }

         // Copies the value of the argument into the store's attribute with set.
         target.set(val);
      }
   }
}
