/*
 * Models an ASN.1 sequence with two required members, a PKIHeader followed by a PKIBody, through
 * the base class's size, encode and decode hooks. recalculateContentSize sums the two members'
 * sizes into the content size. encodeContent writes them in header-then-body order, and
 * decodeContent reads them back in that same order, creating each member when it is missing. Both
 * setters reject null, so a missing member can only occur on a fresh object, and it makes sizing
 * or encoding throw.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class ProtectedPart extends ASN1Sequence {
    private PKIHeader header;
    private PKIBody body;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Content size is whatever header.get_Size reports plus body.get_Size; a header of 40 and
        // a body of 25 give 65.
        int _cTempSize = 0;
        // The null check has to come before the synchronized block, because synchronizing on a
        // null reference throws NullPointerException.
        if (header == null)
            throw new RuntimeException(StringTable.decode(174915));
        // The lock spans both the recalculation and the read of the size, so the two calls stay
        // paired against other code that locks the same member.
        synchronized (header) {
            header._recalculateSize(encoder);
            _cTempSize += header.get_Size();
        }
        if (body == null)
            throw new RuntimeException(StringTable.decode(174946));
        synchronized (body) {
            body._recalculateSize(encoder);
            _cTempSize += body.get_Size();
        }
        set_ContentSize(_cTempSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Sizing reports the same missing members as an unchecked RuntimeException; here they
        // become the checked EncodingException that encode callers already handle.
        if (header == null)
            throw new EncodingException(StringTable.decode(174915));
        header._encode(encoder);
        if (body == null)
            throw new EncodingException(StringTable.decode(174946));
        body._encode(encoder);
    }

    @Override
    protected void decodeContent(Decoder decoder, int expectedContentSize) throws DecodingException {
        // An existing header is decoded into rather than replaced, so an instance passed earlier
        // to setHeader receives the decoded content.
        if (header == null)
            header = new PKIHeader();
        header._decode(decoder);
        if (body == null)
            body = new PKIBody();
        body._decode(decoder);
    }

    @Override
    public void toString(String indentation, StringBuffer buffer) {
        // For each member, one of two decoded strings is written, chosen by whether the member is
        // set. A set member then appends its own text at the indentation extended by another
        // decoded string, followed by a newline.
        buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(176379)).toString());
        if (header != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(169594)).toString());
            header.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(169605)).toString());
        }
        if (body != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(169623)).toString());
            body.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(169632)).toString());
        }
    }

    /**
     * The caller's instance is stored by reference, so later changes to it show up in this
     * sequence's size and encoding.
     */
    public ProtectedPart setHeader(PKIHeader value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(169542));
        else {
            header = value;
            return this;
        }
    }

    public PKIHeader getHeader() {
        return header;
    }

    public ProtectedPart setBody(PKIBody value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.decode(169512));
        else {
            body = value;
            return this;
        }
    }

    public PKIBody getBody() {
        return body;
    }

    /**
     * The visitor's overload is chosen at compile time from the static type ProtectedPart.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
