/*
 * Typed list of CMPCertificate elements for the extraCerts field, kept in the generic
 * ASN1SequenceOf base; each method forwards to the base's matching _Object method, and the
 * mutators return this so calls can be chained.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * extraCerts [1] SEQUENCE SIZE (1..MAX) OF CMPCertificate
 * </pre>
 */
public class ExtraCerts extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway CMPCertificate.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once at class load; every ExtraCerts built afterwards shares the map filled here.
     */
    static
    {
        (new CMPCertificate())._fillTagMap(tagMap);
    }

    public ExtraCerts()
    {
        super(tagMap);
    }

    /**
     * Casts the element the base returns for the index to CMPCertificate.
     */
    public CMPCertificate get(int idx)
    {
        return (CMPCertificate)get_Object(idx);
    }

    public ExtraCerts add(CMPCertificate c)
    {
        add_Object(c);
        return this;
    }

    public ExtraCerts insert(int idx, CMPCertificate c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(CMPCertificate c)
    {
        return indexOf_Object(c);
    }

    public ExtraCerts remove(CMPCertificate c)
    {
        remove_Object(c);
        return this;
    }

    public ExtraCerts remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
