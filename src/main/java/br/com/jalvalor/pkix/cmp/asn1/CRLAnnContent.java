/*
 * Wraps the generic ASN1SequenceOf storage as an ordered list of CertificateList elements, with
 * typed methods that convert to and from the base class's object calls. One static TagMap, filled
 * from a template CertificateList, is passed to the base class by the only constructor. The
 * modifiers return this, so calls can be chained.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

// CRLAnnContent ::= SEQUENCE OF CertificateList
public class CRLAnnContent extends ASN1SequenceOf
{
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once when the class loads, so the map is filled before any constructor hands it to
     * super.
     */
    static
    {
        (new CertificateList())._fillTagMap(tagMap);
    }

    // constructor
    public CRLAnnContent()
    {
        super(tagMap);
    }

    // accessor
    public CertificateList get(int idx)
    {
        // The cast expects the element at idx to be a CertificateList, which the typed add and
        // insert methods ensure for the elements they store.
        return (CertificateList)get_Object(idx);
    }

    // modifiers
    public CRLAnnContent add(CertificateList l)
    {
        add_Object(l);
        return this;
    }

    public CRLAnnContent insert(int idx, CertificateList l)
    {
        insert_Object(idx, l);
        return this;
    }

    public int indexOf(CertificateList l)
    {
        return indexOf_Object(l);
    }

    public CRLAnnContent remove(CertificateList l)
    {
        remove_Object(l);
        return this;
    }

    public CRLAnnContent remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    /**
     * Double dispatch: the static type of this selects the CRLAnnContent overload of visit.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
