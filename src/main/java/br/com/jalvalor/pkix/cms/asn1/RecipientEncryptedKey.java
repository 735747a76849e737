package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * One entry of a key-agreement recipient list, a SEQUENCE of rid followed by encryptedKey; both
 * fields are required and are written and read in that order.
 */
public class RecipientEncryptedKey extends ASN1Sequence {

	private KeyAgreeRecipientIdentifier rid;

	private EncryptedKey encryptedKey;

	/**
	 * Both children must be set before sizing; a missing one fails here with a RuntimeException
	 * rather than producing a short length.
	 */
	protected void recalculateContentSize(final Encoder encoder) {
		int size = 0;

		if (rid == null) {
			throw new RuntimeException(StringDecoder.decode(89223));
		}
		rid._recalculateSize(encoder);
		size += rid.get_Size();

		if (encryptedKey == null) {
			throw new RuntimeException(StringDecoder.decode(88624));
		}
		encryptedKey._recalculateSize(encoder);
		size += encryptedKey.get_Size();

		// The content size is the sum of the two child sizes, for example 20 + 130 = 150 bytes.
		set_ContentSize(size);
	}

	/**
	 * Children are encoded in declaration order, matching decodeContent; swapping them would break
	 * round-tripping.
	 */
	protected void encodeContent(final Encoder encoder) throws EncodingException {

		if (rid == null) {
			throw new EncodingException(StringDecoder.decode(89223));
		}
		rid._encode(encoder);

		if (encryptedKey == null) {
			throw new EncodingException(StringDecoder.decode(88624));
		}
		encryptedKey._encode(encoder);
	}

	/**
	 * Existing child objects are reused and decoded in place; the length is not checked because
	 * both fields are mandatory and always read.
	 */
	protected void decodeContent(final Decoder decoder, final int length) throws DecodingException {
		if (rid == null) {
			rid = new KeyAgreeRecipientIdentifier();
		}
		rid._decode(decoder);
		if (encryptedKey == null) {
			encryptedKey = new EncryptedKey();
		}
		encryptedKey._decode(decoder);
	}

	public RecipientEncryptedKey() {
	}

	public void toString(final String indent, final StringBuffer output) {

		output.append(indent + StringDecoder.decode(88957));

		if (rid != null) {
			output.append(indent + StringDecoder.decode(88988));
			rid.toString(indent + StringDecoder.decode(16049), output);
			output.append('\n');
		} else {
			output.append(indent + StringDecoder.decode(88996));
		}

		if (encryptedKey != null) {
			output.append(indent + StringDecoder.decode(88192));
			encryptedKey.toString(indent + StringDecoder.decode(16049), output);
			output.append('\n');
		} else {
			output.append(indent + StringDecoder.decode(88209));
		}

	}

	/**
	 * Set the rid field to the provided KeyAgreeRecipientIdentifier.
	 * <p>
	 * 
	 * @param rid
	 *            The new value. (This value cannot be null).
	 * 
	 * @return this object, for chaining.
	 */
	public RecipientEncryptedKey setRid(final KeyAgreeRecipientIdentifier rid) {
		// Rejecting null here keeps encoding from failing later on a missing field.
		if (rid == null) {
			throw new IllegalArgumentException(StringDecoder.decode(88928));
		}

		this.rid = rid;
		return this;
	}

	/**
	 * Returns the rid that has been set in this RecipientEncryptedKey object.
	 * <p>
	 * 
	 * @return The rid field as a KeyAgreeRecipientIdentifier
	 */
	public KeyAgreeRecipientIdentifier getRid() {
		return rid;
	}

	/**
	 * Set the encryptedKey field to the provided EncryptedKey.
	 * <p>
	 * 
	 * @param encryptedKey
	 *            The new value. (This value cannot be null).
	 * 
	 * @return this object, for chaining.
	 */
	public RecipientEncryptedKey setEncryptedKey(final EncryptedKey encryptedKey) {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringDecoder.decode(87961));
		}

		this.encryptedKey = encryptedKey;
		return this;
	}

	/**
	 * These overloads wrap raw bytes, an ASN1Object or a ByteSource in a new EncryptedKey; only a
	 * null argument is rejected.
	 */
	public RecipientEncryptedKey setEncryptedKey(final byte[] encryptedKeyValue) {
		if (encryptedKeyValue == null) {
			throw new IllegalArgumentException(StringDecoder.decode(87961));
		}

		this.encryptedKey = new EncryptedKey(encryptedKeyValue);
		return this;
	}

	public RecipientEncryptedKey setEncryptedKey(final ASN1Object encryptedKeyValue) throws EncodingException {
		if (encryptedKeyValue == null) {
			throw new IllegalArgumentException(StringDecoder.decode(87961));
		}

		this.encryptedKey = new EncryptedKey(encryptedKeyValue);
		return this;
	}

	public RecipientEncryptedKey setEncryptedKey(final ByteSource encryptedKeyValue) {
		if (encryptedKeyValue == null) {
			throw new IllegalArgumentException(StringDecoder.decode(87961));
		}

		this.encryptedKey = new EncryptedKey(encryptedKeyValue);
		return this;
	}

	/**
	 * Returns the encryptedKey that has been set in this RecipientEncryptedKey object.
	 * <p>
	 * 
	 * @return The encryptedKey field as a EncryptedKey
	 */
	public EncryptedKey getEncryptedKey() {
		return encryptedKey;
	}

	public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
