/*
 * Models a two-way CHOICE that holds either a tagged certification request, tagged [0], or a
 * certificate request message, tagged [1]. A static block fills one shared tag map and
 * element-info array, and every instance passes both to the base choice. Setters store the object
 * under its index, and getters cast whatever is stored.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMsg;

/**
 * Abstract Syntax Notation for Enrollment Message Syntax definition of TaggedRequest
 * 
 *    TaggedRequest ::= CHOICE {
 *          tcr       [0] TaggedCertificationRequest,
 *          crm       [1] CertReqMsg
 * }
 * 
 */
public class TaggedRequest extends ASN1Choice {

    public static final Tag TCR_TAG = new Tag(2, 0);

    public static final int TCR_INDEX = 0;

    public static final Tag CRM_TAG = new Tag(2, 1);

    public static final int CRM_INDEX = 1;

    /**
     * Each slot is found by TCR_INDEX or CRM_INDEX, so those constants must keep matching the
     * indexes passed to fillTagMap below.
     */
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

    private static TagMap tagMap36 = new TagMap();

    static {
        // Runs once when the class loads, so all instances share the same tagMap36 and _info.
        new TaggedCertificationRequest().fillTagMap(tagMap36, false, TCR_TAG, TCR_INDEX);
        _info[TCR_INDEX] = new ASN1ChoiceElementInfo(false, TCR_TAG);
        new CertReqMsg().fillTagMap(tagMap36, false, CRM_TAG, CRM_INDEX);
        _info[CRM_INDEX] = new ASN1ChoiceElementInfo(false, CRM_TAG);
    }

    public TaggedRequest() {
        super(tagMap36, _info);
    }

    public TaggedRequest setTcr(TaggedCertificationRequest tcr) {
        if (tcr == null) {
            throw new IllegalArgumentException(StringTable.lookup(208901));
        }
        set_Object(TCR_INDEX, tcr);
        return this;
    }

    public TaggedCertificationRequest getTcr() {
        // If the choice holds a CertReqMsg, this cast throws ClassCastException, so check isTcr
        // first.
        return (TaggedCertificationRequest)get_Object();
    }

    public boolean isTcr() {
        return which() == TCR_INDEX;
    }

    public TaggedRequest setCrm(CertReqMsg crm) {
        if (crm == null) {
            throw new IllegalArgumentException(StringTable.lookup(208872));
        }
        set_Object(CRM_INDEX, crm);
        return this;
    }

    public CertReqMsg getCrm() {
        // Check isCrm first, because this cast fails when the choice holds the other alternative.
        return (CertReqMsg)get_Object();
    }

    public boolean isCrm() {
        return (which() == CRM_INDEX);
    }

    public void accept(EnrollmentMessageSyntaxVisitor visitor)
    throws VisitorException {
        visitor.visit(this);
    }
}
