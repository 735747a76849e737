/*
 * Builds, parses and serializes a handshake message that carries a list of certificate type bytes
 * and a list of encoded certificate authority subject names. One constructor fills both lists from
 * the trusted CAs and the chosen cipher suite, and the other reads them from a
 * HandshakeInputStream. Both constructors end by calling logMessage. toBytes writes a 4-byte
 * header (type 13 plus a 24-bit body length) followed by the two length-prefixed lists.
 */
package br.com.jalvalor.ssl;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CertificateRequestMessage extends HandshakeMessage {

	byte[] certificateTypes = null;
	/**
	 * Each entry is a byte[] holding one encoded subject name; the raw List is cast back to byte[]
	 * when read.
	 */
	List certificateAuthorities;

	private final int initialCaCapacity = 3;

	CertificateRequestMessage(SSLX509Certificate[] trustedCAs, Ciphersuite cipherSuite, SSLProviderConfiguration configuration)
			throws HandshakeMsgException {
		super(configuration);

		certificateAuthorities = new ArrayList(initialCaCapacity);

		Log.println(8, I.I_2.I(202087));
		// The suite's certificate type picks which type bytes are offered; the default case leaves
		// certificateTypes null.
		switch (cipherSuite.getCertificateType()) {
		case 1:
			if (cipherSuite.getKeyExchAlgorithm().equals(I.I_2.I(192704)) == true) {
				certificateTypes = new byte[2];
				certificateTypes[0] = 1;
				certificateTypes[1] = 2;
			} else {
				certificateTypes = new byte[1];
				certificateTypes[0] = 1;
			}
			break;
		case 2:
			certificateTypes = new byte[1];
			certificateTypes[0] = 2;
			break;
		case 3:
			certificateTypes = new byte[2];
			certificateTypes[0] = 1;
			certificateTypes[1] = 3;
			break;
		case 4:
			certificateTypes = new byte[2];
			certificateTypes[0] = 2;
			certificateTypes[1] = 4;
			break;
		default:
			break;
		}

		// Only CAs whose type equals the suite's certificate type are added. A failed conversion,
		// a null array or an empty result all throw with code 34, so a constructed message always
		// holds at least one authority.
		if (trustedCAs != null) {
			for (int i = 0; i < trustedCAs.length; i++) {
				if ((trustedCAs[i] != null) && (trustedCAs[i].getType() == cipherSuite.getCertificateType())) {
					try {
						X509CertificateImpl x509Cert = (X509CertificateImpl) trustedCAs[i].toX509Certificate();
						certificateAuthorities.add(x509Cert.getSubject().getEncoded());
					} catch (Exception e) {
						throw new HandshakeMsgException(I.I_2.I(202154), (byte) 34);
					}
				}
			}
		} else {
			throw new HandshakeMsgException(I.I_2.I(202124), (byte) 34);
		}

		if (certificateAuthorities.size() == 0) {
			throw new HandshakeMsgException(I.I_2.I(202188), (byte) 34);
		}

		logMessage();
	}

	CertificateRequestMessage(HandshakeInputStream in, Ciphersuite chosenSuite, SSLProviderConfiguration configuration)
			throws HandshakeMsgException {
		super(in, configuration);

		Log.println(8, I.I_2.I(202984));

		int c, length, uint8 = 0, uint16 = 0, uint24 = 0, pos = 0;

		certificateAuthorities = new ArrayList(initialCaCapacity);

		try {
			// certificate_types
			length = (in.readByte() & 0xFF);
			certificateTypes = new byte[length];
			c = 0;
			while (c < length) {
				certificateTypes[c] = in.readByte();
				c++;
			}

			// certificate_authorities
			length = (((in.readByte() & 0xFF) << 8) + ((in.readByte() & 0xFF) << 0));
			while (pos < length) {
				uint16 = (((in.readByte() & 0xFF) << 8) + ((in.readByte() & 0xFF) << 0));
				pos = pos + 2;
				certificateAuthorities.add(in.readBytes(0, uint16));
				pos = pos + uint16;
			}

			logMessage();
		} catch (MessageException e) {
			throw new HandshakeMsgException(I.I_2.I(203023), (byte) 41);
		}
	}

	@Override
	byte[] toBytes() {
		int c, offset = 0, len;
		byte[] bytes = null;
		Iterator it;
		byte[] item;

		// Compute the length of the message body
		bodyLength = 0;
		bodyLength = bodyLength + 1; // uint8 (length of certificate_types)
		bodyLength = bodyLength + certificateTypes.length; // length of certificate_types
		bodyLength = bodyLength + 2; // uint16 (length of certificate_authorities)

		it = certificateAuthorities.iterator();
		while (it.hasNext()) {
			item = (byte[]) it.next();
			bodyLength = bodyLength + 2; // uint16 (length of the certificate_authority)
			bodyLength = bodyLength + item.length; // length of the certificate_authority
		}

		bytes = new byte[bodyLength + 4];

		// Message Header
		// ~~~~~~~~~~~~~~
		bytes[0] = 13; // uint8 (message type)
		bytes[1] = (byte) (((bodyLength >>> 16) & 0xFF)); // uint24 (message length)
		bytes[2] = (byte) (((bodyLength >>> 8) & 0xFF)); // uint24 "
		bytes[3] = (byte) (((bodyLength >>> 0) & 0xFF)); // uint24 "

		// Message Body
		// ~~~~~~~~~~~~
		bytes[4] = (byte) certificateTypes.length; // uint8 (length of certificate_types)
		offset = 5;
		System.arraycopy(certificateTypes, 0, bytes, offset, certificateTypes.length); // array (certificate_types)
		offset = offset + certificateTypes.length;
		// bodyLength minus the 1-byte count, the 2-byte prefix and the type bytes leaves the
		// authorities' total. In the example above that is 27-3-2 = 22, which is 2+20.
		bytes[offset] = (byte) ((bodyLength - 3 - certificateTypes.length >>> 8) & 0xFF); // uint16 (length of certificate_authorities)
		bytes[offset + 1] = (byte) ((bodyLength - 3 - certificateTypes.length >>> 0) & 0xFF); // uint16
		offset = offset + 2;

		// each certificate authority: uint16 length followed by the encoded name
		it = certificateAuthorities.iterator();
		while (it.hasNext()) {
			item = (byte[]) it.next();
			len = item.length;
			bytes[offset] = (byte) ((len >>> 8) & 0xFF);
			bytes[offset + 1] = (byte) ((len >>> 0) & 0xFF);
			offset = offset + 2;
			System.arraycopy(item, 0, bytes, offset, len);
			offset = offset + len;
		}

		return bytes;
	}

	private void logMessage() {
		// Output is produced only when bit 0x10 of the log level is set.
		if ((Log.getLevel() & 0x10) == 16) {
			int c;
			int length;
			String certificate_type = "";
			Iterator it;
			byte[] item;

			Log.println(16, I.I_2.I(199959));
			length = certificateTypes.length;

			Log.print(16, I.I_2.I(202256));
			for (c = 0; c < length; c++) {
				// A value outside 1 to 6 reprints the previous label, or an empty string if it is
				// the first entry.
				switch (certificateTypes[c]) {
				case 1:
					certificate_type = I.I_2.I(202276);
					break;
				case 2:
					certificate_type = I.I_2.I(202298);
					break;
				case 3:
					certificate_type = I.I_2.I(202285);
					break;
				case 4:
					certificate_type = I.I_2.I(202307);
					break;
				case 5:
					certificate_type = I.I_2.I(202320);
					break;
				case 6:
					certificate_type = I.I_2.I(202337);
					break;
				default:
					break;
				}

				// The separator goes before every label except the first.
				if (c > 0) {
					Log.print(16, I.I_2.I(-11683));
				}
				Log.print(16, certificate_type);
			}

			Log.println(16, "");
			Log.println(16, "");
			Log.println(16, "");
			Log.println(16, I.I_2.I(202354));
			Log.println(16, I.I_2.I(202398));
			Log.println(16, I.I_2.I(202354));
			Log.println(16, "");

			it = certificateAuthorities.iterator();
			while (it.hasNext()) {
				item = (byte[]) it.next();
				// The encoded name bytes are decoded with the platform default charset.
				Log.println(16, new String(item));
			}

			Log.println(16, I.I_2.I(199959));
			Log.println(16, "");
		}
	}
}
