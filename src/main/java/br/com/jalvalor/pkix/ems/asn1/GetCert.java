/*
 * Models an ASN.1 SEQUENCE of two required fields, a GeneralName issuer and an ASN1Integer serial
 * number, always handled in that order. Sizing and encoding throw when either field is null.
 * Decoding reads both fields back to back without checking the content length or the tags. The
 * serial number setters never keep the caller's object; each one builds a fresh ASN1Integer.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.math.BigInteger;

public class GetCert extends ASN1Sequence {

	//Fields

	// field 0 required

	private GeneralName issuerName;

	// field 1 required

	private ASN1Integer serialNumber;

	//Methods

	// field 0 -- required

	protected void recalculateContentSize(Encoder coder) {
		// Adds both children's sizes, each recalculated under the child's lock. A null field
		// raises an unchecked RuntimeException here, but an EncodingException in encodeContent.
		int csize = 0;
		if (issuerName == null)
			throw new RuntimeException(StringTable.getString(209496));
		synchronized (issuerName) {
			issuerName._recalculateSize(coder);
			csize += issuerName.get_Size();
		}
		// field 1 -- required
		if (serialNumber == null)
			throw new RuntimeException(StringTable.getString(8329));
		synchronized (serialNumber) {
			serialNumber._recalculateSize(coder);
			csize += serialNumber.get_Size();
		}
		set_ContentSize(csize);
	}

	protected void encodeContent(Encoder coder) throws EncodingException {
		// field 0 -- required
		if (issuerName == null)
			throw new EncodingException(StringTable.getString(209496));
		issuerName._encode(coder);
		// field 1 -- required
		if (serialNumber == null)
			throw new EncodingException(StringTable.getString(8329));
		serialNumber._encode(coder);
	}

	/**
	 * cdSize is not used. Both fields are read from the current position, and existing objects are
	 * reused as decode targets.
	 */
	protected void decodeContent(Decoder coder, int cdSize)
			throws DecodingException {

		// field 0 -- required
		if (issuerName == null)
			issuerName = new GeneralName();
		issuerName._decode(coder);

		// field 1 -- required
		if (serialNumber == null)
			serialNumber = new ASN1Integer();
		serialNumber._decode(coder);
	}

	/**
	 * Prints a header, then each field's label and value, or a placeholder line for a null field.
	 */
	public void toString(String indent, StringBuffer str) {
		str.append(indent + StringTable.getString(210940));
		if (issuerName != null) {
			str.append(indent + StringTable.getString(29779));
			issuerName.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(29794));

		if (serialNumber != null) {
			str
					.append(indent + StringTable.getString(5131));
			serialNumber.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(5148));

	}

	/**
	 * The issuer object is stored by reference, unlike the serial number setters below.
	 */
	public GetCert setIssuerName(GeneralName issuerName) {
		if (issuerName == null)
			throw new IllegalArgumentException(StringTable.getString(209298));
		this.issuerName = issuerName;
		return this;
	}

	public GeneralName getIssuerName() {
		return issuerName;
	}

	/**
	 * Sets the <code>serialNumber</code> to the given value.
	 * 
	 * @param serial
	 *            the certificate serial number.
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>serial</code> is <code>null</code>.
	 */
	public GetCert setSerialNumber(ASN1Integer serial) {
		if (serial == null)
			throw new IllegalArgumentException(StringTable.getString(5007));

		// Builds a new ASN1Integer from the argument's value instead of storing the argument
		// itself.
		this.serialNumber = new ASN1Integer(serial.getValue());
		return this;
	}

	/**
	 * 
	 * Sets the <code>serialNumber</code> to the given value.
	 * 
	 * @param serial
	 *            the certificate serial number
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>serial</code> is <code>null</code>.
	 */
	public GetCert setSerialNumber(BigInteger serial) {
		if (serial == null)
			throw new IllegalArgumentException(StringTable.getString(5007));

		this.serialNumber = new ASN1Integer(serial);
		return this;
	}

	/**
	 * Sets the <code>serialNumber</code> to the given value.
	 * 
	 * @param serial
	 *            the certificate serial number
	 */
	public GetCert setSerialNumber(long serial) {

		// A primitive long can't be null, so this overload needs no check.
		this.serialNumber = new ASN1Integer(serial);
		return this;
	}

	public ASN1Integer getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * Double dispatch: the compiler picks the visitor's visit overload from the static type
	 * GetCert.
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor )throws VisitorException {
		visitor.visit(this);
	}
}
