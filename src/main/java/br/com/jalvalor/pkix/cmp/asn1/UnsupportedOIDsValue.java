package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implementation of UnsupportedOIDsValue type:
 * 
 * <pre>
 *    UnsupportedOIDsValue ::= SEQUENCE OF OBJECT IDENTIFIER
 * </pre>
 *  
 * The UnsupportedOIDsValue structure holds a list of object identifiers.
 */
public class UnsupportedOIDsValue extends ASN1SequenceOf {

    /** Tag map of the element type. */
    private static TagMap tagMap = new TagMap();

    static {
        // Built once from an ASN1ObjectIdentifier prototype; every instance shares it for
        // decoding.
        new ASN1ObjectIdentifier()._fillTagMap(tagMap);
    }

    /**
     * Creates a empty <code>UnsupportedOIDsValue</code> ASN.1 object.
     */
    public UnsupportedOIDsValue() {
        super(tagMap);
    }

    /**
     * Returns a <code>ASN1ObjectIdentifier</code> ASN.1 object's array element.
     * 
     * @see #size()
     * @param pos Position index (starting in zero).
     * @return <code>ASN1ObjectIdentifier</code> ASN.1 object in specified
     *         index.
     */
    public ASN1ObjectIdentifier get(int pos) {
        // The cast assumes only object identifiers were stored.
        return (ASN1ObjectIdentifier) get_Object(pos);
    }

    /**
     * Adds a copy of a <code>ASN1ObjectIdentifier</code> ASN.1 object to this
     * array.
     * 
     * @param object Object identifier to be copied and added.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue add(ASN1ObjectIdentifier object) {
        // A new object is built from object.getID() instead of storing the argument, so later
        // changes to the caller's object do not reach this sequence; a null argument throws
        // NullPointerException here.
        add_Object(new ASN1ObjectIdentifier(object.getID()));
        return this;
    }

    /**
     * Inserts a copy of a <code>ASN1ObjectIdentifier</code> ASN.1 object in the
     * array.
     *      
     * @see #remove(int)        
     * @param pos Insertion position index (starting in zero).      
     * @param object ASN1ObjectIdentifier ASN.1 object to be copied and inserted.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue insert(int pos, ASN1ObjectIdentifier object) {
        // Same copying as add: a null object throws NullPointerException before anything is
        // inserted.
        insert_Object(pos, new ASN1ObjectIdentifier(object.getID()));
        return this;
    }

    /**
     * Adds a <code>ASN1ObjectIdentifier</code> ASN.1 object built from the
     * given arcs to this array.
     * 
     * @param suboid Arcs to include in the object.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue add(int[] suboid) {
        // Builds a new identifier from the given arcs; what counts as valid arcs is decided by the
        // ASN1ObjectIdentifier constructor.
        add_Object(new ASN1ObjectIdentifier(suboid));
        return this;
    }

    /**
     * Inserts a <code>ASN1ObjectIdentifier</code> ASN.1 object built from the
     * given arcs in the array.
     *      
     * @see #remove(int)        
     * @param pos Position index (starting in zero).      
     * @param suboid Arcs to include in the object.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue insert(int pos, int[] suboid) {
        insert_Object(pos, new ASN1ObjectIdentifier(suboid));
        return this;
    }

    /**
     * Adds a derivated <code>ASN1ObjectIdentifier</code> ASN.1 object to this
     * array.
     * 
     * @param derivated Derivated OID object.
     * @param suboid Derivated arcs to include in the object.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue add(ASN1ObjectIdentifier derivated, int[] suboid) {
        // Builds a new identifier from derivated and suboid; derivated itself is not stored.
        add_Object(new ASN1ObjectIdentifier(derivated, suboid));
        return this;
    }

    /**
     * Inserts a derivated <code>ASN1ObjectIdentifier</code> ASN.1 object in the
     * array.
     *      
     * @see #remove(int)        
     * @param pos Position index (starting in zero).      
     * @param derivated Derivated OID object.
     * @param suboid Derivated arcs to include in the object.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue insert(int pos, ASN1ObjectIdentifier derivated, int[] suboid) {
        insert_Object(pos, new ASN1ObjectIdentifier(derivated, suboid));
        return this;
    }

    /**
     * Adds a <code>ASN1ObjectIdentifier</code> ASN.1 object built from a
     * dotted string to this array.
     *  
     * @param child Dotted string representation of the arcs to include in the
     *        object.
     * @return This <code>UnsupportedOIDsValue</code> object.
     * @throws NumberFormatException If the string can not be parsed as an
     *         object identifier.
     */
    public UnsupportedOIDsValue add(String child) throws NumberFormatException {
        // Any NumberFormatException from parsing is thrown before add_Object, so a bad string
        // leaves the sequence unchanged.
        add_Object(new ASN1ObjectIdentifier(child));
        return this;
    }

    /**
     * Inserts a <code>ASN1ObjectIdentifier</code> ASN.1 object built from a
     * dotted string in the array.
     *      
     * @see #remove(int)        
     * @param pos Position index (starting in zero).      
     * @param child Dotted string representation of the arcs to include in the
     *        object.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue insert(int pos, String child) {
        // A bad string fails in the constructor before insert_Object runs, so the sequence is left
        // unchanged; NumberFormatException is unchecked even though this method does not declare
        // it.
        insert_Object(pos, new ASN1ObjectIdentifier(child));
        return this;
    }

    /**
     * Adds a derivated <code>ASN1ObjectIdentifier</code> ASN.1 object to this
     * array.
     *  
     * @param derivated Derivated OID object to base this object on.
     * @param child Dotted string representation of derivated arcs to include in
     *        the object.
     * @return This <code>UnsupportedOIDsValue</code> object.
     * @throws NumberFormatException If the string can not be parsed as
     *         object identifier arcs.
     */
    public UnsupportedOIDsValue add(ASN1ObjectIdentifier derivated, String child)
            throws NumberFormatException {
        // The identifier is built from derivated and child before anything is added, so a parse
        // failure leaves the sequence unchanged.
        add_Object(new ASN1ObjectIdentifier(derivated, child));
        return this;
    }

    /**
     * Inserts a derivated <code>ASN1ObjectIdentifier</code> ASN.1 object in the
     * array.
     * 
     * @param pos Position index (starting in zero).      
     * @param derivated Derivated OID object to base this object on.
     * @param child Dotted string representation of derivated arcs to include in
     *        the object.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue insert(int pos, ASN1ObjectIdentifier derivated, String child) {
        insert_Object(pos, new ASN1ObjectIdentifier(derivated, child));
        return this;
    }

    /**
     * Returns a index object position into <code>UnsupportedOIDsValue</code>
     * VariableLengthField.
     * 
     * @see #size()
     * @param object ASN1ObjectIdentifier ASN.1 object to be found.
     * @return index object position into <code>UnsupportedOIDsValue</code>
     *         VariableLengthField.
     */
    public int indexOf(ASN1ObjectIdentifier object) {
        // Because add and insert store copies, the caller's original object is not itself an
        // element; finding it depends on how indexOf_Object compares elements.
        return indexOf_Object(object);
    }

    /**
     * Removes spectified <code>ASN1ObjectIdentifier</code> ASN.1 object from
     * the
     * VariableLengthField.
     * 
     * @see #size()
     * @param object ASN1ObjectIdentifier ASN.1 object to be removed.
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue remove(ASN1ObjectIdentifier object) {
        // As with indexOf, removal by object depends on how remove_Object compares elements, since
        // the stored elements are copies.
        remove_Object(object);
        return this;
    }

    /**
     * Removes the element of the array.
     * 
     * @see #size()
     * @param pos Position index of element to be removed (starting in zero).
     * @return This <code>UnsupportedOIDsValue</code> object.
     */
    public UnsupportedOIDsValue remove(int pos) {
        remove_Object(pos);
        return this;
    }

    /**
     * Double dispatch into the visitor's UnsupportedOIDsValue overload.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
