package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;

import java.math.BigInteger;

/**
 * ASN.1 SEQUENCE of an issuer Name followed by a certificate serial number; both members are
 * mandatory, so sizing and encoding fail while either is unset.
 */
public class IssuerAndSerialNumber extends ASN1Sequence {

	private Name issuer;
	private CertificateSerialNumber serialNumber;

	/**
	 * Content size is the sum of the members' full encoded sizes; each member is re-sized first so
	 * a stale cached size is never summed.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if(this.issuer == null) {
			// Sizing cannot report a checked exception, so a missing issuer surfaces here as an
			// unchecked one.
			throw new RuntimeException(StringTable.get(8298));
		}
		// Re-sizing and reading the size happen under the member's lock so another thread sizing
		// the same shared member cannot interleave between the two steps.
		synchronized (this.issuer) {
			this.issuer._recalculateSize(encoder);
			size += this.issuer.get_Size();
		}
		if(this.serialNumber == null) {
			throw new RuntimeException(StringTable.get(8329));
		}
		synchronized (this.serialNumber) {
			this.serialNumber._recalculateSize(encoder);
			size += this.serialNumber.get_Size();
		}
		set_ContentSize(size);
	}

	/**
	 * Members are written in declaration order, issuer then serial number; swapping them would
	 * produce an encoding that decodeContent reads back wrongly.
	 */
	@Override
	protected void encodeContent(Encoder encoder)
		throws EncodingException
	{
		if(this.issuer == null) {
			throw new EncodingException(StringTable.get(8298));
		}
		this.issuer._encode(encoder);
		if(this.serialNumber == null) {
			throw new EncodingException(StringTable.get(8329));
		}
		this.serialNumber._encode(encoder);
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentLength)
		throws DecodingException
	{
		// An existing member object is reused and overwritten by decoding, so a Name passed
		// earlier to setIssuer is changed in place.
		if(this.issuer == null) {
			this.issuer = new Name();
		}
		// Both members are required, so no tag check is made; the next element must be the issuer.
		this.issuer._decode(decoder);
		if(this.serialNumber == null) {
			this.serialNumber = new CertificateSerialNumber();
		}
		this.serialNumber._decode(decoder);
	}

	@Override
	public void toString(String indent, StringBuffer buf) {
		buf.append(indent + StringTable.get(-27459));
		if(this.issuer != null) {
			buf.append(indent + StringTable.get(5099));
			this.issuer.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(5113));
		}
		if(this.serialNumber != null) {
			buf.append(indent + StringTable.get(5131));
			this.serialNumber.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(5148));
		}
	}

	/**
	 * Assigns a value to the <code>issuer</code> field of this <code>IssuerAndSerialNumber</code> object.
	 * @param issuer The value to be assigned to the <code>issuer</code> field of this <code>IssuerAndSerialNumber</code> object.
	 * @return A reference to this object.
	 */
	public IssuerAndSerialNumber setIssuer(Name issuer) {
		if(issuer == null) {
			throw new IllegalArgumentException(StringTable.get(5045));
		}
		this.issuer = issuer;
		return this;
	}

	/**
	 * Retrieves the <code>issuer</code> of this <code>IssuerAndSerialNumber</code> object.
	 * @return The <code>Name</code> stored in the <code>issuer</code> field of this <code>IssuerAndSerialNumber</code> object.
	 */
	public Name getIssuer() {
		return this.issuer;
	}


	/**
	 * Assigns a value to the <code>serialNumber</code> field of this <code>IssuerAndSerialNumber</code> object.
	 * @param serialNumber The value to be assigned to the <code>serialNumber</code> field of this <code>IssuerAndSerialNumber</code> object.
	 * @return A reference to this object.
	 */
	public IssuerAndSerialNumber setSerialNumber(ASN1Integer serialNumber) {
		if(serialNumber == null) {
			throw new IllegalArgumentException(StringTable.get(5007));
		}
		// Only the integer value is kept: a new CertificateSerialNumber is built, so later changes
		// to the argument object do not reach this field.
		this.serialNumber = new CertificateSerialNumber(serialNumber.getValue());
		return this;
	}

	/**
	 * Assigns a value to the <code>serialNumber</code> field of this <code>IssuerAndSerialNumber</code> object.
	 * @param serialNumber The value to be assigned to the <code>serialNumber</code> field of this <code>IssuerAndSerialNumber</code> object.
	 * @return A reference to this object.
	 */
	public IssuerAndSerialNumber setSerialNumber(BigInteger serialNumber) {
		if(serialNumber == null) {
			throw new IllegalArgumentException(StringTable.get(5007));
		}
		this.serialNumber = new CertificateSerialNumber(serialNumber);
		return this;
	}

	/**
	 * Assigns a value to the <code>serialNumber</code> field of this <code>IssuerAndSerialNumber</code> object.
	 * @param serialNumber The value to be assigned to the <code>serialNumber</code> field of this <code>IssuerAndSerialNumber</code> object.
	 * @return A reference to this object.
	 */
	public IssuerAndSerialNumber setSerialNumber(long serialNumber) {
		// Unlike the object overloads, a primitive cannot be null, so no check is needed.
		this.serialNumber = new CertificateSerialNumber(serialNumber);
		return this;
	}

	/**
	 * Retrieves the <code>serialNumber</code> of this <code>IssuerAndSerialNumber</code> object.
	 * @return The <code>CertificateSerialNumber</code> stored in the <code>serialNumber</code> field of this <code>IssuerAndSerialNumber</code> object.
	 */
	public CertificateSerialNumber getSerialNumber() {
		return this.serialNumber;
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
