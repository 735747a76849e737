/*
 * Models an ASN.1 CHOICE between an issuer-and-serial-number and a subject key identifier under
 * context tag [0]. Every instance hands the base choice class a tag map filled once at class load,
 * together with the _info table. Setters store the chosen alternative at its index, which()
 * reports that index, and the getters cast whatever is held, so callers check
 * isIssuerAndSerialNumber or isSubjectKeyIdentifier first.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectKeyIdentifier;

public class SignerIdentifier extends ASN1Choice {

    //SignerIdentifier ::= CHOICE {
    //  issuerAndSerialNumber IssuerAndSerialNumber,
    //  subjectKeyIdentifier [0] SubjectKeyIdentifier }

    public static final Tag SUBJECT_KEY_IDENTIFIER_TAG = new Tag(2, 0);
    /**
     * These indices must match the order of _info and the indices passed when the tag map is
     * filled.
     */
    public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;
    public static final int SUBJECT_KEY_IDENTIFIER_INDEX = 1;

    /**
     * Shared by all instances and filled in the static block below, which runs after _info is
     * created.
     */
    private static TagMap tagMap24 = new TagMap();
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[] {
            new ASN1ChoiceElementInfo(),
            new ASN1ChoiceElementInfo(false, SUBJECT_KEY_IDENTIFIER_TAG)
    };
    static {
        // Registers the issuer alternative under its own tag at index 0 and the key identifier
        // under SUBJECT_KEY_IDENTIFIER_TAG with false at index 1, matching the second _info entry.
        new IssuerAndSerialNumber()._fillTagMap(tagMap24, 0);
        new SubjectKeyIdentifier().fillTagMap(tagMap24, false, SUBJECT_KEY_IDENTIFIER_TAG, 1);
    }

    public SignerIdentifier() {
        super(tagMap24, _info);
    }

    public SignerIdentifier setIssuerAndSerialNumber(IssuerAndSerialNumber newIssuerAndSerialNumber) {
        if(newIssuerAndSerialNumber == null) {
            throw new IllegalArgumentException(StringTable.lookup(-27829));
        }
        this.set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, newIssuerAndSerialNumber);
        return this;
    }

    /**
     * The cast does not consult which(); if the choice holds a key identifier, a
     * ClassCastException follows.
     */
    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return (IssuerAndSerialNumber)get_Object();
    }

    public boolean isIssuerAndSerialNumber() {
        return which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
    }

    public SignerIdentifier setSubjectKeyIdentifier(SubjectKeyIdentifier newSubjectKeyIdentifier) {
        if(newSubjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.lookup(-6642));
        }
        this.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, newSubjectKeyIdentifier);
        return this;
    }

    /**
     * This and the next two overloads wrap the argument in a new SubjectKeyIdentifier before
     * storing it at index 1.
     */
    public SignerIdentifier setSubjectKeyIdentifier(byte[] newSubjectKeyIdentifier) {
        if(newSubjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.lookup(-6642));
        }
        this.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(newSubjectKeyIdentifier));
        return this;
    }

    public SignerIdentifier setSubjectKeyIdentifier(ASN1Object newSubjectKeyIdentifier) throws EncodingException {
        if(newSubjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.lookup(-6642));
        }
        this.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(newSubjectKeyIdentifier));
        return this;
    }

    public SignerIdentifier setSubjectKeyIdentifier(ByteSource newSubjectKeyIdentifier) {
        if(newSubjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.lookup(-6642));
        }
        this.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(newSubjectKeyIdentifier));
        return this;
    }

    public SubjectKeyIdentifier getSubjectKeyIdentifier() {
        return (SubjectKeyIdentifier)get_Object();
    }

    public boolean isSubjectKeyIdentifier() {
        return which() == SUBJECT_KEY_IDENTIFIER_INDEX;
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
