package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Time;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs10.PKCS10CertificationRequest;
import br.com.jalvalor.pkcs.pkcs10.PKCS10Exception;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;
import br.com.jalvalor.pkix.x509.exp.asn1.TBSCertificate;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;
import br.com.jalvalor.pkix.x509.exp.asn1.Validity;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Implementation of an X.509 certificate. A certificate contains the data
 * necessary to identify and protect one user in a public key infrastructure.
 */

public class X509CertificateImpl extends X509Certificate implements PKIXCertificate {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = Logger.getLogger(X509CertificateImpl.class);

	/**
	 * The certificate version. Set to 2 (what means v3).
	 */
	private int version = 2;

	/**
	 * If true, then the certificate should be verified for
	 * consistency before being built.
	 */
	private boolean shouldCheckCertificate = true;

	/**
	 * Date of beginning of certificate validity.
	 */
	private Date notBefore;

	/**
	 * Date of end of certificate validity.
	 */
	private Date notAfter;

	/**
	 * List of X509 extensions of this certificate.
	 */
	private X509Extensions extensions = new X509Extensions();

	/**
	 * Issuer of this certificate (certificate signer).
	 */
	private X509Principal issuer;

	/**
	 * Subject of this certificate (certificate owner).
	 */
	private X509Principal subject;

	/**
	 * Signature algorithm name in a human-readable format.
	 */
	private String signingAlgorithm;

	/**
	 * Identifier of the signature algorithm.
	 */
	private AlgorithmIdentifier signatureAlgorithmIdentifier;

	/**
	 * Public key value.
	 */
	private PublicKey publicKey;

	/**
	 * Encoded public key value.
	 */
	private SubjectPublicKeyInfo encodedPublicKey;

	/**
	 * Unique identifier of the issuer of this certificate.
	 */
	private boolean[] issuerUID;

	/**
	 * Unique identifier of the subject of this certificate.
	 */
	private boolean[] subjectUID;

	/**
	 * Serial number of this certificate.
	 */
	private BigInteger serialNumber;

	/**
	 * Certificate ASN1 object.
	 */
	private Certificate certificate;

	/**
	 * TBSCertificate ASN1 object.
	 */
	private TBSCertificate tbsCertificate;

	/**
	 * Certificate in its DER encoding representation.
	 */
	private byte[] encodedCertificate;

	/**
	 * Certificate signature.
	 */
	private byte[] signature;

	/**
	 * Tbs Certificate in its DER encoding representation.
	 */
	private byte[] encodedTbsCertificate;

	/**
	 * JCA key factory provider that should be use in key decoding process.
	 */
	private String keyFactoryProvider;

    /**
     * Constructs an empty X509 certificate.
     */
	public X509CertificateImpl() {
		// With a null provider, getKeyFactory uses the default key factory lookup.
		this((String) null);
	}

	/**
	 * Constructs an X509 certificate from it's InputStream in DER/BER encoded
	 * format.
	 *
	 * @param inputStream
	 *                input stream with a X509 certificate ASN1 DER/BER
	 *                encoded form.
	 *
	 * @throws IOException
	 *                 throws IOException if an I/O error occurs while reading
	 *                 the inputStream.
	 * @throws X509Exception
	 *                 if a problem on interpreting the Certificate passed
	 *                 arises
	 * @see #X509CertificateImpl(byte[])
	 */
	public X509CertificateImpl(InputStream inputStream) throws IOException, X509Exception {
		// The whole stream is read into memory in 4096-byte chunks before parsing, because the
		// text and DER paths both need the complete input.
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream bstream = new ByteArrayOutputStream();
		int read = inputStream.read(buffer);
		// A stream that yields no bytes on its first read is rejected with IOException, and it is
		// left open in that case. Otherwise the stream is closed here, before parsing, so a parse
		// failure still leaves it closed.
		if (read > 0) {
			while (read > 0) {
				bstream.write(buffer, 0, read);
				read = inputStream.read(buffer);
			}
			inputStream.close();
			parseCertificate(bstream.toByteArray(), null);
		} else
			throw new IOException(StringTable.get(-31757));
	}

	/**
	 * Constructs an empty X509 certificate.
	 *
	 * @param keyFactoryProvider
	 *                JCA provider to use to generate the public key.
	 */
	public X509CertificateImpl(String keyFactoryProvider) {
		License.checkSDKJava();

		this.keyFactoryProvider = keyFactoryProvider;
		// The principals start out empty so the getters return non-null values before the setters
		// run. buildTbsCertificate still rejects an issuer with no components.
		this.issuer = new X509Principal();
		this.subject = new X509Principal();
	}

	/**
	 * Creates an X509 certificate copying the information in the encoded
	 * certificate. The encoded certificate must be in its ASN.1 DER/BER
	 * encoded form.
	 *
	 * @param encodedCertificate
	 *                encoded certificate.
	 *
	 * @throws NullPointerException
	 *                 if encodedCertificate is <code>null</code>
	 * @throws X509Exception
	 *                 if a problem on interpreting the Certificate passed
	 *                 arises
	 * @see #X509CertificateImpl(byte[],String)
	 */
	public X509CertificateImpl(byte[] encodedCertificate) throws X509Exception {
		this(encodedCertificate, null);
	}

    /**
     * Creates an X509 certificate copying the information in the encoded
     * certificate. The encoded certificate must be in its ASN.1 DER/BER
     * encoded form.
     *
     * @param encodedCertificate
     *                encoded certificate.
     * @param keyFactoryProvider
     *                JCA provider to use to generate the public key.
     *
     * @throws NullPointerException
     *                 if encodedCertificate is <code>null</code>.
     * @throws X509Exception
     *                 if a problem on interpreting the Certificate passed
     *                 arises
     */
	public X509CertificateImpl(byte[] encodedCertificate, String keyFactoryProvider) throws X509Exception {
		parseCertificate(encodedCertificate, keyFactoryProvider);
	}

    /**
     * Helper method to parse certificate from byte array, in DER or in a
     * Base64 text form.
     *
     * @param encodedCertificate
     * @param keyFactoryProvider
     *
     * @throws X509Exception
     */
	private void parseCertificate(byte[] encodedCertificate, String keyFactoryProvider) throws X509Exception {
		License.checkSDKJava();

		logger.debug(StringTable.get(-25013));

		this.keyFactoryProvider = keyFactoryProvider;

		byte[] markerBytes = StringTable.get(-24999).getBytes();
		// Input no longer than the marker is rejected, even if it would be valid DER.
		if (encodedCertificate.length > markerBytes.length) {
			byte[] begin = new byte[markerBytes.length];
			System.arraycopy(encodedCertificate, 0, begin, 0, begin.length);
			// 0x30 is the DER tag of a SEQUENCE, which is how every DER certificate starts. Input
			// that starts with the marker, or with any other byte, is treated as Base64 text.
			if (Arrays.equals(markerBytes, begin) || encodedCertificate[0] != 0x30) {
				BufferedReader br = null;
				StringBuffer encodedCertificateBuffer = new StringBuffer();
				try {
					br = new BufferedReader(new InputStreamReader(
							new ByteArrayInputStream(encodedCertificate)));

					String line;
					while ((line = br.readLine()) != null) {
						// Lines containing either delimiter string are dropped. Every remaining
						// line is joined without separators before Base64 decoding.
						if (line.indexOf(StringTable.get(-30915)) != -1 || line.indexOf(StringTable.get(-30908)) != -1)
							continue;
						encodedCertificateBuffer.append(line);
					}
					// If every line was dropped, the delimiters share one line with the data. The
					// first line is read again, and the marker length is cut from the front and
					// the length of the closing string from the end.
					if (encodedCertificateBuffer.length() == 0) {
						br.close();
						br = new BufferedReader(new InputStreamReader(
								new ByteArrayInputStream(encodedCertificate)));

						encodedCertificateBuffer.append(br.readLine());
						encodedCertificateBuffer.delete(0, StringTable.get(-24999).length());
						encodedCertificateBuffer.delete(encodedCertificateBuffer.length()
								- StringTable.get(-24971).length(), encodedCertificateBuffer
								.length());
					}
					br.close();
				} catch (Exception ex) {
					// Any reading or trimming failure is rethrown as X509Exception with the
					// original as its cause.
					X509Exception e = new X509Exception(ex.getMessage());
					e.initCause(ex);
					throw e;
				}
				// The text is turned into bytes with the platform default charset before decoding.
				encodedCertificate = Base64.base64Decode(encodedCertificateBuffer.toString()
						.getBytes());
			}
			decodeCertificate(encodedCertificate);
		} else
			throw new X509Exception(StringTable.get(-30903));

		// Only reached when decodeCertificate succeeds. Every failure path above throws before
		// this point.
		logger.debug(StringTable.get(-24945));
	}

	/**
	 * Creates an X509 certificate from the Java JCA certificate. You must
	 * be sure that the certificate is in X509 format.
	 *
	 * @param certificate
	 *                certificate in X509 format to be used as a model.
	 *
	 * @throws X509Exception
	 *                 if a problem on interpreting the Certificate passed
	 *                 arises
	 * @throws NullPointerException
	 *                 if certificate is <code>null</code>.
	 * @see #X509CertificateImpl(java.security.cert.Certificate,String)
	 */
	public X509CertificateImpl(java.security.cert.Certificate certificate) throws X509Exception {
		this(certificate, null);
	}

	/**
	 * Creates an X509 certificate from the Java JCA certificate. You must
	 * be sure that the certificate is in X509 format.
	 *
	 * @param certificate
	 *                certificate in X509 format to be used as a model.
	 * @param keyFactoryProvider
	 *                JCA provider to use to generate the public key.
	 *
	 * @throws X509Exception
	 *                 if a problem on interpreting the Certificate passed
	 *                 arises
	 * @throws NullPointerException
	 *                 if certificate is <code>null</code>.
	 */
	public X509CertificateImpl(java.security.cert.Certificate certificate, String keyFactoryProvider)
			throws X509Exception {

		License.checkSDKJava();

		this.keyFactoryProvider = keyFactoryProvider;

		// A certificate of this class is copied field by field without re-parsing. Any other
		// certificate is parsed again from its getEncoded bytes.
		if (certificate instanceof X509CertificateImpl) {
			copyFrom((X509CertificateImpl) certificate);
		} else {
			try {
				decodeCertificate(certificate.getEncoded());
			} catch (CertificateEncodingException e) {
				String message = StringTable.get(-30614);
				logger.error(message, e);
				throw new X509Exception(message, e);
			}
		}

	}

    /**
     * Initialize all members of this certificate from another certificate.
     *
     * @param otherCertificate
     *                source of initial values
     *
     * @throws X509Exception
     *                 if cannot initializes self certificate from the
     *                 provided source.
     */
	private void copyFrom(X509CertificateImpl otherCertificate) throws X509Exception {
		// The validity Date objects are shared with the source, not copied. Arrays are cloned
		// below.
		version = otherCertificate.version;
		shouldCheckCertificate = otherCertificate.shouldCheckCertificate;
		notBefore = otherCertificate.notBefore;
		notAfter = otherCertificate.notAfter;

		extensions = new X509Extensions(otherCertificate.extensions);

		// A missing issuer or subject aborts the copy with an exception, and the fields assigned
		// before that point stay set.
		if (otherCertificate.issuer != null)
			issuer = new X509Principal(otherCertificate.issuer);
		else
			throw new X509Exception(StringTable.get(-25118));
		if (otherCertificate.subject != null)
			subject = new X509Principal(otherCertificate.subject);
		else
			throw new X509Exception(StringTable.get(-25066));

		signingAlgorithm = otherCertificate.signingAlgorithm;
		signatureAlgorithmIdentifier = otherCertificate.signatureAlgorithmIdentifier;
		publicKey = otherCertificate.publicKey;
		encodedPublicKey = otherCertificate.encodedPublicKey;
		if (otherCertificate.issuerUID != null)
			issuerUID = otherCertificate.issuerUID.clone();
		if (otherCertificate.subjectUID != null)
			subjectUID = otherCertificate.subjectUID.clone();
		serialNumber = otherCertificate.serialNumber;
		// The parsed ASN.1 certificate object is shared, and tbsCertificate is not copied, so the
		// TBS structure is rebuilt on demand.
		certificate = otherCertificate.certificate;

		if (otherCertificate.encodedCertificate != null)
			encodedCertificate = otherCertificate.encodedCertificate.clone();
		if (otherCertificate.signature != null)
			signature = otherCertificate.signature.clone();
		if (otherCertificate.encodedTbsCertificate != null)
			encodedTbsCertificate = otherCertificate.encodedTbsCertificate.clone();
	}

	/**
	 * Constructs an X509 certificate from a X509 SDK certificate object.
	 *
	 * @param certificate
	 *                certificate in X509 format to be used as a model.
	 *
	 * @see #X509CertificateImpl(br.com.jalvalor.pkix.x509.exp.asn1.Certificate,String)
	 */
	public X509CertificateImpl(Certificate certificate) throws X509Exception {
		this(certificate, null);
	}

    /**
     * Constructs an X509 certificate from a X509 SDK certificate object.
     *
     * @param certificate
     *                certificate in X509 format to be used as a model.
     * @param keyFactoryProvider
     *                JCA provider to use to generate the public key.
     *
     * @throws X509Exception
     *                 if a problem on interpreting the Certificate passed
     *                 arises
     */
	public X509CertificateImpl(Certificate certificate, String keyFactoryProvider)
			throws X509Exception {
		License.checkSDKJava();

		this.keyFactoryProvider = keyFactoryProvider;

		applyCertificate(certificate);
	}

	/**
	 * Sets the beginning date of certificate validity.
	 *
	 * @param date
	 *                beginning date of certificate validity.
	 */
	public void setNotBefore(Date date) {
		// The certificate is invalidated only when the date actually changes. A null date throws
		// NullPointerException from equals.
		if (!date.equals(notBefore)) {
			notBefore = date;
			invalidateCertificate();
		}
	}

	/**
	 * Returns the beginning date of certificate validity.
	 *
	 * @return beginning date of certificate validity.
	 */
	@Override
	public Date getNotBefore() {
		return notBefore;
	}

    /**
     * Sets the certificate's validity.
     *
     * @param start
     *                start date
     * @param days
     *                days valid.
     */
	public void setValidity(Date start, int days) {
		// A start in the past is replaced by the current time, so notBefore is never earlier than
		// the moment of the call.
		this.notBefore = new Date();
		if (start.after(this.notBefore)) {
			this.notBefore = start;
		}
		// The multiplication is done in long arithmetic because an int would overflow. For
		// example, 365 days is 365 * 86,400,000 = 31,536,000,000 ms, far beyond the int range.
		// Zero or negative days give notAfter <= notBefore, which validate rejects when the
		// certificate is built with checks on.
		notAfter = new Date(this.notBefore.getTime() + days * 86400000L);
		invalidateCertificate();
	}

	/**
	 * Sets the end date of certificate validity.
	 *
	 * @param date
	 *                end date of certificate validity.
	 */
	public void setNotAfter(Date date) {
		if (!date.equals(notAfter)) {
			notAfter = date;
			invalidateCertificate();
		}
	}

	/**
	 * Returns the end date of certificate validity.
	 *
	 * @return end date of certificate validity.
	 */
	@Override
	public Date getNotAfter() {
		return notAfter;
	}

	/**
	 * Sets the issuer of this certificate.
	 *
	 * @param issuer
	 *                entity that will issue this certificate.
	 *
	 * @throws X509Exception
	 *                 in case of a problem building the issuer representation.
	 */
	public void setIssuer(Principal issuer) throws X509Exception {
		// A null issuer fails with IllegalArgumentException. An issuer with no name components
		// fails with X509Exception, the same check buildTbsCertificate applies.
		if (issuer == null) {
			throw new IllegalArgumentException(StringTable.get(29980));
		}
		X509Principal principal = new X509Principal(issuer);

		if (principal.getComponents().length == 0) {
			throw new X509Exception(StringTable.get(19510));
		}

		this.issuer = principal;
		invalidateCertificate();
	}

	/**
	 * Gets the issuer of this certificate.
	 *
	 * @return the certificate issuer.
	 */
	@Override
	public X509Principal getIssuer() {
		return issuer;
	}

	/**
	 * Sets the serial number of this certificate.
	 *
	 * @param serialNumber
	 *                certificate serial number.
	 *
	 * @throws X509Exception
	 *                 If the serial number is negative or greater than 160
	 *                 bits.
	 */
	public void setSerialNumber(BigInteger serialNumber) throws X509Exception {
		// Serial numbers must be non-negative and at most 160 bits, so the largest value accepted
		// is 2^160 - 1.
		if (serialNumber.compareTo(BigInteger.ZERO) < 0) {
			throw new X509Exception(StringTable.get(32730));
		}
		if (serialNumber.bitLength() > 160) {
			throw new X509Exception(StringTable.get(32763));
		}
		this.serialNumber = serialNumber;
		invalidateCertificate();
	}

	/**
	 * Gets the serial number of this certificate.
	 */
	@Override
	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Sets the Subject of this certificate.
	 *
	 * @param subject
	 *                certificate subject.
	 */
	public void setSubject(Principal subject) throws X509Exception {
		// Unlike setIssuer, this setter accepts a subject with no name components.
		this.subject = new X509Principal(subject);
		invalidateCertificate();
	}

	/**
	 * Gets the Subject of this certificate.
	 */
	public X509Principal getSubject() {
		return subject;
	}

	/**
	 * Sets the public key of this certificate.
	 *
	 * @param publicKey
	 *                public key
	 *
	 * @throws X509Exception
	 *                 If the publicKey cannot be encoded in the DER Format.
	 * @see PublicKey
	 */
	public void setPublicKey(PublicKey publicKey) throws X509Exception {
		try {
			// Invalidation runs before encoding is attempted, so a failed encoding still clears
			// the cached forms. publicKey is assigned only after the encoded form decodes.
			invalidateCertificate();

			encodedPublicKey = new SubjectPublicKeyInfo();
			byte[] encoded = null;
			try {
				// The key's X.509 SubjectPublicKeyInfo encoding is parsed into the ASN.1 object
				// used in the TBS structure.
				encoded = PKCS10CertificationRequest.getX509Encoded(publicKey);
			} catch (PKCS10Exception e) {
				throw new X509Exception(e.getMessage(), e);
			}

			encodedPublicKey.decode(encoded);
			this.publicKey = publicKey;
		} catch (DecodingException e) {
			String message = StringTable.get(-30341);
			logger.error(message, e);
			throw new X509Exception(message, e);
		}
	}

	/**
	 * Gets the public key of the certificate subject.
	 */
	@Override
	public PublicKey getPublicKey() {
		return publicKey;
	}

	/**
	 * Invalidate the certificate. This method is called after any
	 * modifications in the certificate structure.
	 *
	 */
	public void invalidateCertificate() {
		logger.debug(StringTable.get(-30363));

		// Every cached form is dropped so the next build or encoding reflects the change. The
		// signature is cleared as well, so the certificate must be signed again before getEncoded
		// succeeds, because validate rejects a null signature.
		tbsCertificate = null;
		certificate = null;
		encodedCertificate = null;
		signature = null;
		// Any change means the content is no longer the parsed one, so validation is turned back
		// on for the next build.
		shouldCheckCertificate = true;

		encodedTbsCertificate = null;
	}

	/**
	 * Returns the signature algorithm name in a human-readable format.
	 *
	 * @param algorithmIdentifier
	 *                signature algorithm identifier
	 */
	private String getSignatureAlgorithmName(AlgorithmIdentifier algorithmIdentifier) {
		return AlgorithmMap.getInstance().getAlgorithm(algorithmIdentifier);
	}

	/**
	 * Utility method that returns a key factory for the given algorithm,
	 * from keyFactoryProvider when it is set.
	 *
	 * @throws X509Exception
	 *                 if the key factory cannot be obtained
	 * @return key factory for a given algorithm
	 */
	private KeyFactory getKeyFactory(String algorithm) throws X509Exception {
		try {
			// The name is passed through AlgorithmMap before the factory lookup. When a provider
			// name is set, only that provider is used.
			algorithm = AlgorithmMap.getInstance().getKeyAlgorithm(algorithm);
			if (keyFactoryProvider != null)
				return CryptoFactory.getFactory().createKeyFactory(algorithm, keyFactoryProvider);
			else
				return CryptoFactory.getFactory().createKeyFactory(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// The message lists every installed provider to help diagnose a missing algorithm.
			String message = StringTable.get(-25229) + algorithm + StringTable.get(-25196)
					+ keyFactoryProvider + StringTable.get(-25181) + providerNames();
			logger.error(message, e);
			throw new X509Exception(message, e);

		} catch (NoSuchProviderException e) {
			String message = StringTable.get(-25162) + keyFactoryProvider + StringTable.get(-25136);
			logger.error(message, e);
			throw new X509Exception(message, e);
		}
	}

	/**
	 * Decodes a public key from an algorithm identifier and an encoded
	 * public key.
	 *
	 * @param publicKeyInfo
	 *            encoded public key
	 *
	 * @throws X509Exception
	 *                 if the provider cannot be found or the encoding is
	 *                 unknown.
	 * @return public key decoded from the the provided identifiers.
	 */
	private PublicKey decodePublicKey(SubjectPublicKeyInfo publicKeyInfo)
			throws X509Exception {
		try {
			// The key's algorithm identifier is turned into a name through the same map used for
			// signature algorithms. getKeyFactory then maps that name to a key algorithm.
			String sigAlgo = getSignatureAlgorithmName(publicKeyInfo.getAlgorithm());
			// The whole SubjectPublicKeyInfo encoding is handed over as the X.509 key spec.
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyInfo.getBytes());
			return getKeyFactory(sigAlgo).generatePublic(x509KeySpec);
		} catch (EncodingException e) {
			String message = StringTable.get(-25325);
			logger.error(message, e);
			throw new X509Exception(message, e);
		} catch (InvalidKeySpecException e) {
			String message = StringTable.get(-25285);
			logger.error(message, e);
			throw new X509Exception(message, e);
		}
	}

	/**
	 * Extracts all relevant information from the tbsCertificate data into
	 * the members of this certificate.
	 *
	 * @param tbsAsn1Certificate
	 *                ASN.1 object representing the tbsCertificate data.
	 *
	 * @throws X509Exception
	 *                 when ASN.1 data doesn't appear to be a valid
	 *                 certificate data (message says what).
	 * @throws NullPointerException
	 *                 if tbsAsn1Certificate is <code>null</code>
	 */
	private void readTbsCertificate(TBSCertificate tbsAsn1Certificate) throws X509Exception {
		// The version is stored as the raw field value, so a v3 certificate holds 2.
		version = tbsAsn1Certificate.getVersion().getValue().intValue();
		// The time may be UTCTime or GeneralizedTime, and both are read through ASN1Time.
		notBefore = ((ASN1Time) tbsAsn1Certificate.getValidity().getNotBefore().get_Object()).getTime();
		notAfter = ((ASN1Time) tbsAsn1Certificate.getValidity().getNotAfter().get_Object()).getTime();

		issuer = new X509Principal(tbsAsn1Certificate.getIssuer());
		subject = new X509Principal(tbsAsn1Certificate.getSubject());

		signingAlgorithm = getSignatureAlgorithmName(tbsAsn1Certificate.getSignature());
		signatureAlgorithmIdentifier = tbsAsn1Certificate.getSignature();

		encodedPublicKey = tbsAsn1Certificate.getSubjectPublicKeyInfo();
		publicKey = decodePublicKey(encodedPublicKey);

		serialNumber = tbsAsn1Certificate.getSerialNumber().getValue();
		// The unique IDs are reset to null when absent, so values from an earlier parse do not
		// survive.
		if (tbsAsn1Certificate.getIssuerUniqueID() != null)
			issuerUID = tbsAsn1Certificate.getIssuerUniqueID().getBooleanArray();
		else
			issuerUID = null;

		if (tbsAsn1Certificate.getSubjectUniqueID() != null)
			subjectUID = tbsAsn1Certificate.getSubjectUniqueID().getBooleanArray();
		else
			subjectUID = null;

		// An absent or empty extension list becomes an empty X509Extensions, so extensions is
		// never null after parsing.
		if (tbsAsn1Certificate.getExtensions() != null && tbsAsn1Certificate.getExtensions().size() > 0)
			extensions = new X509Extensions(tbsAsn1Certificate.getExtensions(), true);
		else
			extensions = new X509Extensions();
	}

	/**
	 * Extracts all relevant information from an ASN.1 certificate. This
	 * method is responsible for maintaining a valid Certificate object.
	 *
	 * @param asn1Certificate
	 *                an ASN.1 certificate.
	 *
	 * @throws X509Exception
	 *                 when ASN.1 data doesn't appear to be a valid
	 *                 certificate data (message says what) or a wrong
	 *                 algorithm was used to create tbsCertificate.
	 * @throws NullPointerException
	 *                 if asn1Certificate is <code>null</code>.
	 */
	private void applyCertificate(Certificate asn1Certificate) throws X509Exception {
		// The parsed object is kept as the cached certificate, so buildCertificate returns it
		// unchanged instead of rebuilding.
		certificate = asn1Certificate;

		readTbsCertificate(asn1Certificate.getTbsCertificate());

		String certificateSignatureAlgorithmName = getSignatureAlgorithmName(asn1Certificate
				.getSignatureAlgorithm());
		// The outer signature algorithm must match the one inside the TBS part, compared by mapped
		// name ignoring case. An algorithm the map cannot name is rejected.
		if (certificateSignatureAlgorithmName != null
				&& certificateSignatureAlgorithmName.equalsIgnoreCase(signingAlgorithm)) {
			signature = asn1Certificate.getSignature().getContent();

			// Parsed certificates are not validated again (version, dates, signature) when they
			// are built, until a change invalidates them.
			shouldCheckCertificate = false;
		} else
			throw new X509Exception(StringTable.get(-25353));
	}

	/**
	 * Decodes the DER/BER encoded certificate into an ASN.1 object.
	 *
	 * @param encoded
	 *                DER/BER certificate encoding
	 */
	private void decodeCertificate(byte[] encoded) throws X509Exception {
		Certificate asn1Certificate = new Certificate();

		try {
			asn1Certificate.decode(encoded);
		} catch (DecodingException e) {
			String message = StringTable.get(-31841);
			logger.error(message, e);
			throw new X509Exception(message, e);
		}

		// The input bytes themselves are kept as the encoding, so getEncoded and equals use
		// exactly what was received rather than a re-encoding. This must be set before
		// applyCertificate, which does not touch it.
		encodedCertificate = encoded;
		applyCertificate(asn1Certificate);
	}

	/**
	 * Checks whether this certificate is valid or not: correct dates,
	 * signature, etc.
	 *
	 * @throws X509Exception
	 *                 when the date validity is wrong, the signature is not
	 *                 set, or the certificate version is not v3.
	 */
	private void validate() throws X509Exception {
		// Order of checks: a signature must exist, then the version must be v3 (stored as 2), then
		// notBefore must be strictly before notAfter. Equal dates are rejected. Null dates throw
		// NullPointerException.
		if (signature == null)
			throw new X509Exception(StringTable.get(19561));

		if (version != 2)
			throw new X509Exception(StringTable.get(19578) + (version + 1) + StringTable.get(19595)
					+ version + StringTable.get(33));

		if (notBefore.getTime() >= notAfter.getTime()) {
			String message = StringTable.get(19604) + notBefore + StringTable.get(19632)
					+ notAfter;

			logger.error(message);

			throw new X509Exception(message);
		}
	}

    /**
     * Sets the signature algorithm used to sign the current certificate.
     *
     * @param sigAlg
     *                signature algorithm name.
     *
     * @throws X509Exception
     *                 if the signature algorithm is not recognized
     */
	public void setSignatureAlgorithm(String sigAlg) throws X509Exception {
		// The name is stored before the lookup, so an unknown name leaves it set and leaves
		// signatureAlgorithmIdentifier as a fresh, unfilled object.
		this.signingAlgorithm = sigAlg;

		try {
			signatureAlgorithmIdentifier = new AlgorithmIdentifier();
			AlgorithmMap.getInstance().getAlgorithmIdentifier(sigAlg, signatureAlgorithmIdentifier);
			// Parameters are removed only for algorithm OIDs under one prefix. Other identifiers
			// keep theirs, and getSigAlgParams reports them.
			stripParameters(signatureAlgorithmIdentifier);
		} catch (EncodingException e) {
			String message = StringTable.get(25197)+ sigAlg + StringTable.get(1729);
			logger.error(message);
			throw new X509Exception(message, e);
		} catch (NoSuchAlgorithmException e) {
			String message = StringTable.get(25197)+ sigAlg + StringTable.get(1729);
			logger.error(message);
			throw new X509Exception(message, e);		}
	}

    /**
     * Removes the parameters of the given algorithm identifier when its
     * algorithm OID starts with a specific prefix.
     *
     * @param algorithmIdentifier
     */
	private void stripParameters(AlgorithmIdentifier algorithmIdentifier) {
		if (algorithmIdentifier.hasParameters()) {
			// The OID is compared as dotted text, so the prefix match is a string match.
			if(algorithmIdentifier.getAlgorithm().toString().startsWith(StringTable.get(-30379))) {
				algorithmIdentifier.removeParameters();
			}
		}
	}

    /**
     * Builds the Asn1 TBSCertificate object.
     *
     * @throws X509Exception
     *                 if there is a problem creating the Asn1 Certificate
     *                 parts
     * @return Asn1 TBSCertificate built object.
     * @throws NullPointerException
     *                 if some parameter was not defined.
     */
	private TBSCertificate buildTbsCertificate() throws X509Exception {
		// The built TBS object is reused until invalidateCertificate clears it. Setters that do
		// not invalidate do not affect a TBS built earlier.
		if (tbsCertificate != null)
			return tbsCertificate;

		tbsCertificate = new TBSCertificate();
		tbsCertificate.setVersion(version);

		// The extensions field is written only when at least one extension exists.
		if (extensions != null && extensions.size() > 0) {
			tbsCertificate.setExtensions(extensions.getASN1Extensions());
		}

		Validity validity = new Validity();
		Time begin = new Time();
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(notBefore);
		// Dates in years before 2050 are encoded as UTCTime, and dates from 2050 on as
		// GeneralizedTime, because UTCTime has only a two-digit year. The year is read in the JVM
		// default time zone.
		if (cal.get(Calendar.YEAR) < 2050) {
			begin.setUtcTime(new ASN1UTCTime(notBefore));
		} else {
			begin.setGeneralTime(new ASN1GeneralizedTime(notBefore));
		}
		validity.setNotBefore(begin);

		Time end = new Time();
		cal.setTime(notAfter);
		if (cal.get(Calendar.YEAR) < 2050) {
			end.setUtcTime(new ASN1UTCTime(notAfter));
		} else {
			end.setGeneralTime(new ASN1GeneralizedTime(notAfter));
		}
		validity.setNotAfter(end);
		tbsCertificate.setValidity(validity);

		// An issuer with no components cannot be encoded. The subject has no such check.
		if (issuer.getComponents().length == 0)
			throw new X509Exception(StringTable.get(19510));
		tbsCertificate.setIssuer(issuer.getX509Name());

		tbsCertificate.setSubject(subject.getX509Name());
		// The same identifier object is used here and as the outer signature algorithm in
		// buildCertificate, so the two always match in built certificates.
		tbsCertificate.setSignature(signatureAlgorithmIdentifier);
		tbsCertificate.setSubjectPublicKeyInfo(encodedPublicKey);
		tbsCertificate.setSerialNumber(serialNumber);

		return tbsCertificate;
	}

	/**
	 * Builds the Asn1 Certificate object.
	 *
	 * @throws X509Exception
	 *                 if there is a problem creating the Asn1 Certificate
	 *                 parts
	 * @throws NullPointerException
	 *                 if some member variable was not initialized.
	 * @return Asn1 Certificate
	 */
	private Certificate buildCertificate() throws X509Exception {
		// The certificate is built only once and then cached. Validation runs first, so an invalid
		// state fails before any ASN.1 object is assigned.
		if (certificate == null) {
			if (shouldCheckCertificate)
				validate();

			certificate = new Certificate();
			certificate.setTbsCertificate(buildTbsCertificate());

			certificate.setSignatureAlgorithm(signatureAlgorithmIdentifier);
			certificate.setSignature(new CommomBitString(signature));
		}
		return certificate;
	}

	/**
	 * Returns the underline ASN.1 Certificate representation of this
	 * certificate object.
	 *
	 * @return underline ASN.1 Certificate.
	 */
	public Certificate getASN1Certificate() throws X509Exception {
		return buildCertificate();
	}

	/**
	 * Encode the certificate in DER format.
	 *
	 * @throws X509Exception
	 *                 if some problem occurs
	 * @return encoded certificate
	 */
	private byte[] encodeCertificate() throws X509Exception {
		// The DER bytes are cached until invalidation or signing clears them.
		if (encodedCertificate == null) {
			try {
				encodedCertificate = buildCertificate().getBytes();
			} catch (EncodingException e) {
				String message = StringTable.get(-30584);
				logger.error(message, e);
				throw new X509Exception(message, e);
			}
		}

		return encodedCertificate;
	}

    /**
     * Digitally signs the certificate with a provided private key, in a
     * provided JCA provider compatible with the algorithm.
     *
     * <p> The parameters must be compatible and supported by the algorithm used to
     * generate the private key and the certificate signature.</p>
     *
     * @param privateKey
     *                private key to sign the certificate
     * @param provider
     *                provider to be used to find the signature algorithm
     *
     * @throws NoSuchAlgorithmException
     *                 if the signature algorithm does not exist in the JCA
     *                 Provider
     * @throws NoSuchProviderException
     *                 if the provider was not found.
     * @throws SignatureException
     *                 if the signature cannot be generated.
     * @throws InvalidKeyException
     *                 if the private key is invalid.
     * @throws X509Exception
     *                 In case of a problem encoding the TBSCertificate
     * @throws NullPointerException
     *                 if some class member was not initialized.
     * @see #sign(PrivateKey)
     */
	public void sign(PrivateKey privateKey, String provider) throws NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, InvalidKeyException, X509Exception {
		Signature sig;
		// The signature engine is created and initialised before any encoding, so an unknown
		// algorithm or unusable key fails before the TBS part is built.
		if (provider != null)
			sig = CryptoFactory.getFactory().createSignature(signingAlgorithm, provider);
		else
			sig = CryptoFactory.getFactory().createSignature(signingAlgorithm);
		sig.initSign(privateKey);

		byte[] bytesTbsCert;
		try {
			// The exact TBS bytes signed here come from the cached TBS object that
			// buildCertificate later places in the certificate.
			bytesTbsCert = buildTbsCertificate().getBytes();
		} catch (EncodingException e) {
			String message = StringTable.get(-30420);
			logger.error(message, e);
			throw new X509Exception(message, e);
		}

		sig.update(bytesTbsCert);

		// The signature is stored before the certificate is built. If validation then fails, the
		// signature stays set and the exception propagates from sign.
		signature = sig.sign();

		// The old encoding and certificate object are dropped so getEncoded re-encodes with the
		// new signature.
		encodedCertificate = null;
		certificate = null;
		buildCertificate();
	}

	/**
	 * Digitally signs the certificate with a private key contained in a X509
	 * Issuer class. The issuer data must be compatible with the algorithm.
	 * The X509 Issuer class must be valid.
	 *
	 * @param x509Issuer
	 *                Issuer of the X509 certificate
	 *
	 * @throws SignatureException
	 *                 if the signature cannot be generated.
	 * @throws X509Exception
	 *                 In case of a problem encoding the TBSCertificate
	 * @throws NullPointerException
	 *                 if some class member was not initialized.
	 */
	public void sign(IX509CertificateIssuer x509Issuer) throws SignatureException, X509Exception {
		byte[] bytesTbsCert;
		try {
			bytesTbsCert = buildTbsCertificate().getBytes();
		} catch (EncodingException e) {
			String message = StringTable.get(-30420);
			logger.error(message, e);
			throw new X509Exception(message, e);
		}
		// Signing is delegated to the issuer, which receives the TBS bytes and the algorithm name.
		signature = x509Issuer.sign(bytesTbsCert, signingAlgorithm);

		encodedCertificate = null;
		// build certificate
		buildCertificate();
	}

	/**
	 * Digitally signs the certificate with a provided private key, in the
	 * first JCA provider compatible with the algorithm.
	 *
	 * <p> The parameters must be compatible and supported by the algorithm used to
	 * generate the private key and the certificate signature.</p>
	 *
	 * @param privateKey
	 *                private key used to sign the certificate
	 *
	 * @throws NoSuchAlgorithmException
	 *                 if the signature algorithm does not exist in the JCA
	 *                 Provider
	 * @throws SignatureException
	 *                 if the signature cannot be generated.
	 * @throws InvalidKeyException
	 *                 if the private key is invalid.
	 * @throws NullPointerException
	 *                 if privateKey is <code>null</code>.
	 * @see #sign(PrivateKey,String)
	 */
	public void sign(PrivateKey privateKey) throws NoSuchAlgorithmException, SignatureException,
			InvalidKeyException, X509Exception {
		try {
			// A provider error is rethrown as X509Exception, so this overload does not declare
			// NoSuchProviderException.
			sign(privateKey, null);
		} catch (NoSuchProviderException e) {
			String message = StringTable.get(32246);
			logger.error(message, e);
			throw new X509Exception(message, e);
		}
	}

	/**
     * Checks whether the validity of the certificate is valid in the present
     * date.
     *
	 * @throws CertificateExpiredException
	 *                 if the certificate validity is finished
	 * @throws CertificateNotYetValidException
	 *                 if the certificate validity has not started yet.
	 * @see #checkValidity(Date)
	 */
	@Override
	public void checkValidity() throws CertificateExpiredException,
			CertificateNotYetValidException {
		checkValidity(new Date());
	}

	/**
	 * Checks whether the validity of the certificate is valid in a specified
	 * date.
	 *
	 * @param currentDate
	 *                date of the certificate validity
	 *
	 * @throws CertificateExpiredException
	 *                 if the certificate validity is finished
	 * @throws CertificateNotYetValidException
	 *                 if the certificate validity has not started yet.
	 * @see #checkValidity()
	 */
	@Override
	public void checkValidity(Date currentDate) throws CertificateExpiredException,
			CertificateNotYetValidException {
		long now = currentDate.getTime();

		// Both bounds are inclusive: a date equal to notBefore or notAfter is valid.
		if (notBefore.getTime() > now)
			throw new CertificateNotYetValidException(StringTable.get(-30472)+ notBefore
					+ StringTable.get(33));

		if (notAfter.getTime() < now)
			throw new CertificateExpiredException(StringTable.get(-30444)+ notAfter);
	}

	/**
	 * Returns the version of this certificate.
	 *
	 * @return version of this certificate.
	 */
	@Override
	public int getVersion() {
		return version;
	}

	/**
	 * Returns the issuer name of the certificate in a human-readable
	 * format.
	 *
	 * @return issuer name of the certificate in a human-readable format.
	 */
	@Override
	public Principal getIssuerDN() {
		return issuer;
	}

	/**
	 * Returns the certificate subject name in a human-readable format.
	 *
	 * @return certificate subject name
	 */
	@Override
	public Principal getSubjectDN() {
		return subject;
	}

    /**
     * Returns the DER encoding of the TBS (ToBeSigned) part of this
     * certificate.
     *
     * @throws CertificateEncodingException
     *                 if encoding error occurs.
     * @return tbs certificate in byte array
     */
	@Override
	public byte[] getTBSCertificate() throws CertificateEncodingException {
		// The TBS encoding is cached separately from the full certificate encoding, and cleared by
		// invalidateCertificate.
		if (encodedTbsCertificate == null) {
			try {
				encodedTbsCertificate = buildTbsCertificate().getBytes();
			} catch (EncodingException e) {
				logger.error(StringTable.get(-30614), e);
				throw new CertificateEncodingException(StringTable.get(-30500)+ e.getMessage());
			} catch (X509Exception e) {
				logger.error(StringTable.get(-30614), e);
				// An empty issuer or other build failure surfaces here as
				// CertificateEncodingException, as the JCA signature requires.
				throw new CertificateEncodingException(StringTable.get(-30500)+ e.getMessage());
			}
		}

		return encodedTbsCertificate;
	}

	/**
	 * Gets the encoded public key.
	 *
	 * @return encoded public key
	 */
	public synchronized SubjectPublicKeyInfo getEncodedPublicKey() throws X509Exception {
		// Returns null when no key was ever set. Otherwise the encoded form is derived from the
		// key once and then kept.
		if (publicKey == null && encodedPublicKey == null) {
			return null;
		} else if (encodedPublicKey == null) {
			SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo();
			try {
				publicKeyInfo.decode(publicKey.getEncoded());
			} catch (DecodingException e) {
				logger.error(StringTable.get(-30551), e);
				throw new X509Exception(StringTable.get(-30525), e);
			}
			encodedPublicKey = publicKeyInfo;
		}

		return encodedPublicKey;
	}

	/**
	 * Returns signature of the certificate in a byte array.
	 *
	 *@return signature of the certificate in a byte array.
	 */
	@Override
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * Returns the signature algorithm of the certificate in a human-readable
	 * format.
	 *
	 * @return signature algorithm of the certificate
	 */
	@Override
	public String getSigAlgName() {
		return signingAlgorithm;
	}

	/**
	 * Returns the signature algorithm number of this certificate in the form
	 * of ASN.1 OBJECT IDENTIFIER.
	 *
	 * @return signature algorithm of this certificate as ASN.1 OBJECT IDENTIFIER
	 */
	@Override
	public String getSigAlgOID() {
		return (signatureAlgorithmIdentifier != null ? signatureAlgorithmIdentifier.getAlgorithm()
				.toString() : null);
	}

	/**
	 * Returns a byte array with signature algorithm parameters.
	 *
	 * @return a byte array with signature algorithm parameters.
	 */
	@Override
	public byte[] getSigAlgParams() {
		// Returns null when the identifier is absent or carries no parameters.
		return (signatureAlgorithmIdentifier != null && signatureAlgorithmIdentifier
				.hasParameters() ? ((signatureAlgorithmIdentifier.getParameters()).getByteArray())
				: null);
	}

	/**
	 * Returns the identification of the subject in a bit string.
	 *
	 * @return the identification of the subject in a bit string.
	 */
	@Override
	public boolean[] getSubjectUniqueID() {
		return subjectUID;
	}

	/**
	 * Returns the identification of the issuer in a bit string.
	 *
	 * @return the identification of the issuer in a bit string.
	 */
	@Override
	public boolean[] getIssuerUniqueID() {
		return issuerUID;
	}

	/**
	 * Returns the key usage (KeyUsage) extension bit flags.
	 *
	 * @return the key usage (KeyUsage) extension bit flags.
	 */
	@Override
	public boolean[] getKeyUsage() {
		// Returns null when the certificate has no key usage extension.
		X509KeyUsageExtension ext = (X509KeyUsageExtension)extensions.getExtension(X509KeyUsageExtension.OID);

		if (ext != null)
			return ext.toBooleanArray();
		return null;
	}

	/**
	 * Returns the extendedKeyUsage extension OIDs.
	 *
	 * @return the extendedKeyUsage extension OIDs.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getExtendedKeyUsage() {
		X509ExtendedKeyUsageExtension ekuExt =
			(X509ExtendedKeyUsageExtension)extensions.getExtension(X509ExtendedKeyUsageExtension.OID);

		if(ekuExt != null) {
			// The OIDs are copied into an unmodifiable list. The result is null when the extension
			// is absent.
			return Collections.unmodifiableList(new LinkedList<String>(ekuExt.getOidSet()));
		}

		return null;
	}

	/**
	 * Returns the certificate path length. For CA certificates, it corresponds
	 * to the maximum number of CAs which may appear below this CA in the certification chain.
	 *
	 * @return the certificate path length.
	 */
	@Override
	public int getBasicConstraints() {
		int SUCCESSFULLY_REACHED_MAX_PATH_LENGTH = Integer.MAX_VALUE;
		int UNSUCCESSFULLY_REACHED_MAX_PATH_LENGTH = -1;

		X509BasicConstraintsExtension basicConstraintsExt =
			(X509BasicConstraintsExtension)extensions.getExtension(X509BasicConstraintsExtension.OID);

		// Returns -1 when the extension is absent or the certificate is not a CA, the path length
		// when one is given, and Integer.MAX_VALUE for a CA with no limit.
		int maxPathLength = UNSUCCESSFULLY_REACHED_MAX_PATH_LENGTH;

		if (basicConstraintsExt != null && basicConstraintsExt.isCa()) {
			if (basicConstraintsExt.getPathLenConstraint() != null) {
				maxPathLength = basicConstraintsExt.getPathLenConstraint().intValue();
			} else {
				maxPathLength = SUCCESSFULLY_REACHED_MAX_PATH_LENGTH;
			}
		}

		return maxPathLength;
	}

	/**
	 * A convenience method that gets the certificate's extension value of a
	 * given oid designated extension.
	 *
	 * @param oid
	 *                extension oid according X509v3 extensions.
	 *
	 * @return Extension value according input oid or null if there is no such
	 *         extension present in the certificate.
	 * @see br.com.jalvalor.pkix.x509.X509Extensions
	 */
	@Override
	public byte[] getExtensionValue(String oid) {
		return extensions.getExtensionValue(oid);
	}

	/**
	 * Gets the set of Non-Critical X509 extension OIDs present in the
	 * certificate.
	 *
	 * @return the set of Non-Critical X509 extension OIDs present in the
	 * certificate.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set getNonCriticalExtensionOIDs() {
		return extensions.getNonCriticalExtensionOIDs();
	}

	/**
	 * Gets the set of Critical X509 extensions present in the certificate.
	 *
	 * @return the set of Critical X509 extensions present in the certificate.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set getCriticalExtensionOIDs() {
		return extensions.getCriticalExtensionOIDs();
	}

	/**
	 * Checks whether there is one or more extensions that weren't recognized
	 * and are critical.
	 *
	 * @return true if there is one or more extensions that weren't recognized
	 * and are critical; false otherwise.
	 */
	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return extensions.hasUnsupportedCriticalExtension();
	}

	/**
	 * Get the DER encoded representation of the certificate.
	 *
	 * @return DER encoded certificate representation.
	 */
	@Override
	public synchronized byte[] getEncoded() throws CertificateEncodingException {
		try {
			// Returns the cached array itself. A change made by the caller alters what later calls
			// return.
			return encodeCertificate();
		} catch (X509Exception e) {
			String message = StringTable.get(-30614);
			logger.error(message, e);
			throw new CertificateEncodingException(message + StringTable.get(-30587)+ e.getMessage());
		}
	}

	/**
	 * Verifies the certificate with the input public key.
	 *
	 * @param key
	 *                entity's public key.
	 *
	 * @throws CertificateException
	 *                 Tbs certificate encoding error
	 * @throws NoSuchAlgorithmException
	 *                 if the signature algorithm is not supported.
	 * @throws SignatureException
	 *                 if the signature is wrong.
	 * @throws InvalidKeyException
	 *                 if the certificate key algorithm is different from the
	 *                 signing algorithm of the signer.
	 * @throws NullPointerException
	 *                 if some member of this class was not initialized on
	 *                 this
	 */
	@Override
	public synchronized void verify(PublicKey key) throws CertificateException,
			NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
			SignatureException {
		verify(key, (String) null);
	}

    /**
     * Verify the certificate with the input public key and a JCA signature
     * provider name.
     *
     * @param key
     *                public key
     * @param sigProvider
     *                signature provider name to be used to verify the
     *                certificate.
     *
     * @throws NullPointerException
     *                 if some member of this class was not initialized on
     *                 this.
     * @throws SignatureException
     *                 if the signature verification failed.
     * @throws CertificateException
     *                 in a case of a wrong format of the certificate object
     * @throws NoSuchAlgorithmException
     *                 if the signature algorithm was not found
     * @throws NoSuchProviderException
     *                 if the signature provider was not found.
     * @throws InvalidKeyException
     *                 if the verification key is invalid.
     */
	@Override
	public synchronized void verify(PublicKey key, String sigProvider)
			throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		// A pair already verified is accepted from the cache without checking the signature again.
		// Only successful verifications are added, at the end of this method.
		if (X509SignatureVerificationCache.getInstance().hasCertificate(this, key))
			return;

		logger.debug(StringTable.get(17910) + key + StringTable.get(17940) + sigProvider
						+ StringTable.get(17951) + signingAlgorithm);

		Signature sig;
		// The algorithm comes from the TBS signature field. A null provider means the default
		// lookup.
		if (sigProvider != null)
			sig = CryptoFactory.getFactory().createSignature(signingAlgorithm, sigProvider);
		else
			sig = CryptoFactory.getFactory().createSignature(signingAlgorithm);
		logger.debug(StringTable.get(17970)+ sig.getProvider().getName());

		byte[] bytesTbsCert;
		try {
			// The TBS bytes are taken by re-encoding the ASN.1 TBS object, not by slicing the
			// received encoding.
			bytesTbsCert = buildCertificate().getTbsCertificate().getBytes();
		} catch (X509Exception e) {
			String message = StringTable.get(18011);
			logger.warn(message, e);
			throw new CertificateException(message + StringTable.get(18038)+ e.getMessage());
		} catch (EncodingException e) {
			String message = StringTable.get(18041);
			logger.warn(message, e);
			throw new CertificateException(message + StringTable.get(18038)+ e.getMessage());
		}
		logger.debug(StringTable.get(18071)+ key + StringTable.get(33));
		sig.initVerify(key);
		logger.debug(StringTable.get(18099));

		sig.update(bytesTbsCert);

		if (!sig.verify(signature)) {
			logger.debug(StringTable.get(18131));
			throw new CertificateException(StringTable.get(18155));
		}
		logger.debug(StringTable.get(18171));

		X509SignatureVerificationCache.getInstance().addCertificate(this, key);
	}

	/**
	 * Returns the string representation of this certificate.
	 *
	 * @return String representation of this certificate.
	 */
	@Override
	public String toString() {
		// toString requires serialNumber, publicKey and signature to be set.
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	/**
	 * Gets the string representation of this certificate.
	 *
	 * @param sb
	 *                the StringBuffer to which the content of this
	 *                certificate is to be appended.
	 * @param margin
	 *                margin to be maintained when printing data
	 */
	@Override
	public void toString(StringBuffer sb, String margin) {
		sb.append('\n');
		sb.append(margin + StringTable.get(17633));

		String indent = margin + StringTable.get(8593);

		sb.append(indent + StringTable.get(17653)+ (version + 1) + StringTable.get(2032));
		// The serial number is printed in hexadecimal, and the version above as version + 1.
		sb.append(indent + StringTable.get(17664)+ serialNumber.toString(16) + StringTable.get(2032));
		sb.append(indent + StringTable.get(17682)+ signingAlgorithm + StringTable.get(2032));
		sb.append(indent + StringTable.get(17704)+ issuer + StringTable.get(2032));
		sb.append(indent + StringTable.get(17713));
		sb.append(indent + StringTable.get(17724)+ notBefore + StringTable.get(2032));
		sb.append(indent + StringTable.get(17732)+ notAfter + StringTable.get(2032));
		sb.append(indent + StringTable.get(17741)+ subject + StringTable.get(2032));
		sb.append(indent + StringTable.get(17751));

		sb.append(indent + StringTable.get(17764)+ publicKey.getAlgorithm() + StringTable.get(2032));

		// encoded public key
		sb.append(indent + StringTable.get(17777));
		try {
			// Encoding errors for the public key are written into the output and logged instead of
			// thrown, so toString always returns.
			Tools.toHex(sb, indent + StringTable.get(2060), getEncodedPublicKey().getBytes());
		} catch (X509Exception e) {
			sb.append(indent + StringTable.get(17788)+ e.getMessage() + StringTable.get(2032));
			logger.error(StringTable.get(17816), e);
		} catch (EncodingException e) {
			sb.append(indent + StringTable.get(17835)+ e.getMessage() + StringTable.get(2032));
			logger.error(StringTable.get(17863), e);
		}

		// signature
		sb.append(indent + StringTable.get(17882));
		Tools.toHex(sb, indent + StringTable.get(8593), signature);

		// extensions
		sb.append(indent + StringTable.get(17896));
		extensions.toString(sb, indent + StringTable.get(8593));

		sb.append(margin + StringTable.get(2078));
	}

	// *----------------------------------------------------------------------------
	// * Extensions
	// *----------------------------------------------------------------------------
	/**
	 * Returns extensions contained in this certificate.
	 *
	 * @return extensions contained in this certificate.
	 */
	@Override
	public X509Extensions getExtensions() {
		return extensions;
	}

	/**
	 * Sets extensions to be contained in this certificate.
	 *
	 * @param extensions
	 *                extensions to be contained in this certificate.
	 */
	public void setExtensions(X509Extensions extensions) {
		// A null argument becomes an empty set, which keeps the extension getters free of null
		// checks. A non-null set is stored by reference.
		if (extensions == null)
			extensions = new X509Extensions();
		this.extensions = extensions;
		invalidateCertificate();
	}

    /**
     * Return all provider names of the system.
     *
     * @return concatenated provider names in one string.
     */
	private static String providerNames() {
		StringBuffer sb = new StringBuffer();
		Provider[] providers = Security.getProviders();
		for (int i = 0; i < providers.length; i++)
			sb.append(providers[i].getName() + StringTable.get(2268));
		return sb.toString();
	}

	/**
	 * Indicates whether some other object is "equal to" this certificate.
	 *
	 * @param obj
	 *                object to be compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		boolean result = false;
		if (obj instanceof X509CertificateImpl) {
			// When both certificates have an encoding, they are compared byte for byte. Otherwise
			// they are compared by serial number and issuer, even if one of them has an encoding.
			if (this.encodedCertificate != null
					&& ((X509CertificateImpl) obj).encodedCertificate != null) {
				result = Arrays.equals(this.encodedCertificate,
					((X509CertificateImpl) obj).encodedCertificate);
			} else {
				BigInteger serial = getSerialNumber();
				X509Principal iss = getIssuer();

				// A certificate with no serial or no issuer is never equal to another object, only
				// to itself.
				if (serial != null && iss != null) {
					result = serial.equals(((X509CertificateImpl) obj).getSerialNumber())
							&& iss.equals(((X509CertificateImpl) obj).getIssuer());
				}
			}
		}
		return result;
	}

	/**
	 * True when the certificate's signature verifies with its own public key. The names are not
	 * compared, and any exception means false. A successful result is kept in the verification
	 * cache.
	 */
	public boolean isSelfSign() {
		boolean result = false;
		try {
			this.verify(this.getPublicKey());
			result = true;
		} catch (Exception e) {
			// Not sign!
		}
		return result;
	}

	public boolean isIssuedBy(X509CertificateImpl certificate) {
		boolean result = false;
		// The issuer name must equal the other certificate's subject before the signature is
		// checked. A null argument throws NullPointerException here.
		if (this.issuer.equals(certificate.subject)) {
			try {
				this.verify(certificate.getPublicKey());
				result = true;
			} catch (Exception e) {
				// Not sign!
			}
		}
		return result;
	}

}
