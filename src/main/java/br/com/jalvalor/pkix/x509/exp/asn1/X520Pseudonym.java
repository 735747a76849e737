/*
 * Wraps an ASN.1 choice whose value may be a teletex, printable, universal, UTF-8 or BMP string. A
 * static block prepares a shared tag map and a five-entry element-info array, which each
 * constructor passes to ASN1Choice. Each setter refuses null, builds the matching string object
 * and records it under a fixed index. Callers test the active alternative with the is… methods
 * before using the casting getters, and visitors reach the object through accept.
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

public class X520Pseudonym extends ASN1Choice {
    // Fields and constants

	public static final int TELETEX_STRING_INDEX = 0;
	
	/**
	 * The index values 0 to 4 line up with the slots of _info and are compared against which(), so
	 * each must remain unique and within the array length.
	 */
	public static final int PRINTABLE_STRING_INDEX = 1;
	
	public static final int UNIVERSAL_STRING_INDEX = 2;
	
	public static final int UTF_8STRING_INDEX = 3;
	
	public static final int BMP_STRING_INDEX = 4;
	

	/**
	 * One map for the whole class, populated once in the static block with each alternative's tag
	 * keyed to its index.
	 */
	private static TagMap tagMap54;



	public static final ASN1ChoiceElementInfo[] _info;
    
	
	// Constructor
    
    public X520Pseudonym() {
        // Static initialization has completed by the time this constructor runs, so the superclass
        // gets filled structures.
        super(tagMap54, _info);
    }


	// Accessors
    
	
	
	public X520Pseudonym setTeletexString(String teletexString) {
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

	
	
	public X520Pseudonym setPrintableString(String printableString) {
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
	
	
	
	public X520Pseudonym setUniversalString(UniversalString universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// This overload keeps the UniversalString it is given, while the other three overloads
		// construct a new UniversalString from raw bytes, an ASN1Object or a ByteSource.
		set_Object(UNIVERSAL_STRING_INDEX, universalString);
		return this;
	}
	
	public X520Pseudonym setUniversalString(byte[] universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520Pseudonym setUniversalString(ASN1Object universalString) throws EncodingException {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// Converting the ASN1Object may throw EncodingException, in which case set_Object is
		// skipped and nothing changes.
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520Pseudonym setUniversalString(ByteSource universalString) {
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
	

	
	public X520Pseudonym setUtf8String(String utf8String) {
		// A null argument is refused with an IllegalArgumentException whose text StringTable
		// supplies by id, so the choice never receives null from here.
		if (utf8String == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5634));
		}
		
		// Wraps the text in an ASN1UTF8String at index 3 and returns this so calls can be chained.
		set_Object(UTF_8STRING_INDEX, utf8String != null? 
				new ASN1UTF8String(utf8String) : null);
		return this;
	}
	
	public ASN1UTF8String getUtf8String() {
		// The cast does not consult which(), so check isUtf8String() first; another alternative's
		// object has another type.
		return (ASN1UTF8String) get_Object();
	}
	
	public boolean isUtf8String() {
		return which() == UTF_8STRING_INDEX;
	}
	

	
	public X520Pseudonym setBmpString(String bmpString) {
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
		
		// The visitor's overload for X520Pseudonym is chosen at compile time, giving double
		// dispatch without casts.
		visitor.visit(this);
	}
	
	// Population (static initialization)
	
	static {
		// Runs once at class load. Each alternative's string type, created empty, registers its
		// tag in tagMap54 under the alternative's index, and _info gets a default entry at that
		// same index.
		tagMap54 = new TagMap();
		_info = new ASN1ChoiceElementInfo[5];
		
		(new ASN1TeletexString())._fillTagMap(tagMap54, TELETEX_STRING_INDEX);
		_info[TELETEX_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1PrintableString())._fillTagMap(tagMap54, PRINTABLE_STRING_INDEX);
		_info[PRINTABLE_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new UniversalString())._fillTagMap(tagMap54, UNIVERSAL_STRING_INDEX);
		_info[UNIVERSAL_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1UTF8String())._fillTagMap(tagMap54, UTF_8STRING_INDEX);
		_info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1BMPString())._fillTagMap(tagMap54, BMP_STRING_INDEX);
		_info[BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
	}
	
}
