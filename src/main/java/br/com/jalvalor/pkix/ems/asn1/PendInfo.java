/*
 * Holds a pending token, an integer, and a pending time, a generalized time, and sizes, encodes
 * and decodes them as a two-element sequence in that order. Both fields are required for sizing
 * and encoding. Decoding creates whichever field is missing before reading into it.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Implements the ASN.1 (Abstract Syntax Notation One) data type <i>PendInfo</i>.
 *
 * <pre><b>
 *     PendInfo ::= SEQUENCE
 *     {
 *         pendToken INTEGER,
 *         pendTime GeneralizedTime
 *     }
 * </b></pre>
 *
 */

public class PendInfo extends ASN1Sequence {

    private ASN1Integer pendToken;
    private ASN1GeneralizedTime pendTime;


    /**
     * The content size is the token's full size plus the time's full size, and each is recomputed
     * inside that child's lock first. For example, 6 and 17 give 23.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int result = 0;

        // A null field ends sizing with an unchecked exception instead of producing a short total.
        if (pendToken == null)
            throw new RuntimeException(StringTable.get(210494));
        synchronized (pendToken) {
            pendToken._recalculateSize(encoder);
            result += pendToken.get_Size();
        }

        if (pendTime == null)
            throw new RuntimeException(StringTable.get(210528));
        synchronized (pendTime) {
            pendTime._recalculateSize(encoder);
            result += pendTime.get_Size();
        }

        set_ContentSize(result);
    }

    /**
     * Writes the token before the time. A null token raises EncodingException before anything is
     * written, while a null time raises it after the token is already out.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {

        if (pendToken == null)
            throw new EncodingException(StringTable.get(210494));
        pendToken._encode(encoder);

        if (pendTime == null)
            throw new EncodingException(StringTable.get(210528));
        pendTime._encode(encoder);

    }

    /**
     * Reads the token, then the time, reusing and overwriting any field objects already present.
     * The contentLength argument is not used.
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentLength)
            throws DecodingException {

        // Start to decode content
        if (pendToken == null)
            pendToken = new ASN1Integer();
        pendToken._decode(decoder);

        if (pendTime == null)
            pendTime = new ASN1GeneralizedTime();
        pendTime._decode(decoder);

        // Finished decoding content
    }

    /**
     * For each set field, appends a label, the child's indented text and a newline. A null field
     * gets a placeholder text instead.
     */
    @Override
    public void toString(String prefix, StringBuffer sb) {
        sb.append(prefix + StringTable.get(210408));


        if (pendToken != null) {
            sb.append(prefix + StringTable.get(210426));
            pendToken.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(210440));
        }

        if (pendTime != null) {
            sb.append(prefix + StringTable.get(210461));
            pendTime.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(210474));
        }

    }

    /**
     * Stores a new ASN1Integer holding the argument's value rather than the argument object
     * itself.
     */
    public PendInfo setPendToken(ASN1Integer pendToken) {
        if (pendToken == null)
            throw new IllegalArgumentException(StringTable.get(210373));

        this.pendToken = new ASN1Integer(pendToken.getValue());
        return this;
    }

    /**
     * Wraps the BigInteger in a new ASN1Integer after rejecting null.
     */
    public PendInfo setPendToken(BigInteger pendToken) {
        if (pendToken == null)
            throw new IllegalArgumentException(StringTable.get(210373));

        this.pendToken = new ASN1Integer(pendToken);
        return this;
    }

    /**
     * A primitive long cannot be null, so this overload needs no check.
     */
    public PendInfo setPendToken(long pendToken) {
		this.pendToken = new ASN1Integer(pendToken);
        return this;
    }

    public ASN1Integer getPendToken() {
        return pendToken;
    }


    /**
     * Unlike the token setters, this one keeps the caller's object itself.
     */
    public PendInfo setPendTime(ASN1GeneralizedTime pendTime) {
        if (pendTime == null)
            throw new IllegalArgumentException(StringTable.get(210339));

        this.pendTime = pendTime;
        return this;
    }

    public ASN1GeneralizedTime getPendTime() {
        return pendTime;
    }


    /**
     * Hands this object to the visitor's PendInfo overload.
     */
    public void accept(EnrollmentMessageSyntaxVisitor visitor)
            throws VisitorException {
        visitor.visit(this);
    }

}
