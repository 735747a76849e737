package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * ASN.1 - RecipientEncryptedKey
 *
 */
public class RecipientEncryptedKey extends ASN1Sequence {



		/** <B>Attribute</B> rid of type KeyAgreeRecipientIdentifier */
		private KeyAgreeRecipientIdentifier rid;
		/** <B>Attribute</B> encryptedKey of type EncryptedKey */
		private EncryptedKey encryptedKey;




	/**
	 * rid and encryptedKey are both mandatory. A null component throws, so a size is never
	 * computed for an incomplete value.
	 */
	protected void recalculateContentSize(Encoder encoder) {
			int size = 0;


			if (rid != null) {
			// 2. Recalculate the component
			synchronized(rid) {
			rid._recalculateSize(encoder);
			size += rid.get_Size(); // It is a element
			}

		} else {
			throw new RuntimeException(StringTable.get(87349));
		}


			if (encryptedKey != null) {
			// 2. Recalculate the component
			synchronized(encryptedKey) {
			// The lock is held only while this child recalculates and its size is read.
			encryptedKey._recalculateSize(encoder);
			size += encryptedKey.get_Size(); // It is a element
			}

		} else {
			throw new RuntimeException(StringTable.get(-20715));
		}

		set_ContentSize(size);
	} /* recalculateContentSize */


	/**
	 * Writes rid first and then encryptedKey, the same order decodeContent reads them.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
			if (rid != null) {
			// 3. Encode the field
			rid._encode(encoder);

		} else {
			throw new EncodingException(StringTable.get(87349));
		}


			if (encryptedKey != null) {
			// 3. Encode the field
			encryptedKey._encode(encoder);

		} else {
			throw new EncodingException(StringTable.get(-20715));
		}

			} /* encodeContent */


	/**
	 * Reads rid and then encryptedKey with no presence test. contentLength is not used.
	 */
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
			if (rid == null) {
				// 1. Create the field
				rid = new KeyAgreeRecipientIdentifier();
			}
			// 2. Decode the field
			rid._decode(decoder);


			if (encryptedKey == null) {
				// 1. Create the field
				encryptedKey = new EncryptedKey();
			}
			// 2. Decode the field
			encryptedKey._decode(decoder);

			} /* decodeContent */

	/** @see br.com.jalvalor.asn1.ASN1Object#toString(String, StringBuffer) */
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent + StringTable.get(87129));

		if (rid != null) {
			sb.append(indent + StringTable.get(87160));
			rid.toString(indent + StringTable.get(5110), sb);
			sb.append('\n');

		} else {
			sb.append(indent + StringTable.get(87168));
		}

		if (encryptedKey != null) {
			sb.append(indent + StringTable.get(-20803));
			encryptedKey.toString(indent + StringTable.get(5110), sb);
			sb.append('\n');

		} else {
			sb.append(indent + StringTable.get(-20786));
		}


	} /* toString(String, StringBuffer) */


	/** Set method for the mandatory attribute.
	 *
	 * @param rid attribute of type KeyAgreeRecipientIdentifier
	 * @return the current object itself, for method chaining purposes
	 */
	public RecipientEncryptedKey setRid(KeyAgreeRecipientIdentifier rid) {
		if (rid == null) {
			throw new IllegalArgumentException(StringTable.get(87100));
		}

		// The caller's identifier object is stored directly, without a copy.
		this.rid = rid;
		return this;
	} /* setRid */


	/** Get method for the mandatory attribute.
	 *
	 * @return the attribute - type KeyAgreeRecipientIdentifier - associated with this object
	 */
	public KeyAgreeRecipientIdentifier getRid() {
		return rid;
	} /* getRid */


	/** Set method for the mandatory attribute.
	 *
	 * @param encryptedKey attribute of type EncryptedKey
	 * @return the current object itself, for method chaining purposes
	 */
	public RecipientEncryptedKey setEncryptedKey(EncryptedKey encryptedKey) {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		}

		// The EncryptedKey instance is shared. The byte[], ASN1Object and ByteSource overloads
		// wrap their input in a new EncryptedKey instead.
		this.encryptedKey = encryptedKey;
		return this;
	} /* setEncryptedKey */

	/** Set method for the mandatory attribute for convenience.
	 * @param encryptedKey an array of byte, which is the contents
	 * @return the current object itself, for method chaining purposes
	 */
	public RecipientEncryptedKey setEncryptedKey(byte[] encryptedKey) {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		}
		this.encryptedKey = new EncryptedKey(encryptedKey);
		return this;
	} /* setEncryptedKey(byte[]) */

	/** Set method for the mandatory attribute for convenience.
	 * @param encryptedKey an ASN.1 object, whose contents will be encoded
	 * @return the current object itself, for method chaining purposes
	 * @throws EncodingException if the ASN1Object cannot be encoded.
	 */
	public RecipientEncryptedKey setEncryptedKey(ASN1Object encryptedKey) throws EncodingException {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		}
		this.encryptedKey = new EncryptedKey(encryptedKey);
		return this;
	} /* setEncryptedKey(ASN1Object) */

	/** Set method for the mandatory attribute for convenience.
	 * @param encryptedKey a ByteSource, which provides the content
	 * @return the current object itself, for method chaining purposes
	 */
	public RecipientEncryptedKey setEncryptedKey(ByteSource encryptedKey) {
		if (encryptedKey == null) {
			throw new IllegalArgumentException(StringTable.get(-20973));
		}
		this.encryptedKey = new EncryptedKey(encryptedKey);
		return this;
	} /* setEncryptedKey(ByteSource) */


	/** Get method for the mandatory attribute.
	 *
	 * @return the attribute - type EncryptedKey - associated with this object
	 */
	public EncryptedKey getEncryptedKey() {
		return encryptedKey;
	} /* getEncryptedKey */


	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	} /* accept */

} /* RecipientEncryptedKey */
