/*
 * Represents a choice among teletex, printable, universal, UTF-8 and BMP strings on top of
 * ASN1Choice. Static initialization fills one tag map and one element-info array that all
 * instances share through the superclass constructor. Setters validate non-null input, wrap it in
 * the ASN.1 string class for that alternative and store it with its index constant. The is… checks
 * read which(), typed getters cast get_Object(), and accept forwards to a visitor.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1BMPString;
import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class X520OrganizationalUnitName extends ASN1Choice {
    // Fields and constants

	public static final int TELETEX_STRING_INDEX = 0;
	
	/**
	 * Each constant doubles as an array position in _info and as the index which() returns. With
	 * five alternatives the values must be exactly 0 through 4.
	 */
	public static final int PRINTABLE_STRING_INDEX = 1;
	
	public static final int UNIVERSAL_STRING_INDEX = 2;
	
	public static final int UTF_8STRING_INDEX = 3;
	
	public static final int BMP_STRING_INDEX = 4;
	

	/**
	 * Static, so every instance shares the one map; the static block fills it by asking each
	 * string type to register its tag with its index.
	 */
	private static TagMap tagMap53;



	public static final ASN1ChoiceElementInfo[] _info;
    
	
	// Constructor
    
    public X520OrganizationalUnitName() {
        // Both static arrays are complete before this runs, because class initialization precedes
        // construction.
        super(tagMap53, _info);
    }


	// Accessors
    
	
	
	public X520OrganizationalUnitName setTeletexString(String teletexString) {
		if (teletexString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5752));
		}
		
		set_Object(TELETEX_STRING_INDEX, teletexString != null? 
				new ASN1TeletexString(teletexString) : null);
		return this;
	}
	
	public ASN1TeletexString getTeletexString() {
		return (ASN1TeletexString) get_Object();
	}
	
	public boolean isTeletexString() {
		return which() == TELETEX_STRING_INDEX;
	}

	
	
	public X520OrganizationalUnitName setPrintableString(String printableString) {
		// Null is rejected with an IllegalArgumentException carrying a StringTable message by id,
		// before anything is stored.
		if (printableString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5711));
		}
		
		// Converts the Java string to an ASN1PrintableString at index 1; returning this allows
		// chained setters.
		set_Object(PRINTABLE_STRING_INDEX, printableString != null? 
				new ASN1PrintableString(printableString) : null);
		return this;
	}
	
	public ASN1PrintableString getPrintableString() {
		// Only valid when isPrintableString() is true, since the cast does not check which() and
		// any other alternative has another type.
		return (ASN1PrintableString) get_Object();
	}
	
	public boolean isPrintableString() {
		return which() == PRINTABLE_STRING_INDEX;
	}
	
	
	
	public X520OrganizationalUnitName setUniversalString(UniversalString universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// The caller's UniversalString goes straight to set_Object, whereas the byte[], ASN1Object
		// and ByteSource variants wrap their argument in a new UniversalString first.
		set_Object(UNIVERSAL_STRING_INDEX, universalString);
		return this;
	}
	
	public X520OrganizationalUnitName setUniversalString(byte[] universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520OrganizationalUnitName setUniversalString(ASN1Object universalString) throws EncodingException {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// The EncodingException declared here comes from building the UniversalString; if it is
		// thrown, set_Object does not run.
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520OrganizationalUnitName setUniversalString(ByteSource universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	
	public UniversalString getUniversalString() {
		return (UniversalString) get_Object();
	}
	
	public boolean isUniversalString() {
		return which() == UNIVERSAL_STRING_INDEX;
	}
	

	
	public X520OrganizationalUnitName setUtf8String(String utf8String) {
		if (utf8String == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5634));
		}
		
		set_Object(UTF_8STRING_INDEX, utf8String != null? 
				new ASN1UTF8String(utf8String) : null);
		return this;
	}
	
	public ASN1UTF8String getUtf8String() {
		return (ASN1UTF8String) get_Object();
	}
	
	public boolean isUtf8String() {
		return which() == UTF_8STRING_INDEX;
	}
	

	
	public X520OrganizationalUnitName setBmpString(String bmpString) {
		if (bmpString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5599));
		}
		
		set_Object(BMP_STRING_INDEX, bmpString != null? 
				new ASN1BMPString(bmpString) : null);
		return this;
	}
	
	public ASN1BMPString getBmpString() {
		return (ASN1BMPString) get_Object();
	}
	
	public boolean isBmpString() {
		return which() == BMP_STRING_INDEX;
	}

	
	// Visitor support

	public void accept(PKIX1Explicit88Visitor visitor) throws 
		VisitorException {
		
		// Dispatches to the visitor's overload for X520OrganizationalUnitName, so visitors handle
		// each generated type separately.
		visitor.visit(this);
	}
	
	// Population (static initialization)
	
	static {
		// Executed once when the class is initialized. Throwaway empty instances of the five
		// string types each register their tag in tagMap53 at their index. A plain element-info
		// object then fills the same slot of _info, so both structures stay aligned by index.
		tagMap53 = new TagMap();
		_info = new ASN1ChoiceElementInfo[5];
		
		(new ASN1TeletexString())._fillTagMap(tagMap53, TELETEX_STRING_INDEX);
		_info[TELETEX_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1PrintableString())._fillTagMap(tagMap53, PRINTABLE_STRING_INDEX);
		_info[PRINTABLE_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new UniversalString())._fillTagMap(tagMap53, UNIVERSAL_STRING_INDEX);
		_info[UNIVERSAL_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1UTF8String())._fillTagMap(tagMap53, UTF_8STRING_INDEX);
		_info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1BMPString())._fillTagMap(tagMap53, BMP_STRING_INDEX);
		_info[BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
	}
	
}
