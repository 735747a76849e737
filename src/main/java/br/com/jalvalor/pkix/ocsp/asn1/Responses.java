package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Setters, getters, encoding and decoding for
 * {@link br.com.jalvalor.pkix.ocsp.asn1.Responses <em>Responses</em>}
 * object.
 *
<pre>
Responses ::= SEQUENCE OF SingleResponse
</pre>
 */
public class Responses extends ASN1SequenceOf {
    /**
     * One tag map shared by all instances; it tells the sequence-of decoder which element tags
     * belong to SingleResponse.
     */
    private static TagMap tagMap = new TagMap();

    static {
        // Built once at class load from a throwaway SingleResponse, before any constructor runs.
        new SingleResponse()._fillTagMap(tagMap);
    }
    
    /**
     * Constructs a new object.
     */
    public Responses() {
        // Every instance decodes its elements through the same shared tag map.
        super(tagMap);
    }

    /**
     * <p>This method retrieves a component of the {@code Responses} sequence.
     * @param index number of component in the sequence (zero based).
     * @return requested component.
     */
    public SingleResponse get(int index) {
        // The cast succeeds only while elements were added through the typed methods or decoded
        // with this tag map.
        return (SingleResponse)get_Object(index);
    }


    /**
     * <p>This method adds a new component to the {@code Responses} sequence.
     * @param object new component.
     * @return this {@link br.com.jalvalor.pkix.ocsp.asn1.Responses <em>Responses</em>} instance.
     */
    public Responses add(SingleResponse object) {
        add_Object(object);
        return this;
    }


    /**
     * <p>This method inserts a new component into the {@code Responses} sequence.
     * @param index position of insertion.
     * @param object new component to insert.
     * @return this {@link br.com.jalvalor.pkix.ocsp.asn1.Responses <em>Responses</em>} instance.
     */
    public Responses insert(int index, SingleResponse object) {
        // Index range rules are those of insert_Object.
        insert_Object(index, object);
        return this;
    }


    /**
     * <p>This method finds position of a component inside the {@code Responses} sequence.
     * @param object component to look for.
     * @return position of the component in the sequence.
     */
    public int indexOf(SingleResponse object) {
        // Returns whatever indexOf_Object reports when the component is not in the sequence.
        return indexOf_Object(object);
    }


    /**
     * <p>This method removes a component from the {@code Responses} sequence.
     * @param object component to remove.
     * @return this {@link br.com.jalvalor.pkix.ocsp.asn1.Responses <em>Responses</em>} instance.
     */
    public Responses remove(SingleResponse object) {
        remove_Object(object);
        return this;
    }


    /**
     * <p>This method removes a component from the {@code Responses} sequence.
     * @param index component number.
     * @return this {@link br.com.jalvalor.pkix.ocsp.asn1.Responses <em>Responses</em>} instance.
     */
    public Responses remove(int index) {
        // Removes by position; the overload taking a SingleResponse removes by object.
        remove_Object(index);
        return this;
    }


    /**
     * <p>Calls {@link br.com.jalvalor.pkix.ocsp.asn1.OCSPVisitor#visit(Responses)}
     *  method of the corresponding visitor.</p>
     *
     * @param visitor class implementing OCSP visitor interface.
     * @throws VisitorException indicates that it was impossible to complete operation.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
