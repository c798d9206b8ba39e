/*
 * Reads and writes the optional clip attribute, typed STTrueFalse, in the office namespace.
 * xgetClip and xsetClip work on the STTrueFalse object itself, while getClip and setClip go
 * through its enumeration value. Both setters create the attribute on demand, and isSetClip and
 * unsetClip test for it and remove it. All access holds the store monitor and first rejects
 * orphaned objects.
 */
package com.microsoft.schemas.office.office.impl;

import com.microsoft.schemas.office.office.ClipAttribute;
import com.microsoft.schemas.office.office.STTrueFalse;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ClipAttributeImpl
        extends XmlComplexContentImpl
        implements ClipAttribute
{
    private static final long serialVersionUID = 1L;
    public static final QName CLIP$0 = new QName("urn:schemas-microsoft-com:office:office", "clip");

    public ClipAttributeImpl(SchemaType paramSchemaType)
    {
        super(paramSchemaType);
    }

    @Override
    public void xsetClip(STTrueFalse paramSTTrueFalse)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Reuse an existing attribute and add one only when it is absent, so the set that
            // follows always has a target.
            STTrueFalse localSTTrueFalse = (STTrueFalse)get_store().find_attribute_user(CLIP$0);
            if (localSTTrueFalse == null) {
                localSTTrueFalse = (STTrueFalse)get_store().add_attribute_user(CLIP$0);
            }
            localSTTrueFalse.set(paramSTTrueFalse);
        }
    }

    @Override
    public STTrueFalse xgetClip()
    {
        synchronized (monitor())
        {
            check_orphaned();
            STTrueFalse localSTTrueFalse = (STTrueFalse)get_store().find_attribute_user(CLIP$0);

            // Null when the attribute is absent, matching a false result from isSetClip.
            return localSTTrueFalse;
        }
    }

    @Override
    public void unsetClip()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_attribute(CLIP$0);
        }
    }

    @Override
    public STTrueFalse.Enum getClip()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue localSimpleValue = (SimpleValue)get_store().find_attribute_user(CLIP$0);
            // An absent attribute yields null rather than a default enum value, so callers must
            // check for null or call isSetClip first.
            if (localSimpleValue == null) {
                return null;
            }
            return (STTrueFalse.Enum)localSimpleValue.getEnumValue();
        }
    }

    @Override
    public void setClip(STTrueFalse.Enum paramEnum)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue localSimpleValue = (SimpleValue)get_store().find_attribute_user(CLIP$0);
            // Same create-if-missing step as xsetClip, so setClip works on an element that had no
            // clip attribute.
            if (localSimpleValue == null) {
                localSimpleValue = (SimpleValue)get_store().add_attribute_user(CLIP$0);
            }
            localSimpleValue.setEnumValue(paramEnum);
        }
    }

    @Override
    public boolean isSetClip()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().find_attribute_user(CLIP$0) != null;
        }
    }
}
