/*
 * Holds the four parts of a PKIData value (a control sequence, a request sequence, a CMS sequence
 * and an other-message sequence) and moves them to and from an encoding in that fixed order.
 * Sizing, encoding and decoding each walk the four fields in the order of the SEQUENCE definition
 * above, so the steps in each method must keep that order. Sizing and encoding need all four
 * fields and throw when one is null, while decoding creates any missing field before filling it.
 * Chained setters refuse null, and getters return the stored objects.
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
 * Implements the ASN.1 (Abstract Syntax Notation One) data type <i>PKIData</i>.
 *
 * <pre><b>
 *     PKIData ::= SEQUENCE
 *     {
 *         controlSequence   ControlSequence,
 *         reqSequence       ReqSequence,
 *         cmsSequence       CmsSequence,
 *         otherMsgSequence  OtherMsgSequence
 *     }
 * </b></pre>
 *
 */

public class PKIData extends ASN1Sequence {

    /**
     * Each field stays null until it is set or decoded, because nothing here gives it a default.
     */
    private ControlSequence controlSequence;
    private ReqSequence reqSequence;
    private CmsSequence cmsSequence;
    private OtherMsgSequence otherMsgSequence;



    /**
     * Asks each child to recompute its size with the same encoder, then sums the children's full
     * sizes. For example, children of 12, 30, 2 and 2 bytes give a content size of 46. Each child
     * is locked while it is resized and read, so both calls see one state of that child.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int result = 0;

        // A missing required child stops sizing with an unchecked exception, since no size can be
        // computed without it.
        if (controlSequence == null)
            throw new RuntimeException(StringTable.get(210093));
        synchronized (controlSequence) {
            controlSequence._recalculateSize(encoder);
            result += controlSequence.get_Size();
        }

        if (reqSequence == null)
            throw new RuntimeException(StringTable.get(210303));
        synchronized (reqSequence) {
            reqSequence._recalculateSize(encoder);
            result += reqSequence.get_Size();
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
     * Writes the children back to back in SEQUENCE order. A null child raises EncodingException,
     * and any children before it have already been written to the encoder by then.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {

        if (controlSequence == null)
            throw new EncodingException(StringTable.get(210093));
        controlSequence._encode(encoder);

        if (reqSequence == null)
            throw new EncodingException(StringTable.get(210303));
        reqSequence._encode(encoder);

        if (cmsSequence == null)
            throw new EncodingException(StringTable.get(210133));
        cmsSequence._encode(encoder);

        if (otherMsgSequence == null)
            throw new EncodingException(StringTable.get(210169));
        otherMsgSequence._encode(encoder);

    }

    /**
     * Reads the four children in SEQUENCE order and reuses any child object already held, so a
     * repeated decode overwrites it in place. contentLength is not consulted, and each child's own
     * decode decides how many bytes it takes.
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentLength)
            throws DecodingException {

        // Start to decode content
        if (controlSequence == null)
            controlSequence = new ControlSequence();
        controlSequence._decode(decoder);

        if (reqSequence == null)
            reqSequence = new ReqSequence();
        reqSequence._decode(decoder);

        if (cmsSequence == null)
            cmsSequence = new CmsSequence();
        cmsSequence._decode(decoder);

        if (otherMsgSequence == null)
            otherMsgSequence = new OtherMsgSequence();
        otherMsgSequence._decode(decoder);

        // Finished decoding content
    }

    /**
     * Appends a header, then handles each field in turn. A set field gets a label, the child's own
     * text under a prefix extended by one more segment, and a newline. A null field gets a single
     * placeholder text, so unlike encoding this never throws on a missing part.
     */
    @Override
    public void toString(String prefix, StringBuffer sb) {
        sb.append(prefix + StringTable.get(210247));


        if (controlSequence != null) {
            sb.append(prefix + StringTable.get(209704));
            controlSequence.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(209724));
        }

        if (reqSequence != null) {
            sb.append(prefix + StringTable.get(210264));
            reqSequence.toString(prefix + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(210280));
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
     * Each setter rejects null with IllegalArgumentException and stores the caller's object itself
     * rather than a copy. It returns this so that calls can be chained.
     */
    public PKIData setControlSequence(ControlSequence controlSequence) {
        if (controlSequence == null)
            throw new IllegalArgumentException(StringTable.get(209641));

        this.controlSequence = controlSequence;
        return this;
    }

    public ControlSequence getControlSequence() {
        return controlSequence;
    }


    public PKIData setReqSequence(ReqSequence reqSequence) {
        if (reqSequence == null)
            throw new IllegalArgumentException(StringTable.get(210210));

        this.reqSequence = reqSequence;
        return this;
    }

    public ReqSequence getReqSequence() {
        return reqSequence;
    }


    public PKIData setCmsSequence(CmsSequence cmsSequence) {
        if (cmsSequence == null)
            throw new IllegalArgumentException(StringTable.get(209604));

        this.cmsSequence = cmsSequence;
        return this;
    }

    public CmsSequence getCmsSequence() {
        return cmsSequence;
    }


    public PKIData setOtherMsgSequence(OtherMsgSequence otherMsgSequence) {
        if (otherMsgSequence == null)
            throw new IllegalArgumentException(StringTable.get(209562));

        this.otherMsgSequence = otherMsgSequence;
        return this;
    }

    public OtherMsgSequence getOtherMsgSequence() {
        return otherMsgSequence;
    }


    /**
     * Double dispatch that calls the visitor's overload for PKIData.
     */
    public void accept(EnrollmentMessageSyntaxVisitor visitor)
            throws VisitorException {
        visitor.visit(this);
    }

}
