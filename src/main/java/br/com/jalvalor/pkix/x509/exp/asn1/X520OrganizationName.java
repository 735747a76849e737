/*
 * Holds exactly one of five ASN.1 string alternatives (teletex, printable, universal, UTF-8 or
 * BMP) as an ASN1Choice. A static block builds the tag map and element-info array once, and every
 * instance passes both to the superclass. Each setter rejects null, wraps its input in the
 * matching string type and stores it under that alternative's index. The is… methods compare
 * which() with that index, the getters cast the stored object, and accept hands the instance to a
 * visitor.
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

public class X520OrganizationName extends ASN1Choice {
    // Fields and constants

	public static final int TELETEX_STRING_INDEX = 0;
	
	/**
	 * The indexes 0 to 4 serve two roles: they are the values which() reports and the slots of the
	 * five-entry _info array. They must therefore stay distinct and below five.
	 */
	public static final int PRINTABLE_STRING_INDEX = 1;
	
	public static final int UNIVERSAL_STRING_INDEX = 2;
	
	public static final int UTF_8STRING_INDEX = 3;
	
	public static final int BMP_STRING_INDEX = 4;
	

	/**
	 * Shared by all instances and filled only in the static block, where each alternative's tag is
	 * registered under its index.
	 */
	private static TagMap tagMap52;



	public static final ASN1ChoiceElementInfo[] _info;
    
	
	// Constructor
    
    public X520OrganizationName() {
        // Class initialization finishes before any constructor runs, so tagMap52 and _info reach
        // the superclass already populated.
        super(tagMap52, _info);
    }


	// Accessors
    
	
	
	public X520OrganizationName setTeletexString(String teletexString) {
		// A null argument fails fast with an IllegalArgumentException whose message StringTable
		// looks up by id, so no setter here stores a null alternative.
		if (teletexString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5752));
		}
		
		// Wraps the text as an ASN1TeletexString at index 0 and returns this so calls can be
		// chained.
		set_Object(TELETEX_STRING_INDEX, teletexString != null? 
				new ASN1TeletexString(teletexString) : null);
		return this;
	}
	
	public ASN1TeletexString getTeletexString() {
		// The cast ignores which(), so test isTeletexString() first; when another alternative is
		// held, the stored object has a different type.
		return (ASN1TeletexString) get_Object();
	}
	
	public boolean isTeletexString() {
		return which() == TELETEX_STRING_INDEX;
	}

	
	
	public X520OrganizationName setPrintableString(String printableString) {
		if (printableString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5711));
		}
		
		set_Object(PRINTABLE_STRING_INDEX, printableString != null? 
				new ASN1PrintableString(printableString) : null);
		return this;
	}
	
	public ASN1PrintableString getPrintableString() {
		return (ASN1PrintableString) get_Object();
	}
	
	public boolean isPrintableString() {
		return which() == PRINTABLE_STRING_INDEX;
	}
	
	
	
	public X520OrganizationName setUniversalString(UniversalString universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// Stores the given UniversalString as passed, while the byte[], ASN1Object and ByteSource
		// overloads below each build a new UniversalString from their argument.
		set_Object(UNIVERSAL_STRING_INDEX, universalString);
		return this;
	}
	
	public X520OrganizationName setUniversalString(byte[] universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520OrganizationName setUniversalString(ASN1Object universalString) throws EncodingException {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// If the UniversalString constructor throws EncodingException, set_Object is never reached
		// and the choice is left as it was.
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520OrganizationName setUniversalString(ByteSource universalString) {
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
	

	
	public X520OrganizationName setUtf8String(String utf8String) {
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
	

	
	public X520OrganizationName setBmpString(String bmpString) {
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
		
		// Overload resolution picks the visit method for this concrete type, so the visitor
		// receives it without casting.
		visitor.visit(this);
	}
	
	// Population (static initialization)
	
	static {
		// Runs once at class load. For each alternative, an empty instance of its string type adds
		// its tag to the map under that index, and a default entry fills the matching _info slot;
		// the two steps must use the same index.
		tagMap52 = new TagMap();
		_info = new ASN1ChoiceElementInfo[5];
		
		(new ASN1TeletexString())._fillTagMap(tagMap52, TELETEX_STRING_INDEX);
		_info[TELETEX_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1PrintableString())._fillTagMap(tagMap52, PRINTABLE_STRING_INDEX);
		_info[PRINTABLE_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new UniversalString())._fillTagMap(tagMap52, UNIVERSAL_STRING_INDEX);
		_info[UNIVERSAL_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1UTF8String())._fillTagMap(tagMap52, UTF_8STRING_INDEX);
		_info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1BMPString())._fillTagMap(tagMap52, BMP_STRING_INDEX);
		_info[BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
	}
	
}
