/*
 * Holds one OCSP request as an ASN.1 SEQUENCE of a mandatory TBSRequest followed by an optional
 * signature under explicit context tag [0]. It supplies the content-level size, encode and decode
 * steps for its ASN1Sequence base. Sizing and encoding handle the fields in that order and fail
 * when the TBSRequest is missing. Decoding fills the fields back in the same order and treats the
 * signature as absent when the content ends after the TBSRequest. Fluent setters return this so
 * calls can be chained, and accept hands the object to an OCSPVisitor.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class OCSPRequest
    extends ASN1Sequence
{
    /**
     * Tag of the [0] EXPLICIT optionalSignature field; the same value is used for sizing, encoding
     * and the decode lookahead, so all three agree.
     */
    public static final Tag OPTIONAL_SIGNATURE_TAG = new Tag(2, 0);

    private TBSRequest tbsRequest;
    private Signature optionalSignature;

    /**
     * Sums the full encoded sizes of the present fields into the content size; a null tbsRequest
     * means a required field is missing, so it throws instead of producing a size.
     */
    protected void recalculateContentSize(
        Encoder encoder)
    {
        int contentSize = 0;
        if(tbsRequest != null) {
        	
        	// Locking the child makes its recalculation and the following size read one step with
        	// respect to any other code synchronizing on the same object.
        	synchronized (tbsRequest) {
				tbsRequest._recalculateSize(encoder);
				contentSize += tbsRequest.get_Size();
			}

        } else {
            throw new RuntimeException(StringTable.decode(-14312));
        }

        if(optionalSignature != null) {
        	synchronized (optionalSignature) {
				// Sized with the same explicit flag and tag that encodeContent writes, so the
				// stored content size matches the bytes later emitted.
				optionalSignature.recalculateSize(encoder, true, OPTIONAL_SIGNATURE_TAG);
				contentSize += optionalSignature.get_Size();
			}
        }
        set_ContentSize(contentSize);

    }

    protected void encodeContent(
        Encoder encoder)
        throws EncodingException
    {
        // Fields are written in definition order; the signature is skipped entirely when null,
        // matching the zero it contributed to the size.
        if(tbsRequest != null) {
            tbsRequest._encode(encoder);
        } else {
            throw new EncodingException(StringTable.decode(-14312));
        }

        if(optionalSignature != null) {
            optionalSignature.encode(encoder, true, OPTIONAL_SIGNATURE_TAG);
        }

    }

    protected void decodeContent(
        Decoder decoder,
        int sizeToDecode)
        throws DecodingException
    {
        // Absolute position where this sequence's content ends. For example, at position 40 with
        // sizeToDecode 120, end is 160; if the TBSRequest finishes at 160, the signature is
        // absent. A negative size skips the position test, leaving the end-of-content tag as the
        // only stop.
        int end = decoder.getPosition() + sizeToDecode;

        // An existing TBSRequest, such as one passed to setTbsRequest, is reused and overwritten
        // in place.
        if(tbsRequest == null) {
            tbsRequest = new TBSRequest();
        }
        tbsRequest._decode(decoder);

        if((sizeToDecode >= 0 && decoder.getPosition() >= end) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            //optionalSignature [0] EXPLICIT Signature OPTIONAL
            optionalSignature = null;
            return;
        }

        // Any other following tag means the optional field is not there, so a signature left from
        // earlier use is cleared.
        if(decoder.peekTag().equals(OPTIONAL_SIGNATURE_TAG)) {
            //optionalSignature [0] EXPLICIT Signature OPTIONAL
            if(optionalSignature == null) {
                optionalSignature = new Signature();
            }

            optionalSignature.decode(decoder, true, OPTIONAL_SIGNATURE_TAG);

        } else {
            optionalSignature = null;
        }

    }

    public void toString(
        String indentationString,
        StringBuffer sb)
    {
        // Each field line is prefixed with the caller's indentation, and nested values get that
        // indentation extended, so deeper structures print one level further in.
        sb.append(indentationString + StringTable.decode(-14421));
        if(tbsRequest != null) {
            sb.append(indentationString + StringTable.decode(-14400));
            tbsRequest.toString(indentationString + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indentationString + StringTable.decode(-14385));
        }

        if(optionalSignature != null) {
            sb.append(indentationString + StringTable.decode(-14363));
            optionalSignature.toString(indentationString + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indentationString + StringTable.decode(-14341));
        }
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * tbsRequest TBSRequest,
     * </pre>
     */
    public OCSPRequest setTbsRequest(TBSRequest tbsRequest) {
        // Null is rejected because sizing and encoding both require this field.
        if(tbsRequest == null) {
            throw new IllegalArgumentException(StringTable.decode(-14457));
        } else {
            this.tbsRequest = tbsRequest;
        }

        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * tbsRequest TBSRequest,
     * </pre>
     */
    public TBSRequest getTbsRequest() {
        return tbsRequest;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * optionalSignature [0] EXPLICIT Signature OPTIONAL
     * </pre>
     * <p/>
     * The <code>getOptionalSignature</code> method may return a <code>null</code> reference.
     */
    public OCSPRequest setOptionalSignature(Signature optionalSignature) {
        // Null is accepted and means the optional signature is omitted from the encoding.
        this.optionalSignature = optionalSignature;

        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * optionalSignature [0] EXPLICIT Signature OPTIONAL
     * </pre>
     * <p/>
     * The <code>getOptionalSignature</code> method may return a <code>null</code> reference.
     */
    public Signature getOptionalSignature() {
        return optionalSignature;
    }

    /**
     * Tests if the optional <code>optionalSignature</code> field exists.
     * @return <code>true</code>, if next field exists, <code>false</code> otherwise
     */
    public boolean hasOptionalSignature() {
        return optionalSignature != null;
    }

    public OCSPRequest removeOptionalSignature() {
        this.optionalSignature = null;
        return this;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
