/*
 * Exposes the unqualified val attribute of a bubble-scale element both as a plain int and as the
 * schema-typed STBubbleScale value. Reads fall back to the schema default when the attribute is
 * absent. isSetVal reports only an explicitly written attribute, so getVal can return a value
 * while isSetVal is false. Writes reuse the existing attribute or add one first, all under the
 * store's monitor.
 */
package org.openxmlformats.schemas.drawingml.x2006.chart.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBubbleScale;
import org.openxmlformats.schemas.drawingml.x2006.chart.STBubbleScale;

public class CTBubbleScaleImpl extends XmlComplexContentImpl implements CTBubbleScale {
    private static final long serialVersionUID = 1L;

    /**
     * The empty namespace makes val match an unqualified attribute.
     */
    private static final QName VAL = new QName("", "val");

    public CTBubbleScaleImpl(SchemaType sType) {
        super(sType);
    }

    public int getVal() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(VAL);
            if (target == null) {
                target = (SimpleValue) get_default_attribute_value(VAL);
            }
            // With no attribute and no schema default, 0 is returned, so a stored 0 cannot be told
            // apart from a missing value without isSetVal.
            return (target == null) ? 0 : target.getIntValue();
        }
    }

    public boolean isSetVal() {
        synchronized (monitor()) {
            check_orphaned();
            return (get_store().find_attribute_user(VAL) != null);
        }
    }

    public void setVal(int val) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(VAL);
            if (target == null) {
                // Adding before setting lets the first write create the attribute; later writes
                // reuse it.
                target = (SimpleValue) get_store().add_attribute_user(VAL);
            }
            target.setIntValue(val);
        }
    }

    public void unsetVal() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(VAL);
        }
    }

    public STBubbleScale xgetVal() {
        synchronized (monitor()) {
            check_orphaned();
            STBubbleScale target = (STBubbleScale) get_store().find_attribute_user(VAL);
            if (target == null) {
                target = (STBubbleScale) get_default_attribute_value(VAL);
            }
            // Returns null when there is neither an attribute nor a schema default.
            return target;
        }
    }

    public void xsetVal(STBubbleScale val) {
        synchronized (monitor()) {
            check_orphaned();
            STBubbleScale target = (STBubbleScale) get_store().find_attribute_user(VAL);
            if (target == null) {
                target = (STBubbleScale) get_store().add_attribute_user(VAL);
            }
            target.set(val);
        }
    }
}
