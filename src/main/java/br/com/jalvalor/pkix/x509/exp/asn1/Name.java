package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class Name extends ASN1Choice {

    public static final int RDN_SEQUENCE_INDEX = 0;

    /**
     * Table of the choice's alternatives, indexed by the *_INDEX constants; it holds just one
     * entry, so which() can only be RDN_SEQUENCE_INDEX or unset.
     */
    public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[1];
    private static TagMap tagMap45 = new TagMap();

    // Static block to load the tag map
    static {
        (new RDNSequence())._fillTagMap(tagMap45, RDN_SEQUENCE_INDEX);
        _info[RDN_SEQUENCE_INDEX] = new ASN1ChoiceElementInfo();
    }

    public Name() {
        super(tagMap45, _info);
    }

    /**
     * Sets rdnSequence as the variant of the choice
     */
    public Name setRdnSequence(RDNSequence v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(6110));
        }
        set_Object(RDN_SEQUENCE_INDEX, v);
        return this;
    }

    /**
     * Gets rdnSequence
     */
    public RDNSequence getRdnSequence() {
        // Cast fails if nothing of type RDNSequence is set; check isRdnSequence first.
        return (RDNSequence) get_Object();
    }

    /**
     * Returns true if the RdnSequence is the current variant of this choice.
     */
    public boolean isRdnSequence() {
        return which() == RDN_SEQUENCE_INDEX;
    }


    /**
     * Accept method adapted with visitor design pattern
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
