/*
 * Typed list of CertificateList elements over the generic ASN1SequenceOf: each method delegates to
 * the matching _Object method of the base, and the mutators return this so calls chain, as in new
 * Crls().add(a).add(b).
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

/**
 * <pre>
 * crls [1] SEQUENCE SIZE (1..MAX) OF CertificateList
 * </pre>
 */
public class Crls extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway CertificateList.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once at class load, so every Crls instance gets the same filled map through
     * super(tagMap).
     */
    static
    {
        (new CertificateList())._fillTagMap(tagMap);
    }

    public Crls()
    {
        super(tagMap);
    }

    public CertificateList get(int idx)
    {
        return (CertificateList)get_Object(idx);
    }

    public Crls add(CertificateList c)
    {
        add_Object(c);
        return this;
    }

    public Crls insert(int idx, CertificateList c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(CertificateList c)
    {
        return indexOf_Object(c);
    }

    public Crls remove(CertificateList c)
    {
        remove_Object(c);
        return this;
    }

    /**
     * Called with an int argument such as remove(0), Java picks this index overload rather than
     * the element one.
     */
    public Crls remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
