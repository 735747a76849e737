package br.com.jalvalor.pkcs.pkcs8.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * <pre>
 * Attributes ::= SET OF Attribute
 * </pre>
 */
public class Attributes extends ASN1SetOf {

	/**
	 * Every element of the set decodes through this one selector, whatever its tag, so each entry
	 * is read as an Attribute.
	 */
	private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
		// One prototype instance is shared by every Attributes set, since the selector field is
		// static.
		ASN1Object attribute = new Attribute();
		public ASN1Object select(Tag tag) {
			return attribute;
		}
		public String getDescription() {
			return StringTable.decode(-28829);
		}
	};

	/**
	 * Creates a new {@code Attributes} instance.
	 */
	public Attributes() {
		super(prototypeSelector);
	}

	/**
	 * Retrieves the content at the specified position.
	 * 
	 * @param index
	 *            position of the desired content
	 * @return the Attribute at the specified position
	 */
	public Attribute get(int index) {
		// The cast holds only while every stored element is an Attribute; the typed add method
		// keeps that true for added entries.
		return (Attribute) get_Object(index);
	}

	/**
	 * Adds an Attribute at the end of the content.
	 * 
	 * @param obj
	 *            Attribute to be added
	 * @return this {@code Attributes} instance
	 */
	public Attributes add(Attribute obj) {
		add_Object(obj);
		return this;
	}

	/**
	 * Removes the specified element.
	 * 
	 * @param obj
	 *            element to remove
	 * @return this {@code Attributes} instance
	 */
	public Attributes remove(Attribute obj) {
		remove_Object(obj);
		return this;
	}

	/**
	 * Removes by position; the int overload is chosen over remove(Attribute) for an index
	 * argument.
	 */
	public Attributes remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(Attribute obj) {
		return indexOf_Object(obj);
	}

	public void accept(PKCS8Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
