/*
 * Binds a document whose root element is the office-namespace callout element, typed h_2, to the
 * XmlBeans store. Each accessor locks the shared monitor and calls check_orphaned before touching
 * the store, so a detached object fails instead of reading stale data.
 */
package com.microsoft.schemas.office.office.impl;

import schemas.CalloutDocument;

import com.microsoft.schemas.office.office.h_2;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class CalloutDocumentImpl
        extends XmlComplexContentImpl
        implements CalloutDocument
{
    private static final long serialVersionUID = 1L;
    /**
     * Qualified name that all three accessors use to locate the root element.
     */
    public static final QName CALLOUT$0 = new QName("urn:schemas-microsoft-com:office:office", "callout");

    public CalloutDocumentImpl(SchemaType paramSchemaType)
    {
        super(paramSchemaType);
    }

    @Override
    public h_2 addNewCallout()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Appends a new element rather than replacing the existing one.
            return (h_2)get_store().add_element_user(CALLOUT$0);
        }
    }

    @Override
    public h_2 getCallout()
    {
        synchronized (monitor())
        {
            check_orphaned();
            h_2 virtualCallout = (h_2)get_store().find_element_user(CALLOUT$0, 0);

            return virtualCallout;
        }
    }

    @Override
    public void setCallout(h_2 paramCallout)
    {
        generatedSetterHelperImpl(paramCallout, CALLOUT$0, 0, (short)1);
    }
}
