/*
 * Wraps encapsulated PKI bytes as a certificate element and decodes them into an
 * X509CertificateImpl on first request.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

public class EncapsulatedX509Certificate extends EncapsulatedPKIDataType {

	public static String Type = I.I_2.I(102455);

	private X509CertificateImpl certificate;
	
	public EncapsulatedX509Certificate() {
		super(Type);
	}
	
	public EncapsulatedX509Certificate(byte[] pkiData){
		super(Type, pkiData);
	}
	
	/**
	 * Decode the Certificate. 
	 * @return X509CertificateImpl
	 * @throws DecodingException
	 * @throws X509Exception
	 */
	public X509CertificateImpl getCertificate() throws DecodingException, X509Exception{
		// Once decoded, the certificate is reused; a decoding failure leaves the field null, so
		// the next call tries again.
		if(certificate != null)
			return certificate;
		
		certificate = new X509CertificateImpl(getPkiData());
		return certificate;		
	}

}
