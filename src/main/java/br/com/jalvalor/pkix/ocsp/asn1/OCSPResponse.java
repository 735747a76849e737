/*
 * Represents an OCSP response as an ASN.1 SEQUENCE of a required response status followed by
 * optional response bytes under explicit context tag [0]. It gives its ASN1Sequence base the
 * content sizing, encoding and decoding for those two fields. The status is always handled first,
 * and its absence makes sizing and encoding throw; the response bytes are included only when set.
 * Decoding reads the status, then uses the remaining length or an end-of-content tag, plus a
 * lookahead on the next tag, to decide whether response bytes follow. Status setters build a fresh
 * OCSPResponseStatus from an enumerated, BigInteger or long value.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class OCSPResponse
    extends ASN1Sequence
{
    /**
     * Tag for the [0] EXPLICIT responseBytes field; the same value drives sizing, encoding and the
     * decode lookahead.
     */
    public static final Tag RESPONSE_BYTES_TAG = new Tag(2, 0);

    private OCSPResponseStatus responseStatus;
    private ResponseBytes responseBytes;

    protected void recalculateContentSize(
        Encoder encoder)
    {
        // Content size is the sum of each present field's full encoded size; the status is
        // mandatory, so a null one throws rather than yielding a size for an incomplete response.
        int contentSize = 0;
        if(responseStatus != null) {
        	
        	synchronized (responseStatus) {
				responseStatus._recalculateSize(encoder);
				contentSize += responseStatus.get_Size();
			}

        } else {
            throw new RuntimeException(StringTable.decode(-13117));
        }

        if(responseBytes != null) {
        	synchronized (responseBytes) {
				// Explicit tagging with RESPONSE_BYTES_TAG here must match encodeContent,
				// otherwise the length recorded for this sequence would disagree with its content.
				responseBytes.recalculateSize(encoder, true, RESPONSE_BYTES_TAG);
				contentSize += responseBytes.get_Size();
			}
        }
        set_ContentSize(contentSize);

    }

    protected void encodeContent(
        Encoder encoder)
        throws EncodingException
    {
        if(responseStatus != null) {
            responseStatus._encode(encoder);
        } else {
            throw new EncodingException(StringTable.decode(-13117));
        }

        // Omitted when null, consistent with the zero it contributed during sizing.
        if(responseBytes != null) {
            responseBytes.encode(encoder, true, RESPONSE_BYTES_TAG);
        }

    }

    protected void decodeContent(
        Decoder decoder,
        int sizeToDecode)
        throws DecodingException
    {
        // End offset of this sequence's content. For example, starting at 8 with sizeToDecode 3
        // and a status taking 3 bytes, the position reaches 11, which equals end, so responseBytes
        // is set to null. With a negative size, only an end-of-content tag stops decoding here.
        int end = decoder.getPosition() + sizeToDecode;

        // Reuses an existing status object; because setResponseStatus always installs a new one,
        // decoding never writes into an enumerated the caller passed in.
        if(responseStatus == null) {
            responseStatus = new OCSPResponseStatus();
        }
        responseStatus._decode(decoder);

        if((sizeToDecode >= 0 && decoder.getPosition() >= end) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            //responseBytes [0] EXPLICIT ResponseBytes OPTIONAL }
            responseBytes = null;
            return;
        }

        // Only tag [0] starts response bytes; anything else leaves them absent and clears any
        // value left from before.
        if(decoder.peekTag().equals(RESPONSE_BYTES_TAG)) {
            //responseBytes [0] EXPLICIT ResponseBytes OPTIONAL }
            if(responseBytes == null) {
                responseBytes = new ResponseBytes();
            }

            responseBytes.decode(decoder, true, RESPONSE_BYTES_TAG);

        } else {
            responseBytes = null;
        }

    }

    public void toString(
        String indentationString,
        StringBuffer sb)
    {
        // Writes an indented block per field, recursing with a longer indentation for nested
        // values, or a fixed entry when a field is missing.
        sb.append(indentationString + StringTable.decode(-13227));
        if(responseStatus != null) {
            sb.append(indentationString + StringTable.decode(-13205));
            responseStatus.toString(indentationString + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indentationString + StringTable.decode(-13186));
        }

        if(responseBytes != null) {
            sb.append(indentationString + StringTable.decode(-13160));
            responseBytes.toString(indentationString + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indentationString + StringTable.decode(-13142));
        }
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * responseStatus  OCSPResponseStatus,
     * </pre>
     */
    public OCSPResponse setResponseStatus(ASN1Enumerated responseStatus) {
        // Only the value of the enumerated is taken and a new OCSPResponseStatus is built from it;
        // the argument object itself is not stored.
        if(responseStatus == null) {
            throw new IllegalArgumentException(StringTable.decode(-13267));
        } else {
            this.responseStatus = new OCSPResponseStatus(responseStatus.getValue());
        }

        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * responseStatus  OCSPResponseStatus,
     * </pre>
     */
    public OCSPResponse setResponseStatus(BigInteger responseStatus) {
        if(responseStatus == null) {
            throw new IllegalArgumentException(StringTable.decode(-13267));
        } else {
            this.responseStatus = new OCSPResponseStatus(responseStatus);
        }

        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * responseStatus  OCSPResponseStatus,
     * </pre>
     */
    public OCSPResponse setResponseStatus(long responseStatus) {
        // A primitive cannot be null, so there is no check; any long is passed straight to the
        // OCSPResponseStatus constructor.
        this.responseStatus = new OCSPResponseStatus(responseStatus);
        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * responseStatus  OCSPResponseStatus,
     * </pre>
     */
    public OCSPResponseStatus getResponseStatus() {
        return responseStatus;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * responseBytes [0] EXPLICIT ResponseBytes OPTIONAL
     * </pre>
     * <p/>
     * The <code>getResponseBytes</code> method may return a <code>null</code> reference.
     */
    public OCSPResponse setResponseBytes(ResponseBytes responseBytes) {
        // Passing null clears the optional field, the same as removeResponseBytes.
        this.responseBytes = responseBytes;

        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * responseBytes [0] EXPLICIT ResponseBytes OPTIONAL
     * </pre>
     * <p/>
     * The <code>getResponseBytes</code> method may return a <code>null</code> reference.
     */
    public ResponseBytes getResponseBytes() {
        return responseBytes;
    }

    /**
     * Tests if the optional <code>responseBytes</code> field exists.
     * @return <code>true</code>, if next field exists, <code>false</code> otherwise
     */
    public boolean hasResponseBytes() {
        // Visitors use this to avoid following a null responseBytes.
        return responseBytes != null;
    }

    public OCSPResponse removeResponseBytes() {
        this.responseBytes = null;
        return this;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
