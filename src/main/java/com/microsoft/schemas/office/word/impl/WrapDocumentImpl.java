/*
 * Binds a document whose single root element is wrap, the text-wrapping settings in the Word VML
 * namespace. Setting, reading and appending all act on the element at index 0 under the store's
 * monitor.
 */
package com.microsoft.schemas.office.word.impl;

import com.microsoft.schemas.office.word.CTWrap;

import officeword.WrapDocument;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class WrapDocumentImpl extends XmlComplexContentImpl implements WrapDocument {
	private static final long serialVersionUID = 1L;

	public WrapDocumentImpl(SchemaType sType) {
		super(sType);
	}

	public static final QName WRAP = new QName(
			"urn:schemas-microsoft-com:office:word", "wrap");

	@Override
	public void setWrap(CTWrap wrap) {
		// Copies wrap's content into the first wrap element, adding that element when the document
		// has none yet.
		generatedSetterHelperImpl(wrap, WRAP, 0,
				(short) 1);
	}

	@Override
	public CTWrap getWrap() {
		synchronized (monitor()) {
			check_orphaned();
			CTWrap target = null;
			// Returns null, not a new element, when the document has no wrap child; use addNewWrap
			// to create one.
			target = (CTWrap) get_store().find_element_user(WRAP, 0);
			if (target == null) {
				return null;
			} else {
				return target;
			}
		}
	}

	@Override
	public CTWrap addNewWrap() {
		synchronized (monitor()) {
			check_orphaned();
			CTWrap target = null;
			// Adds another wrap element even if one exists; getWrap and setWrap keep working on
			// index 0 only.
			target = (CTWrap) get_store().add_element_user(WRAP);
			return target;
		}
	}

}
