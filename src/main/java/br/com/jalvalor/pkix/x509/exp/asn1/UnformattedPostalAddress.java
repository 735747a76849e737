/*
 * Models a two-member ASN.1 SET whose slots are addressed by the index constants; each accessor
 * reads or writes one slot through get_Object and set_Object of ASN1Set. An empty slot is null, so
 * each has method tests for null and each remove method writes null. The element descriptors live
 * in one static array, built once and passed to every instance's constructor.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1Set;
import br.com.jalvalor.asn1.ASN1SetElement;
import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * UnformattedPostalAddress ::= SET { printable-address SEQUENCE OF PrintableString OPTIONAL,
 * teletex-string TeletexString OPTIONAL }; each component is held at its fixed index.
 */
public class UnformattedPostalAddress extends ASN1Set {
	public static final int PRINTABLE_ADDRESS_INDEX = 0;
	public static final int TELETEX_STRING_INDEX = 1;

	/**
	 * Indexed by the _INDEX constants, so array positions must stay in step with those values.
	 */
	private static ASN1SetElement[] elements = new ASN1SetElement[2];

	static {
		elements[PRINTABLE_ADDRESS_INDEX] = new ASN1SetElement(new PrintableAddress(), PRINTABLE_ADDRESS_INDEX, true, false);
		elements[TELETEX_STRING_INDEX] = new ASN1SetElement(new ASN1TeletexString(), TELETEX_STRING_INDEX, true, false);
	}

	public UnformattedPostalAddress() {
		super(elements);
	}

	/**
	 * Passing null clears the slot.
	 */
	public void setPrintableAddress(PrintableAddress printableAddress) {
		set_Object(PRINTABLE_ADDRESS_INDEX, printableAddress);
	}

	public PrintableAddress getPrintableAddress() {
		return (PrintableAddress) get_Object(PRINTABLE_ADDRESS_INDEX);
	}

	public boolean hasPrintableAddress() {
		return get_Object(PRINTABLE_ADDRESS_INDEX) != null;
	}

	public void removePrintableAddress() {
		set_Object(PRINTABLE_ADDRESS_INDEX, null);
	}

	/**
	 * Passing null clears the slot.
	 */
	public void setTeletexString(String teletexString) {
		// The String is wrapped in a new ASN1TeletexString, which is why the getter returns that
		// type rather than a String.
		set_Object(TELETEX_STRING_INDEX, teletexString != null ? new ASN1TeletexString(teletexString) : null);
	}

	public ASN1TeletexString getTeletexString() {
		return (ASN1TeletexString) get_Object(TELETEX_STRING_INDEX);
	}

	public boolean hasTeletexString() {
		return get_Object(TELETEX_STRING_INDEX) != null;
	}

	public void removeTeletexString() {
		set_Object(TELETEX_STRING_INDEX, null);
	}

	public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
		v.visit(this);
	}
}
