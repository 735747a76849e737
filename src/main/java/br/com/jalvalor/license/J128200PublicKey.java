/*
 * Builds a PublicKey from Base64 text held in StringTable, wrapped as an X.509 encoded key spec,
 * with the key algorithm name also taken from StringTable. Any failure is printed and yields null.
 */
package br.com.jalvalor.license;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

final class J128200PublicKey {

	final static PublicKey getPublicKey() {
		final byte[] key = Base64.base64Decode(StringTable.get(861).getBytes());
		try {
			final X509EncodedKeySpec x509spec = new X509EncodedKeySpec(key);
			return KeyFactory.getInstance(StringTable.get(1078)).generatePublic(x509spec);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
