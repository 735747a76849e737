/*
 * Wraps any ASN.1 object under a general-name tag number so it can be compared, hashed and printed
 * like other general names. Its encoding is computed once on demand and cached. Equality, the hash
 * and the hex text all work from that cached encoding, and the hash is cached as well. The nested
 * factory lets generic decoding code build instances from a tag number and a decoded object.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.util.Arrays;

import org.apache.log4j.Category;

public class X509DefaultGeneralName extends X509GeneralName {
	
	private static final Category log = Category.getInstance(X509DefaultGeneralName.class.getName());

	static final Factory FACTORY = new Factory();

	private ASN1Object asn1Object;
	private byte[] encodedBytes;
	private Integer cachedHashCode;

	private static X509GeneralName create(int tagno, ASN1Object asn1Object) throws X509Exception {
		return new X509DefaultGeneralName(tagno, asn1Object);
	}

	protected X509DefaultGeneralName(int tagno, ASN1Object asn1Object) {
		super(tagno);
		this.asn1Object = asn1Object;
	}

	protected ASN1Object getASN1Object() {
		return asn1Object;
	}
	
	/**
	 * Encodes lazily and keeps the bytes. An encoding failure is logged and rethrown unchecked, so
	 * equals, hashing and text output can fail at runtime instead of declaring a checked
	 * exception.
	 */
	private byte[] getEncodedBytes() {
		if (encodedBytes == null) {
			try {
				encodedBytes = asn1Object.getBytes();
			} catch (EncodingException e) {
				String msg = StringTable.lookup(257909);
				log.error(msg, e);
				throw new RuntimeException(msg + StringTable.lookup(-30587) + e.getMessage());
			}
		}
		return encodedBytes;
	}
	
	// Implementação dos métodos abstratos da classe pai.

	protected boolean equals(X509GeneralName obj) {
		final X509DefaultGeneralName g = (X509DefaultGeneralName) obj;
		return Arrays.equals(g.getEncodedBytes(), this.getEncodedBytes());
	}

	private static int computeHash(final byte[] bytes) {
		int res = 0;
		for (int i = 0; i < bytes.length; i++) {
			final int tByte = bytes[i] & 0xff;
			// Shifts the running value left 24 bits, ORs its old top byte back into the low bits,
			// then XORs in the next unsigned byte. For example, bytes 01 02 give 1 and then
			// 0x01000000 ^ 2 = 0x01000002.
			res = (res << 24 | ((res >> 24) & 0xff)) ^ tByte;
		}
		return res;
	}

	protected int valueHashCode() {
		if (cachedHashCode == null) {
			cachedHashCode = new Integer(computeHash(getEncodedBytes()));
		}
		return cachedHashCode.intValue();
	}

	protected void valueToString(StringBuffer sb, String nextIndent) {
		asn1Object.toString(nextIndent, sb);
	}

	public String getNameAsText() {
		final StringBuffer sb = new StringBuffer();
		Tools.toHexLine(sb, getEncodedBytes());
		return sb.toString();
	}

	private static class Factory implements X509GeneralNameFactory {
		public X509GeneralName createGeneralName(int tagNo, ASN1Object name)
				throws X509Exception {
			return X509DefaultGeneralName.create(tagNo, name);
		}
	}
}
