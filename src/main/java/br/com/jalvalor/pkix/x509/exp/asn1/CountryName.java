/*
 * Holds a country as an ASN.1 choice between a numeric string at index 0 and a printable string at
 * index 1. The static block registers each alternative's tag in a shared tag map under its index,
 * which the choice base uses to tell the alternatives apart, and the constructor inserts the
 * explicit COUNTRY_NAME_TAG. The getters cast whatever object is currently held, so callers should
 * test isX121DccCode or isIso3166Alpha2Code first.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1NumericString;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class CountryName extends ASN1Choice {

	public static final int X121_DCC_CODE_INDEX = 0;

	public static final int ISO_3166_ALPHA_2_CODE_INDEX = 1;

	/**
	 * Entries are stored at the positions given by the index constants, so the array order must
	 * match them.
	 */
	public static final ASN1ChoiceElementInfo[] _info =
			new ASN1ChoiceElementInfo[2];
	private static TagMap tagMap;

	static {
		tagMap = new TagMap();

		ASN1Object initializer1 = new ASN1NumericString();
		initializer1._fillTagMap(tagMap, X121_DCC_CODE_INDEX);
		_info[X121_DCC_CODE_INDEX] = new ASN1ChoiceElementInfo();

		initializer1 = new ASN1PrintableString();
		initializer1._fillTagMap(tagMap, ISO_3166_ALPHA_2_CODE_INDEX);
		_info[ISO_3166_ALPHA_2_CODE_INDEX] = new ASN1ChoiceElementInfo();
	}

	public CountryName() {
		super(tagMap, _info);
		insertExplicitTag(PKIX1Explicit88Constants.COUNTRY_NAME_TAG);
	}

	public CountryName setX121DccCode(BigInteger _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(6974));
		}
		set_Object(X121_DCC_CODE_INDEX, new ASN1NumericString(_other));
		return this;
	}

	/**
	 * A primitive long can't be null, so this overload needs no argument check.
	 */
	public CountryName setX121DccCode(long _other) {
		set_Object(X121_DCC_CODE_INDEX, new ASN1NumericString(_other));
		return this;
	}
	
	public ASN1NumericString getX121DccCode() {
		return (ASN1NumericString) get_Object();
	}

	public boolean isX121DccCode() {
		return which() == X121_DCC_CODE_INDEX;
	}

	public CountryName setIso3166Alpha2Code(String _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(6928));
		}
		set_Object(ISO_3166_ALPHA_2_CODE_INDEX, _other == null ?
				null : new ASN1PrintableString(_other));
		return this;
	}

	public ASN1PrintableString getIso3166Alpha2Code() {
		return (ASN1PrintableString) get_Object();
	}

	public boolean isIso3166Alpha2Code() {
		return which() == ISO_3166_ALPHA_2_CODE_INDEX;
	}

	public void accept(PKIX1Explicit88Visitor _visitor) throws VisitorException {
		_visitor.visit(this);
	}
}
