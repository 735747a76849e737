/*
 * Holds the three optional fields of an Authority Key Identifier: key id, issuer names and issuer
 * serial number. getEncodedValue builds an AuthorityKeyIdentifier from the non-null fields, and
 * decodeValue fills the fields back from one. Both enforce that issuer and serial number appear
 * together. The PublicKey constructor derives the key id by digesting the key's subjectPublicKey
 * bits.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.asn1.AuthorityKeyIdentifier;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

/**
 * This class represents the Authority Key Identifier extension.
 */
@SuppressWarnings("boxing")
public class X509AuthorityKeyIdentifierExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();
	/**
	 * Any non-null mix of these three is allowed, except that certIssuer and certSerialNumber must
	 * both be set or both be null.
	 */
	private byte[] keyId;
	private X509GeneralNameList certIssuer;
	private BigInteger certSerialNumber;

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_AUTHORITYKEYIDENTIFIER.toString();
	}

	protected X509AuthorityKeyIdentifierExtension() {
	}

	public X509AuthorityKeyIdentifierExtension(final boolean isCritical) {
		super(OID, isCritical);
	}

	public X509AuthorityKeyIdentifierExtension(byte[] keyIdentifier,
			boolean isCritical) {
		super(OID, isCritical);
		this.keyId = keyIdentifier;
	}

	/**
	 * Calls key.getEncoded() before delegating, so a null key fails with NullPointerException. A
	 * key whose encoding does not parse as SubjectPublicKeyInfo raises X509Exception.
	 */
	public X509AuthorityKeyIdentifierExtension(PublicKey key, boolean isCritical) throws X509Exception {
		this(computeKeyIdentifier(key.getEncoded()), isCritical);
	}

	public X509AuthorityKeyIdentifierExtension(X509GeneralNameList certIssuer,
			BigInteger certSerialNumber,
			boolean isCritical) {
		super(OID, isCritical);
		this.certIssuer = certIssuer;
		this.certSerialNumber = certSerialNumber;
	}

	public byte[] getKeyId() {
		return keyId;
	}

	public void setKeyId(byte[] keyIdentifier) {
		this.keyId = keyIdentifier;
	}

	public X509GeneralNameList getCertIssuer() {
		return certIssuer;
	}

	public void setCertIssuer(X509GeneralNameList certIssuer) {
		this.certIssuer = certIssuer;
	}

	public BigInteger getCertSerialNumber() {
		return certSerialNumber;
	}

	public void setCertSerialNumber(BigInteger certSerialNumber) {
		this.certSerialNumber = certSerialNumber;
	}

	/**
	 * The key id is optional and encoded on its own. num counts how many of issuer and serial are
	 * present; exactly one throws. Example: issuer set and serial null gives num 1 and an
	 * exception, while both null gives num 0, so only the key id, if any, is encoded.
	 */
	@Override
	protected byte[] getEncodedValue() throws EncodingException, X509Exception {
		AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier();
		if (keyId != null) {
			aki.setKeyIdentifier(keyId);
		}
		// issuer and serial number must be given together
		int num = 0;
		if (certIssuer != null) {
			aki.setAuthorityCertIssuer(certIssuer.getGeneralNames());
			num++;
		}
		if (certSerialNumber != null) {
			aki.setAuthorityCertSerialNumber(certSerialNumber);
			num++;
		}
		if (num==1) {
			throw new X509Exception(StringTable.decode(15844));
		}
		return aki.getBytes();
	}

	/**
	 * Applies the same pairing rule to decoded data. Fields are only assigned when present, so
	 * values from an earlier decode or setter stay when the data lacks them.
	 */
	@Override
	protected void decodeValue(byte[] data) throws DecodingException,
			X509Exception {
		AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier();
		aki.decode(data);
		if (aki.hasKeyIdentifier()) {
			this.keyId = aki.getKeyIdentifier().getByteArray();
		}
		int num = 0;
		if (aki.hasAuthorityCertIssuer()) {
			this.certIssuer = new X509GeneralNameList(aki.getAuthorityCertIssuer());
			num++;
		}
		if (aki.hasAuthorityCertSerialNumber()) {
			this.certSerialNumber = aki.getAuthorityCertSerialNumber().getValue();
			num++;
		}
		if (num==1) {
			throw new X509Exception(StringTable.decode(15844));
		}
	}

	@Override
	protected void toStringValue(StringBuffer buffer, String prefix) {
		// The serial number is printed in base 16, so a serial of 255 shows as ff.
		buffer.append(StringTable.decode(2032) + prefix + StringTable.decode(15761));
		if (keyId != null) {
			buffer.append(prefix + StringTable.decode(15787));
			Tools.toHex(buffer, prefix + StringTable.decode(2060), keyId);
		}
		if (certIssuer != null) {
			buffer.append(prefix + StringTable.decode(15805));
			certIssuer.toString(buffer, prefix + StringTable.decode(2060));
		}
		if (certSerialNumber != null) {
			buffer.append(prefix + StringTable.decode(15820) + certSerialNumber.toString(16) + StringTable.decode(2032));
		}
		buffer.append(prefix + StringTable.decode(2270));
	}

	/**
	 * Parses the DER public key as SubjectPublicKeyInfo and digests only the content of its
	 * subjectPublicKey field, not the algorithm identifier. The digest comes from CryptoFactory
	 * under a name from StringTable. A missing algorithm or an unparsable key is reported as
	 * X509Exception.
	 */
	private static byte[] computeKeyIdentifier(byte[] publicKey)
			throws X509Exception {
		try {
			SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo();
			subjectPublicKeyInfo.decode(publicKey);
			byte[] encodedPublicKey = subjectPublicKeyInfo.getSubjectPublicKey().getContent();
			
			MessageDigest sha1 = CryptoFactory.getFactory().createMessageDigest(StringTable.decode(16165));
			sha1.update(encodedPublicKey);
			return sha1.digest();
		} catch (NoSuchAlgorithmException ex) {
			throw new X509Exception(StringTable.decode(16170), ex);
		} catch (DecodingException ex) {
			throw new X509Exception(StringTable.decode(16196));
		}
	}
}
