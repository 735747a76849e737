/*
 * Converts between an X509Certificate and a PKCS#11 certificate attribute template.
 * buildTemplateAttributeMap first turns the certificate into an X509CertificateImpl. It then fills
 * the map with the encoded value, object class, certificate type, token flag, DER subject and
 * issuer, serial number and an ID taken from the key identifier. getRequiredAttributes names
 * VALUE, the one attribute that buildCertificate reads to rebuild a PKCS11X509Certificate bound to
 * the token object.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.X509CertificateObject;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;

import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Category;

public class CertificateTranslator {

	private static final Category cat = Category.getInstance(CertificateTranslator.class.getName());

	/**
	 * A subject or issuer encoding failure is only logged, and a serial number failure is silently
	 * dropped, so the template is still produced without those attributes. Failing to get a key
	 * identifier is fatal, because ID is always added.
	 */
	public void buildTemplateAttributeMap(X509Certificate cert, TemplateAttributeMap map)
			throws CertificateEncodingException {
		X509CertificateImpl impl;
		try {
			if (cert instanceof X509CertificateImpl) {
				impl = (X509CertificateImpl) cert;
			} else {
				// Other certificate implementations are rebuilt as X509CertificateImpl so that
				// getExtensions and the principal encodings below are available; a conversion
				// failure becomes CertificateEncodingException.
				impl = new X509CertificateImpl(cert);
			}
		} catch (X509Exception e) {
			throw new CertificateEncodingException("Error converting certificate :" + e);
		}

		byte[] encoded = impl.getEncoded();
		map.addAttribute(AttributeType.VALUE, encoded);
		
		// object class: certificate; certificate type: X.509
		map.addAttribute(AttributeType.CLASS, new Long(1L));
		map.addAttribute(AttributeType.CERTIFICATE_TYPE, new Long(0L));
		
		// TOKEN true asks for a persistent token object rather than one that lasts only for the
		// session.
		map.addAttribute(AttributeType.TOKEN, Boolean.TRUE);
		
		try {
			Principal prin = impl.getSubjectDN();
			if (prin != null) {
				X509Principal p;
				if (prin instanceof X509Principal) {
					p = (X509Principal) prin;
				} else {
					// A Principal of another type is converted so that its DER encoding can be
					// taken.
					p = new X509Principal(prin);
				}
				map.addAttribute(AttributeType.SUBJECT, p.getEncoded());
			}
		} catch (X509Exception e) {
			cat.warn(e);
		}
		
		try {
			Principal prin = impl.getIssuerDN();
			if (prin != null) {
				X509Principal p;
				if (prin instanceof X509Principal) {
					p = (X509Principal) prin;
				} else {
					p = new X509Principal(prin);
				}
				map.addAttribute(AttributeType.ISSUER, p.getEncoded());
			}
		} catch (X509Exception e) {
			cat.warn(e);
		}
		
		try {
			// The serial number is stored as the bytes of an ASN1Integer; an EncodingException
			// leaves SERIAL_NUMBER out of the map.
			ASN1Integer num = new ASN1Integer(impl.getSerialNumber());
			map.addAttribute(AttributeType.SERIAL_NUMBER, num.getBytes());
		} catch (EncodingException e1) {
		}

		X509SubjectKeyIdentifierExtension kid = (X509SubjectKeyIdentifierExtension) impl.getExtensions()
				.getExtension(X509SubjectKeyIdentifierExtension.OID);
		
		// With no subject key identifier extension in the certificate, one is computed from the
		// certificate's public key instead.
		if (kid == null) {
			try {
				kid = new X509SubjectKeyIdentifierExtension(impl.getPublicKey(), false);
			} catch (X509Exception e) {
				throw new CertificateEncodingException("Error creating Key Identifier from certificate's public key :"
						+ e);
			}
		}

		byte[] kidvalue = kid.getKeyId();
		map.addAttribute(AttributeType.ID, kidvalue);	
	}

	/**
	 * VALUE is the only attribute buildCertificate needs to rebuild a certificate.
	 */
	public Set getRequiredAttributes() {
		Set set = new HashSet();
		set.add(AttributeType.VALUE);
		return set;
	}

	public X509Certificate buildCertificate(TemplateAttributeMap map, X509CertificateObject certObject)
			throws X509Exception {
		TemplateAttribute attr = map.getAttribute(AttributeType.VALUE);
		// A missing or null VALUE yields null rather than an exception.
		if (attr == null || attr.getValue() == null) {
			return null;
		}
		return new PKCS11X509Certificate((byte[]) attr.getValue(), certObject);
	}
}
