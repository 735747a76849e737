package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.Version;

import java.math.BigInteger;

/**
 * <p>Java class for ResponseData complex type, as defined in ASN.1
 * <pre>
 *   ResponseData ::= SEQUENCE {
 *        version [0] EXPLICIT Version DEFAULT v1,
 *        responderID ResponderID,
 *        producedAt GeneralizedTime,
 *        responses Responses,
 *        responseExtensions [1] EXPLICIT Extensions OPTIONAL
 *   }
 * </pre>
 */
public class ResponseData extends ASN1Sequence
{
    /**
     * Version is DEFAULT v1: a value equal to this default is normally left out of the encoding.
     */
    public static final Version VERSION_DEFAULT = Version.V1;
    public static final Tag VERSION_TAG = new Tag(2, 0);
    public static final Tag RESPONSE_EXTENSIONS_TAG = new Tag(2, 1);

    private Version explicitVersion;
    /**
     * Starts as a copy of the default, so a fresh instance already has a version and encoding does
     * not fail on it.
     */
    private Version version = (Version) VERSION_DEFAULT.clone();
    private ResponderID responderId;
    private ASN1GeneralizedTime producedAt;
    private Responses responses;
    private Extensions responseExtensions;

    public ResponseData() {
    }

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int value_size_L = 0;
        if (version == null)
            throw new RuntimeException(StringTable.lookup(19049));
        // The version is encoded when it differs from v1, or when explicitVersion equals v1;
        // otherwise the default is omitted. This test must match the one in encodeContent, or the
        // computed size will not match the bytes written.
        if (!version.equals(VERSION_DEFAULT) ||
               ((explicitVersion != null) && explicitVersion.equals(VERSION_DEFAULT)))
            synchronized (version) {
                version.recalculateSize(encoder, true, VERSION_TAG);
                value_size_L += version.get_Size();
            }
        if (responderId == null)
            throw new RuntimeException(StringTable.lookup(-17278));
        synchronized (responderId) {
            responderId._recalculateSize(encoder);
            value_size_L += responderId.get_Size();
        }
        if (producedAt == null)
            throw new RuntimeException(StringTable.lookup(-17242));
        synchronized (producedAt) {
            producedAt._recalculateSize(encoder);
            value_size_L += producedAt.get_Size();
        }
        if (responses == null)
            throw new RuntimeException(StringTable.lookup(-17207));
        synchronized (responses) {
            responses._recalculateSize(encoder);
            value_size_L += responses.get_Size();
        }
        // Optional extensions add to the size only when present, under the explicit context tag.
        if (responseExtensions != null)
            synchronized (responseExtensions) {
                responseExtensions.recalculateSize(encoder, true, RESPONSE_EXTENSIONS_TAG);
                value_size_L += responseExtensions.get_Size();
            }
        set_ContentSize(value_size_L);
    }

    @Override
    protected void encodeContent(Encoder output) throws EncodingException {
        if (version == null)
            throw new EncodingException(StringTable.lookup(19049));
        // Same rule as in recalculateContentSize; keep the two in step.
        if (!version.equals(VERSION_DEFAULT) ||
               ((explicitVersion != null) && explicitVersion.equals(VERSION_DEFAULT)))
            version.encode(output, true, VERSION_TAG);
        if (responderId == null)
            throw new EncodingException(StringTable.lookup(-17278));
        responderId._encode(output);
        if (producedAt == null)
            throw new EncodingException(StringTable.lookup(-17242));
        producedAt._encode(output);
        if (responses == null)
            throw new EncodingException(StringTable.lookup(-17207));
        responses._encode(output);
        if (responseExtensions != null)
            responseExtensions.encode(output, true, RESPONSE_EXTENSIONS_TAG);
    }

    /**
     * The version is detected by peeking at its context tag. When the tag is absent, the field is
     * set to a copy of VERSION_DEFAULT.
     */
    @Override
    protected void decodeContent(Decoder decInput, int length) throws DecodingException {
        // End offset of this sequence's content; it is only meaningful when length is
        // non-negative, since a negative length is read as indefinite.
        int decoderIndex = decInput.getPosition() + length;
        Tag tmp = decInput.peekTag();
        if (tmp.equals(VERSION_TAG)) {
            if (version == null)
                version = new Version();
            version.decode(decInput, true, VERSION_TAG);
        } else
            version = (Version) VERSION_DEFAULT.clone();
        if (responderId == null)
            responderId = new ResponderID();
        responderId._decode(decInput);
        if (producedAt == null)
            producedAt = new ASN1GeneralizedTime();
        producedAt._decode(decInput);
        if (responses == null)
            responses = new Responses();
        responses._decode(decInput);
        // The optional extensions are absent when a definite-length content is used up, or when an
        // end-of-contents marker follows. Otherwise they are read only if the next tag matches,
        // and any other tag leaves them null without consuming it.
        if ((length >= 0 && decInput.getPosition() >= decoderIndex) ||
                (decInput.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)))
            responseExtensions = null;
        else {
            tmp = decInput.peekTag();
            if (tmp.equals(RESPONSE_EXTENSIONS_TAG)) {
                if (responseExtensions == null)
                    responseExtensions = new Extensions();
                responseExtensions.decode(decInput, true, RESPONSE_EXTENSIONS_TAG);
            } else
                responseExtensions = null;
        }
    }

    @Override
    public void toString(String pfx, StringBuffer out) {
        out.append(pfx + StringTable.lookup(-17527));
        if (version != null) {
            out.append(pfx + StringTable.lookup(18397));
            version.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(18409));
        if (responderId != null) {
            out.append(pfx + StringTable.lookup(-17505));
            responderId.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(-17489));
        if (producedAt != null) {
            out.append(pfx + StringTable.lookup(-17466));
            producedAt.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(-17451));
        if (responses != null) {
            out.append(pfx + StringTable.lookup(-17429));
            responses.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(-17415));
        if (responseExtensions != null) {
            out.append(pfx + StringTable.lookup(-17394));
            responseExtensions.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(-17371));
    }

    /**
     * Sets the version component.
     * @return this object for further operations.
     */
    public ResponseData setVersion(ASN1Integer value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(18340));
        version = new Version(value.getValue());
        return this;
    }

    /**
     * Sets the version component.
     * @return this object for further operations.
     */
    public ResponseData setVersion(BigInteger value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(18340));
        version = new Version(value);
        return this;
    }

    /**
     * Sets the version component.
     * @return this object for further operations.
     */
    public ResponseData setVersion(long value) {
        // No null check is needed here, since a primitive long always supplies a value.
        version = new Version(value);
        return this;
    }

    /**
     * Returns the Version component.
     * @return the Version component.
     */
    public Version getVersion() {
        return version;
    }

    /**
     * Sets the responderID component.
     * @return this object for further operations.
     */
    public ResponseData setResponderID(ResponderID value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-17564));
        responderId = value;
        return this;
    }

    /**
     * Returns the responderID component.
     * @return the responderID component.
     */
    public ResponderID getResponderID() {
        return responderId;
    }

    /**
     * Sets the producedAt component.
     * @return this object for further operations.
     */
    public ResponseData setProducedAt(ASN1GeneralizedTime value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-17600));
        producedAt = value;
        return this;
    }

    /**
     * Returns the producedAt component.
     * @return the producedAt component.
     */
    public ASN1GeneralizedTime getProducedAt() {
        return producedAt;
    }

    /**
     * Sets the responses component.
     * @return this object for further operations.
     */
    public ResponseData setResponses(Responses value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-17635));
        responses = value;
        return this;
    }

    /**
     * Returns the responses component.
     * @return the responses component.
     */
    public Responses getResponses() {
        return responses;
    }

    /**
     * Sets the responseExtensions component.
     * @return this object for further operations.
     */
    public ResponseData setResponseExtensions(Extensions value) {
        // Null is accepted and simply means no extensions, the same as calling
        // removeResponseExtensions.
        responseExtensions = value;
        return this;
    }

    /**
     * Returns the responseExtensions component.  The returned object may be null.
     * @return the responseExtensions component.
     */
    public Extensions getResponseExtensions() {
        return responseExtensions;
    }

    /**
     * Checks whether the responseExtensions component is set.
     * @return true if the responseExtensions component has been set.
     */
    public boolean hasResponseExtensions() {
        return (responseExtensions != null);
    }

    /**
     * Removes the responseExtensions component.
     * @return this object for further operations.
     */
    public ResponseData removeResponseExtensions() {
        responseExtensions = null;
        return this;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
