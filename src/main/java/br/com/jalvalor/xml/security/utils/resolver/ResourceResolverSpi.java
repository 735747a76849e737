package br.com.jalvalor.xml.security.utils.resolver;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverContext;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.w3c.dom.Attr;

/**
 * Resolver SPI in the form the SDK resolvers implement (URI attribute and base URI); it answers
 * the Santuario resolver calls by passing the attribute and base URI of the context.
 */
public abstract class ResourceResolverSpi extends ResourceResolver {

	public abstract XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException;

	public abstract boolean engineCanResolve(Attr uri, String baseURI);

	@Override
	public XMLSignatureInput engineResolveURI(ResourceResolverContext context) throws ResourceResolverException {
		// The Santuario context is cut down to the URI attribute and base URI; its other fields
		// are not passed on.
		return engineResolve(context.attr, context.baseUri);
	}

	@Override
	public boolean engineCanResolveURI(ResourceResolverContext context) {
		// A context without a URI attribute is declined here, so engineCanResolve never sees a
		// null attribute.
		return context.attr != null && engineCanResolve(context.attr, context.baseUri);
	}
}
