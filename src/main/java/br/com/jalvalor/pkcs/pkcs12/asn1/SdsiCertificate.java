package br.com.jalvalor.pkcs.pkcs12.asn1;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The Base64 text of an SDSI certificate, carried in an IA5String by the certificate bag.
 */
public class SdsiCertificate extends ASN1IA5String {

	public SdsiCertificate() {
	}

	/**
	 * The text is kept as given; this class does not check or decode the Base64.
	 */
	public SdsiCertificate(String text) {
		super(text);
	}

	/**
	 * Aceita o visitor na estrutura ASN.1 do tipo (padrão de projeto Visitor).
	 */
	public void accept(PKCS12Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
