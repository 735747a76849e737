package br.com.jalvalor.xml.security.utils.resolver;

/**
 * A resource resolver that can be handed to XMLSignature.addResourceResolver: the common base of
 * the SDK resolvers, on top of the Santuario resolver SPI.
 */
public abstract class ResourceResolver extends org.apache.xml.security.utils.resolver.ResourceResolverSpi {
}
