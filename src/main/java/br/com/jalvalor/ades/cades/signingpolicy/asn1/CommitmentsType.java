/*
 * Represents a CHOICE between an empty ASN1Null and a CommitmentType, tracked by index through the
 * ASN1Choice base class. A static block records the tags of each alternative in one shared tag map
 * under that alternative's index. Every instance passes this map to the base constructor, so
 * decoding can pick the alternative from the tag it reads.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class CommitmentsType
		extends ASN1Choice {

	public static final int EMPTY_INDEX = 0;

    public static final int RECOGNIZED_COMMITMENT_TYPE_INDEX = 1;

    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

    private static TagMap tagMap = new TagMap();
    static {
        new ASN1Null()._fillTagMap(tagMap, EMPTY_INDEX);
        _info[EMPTY_INDEX] = new ASN1ChoiceElementInfo();
        new CommitmentType()._fillTagMap(tagMap, RECOGNIZED_COMMITMENT_TYPE_INDEX);
        _info[RECOGNIZED_COMMITMENT_TYPE_INDEX] = new ASN1ChoiceElementInfo();
    }

    public CommitmentsType() {
		super(tagMap, _info);
	}

    public CommitmentsType setEmpty(ASN1Null value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(68105));
		set_Object(EMPTY_INDEX, value);
		return this;
    }

    /**
     * Casts whichever alternative is held, so check isEmpty first. The same applies to
     * getRecognizedCommitmentType and isRecognizedCommitmentType.
     */
    public ASN1Null getEmpty() {
		return (ASN1Null) get_Object();
    }

    public boolean isEmpty() {
		return this.which() == EMPTY_INDEX;
    }

	public CommitmentsType setRecognizedCommitmentType(CommitmentType value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(68055));
		set_Object(RECOGNIZED_COMMITMENT_TYPE_INDEX, value);
		return this;
	}

	public CommitmentType getRecognizedCommitmentType() {
		return (CommitmentType) get_Object();
	}

	public boolean isRecognizedCommitmentType() {
		return this.which() == RECOGNIZED_COMMITMENT_TYPE_INDEX;
	}

	public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
