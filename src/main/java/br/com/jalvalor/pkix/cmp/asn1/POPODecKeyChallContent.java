/*
 * Typed list of Challenge elements built on ASN1SequenceOf. A static block fills one class-wide
 * tag map from a new Challenge, and each constructor hands that shared map to the superclass. The
 * typed accessors delegate to the untyped *_Object methods, with get casting the stored element
 * back to Challenge, and every mutator returns this so calls can be chained.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * POPODecKeyChallContent ::= SEQUENCE OF Challenge
 * </pre>
 */
public class POPODecKeyChallContent extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway Challenge.
     */
    private static TagMap tagMap = new TagMap();
    static
    {
        (new Challenge())._fillTagMap(tagMap);
    }

    public POPODecKeyChallContent()
    {
        super(tagMap);
    }

    public Challenge get(int idx)
    {
        return (Challenge)get_Object(idx);
    }

    public POPODecKeyChallContent add(Challenge c)
    {
        add_Object(c);
        return this;
    }

    public POPODecKeyChallContent insert(int idx, Challenge c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(Challenge c)
    {
        return indexOf_Object(c);
    }

    public POPODecKeyChallContent remove(Challenge c)
    {
        remove_Object(c);
        return this;
    }

    public POPODecKeyChallContent remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
