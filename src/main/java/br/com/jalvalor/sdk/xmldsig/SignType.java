/*
 * Abstract base whose subclasses supply an XML signature and its DOM document, and attach
 * qualifying properties under an id and sign type.
 */
package br.com.jalvalor.sdk.xmldsig;

import br.com.jalvalor.sdk.xmldsig.xades.QualifyingProperties;
import org.apache.xml.security.Init;
import br.com.jalvalor.xml.security.signature.XMLSignature;
import org.w3c.dom.Document;

public abstract class SignType {
	static {
		// Runs once at class load; the guard skips re-initializing the security library.
		if (!Init.isInitialized()) {
			Init.init();
		}
	}

	protected abstract XMLSignature getXMLSignature();

	protected abstract Document getDocument();

	public abstract void setQualifyingProperties(QualifyingProperties qp, String id, String signType) throws XMLSignatureException;
}
