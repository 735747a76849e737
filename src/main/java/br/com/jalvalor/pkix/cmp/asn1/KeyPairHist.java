/*
 * Typed list of CertifiedKeyPair elements for the keyPairHist field over the generic
 * ASN1SequenceOf. The methods forward to the base's _Object methods, casting on get, and each
 * mutator returns this, so new KeyPairHist().add(p1).add(p2) chains.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * keyPairHist [2] SEQUENCE SIZE (1..MAX) OF CertifiedKeyPair
 * </pre>
 */
public class KeyPairHist extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway CertifiedKeyPair.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once at class load, so the map is filled before any constructor passes it to the base.
     */
    static
    {
        (new CertifiedKeyPair())._fillTagMap(tagMap);
    }

    public KeyPairHist()
    {
        super(tagMap);
    }

    public CertifiedKeyPair get(int idx)
    {
        return (CertifiedKeyPair)get_Object(idx);
    }

    public KeyPairHist add(CertifiedKeyPair c)
    {
        add_Object(c);
        return this;
    }

    public KeyPairHist insert(int idx, CertifiedKeyPair c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(CertifiedKeyPair c)
    {
        return indexOf_Object(c);
    }

    public KeyPairHist remove(CertifiedKeyPair c)
    {
        remove_Object(c);
        return this;
    }

    /**
     * An int argument picks this index overload; a CertifiedKeyPair argument picks removal by
     * element.
     */
    public KeyPairHist remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
