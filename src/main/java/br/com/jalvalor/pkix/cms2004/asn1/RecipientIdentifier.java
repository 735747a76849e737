package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;

/**
 * <pre>
 *   RecipientIdentifier ::= CHOICE {
 *       issuerAndSerialNumber IssuerAndSerialNumber,
 *       subjectKeyIdentifier [0] SubjectKeyIdentifier }
 * </pre>
 */
public class RecipientIdentifier extends ASN1Choice
{
    /**
     * Context-specific tag [0] (class 2, number 0) marks the subjectKeyIdentifier alternative;
     * issuerAndSerialNumber keeps its own universal tag.
     */
    public static final Tag SUBJECT_KEY_IDENTIFIER_TAG = new Tag(2, 0);

    /**
     * Each index is the alternative's position in _info and the value that which() returns; the
     * array size is derived from the last index.
     */
    public static final int ISSUER_AND_SERIAL_NUMBER_INDEX= 0;
    public static final int SUBJECT_KEY_IDENTIFIER_INDEX= 1;

    public static final ASN1ChoiceElementInfo[] _info =
        new ASN1ChoiceElementInfo[SUBJECT_KEY_IDENTIFIER_INDEX + 1];
    private static TagMap tagMap = new TagMap();

    static {
        // Each alternative registers its tags in tagMap under its index, so a decoded tag selects
        // the alternative; no two alternatives may map the same tag.
        ASN1ChoiceElementInfo info;
        // issuerAndSerialNumber
        new IssuerAndSerialNumber()
            ._fillTagMap(tagMap, ISSUER_AND_SERIAL_NUMBER_INDEX);
        info = new ASN1ChoiceElementInfo();
            _info[ISSUER_AND_SERIAL_NUMBER_INDEX] = info;
        // subjectKeyIdentifier
        new SubjectKeyIdentifier()
            .fillTagMap(tagMap, false, SUBJECT_KEY_IDENTIFIER_TAG,
                SUBJECT_KEY_IDENTIFIER_INDEX);
        info = new ASN1ChoiceElementInfo(false, SUBJECT_KEY_IDENTIFIER_TAG);
        _info[SUBJECT_KEY_IDENTIFIER_INDEX] = info;
    }

    /**
     * Creates an empty ASN1Choice.
     */
    public RecipientIdentifier()
    {
        super(tagMap, _info);
    }

//--------------------------------------------------------
// Accessors
//--------------------------------------------------------

    /**
     * Sets the <tt>issuerAndSerialNumber IssuerAndSerialNumber</tt> field.
     *
     * @param issuerAndSerialNumber A <tt>IssuerAndSerialNumber</tt> value.
     * @exception IllegalArgumentException If \p issuerAndSerialNumber is <tt>null</tt>.
     */
    public RecipientIdentifier setIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber)
    {
        if (issuerAndSerialNumber == null) {
            throw new IllegalArgumentException(StringTable.getString(-27829));
        }
        set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, issuerAndSerialNumber);
        return this;
    }

    /**
     * Returns the <tt>issuerAndSerialNumber IssuerAndSerialNumber</tt> field.
     *
     * @return A <tt>IssuerAndSerialNumber</tt> value.
     */
    public IssuerAndSerialNumber getIssuerAndSerialNumber()
    {
        // The cast succeeds only when isIssuerAndSerialNumber() is true; otherwise it throws
        // ClassCastException.
        return (IssuerAndSerialNumber)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>issuerAndSerialNumber IssuerAndSerialNumber</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>issuerAndSerialNumber IssuerAndSerialNumber</tt> form.
     */
    public boolean isIssuerAndSerialNumber()
    {
        return (which() == ISSUER_AND_SERIAL_NUMBER_INDEX);
    }

    /**
     * Sets the <tt>subjectKeyIdentifier [0] SubjectKeyIdentifier</tt> field.
     *
     * @param subjectKeyIdentifier A <tt>SubjectKeyIdentifier</tt> value.
     * @exception IllegalArgumentException If \p subjectKeyIdentifier is <tt>null</tt>.
     */
    public RecipientIdentifier setSubjectKeyIdentifier(SubjectKeyIdentifier subjectKeyIdentifier)
    {
        if (subjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.getString(-6642));
        }
        // Setting an alternative replaces whichever alternative was stored before.
        set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, subjectKeyIdentifier);
        return this;
    }

    /**
     * Sets the <tt>subjectKeyIdentifier [0] SubjectKeyIdentifier</tt> field from a byte array.
     *
     * @param src A byte array containing the <tt>SubjectKeyIdentifier</tt> primitive content octets.
     * @exception IllegalArgumentException If \p src is <tt>null</tt>.
     */
    public RecipientIdentifier setSubjectKeyIdentifier(byte[] src)
    {
        if (src == null) {
            throw new IllegalArgumentException(StringTable.getString(-6642));
        }
        set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(src));
        return this;
    }

    /**
     * Sets the <tt>subjectKeyIdentifier [0] SubjectKeyIdentifier</tt> from another
     * ASN1Object.
     *
     * @param src An ASN1Object to be cloned.
     * @exception IllegalArgumentException If \p src is <tt>null</tt>.
     * @exception EncodingException If \p src cannot be cloned.
     */
    public RecipientIdentifier setSubjectKeyIdentifier(ASN1Object src) throws EncodingException
    {
        if (src == null) {
            throw new IllegalArgumentException(StringTable.getString(-6642));
        }
        set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(src));
        return this;
    }

    /**
     * Sets the <tt>subjectKeyIdentifier [0] SubjectKeyIdentifier</tt> field from another
     * ByteSource.
     *
     * @param src A <tt>ByteSource</tt>.
     * @exception IllegalArgumentException If \p src is <tt>null</tt>.
     */
    public RecipientIdentifier setSubjectKeyIdentifier(ByteSource src)
    {
        if (src == null) {
            throw new IllegalArgumentException(StringTable.getString(-6642));
        }
        set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(src));
        return this;
    }

    /**
     * Returns the <tt>subjectKeyIdentifier [0] SubjectKeyIdentifier</tt> field.
     *
     * @return A <tt>SubjectKeyIdentifier</tt> value.
     */
    public SubjectKeyIdentifier getSubjectKeyIdentifier()
    {
        // The cast succeeds only when isSubjectKeyIdentifier() is true.
        return (SubjectKeyIdentifier)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>subjectKeyIdentifier [0] SubjectKeyIdentifier</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>subjectKeyIdentifier [0] SubjectKeyIdentifier</tt> form.
     */
    public boolean isSubjectKeyIdentifier()
    {
        return (which() == SUBJECT_KEY_IDENTIFIER_INDEX);
    }


    public void accept(CryptographicMessageSyntax2004Visitor v)
        throws VisitorException
    {
        v.visit(this);
    }
}
