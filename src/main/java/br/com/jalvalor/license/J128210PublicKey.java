/*
 * Builds the PublicKey that License tries first, from an embedded Base64 text and an algorithm
 * name looked up in StringTable.
 */
package br.com.jalvalor.license;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

final class J128210PublicKey {

	final static PublicKey getPublicKey() {
		// The literal must stay the Base64 of an X.509 encoded key, the only form
		// X509EncodedKeySpec accepts.
		final byte[] key = Base64.base64Decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv4gRt0cF/beg1IUT0IE4HlvgnwVRnrOSgNdrBHupfh3qmOw6bYEzupI3tDwjH499E8VheFCcFy5Vu1WIAOHTNS/sR6M8cDzFHysr5JKk0wJNaPH/JiKoUAH0J5TsdD28iS5aFJdZ4DkM2Ypxqh/f0JondUSgCiHiDC6Qq/JxEo2pax5GOX3oOAxfd40m8TG9/Rs9JorQ4bY6wEigfQ6ToG3txK7HnWhiqNwU8FyaYQGxhf41nJeIYAjlTS1/QJS0lqJBnhd4ZyUquOK//p3ICWS6H2CksIz1f+tXPmQFw71HES9rjQYHqWaBmh6ikL79vTU9FZqRykXqh2whpDgIHQIDAQAB".getBytes());
		try {
			final X509EncodedKeySpec x509spec = new X509EncodedKeySpec(key);
			return KeyFactory.getInstance(StringTable.get(1078)).generatePublic(x509spec);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
