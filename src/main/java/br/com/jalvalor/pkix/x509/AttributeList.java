/*
 * Holds X509Attribute objects in insertion order, allows several of the same type, and finds them
 * by the string form of their type OID.
 */
package br.com.jalvalor.pkix.x509;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttributeList {

	private List attributes = new ArrayList();

	public void addAttribute(X509Attribute attribute) {
		attributes.add(attribute);
	}

	public int size() {
		return attributes.size();
	}

	/**
	 * Returns the first match in insertion order, or null. Types are compared by string form, so
	 * the caller's text must match that form exactly.
	 */
	public X509Attribute getAttribute(String type) {
		X509Attribute res = null;
		for (Iterator i = attributes.iterator(); i.hasNext();) {
			X509Attribute attr = (X509Attribute) i.next();
			if (attr.getAttributeType().toString().equals(type)) {
				return attr;
			}
		}
		return res;
	}

	/**
	 * Compares ASN1ObjectIdentifier objects rather than strings. The i-- after each removal
	 * rechecks the slot that the next element shifted into, so adjacent matches at 2 and 3 are
	 * both removed.
	 */
	public void removeAttributes(String type) {
		for (int i = 0; i < attributes.size(); i++) {
			X509Attribute attr = (X509Attribute) attributes.get(i);
			if (attr.getAttributeType().equals(new ASN1ObjectIdentifier(type))) {
				attributes.remove(i--);
			}
		}
	}

	/**
	 * Always returns a new list, empty when nothing matches, so changing it leaves this list
	 * alone.
	 */
	public List getAttributes(String type) {
		List res = new ArrayList();
		for (Iterator i = attributes.iterator(); i.hasNext();) {
			X509Attribute attr = (X509Attribute) i.next();
			if (attr.getAttributeType().toString().equals(type)) {
				res.add(attr);
			}
		}
		return res;
	}

	/**
	 * Iterates the backing list itself, so remove on this iterator changes the attribute list.
	 */
	public Iterator iterator() {
		return attributes.iterator();
	}

	public void toString(StringBuffer s, String indent) {
		s.append(StringTable.decode(2032) + indent + StringTable.decode(258835));
		String newIndent = indent + StringTable.decode(8593);
		for (Iterator i = this.iterator(); i.hasNext();) {
			X509Attribute attr = (X509Attribute) i.next();
			attr.toString(s, newIndent);
		}
		s.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		toString(s, "");
		return s.toString();
	}
}
