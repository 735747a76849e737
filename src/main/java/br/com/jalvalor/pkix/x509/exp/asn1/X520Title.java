/*
 * Holds a single value chosen from teletex, printable, universal, UTF-8 and BMP strings, built on
 * ASN1Choice. Static initialization creates the tag map and element-info array once, and each
 * constructor passes them up. Setters refuse null, wrap the input in the string type for that
 * alternative and store it with the alternative's index. The is… tests read which(), the getters
 * cast the stored object, and accept forwards to a visitor.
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

public class X520Title extends ASN1Choice {
    // Fields and constants

	public static final int TELETEX_STRING_INDEX = 0;
	
	/**
	 * These indexes run 0 to 4 and serve both as which() results and as slots of the five-entry
	 * _info array, so they must stay unique and under five.
	 */
	public static final int PRINTABLE_STRING_INDEX = 1;
	
	public static final int UNIVERSAL_STRING_INDEX = 2;
	
	public static final int UTF_8STRING_INDEX = 3;
	
	public static final int BMP_STRING_INDEX = 4;
	

	/**
	 * Shared across instances and filled once in the static block, mapping each alternative's tag
	 * to its index.
	 */
	private static TagMap tagMap56;



	public static final ASN1ChoiceElementInfo[] _info;
    
	
	// Constructor
    
    public X520Title() {
        // Class initialization has already filled tagMap56 and _info when this constructor passes
        // them to ASN1Choice.
        super(tagMap56, _info);
    }


	// Accessors
    
	
	
	public X520Title setTeletexString(String teletexString) {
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

	
	
	public X520Title setPrintableString(String printableString) {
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
	
	
	
	public X520Title setUniversalString(UniversalString universalString) {
		// The same null check guards all four overloads, throwing IllegalArgumentException with a
		// StringTable message by id before anything is stored.
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// Only this overload stores its argument as given; the others construct a UniversalString
		// from their input.
		set_Object(UNIVERSAL_STRING_INDEX, universalString);
		return this;
	}
	
	public X520Title setUniversalString(byte[] universalString) {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// Builds a new UniversalString from the byte array at index 2 and returns this for
		// chaining.
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520Title setUniversalString(ASN1Object universalString) throws EncodingException {
		if (universalString == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5670));
		}
		
		// An EncodingException from the UniversalString constructor propagates before set_Object
		// runs, so the choice is unchanged.
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(universalString));
		return this;
	}
	
	public X520Title setUniversalString(ByteSource universalString) {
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
	

	
	public X520Title setUtf8String(String utf8String) {
		if (utf8String == null) {
            throw new IllegalArgumentException(
            		StringTable.getString(5634));
		}
		
		set_Object(UTF_8STRING_INDEX, utf8String != null? 
				new ASN1UTF8String(utf8String) : null);
		return this;
	}
	
	public ASN1UTF8String getUtf8String() {
		// The cast does not check which(), so test isUtf8String() first; another alternative's
		// object has another type.
		return (ASN1UTF8String) get_Object();
	}
	
	public boolean isUtf8String() {
		return which() == UTF_8STRING_INDEX;
	}
	

	
	public X520Title setBmpString(String bmpString) {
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
		
		// Selects the visitor overload for X520Title, dispatching on this concrete type.
		visitor.visit(this);
	}
	
	// Population (static initialization)
	
	static {
		// Runs once at class load. Each alternative's string type, created empty, adds its tag to
		// tagMap56 under its index, and _info receives a default entry at the same index.
		tagMap56 = new TagMap();
		_info = new ASN1ChoiceElementInfo[5];
		
		(new ASN1TeletexString())._fillTagMap(tagMap56, TELETEX_STRING_INDEX);
		_info[TELETEX_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1PrintableString())._fillTagMap(tagMap56, PRINTABLE_STRING_INDEX);
		_info[PRINTABLE_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new UniversalString())._fillTagMap(tagMap56, UNIVERSAL_STRING_INDEX);
		_info[UNIVERSAL_STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1UTF8String())._fillTagMap(tagMap56, UTF_8STRING_INDEX);
		_info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
		
		(new ASN1BMPString())._fillTagMap(tagMap56, BMP_STRING_INDEX);
		_info[BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
	}
	
}
