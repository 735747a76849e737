/*
 * Holds a revocation requirement as an ASN.1 SEQUENCE made of a required enumerated value
 * (enuRevReq) followed by an optional SignPolExtensions (exRevReq). Size recalculation, encoding
 * and decoding each handle the two children in that order. Decoding reuses existing child objects
 * and decides whether the optional part is present by the content length, an end-of-content tag,
 * or the next tag. The setters for enuRevReq build a new EnuRevReq from the value passed in.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class RevReq extends ASN1Sequence {



    /**
     * Used in decodeContent only to test whether the next tag belongs to a SignPolExtensions; it
     * never holds decoded data.
     */
    public static final SignPolExtensions EX_REV_REQ_PROTO = new SignPolExtensions(); // $Prototype
    private EnuRevReq enuRevReq;
    private SignPolExtensions exRevReq;

    public RevReq() {
        super();
    }

    protected void recalculateContentSize(Encoder enc) {
        int len = 0;

        // enuRevReq is required, so sizing fails with an unchecked exception; the method declares
        // no checked exceptions.
        if (enuRevReq == null) {
            throw new RuntimeException(StringTable.lookup(-3074));
        }
        // Each child is locked while its size is recalculated and then read, so the two steps are
        // not interleaved with another thread holding the same lock.
        synchronized (enuRevReq) {
            enuRevReq._recalculateSize(enc);
            len += enuRevReq.get_Size();
        }
        if (exRevReq != null) {
            synchronized (exRevReq) {
                exRevReq._recalculateSize(enc);
                len += exRevReq.get_Size();
            }
        }
        // The content size is the sum of the child sizes: an enuRevReq of 3 bytes plus an exRevReq
        // of 10 bytes gives 13.
        set_ContentSize(len);
    }

    protected void encodeContent(Encoder enc)
        throws EncodingException {
        if (enuRevReq == null) {
            throw new EncodingException(StringTable.lookup(-3074));
        }
        enuRevReq._encode(enc);
        if (exRevReq != null) {
            exRevReq._encode(enc);
        }
    }

    protected void decodeContent(Decoder dec, int contentLength)
        throws DecodingException {
        int contentPos;

        // Marks the offset where this SEQUENCE's content ends; with a negative (indefinite) length
        // this offset is not used and the end-of-content tag decides instead.
        contentPos = dec.getPosition() + contentLength;
        if (enuRevReq == null) {
            // An existing child is reused and decoded into, so a decoded RevReq keeps its
            // instances across decodes.
            enuRevReq = new EnuRevReq();
        }
        enuRevReq._decode(dec);
        // If the content is already used up, exRevReq is cleared so that a value from an earlier
        // decode does not remain.
        if ((contentLength >= 0 && dec.getPosition() >= contentPos)
                || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            exRevReq = null;
        } else {
            // A following tag that doesn't match SignPolExtensions means the option is absent; the
            // tag is left unread for the enclosing decoder.
            if (EX_REV_REQ_PROTO.hasTag(dec.peekTag())) {
                if (exRevReq == null) {
                    exRevReq = new SignPolExtensions();
                }
                exRevReq._decode(dec);
            } else {
                exRevReq = null;
            }
        }
    }

    public void toString(String prefix, StringBuffer buf) {
        buf.append((prefix + StringTable.lookup(-3158)));
        if (enuRevReq != null) {
            buf.append(prefix + StringTable.lookup(-3142));
            enuRevReq.toString((prefix + StringTable.lookup(5110)), buf);
            buf.append('\n');
        } else {
            buf.append((prefix + StringTable.lookup(-3128)));
        }
        if (exRevReq != null) {
            buf.append(prefix + StringTable.lookup(-3107));
            exRevReq.toString((prefix + StringTable.lookup(5110)), buf);
            buf.append('\n');
        } else {
            buf.append((prefix + StringTable.lookup(-3094)));
        }
    }

    public RevReq setEnuRevReq(ASN1Enumerated value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.lookup(-3193));
        }
        // Only the numeric value is taken, so the stored EnuRevReq is a new object and not the
        // argument itself.
        this.enuRevReq = new EnuRevReq(value.getValue());
        return this;
    }

    public RevReq setEnuRevReq(BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.lookup(-3193));
        }
        this.enuRevReq = new EnuRevReq(value);
        return this;
    }

    /**
     * A primitive long cannot be null, so this overload has no null check.
     */
    public RevReq setEnuRevReq(long value) {
        this.enuRevReq = new EnuRevReq(value);
        return this;
    }

    public EnuRevReq getEnuRevReq() {
        return this.enuRevReq;
    }

    /**
     * Accepts null, which has the same effect as removeExRevReq.
     */
    public RevReq setExRevReq(SignPolExtensions value) {
        this.exRevReq = value;
        return this;
    }

    public SignPolExtensions getExRevReq() {
        return this.exRevReq;
    }

    public boolean hasExRevReq() {
        return this.exRevReq != null;
    }

    public RevReq removeExRevReq() {
        this.exRevReq = null;
        return this;
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor)
        throws VisitorException {
        visitor.visit(this);
    }
}
