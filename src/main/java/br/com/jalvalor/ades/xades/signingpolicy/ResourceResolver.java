/*
 * Resolves resources referenced during DOM parsing by loading them from the classpath relative to
 * this class. Each result is cached by system ID, so a repeated reference returns the same Input.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import strings.StringTable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * Implementa a interface org.w3c.dom.ls.LSResourceResolver. Componente
 * utilizado ao fazer a cópia de Documentos DOM.
 */
public class ResourceResolver implements LSResourceResolver {

	private Map resourceCache;

	public ResourceResolver() {
		super();
		this.resourceCache = new HashMap();
	}

	@Override
	public LSInput resolveResource(String type, String namespaceURI,
			String publicId, String systemId, String baseURI) {
		// A system ID that does not end with the StringTable suffix yields null, which leaves the
		// parser to resolve it on its own.
		if (systemId != null && !systemId.endsWith(StringTable.getString(104048)))
			return null;
		// A cached Input can be handed out again because each getByteStream call starts a new
		// stream over its stored bytes.
		if (this.resourceCache.containsKey(systemId))
			return (LSInput) this.resourceCache.get(systemId);
		InputStream stream = ResourceResolver.class
				.getResourceAsStream(systemId);
		// Missing resources are not cached, so each later lookup tries the classpath again.
		if (stream == null)
			return null;
		LSInput ret = new Input(publicId, systemId, stream);
		this.resourceCache.put(systemId, ret);
		return ret;
	}

}
