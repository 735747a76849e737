/*
 * Models the CMS AuthenticatedData sequence: version, optional originator info, recipient infos,
 * MAC algorithm, optional digest algorithm, encapsulated content, optional authenticated
 * attributes, MAC and optional unauthenticated attributes, in that order. recalculateContentSize,
 * encodeContent and decodeContent all walk the fields in that same order, and the four optional
 * fields carry their own tags so the decoder can tell from the next tag whether each is present.
 * Mandatory fields must be set before sizing or encoding and their setters reject null, while
 * optional fields can be cleared with their remove methods; setters return this for chaining.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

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

public class AuthenticatedData extends ASN1Sequence {

    /**
     * Tags that mark the four optional fields; each one is used alike when sizing, encoding and
     * decoding, so changing it in only one place would break round trips.
     */
    public static final Tag ORIGINATOR_INFO_TAG = new Tag(2, 0);

    public static final Tag DIGEST_ALGORITHM_TAG = new Tag(2, 1);

    public static final Tag AUTHENTICATED_ATTRIBUTES_TAG = new Tag(2, 2);

    public static final Tag UNAUTHENTICATED_ATTRIBUTES_TAG = new Tag(2, 3);

    /**
     * Fields follow the encoding order; version, recipientInfos, macAlgorithm, encapContentInfo
     * and mac are mandatory, the others may be null.
     */
    private CMSVersion version;

    private OriginatorInfo originatorInfo;

    private RecipientInfos recipientInfos;

    private MessageAuthenticationCodeAlgorithm macAlgorithm;

    private DigestAlgorithmIdentifier digestAlgorithm;

    private EncapsulatedContentInfo encapContentInfo;

    private AuthAttributes authenticatedAttributes;

    private MessageAuthenticationCode mac;

    private UnauthAttributes unauthenticatedAttributes;

    /**
     * Sums the encoded sizes of every present field into the content size of this sequence; a
     * missing mandatory field throws RuntimeException here rather than producing a short length.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize_ = 0;
        if (version == null)
            throw new RuntimeException(StringTable.get(19049));
        // Recalculating and then reading the child size inside one lock on the child keeps the two
        // steps together if another thread also works on that element.
        synchronized (version) {
            version._recalculateSize(encoder);
            contentSize_ += version.get_Size();
        }
        // Optional fields are sized through the tag-taking overload with their tag, matching how
        // encodeContent writes them.
        if (originatorInfo != null) {
            synchronized (originatorInfo) {
                originatorInfo.recalculateSize(encoder, false, ORIGINATOR_INFO_TAG);
                contentSize_ += originatorInfo.get_Size();
            }
        }
        if (recipientInfos == null)
            throw new RuntimeException(StringTable.get(-20497));
        synchronized (recipientInfos) {
            recipientInfos._recalculateSize(encoder);
            contentSize_ += recipientInfos.get_Size();
        }
        if (macAlgorithm == null)
            throw new RuntimeException(StringTable.get(153086));
        synchronized (macAlgorithm) {
            macAlgorithm._recalculateSize(encoder);
            contentSize_ += macAlgorithm.get_Size();
        }
        if (digestAlgorithm != null) {
            synchronized (digestAlgorithm) {
                digestAlgorithm.recalculateSize(encoder, false, DIGEST_ALGORITHM_TAG);
                contentSize_ += digestAlgorithm.get_Size();
            }
        }
        if (encapContentInfo == null)
            throw new RuntimeException(StringTable.get(84369));
        synchronized (encapContentInfo) {
            encapContentInfo._recalculateSize(encoder);
            contentSize_ += encapContentInfo.get_Size();
        }
        if (authenticatedAttributes != null) {
            synchronized (authenticatedAttributes) {
                authenticatedAttributes.recalculateSize(encoder, false, AUTHENTICATED_ATTRIBUTES_TAG);
                contentSize_ += authenticatedAttributes.get_Size();
            }
        }
        if (mac == null)
            throw new RuntimeException(StringTable.get(153123));
        synchronized (mac) {
            mac._recalculateSize(encoder);
            contentSize_ += mac.get_Size();
        }
        if (unauthenticatedAttributes != null) {
            synchronized (unauthenticatedAttributes) {
                unauthenticatedAttributes.recalculateSize(encoder, false, UNAUTHENTICATED_ATTRIBUTES_TAG);
                contentSize_ += unauthenticatedAttributes.get_Size();
            }
        }
        // Example: version 3 bytes, recipientInfos 120, macAlgorithm 15, encapContentInfo 40 and
        // mac 34, with no optional fields, give a content size of 212.
        set_ContentSize(contentSize_);
    }

    /**
     * Writes the fields in sequence order; each mandatory field is checked just before it is
     * written, so a missing one throws EncodingException after the earlier fields have already
     * gone to the encoder.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (version == null)
            throw new EncodingException(StringTable.get(19049));
        version._encode(encoder);
        if (originatorInfo != null)
            originatorInfo.encode(encoder, false, ORIGINATOR_INFO_TAG);
        if (recipientInfos == null)
            throw new EncodingException(StringTable.get(-20497));
        recipientInfos._encode(encoder);
        if (macAlgorithm == null)
            throw new EncodingException(StringTable.get(153086));
        macAlgorithm._encode(encoder);
        if (digestAlgorithm != null)
            digestAlgorithm.encode(encoder, false, DIGEST_ALGORITHM_TAG);
        if (encapContentInfo == null)
            throw new EncodingException(StringTable.get(84369));
        encapContentInfo._encode(encoder);
        if (authenticatedAttributes != null)
            authenticatedAttributes.encode(encoder, false, AUTHENTICATED_ATTRIBUTES_TAG);
        if (mac == null)
            throw new EncodingException(StringTable.get(153123));
        mac._encode(encoder);
        if (unauthenticatedAttributes != null)
            unauthenticatedAttributes.encode(encoder, false, UNAUTHENTICATED_ATTRIBUTES_TAG);
    }

    /**
     * Reads the fields back in the same order, reusing any child objects already held and creating
     * the rest; an optional field whose tag is not next is set to null so values from an earlier
     * decode into this object do not survive.
     */
    protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
        int initialPosition = decoder.getPosition();
        // contentEndLimit is where the content ends for a known length, e.g. a start at position
        // 10 with contentSize 200 ends at 210.
        int contentEndLimit = initialPosition + contentSize;
        if (version == null)
            version = new CMSVersion();
        version._decode(decoder);
        // Only the next tag is inspected, without consuming it, to decide whether the optional
        // field is present.
        if (decoder.peekTag().equals(ORIGINATOR_INFO_TAG)) {
            if (originatorInfo == null)
                originatorInfo = new OriginatorInfo();
            originatorInfo.decode(decoder, false, ORIGINATOR_INFO_TAG);
        } else {
            // Clearing matters when the same object decodes a second message that has no
            // originator info.
            originatorInfo = null;
        }
        if (recipientInfos == null)
            recipientInfos = new RecipientInfos();
        recipientInfos._decode(decoder);
        if (macAlgorithm == null)
            macAlgorithm = new MessageAuthenticationCodeAlgorithm();
        macAlgorithm._decode(decoder);
        if (decoder.peekTag().equals(DIGEST_ALGORITHM_TAG)) {
            if (digestAlgorithm == null)
                digestAlgorithm = new DigestAlgorithmIdentifier();
            digestAlgorithm.decode(decoder, false, DIGEST_ALGORITHM_TAG);
        } else {
            digestAlgorithm = null;
        }
        if (encapContentInfo == null)
            encapContentInfo = new EncapsulatedContentInfo();
        encapContentInfo._decode(decoder);
        if (decoder.peekTag().equals(AUTHENTICATED_ATTRIBUTES_TAG)) {
            if (authenticatedAttributes == null)
                authenticatedAttributes = new AuthAttributes();
            authenticatedAttributes.decode(decoder, false, AUTHENTICATED_ATTRIBUTES_TAG);
        } else {
            authenticatedAttributes = null;
        }
        if (mac == null)
            mac = new MessageAuthenticationCode();
        mac._decode(decoder);
        // The last field may be absent, so decoding stops once the known end is reached or the
        // end-of-contents tag is next; with the numbers above, a position of 210 after the MAC
        // leaves unauthenticatedAttributes null. A negative contentSize skips the position test,
        // leaving only the end-of-contents check.
        if ((contentSize >= 0 && decoder.getPosition() >= contentEndLimit) || (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))) {
            unauthenticatedAttributes = null;
            return;
        }
        // Any other tag left here is not consumed, and the attributes are treated as absent.
        if (decoder.peekTag().equals(UNAUTHENTICATED_ATTRIBUTES_TAG)) {
            if (unauthenticatedAttributes == null)
                unauthenticatedAttributes = new UnauthAttributes();
            unauthenticatedAttributes.decode(decoder, false, UNAUTHENTICATED_ATTRIBUTES_TAG);
        } else {
            unauthenticatedAttributes = null;
        }
    }

    /**
     * Appends one labelled entry per field in sequence order; a present field is printed through
     * its own toString with a deeper indent and followed by a newline, while an absent one gets a
     * single placeholder text instead.
     */
    public void toString(String indent, StringBuffer buf) {
        buf.append(indent + StringTable.get(152921));
        if (version != null) {
            buf.append(indent + StringTable.get(18397));
            version.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(18409));
        }
        if (originatorInfo != null) {
            buf.append(indent + StringTable.get(86102));
            originatorInfo.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(86121));
        }
        if (recipientInfos != null) {
            buf.append(indent + StringTable.get(-20542));
            recipientInfos.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(-20523));
        }
        if (macAlgorithm != null) {
            buf.append(indent + StringTable.get(152948));
            macAlgorithm.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(152965));
        }
        if (digestAlgorithm != null) {
            buf.append(indent + StringTable.get(22670));
            digestAlgorithm.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(22690));
        }
        if (encapContentInfo != null) {
            buf.append(indent + StringTable.get(84160));
            encapContentInfo.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(84181));
        }
        if (authenticatedAttributes != null) {
            buf.append(indent + StringTable.get(-27703));
            authenticatedAttributes.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(-27675));
        }
        if (mac != null) {
            buf.append(indent + StringTable.get(153024));
            mac.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(153032));
        }
        if (unauthenticatedAttributes != null) {
            buf.append(indent + StringTable.get(-27526));
            unauthenticatedAttributes.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(-27496));
        }
    }

    /**
     * Each setVersion overload replaces version with a new CMSVersion; this one takes the
     * integer's value, and only the object overloads check for null since a long cannot be null.
     */
    public AuthenticatedData setVersion(ASN1Integer element) {
        if (element == null)
            throw new IllegalArgumentException(StringTable.get(18340));
        version = new CMSVersion(element.getValue());
        return this;
    }

    public AuthenticatedData setVersion(BigInteger value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.get(18340));
        version = new CMSVersion(value);
        return this;
    }

    public AuthenticatedData setVersion(long value) {
        version = new CMSVersion(value);
        return this;
    }

    public CMSVersion getVersion() {
        return version;
    }

    /**
     * Optional field: null is accepted and has the same effect as removeOriginatorInfo.
     */
    public AuthenticatedData setOriginatorInfo(OriginatorInfo element) {
        originatorInfo = element;
        return this;
    }

    public OriginatorInfo getOriginatorInfo() {
        return originatorInfo;
    }

    public boolean hasOriginatorInfo() {
        return (originatorInfo != null);
    }

    public AuthenticatedData removeOriginatorInfo() {
        originatorInfo = null;
        return this;
    }

    /**
     * Mandatory field: rejecting null here means the checks in recalculateContentSize and
     * encodeContent fail only when the field was never set.
     */
    public AuthenticatedData setRecipientInfos(RecipientInfos element) {
        if (element == null)
            throw new IllegalArgumentException(StringTable.get(-20605));
        recipientInfos = element;
        return this;
    }

    public RecipientInfos getRecipientInfos() {
        return recipientInfos;
    }

    public AuthenticatedData setMacAlgorithm(MessageAuthenticationCodeAlgorithm element) {
        if (element == null)
            throw new IllegalArgumentException(StringTable.get(152883));
        macAlgorithm = element;
        return this;
    }

    public MessageAuthenticationCodeAlgorithm getMacAlgorithm() {
        return macAlgorithm;
    }

    /**
     * Optional; passing null leaves the digest algorithm out of the encoding, like
     * removeDigestAlgorithm.
     */
    public AuthenticatedData setDigestAlgorithm(DigestAlgorithmIdentifier element) {
        digestAlgorithm = element;
        return this;
    }

    public DigestAlgorithmIdentifier getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public boolean hasDigestAlgorithm() {
        return (digestAlgorithm != null);
    }

    public AuthenticatedData removeDigestAlgorithm() {
        digestAlgorithm = null;
        return this;
    }

    public AuthenticatedData setEncapContentInfo(EncapsulatedContentInfo element) {
        if (element == null)
            throw new IllegalArgumentException(StringTable.get(84007));
        encapContentInfo = element;
        return this;
    }

    public EncapsulatedContentInfo getEncapContentInfo() {
        return encapContentInfo;
    }

    /**
     * Optional; a null value leaves the authenticated attributes out of the encoding.
     */
    public AuthenticatedData setAuthenticatedAttributes(AuthAttributes element) {
        authenticatedAttributes = element;
        return this;
    }

    public AuthAttributes getAuthenticatedAttributes() {
        return authenticatedAttributes;
    }

    public boolean hasAuthenticatedAttributes() {
        return (authenticatedAttributes != null);
    }

    public AuthenticatedData removeAuthenticatedAttributes() {
        authenticatedAttributes = null;
        return this;
    }

    public AuthenticatedData setMac(MessageAuthenticationCode element) {
        if (element == null)
            throw new IllegalArgumentException(StringTable.get(152854));
        mac = element;
        return this;
    }

    /**
     * Each setMac overload builds a new MessageAuthenticationCode from the given form and rejects
     * null with the same message as setMac(MessageAuthenticationCode).
     */
    public AuthenticatedData setMac(byte[] bytes) {
        if (bytes == null)
            throw new IllegalArgumentException(StringTable.get(152854));
        mac = new MessageAuthenticationCode(bytes);
        return this;
    }

    public AuthenticatedData setMac(ASN1Object asn1) throws EncodingException {
        if (asn1 == null)
            throw new IllegalArgumentException(StringTable.get(152854));
        mac = new MessageAuthenticationCode(asn1);
        return this;
    }

    public AuthenticatedData setMac(ByteSource byteSource) {
        if (byteSource == null)
            throw new IllegalArgumentException(StringTable.get(152854));
        mac = new MessageAuthenticationCode(byteSource);
        return this;
    }

    public MessageAuthenticationCode getMac() {
        return mac;
    }

    /**
     * Optional; null omits the unauthenticated attributes, and decodeContent also leaves them null
     * when the content ends after the MAC.
     */
    public AuthenticatedData setUnauthenticatedAttributes(UnauthAttributes element) {
        unauthenticatedAttributes = element;
        return this;
    }

    public UnauthAttributes getUnauthenticatedAttributes() {
        return unauthenticatedAttributes;
    }

    public boolean hasUnauthenticatedAttributes() {
        return (unauthenticatedAttributes != null);
    }

    public AuthenticatedData removeUnauthenticatedAttributes() {
        unauthenticatedAttributes = null;
        return this;
    }

    /**
     * Double dispatch: the visitor's overload for AuthenticatedData handles this object.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
