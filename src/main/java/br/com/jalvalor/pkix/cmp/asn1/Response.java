/*
 * Typed list of CertResponse elements for the response field, on top of ASN1SequenceOf. A static
 * block fills one class-wide tag map from a new CertResponse, and each constructor passes it to
 * the superclass. get, add, insert, indexOf and remove delegate to the untyped *_Object methods,
 * with get casting the stored element back to CertResponse and each mutator returning this for
 * chaining.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * response SEQUENCE OF CertResponse
 * </pre>
 */
public class Response extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway CertResponse.
     */
    private static TagMap tagMap = new TagMap();
    static
    {
        (new CertResponse())._fillTagMap(tagMap);
    }

    public Response()
    {
        super(tagMap);
    }

    public CertResponse get(int idx)
    {
        return (CertResponse)get_Object(idx);
    }

    public Response add(CertResponse c)
    {
        add_Object(c);
        return this;
    }

    public Response insert(int idx, CertResponse c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(CertResponse c)
    {
        return indexOf_Object(c);
    }

    public Response remove(CertResponse c)
    {
        remove_Object(c);
        return this;
    }

    public Response remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
