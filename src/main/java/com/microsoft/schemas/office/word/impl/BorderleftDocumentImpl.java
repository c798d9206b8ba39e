/*
 * Binds a document whose single root element is borderleft, holding border settings. get, set and
 * addNew follow one pattern: take the store's monitor, check that the node is still attached, then
 * find, replace or append the element at index 0.
 */
package com.microsoft.schemas.office.word.impl;

import officeword.BorderleftDocument;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class BorderleftDocumentImpl extends XmlComplexContentImpl implements BorderleftDocument
{
    private static final long serialVersionUID = 1L;
    
    public BorderleftDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    public static final QName BORDERLEFT = 
        new QName("urn:schemas-microsoft-com:office:word", "borderleft");
    
    
    /**
     * Gets the "borderleft" element
     */
    @Override
    public com.microsoft.schemas.office.word.CTBorder getBorderleft()
    {
        synchronized (monitor())
        {
            // Fails when this object has been detached from its XML store, before the store is
            // touched.
            check_orphaned();
            com.microsoft.schemas.office.word.CTBorder target = null;
            // find_element_user returns null when no borderleft child exists, so callers must
            // check for null before reading border attributes.
            target = (com.microsoft.schemas.office.word.CTBorder)get_store().find_element_user(BORDERLEFT, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "borderleft" element
     */
    @Override
    public void setBorderleft(com.microsoft.schemas.office.word.CTBorder borderleft)
    {
        // The singleton kind overwrites the first borderleft with a copy of the argument's
        // content, creating the element if it is absent; any later duplicates are left as they
        // are.
        generatedSetterHelperImpl(borderleft, BORDERLEFT, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "borderleft" element
     */
    @Override
    public com.microsoft.schemas.office.word.CTBorder addNewBorderleft()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.microsoft.schemas.office.word.CTBorder target = null;
            // The new element is empty and sits in the tree already; the returned object is its
            // live handle, so changes to it show in the document.
            target = (com.microsoft.schemas.office.word.CTBorder)get_store().add_element_user(BORDERLEFT);
            return target;
        }
    }
}
