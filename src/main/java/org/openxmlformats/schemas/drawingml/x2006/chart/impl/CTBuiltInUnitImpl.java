/*
 * Gives typed access to the unqualified val attribute of a built-in-unit element, either as an
 * STBuiltInUnit.Enum constant or as the STBuiltInUnit simple-type value. Getters prefer the
 * attribute actually present, then the schema default. Setters find or add the attribute and then
 * assign it. unsetVal removes the attribute, so later reads see the default again. Every method
 * synchronizes on the store monitor and checks that the object is still attached.
 */
package org.openxmlformats.schemas.drawingml.x2006.chart.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBuiltInUnit;
import org.openxmlformats.schemas.drawingml.x2006.chart.STBuiltInUnit;

public class CTBuiltInUnitImpl extends XmlComplexContentImpl implements CTBuiltInUnit {
    private static final long serialVersionUID = 1L;

    private static final QName VAL = new QName("", "val");

    public CTBuiltInUnitImpl(SchemaType sType) {
        super(sType);
    }

    public STBuiltInUnit.Enum getVal() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(VAL);
            if (target == null) {
                target = (SimpleValue) get_default_attribute_value(VAL);
            }
            // Yields null, not an exception, when there is neither an attribute nor a schema
            // default.
            return (target == null) ? null : (STBuiltInUnit.Enum) target.getEnumValue();
        }
    }

    /**
     * Ignores defaults: this is false whenever the attribute is absent, even if getVal returns a
     * default unit.
     */
    public boolean isSetVal() {
        synchronized (monitor()) {
            check_orphaned();
            return (get_store().find_attribute_user(VAL) != null);
        }
    }

    public void setVal(STBuiltInUnit.Enum val) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(VAL);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(VAL);
            }
            target.setEnumValue(val);
        }
    }

    public void unsetVal() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(VAL);
        }
    }

    public STBuiltInUnit xgetVal() {
        synchronized (monitor()) {
            check_orphaned();
            STBuiltInUnit target = (STBuiltInUnit) get_store().find_attribute_user(VAL);
            if (target == null) {
                target = (STBuiltInUnit) get_default_attribute_value(VAL);
            }
            return target;
        }
    }

    /**
     * Assigns the typed value through set, creating the attribute first if this is the first
     * write.
     */
    public void xsetVal(STBuiltInUnit val) {
        synchronized (monitor()) {
            check_orphaned();
            STBuiltInUnit target = (STBuiltInUnit) get_store().find_attribute_user(VAL);
            if (target == null) {
                target = (STBuiltInUnit) get_store().add_attribute_user(VAL);
            }
            target.set(val);
        }
    }
}
