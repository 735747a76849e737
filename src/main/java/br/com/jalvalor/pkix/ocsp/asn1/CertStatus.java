/*
 * Models a certificate status as a choice among three alternatives, good, revoked and unknown,
 * each with its own tag and index. A static block registers each alternative's tag in one shared
 * tag map and records element info per index, and every instance is built over that map and table.
 * Each setter stores its value under the matching index, and the is-methods compare the current
 * index from which(), so a caller should test one before using the matching getter.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class CertStatus extends ASN1Choice {

    public static final Tag GOOD_TAG = new Tag(2, 0);

    public static final Tag REVOKED_TAG = new Tag(2, 1);

    public static final Tag UNKNOWN_TAG = new Tag(2, 2);

    public static final int GOOD_INDEX = 0;

    public static final int REVOKED_INDEX = 1;

    public static final int UNKNOWN_INDEX = 2;

    public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[3];

    /**
     * Shared by all instances and filled once, when the class is initialised, by the static block
     * below.
     */
    private static TagMap tagMap42 = new TagMap();
    static {
        // A throwaway instance of each alternative registers its tag against its index; the index
        // passed here must equal the _info slot filled just after it.
        new ASN1Null().fillTagMap(tagMap42, false, GOOD_TAG, GOOD_INDEX);
        _info[0] = new ASN1ChoiceElementInfo( false, GOOD_TAG);
        new RevokedInfo().fillTagMap(tagMap42, false, REVOKED_TAG, REVOKED_INDEX);
        _info[1] = new ASN1ChoiceElementInfo( false, REVOKED_TAG);
        new UnknownInfo().fillTagMap(tagMap42, false, UNKNOWN_TAG, UNKNOWN_INDEX);
        _info[2] = new ASN1ChoiceElementInfo( false, UNKNOWN_TAG);
    }

    public CertStatus() {
        super(tagMap42, _info);
    }

    public CertStatus setGood(ASN1Null value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-18636));
        set_Object(GOOD_INDEX, value);
        return this;
    }

    /**
     * Casts the held alternative without checking which(); test isGood first.
     */
    public ASN1Null getGood() {
        return (ASN1Null) get_Object();
    }

    public boolean isGood() {
        return (which() == GOOD_INDEX);
    }

    public CertStatus setRevoked(RevokedInfo value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-18669));
        set_Object(REVOKED_INDEX, value);
        return this;
    }

    public RevokedInfo getRevoked() {
        return (RevokedInfo) get_Object();
    }

    public boolean isRevoked() {
        return (which() == REVOKED_INDEX);
    }

    public CertStatus setUnknown(UnknownInfo value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-18702));
        set_Object(UNKNOWN_INDEX, value);
        return this;
    }

    public UnknownInfo getUnknown() {
        return (UnknownInfo) get_Object();
    }

    public boolean isUnknown() {
        return (which() == UNKNOWN_INDEX);
    }



    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
