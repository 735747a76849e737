/*
 * Represents a choice between four string types, each one identified by its index constant. A
 * static block registers each type's tags in a shared TagMap under its index and fills the
 * matching _info slot, so the superclass can pick the alternative from a decoded tag. Each setter
 * rejects null, wraps the Java string in the matching ASN.1 string type and stores it with its
 * index, replacing the previous choice. The getters cast whatever object is held without checking
 * which(), so callers should test with the matching is-method first.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1BMPString;
import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.ASN1VisibleString;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class DisplayText extends ASN1Choice {
	public static final int IA_5STRING_INDEX = 0;


	public static final int VISIBLE_STRING_INDEX = 1;


	public static final int BMP_STRING_INDEX = 2;


	public static final int UTF_8STRING_INDEX = 3;


	/**
	 * Indexed by the four index constants; each slot is filled in the static block before any
	 * instance is built.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[4];

	/**
	 * One map shared by every instance, filled once during class initialisation and handed to the
	 * superclass constructor.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Each registration pairs a string type's tags with its index, and these indexes are what
		// which() later reports.
		new ASN1IA5String()._fillTagMap(DisplayText.tagMap, DisplayText.IA_5STRING_INDEX);
		DisplayText._info[DisplayText.IA_5STRING_INDEX] = new ASN1ChoiceElementInfo();
		new ASN1VisibleString()._fillTagMap(DisplayText.tagMap, DisplayText.VISIBLE_STRING_INDEX);
		DisplayText._info[DisplayText.VISIBLE_STRING_INDEX] = new ASN1ChoiceElementInfo();
		new ASN1BMPString()._fillTagMap(DisplayText.tagMap, DisplayText.BMP_STRING_INDEX);
		DisplayText._info[DisplayText.BMP_STRING_INDEX] = new ASN1ChoiceElementInfo();
		new ASN1UTF8String()._fillTagMap(DisplayText.tagMap, DisplayText.UTF_8STRING_INDEX);
		DisplayText._info[DisplayText.UTF_8STRING_INDEX] = new ASN1ChoiceElementInfo();
	}


	/**
	 * Every instance is bound to the same static tag map and info array.
	 */
	public DisplayText() {
		super(DisplayText.tagMap, DisplayText._info);
	}


	public DisplayText setIa5String(String ia5String) {
		if (ia5String == null) {
			// A null argument is rejected before any state changes, so the previous choice stays
			// in place.
			throw new IllegalArgumentException(StringTable.get(13131));
		}
		this.set_Object(DisplayText.IA_5STRING_INDEX, (ia5String != null ? new ASN1IA5String(ia5String) : null));
		return this;
	}


	public ASN1IA5String getIa5String() {
		// Casts the held object without checking which alternative is held.
		return (ASN1IA5String) this.get_Object();
	}


	public boolean isIa5String() {
		return this.which() == DisplayText.IA_5STRING_INDEX;
	}


	public DisplayText setVisibleString(String visibleString) {
		if (visibleString == null) {
			throw new IllegalArgumentException(StringTable.get(13092));
		}
		this.set_Object(DisplayText.VISIBLE_STRING_INDEX, (visibleString != null ? new ASN1VisibleString(visibleString)
				: null));
		return this;
	}


	public ASN1VisibleString getVisibleString() {
		return (ASN1VisibleString) this.get_Object();
	}


	public boolean isVisibleString() {
		return this.which() == DisplayText.VISIBLE_STRING_INDEX;
	}


	public DisplayText setBmpString(String bmpString) {
		if (bmpString == null) {
			throw new IllegalArgumentException(StringTable.get(5599));
		}
		this.set_Object(DisplayText.BMP_STRING_INDEX, (bmpString != null ? new ASN1BMPString(bmpString) : null));
		return this;
	}


	public ASN1BMPString getBmpString() {
		return (ASN1BMPString) this.get_Object();
	}


	public boolean isBmpString() {
		return this.which() == DisplayText.BMP_STRING_INDEX;
	}


	public DisplayText setUtf8String(String utf8String) {
		if (utf8String == null) {
			throw new IllegalArgumentException(StringTable.get(5634));
		}
		this.set_Object(DisplayText.UTF_8STRING_INDEX, (utf8String != null ? new ASN1UTF8String(utf8String) : null));
		return this;
	}


	public ASN1UTF8String getUtf8String() {
		return (ASN1UTF8String) this.get_Object();
	}


	public boolean isUtf8String() {
		return this.which() == DisplayText.UTF_8STRING_INDEX;
	}


	public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}


}
