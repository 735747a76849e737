package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.CertBag;
import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS12Constants;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Represents a cert SafeBag object (CertBag)
 * 
 * 
 * */
public abstract class PKCS12CertBag extends PKCS12SafeBag {
	/** SafeBag oid (certificate bag) */
	public static final String OID = PKCS12Constants.ID_CERT_BAG.toString();
	
	/** The Factory object */
	public static final Factory FACTORY = new Factory();
	

	/** Type of X.509 public key Certificate */
	public static final int X509_CERT = 0;

	/** Type of SDSI 'certificate' */
	public static final int SDSI_CERT = 1;

	
	/** Names for the types */
	private static final String[] typeNames = {
		StringTable.get(-11108), 
		StringTable.get(245524)
	};
	
	
	/** The CertBag cert type */
	private int certType;

	/** The CertBag cert oid */
	private String certOid;
	
	
	/**
	 * Creates a new SafeBag for a certificate
	 * 
	 * @param cert a certificate
	 * 
	 * @return the PKCS12SafeBag object 
	 * @throws PKCS12Exception on error
	 */
	public static final PKCS12CertBag getInstance(Certificate cert) throws PKCS12Exception {
		// Only X.509 certificates can be wrapped; SDSI bags come only from parsing, and any other
		// type, or null, throws.
		if (cert instanceof X509Certificate) {
			return new PKCS12X509CertBag((X509Certificate) cert);
		}

		throw new PKCS12Exception(StringTable.get(245585));
	}

		
	/**
	 * Constructor to be used by a PKCS12 parsing (create the SafeBag object from the SafeContents object)
	 * 
	 * @param certType the Certificate type
	 * @param certOid the certificate oid
	 * @param safeBag the SafeBag object 
	 * 
	 * @exception PKCS12Exception on error
	 */
	protected PKCS12CertBag(int certType, String certOid, SafeBag safeBag) throws PKCS12Exception {
		super(safeBag);
		
		this.certType = certType;
		this.certOid = certOid;
	}

	/**
	 * Constructor to be used on server side
	 * (use to make write certificates)
	 * 
	 * @param certType the Certificate type
	 * @param certOid the certificate oid
	 */
	protected PKCS12CertBag(int certType, String certOid) {
		super(OID);
		
		this.certType = certType;
		this.certOid = certOid;
	}

	
	/**
	 * @return the certificate type
	 */
	public int getCertType() {
		return certType;
	}

	
	/**
	 * @return the certificate oid
	 */
	public String getCertOid() {
		return certOid;
	}

	
	/**
	 * @return the certificate object
	 */
	abstract public Certificate getCertificate();
	
	
	/**
	 * Brings a string representation of the object in the buffer
	 * 
	 * @param buf the buffer
	 * @param indent the tabulation to use (or all, if it is a recursive call)
	 */
	@Override
	public void toStringValue(StringBuffer buf, String indent) {
		// certType is used directly as an array index; values outside 0 .. 1 throw
		// ArrayIndexOutOfBoundsException.
		buf.append (StringTable.get(2032) + indent + StringTable.get(245552) + typeNames[certType] + StringTable.get(2032));
		buf.append(indent + StringTable.get(245563) + certOid + StringTable.get(2032));
		
		buf.append (indent + StringTable.get(245573));
		
		toStringCert(buf, indent + StringTable.get(8593));
	}
	


	
	
	/**
	 * Brings a string representation of the certificate object in the buffer
	 * 
	 * @param buf the buffer
	 * @param indent the tabulation to use (or all, if it is a recursive call)
	 */
	protected abstract void toStringCert(StringBuffer buf, String indent);



	
	/**
	 * Encodes the generic CertBag objects
	 * 
	 * @throws PKCS12Exception on error
	 * @return the encoded bytes
	 */
	@Override
	protected byte[] encodeValue() throws PKCS12Exception {
		CertBag certBag = new CertBag();
		
		certBag.setCertId(certOid);
		// Subclass output is embedded as an already encoded value inside the CertBag.
		certBag.setCertValue(new ASN1Any(encodeCertValue()));
		
		try {
			return certBag.getBytes();
		} catch (EncodingException e) {
			throw new PKCS12Exception(StringTable.get(245529), e);
		}
	}


	
	/**
	 * Encodes the certificate value
	 * 
	 * @throws PKCS12Exception on error
	 * @return the encoded bytes
	 */
	abstract protected byte[] encodeCertValue() throws PKCS12Exception;
	

	/** The Factory object */
	private static class Factory implements PKCS12SafeBagFactory {
		/**
		 * Create an cert SafeBag object.
		 * 
		 * @param safeBag the SafeBag ASN.1 object
		 * @return the new object
		 * @throws PKCS12Exception on error
		 */
		@Override
		public PKCS12SafeBag createSafeBag(SafeBag safeBag) throws PKCS12Exception {
			CertBag certBag = new CertBag();

			try {
				safeBag.getBagValue().copyContent(certBag);
			} catch (DecodingException e) {
				throw new PKCS12Exception(StringTable.get(245350), e);
			}

			// The certId OID picks how certValue is unwrapped: an OCTET STRING for X.509 and an
			// IA5String for SDSI.
			String certId = certBag.getCertId().toString();

			if (certId.equals(PKCS12X509CertBag.OID)) {
				ASN1OctetString certValue = new ASN1OctetString();

				try {
					certBag.getCertValue().copyContent(certValue);
				} catch (DecodingException e) {
					throw new PKCS12Exception(StringTable.get(245373), e);
				}

				return new PKCS12X509CertBag(certValue.getByteArray(), safeBag);
			} else if (certId.equals(PKCS12SDSICertBag.OID)) {
				ASN1IA5String certValue = new ASN1IA5String();

				try {
					certBag.getCertValue().copyContent(certValue);
				} catch (DecodingException e) {
					throw new PKCS12Exception(StringTable.get(245421), e);
				}

				return new PKCS12SDSICertBag(certValue.getText(), safeBag);
			}
	
			// Any other certificate OID is rejected, with the OID appended to the message.
			throw new PKCS12Exception(StringTable.get(245467) + certId);
		}
	}
	
}
