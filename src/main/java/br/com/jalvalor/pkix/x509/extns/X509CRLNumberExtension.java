/*
 * Stores the CRL Number extension's value as a BigInteger. The setter, which the public
 * constructor also goes through, limits it to zero through 2^160-1. It is encoded through and
 * decoded from the CRLNumber ASN.1 type.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.asn1.CRLNumber;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.math.BigInteger;

/**
 * This class represents the CRL Number extension for CRLs.
 */
public class X509CRLNumberExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();
	private BigInteger crlNumber;

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_CRLNUMBER.toString();
	}

	protected X509CRLNumberExtension() {
	}

	public X509CRLNumberExtension(final BigInteger crlNumber,
			final boolean isCritical) {
		super(OID, isCritical);
		setCRLNumber(crlNumber);
	}

	public BigInteger getCRLNumber() {
		return crlNumber;
	}

	/**
	 * A null number fails with NullPointerException at compareTo. Example: 2^160 has bitLength 161
	 * and is rejected, while 2^160-1 has bitLength 160 and is accepted.
	 */
	public void setCRLNumber(BigInteger crlNumber) {
		if (crlNumber.compareTo(BigInteger.ZERO) < 0) {
			throw new IllegalArgumentException(
					StringTable.decode(15538));
		}
		if (crlNumber.bitLength() > 160) {
			throw new IllegalArgumentException(
			StringTable.decode(15568));
		}
		this.crlNumber = crlNumber;
	}

	@Override
	protected byte[] getEncodedValue() throws EncodingException {
		CRLNumber cnum = new CRLNumber(crlNumber);
		return cnum.getBytes();
	}

	/**
	 * Assigns the field directly, bypassing setCRLNumber, so decoded values do not get its sign
	 * and 160-bit checks.
	 */
	@Override
	protected void decodeValue(byte[] data) throws DecodingException {
		CRLNumber crlNumber = new CRLNumber();
		crlNumber.decode(data);

		this.crlNumber = crlNumber.getValue();
	}

	/**
	 * Prints the number in base 16.
	 */
	@Override
	protected void toStringValue(StringBuffer buffer, String prefix) {
		buffer.append(StringTable.decode(15522)
				+ crlNumber.toString(16) + StringTable.decode(2270));
	}
}
