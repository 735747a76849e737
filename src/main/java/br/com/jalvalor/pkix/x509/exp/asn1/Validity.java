/*
 * Models an ASN.1 sequence of two Time values, notBefore then notAfter, through the ASN1Sequence
 * content hooks. Sizing, encoding, decoding and printing all handle the fields in that order, so
 * the encoded content is the first Time directly followed by the second. Both fields start null
 * and must be set or decoded before sizing or encoding, which otherwise throw.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * (Class)
 */
public class Validity extends ASN1Sequence {

    private Time notBefore; 
    private Time notAfter; 

    /**
     * The content size is the sum of both Time objects' full sizes, each recomputed first. For
     * example, 15 plus 15 gives 30.
     */
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;

        // notBefore
        if (notBefore == null) throw new RuntimeException(StringTable.get(18982));
        // Recalculation and size read happen under the child's monitor, so both run while it is
        // held.
        synchronized(notBefore) {
            notBefore._recalculateSize(enc);
            size += notBefore.get_Size();
        }
        // notAfter
        if (notAfter == null) throw new RuntimeException(StringTable.get(19016));
        synchronized(notAfter) {
            notAfter._recalculateSize(enc);
            size += notAfter.get_Size();
        }
        set_ContentSize(size);
    }

    /**
     * Must write in the same order that decodeContent reads, notBefore first.
     */
    protected void encodeContent(Encoder enc) throws EncodingException {

        // notBefore
        if (notBefore == null) throw new EncodingException(StringTable.get(18982));
        notBefore._encode(enc);

        // notAfter
        if (notAfter == null) throw new EncodingException(StringTable.get(19016));
        notAfter._encode(enc);
    }

    /**
     * Existing Time objects are reused and filled in place, and missing ones are created. The left
     * argument is ignored, so exactly two Time values are read.
     */
    protected void decodeContent(Decoder decoder, int left) throws DecodingException {

        // notBefore
        if (notBefore == null) {
            notBefore = new Time();
        }

        notBefore._decode(decoder);

        // notAfter
        if (notAfter == null) {
            notAfter = new Time();
        }

        notAfter._decode(decoder);
    }

    /**
     * A null field prints a substitute line instead of its indented nested dump.
     */
    public void toString(String prefix, StringBuffer out) {

        out.append(prefix + StringTable.get(18782));

        // notBefore
        if (notBefore != null) {
            out.append(prefix + StringTable.get(14291));
            notBefore.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(14305));
        }

        // notAfter
        if (notAfter != null) {
            out.append(prefix + StringTable.get(14326));
            notAfter.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(14339));
        }
    }

    /**
     * Set notBefore
     */
    public Validity setNotBefore(Time value) {
        // Rejects null and assigns the caller's Time, replacing any earlier one. Returns this for
        // chaining.
        if (value == null) throw new IllegalArgumentException(StringTable.get(18747));

        notBefore = value;
        return this;
    }

    /**  
     * Get notBefore
     */
    public Time getNotBefore() {
        // Null until the field is set or decoded.
        return notBefore;
    }

    /**
     * Set notAfter
     */
    public Validity setNotAfter(Time value) {
        // Same rule as setNotBefore: null is rejected and this is returned.
        if (value == null) throw new IllegalArgumentException(StringTable.get(18713));

        notAfter = value;
        return this;
    }

    /**  
     * Get notAfter
     */
    public Time getNotAfter() {
        return notAfter;
    }

    /**
     * Accept a visitor for this <code>Validity</code>.
     *
     * @param v   PKIX1Explicit88Visitor implementation.
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        // Double dispatch to the visitor's overload for this class.
        v.visit(this);
    }
}
