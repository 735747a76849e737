/*
 * Models an ASN.1 sequence of two Teletex strings, type followed by value, and supplies the
 * content hooks of ASN1Sequence for sizing, encoding, decoding and printing. Every hook handles
 * the two fields in the same fixed order, so the encoded content is the type string directly
 * followed by the value string. Both fields start null and are filled either by the setters or by
 * decodeContent. Sizing or encoding before both fields are set throws.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * (Class)
 */
public class TeletexDomainDefinedAttribute extends ASN1Sequence {

    private ASN1TeletexString type; 
    private ASN1TeletexString value; 

    /**
     * The content size is the sum of the two children's full sizes, read right after each child
     * recomputes its own. For example, a type of 5 bytes and a value of 12 bytes give 17. The
     * method declares no checked exceptions, so a missing field raises a RuntimeException here.
     */
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;

        // type
        if (type == null) throw new RuntimeException(StringTable.get(6008));
        // Locks the child while it recomputes its size and while that size is read, so both steps
        // run under the same monitor.
        synchronized(type) {
            type._recalculateSize(enc);
            size += type.get_Size();
        }
        // value
        if (value == null) throw new RuntimeException(StringTable.get(6037));
        synchronized(value) {
            value._recalculateSize(enc);
            size += value.get_Size();
        }
        set_ContentSize(size);
    }

    /**
     * Writes type before value. This order must match decodeContent, or a round trip would swap
     * the fields.
     */
    protected void encodeContent(Encoder enc) throws EncodingException {

        // type
        if (type == null) throw new EncodingException(StringTable.get(6008));
        type._encode(enc);

        // value
        if (value == null) throw new EncodingException(StringTable.get(6037));
        value._encode(enc);
    }

    /**
     * Reuses child objects that already exist and creates them only when null. The left argument
     * is not consulted, so exactly two strings are read, type first.
     */
    protected void decodeContent(Decoder decoder, int left) throws DecodingException {

        // type
        if (type == null) {
            type = new ASN1TeletexString();
        }

        type._decode(decoder);

        // value
        if (value == null) {
            value = new ASN1TeletexString();
        }

        value._decode(decoder);
    }

    /**
     * Appends a header and then one block per field. A null field gets a substitute line instead
     * of its nested dump, which is indented by an extra prefix piece.
     */
    public void toString(String prefix, StringBuffer out) {

        out.append(prefix + StringTable.get(252639));

        // type
        if (type != null) {
            out.append(prefix + StringTable.get(5956));
            type.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(5965));
        }

        // value
        if (value != null) {
            out.append(prefix + StringTable.get(5981));
            value.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(5991));
        }
    }

    /**
     * Set type
     */
    public TeletexDomainDefinedAttribute setType(String value) {
        // Rejects null, then wraps the text in a new ASN1TeletexString that replaces any earlier
        // type. Returns this so calls can be chained.
        if (value == null) throw new IllegalArgumentException(StringTable.get(5895));

        type =
            value!= null ?
            new ASN1TeletexString(value) :
            null;
        return this;
    }

    /**  
     * Get type
     */
    public ASN1TeletexString getType() {
        // Returns the held field itself. It is null until it is set or decoded.
        return type;
    }

    /**
     * Set value
     */
    public TeletexDomainDefinedAttribute setValue(String value) {
        // The parameter shadows the field, so the assignment needs this.value to reach the field.
        if (value == null) throw new IllegalArgumentException(StringTable.get(5825));

        this.value =
            value!= null ?
            new ASN1TeletexString(value) :
            null;
        return this;
    }

    /**  
     * Get value
     */
    public ASN1TeletexString getValue() {
        return value;
    }

    /**
     * Accept a visitor for this <code>TeletexDomainDefinedAttribute</code>.
     *
     * @param v   PKIX1Explicit88Visitor implementation.
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        // Double dispatch: the visitor's overload for this class is picked at compile time.
        v.visit(this);
    }
}
