/*
 * Represents one signer entry of a PKCS#7 signed message and converts between the parsed ASN.1
 * SignerInfo and a mutable form that holds the signer identifier, algorithm names, key, attribute
 * lists and signature bytes. The parsing constructor fills the fields from a received SignerInfo.
 * getSignerInfo(content, config, ver) first digests the content through generateDigest, then
 * generateSignerInfo adds the content-type and message-digest attributes, signs either the
 * attribute encoding or the raw content, and assembles a new SignerInfo. verifySignature
 * recomputes the content digest, decrypts the stored signature into a DigestInfo, and compares it
 * with the attributes or with the content digest. Before signing, callers must set a signer
 * identifier, both algorithm names, and either a private key or a ready signature.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.OutputStreamEncodingTarget;
import br.com.jalvalor.j128.RSACipherSpi;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11CipherSpi;
import br.com.jalvalor.pkcs.pkcs7.asn1.AaSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.AaSet;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestEncryptionAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedDigest;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfoAuthenticatedAttributes;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfoUnauthenticatedAttributes;
import br.com.jalvalor.pkcs.pkcs7.asn1.UaSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.UaSet;
import br.com.jalvalor.pkcs.pkcs9.ContentTypeAttribute;
import br.com.jalvalor.pkcs.pkcs9.MessageDigestAttribute;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.providerconf.CipherFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.apache.log4j.Logger;

/**
 * Encapsulates a SignerInfo object from a PKCS#7 message.
 * 
 */
public class SignerInformation {

	/**
	 * Debug output writes hex dumps of the bytes that were signed or digested, next to the result.
	 */
	private static final Logger LOG = Logger
			.getLogger(SignerInformation.class);

	// Instantiating the attribute classes registers them before any parsing.
	static {
		new ContentTypeAttribute();
		new MessageDigestAttribute();
	}

	/**
	 * Several methods cast this to IssuerAndSerialNumberIdentifier, or cast its ASN.1 form to
	 * IssuerAndSerialNumber, so any other identifier kind fails with ClassCastException in those
	 * methods.
	 */
	private SignerIdentifier signerIdentifier;

	/**
	 * Holds an algorithm name, either resolved by AlgorithmMap or normalized by
	 * setMessageDigestAlgorithm. It names the MessageDigest to create and forms the first half of
	 * the combined signature algorithm name.
	 */
	private String digestAlgorithm;

	/**
	 * Names the cipher that verification uses to decrypt the signature. When signing, it forms the
	 * second half of the combined signature algorithm name.
	 */
	private String encryptionAlgorithm;

	/**
	 * Read only when generateSignerInfo has no stored signature to reuse.
	 */
	private PrivateKey privateKey;

	/**
	 * Converted to a parameter spec, whose class AlgorithmMap looks up by algorithm name, before
	 * the Signature or Cipher is initialised.
	 */
	private AlgorithmParameters algorithmParameters;

	/**
	 * Only getSignerInfo() and an error message read this field. The signing and verifying methods
	 * take their form from the ver argument instead.
	 */
	private int version = PKCS7Message.VERSION_1_6;

	/**
	 * Holds the signature value. When it is non-null, generateSignerInfo copies it into the output
	 * and skips signing.
	 */
	private byte[] encryptedDigest;

	/**
	 * generateSignerInfo adds attributes to this list in place, so a list passed to the setter is
	 * changed by signing.
	 */
	private AttributeList authenticatedAttributes;

	private AttributeList unauthenticatedAttributes;

	/**
	 * Set only by the parsing constructor. It keeps the attributes exactly as received so that
	 * verification can hash that same form.
	 */
	private SignerInfoAuthenticatedAttributes authenticatedAttributeSet;

	private byte[] digestContent;

	/**
	 * Constructor.
	 */
	public SignerInformation() {
	}

	/**
	 * @param issuer
	 * @param serial
	 */
	public SignerInformation(Principal issuer, BigInteger serial) {
		// Sets only the identifier. The algorithms and either a key or a signature still have to
		// be set before signing.
		this.signerIdentifier = new IssuerAndSerialNumberIdentifier(
				issuer, serial);
	}

	/**
	 * @param cert
	 */
	public SignerInformation(Certificate cert) {
		// A certificate that is not X.509 leaves the identifier null, and getSignerInfo(content,
		// config, ver) then throws IllegalStateException.
		if (cert instanceof X509Certificate) {
			X509Certificate x509cert = (X509Certificate) cert;
			this.signerIdentifier = new IssuerAndSerialNumberIdentifier(
					x509cert);
		}
	}

	/**
	 * @param si
	 * @throws GeneralSecurityException
	 * @throws PKCS7MessageException
	 */
	public SignerInformation(SignerInfo si)
			throws GeneralSecurityException, PKCS7MessageException {
		try {
			// A stored version value of 0 or 1 maps to the internal value 1; every other value maps
			// to 2.
			if (si.getVersion().getValue().intValue() == 0
					|| si.getVersion().getValue().intValue() == 1) {
				this.version = PKCS7Message.VERSION_1_5;
			} else {
				this.version = PKCS7Message.VERSION_1_6;
			}

			// The list is created even when the field is absent, so getters on a parsed signer
			// return an empty list instead of null.
			this.authenticatedAttributes = new AttributeList();
			if (si.hasAuthenticatedAttributes()) {
				// Kept for doVerifySignature, which hashes this received container rather than a
				// rebuilt one.
				this.authenticatedAttributeSet = si.getAuthenticatedAttributes();
				// which() tells whether the attributes arrived as a SET or a SEQUENCE. Any other
				// index leaves the list empty.
				switch (si.getAuthenticatedAttributes().which()) {
					case SignerInfoAuthenticatedAttributes.AA_SET_INDEX :
						AaSet set = 
								si.getAuthenticatedAttributes().getAaSet();

						for (int i = 0; i < set.size(); i++) {
							Attribute attr = set.get(i);
							this.authenticatedAttributes
									.addAttribute(X509Attribute
											.getInstance(attr));
						}
						break;

					case SignerInfoAuthenticatedAttributes.AA_SEQUENCE_INDEX :
						AaSequence seq = 
								si.getAuthenticatedAttributes().getAaSequence();

						for (int i = 0; i < seq.size(); i++) {
							X509Attribute attr = X509Attribute
									.getInstance(seq.get(i));
							this.authenticatedAttributes.addAttribute(attr);
						}
						break;

					default :
						break;
				}
			}

			// Unauthenticated attributes are converted in the same way, but no raw container is
			// kept, because doVerifySignature hashes only the authenticated ones.
			this.unauthenticatedAttributes = new AttributeList();

			if (si.hasUnauthenticatedAttributes()) {
				switch (si.getUnauthenticatedAttributes().which()) {
					case SignerInfoUnauthenticatedAttributes.UA_SET_INDEX :
						UaSet set = 
								si.getUnauthenticatedAttributes().getUaSet();
						for (int i = 0; i < set.size(); i++) {
							Attribute attr = set.get(i);
							this.unauthenticatedAttributes
									.addAttribute(X509Attribute
											.getInstance(attr));
						}
						break;

					case SignerInfoUnauthenticatedAttributes.UA_SEQUENCE_INDEX :
						UaSequence seq = 
								si.getUnauthenticatedAttributes().getUaSequence();
						for (int i = 0; i < seq.size(); i++) {
							Attribute attr = seq.get(i);
							this.unauthenticatedAttributes
									.addAttribute(X509Attribute
											.getInstance(attr));
						}
						break;

					default :
						break;
				}
			}

			// AlgorithmMap turns the two ASN.1 algorithm identifiers into the names used to create
			// JCA objects.
			final AlgorithmMap map = AlgorithmMap.getInstance();
			DigestAlgorithmIdentifier dai = si.getDigestAlgorithm();
			DigestEncryptionAlgorithmIdentifier deai = si
					.getDigestEncryptionAlgorithm();

			this.digestAlgorithm = map.getAlgorithm(dai);
			this.encryptionAlgorithm = map.getAlgorithm(deai);

			// A name that equals one string-table entry, ignoring case, is replaced by another
			// fixed name.
			if (this.encryptionAlgorithm != null
					&& StringDecoder.StringTable.lookup(1240).equalsIgnoreCase(encryptionAlgorithm)) {
				this.encryptionAlgorithm = StringDecoder.StringTable.lookup(248645);
			}

			if (this.encryptionAlgorithm != null
					&& StringDecoder.StringTable.lookup(1240).equalsIgnoreCase(encryptionAlgorithm)) {
				this.encryptionAlgorithm = StringDecoder.StringTable.lookup(248645);
			}

			// Parameters come from the encryption algorithm identifier. An encoding failure is
			// rethrown as a PKCS7MessageException.
			try {
				this.algorithmParameters = map.getAlgorithmParameters(deai);
			} catch (EncodingException ee) {
				throw new PKCS7MessageException(ee.getMessage(), ee);
			}

			setEncryptedDigest(si.getEncryptedDigest().getByteArray());
			// The signer identifier is built from the issuer name and serial number carried in the
			// SignerInfo.
			this.signerIdentifier = readSignerIdentifier(si);
		} catch (ASN1Exception ase) {
			// Every ASN.1 failure in the steps above becomes a PKCS7MessageException that keeps
			// the original cause.
			throw new PKCS7MessageException(ase.getMessage(), ase);
		}
	}

	/**
	 * Rebuilds a SignerInfo from the current fields without signing, and copies encryptedDigest as
	 * it stands. The attributes go in a SET unless version is VERSION_1_6, in which case they go
	 * in a SEQUENCE.
	 */
	public SignerInfo getSignerInfo() throws GeneralSecurityException {
		try {

			SignerInfo signerInfo = new SignerInfo();
			AlgorithmMap map = AlgorithmMap.getInstance();

			boolean isEncoding = this.version != PKCS7Message.VERSION_1_6;
			boolean useSet = this.version != PKCS7Message.VERSION_1_6;

			AaSequence scAttributes = new AaSequence();
			AaSet setAttributes = new AaSet();

			// A null or empty list leaves the authenticated-attributes field out of the output
			// entirely.
			if (this.authenticatedAttributes != null && this.authenticatedAttributes.size() > 0) {

				if (this.version != PKCS7Message.VERSION_1_6) {
					useSet = true;
					signerInfo.setAuthenticatedAttributes(
							new SignerInfoAuthenticatedAttributes()
									.setAaSet(setAttributes));
				} else {
					useSet = false;
					signerInfo.setAuthenticatedAttributes(
							new SignerInfoAuthenticatedAttributes()
									.setAaSequence(scAttributes));
				}

				for (Iterator iter = authenticatedAttributes.iterator(); iter
						.hasNext();) {
					X509Attribute attr = (X509Attribute) iter.next();
					if (useSet) {
						setAttributes.add(attr.getAttribute());
					} else {
						scAttributes.add(attr.getAttribute());
					}
				}

			}

			// The unauthenticated attributes follow the same rules: they are omitted when empty,
			// and the version chooses SET or SEQUENCE.
			if (this.unauthenticatedAttributes != null && this.unauthenticatedAttributes.size() > 0) {
				UaSequence scUaSequence = new UaSequence();
				UaSet setUnauthenticated = new UaSet();

				if (this.version != PKCS7Message.VERSION_1_6) {
					useSet = true;
					signerInfo.setUnauthenticatedAttributes(
							new SignerInfoUnauthenticatedAttributes().setUaSet(setUnauthenticated));
				} else {
					useSet = false;
					signerInfo.setUnauthenticatedAttributes(
							new SignerInfoUnauthenticatedAttributes()
									.setUaSequence(scUaSequence));
				}

				for (Iterator iter = unauthenticatedAttributes.iterator(); iter
						.hasNext();) {
					X509Attribute attr = (X509Attribute) iter.next();
					if (useSet) {
						setUnauthenticated.add(attr.getAttribute());
					} else {
						scUaSequence.add(attr.getAttribute());
					}
				}
			}

			DigestAlgorithmIdentifier dai = new DigestAlgorithmIdentifier();
			DigestEncryptionAlgorithmIdentifier deai = new DigestEncryptionAlgorithmIdentifier();

			// The encoded version number is 2 for VERSION_1_6 and 1 for any other internal
			// version.
			if (this.version == PKCS7Message.VERSION_1_6) {
				signerInfo.setVersion(2L);
			} else {
				signerInfo.setVersion(1L);
			}

			signerInfo.setDigestAlgorithm(dai);
			signerInfo.setDigestEncryptionAlgorithm(deai);

			// This step needs an issuer-and-serial identifier, because encodeSignerIndentifier
			// casts to that form.
			encodeSignerIndentifier(signerInfo);

			// AlgorithmMap writes the identifier for each stored name into the dai and deai
			// objects that were attached above.
			map.getAlgorithmIdentifier(this.digestAlgorithm, dai);
			map.getAlgorithmIdentifier(this.encryptionAlgorithm, deai);
			signerInfo.setEncryptedDigest(new EncryptedDigest(this.encryptedDigest));

			return signerInfo;
		} catch (ASN1Exception asne) {
			throw new PKCS7MessageException(asne.getMessage(), asne);
		}
	}

	/**
	 * @param signerInfo
	 * @return SignerIdentifier
	 * @throws GeneralSecurityException
	 */
	protected SignerIdentifier readSignerIdentifier(SignerInfo signerInfo)
			throws GeneralSecurityException {
		// The issuer Name is wrapped as an X509Principal, and the serial number is taken as its
		// BigInteger value.
		Name n = signerInfo.getIssuerAndSerialNumber().getIssuer();

		X509Principal issuer = new X509Principal(n);

		return new IssuerAndSerialNumberIdentifier(issuer,
				signerInfo.getIssuerAndSerialNumber().getSerialNumber()
						.getValue());
	}

	public Principal getIssuer() {
		return ((IssuerAndSerialNumberIdentifier) signerIdentifier)
				.getIssuer();
	}

	public BigInteger getSerialNumber() {
		return ((IssuerAndSerialNumberIdentifier) signerIdentifier)
				.getSerialNumber();
	}

	public SignerIdentifier getSignerIdentifier() {
		return signerIdentifier;
	}

	public void setSignerIdentifier(SignerIdentifier sid) {
		signerIdentifier = sid;
	}

	public String getMessageDigestAlgorithm() {
		return digestAlgorithm;
	}

	/**
	 * Normalizes the spelling. A name that matches a table entry, or its alias, ignoring case, is
	 * replaced by that entry's canonical form, and any unmatched name is stored as given. A null
	 * argument throws NullPointerException at the first comparison.
	 */
	public void setMessageDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
		if (this.digestAlgorithm.equalsIgnoreCase(StringDecoder.StringTable.lookup(257535))) {
			this.digestAlgorithm = StringDecoder.StringTable.lookup(257535);
		} else if (this.digestAlgorithm.equalsIgnoreCase(StringDecoder.StringTable.lookup(105725))
				|| this.digestAlgorithm.equalsIgnoreCase(StringDecoder.StringTable.lookup(237486))) {
			this.digestAlgorithm = StringDecoder.StringTable.lookup(105725);
		} else if (this.digestAlgorithm.equalsIgnoreCase(StringDecoder.StringTable.lookup(105732))
				|| this.digestAlgorithm.equalsIgnoreCase(StringDecoder.StringTable.lookup(26903))) {
			this.digestAlgorithm = StringDecoder.StringTable.lookup(105732);
		} else if (this.digestAlgorithm.equalsIgnoreCase(StringDecoder.StringTable.lookup(105739))
				|| this.digestAlgorithm.equalsIgnoreCase(StringDecoder.StringTable.lookup(26957))) {
			this.digestAlgorithm = StringDecoder.StringTable.lookup(105739);
		}
	}

	/**
	 * @return AttributeList
	 */
	public AttributeList getAuthenticatedAttributes() {
		return authenticatedAttributes;
	}

	/**
	 * @return AttributeList
	 */
	public AttributeList getUnauthenticatedAttributes() {
		return unauthenticatedAttributes;
	}

	/**
	 * @param attributes
	 */
	public void setAuthenticatedAttributes(AttributeList attributes) {
		// The list is stored by reference. Both generateSignerInfo and clearEncryptedDigest later
		// add or remove attributes in it.
		this.authenticatedAttributes = attributes;
	}

	/**
	 * @param attributes
	 */
	public void setUnauthenticatedAttributes(AttributeList attributes) {
		this.unauthenticatedAttributes = attributes;
	}

	/**
	 * @param privatekey
	 */
	public void setPrivateKey(PrivateKey privatekey) {
		this.privateKey = privatekey;
	}

	public void setAlgorithmParameters(
			AlgorithmParameters algorithmParameters) {
		this.algorithmParameters = algorithmParameters;
	}

	/**
	 * @param encryptionAlg
	 */
	public void setEncryptionAlgorithm(String encryptionAlg) {
		this.encryptionAlgorithm = encryptionAlg;
	}

	/**
	 * @return String
	 */
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	/**
	 * @param sig
	 * @param toSign
	 * @return byte[]
	 * @throws EncodingException
	 */
	private static byte[] signEncoding(Signature sig, ASN1Object toSign)
	throws EncodingException {
		// Feeds the complete encoding of toSign, including tag and length, into a target wrapping
		// sig, and returns the signature it produces. The Signature must already be initialised
		// for signing.
		SignatureEncodingTarget encTarget = new SignatureEncodingTarget(
				sig);

		if (toSign == null) {
			throw new EncodingException(StringDecoder.StringTable.lookup(-26209));
		}

		toSign.encode(encTarget);

		byte[] signature = encTarget.getSignature();

		// The object is encoded a second time here only to build the debug dump.
		if (LOG.isDebugEnabled()) {
			LOG.debug(StringDecoder.StringTable.lookup(-26100)
					+ Tools.toHex(toSign.getBytes()) + StringDecoder.StringTable.lookup(-26137)
					+ Tools.toHex(signature));
		}
		return signature;
	}

	/**
	 * @param sig
	 * @param toSign
	 * @return byte[]
	 * @throws EncodingException
	 */
	private static byte[] signContentOf(Signature sig, ASN1Object toSign)
	throws EncodingException {
		// Unlike signEncoding, this feeds only the content octets of toSign into the signature,
		// without its tag and length.
		SignatureEncodingTarget encTarget = new SignatureEncodingTarget(
				sig);

		if (toSign == null) {
			throw new EncodingException(StringDecoder.StringTable.lookup(-26209));
		}

		toSign.encodeContent(encTarget);
		byte[] signature = encTarget.getSignature();

		if (LOG.isDebugEnabled()) {
			LOG.debug(StringDecoder.StringTable.lookup(-26166)
					+ Tools.toHex(toSign.getContentBytes()) + StringDecoder.StringTable.lookup(-26137)
					+ Tools.toHex(signature));
		}
		return signature;
	}

	/**
	 * @param md
	 * @param toDigest
	 * @return byte[]
	 * @throws EncodingException
	 * @throws DecodingException
	 */
	private static byte[] octetStringDigest(MessageDigest md, ASN1Any toDigest)
	throws EncodingException, DecodingException {
		// Copies the content of toDigest into a new OCTET STRING and digests that string's content
		// octets.
		MessageDigestEncodingTarget digTarget = 
				new MessageDigestEncodingTarget(md);
		ASN1OctetString octInd = new ASN1OctetString();

		if (toDigest == null) {
			throw new EncodingException(StringDecoder.StringTable.lookup(-26209));
		}

		toDigest.copyContent(octInd);
		octInd.encodeContent(digTarget);

		byte[] digest = digTarget.getDigest();
		if (LOG.isDebugEnabled()) {
			LOG.debug(StringDecoder.StringTable.lookup(259763)
					+ Tools.toHex(octInd.getContentBytes()) + StringDecoder.StringTable.lookup(-26137)
					+ Tools.toHex(digest));
		}

		return digest;

	}

	/**
	 * @param content
	 * @param config
	 * @param ver
	 * @return SignerInfo
	 * @throws GeneralSecurityException
	 * @throws PKCS7MessageException
	 */
	public SignerInfo getSignerInfo(ContentInfo content, PKCS7ProviderConfiguration config, int ver)
			throws GeneralSecurityException, PKCS7MessageException {
		// The signer identifier is checked first. The content digest is then computed with the
		// same ver rules that verification uses.
		if (this.signerIdentifier == null) {
			throw new IllegalStateException(StringDecoder.StringTable.lookup(259731));
		}

		SignerInfo si = null;
		byte[] digest;
		try {
			digest = generateDigest(content, config, ver);
		} catch (ASN1Exception ase) {
			throw new PKCS7MessageException(ase);
		}

		ContentType contentType = null;
		if (content != null) {
			contentType = content.getContentType();
		}

		si = generateSignerInfo(digest, content, contentType, config, ver);

		return si;
	}

	/**
	 * @param digest
	 * @param contentInfo
	 * @param contentType
	 * @param config
	 * @param ver
	 * @return SignerInfo
	 * @throws GeneralSecurityException
	 * @throws PKCS7MessageException
	 */
	protected SignerInfo generateSignerInfo(byte[] digest,
			ContentInfo contentInfo, ContentType contentType,
			PKCS7ProviderConfiguration config, int ver)
			throws GeneralSecurityException, PKCS7MessageException {
		// Preconditions: both algorithm names must be set, the digest must be non-empty, and both
		// contentType and config must be non-null. A failure throws an unchecked exception.
		if (this.digestAlgorithm == null) {
			throw new IllegalStateException(StringDecoder.StringTable.lookup(-26365));
		}

		if (this.encryptionAlgorithm == null) {
			throw new IllegalStateException(StringDecoder.StringTable.lookup(-26327));
		}

		if (digest == null || digest.length == 0) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(-26291));
		}

		boolean isEncoding = true;
		boolean useSet = true;
		if (contentType == null || config == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(-26291));
		}

		try {
			SignerInfo signerInfo = new SignerInfo();
			AlgorithmMap map = AlgorithmMap.getInstance();

			// isEncoding is true exactly when ver is VERSION_1_6. In that case the attributes form
			// a SEQUENCE and their full encoding is signed. Any other ver uses a SET.
			isEncoding = ver == PKCS7Message.VERSION_1_6;
			useSet = ver != PKCS7Message.VERSION_1_6;

			AaSequence scAttributes = new AaSequence();
			AaSet setAttributes = new AaSet();

			// Attributes are produced when the caller supplied some, or when the content type is
			// not DATA. For example, DATA content with no attributes skips this block, and the raw
			// content is signed instead.
			if ((this.authenticatedAttributes != null && this.authenticatedAttributes.size() > 0)
					|| (contentType != null && !contentType
							.equals(PKCS7Constants.DATA))) {

				ContentTypeAttribute ct = null;

				if (this.authenticatedAttributes == null) {
					this.authenticatedAttributes = new AttributeList();
				}

				if (contentType != null) {
					ct = new ContentTypeAttribute(new ASN1ObjectIdentifier(
							contentType.toString()));
				}
				MessageDigestAttribute digestAttr = new MessageDigestAttribute(
						digest);

				// An existing message-digest attribute is kept unchanged. To sign new content
				// again, call clearEncryptedDigest first so that a fresh digest attribute is
				// added.
				if (this.authenticatedAttributes
						.getAttribute(MessageDigestAttribute.OID) == null) {
					this.authenticatedAttributes.addAttribute(digestAttr);
				}

				// A content-type attribute is added only if none is present. An existing one
				// stays, whatever type it names.
				if (this.authenticatedAttributes
						.getAttribute(ContentTypeAttribute.OID) == null
						&& ct != null) {

					this.authenticatedAttributes.addAttribute(ct);
				}

				if (ver != PKCS7Message.VERSION_1_6) {
					useSet = true;
					signerInfo
							.setAuthenticatedAttributes(new SignerInfoAuthenticatedAttributes()
									.setAaSet(setAttributes));
				} else {
					useSet = false;
					signerInfo
							.setAuthenticatedAttributes(new SignerInfoAuthenticatedAttributes()
									.setAaSequence(scAttributes));
				}

				// The attribute list, including any attributes just added, is copied into
				// whichever container ver selected.
				for (Iterator iter = authenticatedAttributes.iterator(); iter
						.hasNext();) {
					X509Attribute attr = (X509Attribute) iter.next();

					if (useSet) {
						setAttributes.add(attr.getAttribute());
					} else {
						scAttributes.add(attr.getAttribute());
					}
				}
			}

			// Unauthenticated attributes are copied in unchanged. They are never added to what
			// gets signed.
			if (this.unauthenticatedAttributes != null && this.unauthenticatedAttributes.size() > 0) {

				UaSequence scUnauthenticated = new UaSequence();
				UaSet setUnauthenticated = new UaSet();

				if (ver != PKCS7Message.VERSION_1_6) {
					useSet = true;
					signerInfo
							.setUnauthenticatedAttributes(new SignerInfoUnauthenticatedAttributes()
									.setUaSet(setUnauthenticated));
				} else {
					useSet = false;
					signerInfo
							.setUnauthenticatedAttributes(new SignerInfoUnauthenticatedAttributes()
									.setUaSequence(scUnauthenticated));
				}

				for (Iterator iter = unauthenticatedAttributes.iterator(); iter
						.hasNext();) {
					X509Attribute attr = (X509Attribute) iter.next();

					if (useSet) {
						setUnauthenticated.add(attr.getAttribute());
					} else {
						scUnauthenticated.add(attr.getAttribute());
					}
				}
			}

			DigestAlgorithmIdentifier dai = new DigestAlgorithmIdentifier();
			DigestEncryptionAlgorithmIdentifier deai = new DigestEncryptionAlgorithmIdentifier();

			// The encoded version is 2 for VERSION_1_6 and 1 otherwise, matching getSignerInfo().
			if (ver == PKCS7Message.VERSION_1_6) {
				signerInfo.setVersion(2L);
			} else {
				signerInfo.setVersion(1L);
			}

			signerInfo.setDigestAlgorithm(dai);
			signerInfo.setDigestEncryptionAlgorithm(deai);

			encodeSignerIndentifier(signerInfo);

			map.getAlgorithmIdentifier(this.digestAlgorithm, dai);
			map.getAlgorithmIdentifier(this.encryptionAlgorithm, deai);

			// A new signature is made only when no stored signature exists, and that path needs a
			// private key.
			if (this.encryptedDigest == null) {
				if (this.privateKey == null) {
					throw new IllegalStateException(StringDecoder.StringTable.lookup(-26251));
				}

				DigestInfo di = new DigestInfo();
				di.setDigestAlgorithm(dai);

				// The provider name comes from the signing cipher factory. A fixed table name is
				// used when that factory has no provider.
				Provider s = config
						.getSignerInfoSignAssymCipherFactory()
						.getProvider();
				String sInt = StringDecoder.StringTable.lookup(-28461);
				if (s != null) {
					sInt = s.getName();
				}

				// The two algorithm names are joined with a separator string into one Signature
				// algorithm name.
				String algorithm = this.digestAlgorithm
						+ StringDecoder.StringTable.lookup(-26224) + this.encryptionAlgorithm;
				Signature sig = CryptoFactory.getFactory()
						.createSignature(algorithm, sInt);
				// Parameters are applied before initSign. Their spec class is found from the
				// combined algorithm name, and a missing class is rethrown as a
				// PKCS7MessageException.
				if (this.algorithmParameters != null) {
					try {
						sig.setParameter(this.algorithmParameters
								.getParameterSpec(AlgorithmMap
										.getInstance().getSpecClass(
												algorithm)));
						sig.initSign(this.privateKey, new SecureRandom());
					} catch (ClassNotFoundException e) {
						throw new PKCS7MessageException(
								e.getMessage(), e);
					}
				} else {
					sig.initSign(this.privateKey, new SecureRandom());
				}

				// With attributes present, the signature covers the full encoding of the attribute
				// container: the SEQUENCE for VERSION_1_6, otherwise the SET. The result is kept
				// in the field as well as in the output.
				if (this.authenticatedAttributes != null && this.authenticatedAttributes.size() > 0) {
					byte[] signatureBytes = null;

					if (isEncoding) {
						signatureBytes = signEncoding(sig, scAttributes);
					} else {
						signatureBytes = signEncoding(sig, setAttributes);
					}

					EncryptedDigest ed = new EncryptedDigest();
					ed.setByteArray(signatureBytes);
					setEncryptedDigest(signatureBytes);
					signerInfo.setEncryptedDigest(ed);
				} else if (contentType != null
						&& contentType.equals(PKCS7Constants.DATA)) {

					File temp = null;
					try {
						FileInputStream fis;
						temp = File
								.createTempFile(
										StringDecoder.StringTable.lookup(-26219),
										StringDecoder.StringTable.lookup(-26214));
						FileOutputStream fos = new FileOutputStream(temp);
						OutputStreamEncodingTarget enc = new OutputStreamEncodingTarget(
								fos);
						Encoder encoder = new Encoder(enc);

						// For VERSION_1_6 the content octets of the content are written. For any
						// other ver, the content is first copied into an OCTET STRING and that
						// string's content octets are written, matching generateDigest.
						if (isEncoding) {
							contentInfo.getContent().encodeContent(enc);
						} else {

							ASN1OctetString aso = new ASN1OctetString();
							contentInfo.getContent().copyContent(aso);
							aso.encodeContent(enc);
						}

						// The target is closed before the file is opened for reading back.
						enc.close();

						fis = new FileInputStream(temp);

						byte[] buf = new byte[1024];
						int read = 0;
						int total = 0;

						// The file is read in 1024-byte chunks, and the loop ends when read
						// returns -1 at end of file.
						while ((read = fis.read(buf)) > 0) {
							sig.update(buf, 0, read);
						}

						fis.close();
					} catch (Exception ex) {
						throw new PKCS7MessageException(ex.getMessage(), ex);
					} finally {
						// The temporary file is deleted on success and on failure, and any error
						// from the delete is ignored.
						if (temp != null) {
							try {
								temp.delete();
							} catch (Exception ex) {
							}
						}
					}

					byte[] signatureBytes = sig.sign();
					EncryptedDigest ed = new EncryptedDigest();
					ed.setByteArray(signatureBytes);
					setEncryptedDigest(signatureBytes);
					signerInfo.setEncryptedDigest(ed);
				} else {
					ContentTypeAttribute ct = null;

					if (contentType != null) {
						ct = new ContentTypeAttribute(
								new ASN1ObjectIdentifier(contentType
										.toString()));
					}
					MessageDigestAttribute digestAttr = new MessageDigestAttribute(
							digest);

					if (ct != null) {
						this.authenticatedAttributes.addAttribute(ct);
					}
					this.authenticatedAttributes.addAttribute(digestAttr);

					byte[] signatureBytes = null;
					SignerInfoAuthenticatedAttributes siaa = new SignerInfoAuthenticatedAttributes();

					if (isEncoding) {
						scAttributes = new AaSequence();
						siaa.setAaSequence(scAttributes);

						if (ct != null) {
							scAttributes.add(ct.getAttribute());
						}
						scAttributes.add(digestAttr.getAttribute());
						signatureBytes = signEncoding(sig, scAttributes);
					} else {
						setAttributes = new AaSet();
						siaa.setAaSet(setAttributes);

						if (ct != null) {
							setAttributes.add(ct.getAttribute());
						}
						setAttributes.add(digestAttr.getAttribute());
						signatureBytes = signContentOf(sig, setAttributes);
					}

					signerInfo.setAuthenticatedAttributes(siaa);
					EncryptedDigest ed = new EncryptedDigest();
					ed.setByteArray(signatureBytes);
					signerInfo.setEncryptedDigest(ed);
				}
			} else {
				// A signature already stored, for example one taken from a parsed SignerInfo, is
				// copied into the output unchanged.
				signerInfo.setEncryptedDigest(new EncryptedDigest(
						this.encryptedDigest));
			}

			return signerInfo;
		} catch (ASN1Exception asne) {
			throw new PKCS7MessageException(asne.getMessage(), asne);
		}

	}

	/**
	 * @param signerInfo
	 * @throws GeneralSecurityException
	 */
	protected void encodeSignerIndentifier(SignerInfo signerInfo)
			throws GeneralSecurityException {
		// The identifier's ASN.1 form must be an IssuerAndSerialNumber, otherwise the cast throws.
		signerInfo.setIssuerAndSerialNumber(((IssuerAndSerialNumber) signerIdentifier
				.getASN1SignerIdentifier()));
	}

	/**
	 * @param publickey
	 * @param contentInfo
	 * @param config
	 * @param ver
	 * @throws GeneralSecurityException
	 * @throws PKCS7MessageException
	 */
	public void verifySignature(PublicKey publickey,
			ContentInfo contentInfo, PKCS7ProviderConfiguration config, int ver)
			throws GeneralSecurityException, PKCS7MessageException {
		// The digest is computed under the same ver rules as signing. Any failure, including null
		// content, is rethrown as a PKCS7MessageException.
		byte[] digest;
		try {
			digest = generateDigest(contentInfo, config, ver);
		} catch (Exception ase) {
			throw new PKCS7MessageException(ase);
		}

		doVerifySignature(publickey, digest, contentInfo.getContentType(),
				config, ver);
	}

	/**
	 * @param publickey
	 * @param digest
	 * @param contentType
	 * @param config
	 * @param ver
	 * @throws GeneralSecurityException
	 * @throws PKCS7MessageException
	 */
	protected void doVerifySignature(PublicKey publickey, byte[] digest,
			ContentType contentType, PKCS7ProviderConfiguration config, int ver)
			throws GeneralSecurityException, PKCS7MessageException {
		try {
			Object c;
			
			// The cipher comes from the verification factory. The library's own RSACipherSpi is
			// used directly only when the factory's provider name matches one table entry and the
			// encryption algorithm matches another.
			CipherFactory cf = config.getSignerInfoVerAssymCipherFactory();

			if (cf.getProvider() == null
					|| !cf.getProvider().getName().equalsIgnoreCase(
							StringDecoder.StringTable.lookup(-28461))
					|| !encryptionAlgorithm.equalsIgnoreCase(StringDecoder.StringTable.lookup(1078))) {
				c = cf.createCipher(encryptionAlgorithm);

				if (algorithmParameters != null) {
					try {
						AlgorithmParameterSpec params = this.algorithmParameters
								.getParameterSpec(AlgorithmMap
										.getInstance().getSpecClass(
												encryptionAlgorithm));

						((Cipher) c).init(Cipher.DECRYPT_MODE, publickey,
								params);
					} catch (ClassNotFoundException e) {
						throw new PKCS7MessageException(e.getMessage(), e);
					}
				} else {
					((Cipher) c).init(Cipher.DECRYPT_MODE, publickey);
				}
			} else {
				c = new RSACipherSpi();

				if (algorithmParameters != null) {
					try {
						AlgorithmParameterSpec params = this.algorithmParameters
								.getParameterSpec(AlgorithmMap
										.getInstance().getSpecClass(this.encryptionAlgorithm));
						((RSACipherSpi) c).engineInit(Cipher.DECRYPT_MODE,
								publickey, params, new SecureRandom());
					} catch (ClassNotFoundException e) {
						throw new PKCS7MessageException(e.getMessage(), e);
					}
				} else {
					((RSACipherSpi) c).engineInit(Cipher.DECRYPT_MODE, publickey, new SecureRandom());
				}
			}

			byte[] finalData;
			// Decrypting the signature with the public key should give an encoded DigestInfo,
			// which is then decoded.
			finalData = cipherFinal(c, encryptedDigest);

			if (LOG.isDebugEnabled()) {
				LOG.debug(StringDecoder.StringTable.lookup(-26947)
						+ Tools.toHex(encryptedDigest) + StringDecoder.StringTable.lookup(-26929)
						+ Tools.toHex(finalData));
			}

			DigestInfo digestInfo = new DigestInfo();
			digestInfo.decode(finalData);

			// This digest object hashes the authenticated attributes. The content digest passed in
			// was produced by createMessageDigest.
			MessageDigest messageDigest = config
					.getSignerInfoVerMessageDigest()
					.createMessageDigest(digestAlgorithm);

			// With attributes present, two checks must pass. A content-type attribute, when there
			// is one, must name the given content type, and the message-digest attribute must
			// equal the content digest. Only then is the attribute hash compared with the
			// decrypted digest.
			if (this.authenticatedAttributes != null && this.authenticatedAttributes.size() > 0) {
				ContentTypeAttribute contentTypeAttribute = (ContentTypeAttribute) this.authenticatedAttributes
						.getAttribute(ContentTypeAttribute.OID);
				MessageDigestAttribute messageDigestAttribute = (MessageDigestAttribute) this.authenticatedAttributes
						.getAttribute(MessageDigestAttribute.OID);

				if (contentTypeAttribute != null) {
					if (!contentTypeAttribute.getContentType().equals(
							contentType)) {
						throw new PKCS7MessageException(StringDecoder.StringTable.lookup(-26660)
								+ contentTypeAttribute.getContentType() + StringDecoder.StringTable.lookup(-26638)
								+ contentType + StringDecoder.StringTable.lookup(33));
					}
				}

				if (!MessageDigest.isEqual(digest, messageDigestAttribute
						.getMessageDigest())) {
					throw new PKCS7MessageException(StringDecoder.StringTable.lookup(-26813)
							+ Tools.toHexLine(messageDigestAttribute
									.getMessageDigest()) + StringDecoder.StringTable.lookup(-26730)
							+ Tools.toHexLine(digest) + StringDecoder.StringTable.lookup(-26692) + this.version);
				}

				// The digest is reset so that nothing left over from earlier use mixes into the
				// attribute hash.
				messageDigest.reset();

				byte[] digData;
				// The attributes are hashed in the form they arrived in, SEQUENCE or SET, so the
				// digest covers the same bytes the signer covered; rebuilding them from the
				// attribute list could change the encoding and the result. A locally built signer
				// has no parsed form, so its list is encoded as signing encodes it for ver.
				if (authenticatedAttributeSet == null) {
					AaSequence scAttributes = new AaSequence();
					AaSet setAttributes = new AaSet();
					for (Iterator iter = authenticatedAttributes.iterator(); iter
							.hasNext();) {
						X509Attribute attr = (X509Attribute) iter.next();
						if (ver == PKCS7Message.VERSION_1_6) {
							scAttributes.add(attr.getAttribute());
						} else {
							setAttributes.add(attr.getAttribute());
						}
					}
					if (ver == PKCS7Message.VERSION_1_6) {
						digData = encodedDigest(messageDigest, scAttributes);
					} else {
						digData = encodedDigest(messageDigest, setAttributes);
					}
				} else if (authenticatedAttributeSet.isAaSequence()) {
					digData = encodedDigest(messageDigest,
							authenticatedAttributeSet.getAaSequence());
				} else {
					digData = encodedDigest(messageDigest,
							authenticatedAttributeSet.getAaSet());
				}

				// Verification succeeds only if the attribute hash equals the digest inside the
				// decrypted DigestInfo.
				if (MessageDigest.isEqual(digData, digestInfo.getDigest()
						.getByteArray())) {
					return;
				} else {
					throw new PKCS7MessageException(StringDecoder.StringTable.lookup(-26911));
				}
			} else if (contentType.equals(PKCS7Constants.DATA)) {

				if (!MessageDigest.isEqual(digest, digestInfo.getDigest()
						.getByteArray())) {
					throw new PKCS7MessageException(StringDecoder.StringTable.lookup(-26619));
				}
			} else {
				// Content that is not DATA and has no authenticated attributes is always rejected.
				throw new PKCS7MessageException(StringDecoder.StringTable.lookup(-26538));
			}
		} catch (ASN1Exception ase) {

			throw new PKCS7MessageException(ase.getMessage(), ase);
		}
	}

	/**
	 * @param messageDigest
	 * @param toDigest
	 * @return byte[]
	 * @throws EncodingException
	 */
	private static byte[] contentDigest(MessageDigest messageDigest,
			ASN1Object toDigest) throws EncodingException {
		// Digests only the content octets of toDigest, without its tag and length.
		MessageDigestEncodingTarget digTarget = new MessageDigestEncodingTarget(
				messageDigest);

		if (toDigest == null) {
			throw new EncodingException(StringDecoder.StringTable.lookup(-26209));
		}

		toDigest.encodeContent(digTarget);

		byte[] digest = digTarget.getDigest();

		if (LOG.isDebugEnabled()) {
			LOG.debug(StringDecoder.StringTable.lookup(259763)
					+ Tools.toHex(toDigest.getContentBytes())
					+ StringDecoder.StringTable.lookup(-26137) + Tools.toHex(digest));
		}
		return digest;

	}

	/**
	 * @param messageDigest
	 * @param toDigest
	 * @return byte[]
	 * @throws EncodingException
	 */
	private static byte[] encodedDigest(MessageDigest messageDigest,
			ASN1Object toDigest) throws EncodingException {
		// Digests the complete encoding of toDigest, including tag and length. Verification uses
		// this on the attribute container, just as signEncoding signs it.
		MessageDigestEncodingTarget digTarget = new MessageDigestEncodingTarget(
				messageDigest);

		if (toDigest == null) {
			throw new EncodingException(StringDecoder.StringTable.lookup(-26209));
		}

		toDigest.encode(digTarget);

		byte[] digest = digTarget.getDigest();

		if (LOG.isDebugEnabled()) {
			LOG.debug(StringDecoder.StringTable.lookup(259789) + Tools.toHex(toDigest.getBytes())
					+ StringDecoder.StringTable.lookup(-26137) + Tools.toHex(digest));
		}

		return digest;
	}

	/**
	 * @return String
	 */
	@Override
	public String toString() {
		// Delegates to the indented form with an empty indent.
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	/**
	 * @param sb
	 * @param dent
	 */
	public void toString(StringBuffer sb, String dent) {
		// Every label comes from the string table. Nested attribute lists and the hex dump get a
		// deeper indent, built by appending a fixed table string to dent.
		sb.append(StringDecoder.StringTable.lookup(2032) + dent + StringDecoder.StringTable.lookup(-7286));
		printSignerIdentifier(sb, dent);

		sb.append(dent + StringDecoder.StringTable.lookup(-7266) + digestAlgorithm
				+ StringDecoder.StringTable.lookup(2032));

		if (authenticatedAttributes != null) {
			sb.append(dent + StringDecoder.StringTable.lookup(-7248));
			authenticatedAttributes.toString(sb, dent + StringDecoder.StringTable.lookup(2060));
		}

		sb.append(StringDecoder.StringTable.lookup(2032) + dent + StringDecoder.StringTable.lookup(-7222)
				+ encryptionAlgorithm + StringDecoder.StringTable.lookup(2032));

		sb.append(dent + StringDecoder.StringTable.lookup(-7193));
		// When there is no signature, a placeholder text is written instead of the hex dump.
		if (encryptedDigest != null) {
			Tools.toHex(sb, dent + StringDecoder.StringTable.lookup(2060), encryptedDigest);
		} else {
			sb.append(StringDecoder.StringTable.lookup(-7173));
		}

		if (unauthenticatedAttributes != null) {
			sb.append(StringDecoder.StringTable.lookup(2032) + dent + StringDecoder.StringTable.lookup(-7156));
			unauthenticatedAttributes
					.toString(sb, dent + StringDecoder.StringTable.lookup(2060));
		}

		sb.append(StringDecoder.StringTable.lookup(2032) + dent + StringDecoder.StringTable.lookup(2270));
	}

	/**
	 * @param sb
	 * @param dent
	 */
	protected void printSignerIdentifier(StringBuffer sb, String dent) {

		// Like getIssuer, this requires an issuer-and-serial identifier.
		sb.append(dent
				+ StringDecoder.StringTable.lookup(-26973)
				+ ((IssuerAndSerialNumberIdentifier) signerIdentifier)
						.getIssuer() + StringDecoder.StringTable.lookup(2032));

		sb.append(dent
				+ StringDecoder.StringTable.lookup(-26963)
				+ ((IssuerAndSerialNumberIdentifier) signerIdentifier)
						.getSerialNumber() + StringDecoder.StringTable.lookup(2032));

	}

	/**
	 * @return byte[]
	 */
	public byte[] getEncryptedDigest() {
		return encryptedDigest;
	}

	/**
	 * Drops the signature together with both attributes that signing adds automatically. The next
	 * generateSignerInfo call then signs again with a fresh digest and content type.
	 */
	public void clearEncryptedDigest() {
		setEncryptedDigest(null);
		if (this.authenticatedAttributes != null) {
			this.authenticatedAttributes
					.removeAttributes(MessageDigestAttribute.OID);
			this.authenticatedAttributes
					.removeAttributes(ContentTypeAttribute.OID);
		}
	}

	/**
	 * @param digest
	 */
	public void setEncryptedDigest(byte[] digest) {
		// The array is stored by reference, so later changes made by the caller show up in the
		// signature.
		encryptedDigest = digest;
		if (LOG.isDebugEnabled()) {
			LOG.debug(StringDecoder.StringTable.lookup(259710) + Tools.toHex(digest));
		}
	}

	/**
	 * @param ds
	 */
	protected void setDigestContent(byte[] ds) {
		digestContent = ds;
	}

	/**
	 * @param c
	 * @param encryptedDigest
	 * @return byte[]
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	private byte[] cipherFinal(Object c, byte[] encryptedDigest)
			throws IllegalBlockSizeException, BadPaddingException {
		// Dispatches on the runtime type of c. Any object that is not a Cipher or either
		// RSACipherSpi is cast to PKCS11CipherSpi, and the cast throws if it is none of these.
		byte[] finalData = null;

		if (c instanceof Cipher) {
			finalData = ((Cipher) c).doFinal(encryptedDigest);
		} else if (c instanceof RSACipherSpi) {
			finalData = ((RSACipherSpi) c).engineDoFinal(encryptedDigest, 0,
					encryptedDigest.length);
		} else if (c instanceof br.com.jalvalor.j128.mscapi.RSACipherSpi) {
			finalData = ((br.com.jalvalor.j128.mscapi.RSACipherSpi) c)
					.engineDoFinal(encryptedDigest, 0,
							encryptedDigest.length);
		} else {
			finalData = ((PKCS11CipherSpi) c).engineDoFinal(
					encryptedDigest, 0, encryptedDigest.length);
		}
		return finalData;
	}

	/**
	 * @param content
	 * @param config
	 * @param ver
	 * @return byte[]
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws EncodingException
	 * @throws DecodingException
	 */
	protected byte[] generateDigest(ContentInfo content,
			PKCS7ProviderConfiguration config, int ver)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			EncodingException, DecodingException {
		// Both arguments, and the content type and content inside content, must be non-null,
		// otherwise IllegalArgumentException is thrown.
		if (content == null || config == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(-27228));
		}

		if (content.getContentType() == null || content.getContent() == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(-27184));
		}

		byte[] digest = null;

		MessageDigest messageDigest = createMessageDigest(config);

		// For content that is not DATA, VERSION_1_6 digests the full encoding, VERSION_1_5 digests
		// the content octets, and any other ver digests the content wrapped in an OCTET STRING.
		if (!content.getContentType().equals(PKCS7Constants.DATA)) {
			if (ver == PKCS7Message.VERSION_1_6) {
				digest = encodedDigest(messageDigest, content.getContent());
			} else if (ver == PKCS7Message.VERSION_1_5) {
				digest = contentDigest(messageDigest, content.getContent());
			} else {
				digest = octetStringDigest(messageDigest, content.getContent());
			}
		} else {

			// For DATA content, VERSION_1_6 digests the content octets, and any other ver,
			// VERSION_1_5 included, uses the OCTET STRING form.
			if (ver == PKCS7Message.VERSION_1_6) {
				digest = contentDigest(messageDigest, content.getContent());
			} else {
				digest = octetStringDigest(messageDigest, content.getContent());
			}
		}

		return digest;

	}

	/**
	 * @param config
	 * @return MessageDigest
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	protected MessageDigest createMessageDigest(PKCS7ProviderConfiguration config)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		// The digest always comes from the signing factory of config, even when called during
		// verification.
		if (this.digestAlgorithm == null) {
			throw new IllegalStateException(StringDecoder.StringTable.lookup(-27292));
		}
		MessageDigest messageDigest = config
				.getSignerInfoSignMessageDigest()
				.createMessageDigest(this.digestAlgorithm);

		return messageDigest;
	}
}
