package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implementation of SuppLangTagsValue type:
 * 
 * <pre>
 *    SuppLangTagsValue ::= SEQUENCE OF UTF8String
 * </pre>
 *  
 * The SuppLangTagsValue structure holds language tags as UTF8String elements.
 */
public class SuppLangTagsValue extends ASN1SequenceOf {

    /** Tag map of the element type. */
    private static TagMap tagMap = new TagMap();

    static {
        // The element tag map comes from an ASN1UTF8String prototype, so decoding matches only
        // UTF8String-tagged elements.
        new ASN1UTF8String()._fillTagMap(tagMap);
    }

    /**
     * Creates a empty <code>SuppLangTagsValue</code> ASN.1 object.
     */
    public SuppLangTagsValue() {
        super(tagMap);
    }

    /**
     * Returns a <code>ASN1UTF8String</code> ASN.1 object's array element.
     * 
     * @see #size()
     * @param pos Position index (starting in zero).
     * @return <code>ASN1UTF8String</code> ASN.1 object in specified index. 
     */
    public ASN1UTF8String get(int pos) {
        // Returns the wrapper, not a String; the cast fails if a non-UTF8String element was
        // stored.
        return (ASN1UTF8String) get_Object(pos);
    }

    /**
     * Adds a <code>String</code> as UTF8String ASN.1 object to this array.
     * 
     * @param object String to be added; <code>null</code> adds a null element.
     * @return This <code>SuppLangTagsValue</code> object.
     */
    public SuppLangTagsValue add(String object) {
        // A null string is stored as a null element rather than rejected, so get may later return
        // null at that position.
        add_Object(object != null ? new ASN1UTF8String(object) : null);
        return this;
    }

    /**
     * Inserts a <code>String</code> as UTF8String ASN.1 object in the array.
     *      
     * @see #remove(int)        
     * @param pos Insertion position index (starting in zero).      
     * @param object String to be inserted.
     * @return This <code>SuppLangTagsValue</code> object.
     */
    public SuppLangTagsValue insert(int pos, String object) {
        // Same null handling as add: null inserts a null element; a non-null string is wrapped in
        // a new ASN1UTF8String.
        insert_Object(pos, object != null ? new ASN1UTF8String(object) : null);
        return this;
    }

    /**
     * Returns a index object position into <code>SuppLangTagsValue</code>
     * VariableLengthField.
     * 
     * @see #size()
     * @param object ASN1UTF8String ASN.1 object to be found.
     * @return index object position into <code>SuppLangTagsValue</code>
     *         VariableLengthField.
     */
    public int indexOf(ASN1UTF8String object) {
        // Takes the wrapper type, not a String; the wrappers made by add and insert are not
        // visible to the caller, so finding one depends on how indexOf_Object compares elements.
        return indexOf_Object(object);
    }

    /**
     * Removes spectified <code>ASN1UTF8String</code> ASN.1 object from the
     * VariableLengthField.
     * 
     * @see #size()
     * @param object ASN1UTF8String ASN.1 object to be removed.
     * @return This <code>SuppLangTagsValue</code> object.
     */
    public SuppLangTagsValue remove(ASN1UTF8String object) {
        remove_Object(object);
        return this;
    }

    /**
     * Removes the element of the array.
     * 
     * @see #size()
     * @param pos Position index of element to be removed (starting in zero).
     * @return This <code>SuppLangTagsValue</code> object.
     */
    public SuppLangTagsValue remove(int pos) {
        remove_Object(pos);
        return this;
    }

    /**
     * Double dispatch into the visitor's SuppLangTagsValue overload.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
