package br.com.jalvalor.pkcs.pkcs12.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs8.asn1.PrivateKeyInfo;

/**
 * <pre>
 * KeyBag ::= PrivateKeyInfo
 * </pre>
 */
public class KeyBag extends PrivateKeyInfo {

	/**
	 * Aceita o visitor na estrutura ASN.1 do tipo (padrão de projeto Visitor).
	 */
	public void accept(PKCS12Visitor visitor) throws VisitorException {
		// Dispatches to visit(KeyBag), so a PKCS12 visitor can tell this apart from a plain
		// PrivateKeyInfo.
		visitor.visit(this);
	}
}
