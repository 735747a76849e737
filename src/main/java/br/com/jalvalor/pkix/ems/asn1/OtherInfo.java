/*
 * Models an ASN.1 CHOICE between a CMCFailInfo at index 0 and a PendInfo at index 1. A static
 * block registers each alternative's tags under its index in one shared TagMap. Every instance
 * passes that map and the shared element info array to the ASN1Choice base. Setters store the
 * chosen alternative through set_Object, and the is methods compare which() with an index.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class OtherInfo extends ASN1Choice {

	//Fields

	public static final int FAIL_INFO_INDEX = 0;

	public static final int PEND_INFO_INDEX = 1;

	public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[2];

	private static TagMap tagMap = new TagMap();

	static {

		{ /* failInfo */

			// A throwaway instance supplies the alternative's tags to the map; only those tags are
			// kept.
			CMCFailInfo temp = new CMCFailInfo();
			temp._fillTagMap(tagMap, FAIL_INFO_INDEX);

			_info[FAIL_INFO_INDEX]
			= new ASN1ChoiceElementInfo();
		}
		{ /* pendInfo */
			PendInfo temp = new PendInfo();
			temp._fillTagMap(tagMap, PEND_INFO_INDEX);
			_info[PEND_INFO_INDEX]
			= new ASN1ChoiceElementInfo();
		}
	}

	//Methods

	public OtherInfo() {
		super(tagMap, _info);
	}

	public OtherInfo setFailInfo(ASN1Integer failInfo) {
		if (failInfo == null)
			throw new IllegalArgumentException(StringTable.getString(210595));

		// Only the numeric value is taken; a new CMCFailInfo is stored as the fail alternative.
		this.set_Object(FAIL_INFO_INDEX, new CMCFailInfo(failInfo.getValue()));
		return this;
	}

	public OtherInfo setFailInfo(BigInteger failInfo) {
		if (failInfo == null)
			throw new IllegalArgumentException(StringTable.getString(210595));

		this.set_Object(FAIL_INFO_INDEX, new CMCFailInfo(failInfo));
		return this;
	}

	public OtherInfo setFailInfo(long failInfo) {

		this.set_Object(FAIL_INFO_INDEX, new CMCFailInfo(failInfo));
		return this;
	}

	/**
	 * The cast assumes the fail alternative is held, so check isFailInfo first.
	 */
	public CMCFailInfo getFailInfo() {
		return (CMCFailInfo) get_Object();
	}

	public boolean isFailInfo() {
		return which() == FAIL_INFO_INDEX;
	}

	public OtherInfo setPendInfo(PendInfo pendInfo) {
		if (pendInfo == null)
			throw new IllegalArgumentException(StringTable.getString(210561));

		this.set_Object(PEND_INFO_INDEX, pendInfo);
		return this;
	}

	public PendInfo getPendInfo() {
		// The cast assumes the pend alternative is held, so check isPendInfo first.
		return (PendInfo) get_Object();
	}

	public boolean isPendInfo() {
		return which() == PEND_INFO_INDEX;
	}

	public void accept(EnrollmentMessageSyntaxVisitor visitor )throws VisitorException {
		visitor.visit(this);
	}
	
}
