/*
 * Binds a document whose root element is the office-namespace complex element, typed Complex, to
 * the XmlBeans store. setComplex hands the value to the base class setter helper for position 0.
 * addNewComplex appends a fresh element, and getComplex returns the first one.
 */
package com.microsoft.schemas.office.office.impl;

import schemas.Complex;
import schemas.ComplexDocument;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ComplexDocumentImpl
        extends XmlComplexContentImpl
        implements ComplexDocument
{
    private static final long serialVersionUID = 1L;
    public static final QName COMPLEX$0 = new QName("urn:schemas-microsoft-com:office:office", "complex");

    public ComplexDocumentImpl(SchemaType paramSchemaType)
    {
        super(paramSchemaType);
    }

    @Override
    public void setComplex(Complex paramComplex)
    {
        generatedSetterHelperImpl(paramComplex, COMPLEX$0, 0, (short)1);
    }

    @Override
    public Complex addNewComplex()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return (Complex)get_store().add_element_user(COMPLEX$0);
        }
    }

    @Override
    public Complex getComplex()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Null when the document has no complex element yet; addNewComplex creates one.
            Complex virtualComplex = (Complex)get_store().find_element_user(COMPLEX$0, 0);

            return virtualComplex;
        }
    }
}
