package br.com.jalvalor.pkcs.pkcs8.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * PKCS #8 {@code EncryptedPrivateKeyInfo}.
 * 
 * <pre>
 *  EncryptedPrivateKeyInfo ::= SEQUENCE {
 *   encryptionAlgorithm AlgorithmIdentifier {{KeyEncryptionAlgorithms}},
 *   encryptedData OCTET STRING }
 *  </pre>
 */
public class EncryptedPrivateKeyInfo extends ASN1Sequence {
	private AlgorithmIdentifier encryptionAlgorithm;
	private EncryptedData encryptedData;

	/**
	 * Both elements are mandatory, so a missing one fails here with an unchecked exception rather
	 * than producing a short length.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int contentLength = 0;
		if (encryptionAlgorithm == null) {
			throw new RuntimeException(StringTable.decode(-29108));
		} else {
			// Locking the child keeps its recalculated size and the value read back from get_Size
			// consistent with each other.
			synchronized (encryptionAlgorithm) {
				encryptionAlgorithm._recalculateSize(encoder);
				// The content length is the sum of the two child sizes, for example 15 bytes of
				// algorithm identifier plus 130 bytes of encrypted data gives 145.
				contentLength += encryptionAlgorithm.get_Size();
			}
		}
		if (encryptedData == null) {
			throw new RuntimeException(StringTable.decode(-29064));
		} else {
			synchronized (encryptedData) {
				encryptedData._recalculateSize(encoder);
				contentLength += encryptedData.get_Size();
			}
		}
		set_ContentSize(contentLength);
	}

	/**
	 * Children are written in the order the SEQUENCE declares them; swapping the two calls would
	 * produce an encoding that decodes the wrong way.
	 */
	protected void encodeContent(Encoder encoder)
			throws EncodingException {
		if (encryptionAlgorithm == null) {
			throw new EncodingException(StringTable.decode(-29108));
		} else {
			encryptionAlgorithm._encode(encoder);
		}
		if (encryptedData == null) {
			throw new EncodingException(StringTable.decode(-29064));
		} else {
			encryptedData._encode(encoder);
		}
	}

	/**
	 * Decoding is strictly positional with no optional elements, so the limit is not consulted.
	 */
	protected void decodeContent(Decoder decoder, int limit)
			throws DecodingException {
		// An existing child object is reused and overwritten instead of being replaced, so a
		// caller holding a reference sees the decoded value.
		if (encryptionAlgorithm == null) {
			encryptionAlgorithm = new AlgorithmIdentifier();
		}
		encryptionAlgorithm._decode(decoder);
		if (encryptedData == null) {
			encryptedData = new EncryptedData();
		}
		encryptedData._decode(decoder);
	}

	public void toString(String prefix, StringBuffer buffer) {
		buffer.append(prefix + StringTable.decode(-29239));
		if (encryptionAlgorithm != null) {
			buffer.append(prefix + StringTable.decode(-29206));
			encryptionAlgorithm.toString(prefix + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.decode(-29182));
		}
		if (encryptedData != null) {
			buffer.append(prefix + StringTable.decode(-29151));
			encryptedData.toString(prefix + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.decode(-29133));
		}
	}

	/**
	 * Sets the value for the algorithmIdentifier element.
	 * 
	 * @param algorithmIdentifier
	 *            assign this object to the element
	 * @return this {@code EncryptedPrivateKeyInfo} instance
	 */
	public EncryptedPrivateKeyInfo setEncryptionAlgorithm(
			AlgorithmIdentifier algorithmIdentifier) {
		// Both setters reject null, so once set an element can only be replaced, never cleared.
		if (algorithmIdentifier == null) {
			throw new IllegalArgumentException(StringTable.decode(-29284));
		}
		this.encryptionAlgorithm = algorithmIdentifier;
		return this;
	}

	/**
	 * Access algorithmIdentifier element.
	 * 
	 * @return the value for this element
	 */
	public AlgorithmIdentifier getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	/**
	 * Sets the value for encryptedData element.
	 * 
	 * @param encryptedData
	 *            assigns this object to the element
	 * @return this {@code EncryptedPrivateKeyInfo} instance
	 */
	public EncryptedPrivateKeyInfo setEncryptedData(
			EncryptedData encryptedData) {
		if (encryptedData == null) {
			throw new IllegalArgumentException(StringTable.decode(-29323));
		}
		this.encryptedData = encryptedData;
		return this;
	}

	/**
	 * Sets the value for OCTET STRING representing encryptedData after
	 * encryption. An instance of {@code EncryptedData} is created with the
	 * supplied byte array.
	 * 
	 * @param encryptedData
	 *            assigns this object to the element
	 * @return this {@code EncryptedPrivateKeyInfo} instance
	 */
	public EncryptedPrivateKeyInfo setEncryptedData(byte[] encryptedData) {
		if (encryptedData == null) {
			throw new IllegalArgumentException(StringTable.decode(-29323));
		}
		// The byte array, ASN1Object and ByteSource overloads all wrap the argument in a new
		// EncryptedData, so a later getEncryptedData returns that wrapper and not the argument.
		this.encryptedData = new EncryptedData(encryptedData);
		return this;
	}

	/**
	 * Sets the value for OCTET STRING representing encryptedData after
	 * encryption. An instance of {@code EncryptedData} is created with the
	 * supplied {@code ASN1Object}.
	 * 
	 * @param encryptedData
	 *            assigns this object to the element
	 * @return this {@code EncryptedPrivateKeyInfo} instance
	 * @throws EncodingException
	 */
	public EncryptedPrivateKeyInfo setEncryptedData(
			ASN1Object encryptedData) throws EncodingException {
		if (encryptedData == null) {
			throw new IllegalArgumentException(StringTable.decode(-29323));
		}
		this.encryptedData = new EncryptedData(encryptedData);
		return this;
	}

	/**
	 * Sets the value for OCTET STRING representing encryptedData after
	 * encryption. An instance of {@code EncryptedData} is created with the
	 * supplied {@code ByteSource}.
	 * 
	 * @param encryptedData
	 *            assigns this object to the element
	 * @return this {@code EncryptedPrivateKeyInfo} instance
	 */
	public EncryptedPrivateKeyInfo setEncryptedData(
			ByteSource encryptedData) {
		if (encryptedData == null) {
			throw new IllegalArgumentException(StringTable.decode(-29323));
		}
		this.encryptedData = new EncryptedData(encryptedData);
		return this;
	}

	/**
	 * Access encryptedData element.
	 * 
	 * @return the encryptedData element
	 */
	public EncryptedData getEncryptedData() {
		return encryptedData;
	}

	public void accept(PKCS8Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
