/*
 * Models a CRL identifier as an ASN.1 SEQUENCE with a required issuer name, a required UTC issue
 * time and an optional trailing INTEGER number. recalculateContentSize, encodeContent and
 * decodeContent all handle the fields in the same fixed order, with the number last. Sizing and
 * encoding throw if either required field is unset. Decoding reads the two required fields and
 * then reads the number only when the next element is an INTEGER. The setters return this so calls
 * can be chained.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.exp.asn1.Name;

import java.math.BigInteger;

/**
 * Identifies a CRL by issuer, issue time and number.
 * <pre>
 * CrlIdentifier ::= SEQUENCE {
 *     crlissuer     Name,
 *     crlIssuedTime UTCTime,
 *     crlNumber     INTEGER OPTIONAL }
 * </pre>
 */
public class CrlIdentifier extends ASN1Sequence {


	/** Fields in encoding order. */
	private Name crlissuer;
	private ASN1UTCTime crlIssuedTime;
	/**
	 * A null value means the field is absent: sizing and encoding skip it, and decoding resets it
	 * to null when the input lacks it.
	 */
	private ASN1Integer crlNumber;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if (crlissuer == null) {
			throw new RuntimeException("CrlIdentifier.crlissuer");
		}
		// Each field's monitor is held while its size is recomputed and read, so both steps use
		// the same locked state of that field.
		synchronized (crlissuer) {
			crlissuer._recalculateSize(encoder);
			size += crlissuer.get_Size();
		}
		if (crlIssuedTime == null) {
			throw new RuntimeException("CrlIdentifier.crlIssuedTime");
		}
		synchronized (crlIssuedTime) {
			crlIssuedTime._recalculateSize(encoder);
			size += crlIssuedTime.get_Size();
		}
		if (crlNumber != null) {
			synchronized (crlNumber) {
				crlNumber._recalculateSize(encoder);
				size += crlNumber.get_Size();
			}
		}
		// The content size is only the sum of the field sizes, with no header for this sequence;
		// for example, 50 + 15 + 3 gives 68, or 65 without crlNumber.
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (crlissuer == null) {
			throw new EncodingException("CrlIdentifier.crlissuer");
		}
		crlissuer._encode(encoder);
		if (crlIssuedTime == null) {
			throw new EncodingException("CrlIdentifier.crlIssuedTime");
		}
		crlIssuedTime._encode(encoder);
		if (crlNumber != null) {
			crlNumber._encode(encoder);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// A negative contentSize marks content with no known length; only an end-of-content tag ends it then.
		int contentEnd = contentSize < 0 ? -1 : decoder.getPosition() + contentSize;
		// Existing field objects are reused and decoded into, and new ones are created only when a
		// field is null.
		if (crlissuer == null) {
			crlissuer = new Name();
		}
		crlissuer._decode(decoder);
		if (crlIssuedTime == null) {
			crlIssuedTime = new ASN1UTCTime();
		}
		crlIssuedTime._decode(decoder);
		// The number is read only if definite-length content remains, the next tag is not
		// end-of-content and the tag is an INTEGER tag. For example, content of size 30 starting
		// at position 100 gives an end of 130, so if decoding the time leaves the position at 130,
		// the number is treated as absent.
		if (!(contentSize >= 0 && decoder.getPosition() >= contentEnd)
				&& !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
				&& new ASN1Integer().hasTag(decoder.peekTag())) {
			if (crlNumber == null) {
				crlNumber = new ASN1Integer();
			}
			crlNumber._decode(decoder);
		} else {
			// Cleared so a value from an earlier decode does not survive.
			crlNumber = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer sb) {
		// Null fields are left out of the text, and each nested value is indented four spaces
		// further than this block.
		sb.append(indent).append("CrlIdentifier {\n");
		if (crlissuer != null) {
			sb.append(indent).append("  crlissuer:\n");
			crlissuer.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (crlIssuedTime != null) {
			sb.append(indent).append("  crlIssuedTime:\n");
			crlIssuedTime.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (crlNumber != null) {
			sb.append(indent).append("  crlNumber:\n");
			crlNumber.toString(indent + "    ", sb);
			sb.append('\n');
		}
		sb.append(indent).append("}");
	}

	/**
	 * Required fields reject null here, so the null checks in sizing and encoding only fail when a
	 * field was never set.
	 */
	public CrlIdentifier setCrlissuer(Name value) {
		if (value == null) {
			throw new IllegalArgumentException("crlissuer");
		}
		this.crlissuer = value;
		return this;
	}

	public Name getCrlissuer() {
		return crlissuer;
	}

	public CrlIdentifier setCrlIssuedTime(ASN1UTCTime value) {
		if (value == null) {
			throw new IllegalArgumentException("crlIssuedTime");
		}
		this.crlIssuedTime = value;
		return this;
	}

	public ASN1UTCTime getCrlIssuedTime() {
		return crlIssuedTime;
	}

	/**
	 * Sets the optional crlNumber field; <code>null</code> makes it absent.
	 */
	public CrlIdentifier setCrlNumber(ASN1Integer value) {
		this.crlNumber = value;
		return this;
	}

	/**
	 * Unlike the ASN1Integer overload, this one rejects null, so use removeCrlNumber to clear the
	 * field.
	 */
	public CrlIdentifier setCrlNumber(final BigInteger value) {
		if (value == null) {
			throw new IllegalArgumentException("crlNumber");
		}
		this.crlNumber = new ASN1Integer(value);
		return this;
	}

	public CrlIdentifier setCrlNumber(final long value) {
		this.crlNumber = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getCrlNumber() {
		return crlNumber;
	}

	public boolean hasCrlNumber() {
		return crlNumber != null;
	}

	public CrlIdentifier removeCrlNumber() {
		this.crlNumber = null;
		return this;
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		// The visitor picks the overload for CrlIdentifier through this call.
		visitor.visit(this);
	}

}
