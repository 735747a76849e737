package br.com.jalvalor.xml.security.algorithms;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.signature.XMLSignature;

/**
 * The Santuario JCEMapper plus the reverse look-up (JCE name to algorithm URI) that Santuario
 * no longer has. The URIs searched are the algorithm constants Santuario declares for digests and
 * signatures, in declaration order, digests first; the first URI whose JCE name matches wins.
 */
public class JCEMapper extends org.apache.xml.security.algorithms.JCEMapper {

	/**
	 * These classes are searched in this order, so a digest URI wins over a signature URI with the
	 * same JCE name.
	 */
	private static final Class[] URI_HOLDERS = { MessageDigestAlgorithm.class, XMLSignature.class };

	/**
	 * @return the algorithm URI registered for the JCE algorithm name, or null when none is.
	 */
	public static String translateJCEIDtoURI(String jceId) {
		// Null never matches and returns before the reflection scan.
		if (jceId == null)
			return null;
		for (int i = 0; i < URI_HOLDERS.length; i++) {
			Field[] fields = URI_HOLDERS[i].getFields();
			for (int j = 0; j < fields.length; j++) {
				int mod = fields[j].getModifiers();
				// Only static String fields can be read with get(null). Static strings that are
				// not algorithm URIs map to no JCE name and are passed over below.
				if (!Modifier.isStatic(mod) || fields[j].getType() != String.class)
					continue;
				try {
					String uri = (String) fields[j].get(null);
					String id = translateURItoJCEID(uri);
					// Case is ignored, so "sha-256" finds the same URI as "SHA-256".
					if (id != null && id.equalsIgnoreCase(jceId))
						return uri;
				} catch (IllegalAccessException e) {
					// public constant, cannot happen
				}
			}
		}
		return null;
	}
}
