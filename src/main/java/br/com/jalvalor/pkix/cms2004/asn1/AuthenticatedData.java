/*
 * Holds a nine-field ASN1Sequence in which five fields are required (version, recipientInfos,
 * macAlgorithm, encapContentInfo, mac) and four are optional, each optional one marked by its own
 * tag. recalculateContentSize, encodeContent and decodeContent walk the fields in the same fixed
 * order, so the blocks in all three must stay aligned when a field is added or moved. Required
 * fields are guarded at three points: their setters reject null, sizing and encoding throw when
 * one is missing, and decoding creates any that are null. Optional fields are set, tested and
 * cleared through set/has/remove methods, and setting one to null acts like removing it.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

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
     * Tags for the four optional fields; decodeContent recognises each by comparing the peeked
     * next tag with these, so each must differ from the tag of the field that can follow it at the
     * same point.
     */
    public static final Tag ORIGINATOR_INFO_TAG = new Tag(2, 0);
    public static final Tag DIGEST_ALGORITHM_TAG = new Tag(2, 1);
    public static final Tag AUTH_ATTRS_TAG = new Tag(2, 2);
    public static final Tag UNAUTH_ATTRS_TAG = new Tag(2, 3);

    private CMSVersion version;
    private OriginatorInfo originatorInfo;
    private RecipientInfos recipientInfos;
    private MessageAuthenticationCodeAlgorithm macAlgorithm;
    private DigestAlgorithmIdentifier digestAlgorithm;
    private EncapsulatedContentInfo encapContentInfo;
    private AuthAttributes authAttrs;
    private MessageAuthenticationCode mac;
    private UnauthAttributes unauthAttrs;

    public AuthenticatedData() {
    }

    /**
     * Adds up the sizes of every present field and stores the total with set_ContentSize; each
     * child recalculates its own size before it is read, and optional children are sized with
     * their field tag, matching how encodeContent writes them. A missing required field throws a
     * RuntimeException instead of yielding a short length.
     */
    protected void recalculateContentSize(Encoder enc) {
        int _mainSize = 0;

        if (version == null)
            throw new RuntimeException(StringTable.get(19049));

        // Holding the child's lock keeps its recalculation and the following get_Size read
        // together against other code that locks the same object.
        synchronized(version) {
            version._recalculateSize(enc);
            _mainSize += version.get_Size();
        }

        // A null optional field adds nothing; encodeContent makes the same null test, so the
        // stored size covers exactly what is written.
        if (originatorInfo != null) {
            synchronized(originatorInfo) {
                originatorInfo.recalculateSize(enc, false, ORIGINATOR_INFO_TAG);
                _mainSize += originatorInfo.get_Size();
            }
        }

        if (recipientInfos == null)
            throw new RuntimeException(StringTable.get(-20497));

        synchronized(recipientInfos) {
            recipientInfos._recalculateSize(enc);
            _mainSize += recipientInfos.get_Size();
        }

        if (macAlgorithm == null)
            throw new RuntimeException(StringTable.get(153086));

        synchronized(macAlgorithm) {
            macAlgorithm._recalculateSize(enc);
            _mainSize += macAlgorithm.get_Size();
        }

        if (digestAlgorithm != null) {
            synchronized(digestAlgorithm) {
                digestAlgorithm.recalculateSize(enc, false, DIGEST_ALGORITHM_TAG);
                _mainSize += digestAlgorithm.get_Size();
            }
        }

        if (encapContentInfo == null)
            throw new RuntimeException(StringTable.get(84369));

        synchronized(encapContentInfo) {
            encapContentInfo._recalculateSize(enc);
            _mainSize += encapContentInfo.get_Size();
        }

        if (authAttrs != null) {
            synchronized(authAttrs) {
                authAttrs.recalculateSize(enc, false, AUTH_ATTRS_TAG);
                _mainSize += authAttrs.get_Size();
            }
        }

        if (mac == null)
            throw new RuntimeException(StringTable.get(153123));

        synchronized(mac) {
            mac._recalculateSize(enc);
            _mainSize += mac.get_Size();
        }

        if (unauthAttrs != null) {
            synchronized(unauthAttrs) {
                unauthAttrs.recalculateSize(enc, false, UNAUTH_ATTRS_TAG);
                _mainSize += unauthAttrs.get_Size();
            }
        }

        set_ContentSize(_mainSize);
    }

    /**
     * Writes present fields in the order recalculateContentSize sized them, skipping null optional
     * fields; a missing required field throws EncodingException, which can happen after earlier
     * fields have already been written to enc.
     */
    protected void encodeContent(Encoder enc) throws EncodingException {
        if (version == null)
            throw new EncodingException(StringTable.get(19049));
        version._encode(enc);
        if (originatorInfo != null) {
            originatorInfo.encode(enc, false, ORIGINATOR_INFO_TAG);
        }

        if (recipientInfos == null)
            throw new EncodingException(StringTable.get(-20497));
        recipientInfos._encode(enc);
        if (macAlgorithm == null)
            throw new EncodingException(StringTable.get(153086));
        macAlgorithm._encode(enc);
        if (digestAlgorithm != null) {
            digestAlgorithm.encode(enc, false, DIGEST_ALGORITHM_TAG);
        }

        if (encapContentInfo == null)
            throw new EncodingException(StringTable.get(84369));
        encapContentInfo._encode(enc);
        if (authAttrs != null) {
            authAttrs.encode(enc, false, AUTH_ATTRS_TAG);
        }

        if (mac == null)
            throw new EncodingException(StringTable.get(153123));
        mac._encode(enc);
        if (unauthAttrs != null) {
            unauthAttrs.encode(enc, false, UNAUTH_ATTRS_TAG);
        }
    }

    /**
     * Reads fields in encoding order, reusing any child object already held and creating only
     * those that are null. An optional field is decoded when the peeked tag equals its tag;
     * otherwise it is set to null so a value from an earlier decode into this object is not left
     * behind.
     */
    protected void decodeContent(Decoder dec, int len) throws DecodingException {
        // Absolute position just past this content, for example a start position of 10 and len 100
        // give 110.
        int _endContentPosition = dec.getPosition() + len;

        if (version == null)
            version = new CMSVersion();
        version._decode(dec);
        // recipientInfos must come next, so any tag other than ORIGINATOR_INFO_TAG means
        // originatorInfo is absent.
        if (dec.peekTag().equals(ORIGINATOR_INFO_TAG)) {
            if (originatorInfo == null)
                originatorInfo = new OriginatorInfo();
            originatorInfo.decode(dec, false, ORIGINATOR_INFO_TAG);
        } else {
            originatorInfo = null;
        }

        if (recipientInfos == null)
            recipientInfos = new RecipientInfos();
        recipientInfos._decode(dec);
        if (macAlgorithm == null)
            macAlgorithm = new MessageAuthenticationCodeAlgorithm();
        macAlgorithm._decode(dec);
        // digestAlgorithm sits between macAlgorithm and encapContentInfo and is detected the same
        // way.
        if (dec.peekTag().equals(DIGEST_ALGORITHM_TAG)) {
            if (digestAlgorithm == null)
                digestAlgorithm = new DigestAlgorithmIdentifier();
            digestAlgorithm.decode(dec, false, DIGEST_ALGORITHM_TAG);
        } else {
            digestAlgorithm = null;
        }

        if (encapContentInfo == null)
            encapContentInfo = new EncapsulatedContentInfo();
        encapContentInfo._decode(dec);
        // authAttrs is detected the same way; mac must follow it.
        if (dec.peekTag().equals(AUTH_ATTRS_TAG)) {
            if (authAttrs == null)
                authAttrs = new AuthAttributes();
            authAttrs.decode(dec, false, AUTH_ATTRS_TAG);
        } else {
            authAttrs = null;
        }

        if (mac == null)
            mac = new MessageAuthenticationCode();
        mac._decode(dec);
        // unauthAttrs is the last field, so first check whether the content is already used up:
        // with a non-negative len, reaching the end position (110 in the example above) means
        // nothing more belongs here, and a next tag equal to the end-of-content tag ends it as
        // well; when len is negative only the end-of-content test applies. Otherwise the peek
        // below would look at whatever follows this structure.
        if ( (len >= 0) && (dec.getPosition() >= _endContentPosition) || (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))) {
            unauthAttrs = null;
            return;
        }

        if (dec.peekTag().equals(UNAUTH_ATTRS_TAG)) {
            if (unauthAttrs == null)
                unauthAttrs = new UnauthAttributes();
            unauthAttrs.decode(dec, false, UNAUTH_ATTRS_TAG);
        } else {
            unauthAttrs = null;
        }
    }

    /**
     * Appends a labelled line per field, descending into present fields with a deeper indent
     * (ident plus a fixed string) and a trailing newline; an absent field gets its own alternate
     * line, so every field shows up in the output.
     */
    public void toString(String ident, StringBuffer sb) {
        sb.append(ident + StringTable.get(152921));
        if (version != null) {
            sb.append(ident + StringTable.get(18397));
            version.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(18409));
        }

        if (originatorInfo != null) {
            sb.append(ident + StringTable.get(86102));
            originatorInfo.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(86121));
        }

        if (recipientInfos != null) {
            sb.append(ident + StringTable.get(-20542));
            recipientInfos.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(-20523));
        }

        if (macAlgorithm != null) {
            sb.append(ident + StringTable.get(152948));
            macAlgorithm.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(152965));
        }

        if (digestAlgorithm != null) {
            sb.append(ident + StringTable.get(22670));
            digestAlgorithm.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(22690));
        }

        if (encapContentInfo != null) {
            sb.append(ident + StringTable.get(84160));
            encapContentInfo.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(84181));
        }

        if (authAttrs != null) {
            sb.append(ident + StringTable.get(152989));
            authAttrs.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(153003));
        }

        if (mac != null) {
            sb.append(ident + StringTable.get(153024));
            mac.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(153032));
        }

        if (unauthAttrs != null) {
            sb.append(ident + StringTable.get(153047));
            unauthAttrs.toString(ident + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(ident + StringTable.get(153063));
        }
    }

    /**
     * Builds a new CMSVersion from the integer's value instead of keeping val itself; null is
     * rejected like the other required fields.
     */
    public AuthenticatedData setVersion(ASN1Integer val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(18340));
        version = new CMSVersion(val.getValue());
        return this;
    }

    public AuthenticatedData setVersion(BigInteger val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(18340));
        version = new CMSVersion(val);
        return this;
    }

    /**
     * A primitive long cannot be null, so this overload has no check.
     */
    public AuthenticatedData setVersion(long val) {
        version = new CMSVersion(val);
        return this;
    }

    public CMSVersion getVersion() {
        return version;
    }

    /**
     * Optional field: passing null here has the same effect as removeOriginatorInfo.
     */
    public AuthenticatedData setOriginatorInfo(OriginatorInfo val) {
        originatorInfo = val;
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
     * Required field: null is rejected at once rather than surfacing later as an error from sizing
     * or encoding.
     */
    public AuthenticatedData setRecipientInfos(RecipientInfos val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(-20605));
        recipientInfos = val;
        return this;
    }

    public RecipientInfos getRecipientInfos() {
        return recipientInfos;
    }

    public AuthenticatedData setMacAlgorithm(MessageAuthenticationCodeAlgorithm val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(152883));
        macAlgorithm = val;
        return this;
    }

    public MessageAuthenticationCodeAlgorithm getMacAlgorithm() {
        return macAlgorithm;
    }

    /**
     * Optional field: null clears it, the same as removeDigestAlgorithm.
     */
    public AuthenticatedData setDigestAlgorithm(DigestAlgorithmIdentifier val) {
        digestAlgorithm = val;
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

    public AuthenticatedData setEncapContentInfo(EncapsulatedContentInfo val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(84007));
        encapContentInfo = val;
        return this;
    }

    public EncapsulatedContentInfo getEncapContentInfo() {
        return encapContentInfo;
    }

    /**
     * Optional field: null clears it, the same as removeAuthAttrs.
     */
    public AuthenticatedData setAuthAttrs(AuthAttributes val) {
        authAttrs = val;
        return this;
    }

    public AuthAttributes getAuthAttrs() {
        return authAttrs;
    }

    public boolean hasAuthAttrs() {
        return (authAttrs != null);
    }

    public AuthenticatedData removeAuthAttrs() {
        authAttrs = null;
        return this;
    }

    /**
     * The four setMac overloads take a ready MessageAuthenticationCode or build one from a byte
     * array, an ASN1Object or a ByteSource; each rejects null with the same message.
     */
    public AuthenticatedData setMac(MessageAuthenticationCode val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(152854));
        this.mac = val;
        return this;
    }

    public AuthenticatedData setMac(byte[] val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(152854));
        mac = new MessageAuthenticationCode(val);
        return this;
    }

    public AuthenticatedData setMac(ASN1Object val) throws EncodingException {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(152854));
        mac = new MessageAuthenticationCode(val);
        return this;
    }

    public AuthenticatedData setMac(ByteSource val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(152854));
        mac = new MessageAuthenticationCode(val);
        return this;
    }

    public MessageAuthenticationCode getMac() {
        return mac;
    }

    /**
     * Optional field: null clears it, the same as removeUnauthAttrs.
     */
    public AuthenticatedData setUnauthAttrs(UnauthAttributes val) {
        unauthAttrs = val;
        return this;
    }

    public UnauthAttributes getUnauthAttrs() {
        return unauthAttrs;
    }

    public boolean hasUnauthAttrs() {
        return (unauthAttrs != null);
    }

    public AuthenticatedData removeUnauthAttrs() {
        unauthAttrs = null;
        return this;
    }

    /**
     * Double dispatch: calls the visitor's visit overload for AuthenticatedData.
     */
    public void accept(CryptographicMessageSyntax2004Visitor v) throws VisitorException {
        v.visit(this);
    }

}
