/*
 * Models a choice that identifies an entity either by issuer and serial number or by subject key
 * identifier. At class load, each alternative registers its tag against its index in a shared tag
 * map, and every instance passes that map to the base choice class. Setters store exactly one
 * alternative under its index and reject null. Getters cast whatever alternative is currently
 * held, so callers test isIssuerAndSerialNumber or isSubjectKeyIdentifier first. Setting one
 * alternative replaces the other, because the choice holds a single object.
 */
package br.com.jalvalor.pkix.ess.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cms.asn1.IssuerAndSerialNumber;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectKeyIdentifier;

public class EntityIdentifier extends ASN1Choice {
    // Choices: -------------------------------------------------------------------------------------
    public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;
    public static final int SUBJECT_KEY_IDENTIFIER_INDEX = 1;
    /**
     * One info slot per alternative, indexed by the constants above.
     */
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

    private static TagMap tagMap;

    static {
        // The tag map lets the base choice class decide, from the next decoded tag, which index to
        // select.
        tagMap = new TagMap();
        (new IssuerAndSerialNumber())._fillTagMap(tagMap, ISSUER_AND_SERIAL_NUMBER_INDEX);
        _info[ISSUER_AND_SERIAL_NUMBER_INDEX] = new ASN1ChoiceElementInfo();
        (new SubjectKeyIdentifier())._fillTagMap(tagMap, SUBJECT_KEY_IDENTIFIER_INDEX);
        _info[SUBJECT_KEY_IDENTIFIER_INDEX] = new ASN1ChoiceElementInfo();
    }

    public EntityIdentifier() {
        super(tagMap, _info);

    }

    /**
     * The given instance is stored as is, not copied.
     */
    public EntityIdentifier setIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber) {
        if (issuerAndSerialNumber == null) throw new IllegalArgumentException(StringTable.get(-27829));

        set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, issuerAndSerialNumber);

        return this;
    }

    /**
     * This cast is only valid when isIssuerAndSerialNumber() is true; otherwise it throws
     * ClassCastException.
     */
    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return (IssuerAndSerialNumber) get_Object();
    }

    public boolean isIssuerAndSerialNumber() {
        return which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
    }

    public EntityIdentifier setSubjectKeyIdentifier(SubjectKeyIdentifier subjectKeyIdentifier) {
        if (subjectKeyIdentifier == null) throw new IllegalArgumentException(StringTable.get(-6642));

        set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, subjectKeyIdentifier);

        return this;
    }

    /**
     * The raw bytes, an ASN.1 object or a byte source are each wrapped in a new
     * SubjectKeyIdentifier, while the typed overload stores its argument directly.
     */
    public EntityIdentifier setSubjectKeyIdentifier(byte[] subjectKeyIdentifier) {
        if (subjectKeyIdentifier == null) throw new IllegalArgumentException(StringTable.get(-6642));

        set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));

        return this;
    }

    public EntityIdentifier setSubjectKeyIdentifier(ASN1Object subjectKeyIdentifier)
            throws EncodingException {
        if (subjectKeyIdentifier == null) throw new IllegalArgumentException(StringTable.get(-6642));
        set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));

        return this;
    }

    public EntityIdentifier setSubjectKeyIdentifier(ByteSource subjectKeyIdentifier) {
        if (subjectKeyIdentifier == null) throw new IllegalArgumentException(StringTable.get(-6642));
        set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));

        return this;
    }

    /**
     * Only valid when isSubjectKeyIdentifier() is true; otherwise the cast fails.
     */
    public SubjectKeyIdentifier getSubjectKeyIdentifier() {
        return (SubjectKeyIdentifier) get_Object();
    }

    public boolean isSubjectKeyIdentifier() {
        return which() == SUBJECT_KEY_IDENTIFIER_INDEX;
    }

    /**
     * Double dispatch to the visitor's overload for this type.
     */
    public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
