/*
 * Stores one of five string encodings (teletex, printable, universal, UTF-8 or BMP) as an
 * ASN1Choice value. A one-time static block fills the tag map and element-info array that every
 * constructor hands to the superclass. Setters reject null and store a freshly wrapped string, or
 * a given UniversalString, under the alternative's index. Getters cast whatever is stored, so
 * callers pair them with the is… tests on which(), and accept routes the object to a visitor.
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

public class X520StateOrProvinceName extends ASN1Choice {
    // Fields and constants

	public static final int TELETEX_STRING_INDEX = 0;
	
	public static final int PRINTABLE_STRING_INDEX = 1;
	
	/**
	 * The five constants must cover exactly 0 to 4, since they index the five-slot _info array and
	 * are what which() reports.
	 */
	public static final int UNIVERSAL_STRING_INDEX = 2;
	
	public static final int UTF_8STRING_INDEX = 3;
	
	public static final int BMP_STRING_INDEX = 4;
	

	/**
	 * Class-wide map, filled once in the static block, that links each alternative's tag to its
	 * index.
	 */
	private static TagMap tagMap55;



	public static final ASN1ChoiceElementInfo[] _info;
    
	
	// Constructor
    
    public X520StateOrProvinceName() {
        // Because class initialization runs before any construction, tagMap55 and _info are
        // already populated here.
        super(tagMap55, _info);
    }


	// Accessors
    
	
	
	public X520StateOrProvinceName setTeletexString(String teletexString) {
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

	
	
	public X520StateOrProvinceName setPrintableString(String printableString) {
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
	
	
	
	public X520StateOrProvinceName setUniversalString(UniversalString universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// Stores the argument directly, whereas the byte[], ASN1Object and ByteSource overloads
		// each wrap their input in a new UniversalString.
		set_Object(UNIVERSAL_STRING_INDEX, universalString);
		return this;
	}
	
	public X520StateOrProvinceName setUniversalString(byte[] universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520StateOrProvinceName setUniversalString(ASN1Object universalString) throws EncodingException {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// If building the UniversalString throws EncodingException, set_Object is not called and
		// the current value stays.
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520StateOrProvinceName setUniversalString(ByteSource universalString) {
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
	

	
	public X520StateOrProvinceName setUtf8String(String utf8String) {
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
	

	
	public X520StateOrProvinceName setBmpString(String bmpString) {
		// A null argument throws IllegalArgumentException with a StringTable message chosen by id,
		// before any state is touched.
		if (bmpString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5599));
		}
		
		// Wraps the text in an ASN1BMPString at index 4 and returns this for chaining.
		set_Object(BMP_STRING_INDEX, bmpString != null? 
				new ASN1BMPString(bmpString) : null);
		return this;
	}
	
	public ASN1BMPString getBmpString() {
		// The cast skips which(), so call isBmpString() first; any other stored alternative has a
		// different type.
		return (ASN1BMPString) get_Object();
	}
	
	public boolean isBmpString() {
		return which() == BMP_STRING_INDEX;
	}

	
	// Visitor support

	public void accept(PKIX1Explicit88Visitor visitor) throws 
		VisitorException {
		
		// Calls the visitor's overload for X520StateOrProvinceName, so the visitor handles this
		// type without inspecting it.
		visitor.visit(this);
	}
	
	// Population (static initialization)
	
	static {
		// Runs once when the class loads. For every alternative, an empty instance of its string
		// type registers its tag in tagMap55 at that alternative's index. A default element-info
		// entry then goes into the same _info slot, keeping map and array in step.
		tagMap55 = new TagMap();
		_info = new ASN1ChoiceElementInfo[5];
		
		(new ASN1TeletexString())._fillTagMap(tagMap55, TELETEX_STRING_INDEX);
		_info[TELETEX_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1PrintableString())._fillTagMap(tagMap55, PRINTABLE_STRING_INDEX);
		_info[PRINTABLE_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new UniversalString())._fillTagMap(tagMap55, UNIVERSAL_STRING_INDEX);
		_info[UNIVERSAL_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1UTF8String())._fillTagMap(tagMap55, UTF_8STRING_INDEX);
		_info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1BMPString())._fillTagMap(tagMap55, BMP_STRING_INDEX);
		_info[BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
	}
	
}
