package br.com.jalvalor.sdk.xmldsig;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Document;

public abstract class SignType {
	static {
		// Shared library setup runs once for every subclass, before any signature is created.
		if (!Init.isInitialized()) {
			Init.init();
		}
	}

	protected abstract XMLSignature getXMLSignature();

	protected abstract Document getDocument();
}
