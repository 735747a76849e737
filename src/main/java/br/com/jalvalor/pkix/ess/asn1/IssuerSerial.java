/*
 * Models a two-part ASN.1 sequence, an issuer GeneralNames followed by a CertificateSerialNumber,
 * and both parts are required. Size calculation and encoding work on the two parts in that order
 * and fail if either one is null. Decoding reads them back in the same order and creates the parts
 * if they are missing. The setters return this so calls can be chained.
 */
package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

import java.math.BigInteger;

public class IssuerSerial extends br.com.jalvalor.asn1.ASN1Sequence {

	private GeneralNames issuer;

	private CertificateSerialNumber serialNumber;

	/**
	 * The content size is the sum of the two children's full sizes. Each child recomputes its size
	 * just before it is read, so no stale cached value is added.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		if (issuer == null) {
			// This method declares no checked exception, so a missing part is reported with an
			// unchecked RuntimeException here, while encodeContent uses EncodingException.
			throw new RuntimeException(StringTable.getString(8298));
		}
		// Holding the child's monitor stops another thread that also locks this child from
		// recomputing its size between the recalculation and the read.
		synchronized (issuer) {
			issuer._recalculateSize(encoder);
			contentSize += issuer.get_Size();
		}
		if (serialNumber == null) {
			throw new RuntimeException(StringTable.getString(8329));
		}
		synchronized (serialNumber) {
			serialNumber._recalculateSize(encoder);
			contentSize += serialNumber.get_Size();
		}
		set_ContentSize(contentSize);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (issuer == null) {
			throw new EncodingException(StringTable.getString(8298));
		}
		// The issuer is written before the serial number, and decodeContent depends on that same
		// order.
		issuer._encode(encoder);
		if (serialNumber == null) {
			throw new EncodingException(StringTable.getString(8329));
		}
		serialNumber._encode(encoder);
	}

	/**
	 * Both parts are mandatory, so they are read one after the other with no end-of-content check.
	 * Parts that already exist are reused and overwritten by _decode.
	 */
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		if (issuer == null) {
			issuer = new GeneralNames();
		}
		issuer._decode(decoder);
		if (serialNumber == null) {
			serialNumber = new CertificateSerialNumber();
		}
		serialNumber._decode(decoder);
	}

	/**
	 * Writes a header, then each part at a deeper indent, or a fixed placeholder line when the
	 * part is null.
	 */
	public void toString(String tab, StringBuffer sb) {
		sb.append(tab + StringTable.getString(5077));
		if (issuer != null) {
			sb.append(tab + StringTable.getString(5099));
			issuer.toString(tab + StringTable.getString(5110), sb);
			sb.append('\n');
		} else {
			sb.append(tab + StringTable.getString(5113));
		}
		if (serialNumber != null) {
			sb.append(tab + StringTable.getString(5131));
			serialNumber.toString(tab + StringTable.getString(5110), sb);
			sb.append('\n');
		} else {
			sb.append(tab + StringTable.getString(5148));
		}
	}

	public IssuerSerial setIssuer(GeneralNames newValue) {
		if (newValue == null) {
			throw new IllegalArgumentException(StringTable.getString(5045));
		}
		issuer = newValue;
		return this;
	}

	public GeneralNames getIssuer() {
		return issuer;
	}

	public IssuerSerial setSerialNumber(ASN1Integer newValue) {
		if (newValue == null) {
			throw new IllegalArgumentException(StringTable.getString(5007));
		}
		// This stores a new CertificateSerialNumber built from the integer's value, not the
		// ASN1Integer passed in.
		serialNumber = new CertificateSerialNumber(newValue.getValue());
		return this;
	}

	public IssuerSerial setSerialNumber(BigInteger newValue) {
		if (newValue == null) {
			throw new IllegalArgumentException(StringTable.getString(5007));
		}
		serialNumber = new CertificateSerialNumber(newValue);
		return this;
	}

	/**
	 * A primitive long cannot be null, so this overload has no argument check.
	 */
	public IssuerSerial setSerialNumber(long newValue) {
		serialNumber = new CertificateSerialNumber(newValue);
		return this;
	}

	public CertificateSerialNumber getSerialNumber() {
		return serialNumber;
	}

	public void accept(ExtendedSecurityServicesVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
