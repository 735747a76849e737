package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * ASN.1 - RC2CBCParameter
 *
 */
public class RC2CBCParameter extends ASN1Sequence {



		/** <B>Attribute</B> rc2ParameterVersion of type ASN1Integer */
		private ASN1Integer rc2ParameterVersion;
		/** <B>Attribute</B> iv of type ASN1OctetString */
		private ASN1OctetString iv;




	/**
	 * Both components are mandatory. A null version or iv makes the size calculation throw instead
	 * of producing a partial length.
	 */
	protected void recalculateContentSize(Encoder encoder) {
			int size = 0;


			if (rc2ParameterVersion != null) {
			// 2. Recalculate the component
			synchronized(rc2ParameterVersion) {
			rc2ParameterVersion._recalculateSize(encoder);
			size += rc2ParameterVersion.get_Size(); // It is a element
			}

		} else {
			throw new RuntimeException(StringTable.get(238831));
		}


			if (iv != null) {
			// 2. Recalculate the component
			synchronized(iv) {
			iv._recalculateSize(encoder);
			size += iv.get_Size(); // It is a element
			}

		} else {
			throw new RuntimeException(StringTable.get(238875));
		}

		set_ContentSize(size);
	} /* recalculateContentSize */


	/**
	 * Writes the version first and then iv, the order decodeContent expects.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
			if (rc2ParameterVersion != null) {
			// 3. Encode the field
			rc2ParameterVersion._encode(encoder);

		} else {
			throw new EncodingException(StringTable.get(238831));
		}


			if (iv != null) {
			// 3. Encode the field
			iv._encode(encoder);

		} else {
			throw new EncodingException(StringTable.get(238875));
		}

			} /* encodeContent */


	/**
	 * Both fields are read in order with no presence check. Existing child instances are decoded
	 * over rather than replaced.
	 */
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
			if (rc2ParameterVersion == null) {
				// 1. Create the field
				rc2ParameterVersion = new ASN1Integer();
			}
			// 2. Decode the field
			rc2ParameterVersion._decode(decoder);


			if (iv == null) {
				// 1. Create the field
				iv = new ASN1OctetString();
			}
			// 2. Decode the field
			iv._decode(decoder);

			} /* decodeContent */

	/** @see br.com.jalvalor.asn1.ASN1Object#toString(String, StringBuffer) */
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent + StringTable.get(238730));

		if (rc2ParameterVersion != null) {
			sb.append(indent + StringTable.get(238755));
			rc2ParameterVersion.toString(indent + StringTable.get(5110), sb);
			sb.append('\n');

		} else {
			sb.append(indent + StringTable.get(238779));
		}

		if (iv != null) {
			sb.append(indent + StringTable.get(238810));
			iv.toString(indent + StringTable.get(5110), sb);
			sb.append('\n');

		} else {
			sb.append(indent + StringTable.get(238817));
		}


	} /* toString(String, StringBuffer) */


	/** Set method for the mandatory attribute.
	 *
	 * @param rc2ParameterVersion attribute of type ASN1Integer
	 * @return the current object itself, for method chaining purposes
	 */
	public RC2CBCParameter setRc2ParameterVersion(ASN1Integer rc2ParameterVersion) {
		if (rc2ParameterVersion == null) {
			throw new IllegalArgumentException(StringTable.get(238685));
		}

		// Only the numeric value is copied into a new ASN1Integer, so the caller's instance is not
		// shared.
		this.rc2ParameterVersion = new ASN1Integer(rc2ParameterVersion.getValue());
		return this;
	} /* setRc2ParameterVersion */

	/** Set method for the mandatory attribute for convenience.
	 * @param rc2ParameterVersion a BigInteger value
	 * @return the current object itself, for method chaining purposes
	 */
	public RC2CBCParameter setRc2ParameterVersion(BigInteger rc2ParameterVersion) {
		if (rc2ParameterVersion == null) {
			throw new IllegalArgumentException(StringTable.get(238685));
		}
		this.rc2ParameterVersion = new ASN1Integer(rc2ParameterVersion);
		return this;
	} /* setRc2ParameterVersion(BigInteger) */

	/** Set method for the mandatory attribute for convenience.
	 * @param rc2ParameterVersion a long value
	 * @return the current object itself, for method chaining purposes
	 */
	public RC2CBCParameter setRc2ParameterVersion(long rc2ParameterVersion) {
		// This overload has no null check because a primitive long cannot be null.
		this.rc2ParameterVersion = new ASN1Integer(rc2ParameterVersion);
		return this;
	} /* setRc2ParameterVersion(long) */


	/** Get method for the mandatory attribute.
	 *
	 * @return the attribute - type ASN1Integer - associated with this object
	 */
	public ASN1Integer getRc2ParameterVersion() {
		return rc2ParameterVersion;
	} /* getRc2ParameterVersion */


	/** Set method for the mandatory attribute.
	 *
	 * @param iv attribute of type ASN1OctetString
	 * @return the current object itself, for method chaining purposes
	 */
	public RC2CBCParameter setIv(ASN1OctetString iv) {
		if (iv == null) {
			throw new IllegalArgumentException(StringTable.get(238657));
		}

		// Unlike the version setters, the given octet string is stored as-is and shared with the
		// caller.
		this.iv = iv;
		return this;
	} /* setIv */

	/** Set method for the mandatory attribute for convenience.
	 * @param iv an array of byte, which is the contents
	 * @return the current object itself, for method chaining purposes
	 */
	public RC2CBCParameter setIv(byte[] iv) {
		if (iv == null) {
			throw new IllegalArgumentException(StringTable.get(238657));
		}
		this.iv = new ASN1OctetString(iv);
		return this;
	} /* setIv(byte[]) */

	/** Set method for the mandatory attribute for convenience.
	 * @param iv an ASN.1 object, whose contents will be encoded
	 * @return the current object itself, for method chaining purposes
	 * @throws EncodingException if the ASN1Object cannot be encoded.
	 */
	public RC2CBCParameter setIv(ASN1Object iv) throws EncodingException {
		if (iv == null) {
			throw new IllegalArgumentException(StringTable.get(238657));
		}
		this.iv = new ASN1OctetString(iv);
		return this;
	} /* setIv(ASN1Object) */

	/** Set method for the mandatory attribute for convenience.
	 * @param iv a ByteSource, which provides the content
	 * @return the current object itself, for method chaining purposes
	 */
	public RC2CBCParameter setIv(ByteSource iv) {
		if (iv == null) {
			throw new IllegalArgumentException(StringTable.get(238657));
		}
		this.iv = new ASN1OctetString(iv);
		return this;
	} /* setIv(ByteSource) */


	/** Get method for the mandatory attribute.
	 *
	 * @return the attribute - type ASN1OctetString - associated with this object
	 */
	public ASN1OctetString getIv() {
		return iv;
	} /* getIv */


	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	} /* accept */

} /* RC2CBCParameter */
