/*
 * Serves in-memory bytes to XML signature reference resolution: addContent stores them under a
 * URI, and a reference whose URI attribute value matches exactly is accepted and resolved to that
 * stored input.
 */
package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import br.com.jalvalor.xml.security.utils.resolver.ResourceResolverSpi;

import java.util.HashMap;

import org.w3c.dom.Attr;

public class ByteArrayResourceResolver extends ResourceResolverSpi {
	private HashMap contents = new HashMap();

	public void addContent(byte[] content, String URI) {
		XMLSignatureInput input = new XMLSignatureInput(content);
		input.setSourceURI(URI);
		// Adding the same URI again replaces the earlier content.
		contents.put(URI, input);
	}

	public XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException {
		XMLSignatureInput idx = (XMLSignatureInput) contents.get(uri.getValue());

		return idx;
	}

	public boolean engineCanResolve(Attr uri, String baseURI) {
		return contents.containsKey(uri.getValue());
	}
}
