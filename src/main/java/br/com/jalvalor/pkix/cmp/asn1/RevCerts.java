/*
 * Typed list of CertId elements for the revCerts field, on top of ASN1SequenceOf. A static block
 * fills one class-wide tag map from a new CertId, and each constructor passes it to the
 * superclass. get, add, insert, indexOf and remove delegate to the untyped *_Object methods, with
 * get casting the stored element back to CertId and each mutator returning this for chaining.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.crmf.asn1.CertId;

/**
 * <pre>
 * revCerts [0] SEQUENCE SIZE (1..MAX) OF CertId
 * </pre>
 */
public class RevCerts extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway CertId.
     */
    private static TagMap tagMap = new TagMap();
    static
    {
        (new CertId())._fillTagMap(tagMap);
    }

    public RevCerts()
    {
        super(tagMap);
    }

    public CertId get(int idx)
    {
        return (CertId)get_Object(idx);
    }

    public RevCerts add(CertId c)
    {
        add_Object(c);
        return this;
    }

    public RevCerts insert(int idx, CertId c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(CertId c)
    {
        return indexOf_Object(c);
    }

    public RevCerts remove(CertId c)
    {
        remove_Object(c);
        return this;
    }

    public RevCerts remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
