/*
 * Stores an ordered SEQUENCE OF CMPCertificate through ASN1SequenceOf, with typed accessors and
 * chainable modifiers that call the base class's object methods. A single static TagMap, filled
 * from a template CMPCertificate, is shared by every instance.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

// CaPubs ::= SEQUENCE OF CMPCertificate

public class CaPubs extends ASN1SequenceOf
{
    private static TagMap tagMap = new TagMap();
    /**
     * Filled when the class loads, so the map is ready before any construction.
     */
    static
    {
        (new CMPCertificate())._fillTagMap(tagMap);
    }

    // constructor
    public CaPubs()
    {
        super(tagMap);
    }

    // accessor
    public CMPCertificate get(int idx)
    {
        return (CMPCertificate)get_Object(idx);
    }

    // modifiers
    public CaPubs add(CMPCertificate c)
    {
        add_Object(c);
        return this;
    }

    public CaPubs insert(int idx, CMPCertificate c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(CMPCertificate c)
    {
        return indexOf_Object(c);
    }

    public CaPubs remove(CMPCertificate c)
    {
        remove_Object(c);
        return this;
    }

    public CaPubs remove(int idx)
    {
        remove_Object(idx);
        return this;
    }
    /**
     * Sends the visitor to the CaPubs overload of visit.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
