package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * ASN.1 - OtherKeyAttribute
 *
 */
public class OtherKeyAttribute extends ASN1Sequence {



		/** <B>Attribute</B> keyAttrId of type ASN1ObjectIdentifier */
		private ASN1ObjectIdentifier keyAttrId;
		/** <B>Attribute</B> keyAttr of type ASN1Any (optional)*/
		private ASN1Any keyAttr;

		/** Prototype for the instance of keyAttr */
		public static final ASN1Any KEY_ATTR_PROTO = new ASN1Any();



	/**
	 * keyAttrId is mandatory and throws when null. keyAttr is optional and only adds to the total
	 * when present, so an absent keyAttr contributes zero bytes.
	 */
	protected void recalculateContentSize(Encoder encoder) {
			int size = 0;


			if (keyAttrId != null) {
			// 2. Recalculate the component
			synchronized(keyAttrId) {
			keyAttrId._recalculateSize(encoder);
			size += keyAttrId.get_Size(); // It is a element
			}

		} else {
			throw new RuntimeException(StringTable.get(86675));
		}


			// 2. Recalculate the optional component, if present
			if (keyAttr != null) {
				synchronized(keyAttr) {
				keyAttr._recalculateSize(encoder);
				size += keyAttr.get_Size(); // It is a element
				}
			}



		set_ContentSize(size);
	} /* recalculateContentSize */


	protected void encodeContent(Encoder encoder) throws EncodingException {
			if (keyAttrId != null) {
			// 3. Encode the field
			keyAttrId._encode(encoder);

		} else {
			throw new EncodingException(StringTable.get(86675));
		}


			// An absent optional keyAttr is simply left out of the encoding.
			if (keyAttr != null) {
			keyAttr._encode(encoder);
		}

			} /* encodeContent */


	/**
	 * Computes the absolute end offset of this content so the optional field can be detected by
	 * position. For example, starting at 10 with contentLength 7 gives an end of 17.
	 */
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
		int lenDecodingBefore = decoder.getPosition() + contentLength;

			if (keyAttrId == null) {
				// 1. Create the field
				keyAttrId = new ASN1ObjectIdentifier();
			}
			// 2. Decode the field
			keyAttrId._decode(decoder);


			// Decode the field keyAttr if it isn't at the end of the content
			if (! (contentLength >= 0 && decoder.getPosition() >= lenDecodingBefore) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {

				// Check the presence of the field by its tag
			if (KEY_ATTR_PROTO.hasTag(decoder.peekTag())) {
				// 1. Create the object
				if (keyAttr == null) {
					// The prototype's tag check decides whether keyAttr is present. When the tag
					// does not match, keyAttr is cleared so a value left from an earlier decode is
					// not kept.
					keyAttr = new ASN1Any();
				}
				// 2. Decode
				keyAttr._decode(decoder);

	 		} else {
				keyAttr = null;
			}
		} else {
			// Remove the optional field instance
			keyAttr = null;
		}

			} /* decodeContent */

	/** @see br.com.jalvalor.asn1.ASN1Object#toString(String, StringBuffer) */
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent + StringTable.get(86582));

		if (keyAttrId != null) {
			sb.append(indent + StringTable.get(86609));
			keyAttrId.toString(indent + StringTable.get(5110), sb);
			sb.append('\n');

		} else {
			sb.append(indent + StringTable.get(86623));
		}

		if (keyAttr != null) {
			sb.append(indent + StringTable.get(86644));
			keyAttr.toString(indent + StringTable.get(5110), sb);
			sb.append('\n');

		} else {
			sb.append(indent + StringTable.get(86656));
		}


	} /* toString(String, StringBuffer) */


	/** Set method for the mandatory attribute.
	 *
	 * @param keyAttrId attribute of type ASN1ObjectIdentifier
	 * @return the current object itself, for method chaining purposes
	 */
	public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier keyAttrId) {
		if (keyAttrId == null) {
			throw new IllegalArgumentException(StringTable.get(86547));
		}

		// A new identifier is built from the caller's ID, so this object does not hold the
		// caller's instance.
		this.keyAttrId = new ASN1ObjectIdentifier(keyAttrId.getID());
		return this;
	} /* setKeyAttrId */

	/** Set method for the mandatory attribute for convenience.
	 * @param id an OID in integer value (dot) representation
	 * @return the current object itself, for method chaining purposes
	 */
	public OtherKeyAttribute setKeyAttrId(int[] id) {
		if (id == null) {
			throw new IllegalArgumentException(StringTable.get(86547));
		}
		this.keyAttrId = new ASN1ObjectIdentifier(id);
		return this;
	} /* setKeyAttrId(int[]) */

	/** Set method for the mandatory attribute for convenience.
	 * @param keyAttrId base OID
	 * @param extension extension OID in integer value (dot) representation
	 * @return the current object itself, for method chaining purposes
	 */
	public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier keyAttrId, int[] extension) {
		if (keyAttrId == null || extension == null) {
			throw new IllegalArgumentException(StringTable.get(86547));
		}
		this.keyAttrId = new ASN1ObjectIdentifier(keyAttrId, extension);
		return this;
	} /* setKeyAttrId(ASN1ObjectIdentifier, int[]) */

	/** Set method for the mandatory attribute for convenience.
	 * @param id an OID in dot (.) representation
	 * @return the current object itself, for method chaining purposes
	 */
	public OtherKeyAttribute setKeyAttrId(String id) throws NumberFormatException {
		if (id == null) {
			throw new IllegalArgumentException(StringTable.get(86547));
		}
		this.keyAttrId = new ASN1ObjectIdentifier(id);
		return this;
	} /* setKeyAttrId(String) */

	/** Set method for the mandatory attribute for convenience.
	 * @param keyAttrId base OID
	 * @param extension extension OID in dot (.) representation
	 * @return the current object itself, for method chaining purposes
	 */
	public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier keyAttrId, String extension) throws NumberFormatException {
		if (keyAttrId == null || extension == null) {
			throw new IllegalArgumentException(StringTable.get(86547));
		}
		this.keyAttrId = new ASN1ObjectIdentifier(keyAttrId, extension);
		return this;
	} /* setKeyAttrId(ASN1ObjectIdentifier, String) */


	/** Get method for the mandatory attribute.
	 *
	 * @return the attribute - type ASN1ObjectIdentifier - associated with this object
	 */
	public ASN1ObjectIdentifier getKeyAttrId() {
		return keyAttrId;
	} /* getKeyAttrId */



	/** Set method for the optional attribute.
	 *
	 * @param keyAttr attribute of type ASN1Any
	 * @return the current object itself, for method chaining purposes
	 */
	public OtherKeyAttribute setKeyAttr(ASN1Any keyAttr) {
		// Wraps the value in a new ASN1Any. This never clears keyAttr; use removeKeyAttr to make
		// it absent.
		this.keyAttr = new ASN1Any(keyAttr);
		return this;
	} /* setKeyAttr */


	/**
	 * Set method for the optional attribute keyAttr.
	 *
	 * @param keyAttr attribute of type ASN1Object (encodable)
	 * @return the current object itself, for method chaining purposes
	 * @throws EncodingException if the ASN1Object cannot be encoded.
	 */
	public OtherKeyAttribute setKeyAttr(ASN1Object keyAttr) throws EncodingException {
		// Converting an arbitrary object into ASN1Any may require encoding it, which is why this
		// overload can throw EncodingException.
		this.keyAttr = new ASN1Any(keyAttr);
		return this;
	} /* setKeyAttr */


	/** Get method for the optional attribute.
	 *
	 * @return the attribute - type ASN1Any -associated with this object (if it exists)
	 */
	public ASN1Any getKeyAttr() {
		return keyAttr;
	} /* getKeyAttr */

	public boolean hasKeyAttr() {
		return keyAttr != null;
	} /* hasKeyAttr */

	/**
	 * Removes the optional attribute keyAttr.
	 *
	 * @return this instance without the optional attribute
	 */
	public OtherKeyAttribute removeKeyAttr() {
		this.keyAttr = null;
		return this;
	} /* removeKeyAttr */

	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	} /* accept */

} /* OtherKeyAttribute */
