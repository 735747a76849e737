/*
 * Identifies a signer by certificate issuer name and serial number. The class stores the two
 * values, builds the ASN.1 IssuerAndSerialNumber structure from them for encoding, and matches
 * them against candidate certificates in identify. In both paths an issuer that is not an
 * X509Principal is first converted into one, so names are encoded and compared in a single form.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class IssuerAndSerialNumberIdentifier implements SignerIdentifier {
	private Principal issuer;
	private BigInteger serialNumber;

	public IssuerAndSerialNumberIdentifier(Principal issuer, BigInteger serialNumber) {
		this.issuer = issuer;
		this.serialNumber = serialNumber;
	}

	/**
	 * Takes the issuer name and serial straight from the certificate; a null cert throws
	 * NullPointerException.
	 */
	public IssuerAndSerialNumberIdentifier(X509Certificate cert) {
		this(cert.getIssuerDN(), cert.getSerialNumber());
	}

	public Principal getIssuer() {
		return issuer;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public ASN1Object getASN1SignerIdentifier() throws GeneralSecurityException {
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber();

		Name issuerName = new Name();
		// Holds the issuer's monitor while its name is encoded and decoded.
		synchronized(issuer) {
			try {
				byte [] enc;
				if(issuer instanceof X509Principal) {
					X509Principal x509Issuer = (X509Principal)issuer;
					enc = x509Issuer.getX509Name().getBytes();
				} else {
					X509Principal tmp = new X509Principal(issuer);
					enc = tmp.getX509Name().getBytes();
				}
				// Decoding the encoded bytes into a fresh Name copies the issuer into the ASN.1
				// type that the structure expects.
				issuerName.decode(enc);
			} catch(Exception ex) {
				//simplesmente ignora issuer e deixa o campo sem valor
			}
		}
		issuerAndSerialNumber.setIssuer(issuerName);
		issuerAndSerialNumber.setSerialNumber(serialNumber);
		return issuerAndSerialNumber;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o instanceof IssuerAndSerialNumberIdentifier) {
			IssuerAndSerialNumberIdentifier s = (IssuerAndSerialNumberIdentifier)o;
			// Equality needs both serial and issuer to match. hashCode uses only the serial, which
			// stays consistent because equal objects share a serial.
			result = (serialNumber.equals(s.serialNumber) && issuer.equals(s.issuer));
		}
		return result;
	}

	@Override
	public int hashCode() {
		return serialNumber != null ? serialNumber.hashCode() : 0;
	}

	public boolean identify(Certificate certificate) {
		X509CertificateImpl x509Cert;
		// A certificate of any other class is re-parsed from its encoding; if parsing fails, the
		// certificate does not match.
		if(certificate instanceof X509CertificateImpl) {
			x509Cert = (X509CertificateImpl)certificate;
		} else {
			try {
				x509Cert = new X509CertificateImpl(certificate.getEncoded());
			} catch(Exception ex) {
				return false;
			}
		}
		X509Principal x509Issuer = null;
		if(issuer instanceof X509Principal) {
			x509Issuer = (X509Principal)issuer;
		} else {
			try {
				x509Issuer = new X509Principal(issuer);
			} catch(X509Exception ex) {
				return false;
			}
		}
		// Issuers are compared as X509Principal values; a conversion failure above has already
		// returned false.
		boolean issuerMatches = x509Issuer.equals(x509Cert.getIssuer());
		boolean serialMatches = serialNumber.equals(x509Cert.getSerialNumber());
		return issuerMatches && serialMatches;
	}
}
