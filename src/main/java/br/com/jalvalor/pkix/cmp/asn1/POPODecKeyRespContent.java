/*
 * Typed list of INTEGER values whose tag map is filled once from a new ASN1Integer and shared by
 * all instances. Values go in as BigInteger or long and are each wrapped in a fresh ASN1Integer,
 * while get returns the stored element cast back to ASN1Integer.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * <pre>
 * POPODecKeyRespContent ::= SEQUENCE OF INTEGER
 * </pre>
 */
public class POPODecKeyRespContent extends ASN1SequenceOf
{
    private static TagMap tagMap = new TagMap();
    static
    {
        (new ASN1Integer())._fillTagMap(tagMap);
    }

    public POPODecKeyRespContent()
    {
        super(tagMap);
    }

    public ASN1Integer get(int idx)
    {
        return (ASN1Integer)get_Object(idx);
    }

    /**
     * Adds a new INTEGER holding the value.
     */
    public POPODecKeyRespContent add(BigInteger value)
    {
        add_Object(new ASN1Integer(value));
        return this;
    }

    public POPODecKeyRespContent add(long value)
    {
        // Same wrapping as the BigInteger overload, so add(5) appends an ASN1Integer holding 5.
        add_Object(new ASN1Integer(value));
        return this;
    }

    public POPODecKeyRespContent remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
