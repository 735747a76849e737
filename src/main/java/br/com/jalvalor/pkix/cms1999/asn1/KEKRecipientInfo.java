package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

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
 * SEQUENCE of version, key-encryption-key identifier, key encryption algorithm and encrypted key;
 * all four are mandatory and appear in this fixed order.
 */
public class KEKRecipientInfo extends ASN1Sequence {

	private CMSVersion version;
	private KEKIdentifier kekid;
	private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;
	private EncryptedKey encryptedKey;

	/**
	 * Every member is required, so a missing one aborts sizing with an unchecked exception before
	 * set_ContentSize is reached, leaving the previous content size in place.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if(this.version == null) {
			throw new RuntimeException(StringTable.get(19049));
		}
		// Each member is locked while it is re-sized and its size read, so a member shared with
		// another structure gives a consistent size.
		synchronized (this.version) {
			this.version._recalculateSize(encoder);
			size += this.version.get_Size();
		}
		if(this.kekid == null) {
			throw new RuntimeException(StringTable.get(86834));
		}
		synchronized (this.kekid) {
			this.kekid._recalculateSize(encoder);
			size += this.kekid.get_Size();
		}
		if(this.keyEncryptionAlgorithm == null) {
			throw new RuntimeException(StringTable.get(-20762));
		}
		synchronized (this.keyEncryptionAlgorithm) {
			this.keyEncryptionAlgorithm._recalculateSize(encoder);
			size += this.keyEncryptionAlgorithm.get_Size();
		}
		if(this.encryptedKey == null) {
			throw new RuntimeException(StringTable.get(-20715));
		}
		synchronized (this.encryptedKey) {
			this.encryptedKey._recalculateSize(encoder);
			size += this.encryptedKey.get_Size();
		}
		set_ContentSize(size);
	}

	/**
	 * The order of writes must match decodeContent, which reads members positionally without
	 * checking tags.
	 */
	@Override
	protected void encodeContent(Encoder encoder)
		throws EncodingException
	{
		// The null checks come before each write, so a missing later member fails only after
		// earlier members have already been written to the encoder.
		if(this.version == null) {
			throw new EncodingException(StringTable.get(19049));
		}
		this.version._encode(encoder);
		if(this.kekid == null) {
			throw new EncodingException(StringTable.get(86834));
		}
		this.kekid._encode(encoder);
		if(this.keyEncryptionAlgorithm == null) {
			throw new EncodingException(StringTable.get(-20762));
		}
		this.keyEncryptionAlgorithm._encode(encoder);
		if(this.encryptedKey == null) {
			throw new EncodingException(StringTable.get(-20715));
		}
		this.encryptedKey._encode(encoder);
	}

	/**
	 * Members are decoded strictly in order with no tag inspection; an element out of place is
	 * handed to the wrong member's decoder. Existing member objects are reused and overwritten.
	 */
	@Override
	protected void decodeContent(Decoder decoder, int contentLength)
		throws DecodingException
	{
		if(this.version == null) {
			this.version = new CMSVersion();
		}
		this.version._decode(decoder);
		if(this.kekid == null) {
			this.kekid = new KEKIdentifier();
		}
		this.kekid._decode(decoder);
		if(this.keyEncryptionAlgorithm == null) {
			this.keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
		}
		this.keyEncryptionAlgorithm._decode(decoder);
		if(this.encryptedKey == null) {
			this.encryptedKey = new EncryptedKey();
		}
		this.encryptedKey._decode(decoder);
	}

	@Override
	public void toString(String indent, StringBuffer buf) {
		buf.append(indent + StringTable.get(86494));
		if(this.version != null) {
			buf.append(indent + StringTable.get(18397));
			this.version.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(18409));
		}
		if(this.kekid != null) {
			buf.append(indent + StringTable.get(86520));
			this.kekid.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(86530));
		}
		if(this.keyEncryptionAlgorithm != null) {
			buf.append(indent + StringTable.get(-20864));
			this.keyEncryptionAlgorithm.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(-20837));
		}
		if(this.encryptedKey != null) {
			buf.append(indent + StringTable.get(-20803));
			this.encryptedKey.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(-20786));
		}
	}

	/**
	 * Assigns a value to the <code>version</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param version The value to be assigned to the <code>version</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setVersion(ASN1Integer version) {
		if(version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		// A new CMSVersion is built from the integer value, so the caller's object is not shared.
		this.version = new CMSVersion(version.getValue());
		return this;
	}

	/**
	 * Assigns a value to the <code>version</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param version The value to be assigned to the <code>version</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setVersion(BigInteger version) {
		if(version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new CMSVersion(version);
		return this;
	}

	/**
	 * Assigns a value to the <code>version</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param version The value to be assigned to the <code>version</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setVersion(long version) {
		// No null check is needed for a primitive; any long is accepted here without a range
		// check.
		this.version = new CMSVersion(version);
		return this;
	}

	/**
	 * Retrieves the <code>version</code> of this <code>KEKRecipientInfo</code> object.
	 * @return The <code>CMSVersion</code> stored in the <code>version</code> field of this <code>KEKRecipientInfo</code> object.
	 */
	public CMSVersion getVersion() {
		return this.version;
	}


	/**
	 * Assigns a value to the <code>kekid</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param kekid The value to be assigned to the <code>kekid</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setKekid(KEKIdentifier kekid) {
		if(kekid == null) {
			throw new IllegalArgumentException(StringTable.get(86463));
		}
		this.kekid = kekid;
		return this;
	}

		/**
	 * Retrieves the <code>kekid</code> of this <code>KEKRecipientInfo</code> object.
	 * @return The <code>KEKIdentifier</code> stored in the <code>kekid</code> field of this <code>KEKRecipientInfo</code> object.
	 */
	public KEKIdentifier getKekid() {
		return this.kekid;
	}


	/**
	 * Assigns a value to the <code>keyEncryptionAlgorithm</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param keyEncryptionAlgorithm The value to be assigned to the <code>keyEncryptionAlgorithm</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setKeyEncryptionAlgorithm(KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm) {
		if(keyEncryptionAlgorithm == null) {
			throw new IllegalArgumentException(StringTable.get(-20935));
		}
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
		return this;
	}

		/**
	 * Retrieves the <code>keyEncryptionAlgorithm</code> of this <code>KEKRecipientInfo</code> object.
	 * @return The <code>KeyEncryptionAlgorithmIdentifier</code> stored in the <code>keyEncryptionAlgorithm</code> field of this <code>KEKRecipientInfo</code> object.
	 */
	public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return this.keyEncryptionAlgorithm;
	}


	/**
	 * Assigns a value to the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param encryptedKey The value to be assigned to the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setEncryptedKey(EncryptedKey encryptedKey) {
		if(encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		}
		this.encryptedKey = encryptedKey;
		return this;
	}

		/**
	 * Assigns a value to the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param encryptedKey The value to be assigned to the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setEncryptedKey(byte[] encryptedKey) {
		if(encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		}
		// The byte[], ASN1Object and ByteSource overloads wrap the argument in a new EncryptedKey;
		// the EncryptedKey overload stores the caller's object directly.
		this.encryptedKey = new EncryptedKey(encryptedKey);
		return this;
	}
	/**
	 * Assigns a value to the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param encryptedKey The value to be assigned to the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setEncryptedKey(ASN1Object encryptedKey) throws EncodingException {
		if(encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		}
		this.encryptedKey = new EncryptedKey(encryptedKey);
		return this;
	}

	/**
	 * Assigns a value to the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 * @param encryptedKey The value to be assigned to the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 * @return A reference to this object.
	 */
	public KEKRecipientInfo setEncryptedKey(ByteSource encryptedKey) {
		if(encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		}
		this.encryptedKey = new EncryptedKey(encryptedKey);
		return this;
	}

	/**
	 * Retrieves the <code>encryptedKey</code> of this <code>KEKRecipientInfo</code> object.
	 * @return The <code>EncryptedKey</code> stored in the <code>encryptedKey</code> field of this <code>KEKRecipientInfo</code> object.
	 */
	public EncryptedKey getEncryptedKey() {
		return this.encryptedKey;
	}

	/**
	 * Accepts a visitor.
	 * 
	 * @param visitor
	 *            The visitor to be accepted.
	 */
	public void accept(CryptographicMessageSyntaxVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
