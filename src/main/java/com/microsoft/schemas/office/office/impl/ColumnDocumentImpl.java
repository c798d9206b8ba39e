/*
 * Binds a document whose root element is the office-namespace column element, typed t_2, to the
 * XmlBeans store. Reads and appends lock the shared monitor and reject orphaned objects first. The
 * setter delegates to the base class helper for the element at index 0.
 */
package com.microsoft.schemas.office.office.impl;

import schemas.ColumnDocument;

import com.microsoft.schemas.office.office.t_2;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ColumnDocumentImpl
        extends XmlComplexContentImpl
        implements ColumnDocument
{
    private static final long serialVersionUID = 1L;
    public static final QName COLUMN$0 = new QName("urn:schemas-microsoft-com:office:office", "column");

    public ColumnDocumentImpl(SchemaType paramSchemaType)
    {
        super(paramSchemaType);
    }

    @Override
    public t_2 addNewColumn()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return (t_2)get_store().add_element_user(COLUMN$0);
        }
    }

    @Override
    public t_2 getColumn()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Index 0 picks the first column element, and the result is null when there is none.
            t_2 virtualColumn = (t_2)get_store().find_element_user(COLUMN$0, 0);

            return virtualColumn;
        }
    }

    @Override
    public void setColumn(t_2 paramColumn)
    {
        generatedSetterHelperImpl(paramColumn, COLUMN$0, 0, (short)1);
    }
}
