/*
 * Holds an ordered SEQUENCE OF CertStatus entries in ASN1SequenceOf storage, with a typed get and
 * chainable add, insert and remove calls. A static TagMap built from a template CertStatus is
 * given to the base class by every instance. The accept method sends a PKIXCMPVisitor to the
 * matching overload.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

// CertConfirmContent ::= SEQUENCE OF CertStatus
public class CertConfirmContent extends ASN1SequenceOf
{
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once at class load, so the map is complete before the constructor passes it to super.
     */
    static
    {
        (new CertStatus())._fillTagMap(tagMap);
    }

    // constructor
    public CertConfirmContent()
    {
        super(tagMap);
    }

    // accessor
    public CertStatus get(int idx)
    {
        // The cast expects the stored element to be a CertStatus, as the typed modifiers ensure.
        return (CertStatus)get_Object(idx);
    }

    // modifiers
    public CertConfirmContent add(CertStatus cs)
    {
        add_Object(cs);
        return this;
    }

    public CertConfirmContent insert(int idx, CertStatus cs)
    {
        insert_Object(idx, cs);
        return this;
    }

    public int indexOf(CertStatus cs)
    {
        return indexOf_Object(cs);
    }

    public CertConfirmContent remove(CertStatus cs)
    {
        remove_Object(cs);
        return this;
    }

    public CertConfirmContent remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
