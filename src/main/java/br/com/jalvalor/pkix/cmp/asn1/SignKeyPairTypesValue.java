package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * Implementation of SignKeyPairTypesValue type:
 * 
 * <pre>
 *    SignKeyPairTypesValue ::= SEQUENCE OF AlgorithmIdentifier
 * </pre>
 *  
 * The SignKeyPairTypesValue structure lists the types of signature key pairs
 * as <code>AlgorithmIdentifier</code> elements.
 */
public class SignKeyPairTypesValue extends ASN1SequenceOf {

    /** Tag map of the element type. */
    private static TagMap tagMap = new TagMap();

    static {
        // The shared tag map is built once from an AlgorithmIdentifier prototype, so decoding
        // accepts only elements carrying its tags.
        new AlgorithmIdentifier()._fillTagMap(tagMap);
    }

    /**
     * Creates a empty <code>SignKeyPairTypesValue</code> ASN.1 object.
     */
    public SignKeyPairTypesValue() {
        // All instances share the static tag map; changing it affects every SignKeyPairTypesValue.
        super(tagMap);
    }

    /**
     * Returns a <code>AlgorithmIdentifier</code> ASN.1 object's array element.
     * 
     * @see #size()
     * @param pos Position index (starting in zero).
     * @return <code>AlgorithmIdentifier</code> ASN.1 object in specified index. 
     */
    public AlgorithmIdentifier get(int pos) {
        // The cast assumes only AlgorithmIdentifier elements were stored; anything else stored in
        // the sequence throws ClassCastException on read.
        return (AlgorithmIdentifier) get_Object(pos);
    }

    /**
     * Adds a <code>AlgorithmIdentifier</code> ASN.1 object to this array.
     * 
     * @param object AlgorithmIdentifier ASN.1 object to be added.
     * @return This <code>SignKeyPairTypesValue</code> object.
     */
    public SignKeyPairTypesValue add(AlgorithmIdentifier object) {
        add_Object(object);
        // Returning this allows chaining; the element is stored as given, so later changes to it
        // show in this sequence.
        return this;
    }

    /**
     * Inserts a <code>AlgorithmIdentifier</code> ASN.1 object in the array.
     *      
     * @see #remove(int)        
     * @param pos Insertion position index (starting in zero).      
     * @param object AlgorithmIdentifier ASN.1 object to be inserted.
     * @return This <code>SignKeyPairTypesValue</code> object.
     */
    public SignKeyPairTypesValue insert(int pos, AlgorithmIdentifier object) {
        // Elements at pos and after shift up by one, so indexes taken before the insert no longer
        // point at the same objects.
        insert_Object(pos, object);
        return this;
    }

    /**
     * Returns a index object position into <code>SignKeyPairTypesValue</code>
     * VariableLengthField.
     * 
     * @see #size()
     * @param object AlgorithmIdentifier ASN.1 object to be found.
     * @return index object position into <code>SignKeyPairTypesValue</code>
     *         VariableLengthField.
     */
    public int indexOf(AlgorithmIdentifier object) {
        return indexOf_Object(object);
    }

    /**
     * Removes spectified <code>AlgorithmIdentifier</code> ASN.1 object from the
     * VariableLengthField.
     * 
     * @see #size()
     * @param object AlgorithmIdentifier ASN.1 object to be removed.
     * @return This <code>SignKeyPairTypesValue</code> object.
     */
    public SignKeyPairTypesValue remove(AlgorithmIdentifier object) {
        remove_Object(object);
        return this;
    }

    /**
     * Removes the element of the array.
     * 
     * @see #size()
     * @param pos Position index of element to be removed (starting in zero).
     * @return This <code>SignKeyPairTypesValue</code> object.
     */
    public SignKeyPairTypesValue remove(int pos) {
        remove_Object(pos);
        return this;
    }

    /**
     * Double dispatch lets the visitor handle this type with its SignKeyPairTypesValue overload.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
