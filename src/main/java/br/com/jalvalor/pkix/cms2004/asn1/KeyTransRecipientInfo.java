/*
 * Holds the four required parts of a recipient-info sequence: a version, a recipient identifier, a
 * key-encryption algorithm identifier and an encrypted key. recalculateContentSize, encodeContent
 * and decodeContent handle the parts in one fixed order, and decoding relies on that order because
 * it reads them by position. A part left null makes size recalculation and encoding throw, while
 * toString prints a placeholder line for it instead. Every setter rejects null, so a part can only
 * be null on an instance that has not yet been set or decoded.
 */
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
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class KeyTransRecipientInfo extends ASN1Sequence {

	/**
	 * Starts null and is filled by a setter or by decodeContent; every setVersion overload stores
	 * a newly built CMSVersion, never the caller's object.
	 */
	private CMSVersion version;
	private RecipientIdentifier rid;
	private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;
	private EncryptedKey encryptedKey;

	/**
	 * Has each part recompute its size, then stores the sum as this sequence's content size; parts
	 * of 3, 20, 15 and 130 bytes give 168.
	 */
	protected void recalculateContentSize(Encoder e) {
		int length = 0;
		// version
		if (version != null) {
			// The part stays locked from its recompute through the read of its size, so other code
			// that locks the same object cannot change it between the two calls.
			synchronized (version) {
				version._recalculateSize(e);
				length += version.get_Size();
			}
		} else {
			// A missing required part fails here with an unchecked exception, while encodeContent
			// reports the same case as an EncodingException.
			throw new RuntimeException(StringTable.get(19049));
		}
		// rid
		if (rid != null) {
			synchronized (rid) {
				rid._recalculateSize(e);
				length += rid.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.get(87349));
		}
		// keyEncryptionAlgorithm
		if (keyEncryptionAlgorithm != null) {
			synchronized (keyEncryptionAlgorithm) {
				keyEncryptionAlgorithm._recalculateSize(e);
				length += keyEncryptionAlgorithm.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.get(-20762));
		}
		// encryptedKey
		if (encryptedKey != null) {
			synchronized (encryptedKey) {
				encryptedKey._recalculateSize(e);
				length += encryptedKey.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.get(-20715));
		}
		set_ContentSize(length);
	}

	/**
	 * Writes the parts in the same order that decodeContent reads them; since decoding checks no
	 * tags, changing this order breaks round trips.
	 */
	protected void encodeContent(Encoder e) throws EncodingException {
		// version
		if (version != null) {
			 version._encode(e);
		} else {
			throw new EncodingException(StringTable.get(19049));
		}
		// rid
		if (rid != null) {
			 rid._encode(e);
		} else {
			throw new EncodingException(StringTable.get(87349));
		}
		// keyEncryptionAlgorithm
		if (keyEncryptionAlgorithm != null) {
			 keyEncryptionAlgorithm._encode(e);
		} else {
			throw new EncodingException(StringTable.get(-20762));
		}
		// encryptedKey
		if (encryptedKey != null) {
			 encryptedKey._encode(e);
		} else {
			throw new EncodingException(StringTable.get(-20715));
		}
	}

	/**
	 * Reads the four parts strictly in order and does not use the length argument; an existing
	 * part object is decoded into in place, so a reference taken earlier from a getter sees the
	 * decoded values.
	 */
	protected void decodeContent(Decoder d, int length) throws DecodingException {
		// version
		if (version == null) {
			version = new CMSVersion();
		}
		 version._decode(d);
		// rid
		if (rid == null) {
			rid = new RecipientIdentifier();
		}
		 rid._decode(d);
		// keyEncryptionAlgorithm
		if (keyEncryptionAlgorithm == null) {
			keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
		}
		 keyEncryptionAlgorithm._decode(d);
		// encryptedKey
		if (encryptedKey == null) {
			encryptedKey = new EncryptedKey();
		}
		 encryptedKey._decode(d);
	}

	/**
	 * For each part, appends either a label line followed by the part's own dump at a deeper
	 * indent, or a single placeholder line when the part is null.
	 */
	public void toString(String indentString, StringBuffer strBuf) {
		strBuf.append(indentString + StringTable.get(87631));
		if (version != null) {
			strBuf.append(indentString + StringTable.get(18397));
			version.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(18409));
		}
		if (rid != null) {
			strBuf.append(indentString + StringTable.get(87160));
			rid.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(87168));
		}
		if (keyEncryptionAlgorithm != null) {
			strBuf.append(indentString + StringTable.get(-20864));
			keyEncryptionAlgorithm.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(-20837));
		}
		if (encryptedKey != null) {
			strBuf.append(indentString + StringTable.get(-20803));
			encryptedKey.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(-20786));
		}
	}

	public KeyTransRecipientInfo setVersion(ASN1Integer version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		} else {
			// Only the value is taken; the passed ASN1Integer object itself is not kept.
			this.version = new CMSVersion(version.getValue());
			return this;
		}
	}

	public KeyTransRecipientInfo setVersion(BigInteger version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		} else {
			this.version = new CMSVersion(version);
			return this;
		}
	}

	/**
	 * Needs no null check because a primitive long cannot be null.
	 */
	public KeyTransRecipientInfo setVersion(long version) {
		this.version = new CMSVersion(version);
		return this;
	}

	public CMSVersion getVersion() {
		return version;
	}

	public KeyTransRecipientInfo setRid(RecipientIdentifier rid) {
		if (rid == null) {
			throw new IllegalArgumentException(StringTable.get(87100));
		} else {
			// Stores the caller's object itself, so later changes made through another reference
			// to it appear in the next encoding.
			this.rid = rid;
			return this;
		}
	}

	public RecipientIdentifier getRid() {
		return rid;
	}

	public KeyTransRecipientInfo setKeyEncryptionAlgorithm(KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm) {
		if (keyEncryptionAlgorithm == null) {
			throw new IllegalArgumentException(StringTable.get(-20935));
		} else {
			this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
			return this;
		}
	}

	public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public KeyTransRecipientInfo setEncryptedKey(EncryptedKey encryptedKey) {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		} else {
			this.encryptedKey = encryptedKey;
			return this;
		}
	}

	/**
	 * The byte[], ASN1Object and ByteSource overloads wrap their argument in a new EncryptedKey,
	 * while the EncryptedKey overload above stores the object as given.
	 */
	public KeyTransRecipientInfo setEncryptedKey(byte[] encryptedKey) {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		} else {
			this.encryptedKey = new EncryptedKey(encryptedKey);
			return this;
		}
	}

	/**
	 * The EncryptedKey constructor called here can throw EncodingException, which this overload
	 * passes on.
	 */
	public KeyTransRecipientInfo setEncryptedKey(ASN1Object encryptedKey) throws EncodingException {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		} else {
			this.encryptedKey = new EncryptedKey(encryptedKey);
			return this;
		}
	}

	public KeyTransRecipientInfo setEncryptedKey(ByteSource encryptedKey) {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		} else {
			this.encryptedKey = new EncryptedKey(encryptedKey);
			return this;
		}
	}

	public EncryptedKey getEncryptedKey() {
		return encryptedKey;
	}

	/**
	 * Double dispatch: passes this object to the visitor's overload for this type.
	 */
	public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
