/*
 * Wraps encapsulated PKI bytes as a CRL element and decodes them into an X509CRLImpl on first
 * request.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

public class EncapsulatedCRLValue extends EncapsulatedPKIDataType {
	
	public static String Type = I.I_2.I(102399);

	private X509CRLImpl crl;
	
	public EncapsulatedCRLValue() {
		super(Type);
	}
	
	public EncapsulatedCRLValue(byte[] pkiData){
		super(Type, pkiData);
	}
	
	/**
	 * Decode the CRL. 
	 * @return X509CRLImpl
	 * @throws DecodingException
	 * @throws X509Exception
	 */
	public X509CRLImpl getCRL() throws DecodingException, X509Exception{
		// A successful decode is cached and reused; a failed one leaves the field null, so the
		// next call decodes again.
		if(crl != null)
			return crl;
		
		crl = new X509CRLImpl(getPkiData());
		return crl;
	}

}
