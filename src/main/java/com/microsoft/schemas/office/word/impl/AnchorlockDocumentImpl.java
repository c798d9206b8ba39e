/*
 * Binds a document whose single root element is anchorlock in the Word VML namespace. get reads
 * the first such element or returns null, set replaces it, and addNew appends a fresh empty one.
 */
package com.microsoft.schemas.office.word.impl;

import officeword.Anchorlock;
import officeword.AnchorlockDocument;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class AnchorlockDocumentImpl extends XmlComplexContentImpl implements AnchorlockDocument {
	private static final long serialVersionUID = 1L;
	public static final QName ANCHORLOCK = new QName(
			"urn:schemas-microsoft-com:office:word", "anchorlock");

	public AnchorlockDocumentImpl(SchemaType sType) {
		super(sType);
	}

	@Override
	public Anchorlock getAnchorlock() {
		// The store's monitor keeps reads and writes on the same tree apart; check_orphaned stops
		// work on a node already cut from its document.
		synchronized (monitor()) {
			check_orphaned();
			Anchorlock target = null;
			// Index 0 gives the first anchorlock child; when there is none, the store returns null
			// and so does this method.
			target = (Anchorlock) get_store().find_element_user(ANCHORLOCK, 0);
			if (target == null) {
				return null;
			} else {
				return target;
			}
		}
	}

	@Override
	public void setAnchorlock(Anchorlock anchorlock) {
		// Kind 1 replaces the element at index 0, adding one first when none exists.
		generatedSetterHelperImpl(anchorlock, ANCHORLOCK, 0,
				(short) 1);
	}

	@Override
	public Anchorlock addNewAnchorlock() {
		synchronized (monitor()) {
			check_orphaned();
			Anchorlock target = null;
			// Appends even when an element already exists; getAnchorlock would still return only
			// the first.
			target = (Anchorlock) get_store().add_element_user(ANCHORLOCK);
			return target;
		}
	}
}
