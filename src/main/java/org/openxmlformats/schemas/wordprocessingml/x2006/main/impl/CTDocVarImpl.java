/*
 * Reads and writes two string attributes, name and val, on the element described by this schema
 * type. Each attribute has a plain String getter and setter and a typed STString getter and
 * setter. All eight methods follow the same steps: lock the object's monitor, confirm the object
 * is still attached to its store, then find the attribute by its QName. Getters report an absent
 * attribute as null. Setters add the attribute only when the lookup finds none, so name and val
 * each stay single. The two attributes are stored independently, so setting one has no effect on
 * the other.
 */
package org.openxmlformats.schemas.wordprocessingml.x2006.main.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDocVar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STString;

public class CTDocVarImpl extends XmlComplexContentImpl implements CTDocVar {
   private static final long serialVersionUID = 1L;
   /**
    * Both names sit in the WordprocessingML main namespace; only their local parts differ, and
    * each accessor is tied to exactly one of them.
    */
   private static final QName NAME = new QName("http://schemas.openxmlformats.org/wordprocessingml/2006/main", "name");
   private static final QName VAL = new QName("http://schemas.openxmlformats.org/wordprocessingml/2006/main", "val");

   public CTDocVarImpl(SchemaType sType) {
      super(sType);
   }

   /**
    * Returns the raw text of the name attribute, or null when the element has no name.
    */
   public String getName() {
      synchronized(this.monitor()) {
         this.check_orphaned();
         SimpleValue target = null;
         target = (SimpleValue)this.get_store().find_attribute_user(NAME);
         return target == null ? null : target.getStringValue();
      }
   }

   /**
    * Same lookup as getName, applied to val; null means val was never set.
    */
   public String getVal() {
      synchronized(this.monitor()) {
         this.check_orphaned();
         SimpleValue target = null;
         target = (SimpleValue)this.get_store().find_attribute_user(VAL);
         return target == null ? null : target.getStringValue();
      }
   }

   /**
    * Finds the name attribute or adds it when absent, then replaces its text with the given
    * string.
    */
   public void setName(String name) {
      synchronized(this.monitor()) {
         this.check_orphaned();
         SimpleValue target = null;
         target = (SimpleValue)this.get_store().find_attribute_user(NAME);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(NAME);
         }

         target.setStringValue(name);
      }
   }

   /**
    * Writes only val, leaving name as it was; either attribute may be set first.
    */
   public void setVal(String val) {
      synchronized(this.monitor()) {
         this.check_orphaned();
         SimpleValue target = null;
         target = (SimpleValue)this.get_store().find_attribute_user(VAL);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(VAL);
         }

         target.setStringValue(val);
      }
   }

   /**
    * Returns the store's STString object for name, or null when absent, for callers that need the
    * typed value rather than its text.
    */
   public STString xgetName() {
      synchronized(this.monitor()) {
         this.check_orphaned();
         STString target = null;
         target = (STString)this.get_store().find_attribute_user(NAME);
         return target;
      }
   }

   /**
    * Typed counterpart of getVal; null when the attribute is missing.
    */
   public STString xgetVal() {
      synchronized(this.monitor()) {
         this.check_orphaned();
         STString target = null;
         target = (STString)this.get_store().find_attribute_user(VAL);
         return target;
      }
   }

   /**
    * Creates name on demand, then copies the given STString value into it with set.
    */
   public void xsetName(STString name) {
      synchronized(this.monitor()) {
         this.check_orphaned();
         STString target = null;
         target = (STString)this.get_store().find_attribute_user(NAME);
         if (target == null) {
            target = (STString)this.get_store().add_attribute_user(NAME);
         }

         target.set(name);
      }
   }

   /**
    * Same steps as xsetName, applied to val.
    */
   public void xsetVal(STString val) {
      synchronized(this.monitor()) {
         this.check_orphaned();
         STString target = null;
         target = (STString)this.get_store().find_attribute_user(VAL);
         if (target == null) {
            target = (STString)this.get_store().add_attribute_user(VAL);
         }

         target.set(val);
      }
   }
}
