/*
 * Models a CMS authenticated-data structure as an ASN.1 sequence of nine fields, five required and
 * four optional, and converts it to and from encoded form. recalculateContentSize sums the sizes
 * of the present fields, encodeContent writes them, and decodeContent reads them back, all walking
 * the fields in one fixed order; toString prints them in that same order. On decode, optional
 * fields are told apart by peeking at the next tag and comparing it with the four tag constants.
 * The fluent setters and removers return this, so a caller can chain them to fill the required
 * fields before encoding.
 */
package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * An instance made with the no-argument constructor holds no fields, so size calculation or
 * encoding fails until version, recipientInfos, macAlgorithm, encapContentInfo and mac are all
 * set.
 */
public class AuthenticatedData extends ASN1Sequence {
    /**
     * Required; each setVersion overload stores a new CMSVersion built from the passed number
     * rather than a caller's object.
     */
    private CMSVersion version;

    /**
     * Optional; written with ORIGINATOR_INFO_TAG and null when absent.
     */
    private OriginatorInfo originatorInfo;

    private RecipientInfos recipientInfos;

    private MessageAuthenticationCodeAlgorithm macAlgorithm;

    private DigestAlgorithmIdentifier digestAlgorithm;

    private EncapsulatedContentInfo encapContentInfo;

    /**
     * Optional, like the other fields paired with a tag constant; null means the field is left out
     * of the encoding.
     */
    private AuthAttributes authenticatedAttributes;

    /**
     * Required; every setMac overload rejects null, so this stays null only until a setter or
     * decodeContent fills it.
     */
    private MessageAuthenticationCode mac;

    private UnauthAttributes unauthenticatedAttributes;

    /**
     * Each of these four tags marks one optional field. It is passed with false to
     * recalculateSize, encode and decode for that field, and decodeContent compares it with the
     * peeked tag to decide whether the field is present. Changing one value changes both what is
     * written and what is recognised when reading.
     */
    public static final Tag ORIGINATOR_INFO_TAG = new Tag(2, 0);

    public static final Tag DIGEST_ALGORITHM_TAG = new Tag(2, 1);

    public static final Tag AUTHENTICATED_ATTRIBUTES_TAG = new Tag(
            2, 2);

    public static final Tag UNAUTHENTICATED_ATTRIBUTES_TAG = new Tag(
            2, 3);

    /**
     * Computes the encoded length of the content by asking each present field to recalculate its
     * own size and adding the results, then stores the total with set_ContentSize. A null required
     * field raises a RuntimeException, using the same message code that encodeContent uses for
     * that field. The fields must be visited in the same order and with the same tags as
     * encodeContent, or the stored length would disagree with the bytes written.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;
        {
            if (version == null)
                throw new RuntimeException(StringDecoder.decode(32473));
            version._recalculateSize(encoder);
            contentSize += version.get_Size();
        }
        {
            if (originatorInfo != null) {
                // Optional fields are sized with their tag so that the tag bytes count toward the
                // total; when null they add nothing, so with only the five required fields set the
                // total is the sum of those five sizes.
                originatorInfo.recalculateSize(encoder, false,
                        ORIGINATOR_INFO_TAG);
                contentSize += originatorInfo.get_Size();
            }
        }
        {
            if (recipientInfos == null)
                throw new RuntimeException(StringDecoder.decode(89932));
            recipientInfos._recalculateSize(encoder);
            contentSize += recipientInfos.get_Size();
        }
        {
            if (macAlgorithm == null)
                throw new RuntimeException(StringDecoder.decode(185118));
            macAlgorithm._recalculateSize(encoder);
            contentSize += macAlgorithm.get_Size();
        }
        {
            if (digestAlgorithm != null) {
                digestAlgorithm.recalculateSize(encoder, false,
                        DIGEST_ALGORITHM_TAG);
                contentSize += digestAlgorithm.get_Size();
            }
        }
        {
            if (encapContentInfo == null)
                throw new RuntimeException(StringDecoder.decode(184619));
            encapContentInfo._recalculateSize(encoder);
            contentSize += encapContentInfo.get_Size();
        }
        {
            if (authenticatedAttributes != null) {
                authenticatedAttributes
                        .recalculateSize(encoder, false,
                                AUTHENTICATED_ATTRIBUTES_TAG);
                contentSize += authenticatedAttributes.get_Size();
            }
        }
        {
            if (mac == null)
                throw new RuntimeException(StringDecoder.decode(92116));
            mac._recalculateSize(encoder);
            contentSize += mac.get_Size();
        }
        {
            if (unauthenticatedAttributes != null) {
                unauthenticatedAttributes.recalculateSize(encoder, false,
                        UNAUTHENTICATED_ATTRIBUTES_TAG);
                contentSize += unauthenticatedAttributes.get_Size();
            }
        }
        set_ContentSize(contentSize);
    }

    /**
     * Writes the fields in sequence order, skipping null optional fields and throwing
     * EncodingException for a null required field. Fields that come before the failing one have
     * already been passed to the encoder when the exception is thrown.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        {
            if (version == null)
                throw new EncodingException(StringDecoder.decode(32473));
            version._encode(encoder);
        }
        {
            if (originatorInfo != null)
                originatorInfo.encode(encoder, false, ORIGINATOR_INFO_TAG);
        }
        {
            if (recipientInfos == null)
                throw new EncodingException(StringDecoder.decode(89932));
            recipientInfos._encode(encoder);
        }
        {
            if (macAlgorithm == null)
                throw new EncodingException(StringDecoder.decode(185118));
            macAlgorithm._encode(encoder);
        }
        {
            if (digestAlgorithm != null)
                digestAlgorithm.encode(encoder, false, DIGEST_ALGORITHM_TAG);
        }
        {
            if (encapContentInfo == null)
                throw new EncodingException(StringDecoder.decode(184619));
            encapContentInfo._encode(encoder);
        }
        {
            if (authenticatedAttributes != null)
                authenticatedAttributes.encode(encoder, false,
                        AUTHENTICATED_ATTRIBUTES_TAG);
        }
        {
            if (mac == null)
                throw new EncodingException(StringDecoder.decode(92116));
            mac._encode(encoder);
        }
        {
            if (unauthenticatedAttributes != null)
                unauthenticatedAttributes.encode(encoder, false,
                        UNAUTHENTICATED_ATTRIBUTES_TAG);
        }
    }

    /**
     * Reads the fields in sequence order from the decoder. A required field reuses its existing
     * instance and decodes into it, or gets a new one when null. An optional field is decoded only
     * if the next tag equals its constant, and is set to null otherwise, so a value left by an
     * earlier decode or setter does not survive into a message that lacks it.
     */
    protected void decodeContent(Decoder decoder, int maxLength)
            throws DecodingException {
        // End position of this content when the length is known; for example, position 10 and
        // maxLength 50 give a limit of 60.
        int limit = decoder.getPosition() + maxLength;
        {
            if (version == null)
                version = new CMSVersion();
            version._decode(decoder);
        }
        {
            // peekTag only inspects the next tag; the decode call that follows is what consumes
            // it.
            if (decoder.peekTag().equals(ORIGINATOR_INFO_TAG)) {
                if (originatorInfo == null)
                    originatorInfo = new OriginatorInfo();
                originatorInfo.decode(decoder, false, ORIGINATOR_INFO_TAG);
            } else
                originatorInfo = null;
        }
        {
            if (recipientInfos == null)
                recipientInfos = new RecipientInfos();
            recipientInfos._decode(decoder);
        }
        {
            if (macAlgorithm == null)
                macAlgorithm = new MessageAuthenticationCodeAlgorithm();
            macAlgorithm._decode(decoder);
        }
        {
            if (decoder.peekTag().equals(DIGEST_ALGORITHM_TAG)) {
                if (digestAlgorithm == null)
                    digestAlgorithm = new DigestAlgorithmIdentifier();
                digestAlgorithm.decode(decoder, false, DIGEST_ALGORITHM_TAG);
            } else
                digestAlgorithm = null;
        }
        {
            if (encapContentInfo == null)
                encapContentInfo = new EncapsulatedContentInfo();
            encapContentInfo._decode(decoder);
        }
        {
            if (decoder.peekTag().equals(AUTHENTICATED_ATTRIBUTES_TAG)) {
                if (authenticatedAttributes == null)
                    authenticatedAttributes = new AuthAttributes();
                authenticatedAttributes.decode(decoder, false,
                        AUTHENTICATED_ATTRIBUTES_TAG);
            } else
                authenticatedAttributes = null;
        }
        {
            if (mac == null)
                mac = new MessageAuthenticationCode();
            mac._decode(decoder);
        }
        // Only the last field is guarded by an end check. With a non-negative maxLength, reaching
        // limit ends the content; with a negative maxLength, only an end-of-content tag does. In
        // the example above, if mac ends at position 60, unauthenticatedAttributes is cleared and
        // decoding returns without peeking further.
        if ((maxLength >= 0 && decoder.getPosition() >= limit)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            unauthenticatedAttributes = null;
            return;
        }
        {
            // If some other tag follows here, the field is cleared and that tag is left unread for
            // the caller.
            if (decoder.peekTag().equals(UNAUTHENTICATED_ATTRIBUTES_TAG)) {
                if (unauthenticatedAttributes == null)
                    unauthenticatedAttributes = new UnauthAttributes();
                unauthenticatedAttributes.decode(decoder, false,
                        UNAUTHENTICATED_ATTRIBUTES_TAG);
            } else
                unauthenticatedAttributes = null;
        }
    }

    /**
     * Appends a header, then handles each field in one of two ways. A set field gets a label, the
     * field's own text indented one level deeper, and a newline; a null field gets a single
     * placeholder line. Required and optional fields are printed alike, so the output also covers
     * a partly filled object.
     */
    public void toString(String indent, StringBuffer buffer) {
        buffer.append(indent + StringDecoder.decode(185050));
        {
            if (version != null) {
                buffer.append(indent + StringDecoder.decode(30839));
                version.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(30851));
        }
        {
            if (originatorInfo != null) {
                buffer.append(indent + StringDecoder.decode(87492));
                originatorInfo.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(87511));
        }
        {
            if (recipientInfos != null) {
                buffer.append(indent + StringDecoder.decode(87537));
                recipientInfos.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(87556));
        }
        {
            if (macAlgorithm != null) {
                buffer.append(indent + StringDecoder.decode(185077));
                macAlgorithm.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(185094));
        }
        {
            if (digestAlgorithm != null) {
                buffer.append(indent + StringDecoder.decode(-23141));
                digestAlgorithm.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(-23121));
        }
        {
            if (encapContentInfo != null) {
                buffer.append(indent + StringDecoder.decode(184320));
                encapContentInfo.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(184341));
        }
        {
            if (authenticatedAttributes != null) {
                buffer.append(indent + StringDecoder.decode(-19661));
                authenticatedAttributes.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(-19633));
        }
        {
            if (mac != null) {
                buffer.append(indent + StringDecoder.decode(91997));
                mac.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(92005));
        }
        {
            if (unauthenticatedAttributes != null) {
                buffer.append(indent + StringDecoder.decode(-19484));
                unauthenticatedAttributes.toString(indent + StringDecoder.decode(16049), buffer);
                buffer.append('\n');
            } else
                buffer.append(indent + StringDecoder.decode(-19454));
        }
    }

    /**
     * Sequence CMSVersion not defined.
     * 
     */
    public AuthenticatedData() {
        super();
    }

    /** Sequence CMSVersion, defined with the passed value. */
    public AuthenticatedData setVersion(ASN1Integer value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(31971));
        }
        version = new CMSVersion(value.getValue());
        return this;
    }

    /** Sequence CMSVersion, defined with the passed value. */
    public AuthenticatedData setVersion(BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(31971));
        }
        version = new CMSVersion(value);
        return this;
    }

    /** Sequence CMSVersion, defined with the passed value. */
    public AuthenticatedData setVersion(long value) {
        version = new CMSVersion(value);
        return this;
    }

    /** Sequence CMSVersion. */
    public CMSVersion getVersion() {
        return version;
    }

    /** Sequence OriginatorInfo. */
    public AuthenticatedData setOriginatorInfo(OriginatorInfo value) {
        originatorInfo = value;
        return this;
    }

    /** Sequence OriginatorInfo. */
    public OriginatorInfo getOriginatorInfo() {
        return originatorInfo;
    }

    /**
     * True only when the field is non-null; right after decodeContent this shows whether the
     * tagged field was in the input.
     */
    public boolean hasOriginatorInfo() {
        if (originatorInfo != null)
            return true;
        return false;
    }

    public AuthenticatedData removeOriginatorInfo() {
        originatorInfo = null;
        return this;
    }

    /** Sequence RecipientInfos. */
    public AuthenticatedData setRecipientInfos(RecipientInfos value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(87429));
        }
        recipientInfos = value;
        return this;
    }

    /** Sequence RecipientInfos. */
    public RecipientInfos getRecipientInfos() {
        return recipientInfos;
    }

    /** Sequence MessageAuthenticationCodeAlgorithm. */
    public AuthenticatedData setMacAlgorithm(
            MessageAuthenticationCodeAlgorithm value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(185012));
        }
        macAlgorithm = value;
        return this;
    }

    /** Sequence MessageAuthenticationCodeAlgorithm. */
    public MessageAuthenticationCodeAlgorithm getMacAlgorithm() {
        return macAlgorithm;
    }

    /** Sequence DigestAlgorithmIdentifier. */
    public AuthenticatedData setDigestAlgorithm(
            DigestAlgorithmIdentifier value) {
        digestAlgorithm = value;
        return this;
    }

    /** Sequence DigestAlgorithmIdentifier. */
    public DigestAlgorithmIdentifier getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public boolean hasDigestAlgorithm() {
        if (digestAlgorithm != null)
            return true;
        return false;
    }

    public AuthenticatedData removeDigestAlgorithm() {
        digestAlgorithm = null;
        return this;
    }

    /** Sequence EncapsulatedContentInfo. */
    public AuthenticatedData setEncapContentInfo(EncapsulatedContentInfo value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(184278));
        }
        encapContentInfo = value;
        return this;
    }

    /** Sequence EncapsulatedContentInfo. */
    public EncapsulatedContentInfo getEncapContentInfo() {
        return encapContentInfo;
    }

    /** Sequence AuthAttributes. */
    public AuthenticatedData setAuthenticatedAttributes(
            AuthAttributes authenticatedAttributes) {
        this.authenticatedAttributes = authenticatedAttributes;
        return this;
    }

    /** Sequence AuthAttributes. */
    public AuthAttributes getAuthenticatedAttributes() {
        return authenticatedAttributes;
    }

    public boolean hasAuthenticatedAttributes() {
        if (authenticatedAttributes != null)
            return true;
        return false;
    }

    public AuthenticatedData removeAuthenticatedAttributes() {
        authenticatedAttributes = null;
        return this;
    }

    /** Sequence MessageAuthenticationCode. */
    public AuthenticatedData setMac(MessageAuthenticationCode value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(91777));
        }
        mac = value;
        return this;
    }

    /** Sequence MessageAuthenticationCode. */
    public AuthenticatedData setMac(byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(91777));
        }
        mac = new MessageAuthenticationCode(value);
        return this;
    }

    /** Sequence MessageAuthenticationCode. */
    public AuthenticatedData setMac(ASN1Object value) throws EncodingException {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(91777));
        }
        mac = new MessageAuthenticationCode(value);
        return this;
    }

    /** Sequence MessageAuthenticationCode. */
    public AuthenticatedData setMac(ByteSource value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(91777));
        }
        mac = new MessageAuthenticationCode(value);
        return this;
    }

    /** Sequence MessageAuthenticationCode. */
    public MessageAuthenticationCode getMac() {
        return mac;
    }

    /** Sequence UnauthAttributes. */
    public AuthenticatedData setUnauthenticatedAttributes(
            UnauthAttributes unauthenticatedAttributes) {
        this.unauthenticatedAttributes = unauthenticatedAttributes;
        return this;
    }

    /** Sequence UnauthAttributes. */
    public UnauthAttributes getUnauthenticatedAttributes() {
        return unauthenticatedAttributes;
    }

    public boolean hasUnauthenticatedAttributes() {
        if (unauthenticatedAttributes != null)
            return true;
        return false;
    }

    public AuthenticatedData removeUnauthenticatedAttributes() {
        unauthenticatedAttributes = null;
        return this;
    }

    /**
     * Dispatches to the visitor's overload for AuthenticatedData, so visitor code receives this
     * object with its concrete type.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor)
            throws VisitorException {
        visitor.visit(this);
    }
}
