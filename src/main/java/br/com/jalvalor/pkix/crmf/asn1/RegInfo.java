/*
 * Typed SEQUENCE OF AttributeTypeAndValue over ASN1SequenceOf, with the element type taken from
 * the x509 package. The accessors cast or forward to the generic *_Object methods of the base
 * class, and the mutators return this for chaining. Instances share one element tag map.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;

/**
 * <pre>
 * regInfo SEQUENCE SIZE (1..MAX) OF AttributeTypeAndValue
 * </pre>
 */
public class RegInfo extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway AttributeTypeAndValue.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once when the class loads, so the map is filled before any constructor passes it to the
     * base class.
     */
    static
    {
        (new AttributeTypeAndValue())._fillTagMap(tagMap);
    }

    public RegInfo()
    {
        super(tagMap);
    }

    public AttributeTypeAndValue get(int idx)
    {
        return (AttributeTypeAndValue)get_Object(idx);
    }

    /**
     * Returns this, so calls can be chained, as in info.add(a).add(b).
     */
    public RegInfo add(AttributeTypeAndValue c)
    {
        add_Object(c);
        return this;
    }

    public RegInfo insert(int idx, AttributeTypeAndValue c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(AttributeTypeAndValue c)
    {
        return indexOf_Object(c);
    }

    public RegInfo remove(AttributeTypeAndValue c)
    {
        remove_Object(c);
        return this;
    }

    /**
     * An int argument selects this overload, which removes by position;
     * remove(AttributeTypeAndValue) removes by object.
     */
    public RegInfo remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
