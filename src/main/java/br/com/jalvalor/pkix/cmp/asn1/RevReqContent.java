package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implementation of RevReqContent type:
 * 
 * <pre>
 *    RevReqContent ::= SEQUENCE OF RevDetails
 * </pre>
 *  
 * The <code>RevReqContent</code> object holds the <code>RevDetails</code>
 * elements of a revocation request.
 */
public class RevReqContent extends ASN1SequenceOf {

    /** Tag map of the element type. */
    private static TagMap tagMap = new TagMap();

    static {
        // The tag map is filled once, when the class loads, from a throwaway RevDetails instance;
        // every RevReqContent shares it to recognise element tags when decoding.
        new RevDetails()._fillTagMap(tagMap);
    }

    /**
     * Creates a empty <code>RevReqContent</code> ASN.1 object.
     */
    public RevReqContent() {
        // Passing the shared tag map means elements whose tag is not in it are not matched as
        // RevDetails.
        super(tagMap);
    }

    /**
     * Returns a <code>RevDetails</code> ASN.1 object's array element.
     * 
     * @see #size()
     * @param pos Position index (starting in zero).
     * @return <code>RevDetails</code> ASN.1 object in specified index. 
     */
    public RevDetails get(int pos) {
        // The cast relies on every stored element being a RevDetails; an element of another type
        // added through the inherited methods would fail here with ClassCastException.
        return (RevDetails) get_Object(pos);
    }

    /**
     * Adds a <code>RevDetails</code> ASN.1 object to this array.
     * 
     * @param object RevDetails ASN.1 object to be added.
     * @return This <code>RevReqContent</code> object.
     */
    public RevReqContent add(RevDetails object) {
        add_Object(object);
        // Returning this lets calls be chained, as in add(a).add(b).
        return this;
    }

    /**
     * Inserts a <code>RevDetails</code> ASN.1 object in the array.
     *      
     * @see #remove(int)        
     * @param pos Insertion position index (starting in zero).      
     * @param object RevDetails ASN.1 object to be inserted.
     * @return This <code>RevReqContent</code> object.
     */
    public RevReqContent insert(int pos, RevDetails object) {
        insert_Object(pos, object);
        return this;
    }

    /**
     * Returns a index object position into <code>RevReqContent</code>
     * VariableLengthField.
     * 
     * @see #size()
     * @param object RevDetails ASN.1 object to be found.
     * @return index object position into <code>RevReqContent</code>
     *         VariableLengthField.
     */
    public int indexOf(RevDetails object) {
        return indexOf_Object(object);
    }

    /**
     * Removes spectified <code>RevDetails</code> ASN.1 object from the
     * VariableLengthField.
     * 
     * @see #size()
     * @param object RevDetails ASN.1 object to be removed.
     * @return This <code>RevReqContent</code> object.
     */
    public RevReqContent remove(RevDetails object) {
        remove_Object(object);
        return this;
    }

    /**
     * Removes the element of the array.
     * 
     * @see #size()
     * @param pos Position index of element to be removed (starting in zero).
     * @return This <code>RevReqContent</code> object.
     */
    public RevReqContent remove(int pos) {
        remove_Object(pos);
        return this;
    }

    /**
     * Double dispatch: the visitor picks its RevReqContent overload from the static type of this.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
