package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1Set;
import br.com.jalvalor.asn1.ASN1SetElement;
import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.VisitorException;

public class PDSParameter extends ASN1Set{
	/**
	 * These indices serve both as positions in the elements array and as the slot keys passed to
	 * set_Object and get_Object.
	 */
	public static final int PRINTABLE_STRING_INDEX = 0;
	public static final int TELETEX_STRING_INDEX   = 1;
	private static ASN1SetElement[] elements = new ASN1SetElement[2];
	
	static {
		// Each element pairs a prototype value with its slot index, and the boolean flags are
		// passed to ASN1SetElement as given.
		ASN1PrintableString printableString = new ASN1PrintableString();	ASN1SetElement printableStringElement = new ASN1SetElement(printableString, PRINTABLE_STRING_INDEX, true, false); elements[PRINTABLE_STRING_INDEX] = printableStringElement;
		ASN1TeletexString teletexString = new ASN1TeletexString();    ASN1SetElement teletexStringElement = new ASN1SetElement(teletexString, TELETEX_STRING_INDEX, true, false); elements[TELETEX_STRING_INDEX] = teletexStringElement;
	}
	
	public PDSParameter() {
		super(elements);
	}
	
	public void setPrintableString(String printableString) {
		ASN1PrintableString _printableString = (printableString != null ? new ASN1PrintableString(printableString) : null);
		set_Object(PRINTABLE_STRING_INDEX, _printableString);
	}
	
	public ASN1PrintableString getPrintableString() {
		return (ASN1PrintableString) get_Object(PRINTABLE_STRING_INDEX);
	}
	
	/**
	 * True after setPrintableString is given a non-null string, and false after
	 * removePrintableString or a null set.
	 */
	public boolean hasPrintableString() {
		if (get_Object(PRINTABLE_STRING_INDEX) != null) {
			return true;
		}
		return false;
	}
	
	public void removePrintableString(){
		set_Object(PRINTABLE_STRING_INDEX, null);
	}

	public void setTeletexString(String teletexString) {
		ASN1TeletexString _teletexString = (teletexString != null ? new ASN1TeletexString(teletexString) : null);
		set_Object(TELETEX_STRING_INDEX, _teletexString);
	}
	
	public ASN1TeletexString getTeletexString() {
		return (ASN1TeletexString) get_Object(TELETEX_STRING_INDEX);
	}
	
	public boolean hasTeletexString() {
		if (get_Object(TELETEX_STRING_INDEX) != null) {
			return true;
		}
		return false;
	}
	
	public void removeTeletexString(){
		set_Object(TELETEX_STRING_INDEX, null);
	}

	
	public void accept(PKIX1Explicit88Visitor v) throws VisitorException{ v.visit(this); } 
}
