/*
 * Carries one BigInteger as the Delta CRL Indicator extension's value. It is encoded through and
 * decoded from the BaseCRLNumber ASN.1 type.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.asn1.BaseCRLNumber;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.math.BigInteger;

/**
 * This class represents the Delta CRL Indicator extension for CRLs, whose
 * value is a BaseCRLNumber.
 */
public class X509BaseCRLNumberExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();
	/**
	 * Stays null after the protected no-arg constructor until a setter or decodeValue fills it.
	 * toStringValue dereferences it, so it fails while the value is null.
	 */
	private BigInteger baseCRLNumber;

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_DELTACRLINDICATOR.toString();
	}

	protected X509BaseCRLNumberExtension() {
	}

	public X509BaseCRLNumberExtension(final BigInteger baseCRLNumber,
			final boolean isCritical) {
		super(OID, isCritical);

		this.baseCRLNumber = baseCRLNumber;
	}

	public BigInteger getBaseCRLNumber() {
		return baseCRLNumber;
	}

	public void setBaseCRLNumber(BigInteger baseCRLNumber) {
		this.baseCRLNumber = baseCRLNumber;
	}

	/**
	 * No range check is applied here or in the setter, so whatever value is held is handed to
	 * BaseCRLNumber as is.
	 */
	@Override
	protected byte[] getEncodedValue() throws EncodingException {
		BaseCRLNumber cnum = new BaseCRLNumber(baseCRLNumber);
		return cnum.getBytes();
	}

	@Override
	protected void decodeValue(byte[] data) throws DecodingException {
		BaseCRLNumber crlNumber = new BaseCRLNumber();
		crlNumber.decode(data);
		
		this.baseCRLNumber = crlNumber.getValue();
	}

	/**
	 * Prints the number in base 16, so 4096 appears as 1000.
	 */
	@Override
	protected void toStringValue(StringBuffer buffer, String prefix) {
		buffer.append(StringTable.decode(15611)
				+ baseCRLNumber.toString(16) + StringTable.decode(2270));
	}
}
