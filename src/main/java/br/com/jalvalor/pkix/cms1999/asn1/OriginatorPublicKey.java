package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * ASN.1 - OriginatorPublicKey
 *
 */
public class OriginatorPublicKey extends ASN1Sequence {



		/** <B>Attribute</B> algorithm of type AlgorithmIdentifier */
		private AlgorithmIdentifier algorithm;
		/** <B>Attribute</B> publicKey of type CommomBitString */
		private CommomBitString publicKey;




	/**
	 * Sums the encoded sizes of both mandatory components and stores the total as this sequence's
	 * content length. Either component being null throws, so a size is never computed for an
	 * incomplete value.
	 */
	protected void recalculateContentSize(Encoder encoder) {
			int size = 0;


			if (algorithm != null) {
			// 2. Recalculate the component
			synchronized(algorithm) {
			// Each child is locked while it recalculates and its size is read, so the size added
			// is the one just computed for that child.
			algorithm._recalculateSize(encoder);
			size += algorithm.get_Size(); // It is a element
			}

		} else {
			throw new RuntimeException(StringTable.get(16519));
		}


			if (publicKey != null) {
			// 2. Recalculate the component
			synchronized(publicKey) {
			publicKey._recalculateSize(encoder);
			size += publicKey.get_Size(); // It is a element
			}

		} else {
			throw new RuntimeException(StringTable.get(87476));
		}

		// The content size is only the children's total; the sequence's own tag and length octets
		// are not counted here.
		set_ContentSize(size);
	} /* recalculateContentSize */


	/**
	 * Writes algorithm and then publicKey, the same order decodeContent reads them. Changing the
	 * order breaks round-tripping.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
			if (algorithm != null) {
			// 3. Encode the field
			algorithm._encode(encoder);

		} else {
			throw new EncodingException(StringTable.get(16519));
		}


			if (publicKey != null) {
			// 3. Encode the field
			publicKey._encode(encoder);

		} else {
			throw new EncodingException(StringTable.get(87476));
		}

			} /* encodeContent */


	/**
	 * Both fields are read in sequence with no presence test. contentLength is not used, so
	 * trailing data in the content is left for the decoder to handle.
	 */
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
			// An existing instance is reused and decoded over, so repeated decoding reuses the
			// same child objects.
			if (algorithm == null) {
				// 1. Create the field
				algorithm = new AlgorithmIdentifier();
			}
			// 2. Decode the field
			algorithm._decode(decoder);


			if (publicKey == null) {
				// 1. Create the field
				publicKey = new CommomBitString();
			}
			// 2. Decode the field
			publicKey._decode(decoder);

			} /* decodeContent */

	/** @see br.com.jalvalor.asn1.ASN1Object#toString(String, StringBuffer) */
	public void toString(String indent, StringBuffer sb) {
		// Prints the header, then each field indented one more level; a null field prints a
		// placeholder line instead of failing.
		sb.append(indent + StringTable.get(87412));

		if (algorithm != null) {
			sb.append(indent + StringTable.get(16369));
			algorithm.toString(indent + StringTable.get(5110), sb);
			sb.append('\n');

		} else {
			sb.append(indent + StringTable.get(16383));
		}

		if (publicKey != null) {
			sb.append(indent + StringTable.get(87441));
			publicKey.toString(indent + StringTable.get(5110), sb);
			sb.append('\n');

		} else {
			sb.append(indent + StringTable.get(87455));
		}


	} /* toString(String, StringBuffer) */


	/** Set method for the mandatory attribute.
	 *
	 * @param algorithm attribute of type AlgorithmIdentifier
	 * @return the current object itself, for method chaining purposes
	 */
	public OriginatorPublicKey setAlgorithm(AlgorithmIdentifier algorithm) {
		// Null is rejected here so that size calculation and encoding can treat both fields as
		// always set.
		if (algorithm == null) {
			throw new IllegalArgumentException(StringTable.get(16304));
		}

		// The caller's object is stored without a copy, so later changes to it show up in this
		// sequence.
		this.algorithm = algorithm;
		return this;
	} /* setAlgorithm */


	/** Get method for the mandatory attribute.
	 *
	 * @return the attribute - type AlgorithmIdentifier - associated with this object
	 */
	public AlgorithmIdentifier getAlgorithm() {
		return algorithm;
	} /* getAlgorithm */


	/** Set method for the mandatory attribute.
	 *
	 * @param publicKey attribute of type CommomBitString
	 * @return the current object itself, for method chaining purposes
	 */
	public OriginatorPublicKey setPublicKey(CommomBitString publicKey) {
		if (publicKey == null) {
			throw new IllegalArgumentException(StringTable.get(87377));
		}

		this.publicKey = publicKey;
		return this;
	} /* setPublicKey */


	/** Get method for the mandatory attribute.
	 *
	 * @return the attribute - type CommomBitString - associated with this object
	 */
	public CommomBitString getPublicKey() {
		return publicKey;
	} /* getPublicKey */


	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	} /* accept */

} /* OriginatorPublicKey */
