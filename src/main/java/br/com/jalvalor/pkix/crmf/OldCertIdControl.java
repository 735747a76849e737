package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.CertId;
import br.com.jalvalor.pkix.crmf.asn1.PKIXCRMFConstants;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.math.BigInteger;

/**
 * This class handles the RegInfo control that can be used to specify the certificate to be replaced or another reference
 * certificate.
 */
public class OldCertIdControl extends CRMFControl {
	/**
	 * Type: ID_REGCTRL_OLDCERTID
	 */
	public static final String OID=PKIXCRMFConstants.ID_REGCTRL_OLDCERTID.toString();

	/**
	 * Stays null after the package constructor until decodeValue fills it; toStringValue and
	 * encodeValue need it set.
	 */
	private X509GeneralName issuer;
	private BigInteger serialNumber;
	OldCertIdControl() {
		super(OID);		
	}
	
	/**
	 * Creates the control
	 * @param issuer The GeneralName that identifies the issuer of the reference certificate
	 * @param serialNumber The serial number of the reference certificate
	 */
	public OldCertIdControl(X509GeneralName issuer,BigInteger serialNumber) {
		super(OID);
		this.issuer=issuer;
		this.serialNumber=serialNumber;
	}
	/**
	 * @return The GeneralName that identifies the issuer of the reference certificate
	 */
	public X509GeneralName getIssuer() {
		return issuer;
	}
	/**
	 * @return The serial number of the reference certificate
	 */
	public BigInteger getSerialNumber() {
		return serialNumber;
	}
	/**
	 * @see CRMFControl
	 */
	protected void toStringValue(StringBuffer buf, String indent) {
		buf.append(StringTable.lookup(183920));
		issuer.toString(buf, indent+StringTable.lookup(8593));
		buf.append(
			StringTable.lookup(2032)+indent+StringTable.lookup(183928) + 
			serialNumber +
			StringTable.lookup(2032));
	}
	/**
	 * @see CRMFMessageContent
	 */
	protected byte[] encodeValue() throws EncodingException, CRMFException {
		CertId value = new CertId();
		try {
			// Converts the wrapper to its ASN.1 GeneralName; a conversion failure is rethrown as a
			// CRMFException.
			value.setIssuer(issuer.getGeneralName());
		} catch (X509Exception e) {
			throw new CRMFException(StringTable.lookup(183898), e);
		}
		value.setSerialNumber(serialNumber);
		return value.getBytes();
	}
	/**
	 * @see CRMFMessageContent
	 */
	protected void decodeValue(byte[] value)
		throws DecodingException, CRMFException {
		CertId id = new CertId();
		id.decode(value);
		// Decoding reads the serial number first, so an issuer failure still leaves this field
		// set.
		serialNumber = id.getSerialNumber().getValue();
		try {
			// A GeneralName that cannot be wrapped is reported as a CRMFException that keeps the
			// cause.
			issuer = X509GeneralName.getInstance(id.getIssuer());
		} catch (X509Exception e) {
			throw new CRMFException(StringTable.lookup(183876), e);
		}
	}
}
