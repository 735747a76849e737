package br.com.jalvalor.pkcs.pkcs8.asn1;

import StringDecoder.StringTable;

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
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.math.BigInteger;

/**
 * PKCS #8 {@code PrivateKeyInfo}.
 * 
 * <pre>
 * PrivateKeyInfo ::= SEQUENCE {
 *  version Version,
 *  privateKeyAlgorithm AlgorithmIdentifier {{PrivateKeyAlgorithms}},
 *  privateKey PrivateKey,
 *  attributes [0] IMPLICIT Attributes OPTIONAL }
 * 
 * ...
 *  
 * Version ::= INTEGER {v1(0)} (v1,...)
 * PrivateKey ::= OCTET STRING
 * Attributes ::= SET OF Attribute
 * </pre>
 */
public class PrivateKeyInfo extends ASN1Sequence {
	/**
	 * Context-specific tag 0, matching the IMPLICIT [0] on the attributes element.
	 */
	public static final Tag ATTRIBUTES_TAG = new Tag(2, 0);
	private Version version;
	private AlgorithmIdentifier privateKeyAlgorithm;
	private PrivateKey privateKey;
	private Attributes attributes;

	/**
	 * Version, algorithm and private key are mandatory and fail here when missing; attributes add
	 * to the length only when present.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int contentLength = 0;
		if (version == null) {
			throw new RuntimeException(StringTable.decode(19049));
		} else {
			synchronized (version) {
				version._recalculateSize(encoder);
				contentLength += version.get_Size();
			}
		}
		if (privateKeyAlgorithm == null) {
			throw new RuntimeException(StringTable.decode(-28818));
		} else {
			synchronized (privateKeyAlgorithm) {
				privateKeyAlgorithm._recalculateSize(encoder);
				contentLength += privateKeyAlgorithm.get_Size();
			}
		}
		if (privateKey == null) {
			throw new RuntimeException(StringTable.decode(-28774));
		} else {
			synchronized (privateKey) {
				privateKey._recalculateSize(encoder);
				contentLength += privateKey.get_Size();
			}
		}
		if (attributes != null) {
			synchronized (attributes) {
				// The false flag and the context tag make the set size count the implicit [0] tag
				// in place of the universal SET tag, matching the encode call.
				attributes.recalculateSize(encoder, false, ATTRIBUTES_TAG);
				contentLength += attributes.get_Size();
			}
		}
		set_ContentSize(contentLength);
	}

	protected void encodeContent(Encoder encoder)
			throws EncodingException {
		if (version == null) {
			throw new EncodingException(StringTable.decode(19049));
		} else {
			version._encode(encoder);
		}
		if (privateKeyAlgorithm == null) {
			throw new EncodingException(StringTable.decode(-28818));
		} else {
			privateKeyAlgorithm._encode(encoder);
		}
		if (privateKey == null) {
			throw new EncodingException(StringTable.decode(-28774));
		} else {
			privateKey._encode(encoder);
		}
		if (attributes != null)
			attributes.encode(encoder, false, ATTRIBUTES_TAG);
	}

	/**
	 * A negative limit means indefinite length, in which case the end is found only by the
	 * end-of-content tag.
	 */
	protected void decodeContent(Decoder decoder, int limit)
			throws DecodingException {
		int startPosition = decoder.getPosition();
		// With a definite length, for example start 10 and limit 200, the content ends at position
		// 210.
		int endPosition = startPosition + limit;
		if (version == null) {
			version = new Version();
		}
		version._decode(decoder);
		if (privateKeyAlgorithm == null) {
			privateKeyAlgorithm = new AlgorithmIdentifier();
		}
		privateKeyAlgorithm._decode(decoder);
		if (privateKey == null) {
			privateKey = new PrivateKey();
		}
		// After the three mandatory elements, the only thing that can follow is the optional
		// attributes element.
		privateKey._decode(decoder);
		// optional end of content
		if (limit >= 0 && decoder.getPosition() >= endPosition
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			// Attributes left over from an earlier decode are cleared so this object mirrors the
			// input just read.
			attributes = null;
			return;
		}
		// optional attributes
		if (decoder.peekTag().equals(ATTRIBUTES_TAG)) {
			if (attributes == null) {
				attributes = new Attributes();
			}
			// Decoded with the implicit [0] tag to match how encodeContent writes it.
			attributes.decode(decoder, false, ATTRIBUTES_TAG);
		} else {
			// Any other tag leaves the attributes absent and is not consumed here.
			attributes = null;
		}
	}

	public void toString(String prefix, StringBuffer buffer) {
		buffer.append(prefix + StringTable.decode(-28945));
		if (version != null) {
			buffer.append(prefix + StringTable.decode(18397));
			version.toString(prefix + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.decode(18409));
		}
		if (privateKeyAlgorithm != null) {
			buffer.append(prefix + StringTable.decode(-28921));
			privateKeyAlgorithm.toString(prefix + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.decode(-28897));
		}
		if (privateKey != null) {
			buffer.append(prefix + StringTable.decode(-28866));
			privateKey.toString(prefix + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.decode(-28851));
		}
		if (attributes != null) {
			buffer.append(prefix + StringTable.decode(31722));
			attributes.toString(prefix + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.decode(31737));
		}
	}

	/**
	 * Sets the value for the version element.
	 * 
	 * @param version
	 *            assign this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo setVersion(ASN1Integer version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.decode(18340));
		}
		// Only the numeric value is copied; the Version is a new object and not the argument.
		this.version = new Version(version.getValue());
		return this;
	}

	/**
	 * Sets the value for the version element.
	 * 
	 * @param version
	 *            assign this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo setVersion(BigInteger version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.decode(18340));
		}
		this.version = new Version(version);
		return this;
	}

	/**
	 * Sets the value for the version element.
	 * 
	 * @param version
	 *            assign this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo setVersion(long version) {
		// Unlike the object overloads, this one cannot receive null, so it has no check.
		this.version = new Version(version);
		return this;
	}

	/**
	 * Access version element.
	 * 
	 * @return the version element
	 */
	public Version getVersion() {
		return version;
	}

	/**
	 * Sets the value for the {@code AlgorithmIdentifier}.
	 * 
	 * @param algorithmIdentifier
	 *            assigns this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo setPrivateKeyAlgorithm(
			AlgorithmIdentifier algorithmIdentifier) {
		if (algorithmIdentifier == null) {
			throw new IllegalArgumentException(StringTable.decode(-28990));
		}
		this.privateKeyAlgorithm = algorithmIdentifier;
		return this;
	}

	/**
	 * Access privateKeyAlgorithm element.
	 * 
	 * @return the privateKeyAlgorithm element
	 */
	public AlgorithmIdentifier getPrivateKeyAlgorithm() {
		return privateKeyAlgorithm;
	}

	/**
	 * Sets the value for the {@code PrivateKey}.
	 * 
	 * @param privateKey
	 *            assigns this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo setPrivateKey(PrivateKey privateKey) {
		if (privateKey == null) {
			throw new IllegalArgumentException(StringTable.decode(-29026));
		}
		this.privateKey = privateKey;
		return this;
	}

	/**
	 * Sets the value for OCTET STRING representing a privateKey. An instance of
	 * {@code PrivateKey} is created with the supplied byte array.
	 * 
	 * @param privateKey
	 *            assigns this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo setPrivateKey(byte[] privateKey) {
		if (privateKey == null) {
			throw new IllegalArgumentException(StringTable.decode(-29026));
		}
		this.privateKey = new PrivateKey(privateKey);
		return this;
	}

	/**
	 * Sets the value for OCTET STRING, representing a privateKey. An instance
	 * of {@code PrivateKey} is created with the supplied {@code ASN1Object}.
	 * 
	 * @param privateKey
	 *            assigns this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 * @throws EncodingException
	 */
	public PrivateKeyInfo setPrivateKey(ASN1Object privateKey)
			throws EncodingException {
		if (privateKey == null) {
			throw new IllegalArgumentException(StringTable.decode(-29026));
		}
		this.privateKey = new PrivateKey(privateKey);
		return this;
	}

	/**
	 * Sets the value for OCTET STRING representing a privateKey. An instance of
	 * {@code PrivateKey} is created with the supplied {@code ByteSource}.
	 * 
	 * @param privateKey
	 *            assigns this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo setPrivateKey(ByteSource privateKey) {
		if (privateKey == null) {
			throw new IllegalArgumentException(StringTable.decode(-29026));
		}
		this.privateKey = new PrivateKey(privateKey);
		return this;
	}

	/**
	 * Access privateKey element.
	 * 
	 * @return the privateKey element
	 */
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * Sets the value for {@code Attributes}.
	 * 
	 * @param attributes
	 *            assigns this object to the element
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo setAttributes(Attributes attributes) {
		// Null is accepted here and has the same effect as removeAttributes, leaving the element
		// absent on encode.
		this.attributes = attributes;
		return this;
	}

	/**
	 * Access attributes element.
	 * 
	 * @return the attributes element
	 */
	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Checks if attributes element is present in this instance.
	 * 
	 * @return {@code true} if this element is present, {@code false} otherwise
	 */
	public boolean hasAttributes() {
		return attributes != null;
	}

	/**
	 * Removes attributes element from this instance.
	 * 
	 * @return this {@code PrivateKeyInfo} instance
	 */
	public PrivateKeyInfo removeAttributes() {
		this.attributes = null;
		return this;
	}

	public void accept(PKCS8Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
