/*
 * Typed list of InfoTypeAndValue elements over the generic ASN1SequenceOf, each method forwarding
 * to the base's matching _Object method. GenMsgContent and GenRepContent extend it, reach the same
 * static tag map through this constructor, and override only accept.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * generalInfo [8] SEQUENCE SIZE (1..MAX) OF InfoTypeAndValue
 * </pre>
 */
public class GeneralInfo extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway InfoTypeAndValue.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once at class load, before GeneralInfo or either subclass is constructed.
     */
    static
    {
        (new InfoTypeAndValue())._fillTagMap(tagMap);
    }

    public GeneralInfo()
    {
        super(tagMap);
    }

    public InfoTypeAndValue get(int idx)
    {
        return (InfoTypeAndValue)get_Object(idx);
    }

    public GeneralInfo add(InfoTypeAndValue c)
    {
        add_Object(c);
        return this;
    }

    public GeneralInfo insert(int idx, InfoTypeAndValue c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(InfoTypeAndValue c)
    {
        return indexOf_Object(c);
    }

    public GeneralInfo remove(InfoTypeAndValue c)
    {
        remove_Object(c);
        return this;
    }

    /**
     * remove(1) with an int picks this index form rather than removal by element.
     */
    public GeneralInfo remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
