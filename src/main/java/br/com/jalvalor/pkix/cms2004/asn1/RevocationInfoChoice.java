package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

/**
 * <pre>
 *   RevocationInfoChoice ::= CHOICE {
 *       crl CertificateList,
 *       other [1] OtherRevocationInfoFormat }
 * </pre>
 */
public class RevocationInfoChoice extends ASN1Choice
{
    /**
     * Context tag [1] (class 2, number 1) identifies the other alternative; crl is recognised by
     * the universal tags of CertificateList.
     */
    public static final Tag OTHER_TAG = new Tag(2, 1);

    /**
     * Each index is both the slot in _info and the value returned by which(); adding an
     * alternative requires a new index, a slot and a tag registration.
     */
    public static final int CRL_INDEX= 0;
    public static final int OTHER_INDEX= 1;

    public static final ASN1ChoiceElementInfo[] _info =
        new ASN1ChoiceElementInfo[OTHER_INDEX + 1];
    private static TagMap tagMap = new TagMap();

    static {
        // CertificateList and the [1] tag must register different tags in tagMap, or decoding
        // could not tell the two alternatives apart.
        ASN1ChoiceElementInfo info;
        // crl
        new CertificateList()
            ._fillTagMap(tagMap, CRL_INDEX);
        info = new ASN1ChoiceElementInfo();
            _info[CRL_INDEX] = info;
        // other
        new OtherRevocationInfoFormat()
            .fillTagMap(tagMap, false, OTHER_TAG,
                OTHER_INDEX);
        info = new ASN1ChoiceElementInfo(false, OTHER_TAG);
        _info[OTHER_INDEX] = info;
    }

    /**
     * Creates an empty ASN1Choice.
     */
    public RevocationInfoChoice()
    {
        super(tagMap, _info);
    }

//--------------------------------------------------------
// Accessors
//--------------------------------------------------------

    /**
     * Sets the <tt>crl CertificateList</tt> field.
     *
     * @param crl A <tt>CertificateList</tt> value.
     * @exception IllegalArgumentException If \p crl is <tt>null</tt>.
     */
    public RevocationInfoChoice setCrl(CertificateList crl)
    {
        if (crl == null) {
            throw new IllegalArgumentException(StringTable.getString(82780));
        }
        set_Object(CRL_INDEX, crl);
        return this;
    }

    /**
     * Returns the <tt>crl CertificateList</tt> field.
     *
     * @return A <tt>CertificateList</tt> value.
     */
    public CertificateList getCrl()
    {
        // The cast holds only when isCrl() is true.
        return (CertificateList)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>crl CertificateList</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>crl CertificateList</tt> form.
     */
    public boolean isCrl()
    {
        return (which() == CRL_INDEX);
    }

    /**
     * Sets the <tt>other [1] OtherRevocationInfoFormat</tt> field.
     *
     * @param other A <tt>OtherRevocationInfoFormat</tt> value.
     * @exception IllegalArgumentException If \p other is <tt>null</tt>.
     */
    public RevocationInfoChoice setOther(OtherRevocationInfoFormat other)
    {
        if (other == null) {
            throw new IllegalArgumentException(StringTable.getString(82749));
        }
        set_Object(OTHER_INDEX, other);
        return this;
    }

    /**
     * Returns the <tt>other [1] OtherRevocationInfoFormat</tt> field.
     *
     * @return A <tt>OtherRevocationInfoFormat</tt> value.
     */
    public OtherRevocationInfoFormat getOther()
    {
        // The cast holds only when isOther() is true.
        return (OtherRevocationInfoFormat)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>other [1] OtherRevocationInfoFormat</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>other [1] OtherRevocationInfoFormat</tt> form.
     */
    public boolean isOther()
    {
        return (which() == OTHER_INDEX);
    }


    public void accept(CryptographicMessageSyntax2004Visitor v)
        throws VisitorException
    {
        v.visit(this);
    }
}
