/*
 * Binds the chartDrawing CT_GraphicFrameNonVisual XML type to Java through XmlBeans, exposing its
 * two child elements, cNvPr and cNvGraphicFramePr. Every accessor works on the node's underlying
 * store, with each child located by its qualified name. The add and get methods hold the object's
 * monitor and check that the node is still attached before touching the store; addNew appends a
 * child, get returns the first match, and set hands off to the inherited setter helper.
 */
package org.openxmlformats.schemas.drawingml.x2006.chartDrawing.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.drawingml.x2006.chartDrawing.CTGraphicFrameNonVisual;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualGraphicFrameProperties;

/**
 * A Java content tree node representing the complex type "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing":CT_GraphicFrameNonVisual
 */
public class CTGraphicFrameNonVisualImpl extends XmlComplexContentImpl implements CTGraphicFrameNonVisual {
    private static final long serialVersionUID = 1L;
    /**
     * Both child names share the chartDrawing namespace, so a child with the same local name in
     * another namespace is not matched.
     */
    private static final QName CNV_PR = new QName("http://schemas.openxmlformats.org/drawingml/2006/chartDrawing", "cNvPr");
    private static final QName CNV_GRAPHIC_FRAME_PR = new QName("http://schemas.openxmlformats.org/drawingml/2006/chartDrawing", "cNvGraphicFramePr");

    public CTGraphicFrameNonVisualImpl(SchemaType sType) {
        super(sType);
    }

    public CTNonVisualGraphicFrameProperties addNewCNvGraphicFramePr() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends another element rather than replacing one, so calling this twice leaves two
            // cNvGraphicFramePr children.
            return (CTNonVisualGraphicFrameProperties) get_store().add_element_user(CNV_GRAPHIC_FRAME_PR);
        }
    }

    public CTNonVisualDrawingProps addNewCNvPr() {
        synchronized (monitor()) {
            check_orphaned();
            return (CTNonVisualDrawingProps) get_store().add_element_user(CNV_PR);
        }
    }

    public CTNonVisualGraphicFrameProperties getCNvGraphicFramePr() {
        synchronized (monitor()) {
            check_orphaned();
            // Index 0 picks the first cNvGraphicFramePr child, and the method returns null when
            // there is none.
            CTNonVisualGraphicFrameProperties target = (CTNonVisualGraphicFrameProperties) get_store().find_element_user(CNV_GRAPHIC_FRAME_PR, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    public CTNonVisualDrawingProps getCNvPr() {
        synchronized (monitor()) {
            check_orphaned();
            // Looks up the first cNvPr child in the same way and returns null when it is absent.
            CTNonVisualDrawingProps target = (CTNonVisualDrawingProps) get_store().find_element_user(CNV_PR, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    public void setCNvGraphicFramePr(CTNonVisualGraphicFrameProperties cNvGraphicFramePr) {
        // Writes the given value into the cNvGraphicFramePr element at index 0 through the
        // inherited helper.
        generatedSetterHelperImpl(cNvGraphicFramePr, CNV_GRAPHIC_FRAME_PR, 0, (short) 1);
    }

    public void setCNvPr(CTNonVisualDrawingProps cNvPr) {
        generatedSetterHelperImpl(cNvPr, CNV_PR, 0, (short) 1);
    }
}
