/*
 * Keeps the requests of a request list in order, with typed get, add, insert, indexOf and remove
 * over the base sequence; every mutator returns the list so calls chain, and accept routes it to
 * the RequestList overload.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

// requestList SEQUENCE OF Request

public class RequestList extends ASN1SequenceOf
{
    /**
     * Shared element tag map built once from a throwaway Request.
     */
    private static TagMap tagMap = new TagMap();
    /**
     * Filled at class load, so the map is complete before the first constructor passes it to the
     * base.
     */
    static
    {
        (new Request())._fillTagMap(tagMap);
    }

    public RequestList()
    {
        super(tagMap);
    }

    public Request get(int idx)
    {
        return (Request)get_Object(idx);
    }

    public RequestList add(Request c)
    {
        add_Object(c);
        return this;
    }

    public RequestList insert(int idx, Request c)
    {
        insert_Object(idx, c);
        return this;
    }

    public int indexOf(Request c)
    {
        return indexOf_Object(c);
    }

    public RequestList remove(Request c)
    {
        remove_Object(c);
        return this;
    }

    public RequestList remove(int idx)
    {
        remove_Object(idx);
        return this;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
