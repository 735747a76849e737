/*
 * Models one signer's entry as an ASN.1 sequence of seven fields in fixed order: version, sid,
 * digestAlgorithm, optional signedAttrs, signatureAlgorithm, signature and optional unsignedAttrs.
 * The fluent setters fill the fields. recalculateContentSize sums the children's sizes, and
 * encodeContent writes the children in that same order. decodeContent reads them back in that
 * order and tells the optional parts apart by peeking at the next tag. Five fields are required:
 * their setters reject null, and sizing or encoding fails while any of them is unset.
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

public class SignerInfo extends ASN1Sequence {
    // type specific stuff
    public static final Tag SIGNED_ATTRS_TAG = new Tag(2, 0);
    public static final Tag UNSIGNED_ATTRS_TAG = new Tag(2, 1);

    //	fields
    private CMSVersion version;
    /**
     * Like version, the fields sid, digestAlgorithm, signatureAlgorithm and signature are
     * required: their setters reject null, and sizing or encoding throws while they are unset.
     */
    private SignerIdentifier sid;
    private DigestAlgorithmIdentifier digestAlgorithm;
    /**
     * Optional, with null meaning absent; setSignedAttrs(null) has the same effect as
     * removeSignedAttrs.
     */
    private SignedAttributes signedAttrs;
    private SignatureAlgorithmIdentifier signatureAlgorithm;
    private SignatureValue signature;
    /**
     * Optional in the same way as signedAttrs; it is the last field, so decoding may stop before
     * reaching it.
     */
    private UnsignedAttributes unsignedAttrs;

    /**
     * Recalculates every child's size, then stores the sum through set_ContentSize, counting the
     * optional sets only when present. For example, children of 3, 20, 15, 40, 15 and 258 bytes
     * with no attribute sets give 351. A missing required field raises RuntimeException, because
     * this method declares no checked exception.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int content_size = 0;
        // handle field version
        if (version == null) {
            throw new RuntimeException(StringTable.get(19049));
        }
        // Holding the child's lock keeps its recalculation and the read of its new size together,
        // so other code locking the same child cannot change it between the two calls.
        synchronized (version) {
            version._recalculateSize(encoder);
            content_size += version.get_Size();
        }

        // handle field sid
        if (sid == null) {
            throw new RuntimeException(StringTable.get(-6670));
        }
        synchronized (sid) {
            sid._recalculateSize(encoder);
            content_size += sid.get_Size();
        }

        // handle field digestAlgorithm
        if (digestAlgorithm == null) {
            throw new RuntimeException(StringTable.get(22801));
        }
        synchronized (digestAlgorithm) {
            digestAlgorithm._recalculateSize(encoder);
            content_size += digestAlgorithm.get_Size();
        }

        // handle field signedAttrs
        if (signedAttrs != null) {
            synchronized (signedAttrs) {
                // Sized under SIGNED_ATTRS_TAG with the same arguments that encodeContent and
                // decodeContent use; keep all three in step so the stored length matches the bytes
                // written.
                signedAttrs.recalculateSize(encoder, false, SIGNED_ATTRS_TAG);
                content_size += signedAttrs.get_Size();
            }
        }

        // handle field signatureAlgorithm
        if (signatureAlgorithm == null) {
            throw new RuntimeException(StringTable.get(19467));
        }
        synchronized (signatureAlgorithm) {
            signatureAlgorithm._recalculateSize(encoder);
            content_size += signatureAlgorithm.get_Size();
        }

        // handle field signature
        if (signature == null) {
            throw new RuntimeException(StringTable.get(19081));
        }
        synchronized (signature) {
            signature._recalculateSize(encoder);
            content_size += signature.get_Size();
        }

        // handle field unsignedAttrs
        if (unsignedAttrs != null) {
            synchronized (unsignedAttrs) {
                unsignedAttrs.recalculateSize(encoder, false, UNSIGNED_ATTRS_TAG);
                content_size += unsignedAttrs.get_Size();
            }
        }
        set_ContentSize(content_size);
    }

    /**
     * Writes the children in the same order that decodeContent reads them, so reordering either
     * one breaks round-tripping. A missing required field raises EncodingException, but only after
     * the earlier children have already been written to enc.
     */
    @Override
    protected void encodeContent(Encoder enc) throws EncodingException {
        // encode version
        if (version == null) {
            throw new EncodingException(StringTable.get(19049));
        }
        version._encode(enc);

        // encode sid
        if (sid == null) {
            throw new EncodingException(StringTable.get(-6670));
        }
        sid._encode(enc);

        // encode digestAlgorithm
        if (digestAlgorithm == null) {
            throw new EncodingException(StringTable.get(22801));
        }
        digestAlgorithm._encode(enc);

        // encode signedAttrs
        if (signedAttrs != null) {
            // Written only when set, and under SIGNED_ATTRS_TAG, which is the tag decodeContent
            // peeks for.
            signedAttrs.encode(enc, false, SIGNED_ATTRS_TAG);
        }

        // encode signatureAlgorithm
        if (signatureAlgorithm == null) {
            throw new EncodingException(StringTable.get(19467));
        }
        signatureAlgorithm._encode(enc);

        // encode signature
        if (signature == null) {
            throw new EncodingException(StringTable.get(19081));
        }
        signature._encode(enc);

        // encode unsignedAttrs
        if (unsignedAttrs != null) {
            unsignedAttrs.encode(enc, false, UNSIGNED_ATTRS_TAG);
        }
    }


    @Override
    protected void decodeContent(Decoder dec, int content_length) throws DecodingException {
        // Marks where this sequence's content ends when its length is definite; for example,
        // position 10 and length 200 give 210. A negative length means indefinite form, where
        // limit stays -1 and the end-of-content tag marks the end instead.
        int limit = (content_length >= 0) ? dec.getPosition() + content_length : -1;

        // decode version
        if (version == null) {
            // A new child is created only when the field is null; otherwise the existing object is
            // decoded into, and every required field below follows the same pattern.
            version = new CMSVersion();
        }
        version._decode(dec);

        // decode sid
        if (sid == null) {
            sid = new SignerIdentifier();
        }
        sid._decode(dec);

        // decode digestAlgorithm
        if (digestAlgorithm == null) {
            digestAlgorithm = new DigestAlgorithmIdentifier();
        }
        digestAlgorithm._decode(dec);

        // decode signedAttrs
        if (dec.peekTag().equals(SIGNED_ATTRS_TAG)) {
            // Reached only when the next tag is SIGNED_ATTRS_TAG; any other tag means the field is
            // absent, and the else branch clears whatever an earlier decode left behind.
            if (signedAttrs == null) {
                signedAttrs = new SignedAttributes();
            }
            signedAttrs.decode(dec, false, SIGNED_ATTRS_TAG);
        } else {
            signedAttrs = null;
        }

        // decode signatureAlgorithm
        if (signatureAlgorithm == null) {
            signatureAlgorithm = new SignatureAlgorithmIdentifier();
        }
        signatureAlgorithm._decode(dec);

        // decode signature
        if (signature == null) {
            signature = new SignatureValue();
        }
        signature._decode(dec);

        // decode unsignedAttrs
        if ((content_length >= 0 && dec.getPosition() >= limit)
                || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            // Content has ended, either because a definite length has been consumed up to limit or
            // because the end-of-content tag comes next. The content_length test keeps the -1
            // limit out of the comparison.
            this.unsignedAttrs = null;
            return;
        } else if (dec.peekTag().equals(UNSIGNED_ATTRS_TAG)) {
            if (unsignedAttrs == null) {
                unsignedAttrs = new UnsignedAttributes();
            }
            unsignedAttrs.decode(dec, false, UNSIGNED_ATTRS_TAG);
        } else {
            // Any other tag clears unsignedAttrs, so a stale value from an earlier decode is never
            // kept.
            unsignedAttrs = null;
        }
    }


    /**
     * Appends a header, then for each field either a label followed by the child's own rendering
     * or a line marking the field as absent. Children are rendered one level deeper by extending
     * indent with the same StringTable entry each time.
     */
    @Override
    public void toString(String indent, StringBuffer buf) {
        buf.append(indent + StringTable.get(-27782));
        if (version != null) {
            buf.append(indent + StringTable.get(18397));
            version.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(18409));
        }
        if (sid != null) {
            buf.append(indent + StringTable.get(-6794));
            sid.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(-6786));
        }
        if (digestAlgorithm != null) {
            buf.append(indent + StringTable.get(22670));
            digestAlgorithm.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(22690));
        }
        if (signedAttrs != null) {
            buf.append(indent + StringTable.get(-6771));
            signedAttrs.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(-6755));
        }
        if (signatureAlgorithm != null) {
            buf.append(indent + StringTable.get(19375));
            signatureAlgorithm.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(19398));
        }
        if (signature != null) {
            buf.append(indent + StringTable.get(18428));
            signature.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(18442));
        }
        if (unsignedAttrs != null) {
            buf.append(indent + StringTable.get(-6732));
            unsignedAttrs.toString(indent + StringTable.get(5110), buf);
            buf.append('\n');
        } else {
            buf.append(indent + StringTable.get(-6714));
        }
    }

    /**
     * Builds a new CMSVersion from the integer's value rather than keeping the object passed. The
     * BigInteger overload also rejects null; the long overload needs no null check.
     */
    public SignerInfo setVersion(ASN1Integer version) {
        if (version == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        }
        this.version = new CMSVersion(version.getValue());
        return this;
    }

    public SignerInfo setVersion(BigInteger version) {
        if (version == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        }
        this.version = new CMSVersion(version);
        return this;
    }


    public SignerInfo setVersion(long version) {
        this.version = new CMSVersion(version);
        return this;
    }

    public CMSVersion getVersion() {
        return version;
    }

    /**
     * Keeps the object passed, not a copy, so later changes made to it through another reference
     * show up here; the other object setters behave the same way.
     */
    public SignerInfo setSid(SignerIdentifier sid) {
        if (sid == null) {
            throw new IllegalArgumentException(StringTable.get(-6823));
        }
        this.sid = sid;
        return this;
    }

    public SignerIdentifier getSid() {
        return sid;
    }

    public SignerInfo setDigestAlgorithm(DigestAlgorithmIdentifier digestAlgorithm) {
        if (digestAlgorithm == null) {
            throw new IllegalArgumentException(StringTable.get(22455));
        }
        this.digestAlgorithm = digestAlgorithm;
        return this;
    }

    public DigestAlgorithmIdentifier getDigestAlgorithm() {
        return digestAlgorithm;
    }

    /**
     * Null is accepted and leaves the signer without signed attributes, exactly as
     * removeSignedAttrs does.
     */
    public SignerInfo setSignedAttrs(SignedAttributes signedAttrs) {
        this.signedAttrs = signedAttrs;
        return this;
    }

    public SignedAttributes getSignedAttrs() {
        return signedAttrs;
    }

    public boolean hasSignedAttrs() {
        return signedAttrs != null;
    }

    public SignerInfo removeSignedAttrs() {
        this.signedAttrs = null;
        return this;
    }

    public SignerInfo setSignatureAlgorithm(SignatureAlgorithmIdentifier signatureAlgorithm) {
        if (signatureAlgorithm == null) {
            throw new IllegalArgumentException(StringTable.get(19225));
        }
        this.signatureAlgorithm = signatureAlgorithm;
        return this;
    }

    public SignatureAlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public SignerInfo setSignature(SignatureValue signature) {
        if (signature == null) {
            throw new IllegalArgumentException(StringTable.get(18305));
        }
        this.signature = signature;
        return this;
    }

    /**
     * Each of the byte[], ASN1Object and ByteSource overloads wraps its argument in a new
     * SignatureValue, while the SignatureValue overload stores the object given; all four reject
     * null.
     */
    public SignerInfo setSignature(byte[] signature) {
        if (signature == null) {
            throw new IllegalArgumentException(StringTable.get(18305));
        }
        this.signature = new SignatureValue(signature);
        return this;
    }

    /**
     * Unlike the other overloads, this one declares EncodingException, so callers passing an
     * ASN1Object must handle it.
     */
    public SignerInfo setSignature(ASN1Object signature) throws EncodingException {
        if (signature == null) {
            throw new IllegalArgumentException(StringTable.get(18305));
        }
        this.signature = new SignatureValue(signature);
        return this;
    }

    public SignerInfo setSignature(ByteSource signature) {
        if (signature == null) {
            throw new IllegalArgumentException(StringTable.get(18305));
        }
        this.signature = new SignatureValue(signature);
        return this;
    }

    public SignatureValue getSignature() {
        return signature;
    }

    /**
     * Null is accepted and means the signer has no unsigned attributes.
     */
    public SignerInfo setUnsignedAttrs(UnsignedAttributes unsignedAttrs) {
        this.unsignedAttrs = unsignedAttrs;
        return this;
    }

    public UnsignedAttributes getUnsignedAttrs() {
        return unsignedAttrs;
    }

    public boolean hasUnsignedAttrs() {
        return unsignedAttrs != null;
    }

    public SignerInfo removeUnsignedAttrs() {
        this.unsignedAttrs = null;
        return this;
    }


    /**
     * Double dispatch: because the static type of this is SignerInfo, the call selects the
     * visitor's overload for SignerInfo.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
