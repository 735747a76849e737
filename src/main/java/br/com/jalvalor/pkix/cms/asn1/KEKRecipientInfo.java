package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * This class represents the ASN.1 production for <em>KEKRecipientInfo</em> which is a <em>
 * SEQUENCE</em>.
 * <pre>
 * KEKRecipientInfo ::= SEQUENCE {
 *    version CMSVersion,
 *    kekid KEKIdentifier,
 *    keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
 *    encryptedKey EncryptedKey
 * }
 * </pre>
 */
public class KEKRecipientInfo extends ASN1Sequence {

    /**
     * version.
     */
    private CMSVersion version;

    /**
     * kekid.
     */
    private KEKIdentifier kekid;

    /**
     * keyEncryptionAlgorithm.
     */
    private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;

    /**
     * encryptedKey.
     */
    private EncryptedKey encryptedKey;

    /* (non-Javadoc)
     * @see br.com.jalvalor.asn1.ASN1Sequence#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
     */
    protected void recalculateContentSize(final Encoder enc) {
        // All four fields are mandatory; sizing stops with a RuntimeException at the first one
        // that is missing.
        int ret = 0;
        if (this.version == null) {
            throw new RuntimeException(StringDecoder.decode(32473));
        }
        this.version._recalculateSize(enc);
        ret += this.version.get_Size();
        if (this.kekid == null) {
            throw new RuntimeException(StringDecoder.decode(88547));
        }
        // Sizing kekid in turn sizes its own optional parts, so the total reflects whether date
        // and other are set.
        this.kekid._recalculateSize(enc);
        ret += this.kekid.get_Size();
        if (this.keyEncryptionAlgorithm == null) {
            throw new RuntimeException(StringDecoder.decode(88577));
        }
        this.keyEncryptionAlgorithm._recalculateSize(enc);
        ret += this.keyEncryptionAlgorithm.get_Size();
        if (this.encryptedKey == null) {
            throw new RuntimeException(StringDecoder.decode(88624));
        }
        this.encryptedKey._recalculateSize(enc);
        ret += this.encryptedKey.get_Size();
        // The content size is the sum of the four child sizes; for example, sizes of 3, 30, 15 and
        // 24 give 72.
        set_ContentSize(ret);
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.asn1.ASN1Sequence#encodeContent(br.com.jalvalor.asn1.Encoder)
     */
    protected void encodeContent(final Encoder enc) throws EncodingException {
        // The encoding order version, kekid, keyEncryptionAlgorithm, encryptedKey must match the
        // read order in decodeContent.
        if (this.version == null) {
            throw new EncodingException(StringDecoder.decode(32473));
        }
        this.version._encode(enc);
        if (this.kekid == null) {
            throw new EncodingException(StringDecoder.decode(88547));
        }
        this.kekid._encode(enc);
        if (this.keyEncryptionAlgorithm == null) {
            throw new EncodingException(StringDecoder.decode(88577));
        }
        this.keyEncryptionAlgorithm._encode(enc);
        if (this.encryptedKey == null) {
            throw new EncodingException(StringDecoder.decode(88624));
        }
        this.encryptedKey._encode(enc);
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.asn1.ASN1Sequence#decodeContent(br.com.jalvalor.asn1.Decoder, int)
     */
    protected void decodeContent(final Decoder dec, final int contentSize) throws DecodingException {
        if (this.version == null) {
            this.version = new CMSVersion();
        }
        this.version._decode(dec);
        if (this.kekid == null) {
            this.kekid = new KEKIdentifier();
        }
        this.kekid._decode(dec);
        if (this.keyEncryptionAlgorithm == null) {
            this.keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
        }
        this.keyEncryptionAlgorithm._decode(dec);
        if (this.encryptedKey == null) {
            this.encryptedKey = new EncryptedKey();
        }
        this.encryptedKey._decode(dec);
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.asn1.ASN1Object#toString(java.lang.String, java.lang.StringBuffer)
     */
    public void toString(final String prefix, final StringBuffer sb) {
        // The dump prints one block per field, with a marker line for any field that is null.
        sb.append(prefix + StringDecoder.decode(88078));
        if (this.version != null) {
            sb.append(prefix + StringDecoder.decode(30839));
            this.version.toString(prefix + StringDecoder.decode(16049), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringDecoder.decode(30851));
        }
        if (this.kekid != null) {
            sb.append(prefix + StringDecoder.decode(88104));
            this.kekid.toString(prefix + StringDecoder.decode(16049), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringDecoder.decode(88114));
        }
        if (this.keyEncryptionAlgorithm != null) {
            sb.append(prefix + StringDecoder.decode(88131));
            this.keyEncryptionAlgorithm.toString(prefix + StringDecoder.decode(16049), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringDecoder.decode(88158));
        }
        if (this.encryptedKey != null) {
            sb.append(prefix + StringDecoder.decode(88192));
            this.encryptedKey.toString(prefix + StringDecoder.decode(16049), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringDecoder.decode(88209));
        }
    }

    /**
     * Sets <em>version</em> to <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     * @throws IllegalArgumentException if the <code>value</code> is null.
     */
    public KEKRecipientInfo setVersion(final ASN1Integer value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(31971));
        }
        // Only the numeric value is kept, wrapped in a new CMSVersion.
        this.version = new CMSVersion(value.getValue());
        return this;
    }

    /**
     * Sets <em>version</em> to <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     * @throws IllegalArgumentException if the <code>value</code> is null.
     */
    public KEKRecipientInfo setVersion(final BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(31971));
        }
        this.version = new CMSVersion(value);
        return this;
    }

    /**
     * Sets <em>version</em> to the integer <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     */
    public KEKRecipientInfo setVersion(final long value) {
        // A long cannot be null, so this overload has no null check.
        this.version = new CMSVersion(value);
        return this;
    }

    /**
     * Returns the current value of <em>version</em>.
     * @return the current value of <em>version</em> or null.
     */
    public CMSVersion getVersion() {
        return this.version;
    }

    /**
     * Sets <em>kekid</em> to <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     * @throws IllegalArgumentException if the <code>value</code> is null.
     */
    public KEKRecipientInfo setKekid(final KEKIdentifier value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(88047));
        }
        this.kekid = value;
        return this;
    }

    /**
     * Returns the current value of <em>kekid</em>.
     * @return the current value of <em>kekid</em> or null.
     */
    public KEKIdentifier getKekid() {
        return this.kekid;
    }

    /**
     * Sets <em>keyEncryptionAlgorithm</em> to <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     * @throws IllegalArgumentException if the <code>value</code> is null.
     */
    public KEKRecipientInfo setKeyEncryptionAlgorithm(final KeyEncryptionAlgorithmIdentifier value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(87999));
        }
        this.keyEncryptionAlgorithm = value;
        return this;
    }

    /**
     * Returns the current value of <em>keyEncryptionAlgorithm</em>.
     * @return the current value of <em>keyEncryptionAlgorithm</em> or null.
     */
    public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
        return this.keyEncryptionAlgorithm;
    }

    /**
     * Sets <em>encryptedKey</em> to <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     * @throws IllegalArgumentException if the <code>value</code> is null.
     */
    public KEKRecipientInfo setEncryptedKey(final EncryptedKey value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(87961));
        }
        this.encryptedKey = value;
        return this;
    }

    /**
     * Sets <em>encryptedKey</em> to <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     * @throws IllegalArgumentException if the <code>value</code> is null.
     */
    public KEKRecipientInfo setEncryptedKey(final byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(87961));
        }
        // The byte array, ASN1Object and ByteSource overloads all wrap the input in a new
        // EncryptedKey; the EncryptedKey overload stores the given instance itself.
        this.encryptedKey = new EncryptedKey(value);
        return this;
    }

    /**
     * Sets <em>encryptedKey</em> to <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     * @throws IllegalArgumentException if the <code>value</code> is null.
     * @throws EncodingException if <code>value</code> cannot be encoded.
     */
    public KEKRecipientInfo setEncryptedKey(final ASN1Object value) throws EncodingException {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(87961));
        }
        // Wrapping an ASN1Object can throw EncodingException, which is passed on to the caller.
        this.encryptedKey = new EncryptedKey(value);
        return this;
    }

    /**
     * Sets <em>encryptedKey</em> to <code>value</code>.
     * @return a reference to <code> this</code> (fluent API).
     * @throws IllegalArgumentException if the <code>value</code> is null.
     */
    public KEKRecipientInfo setEncryptedKey(final ByteSource value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(87961));
        }
        this.encryptedKey = new EncryptedKey(value);
        return this;
    }

    /**
     * Returns the current value of <em>encryptedKey</em>.
     * @return the current value of <em>encryptedKey</em> or null.
     */
    public EncryptedKey getEncryptedKey() {
        return this.encryptedKey;
    }

    /**
     * Double dispatch so that a visitor can handle KEKRecipientInfo specifically.
     */
    public void accept(final CryptographicMessageSyntaxVisitor v) throws VisitorException {
        v.visit(this);
    }

}
