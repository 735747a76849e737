package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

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
 * SEQUENCE of version, an optional keyDerivationAlgorithm under implicit tag [0],
 * keyEncryptionAlgorithm and encryptedKey; encode, size and decode must keep this order.
 */
public class PasswordRecipientInfo extends ASN1Sequence {

    /** ASN.1 tag for a field with index <code>0</code>. */
    public static final Tag KEY_DERIVATION_ALGORITHM_TAG = new Tag(2, 0);

    /**
     * <p>Mandatory. The syntax version number.
     */
    private CMSVersion version;

    /**
     * <p>Optional. Component keyDerivationAlgorithm, if present, identifies
     * the key-derivation algorithm, as well as any associated
     * parameters, used to derive the KEK from the password.
     */
    private KeyDerivationAlgorithmIdentifier keyDerivationAlgorithm;

    /**
     * <p>Mandatory.
     *
     * <p>   The keyEncryptionAlgorithm field identifies the key-encryption
     * algorithm, as well as any associated parameters, used to encrypt
     * the CEK.
     */
    private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;

    /**
     * <p>Mandatory.
     *
     * <p>   The encryptedKey field is the result of encrypting the CEK in
     * the KEK.
     */
    private EncryptedKey encryptedKey;

    /**
     * Constructs a <code>PasswordRecipientInfo</code> object.
     */
    public PasswordRecipientInfo() {
            }

    /** {@inheritDoc} */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Content size sums all present components in encoding order; keyDerivationAlgorithm adds
        // its tagged size only when set.
        int total = 0;
        if (this.version == null) {
            throw new RuntimeException(StringTable.get(19049));
        }

        // Each child is locked while its size is recomputed and read, so the total uses the size
        // just computed for that child.
        synchronized (this.version) {
            this.version._recalculateSize(encoder);
            total += this.version.get_Size();
        }
        if (this.keyDerivationAlgorithm != null) {
            synchronized (this.keyDerivationAlgorithm) {
                // Sized with the [0] tag and the false flag, matching the encode call, so the
                // length reflects the tagged form actually written.
                this.keyDerivationAlgorithm.recalculateSize(encoder, false, KEY_DERIVATION_ALGORITHM_TAG);
                total += this.keyDerivationAlgorithm.get_Size();
            }
        }
        // Mandatory-field checks come after earlier children have been resized, so a failure can
        // leave those children's sizes updated.
        if (this.keyEncryptionAlgorithm == null) {
            throw new RuntimeException(StringTable.get(-20762));
        }

        synchronized (this.keyEncryptionAlgorithm) {
            this.keyEncryptionAlgorithm._recalculateSize(encoder);
            total += this.keyEncryptionAlgorithm.get_Size();
        }
        if (this.encryptedKey == null) {
            throw new RuntimeException(StringTable.get(-20715));
        }

        synchronized (this.encryptedKey) {
            this.encryptedKey._recalculateSize(encoder);
            total += this.encryptedKey.get_Size();
        }
        this.set_ContentSize(total);
    }

    /** {@inheritDoc} */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (this.version == null) {
            throw new EncodingException(StringTable.get(19049));
        }
        // Components are written in SEQUENCE order; a missing mandatory field throws after earlier
        // fields have already been written.
        this.version._encode(encoder);
        if (this.keyDerivationAlgorithm != null) {
            // Written under the [0] tag with the same false flag as in sizing and decoding.
            this.keyDerivationAlgorithm.encode(encoder, false, KEY_DERIVATION_ALGORITHM_TAG);
        }
        if (this.keyEncryptionAlgorithm == null) {
            throw new EncodingException(StringTable.get(-20762));
        }
        this.keyEncryptionAlgorithm._encode(encoder);
        if (this.encryptedKey == null) {
            throw new EncodingException(StringTable.get(-20715));
        }
        this.encryptedKey._encode(encoder);
    }

    /** {@inheritDoc} */
    @Override
    protected void decodeContent(Decoder decoder, int headerLen) throws DecodingException {
        if (this.version == null) {
            this.version = new CMSVersion();
        }
        this.version._decode(decoder);
        // keyDerivationAlgorithm is present only if the next tag is exactly [0]; any other tag
        // means it is absent, and that tag is left for keyEncryptionAlgorithm.
        if (decoder.peekTag().equals(KEY_DERIVATION_ALGORITHM_TAG)) {
            if (this.keyDerivationAlgorithm == null) {
                this.keyDerivationAlgorithm = new KeyDerivationAlgorithmIdentifier();
            }
            this.keyDerivationAlgorithm.decode(decoder, false, KEY_DERIVATION_ALGORITHM_TAG);
        }
        else {
            // Cleared so a value left over from an earlier decode or setter does not survive input
            // that omits this field.
            this.keyDerivationAlgorithm = null;
        }
        // The remaining two fields are mandatory and are decoded positionally, reusing existing
        // holders when present.
        if (this.keyEncryptionAlgorithm == null) {
            this.keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
        }
        this.keyEncryptionAlgorithm._decode(decoder);
        if (this.encryptedKey == null) {
            this.encryptedKey = new EncryptedKey();
        }
        this.encryptedKey._decode(decoder);
    }

    /** {@inheritDoc} */
    @Override
    public void toString(String indent, StringBuffer sb) {
        sb.append(indent + StringTable.get(86371));

        if (this.version != null) {
            sb.append(indent + StringTable.get(18397));
            this.version.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(18409));
        }
        if (this.keyDerivationAlgorithm != null) {
            sb.append(indent + StringTable.get(86402));
            this.keyDerivationAlgorithm.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(86429));
        }
        if (this.keyEncryptionAlgorithm != null) {
            sb.append(indent + StringTable.get(-20864));
            this.keyEncryptionAlgorithm.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(-20837));
        }
        if (this.encryptedKey != null) {
            sb.append(indent + StringTable.get(-20803));
            this.encryptedKey.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(-20786));
        }
    }

    /**
     * Sets the new value for the version property.
     *
     * @param versionParam the new value of property version
     * @return this object (builder)
     */
    public PasswordRecipientInfo setVersion(ASN1Integer versionParam) {
        if (versionParam == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        }
        // A new CMSVersion is built from the integer's value instead of keeping the caller's
        // object.
        this.version = new CMSVersion(versionParam.getValue());
        return this;
    }

    /**
     * Sets the new value for the version property.
     *
     * @param versionParam the new value of property version
     * @return this object (builder)
     */
    public PasswordRecipientInfo setVersion(BigInteger versionParam) {
        if (versionParam == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        }
        this.version = new CMSVersion(versionParam);
        return this;
    }

    /**
     * Sets the new value for the version property.
     *
     * @param versionParam the new value of property version
     * @return this object (builder)
     */
    public PasswordRecipientInfo setVersion(long versionParam) {
        // Primitive overload, so no null check is needed; any long is accepted here without a
        // range check.
        this.version = new CMSVersion(versionParam);
        return this;
    }

    /**
     * Gets the value of the version property.
     *
     * @return the value of property version
     */
    public CMSVersion getVersion() {
        return this.version;
    }

    /**
     * Sets the new value for the keyDerivationAlgorithm property.
     * This is an optional property.
     *
     * @param keyDerivationAlgorithmParam the new value of property keyDerivationAlgorithm
     * @return this object (builder)
     */
    public PasswordRecipientInfo setKeyDerivationAlgorithm(KeyDerivationAlgorithmIdentifier keyDerivationAlgorithmParam) {
        // The argument reference is stored directly, not copied, and null is accepted, clearing
        // the optional field just like removeKeyDerivationAlgorithm.
        this.keyDerivationAlgorithm = keyDerivationAlgorithmParam;
        return this;
    }

    /**
     * Gets the value of the keyDerivationAlgorithm property.
     *
     * @return the value of property keyDerivationAlgorithm (may be <code>null</code>)
     */
    public KeyDerivationAlgorithmIdentifier getKeyDerivationAlgorithm() {
        return this.keyDerivationAlgorithm;
    }

    /**
     * Indicates whether the property has been set.
     *
     * @return <code>true</code> if the property has been set
     */
    public boolean hasKeyDerivationAlgorithm() {
        return this.keyDerivationAlgorithm != null;
    }

    /**
     * Sets the property back to <i>"unset"</i> state.
     *
     * @return this object (builder)
     */
    public PasswordRecipientInfo removeKeyDerivationAlgorithm() {
        this.keyDerivationAlgorithm = null;
        return this;
    }

    /**
     * Sets the new value for the keyEncryptionAlgorithm property.
     *
     * @param keyEncryptionAlgorithmParam the new value of property keyEncryptionAlgorithm
     * @return this object (builder)
     */
    public PasswordRecipientInfo setKeyEncryptionAlgorithm(KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithmParam) {
        if (keyEncryptionAlgorithmParam == null) {
            throw new IllegalArgumentException(StringTable.get(-20935));
        }
        // Stored by reference, so later changes to the caller's object show up in what this object
        // encodes.
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithmParam;
        return this;
    }

    /**
     * Gets the value of the keyEncryptionAlgorithm property.
     *
     * @return the value of property keyEncryptionAlgorithm
     */
    public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
        return this.keyEncryptionAlgorithm;
    }

    /**
     * Sets the new value for the encryptedKey property.
     *
     * @param encryptedKeyParam the new value of property encryptedKey
     * @return this object (builder)
     */
    public PasswordRecipientInfo setEncryptedKey(EncryptedKey encryptedKeyParam) {
        if (encryptedKeyParam == null) {
            throw new IllegalArgumentException(StringTable.get(-20973));
        }
        // Stored by reference, unlike the byte[], ASN1Object and ByteSource overloads, which wrap
        // the argument in a new EncryptedKey.
        this.encryptedKey = encryptedKeyParam;
        return this;
    }

    /**
     * Sets the new value for the encryptedKey property.
     *
     * @param encryptedKeyParam the new value of property encryptedKey
     * @return this object (builder)
     */
    public PasswordRecipientInfo setEncryptedKey(byte[] encryptedKeyParam) {
        if (encryptedKeyParam == null) {
            throw new IllegalArgumentException(StringTable.get(-20973));
        }
        this.encryptedKey = new EncryptedKey(encryptedKeyParam);
        return this;
    }

    /**
     * Sets the new value for the encryptedKey property.
     *
     * @param encryptedKeyParam the new value of property encryptedKey
     * @return this object (builder)
     * @exception EncodingException thrown if parameter could not be set as a property
     */
    public PasswordRecipientInfo setEncryptedKey(ASN1Object encryptedKeyParam) throws EncodingException {
        if (encryptedKeyParam == null) {
            throw new IllegalArgumentException(StringTable.get(-20973));
        }
        this.encryptedKey = new EncryptedKey(encryptedKeyParam);
        return this;
    }

    /**
     * Sets the new value for the encryptedKey property.
     *
     * @param encryptedKeyParam the new value of property encryptedKey
     * @return this object (builder)
     */
    public PasswordRecipientInfo setEncryptedKey(ByteSource encryptedKeyParam) {
        if (encryptedKeyParam == null) {
            throw new IllegalArgumentException(StringTable.get(-20973));
        }
        this.encryptedKey = new EncryptedKey(encryptedKeyParam);
        return this;
    }

    /**
     * Gets the value of the encryptedKey property.
     *
     * @return the value of property encryptedKey
     */
    public EncryptedKey getEncryptedKey() {
        return this.encryptedKey;
    }

    /** {@inheritDoc} */
    public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
