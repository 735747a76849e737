/*
 * Typed list of AlgorithmIdentifier elements over the generic ASN1SequenceOf, unbounded in size by
 * its definition. Each typed method delegates to the base's matching _Object method, casting on
 * get, and add, insert and both remove forms return this for chaining.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * <pre>
 * EncKeyPairTypesValue ::= SEQUENCE OF AlgorithmIdentifier
 * </pre>
 */
public class EncKeyPairTypesValue extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway AlgorithmIdentifier.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Filled once when the class loads, before any constructor can pass the map to the base.
     */
    static
    {
        (new AlgorithmIdentifier())._fillTagMap(tagMap);
    }

    public EncKeyPairTypesValue()
    {
        super(tagMap);
    }

    public AlgorithmIdentifier get(int idx)
    {
        return (AlgorithmIdentifier)get_Object(idx);
    }

    public EncKeyPairTypesValue add(AlgorithmIdentifier c)
    {
        add_Object(c);
        return this;
    }

    public EncKeyPairTypesValue insert(int idx, AlgorithmIdentifier c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(AlgorithmIdentifier c)
    {
        return indexOf_Object(c);
    }

    public EncKeyPairTypesValue remove(AlgorithmIdentifier c)
    {
        remove_Object(c);
        return this;
    }

    /**
     * An int argument selects this index form; an AlgorithmIdentifier argument selects removal by
     * element.
     */
    public EncKeyPairTypesValue remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
