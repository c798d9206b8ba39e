/*
 * Maps the val attribute of the element described by this schema type to Java, both as a plain
 * enum and as a typed STDocPartType object. Each accessor takes the object's monitor, then checks
 * that the object is still attached to its store, then looks the attribute up by the shared VAL
 * name. Getters return null when the attribute is absent. Setters add the attribute first when it
 * is absent, so a set followed by a get sees the new value.
 */
package org.openxmlformats.schemas.wordprocessingml.x2006.main.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDocPartType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STDocPartType;

public class CTDocPartTypeImpl extends XmlComplexContentImpl implements CTDocPartType {
   private static final long serialVersionUID = 1L;
   /**
    * Name shared by all four accessors; if its namespace were changed, reads would miss the
    * existing attribute and writes would add a differently named one.
    */
   private static final QName VAL = new QName("http://schemas.openxmlformats.org/wordprocessingml/2006/main", "val");

   public CTDocPartTypeImpl(SchemaType sType) {
      super(sType);
   }

   /**
    * Converts the stored attribute text to its enum constant, or returns null when the element
    * carries no val.
    */
   public STDocPartType.Enum getVal() {
      synchronized(this.monitor()) {
         this.check_orphaned();
         SimpleValue target = null;
         target = (SimpleValue)this.get_store().find_attribute_user(VAL);
         return target == null ? null : (STDocPartType.Enum)target.getEnumValue();
      }
   }

   /**
    * Looks up before adding, so repeated calls overwrite the one attribute rather than appending
    * another.
    */
   public void setVal(STDocPartType.Enum val) {
      synchronized(this.monitor()) {
         this.check_orphaned();
         SimpleValue target = null;
         target = (SimpleValue)this.get_store().find_attribute_user(VAL);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(VAL);
         }

         target.setEnumValue(val);
      }
   }

   /**
    * Returns the store's typed attribute object itself, or null when absent.
    */
   public STDocPartType xgetVal() {
      synchronized(this.monitor()) {
         this.check_orphaned();
         STDocPartType target = null;
         target = (STDocPartType)this.get_store().find_attribute_user(VAL);
         return target;
      }
   }

   /**
    * Copies the given object's value in with set, after creating the attribute if it is missing.
    */
   public void xsetVal(STDocPartType val) {
      synchronized(this.monitor()) {
         this.check_orphaned();
         STDocPartType target = null;
         target = (STDocPartType)this.get_store().find_attribute_user(VAL);
         if (target == null) {
            target = (STDocPartType)this.get_store().add_attribute_user(VAL);
         }

         target.set(val);
      }
   }
}
