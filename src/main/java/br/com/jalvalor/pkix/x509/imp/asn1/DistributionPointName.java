/*
 * Models a choice between a GeneralNames full name and a relative distinguished name, each one
 * selected by its own tag. The static block registers each alternative under its tag in a shared
 * TagMap and records the same tag in _info, so the superclass can tell the alternatives apart
 * while decoding and tag them while encoding. Setters reject null and store the given object as
 * the only held alternative. Getters cast the held object without checking which(), so callers
 * should test with the is-methods first.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.RelativeDistinguishedName;

public class DistributionPointName extends ASN1Choice {
	/**
	 * Each alternative has its own tag, so the two can be told apart even when their inner
	 * encodings would start alike.
	 */
	public static final Tag FULL_NAME_TAG = new Tag(2, 0);
	public static final Tag NAME_RELATIVE_TO_CRLISSUER_TAG = new Tag(2, 1);
	
	public static final int FULL_NAME_INDEX = 0;
	public static final int NAME_RELATIVE_TO_CRLISSUER_INDEX = 1;

	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
	private static TagMap tagMap = new TagMap();

	static {
		// The flag and tag passed here must match the ones stored in the matching _info entry just
		// below.
		new GeneralNames().fillTagMap(DistributionPointName.tagMap, false, DistributionPointName.FULL_NAME_TAG,
				DistributionPointName.FULL_NAME_INDEX);
		DistributionPointName._info[DistributionPointName.FULL_NAME_INDEX] = new ASN1ChoiceElementInfo(false,
				DistributionPointName.FULL_NAME_TAG);
		new RelativeDistinguishedName().fillTagMap(DistributionPointName.tagMap, false,
				DistributionPointName.NAME_RELATIVE_TO_CRLISSUER_TAG,
				DistributionPointName.NAME_RELATIVE_TO_CRLISSUER_INDEX);
		DistributionPointName._info[DistributionPointName.NAME_RELATIVE_TO_CRLISSUER_INDEX] = new ASN1ChoiceElementInfo(
				false, DistributionPointName.NAME_RELATIVE_TO_CRLISSUER_TAG);
	}


	/**
	 * All instances share the static tag map and info array.
	 */
	public DistributionPointName() {
		super(DistributionPointName.tagMap, DistributionPointName._info);
	}


	public DistributionPointName setFullName(GeneralNames fullName) {
		if (fullName == null) {
			throw new IllegalArgumentException(StringTable.get(11135));
		}
		// Stores the caller's object itself rather than a copy, and replaces whichever alternative
		// was held before.
		this.set_Object(DistributionPointName.FULL_NAME_INDEX, fullName);
		return this;
	}


	public GeneralNames getFullName() {
		// Casts the held object without checking which alternative is held.
		return (GeneralNames) this.get_Object();
	}


	public boolean isFullName() {
		return this.which() == DistributionPointName.FULL_NAME_INDEX;
	}


	public DistributionPointName setNameRelativeToCRLIssuer(RelativeDistinguishedName nameRelativeToCRLIssuer) {
		if (nameRelativeToCRLIssuer == null) {
			throw new IllegalArgumentException(StringTable.get(11086));
		}
		this.set_Object(DistributionPointName.NAME_RELATIVE_TO_CRLISSUER_INDEX, nameRelativeToCRLIssuer);
		return this;
	}


	public RelativeDistinguishedName getNameRelativeToCRLIssuer() {
		return (RelativeDistinguishedName) this.get_Object();
	}


	public boolean isNameRelativeToCRLIssuer() {
		return this.which() == DistributionPointName.NAME_RELATIVE_TO_CRLISSUER_INDEX;
	}


	public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}


}
