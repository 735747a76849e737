package br.com.jalvalor.pkcs.pkcs12.asn1;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The DER encoding of the certificate, carried in an OCTET STRING by the certificate bags.
 */
public class X509Certificate extends ASN1OctetString {

	public X509Certificate() {
	}

	/**
	 * Holds only the DER bytes; this class does not parse the certificate.
	 */
	public X509Certificate(byte[] encoded) {
		super(encoded);
	}

	/**
	 * Aceita o visitor na estrutura ASN.1 do tipo (padrão de projeto Visitor).
	 */
	public void accept(PKCS12Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
