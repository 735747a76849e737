package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

// 	ProofOfPossession ::= CHOICE {
//		raVerified        [0] NULL,
//		-- used if the RA has already verified that the requester is in
//		-- possession of the private key
//		signature         [1] POPOSigningKey,
//		keyEncipherment   [2] POPOPrivKey,
//		keyAgreement      [3] POPOPrivKey }
/**
 * The CHOICE between 4 different Objects.
 * The object type can be chosen with the method "which()".
 * The object can be accessed through the method "get_Object()". 
 * Constants for better readability of the code:
 * RA_VERIFIED_INDEX
 * SIGNATURE_INDEX
 * KEY_ENCIPHERMENT_INDEX
 * KEY_AGREEMENT_INDEX
 * Accessor methods typed to all different Objects:
 * + setRaVerified/getRaVerified(ASN1Null)
 * + setSignature/getSignature(POPOSigningKey)
 * + setKeyEncipherment/getKeyEncipherment(POPOPrivKey)
 * + setKeyAgreement/getKeyAgreement(POPOPrivKey)
 * The existence of a object can be checked with the methods:
 * + isRaVerified()
 * + isSignature()
 * + isKeyEncipherment()
 * + isKeyAgreement()
 * @see ASN1ChoiceElementInfo
 * @see ASN1Choice
 */
public class ProofOfPossession extends ASN1Choice {
    // Constants for readability
    public static final Tag RA_VERIFIED_TAG = new Tag(2, 0);
    /**
     * Tag(2, n) gives the context-specific tags [0]..[3] of the CHOICE; each tag must stay
     * distinct so the decoder can pick an alternative from the tag alone.
     */
    public static final Tag SIGNATURE_TAG = new Tag(2, 1);
    public static final Tag KEY_ENCIPHERMENT_TAG = new Tag(2, 2);
    public static final Tag KEY_AGREEMENT_TAG = new Tag(2, 3);
    
    /**
     * Indexes must match the positions in _info and the index passed to fillTagMap below; which()
     * reports these values.
     */
    public static final int RA_VERIFIED_INDEX = 0;
    public static final int SIGNATURE_INDEX = 1;
    public static final int KEY_ENCIPHERMENT_INDEX = 2;
    public static final int KEY_AGREEMENT_INDEX = 3;
    
    // Element information. Intern for decoding and ASN.1-info.
    public static final ASN1ChoiceElementInfo[] _info;
    
    static {
        // One slot per CHOICE alternative; the static block below fills all four before any
        // instance can be built.
        _info = new ASN1ChoiceElementInfo[4];
    }
    
    // Selector to map tags to objects.
    private static TagMap tagMap33 = new TagMap();
    static {
        // RaVerified
        (new ASN1Null()).fillTagMap(tagMap33, false, RA_VERIFIED_TAG, 0);
        // raVerified and signature are registered with the flag false, while the two POPOPrivKey
        // alternatives use true in both fillTagMap and ASN1ChoiceElementInfo; the flag must agree
        // between the two calls for each alternative.
        _info[0] = new ASN1ChoiceElementInfo(false, RA_VERIFIED_TAG);
        // Signature
        (new POPOSigningKey()).fillTagMap(tagMap33, false, SIGNATURE_TAG, 1);
        _info[1] = new ASN1ChoiceElementInfo(false, SIGNATURE_TAG);
        // KeyEncipherment
        (new POPOPrivKey()).fillTagMap(tagMap33, true, KEY_ENCIPHERMENT_TAG, 2);
        // keyEncipherment and keyAgreement share the type POPOPrivKey, so only their tags [2] and
        // [3] tell them apart when decoding.
        _info[2] = new ASN1ChoiceElementInfo(true, KEY_ENCIPHERMENT_TAG);
        // KeyAgreement
        (new POPOPrivKey()).fillTagMap(tagMap33, true, KEY_AGREEMENT_TAG, 3);
        _info[3] = new ASN1ChoiceElementInfo(true, KEY_AGREEMENT_TAG);
    }
    
    public ProofOfPossession() {
        // All instances share the static tag map and element info; neither should be modified per
        // instance.
        super(tagMap33, _info);
    }
    
    /**
     * Setting any alternative replaces whichever one was selected before; null is rejected so a
     * CHOICE never holds an empty selection through these setters.
     */
    public ProofOfPossession setRaVerified(ASN1Null param) {
        if(param == null)
            throw new IllegalArgumentException(StringTable.get(173241));
        set_Object(RA_VERIFIED_INDEX, param);
        return this;
    }
    
    public ASN1Null getRaVerified() {
        // The cast throws ClassCastException if another alternative is selected; check
        // isRaVerified() first.
        return (ASN1Null)get_Object();
    }
    
    public boolean isRaVerified() {
        return which() == RA_VERIFIED_INDEX;
    }
    
    public ProofOfPossession setSignature(POPOSigningKey param) {
        if(param == null)
            throw new IllegalArgumentException(StringTable.get(18305));
        set_Object(SIGNATURE_INDEX, param);
        return this;
    }
    
    public POPOSigningKey getSignature() {
        // Check isSignature() first, since the cast fails for any other selected alternative.
        return (POPOSigningKey)get_Object();
    }
    
    public boolean isSignature() {
        return which() == SIGNATURE_INDEX;
    }
    
    public ProofOfPossession setKeyEncipherment(POPOPrivKey param) {
        if(param == null)
            throw new IllegalArgumentException(StringTable.get(173200));
        set_Object(KEY_ENCIPHERMENT_INDEX, param);
        return this;
    }
    
    public POPOPrivKey getKeyEncipherment() {
        // Both POPOPrivKey getters cast successfully whichever of them is selected, so
        // isKeyEncipherment() is the only way to tell it from keyAgreement.
        return (POPOPrivKey)get_Object();
    }
    
    public boolean isKeyEncipherment() {
        return which() == KEY_ENCIPHERMENT_INDEX;
    }
    
    public ProofOfPossession setKeyAgreement(POPOPrivKey param) {
        if(param == null)
            throw new IllegalArgumentException(StringTable.get(173162));
        set_Object(KEY_AGREEMENT_INDEX, param);
        return this;
    }
    
    public POPOPrivKey getKeyAgreement() {
        // Returns the key-encipherment object too if that is selected; check isKeyAgreement()
        // first.
        return (POPOPrivKey)get_Object();
    }
    
    public boolean isKeyAgreement() {
        return which() == KEY_AGREEMENT_INDEX;
    }
    
    public void accept(PKIXCRMFVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
