/*
 * Typed SEQUENCE OF CertReqMsg over ASN1SequenceOf. Each accessor casts or forwards to the generic
 * *_Object method of the base class, and the mutators return this so calls can be chained. All
 * instances share one element tag map.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * CertReqMessages ::= SEQUENCE SIZE (1..MAX) OF CertReqMsg
 * </pre>
 */
public class CertReqMessages extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway CertReqMsg.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once when the class loads, before any constructor can pass the map to ASN1SequenceOf.
     */
    static
    {
        (new CertReqMsg())._fillTagMap(tagMap);
    }

    public CertReqMessages()
    {
        super(tagMap);
    }

    public CertReqMsg get(int idx)
    {
        return (CertReqMsg)get_Object(idx);
    }

    /**
     * Returns this, so calls can be chained, as in msgs.add(a).add(b).
     */
    public CertReqMessages add(CertReqMsg c)
    {
        add_Object(c);
        return this;
    }

    public CertReqMessages insert(int idx, CertReqMsg c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(CertReqMsg c)
    {
        return indexOf_Object(c);
    }

    public CertReqMessages remove(CertReqMsg c)
    {
        remove_Object(c);
        return this;
    }

    /**
     * An int argument selects this overload, which removes by position; remove(CertReqMsg) removes
     * by object.
     */
    public CertReqMessages remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
