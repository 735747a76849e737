package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implementation of Status sequence type:
 * 
 * <pre>
 *  Status ::= SEQUENCE OF PKIStatusInfo
 * </pre>
 */
public class Status extends ASN1SequenceOf {

    /** Tag map of the element type. */
    private static TagMap tagMap = new TagMap();
    static {
        // Built once at class load from a PKIStatusInfo prototype and shared by every Status
        // instance for decoding.
        new PKIStatusInfo()._fillTagMap(tagMap);
    }

    /**
     * Creates a empty <code>Status</code> ASN.1 object.
     */ 
    public Status() {
        super(tagMap);
    }
    
    /**
     * Returns a <code>PKIStatusInfo</code> ASN.1 object's 
     * array element.
     * 
     * @see #size()
     * @param pos Position index (starting in zero).
     * @return <code>PKIStatusInfo</code> ASN.1 object in specified index
     *         position.
     */
    public PKIStatusInfo get(int pos) {
        // The cast holds only while every element is a PKIStatusInfo; any other stored type throws
        // ClassCastException here.
        return (PKIStatusInfo) get_Object(pos);
    }

    /**
     * Adds a <code>PKIStatusInfo</code> ASN.1 object to this array.
     * 
     * @param object PKIStatusInfo object to be added.
     * @return This <code>Status</code> object.
     */
    public Status add(PKIStatusInfo object) {
        add_Object(object);
        return this;
    }

    /**
     * Inserts a <code>PKIStatusInfo</code> ASN.1 object to
     * this sequence.
     * 
     * @see #size()
     * @param pos Insertion position index (starting in zero).
     * @param object ASN.1 object to be inserted.
     * @return This <code>Status</code> object.
     */
    public Status insert(int pos, PKIStatusInfo object) {
        // Later elements shift up by one, so earlier indexOf results may go stale.
        insert_Object(pos, object);
        return this;
    }
    
    /**
     * Returns a index object position into <code>Status</code> sequence.
     * 
     * @see #size()
     * @param object PKIStatusInfo ASN.1 object to be found.
     * @return index object position into <code>Status</code> sequence.
     */
    public int indexOf(PKIStatusInfo object) {
        return indexOf_Object(object);
    }
    
    /**
     * Removes the given PKIStatusInfo from the sequence and returns this for chaining.
     */
    public Status remove(PKIStatusInfo object) {
        remove_Object(object);
        return this;
    }
    
    /**
     * Removes the <code>PKIStatusInfo</code> ASN.1 object at the given
     * position from this sequence.
     * 
     * @see #indexOf(PKIStatusInfo)
     * @param position Position index object's in the sequence. 
     * @return This <code>Status</code> object.
     */
    public Status remove(int position) {
        remove_Object(position);
        return this;
    }

    /**
     * Double dispatch into the visitor's Status overload.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
    
}
