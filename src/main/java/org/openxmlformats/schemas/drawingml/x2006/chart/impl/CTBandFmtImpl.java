/*
 * Wraps a band-format chart element with typed access to its idx child and its optional spPr
 * child, reading and writing through the shared XmlBeans store. Each accessor locks the store's
 * monitor and checks that the object is still attached before touching children. Each getter
 * returns the first matching child, or null when there is none.
 */
package org.openxmlformats.schemas.drawingml.x2006.chart.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBandFmt;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTUnsignedInt;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;

public class CTBandFmtImpl extends XmlComplexContentImpl implements CTBandFmt {
    private static final long serialVersionUID = 1L;

    /**
     * Both child names use the chart namespace, so lookups match only elements in that namespace.
     */
    private static final QName IDX = new QName("http://schemas.openxmlformats.org/drawingml/2006/chart", "idx");

    private static final QName SPPR = new QName("http://schemas.openxmlformats.org/drawingml/2006/chart", "spPr");

    public CTBandFmtImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Appends a new idx child on every call without removing an existing one; getIdx and setIdx
     * act only on the child at index 0.
     */
    public CTUnsignedInt addNewIdx() {
        synchronized (monitor()) {
            check_orphaned();
            return (CTUnsignedInt) get_store().add_element_user(IDX);
        }
    }

    public CTShapeProperties addNewSpPr() {
        synchronized (monitor()) {
            check_orphaned();
            return (CTShapeProperties) get_store().add_element_user(SPPR);
        }
    }

    public CTUnsignedInt getIdx() {
        synchronized (monitor()) {
            check_orphaned();
            CTUnsignedInt target = (CTUnsignedInt) get_store().find_element_user(IDX, 0);
            return (target != null) ? target : null;
        }
    }

    public CTShapeProperties getSpPr() {
        synchronized (monitor()) {
            check_orphaned();
            CTShapeProperties target = (CTShapeProperties) get_store().find_element_user(SPPR, 0);
            return (target != null) ? target : null;
        }
    }

    /**
     * True when at least one spPr child exists; unsetSpPr removes only the first one.
     */
    public boolean isSetSpPr() {
        synchronized (monitor()) {
            check_orphaned();
            return (get_store().count_elements(SPPR) != 0);
        }
    }

    /**
     * Kind 1 treats idx as a single child: the first idx child is overwritten, or created if
     * absent.
     */
    public void setIdx(CTUnsignedInt idx) {
        generatedSetterHelperImpl(idx, IDX, 0, (short) 1);
    }

    public void setSpPr(CTShapeProperties spPr) {
        generatedSetterHelperImpl(spPr, SPPR, 0, (short) 1);
    }

    public void unsetSpPr() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(SPPR, 0);
        }
    }
}
