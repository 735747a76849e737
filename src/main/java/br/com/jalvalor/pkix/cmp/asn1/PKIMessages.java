/*
 * Typed list of PKIMessage elements over the generic ASN1SequenceOf; each method forwards to the
 * base's matching _Object method and the mutators return this. NestedMessageContent extends it and
 * shares its static tag map.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * PKIMessages ::= SEQUENCE SIZE (1..MAX) OF PKIMessage
 * </pre>
 */
public class PKIMessages extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway PKIMessage.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once at class load, so every instance, including a NestedMessageContent, gets the
     * filled map.
     */
    static
    {
        (new PKIMessage())._fillTagMap(tagMap);
    }

    public PKIMessages()
    {
        super(tagMap);
    }

    public PKIMessage get(int idx)
    {
        return (PKIMessage)get_Object(idx);
    }

    public PKIMessages add(PKIMessage c)
    {
        add_Object(c);
        return this;
    }

    public PKIMessages insert(int idx, PKIMessage c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(PKIMessage c)
    {
        return indexOf_Object(c);
    }

    public PKIMessages remove(PKIMessage c)
    {
        remove_Object(c);
        return this;
    }

    /**
     * An int argument selects this index form rather than removal by element.
     */
    public PKIMessages remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
