/*
 * Holds the control, CMS and other-message sequences of a response and moves them to and from an
 * encoding in that fixed order. It follows the same pattern as PKIData without the request
 * sequence. Sizing and encoding reject a null field with an exception. Decoding creates missing
 * fields before filling them. Chained setters refuse null.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implements the ASN.1 (Abstract Syntax Notation One) data type
 * <i>ResponseBody</i>.
 *
 * <pre><b>
 *     ResponseBody ::= SEQUENCE
 *     {
 *         controlSequence   ControlSequence,
 *         cmsSequence       CmsSequence,
 *         otherMsgSequence  OtherMsgSequence
 *     }
 * </b></pre>
 *
 */

public class ResponseBody extends ASN1Sequence {

    private ControlSequence controlSequence;
    private CmsSequence cmsSequence;
    private OtherMsgSequence otherMsgSequence;


    /**
     * Sums the three children's full sizes after each one recomputes its size with the given
     * encoder inside its own lock. For example, sizes of 8, 40 and 2 give 50.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int result = 0;

        // Sizing reports a missing required child with an unchecked RuntimeException, not the
        // EncodingException used when encoding.
        if (controlSequence == null)
            throw new RuntimeException(StringTable.get(210093));
        synchronized (controlSequence) {
            controlSequence._recalculateSize(encoder);
            result += controlSequence.get_Size();
        }

        if (cmsSequence == null)
            throw new RuntimeException(StringTable.get(210133));
        synchronized (cmsSequence) {
            cmsSequence._recalculateSize(encoder);
            result += cmsSequence.get_Size();
        }

        if (otherMsgSequence == null)
            throw new RuntimeException(StringTable.get(210169));
        synchronized (otherMsgSequence) {
            otherMsgSequence._recalculateSize(encoder);
            result += otherMsgSequence.get_Size();
        }

        set_ContentSize(result);
    }

    /**
     * Writes the control, CMS and other-message children in that order. A null child raises
     * EncodingException after the earlier children are already written.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {

        if (controlSequence == null)
            throw new EncodingException(StringTable.get(210093));
        controlSequence._encode(encoder);

        if (cmsSequence == null)
            throw new EncodingException(StringTable.get(210133));
        cmsSequence._encode(encoder);

        if (otherMsgSequence == null)
            throw new EncodingException(StringTable.get(210169));
        otherMsgSequence._encode(encoder);

    }

    /**
     * Reads the three children in declared order, reusing any objects already held. The
     * contentLength argument is not used, so each child's decode decides how far to read.
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentLength)
            throws DecodingException {

        // Start to decode content
        if (controlSequence == null)
            controlSequence = new ControlSequence();
        controlSequence._decode(decoder);

        if (cmsSequence == null)
            cmsSequence = new CmsSequence();
        cmsSequence._decode(decoder);

        if (otherMsgSequence == null)
            otherMsgSequence = new OtherMsgSequence();
        otherMsgSequence._decode(decoder);

        // Finished decoding content
    }

    /**
     * For each field, appends either a label plus the child's text under a deeper prefix, or a
     * placeholder when the field is null. A missing field never raises an exception here.
     */
    @Override
    public void toString(String prefix, StringBuffer sb) {
        sb.append(prefix + StringTable.get(209682));


        if (controlSequence != null) {
            sb.append(prefix + StringTable.get(209704));
            controlSequence.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(209724));
        }

        if (cmsSequence != null) {
            sb.append(prefix + StringTable.get(209751));
            cmsSequence.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(209767));
        }

        if (otherMsgSequence != null) {
            sb.append(prefix + StringTable.get(209790));
            otherMsgSequence.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(209811));
        }

    }

    /**
     * Rejects null and stores the caller's object without copying. It returns this so that calls
     * can be chained.
     */
    public ResponseBody setControlSequence(ControlSequence controlSequence) {
        if (controlSequence == null)
            throw new IllegalArgumentException(StringTable.get(209641));

        this.controlSequence = controlSequence;
        return this;
    }

    public ControlSequence getControlSequence() {
        return controlSequence;
    }


    public ResponseBody setCmsSequence(CmsSequence cmsSequence) {
        if (cmsSequence == null)
            throw new IllegalArgumentException(StringTable.get(209604));

        this.cmsSequence = cmsSequence;
        return this;
    }

    public CmsSequence getCmsSequence() {
        return cmsSequence;
    }


    public ResponseBody setOtherMsgSequence(OtherMsgSequence otherMsgSequence) {
        if (otherMsgSequence == null)
            throw new IllegalArgumentException(StringTable.get(209562));

        this.otherMsgSequence = otherMsgSequence;
        return this;
    }

    public OtherMsgSequence getOtherMsgSequence() {
        return otherMsgSequence;
    }


    /**
     * Dispatches to the visitor's ResponseBody overload.
     */
    public void accept(EnrollmentMessageSyntaxVisitor visitor)
            throws VisitorException {
        visitor.visit(this);
    }

}
