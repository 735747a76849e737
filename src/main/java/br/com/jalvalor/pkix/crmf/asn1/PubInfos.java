/*
 * Typed SEQUENCE OF SinglePubInfo over ASN1SequenceOf. The accessors cast or forward to the
 * generic *_Object methods of the base class, and the mutators return this for chaining. Instances
 * share one element tag map.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * pubInfos SEQUENCE SIZE (1..MAX) OF SinglePubInfo
 * </pre>
 */
public class PubInfos extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway SinglePubInfo.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once when the class loads, so the map is filled before any constructor passes it to the
     * base class.
     */
    static
    {
        (new SinglePubInfo())._fillTagMap(tagMap);
    }

    public PubInfos()
    {
        super(tagMap);
    }

    public SinglePubInfo get(int idx)
    {
        return (SinglePubInfo)get_Object(idx);
    }

    /**
     * Returns this, so calls can be chained, as in infos.add(a).add(b).
     */
    public PubInfos add(SinglePubInfo c)
    {
        add_Object(c);
        return this;
    }

    public PubInfos insert(int idx, SinglePubInfo c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(SinglePubInfo c)
    {
        return indexOf_Object(c);
    }

    public PubInfos remove(SinglePubInfo c)
    {
        remove_Object(c);
        return this;
    }

    /**
     * An int argument selects this overload, which removes by position; remove(SinglePubInfo)
     * removes by object.
     */
    public PubInfos remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
