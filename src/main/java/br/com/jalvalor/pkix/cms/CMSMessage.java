package br.com.jalvalor.pkix.cms;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs7.PKCS7DigestedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7EncryptedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7EnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedAndEnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants;
import br.com.jalvalor.pkix.cms2004.asn1.EncapsulatedContentInfo;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateAttribute;
import br.com.jalvalor.pkix.ess.ESSSigningCertificatev2Attribute;
import br.com.jalvalor.pkix.etsi.ContentTimeStampResult;
import br.com.jalvalor.pkix.etsi.ETSISignerAttributesAttribute;
import br.com.jalvalor.pkix.etsi.ETSIArchiveTimeStampTokenV2Attribute;
import br.com.jalvalor.pkix.etsi.ETSICommitmentTypeAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSIESCTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignatureTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSIDocTimeStampAttribute;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements Cryptograpic Message Syntax (CMS)).
 * 
 */
public abstract class CMSMessage {

	/**
	 * Default version 1 matches VERSION_1_5, so a message built without setVersion keeps version 1
	 * unless a subclass or decoder changes it.
	 */
	protected int version = 1;

	/** Holds CMS version 1.5 identifier. */
	public static final int VERSION_1_5 = 1;

	/** Holds CMS version 1.6 identifier. */
	public static final int VERSION_1_6 = 2;

	/** Holds CMS version 3.0 identifier. */
	public static final int VERSION_CMS_3 = 3;

	/** Holds CMS version 4.0 identifier */
	public static final int VERSION_CMS_4 = 4;

	/** Holds CMS provider identifier */
	protected String provider;

	/** Holds provider configuration */
	protected PKCS7ProviderConfiguration providerConf;

	/**
	 * Holds "mappings" between ASN1 object identifiers - as strings -, and the
	 * classes that handle the CMS messages identified by those objects
	 * identifiers.
	 */
	private static Map mappings = new TreeMap();

	/**
	 * Global switch read by the handlers registered in register(); when true, version 1 SignedData
	 * decodes as CMSSignedMessage, and version 0 enveloped, digested and encrypted data get no
	 * handler, so decoding them fails.
	 */
	private static boolean forceCMSUse = false;

	/**
	 * Static and unsynchronized, so it affects every thread and every later decode, including
	 * through handlers that are already registered.
	 */
	public final static void setForceCMSUse(boolean forceCMSUse) {
		CMSMessage.forceCMSUse = forceCMSUse;
	}

	/*
	 * Registers (static) implementations of handlers for CMS/PKCS#7 messages
	 * with known object identifiers.
	 */
	private static boolean registered = false;

	/**
	 * Idempotent: the registered flag makes later calls return at once, and synchronized keeps two
	 * threads from filling the mappings twice. Each getCMSInstance entry point calls this first,
	 * so callers need not.
	 */
	public static synchronized void register() {
		if (registered)
			return;
		// Set before the registrations run, so an exception partway through leaves the table
		// partly filled and it is never retried.
		registered = true;

		ESSSigningCertificateAttribute.register();
		ESSSigningCertificatev2Attribute.register();
		ETSISignaturePolicyAttribute.register();
		ETSICompleteCertificateRefsAttribute.register();
		ETSICompleteCertificateValuesAttribute.register();
		ETSICompleteRevocationRefsAttribute.register();
		ETSICompleteRevocationValuesAttribute.register();
		ETSIESCTimeStampTokenAttribute.register();
		ETSISignatureTimeStampTokenAttribute.register();
		ContentTimeStampResult.register();
		ETSIArchiveTimeStampTokenV2Attribute.register();
		ETSICommitmentTypeAttribute.register();
		ETSISignerAttributesAttribute.register();
		CMSCounterSignatureAttribute.register();
		ETSIDocTimeStampAttribute.register();

		// SignedData handler: version 2 maps to PKCS7SignedMessage, versions 3 to 5 to
		// CMSSignedMessage, version 1 depends on forceCMSUse, and any other version yields null.
		registerCMSMessageType(new VersionToClassMapping() {
			public CMSMessage getCMSMessageHandler(int version) {
				CMSMessage cmsSignedMessage = null;
				try {
					switch (version) {
					case VERSION_1_6:
						cmsSignedMessage = (CMSMessage) PKCS7SignedMessage.class
							.newInstance();
						break;
					case VERSION_CMS_3:
					case VERSION_CMS_4:					
					case 5:
						cmsSignedMessage = (CMSMessage) CMSSignedMessage.class
								.newInstance();
						break;
					case VERSION_1_5:
						if (forceCMSUse)
							cmsSignedMessage = (CMSMessage) CMSSignedMessage.class.newInstance();
						else
							cmsSignedMessage = (CMSMessage) PKCS7SignedMessage.class.newInstance();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				return cmsSignedMessage;
			}
		}, CryptographicMessageSyntax2004Constants.ID_SIGNEDDATA);

		// Enveloped data is handled only for version 0, and only while forceCMSUse is false.
		registerCMSMessageType(new VersionToClassMapping() {
			public CMSMessage getCMSMessageHandler(int version) {
				CMSMessage cmsEnvelMessage = null;
				try {
					switch (version) {
					case 0:
						if (forceCMSUse)
							break;
						cmsEnvelMessage = (CMSMessage)PKCS7EnvelopedMessage.class.newInstance();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				return cmsEnvelMessage;
			}
		}, CryptographicMessageSyntax2004Constants.ID_ENVELOPEDDATA);

		registerCMSMessageType(new VersionToClassMapping() {
			public CMSMessage getCMSMessageHandler(int version) {
				CMSMessage cmsDigestMessage = null;
				try {
					switch (version) {
					case 0:
						if (!forceCMSUse)
							cmsDigestMessage = (CMSMessage) PKCS7DigestedMessage.class.newInstance();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				return cmsDigestMessage;
			}
		}, CryptographicMessageSyntax2004Constants.ID_DIGESTEDDATA);

		registerCMSMessageType(new VersionToClassMapping() {
			public CMSMessage getCMSMessageHandler(int version) {
				CMSMessage cmsEncryptedMessage = null;
				try {
					switch (version) {
					case 0:
						if (!forceCMSUse) 
							cmsEncryptedMessage = (CMSMessage) PKCS7EncryptedMessage.class.newInstance();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				return cmsEncryptedMessage;
			}
		}, CryptographicMessageSyntax2004Constants.ID_ENCRYPTEDDATA);

		// Authenticated data is registered but always yields null, so such messages are always
		// rejected by getCMSInstance.
		registerCMSMessageType(new VersionToClassMapping() {
			public CMSMessage getCMSMessageHandler(int version) {
				CMSMessage cmsAuthMessage = null;
				return cmsAuthMessage;
			}
		}, CryptographicMessageSyntax2004Constants.ID_CT_AUTHDATA);

		// Signed-and-enveloped data ignores the version and always gets
		// PKCS7SignedAndEnvelopedMessage.
		registerCMSMessageType(new VersionToClassMapping() {
			public CMSMessage getCMSMessageHandler(int version) {
				CMSMessage cmsSignEnvMessage = null;
				try {
					cmsSignEnvMessage = (CMSMessage) PKCS7SignedAndEnvelopedMessage.class.newInstance();
				} catch (Exception e) {
				}
				return cmsSignEnvMessage;
			}
		}, PKCS7Constants.SIGNEDANDENVELOPEDDATA);

	}

	/*
	 * Associates messages with a specific OID with a specific object that is
	 * responsible for handling messages of that type.
	 */
	protected static void registerCMSMessageType(
			VersionToClassMapping versionToClassMapping,
			ASN1ObjectIdentifier oid) {
		// Keyed by the OID's string form; registering the same OID again replaces the earlier
		// mapping.
		mappings.put(oid.toString(), versionToClassMapping);
	}

	/**
	 * Chooses the handler class for one content type from the version number read out of the
	 * content; a null return means that version is not supported.
	 */
	public interface VersionToClassMapping {

		/**
		 * Must return a new instance on each call, because getCMSInstance configures and decodes
		 * the returned object.
		 */
		public CMSMessage getCMSMessageHandler(int version);

	}

	/**
	 * Gets the ASN1 representation of the specific cms message content, without
	 * the <code>ContentInfo</code> wrapper. Returns <code>null</code> if the
	 * specific message represents a detached content.
	 * 
	 * @return the ASN1 representation of the specific cms message content.
	 * @throws GeneralSecurityException
	 */
	protected ASN1Object getASN1Content() throws GeneralSecurityException {
		return getASN1Content(new CMSProviderConfiguration());
	}

	/**
	 * Gets the ASN1 representation of the specific cms message content, without
	 * the <code>ContentInfo</code> wrapper.
	 * 
	 * @param conf
	 *            the provider configuration to be used.
	 * @return the <code>ASN1Object</code>.
	 * @throws GeneralSecurityException
	 */
	protected abstract ASN1Object getASN1Content(PKCS7ProviderConfiguration conf)
			throws GeneralSecurityException;

	/**
	 * Gets the ASN1 representation of the ID that identifies to which CMS
	 * message the specific ContentInfo structure refers.
	 * 
	 * @return the ASN1 representation of the ID that identifies to which CMS
	 *         message the specific ContentInfo structure refers.
	 */
	protected abstract ContentType getASN1ContentType();

	/**
	 * Gets the <code>ContentInfo</code> ASN1 hierarchy for this
	 * <code>CMSMessage</code>.
	 * 
	 * @return the <code>ContentInfo</code> ASN1 hierarchy for this
	 *         <code>CMSMessage</code>.
	 * @throws GeneralSecurityException
	 */
	public final ContentInfo getContentInfo() throws GeneralSecurityException {
		return getContentInfo(new CMSProviderConfiguration());
	}

	/**
	 * Gets the <code>ContentInfo</code> ASN1 hierarchy for this
	 * <code>CMSMessage</code>.
	 * 
	 * @param conf
	 *            the provider configuration to be used.
	 * @return the <code>ContentInfo</code> ASN1 hierarchy for this
	 *         <code>CMSMessage</code>.
	 * @throws GeneralSecurityException
	 */
	public final ContentInfo getContentInfo(PKCS7ProviderConfiguration conf)
			throws GeneralSecurityException {
		ContentInfo res;

		try {
			res = new ContentInfo();
			res.setContentType(getASN1ContentType());

			ASN1Object encodable = getASN1Content(conf);
			// A null content, as for detached or raw data, leaves the ContentInfo content field
			// unset.
			if (encodable != null) {
				ASN1Any any = new ASN1Any();
				// The content is copied into an ASN1Any, because ContentInfo holds its content as
				// an open type.
				any.copyContentFrom(encodable);
				res.setContent(any);
			}
		} catch (EncodingException e) {
			throw new CMSMessageException(StringTable.text(88445), e);
		}

		return res;
	}

	/**
	 * Returns a byte array with the ASN1 encoding of the received
	 * <code>CMSMessage</code> (with a {@link ContentInfo} structure wrapper).
	 * 
	 * @return a byte array with the ASN1 encoding of the received
	 *         <code>CMSMessage</code> (with a {@link ContentInfo} structure
	 *         wrapper).
	 * @throws CMSMessageException
	 *             If a problem occurs in the retrieval of the parts needed to
	 *             format the content info structure.
	 * @throws GeneralSecurityException
	 * @see #getEncodedByteSource()
	 */
	public byte[] getEncoded() throws CMSMessageException, GeneralSecurityException {
		return getEncoded(new CMSProviderConfiguration());
	}

	/**
	 * Returns a byte array with the ASN1 encoding of the received
	 * <code>CMSMessage</code> (with a {@link ContentInfo} structure wrapper).
	 * 
	 * @return a byte array with the ASN1 encoding of the received
	 *         <code>CMSMessage</code> (with a {@link ContentInfo} structure
	 *         wrapper).
	 * @throws CMSMessageException
	 *             If a problem occurs in the retrieval of the parts needed to
	 *             format the content info structure.
	 * @throws GeneralSecurityException
	 * @see #getEncodedByteSource()
	 */
	public byte[] getEncoded(PKCS7ProviderConfiguration conf)
			throws CMSMessageException, GeneralSecurityException {
		byte[] encoded;

		try {
			encoded = getContentInfo(conf).getBytes();
		} catch (EncodingException e) {
			throw new CMSMessageException(StringTable.text(88418), e);
		}

		return encoded;
	}

	/**
	 * Returns a byte source with the ASN1 encoding of the received
	 * <code>CMSMessage</code> (with a {@link ContentInfo} structure wrapper).
	 * 
	 * @return a byte source with the ASN1 encoding of the received
	 *         <code>CMSMessage</code> (with a {@link ContentInfo} structure
	 *         wrapper).
	 * @throws CMSMessageException
	 *             If a problem occurs in the retrieval of the parts needed to
	 *             format the content info structure.
	 * @throws GeneralSecurityException
	 */
	public ByteSource getEncodedByteSource() throws CMSMessageException,
			GeneralSecurityException {
		return getEncodedByteSource(new CMSProviderConfiguration());
	}

	/**
	 * Returns a byte source with the ASN1 encoding of the received
	 * <code>CMSMessage</code> (with a {@link ContentInfo} structure wrapper).
	 * 
	 * @return a byte source with the ASN1 encoding of the received
	 *         <code>CMSMessage</code> (with a {@link ContentInfo} structure
	 *         wrapper).
	 * @throws CMSMessageException
	 *             If a problem occurs in the retrieval of the parts needed to
	 *             format the content info structure.
	 * @throws GeneralSecurityException
	 */
	public ByteSource getEncodedByteSource(PKCS7ProviderConfiguration conf)
			throws CMSMessageException, GeneralSecurityException {
		ContentInfo contentInfo = getContentInfo(conf);
		ByteSource byteSource;
		try {
			byteSource = contentInfo.getByteSource();
		} catch (EncodingException e) {
			throw new CMSMessageException(StringTable.text(88418), e);
		}
		return byteSource;
	}

	/**
	 * 
	 * Decodes and returns the encoded CMS messages represented by the received
	 * <code>ByteSource</code> as the CMSMessage that it is - PKCS7SignedMessage,
	 * CMSSignedMessage,...
	 * 
	 * @param byteSource
	 *            the source of encoded CMS messages bytes.
	 * @return the <code>CMSMessage</code> instance that is specified by the
	 *         received encoded bytes.
	 * @throws GeneralSecurityException
	 */
	public static CMSMessage geCMSInstance(ByteSource byteSource)
	throws GeneralSecurityException {
		return getCMSInstance(byteSource, new CMSProviderConfiguration());
	}

	/**
	 * 
	 * Decodes and returns the encoded CMS messages represented by the received
	 * <code>ByteSource</code> as the CMSMessage that it is - PKCS7SignedMessage,
	 * CMSSignedMessage,...
	 * 
	 * @param byteSource
	 *            the source of encoded CMS messages bytes.
	 * @param conf
	 *            the provider configuration to be used.
	 * @return the <code>CMSMessage</code> instance that is specified by the
	 *         received encoded bytes.
	 * @throws GeneralSecurityException
	 */
	public static CMSMessage getCMSInstance(ByteSource byteSource,
			PKCS7ProviderConfiguration conf) throws GeneralSecurityException {
		// The stream is closed in finally whether or not decoding succeeds.
		ByteSourceStream byteSourceStream = null;
		try {
			byteSourceStream = byteSource.getReadStream();
			CMSMessage cmsMessage = getCMSInstance(byteSourceStream, conf);
			return cmsMessage;
		} catch (ByteSourceException e) {
			throw new CMSMessageException(StringTable.text(5257), e);
		} finally {
			if (byteSourceStream != null)
				byteSourceStream.close();
		}
	}

	/**
	 * 
	 * Decodes and returns the encoded CMS messages represented by the received
	 * <code>ByteSourceStream</code> as the CMSMessage that it is -
	 * PKCS7SignedMessage, CMSSignedMessage,...
	 * 
	 * @param byteSourceStream
	 *            the source of encoded CMS messages bytes.
	 * @return the <code>CMSMessage</code> instance that is specified by the
	 *         received encoded bytes.
	 * @throws GeneralSecurityException
	 */
	public static CMSMessage getCMSInstance(ByteSourceStream byteSourceStream)
	throws GeneralSecurityException {
		return getCMSInstance(byteSourceStream, new CMSProviderConfiguration());
	}

	/**
	 * 
	 * Decodes and returns the encoded CMS messages represented by the received
	 * <code>ByteSourceStream</code> as the CMSMessage that it is -
	 * PKCS7SignedMessage, CMSSignedMessage,...
	 * 
	 * @param byteSourceStream
	 *            the source of encoded CMS messages bytes.
	 * @param conf
	 *            the provider configuration to be used.
	 * @return the <code>CMSMessage</code> instance that is specified by the
	 *         received encoded bytes.
	 * @throws GeneralSecurityException
	 */
	public static CMSMessage getCMSInstance(ByteSourceStream byteSourceStream,
			PKCS7ProviderConfiguration conf) throws GeneralSecurityException {

		register();

		try {
			ContentInfo contentInfo;

			// Make a generic CMS parsing
			contentInfo = new ContentInfo();
			contentInfo.decode(byteSourceStream);

			return getCMSInstance(conf, contentInfo);

		} catch (DecodingException e) {
			throw new CMSMessageException(StringTable.text(88395), e);
		}

	}

	/**
	 * 
	 * Decodes and returns the encoded CMS messages represented by the received
	 * byte as the CMSMessage that it is - PKCS7SignedMessage,
	 * CMSSignedMessage,...
	 * 
	 * @param encoded
	 *            the source of encoded CMS messages bytes.
	 * @return the <code>CMSMessage</code> instance that is specified by the
	 *         received encoded bytes.
	 * @throws GeneralSecurityException
	 */
	public static CMSMessage getCMSInstance(byte[] encoded)
	throws GeneralSecurityException {
		return getCMSInstance(encoded, new CMSProviderConfiguration());
	}

	/**
	 * 
	 * Decodes and returns the encoded CMS messages represented by the received
	 * byte as the CMSMessage that it is - PKCS7SignedMessage,
	 * CMSSignedMessage,...
	 * 
	 * @param encoded
	 *            the encoded CMS messages bytes.
	 * @param provider
	 *            the provider to be used.
	 * @return the <code>CMSMessage</code> instance that is specified by the
	 *         received encoded bytes.
	 * @throws GeneralSecurityException
	 */
	public static CMSMessage getCMSInstance(byte[] encoded, String provider)
	throws GeneralSecurityException {
		return getCMSInstance(encoded, new CMSProviderConfiguration(provider));
	}

	/**
	 * Decodes and returns the encoded CMS messages represented by the received
	 * byte as the CMSMessage that it is - PKCS7SignedMessage,
	 * CMSSignedMessage,...
	 * 
	 * @param encoded
	 *            the encoded CMS messages bytes.
	 * @param conf
	 *            the provider configuration to be used.
	 * @return the <code>CMSMessage</code> instance that is specified by the
	 *         received encoded bytes.
	 * @throws GeneralSecurityException
	 */
	public static CMSMessage getCMSInstance(byte[] encoded,
			PKCS7ProviderConfiguration conf) throws GeneralSecurityException {

		// The check runs first because the later code indexes encoded and builds a Decoder over
		// it.
		if (encoded == null || encoded.length == 0)
			throw new IllegalArgumentException(StringTable.text(88367));

		{

			// Base64 text input with a known prefix is decoded before parsing
			byte[] start = StringTable.text(-30926).getBytes();
			byte[] xstart = null;
			// The input must be strictly longer than the prefix; input equal to the prefix leaves
			// xstart null, so Arrays.equals is false and the bytes are parsed as binary.
			if (encoded != null && encoded.length > start.length) {
				xstart = new byte[start.length];
				System.arraycopy(encoded, 0, xstart, 0, xstart.length);
			}
			if (Arrays.equals(start, xstart)) {
				encoded = Base64.base64DecodeWithDelimiters(encoded);
			}

		}

		Decoder decoder = new Decoder(encoded, 0, encoded.length);

		return getCMSInstance(decoder, conf);
	}

	/**
	 * 
	 * Decodes and returns the encoded CMS messages represented by the received
	 * Decoder as the CMSMessage that it is - PKCS7SignedMessage,
	 * CMSSignedMessage,...
	 * 
	 * @param decoder
	 *            the source of encoded CMS messages bytes.
	 * @param conf
	 *            the provider configuration to be used.
	 * @return the <code>CMSMessage</code> instance that is specified by the
	 *         received encoded bytes.
	 * @throws GeneralSecurityException
	 */
	public static CMSMessage getCMSInstance(Decoder decoder,
			PKCS7ProviderConfiguration conf) throws GeneralSecurityException {

		register();

		try {
			ContentInfo contentInfo;

			// Make a generic CMS parsing
			contentInfo = new ContentInfo();
			contentInfo.decode(decoder, false, null);

			return getCMSInstance(conf, contentInfo);

		} catch (Exception e) {
			// Every failure, including runtime ones, is wrapped as CMSMessageException.
			throw new CMSMessageException(e);
		}

	}

	/**
	 * Returns the instance of the <code>CMSMessage</code>, modeling the
	 * specified CMS message (signed message, enveloped message...), decoded
	 * from the received <code>ContentInfo</code> object model.
	 * 
	 * @param conf
	 *            the provider configuraion to be used with the resulting CMS
	 *            message.
	 * @param info
	 *            the <code>ContentInfo</code> object model.
	 * 
	 * @return the instance of the <code>CMSMessage</code>, modeling the
	 *         specified CMS message (signed message, enveloped message...),
	 *         decoded from the received <code>ContentInfo</code> object model.
	 */
	public static CMSMessage getCMSInstance(PKCS7ProviderConfiguration conf,
			ContentInfo info) throws GeneralSecurityException {

		register();

		VersionToClassMapping versionToClassMapping = null;
		CMSMessage cmsMessage = null;

		// Falls back to 1 when the first field can't be read as an INTEGER, so unreadable content
		// is routed as version 1.
		int version = 1;
		ByteSourceStream byteSourceStream = null;
		try {
			byteSourceStream = info.getContent().getByteSource()
					.getReadStream();
			Decoder decoder = new Decoder(byteSourceStream);
			// Skips the outer SEQUENCE header so the next element read is the leading version
			// INTEGER.
			decoder.decodeElementHeader();
			ASN1Integer versionNumber = new ASN1Integer();
			versionNumber._decode(decoder);
			version = versionNumber.getValue().intValue();
		} catch (Exception e) {
		} finally {
			if (byteSourceStream != null)
				byteSourceStream.close();
		}

		versionToClassMapping = (VersionToClassMapping) mappings.get(info
				.getContentType().toString());

		// The handler is called twice; the second call supplies the instance that is used, so
		// handlers must not rely on being called once.
		if (versionToClassMapping != null
				&& versionToClassMapping.getCMSMessageHandler(version) != null) {
			cmsMessage = versionToClassMapping.getCMSMessageHandler(version);
		} else
			throw new CMSMessageException(StringTable.text(88350));

		// Configuration is attached before decode so the subclass can use the provider while
		// decoding.
		cmsMessage.providerConf = conf;
		cmsMessage.provider = conf.getProvider();
		cmsMessage.decode(info.getContent(), conf);
		return cmsMessage;
	}

	public static CMSMessage getCMSInstance(ContentInfo info)
	throws GeneralSecurityException {
		return getCMSInstance(new CMSProviderConfiguration(), info);
	}

	public static CMSMessage getCMSInstance(ContentInfo info, String provider)
	throws GeneralSecurityException {
		return getCMSInstance(new CMSProviderConfiguration(provider), info);
	}

	/**
	 * Decodes the CMS message.
	 * 
	 * @param asn1Content
	 *            the ASN.1 encoding of the CMS message.
	 * @throws GeneralSecurityException
	 */
	protected void decode(ASN1Any asn1Content) throws GeneralSecurityException {
		decode(asn1Content, new CMSProviderConfiguration());
	}

	/**
	 * Decodes the CMS message.
	 * 
	 * @param asn1Content
	 *            the ASN.1 encoding of the CMS message.
	 * @param conf the provider configuration to be used.
	 * @throws GeneralSecurityException
	 */	
	protected abstract void decode(ASN1Any asn1Content, PKCS7ProviderConfiguration conf) throws GeneralSecurityException;

	/**
	 * Sets the version of this <code>CMSMessage</code>.
	 * 
	 * @param version
	 *            the version of this <code>CMSMessage</code>.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Gets the version of this <code>CMSMessage</code>.
	 * 
	 * @return the version of this <code>CMSMessage</code>.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Defines the provider to be used to generate the signature value of this
	 * <code>CMSMessage</code>.
	 * 
	 * @param provider
	 *            the provider to be used to generate the signature value of
	 *            this <code>CMSMessage</code>.
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Gets the provider to be used to generate the signature value of this
	 * <code>CMSMessage</code>.
	 * 
	 * @return the provider to be used to generate the signature value of this
	 *         <code>CMSMessage</code>.
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * Appends the value (without the enclosing <code>CMSMessage</code> name)
	 * of the <code>CMSMessage</code> to the received <code>StringBuffer</code>,
	 * using the received indentation.
	 * 
	 * @param aux
	 *            the string buffer to which the value of the
	 *            <code>CMSMessage</code> will be appended.
	 * @param indent
	 *            the indetatio to be inserted.
	 */
	protected abstract void toStringValue(StringBuffer aux, String indent);

	/**
	 * Gets the string representation of this <code>CMSMessage</code>.
	 * 
	 * @param aux
	 *            <code>StringBuffer</code> in which the string value will be
	 *            constructed.
	 * @param indent
	 *            the indentation to be prefixed to each line of this object
	 *            string.
	 */
	public void toString(StringBuffer aux, String indent) {
		String className = getClass().getName();
		int lastDot = className.lastIndexOf('.');
		if (lastDot >= 0)
			className = className.substring(lastDot + 1);
		aux
				.append(StringTable.text(2032)
					+ indent
					+ StringTable
						.text(2266)
					+ className
					+ StringTable
						.text(2032));
		toStringValue(aux, indent + StringTable.text(8593));
		aux.append(StringTable.text(2032) + indent
				+ StringTable.text(2270));
	}

	/**
	 * Final so every subclass prints through toString(StringBuffer, String) and toStringValue.
	 */
	public final String toString() {
		StringBuffer aux = new StringBuffer();
		toString(aux, ""); //$NON-NLS-1$
		return aux.toString();
	}

	public EncapsulatedContentInfo getCMSEncapsulatedContentInfo(
			PKCS7ProviderConfiguration providerConf)
			throws EncodingException, GeneralSecurityException {
		EncapsulatedContentInfo eci = new EncapsulatedContentInfo();
		eci.setEContentType(getASN1ContentType());
		// Uses the providerConf argument to build the content. A null from getASN1Content, as in
		// CMSRawMessage, leads to a NullPointerException here.
		eci.setEContent(new ASN1OctetString(getASN1Content(providerConf).getByteSource()));
		return eci;
	}

}

/*
 * vim : si ts=4
 */
