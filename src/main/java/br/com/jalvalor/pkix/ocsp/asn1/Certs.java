/*
 * Keeps an ordered list of certificates, with typed get, add, insert, indexOf and remove over the
 * base sequence, each mutator returning the list for chaining; accept routes it to the visitor's
 * Certs overload.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

// certs [0] EXPLICIT SEQUENCE OF Certificate

public class Certs extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway Certificate.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Runs once at class load, before any constructor, so every instance receives the filled map.
     */
    static
    {
        (new Certificate())._fillTagMap(tagMap);
    }

    public Certs()
    {
        super(tagMap);
    }

    public Certificate get(int idx)
    {
        return (Certificate)get_Object(idx);
    }

    /**
     * Adds the given object itself, unlike AcceptableResponses, which stores a new identifier
     * built from its argument.
     */
    public Certs add(Certificate c)
    {
        add_Object(c);
        return this;
    }

    public Certs insert(int idx, Certificate c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(Certificate c)
    {
        return indexOf_Object(c);
    }

    public Certs remove(Certificate c)
    {
        remove_Object(c);
        return this;
    }

    public Certs remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
