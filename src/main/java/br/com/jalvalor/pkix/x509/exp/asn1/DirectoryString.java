/*
 * Holds a directory string as an ASN.1 choice of five string types, teletex, printable, universal,
 * UTF-8 and BMP, at indexes 0 to 4. The static block fills a shared tag map from one instance of
 * each type, so a decoder can select the alternative by the tag it meets, and builds the matching
 * element info. Each setter replaces the current alternative, and each getter casts the held
 * object to its own type, so the matching is* test should be checked first. Only the universal
 * alternative accepts several input forms, through overloads.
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

public class DirectoryString extends ASN1Choice {

	public static final int TELETEX_STRING_INDEX = 0;

	public static final int PRINTABLE_STRING_INDEX = 1;

	public static final int UNIVERSAL_STRING_INDEX = 2;

	public static final int UTF_8STRING_INDEX = 3;

	public static final int BMP_STRING_INDEX = 4;

	/**
	 * Slots are filled at the index constants' positions, one per alternative, so the array size
	 * must equal the number of alternatives.
	 */
	public static final ASN1ChoiceElementInfo[] _info =
			new ASN1ChoiceElementInfo[5];
	private static TagMap tagMap;

	static {
		tagMap = new TagMap();

		ASN1Object initializer = new ASN1TeletexString();
		initializer._fillTagMap(tagMap, TELETEX_STRING_INDEX);
		_info[TELETEX_STRING_INDEX] = new ASN1ChoiceElementInfo();

		initializer = new ASN1PrintableString();
		initializer._fillTagMap(tagMap, PRINTABLE_STRING_INDEX);
		_info[PRINTABLE_STRING_INDEX] = new ASN1ChoiceElementInfo();

		initializer = new UniversalString();
		initializer._fillTagMap(tagMap, UNIVERSAL_STRING_INDEX);
		_info[UNIVERSAL_STRING_INDEX] = new ASN1ChoiceElementInfo();

		initializer = new ASN1UTF8String();
		initializer._fillTagMap(tagMap, UTF_8STRING_INDEX);
		_info[UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();

		initializer = new ASN1BMPString();
		initializer._fillTagMap(tagMap, BMP_STRING_INDEX);
		_info[BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
	}

	/**
	 * Unlike CountryName, this constructor inserts no explicit tag around the chosen alternative.
	 */
	public DirectoryString() {
		super(tagMap, _info);
	}

	public DirectoryString setTeletexString(String _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(5752));
		}
		set_Object(TELETEX_STRING_INDEX, _other == null ?
				null : new ASN1TeletexString(_other));
		return this;
	}

	public ASN1TeletexString getTeletexString() {
		return (ASN1TeletexString) get_Object();
	}

	public boolean isTeletexString() {
		return which() == TELETEX_STRING_INDEX;
	}

	public DirectoryString setPrintableString(String _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(5711));
		}
		set_Object(PRINTABLE_STRING_INDEX, _other == null ?
				null : new ASN1PrintableString(_other));
		return this;
	}

	public ASN1PrintableString getPrintableString() {
		return (ASN1PrintableString) get_Object();
	}

	public boolean isPrintableString() {
		return which() == PRINTABLE_STRING_INDEX;
	}

	/**
	 * Stores the given UniversalString itself, while the other overloads build a new one from
	 * bytes, an ASN1Object or a ByteSource.
	 */
	public DirectoryString setUniversalString(UniversalString _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(5670));
		}
		set_Object(UNIVERSAL_STRING_INDEX, _other);
		return this;
	}

	public DirectoryString setUniversalString(byte _other[]) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(5670));
		}
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(_other));
		return this;
	}

	/**
	 * Only this overload declares EncodingException; set_Object is called without it elsewhere, so
	 * the checked exception can come only from building a UniversalString out of an ASN1Object.
	 */
	public DirectoryString setUniversalString(ASN1Object _other) throws
		EncodingException {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(5670));
		}
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(_other));
		return this;
	}

	public DirectoryString setUniversalString(ByteSource _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(5670));
		}
		set_Object(UNIVERSAL_STRING_INDEX, new UniversalString(_other));
		return this;
	}

	public UniversalString getUniversalString() {
		return (UniversalString) get_Object();
	}

	public boolean isUniversalString() {
		return which() == UNIVERSAL_STRING_INDEX;
	}

	public DirectoryString setUtf8String(String _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(5634));
		}
		set_Object(UTF_8STRING_INDEX, _other == null ?
				null : new ASN1UTF8String(_other));
		return this;
	}

	public ASN1UTF8String getUtf8String() {
		return (ASN1UTF8String) get_Object();
	}

	public boolean isUtf8String() {
		return which() == UTF_8STRING_INDEX;
	}

	/**
	 * As in the other string setters, null is rejected before the alternative changes, so a failed
	 * call leaves the previous choice in place.
	 */
	public DirectoryString setBmpString(String _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(5599));
		}
		set_Object(BMP_STRING_INDEX, _other == null ?
				null : new ASN1BMPString(_other));
		return this;
	}

	public ASN1BMPString getBmpString() {
		return (ASN1BMPString) get_Object();
	}

	public boolean isBmpString() {
		return which() == BMP_STRING_INDEX;
	}

	public void accept(PKIX1Explicit88Visitor _visitor) throws VisitorException {
		_visitor.visit(this);
	}
}
