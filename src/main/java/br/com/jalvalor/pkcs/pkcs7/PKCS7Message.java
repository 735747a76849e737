package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.ObjectIdentifierClassTable;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkix.cms.CMSMessage;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * The base class of all messages.
 *
 */
public abstract class PKCS7Message extends CMSMessage {
	private static ObjectIdentifierClassTable classTable = ObjectIdentifierClassTable
			.getInstance();
	
	  static {
	    // Each built-in content type is bound to its message class once, when this class is first
	    // loaded; getInstance looks these up to pick the class that decodes a ContentInfo.
	    registerPKCS7MessageType(PKCS7RawMessage.class, PKCS7Constants.DATA);
	    registerPKCS7MessageType(PKCS7SignedMessage.class, PKCS7Constants.SIGNEDDATA);
	    registerPKCS7MessageType(PKCS7EnvelopedMessage.class, PKCS7Constants.ENVELOPEDDATA);
	    registerPKCS7MessageType(PKCS7SignedAndEnvelopedMessage.class, PKCS7Constants.SIGNEDANDENVELOPEDDATA);
	    registerPKCS7MessageType(PKCS7DigestedMessage.class, PKCS7Constants.DIGESTEDDATA);
	    registerPKCS7MessageType(PKCS7EncryptedMessage.class, PKCS7Constants.ENCRYPTEDDATA);
	  }

	/**
	 * Registers the class of a subprotocol with the given content type.
	 */
	protected static void registerPKCS7MessageType(Class messageClass,
			ASN1ObjectIdentifier contentTypeOID) {
		// The class table is a single shared instance, so a later registration for an already used
		// OID or class affects every caller in the process.
		classTable.put(messageClass, contentTypeOID);
	}

	public static final int VERSION_1_5 = 1;
	public static final int VERSION_1_6 = 2;
	public static final int VERSION_CMS_3 = 3;
	public static final int VERSION_CMS_4 = 4;

	/**
	 * Returns the appropriate content <code>ASN1Object</code> to be
	 * contained in the ContentInfo structure.
	 */
	@Override
	protected ASN1Object getASN1Content() throws GeneralSecurityException {
		// Each no-argument overload builds a fresh default PKCS7ProviderConfiguration, whose
		// provider is null, and delegates to the overload that takes one.
		return getASN1Content(new PKCS7ProviderConfiguration());
	}

	/**
	 * Returns the appropriate content <code>ASN1Object</code> to be
	 * contained in the ContentInfo structure.
	 */
	@Override
	protected abstract ASN1Object getASN1Content(
			PKCS7ProviderConfiguration providerConf)
			throws GeneralSecurityException;

	/**
	 * Returns the appropriate content type.
	 */
	@Override
	protected abstract ContentType getASN1ContentType();

	/**
	 * Returns a ContentInfo structure with this message encoded.
	 * 
	 * @return this message encoded as a ContentInfo structure.
	 * @throws GeneralSecurityException
	 *             in case of an error during encoding.
	 */
	public final ContentInfo getEncapsulatedContentInfo()
			throws GeneralSecurityException {
		return getEncapsulatedContentInfo(new PKCS7ProviderConfiguration());
	}

	/**
	 * Returns a ContentInfo structure with this message encoded.
	 * 
	 * @param providerConf
	 *            The provider configuration to be used in operations that
	 *            require cryptographic support.
	 * 
	 * @return this message encoded as a ContentInfo structure.
	 * @throws GeneralSecurityException
	 *             in case of an error during encoding.
	 */
	public final ContentInfo getEncapsulatedContentInfo(
			PKCS7ProviderConfiguration providerConf)
			throws GeneralSecurityException {
		try {
			ContentInfo ci = new ContentInfo();
			ci.setContentType(getASN1ContentType());
			ASN1Object c = getASN1Content(providerConf);
			
			// A null content leaves the ContentInfo without content; PKCS7RawMessage returns null
			// when it holds zero bytes.
			if (c != null) {
				// The inner encoding is wrapped in an OCTET STRING before it is placed in the
				// content field; getInstanceEncapsulated unwraps this same layer.
				ASN1OctetString str = new ASN1OctetString(c);
				ASN1Any content = new ASN1Any();
				content.copyContentFrom(str);
				ci.setContent(content);
			}
			
			return ci;
		} catch (EncodingException e) {
			throw new PKCS7MessageException(
					StringTable.instance.get(88445), e);
		}
	}

	/**
	 * Encodes this message
	 * 
	 * @return the encoding of this message
	 * @throws PKCS7MessageException
	 *             in case an encoding error occurs
	 * @throws GeneralSecurityException
	 *             in case a cryptographic service fails
	 */
	@Override
	public byte[] getEncoded() throws PKCS7MessageException,
			GeneralSecurityException {
		return getEncoded(new PKCS7ProviderConfiguration());
	}

	/**
	 * Encodes this message
	 * 
	 * @param providerConf
	 *            the provider configuration
	 * @return the encoding of this message
	 * @throws PKCS7MessageException
	 *             in case an encoding error occurs
	 * @throws GeneralSecurityException
	 *             in case a cryptographic service fails
	 */
	@Override
	public byte[] getEncoded(PKCS7ProviderConfiguration providerConf)
			throws PKCS7MessageException, GeneralSecurityException {
		try {
			// getContentInfo is inherited; here only its EncodingException is turned into a
			// PKCS7MessageException, and security exceptions pass through.
			return getContentInfo(providerConf).getBytes();
		} catch (EncodingException e) {
			throw new PKCS7MessageException(
					StringTable.instance.get(88418), e);
		}
	}

	@Override
	public ByteSource getEncodedByteSource() throws PKCS7MessageException,
			GeneralSecurityException {
		return getEncodedByteSource(new PKCS7ProviderConfiguration());
	}

	@Override
	public ByteSource getEncodedByteSource(PKCS7ProviderConfiguration providerConf)
			throws PKCS7MessageException, GeneralSecurityException {
		// Building the ContentInfo stays outside the try, so only the byte source conversion is
		// mapped to PKCS7MessageException.
		ContentInfo ci = getContentInfo(providerConf);
		try {
			return ci.getByteSource();
		} catch (EncodingException e) {
			throw new PKCS7MessageException(
					StringTable.instance.get(88418), e);
		}
	}

	public static PKCS7Message getInstance(ByteSource byteSource)
			throws GeneralSecurityException {
		return getInstance(byteSource, new PKCS7ProviderConfiguration());
	}

	/**
	 * Returns a <code>PKCS7Message</code> from the given
	 * <code>ByteSource</code>.
	 * 
	 * @param byteSource
	 *            the source of the encoding of a ContentInfo
	 *            structure.
	 * 
	 * @return a PKCS#7 message that corresponds to the given encoding.
	 * @throws PKCS7MessageException
	 *             in case of an error that results from a malformed message.
	 * @throws GeneralSecurityException
	 *             in case of an error that results from a cryptographic service
	 *             failure.
	 */
	public static PKCS7Message getInstance(ByteSource byteSource,
			PKCS7ProviderConfiguration providerConf)
			throws GeneralSecurityException {
		ByteSourceStream stream = null;
		try {
			// The stream is opened here and always closed in the finally block, including when
			// decoding throws.
			stream = byteSource.getReadStream();
			return getInstance(stream, providerConf);
		} catch (ByteSourceException e) {
			// The stack trace is printed before the error is rethrown as a PKCS7MessageException.
			e.printStackTrace();
			throw new PKCS7MessageException(
					StringTable.instance.get(5257), e);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	public static PKCS7Message getInstance(ByteSourceStream stream)
			throws GeneralSecurityException {
		return getInstance(stream, new PKCS7ProviderConfiguration());
	}

	public static PKCS7Message getInstance(ByteSourceStream stream,
			PKCS7ProviderConfiguration providerConf)
			throws GeneralSecurityException {
		try {
			ContentInfo ci = new ContentInfo();
			ci.decode(stream);
			return getInstance(providerConf, ci);
		} catch (DecodingException e) {
			throw new PKCS7MessageException(StringTable.instance.get(88395), e);
		}
	}

	public static PKCS7Message getInstance(byte[] value)
			throws GeneralSecurityException {
		return getInstance(value, new PKCS7ProviderConfiguration());
	}

	/**
	 * Returns a <code>PKCS7Message</code> from the given
	 * <code>byte[]</code> structure.
	 */
	public static PKCS7Message getInstance(byte[] value, String provider)
			throws GeneralSecurityException {
		return getInstance(value, new PKCS7ProviderConfiguration(provider));
	}

	/**
	 * Returns a <code>PKCS7Message</code> from the given
	 * <code>byte[]</code> structure.
	 * 
	 * @param value
	 *            the <code>byte[]</code> encoding of a ContentInfo
	 *            structure.
	 * 
	 * @return a PKCS#7 message that corresponds to the given encoding.
	 * @throws PKCS7MessageException
	 *             in case of an error that results from a malformed message.
	 * @throws GeneralSecurityException
	 *             in case of an error that results from a cryptographic service
	 *             failure.
	 */
	public static PKCS7Message getInstance(byte[] value,
			PKCS7ProviderConfiguration providerConf)
			throws GeneralSecurityException {
		// Null or empty input is rejected as a caller error, not as a malformed message.
		if (value == null || value.length == 0) {
			throw new IllegalArgumentException(StringTable.instance.get(88367));
		}
		// If the input starts with the text marker from the string table, it is taken as Base64
		// text with delimiters and decoded to DER first; otherwise the bytes are decoded as they
		// are.
		byte[] beginTag = StringTable.instance.get(-30926).getBytes();
		byte[] actualBegin = null;
		// The strict comparison means input no longer than the marker is never Base64 decoded.
		if (value.length > beginTag.length) {
			actualBegin = new byte[beginTag.length];
			System.arraycopy(value, 0, actualBegin, 0, actualBegin.length);
			if (Arrays.equals(beginTag, actualBegin))
				value = Base64.base64DecodeWithDelimiters(value);
		}
		try {
			ContentInfo ci = new ContentInfo();
			ci.decode(value);
			return getInstance(providerConf, ci);
		} catch (DecodingException e) {
			throw new PKCS7MessageException(e);
		}

	}

	/**
	 * Returns a <code>PKCS7Message</code> from the given
	 * <code>ContentInfo</code> structure.
	 * 
	 * @param contentInfo
	 *            the <code>ContentInfo<code> structure.
	 * 
	 * @return a PKCS#7 message that corresponds to the given
	 *         <code>ContentInfo</code> structure.
	 * @throws PKCS7MessageException
	 *             in case of an error that results from a malformed message.
	 * @throws GeneralSecurityException
	 *             in case of an error that results from a cryptographic service
	 *             failure.
	 */
	public static PKCS7Message getInstance(PKCS7ProviderConfiguration providerConf,
			ContentInfo contentInfo) throws GeneralSecurityException {
		// The table returns a new message object for the content type, or null when that type was
		// never registered.
		PKCS7Message msg = (PKCS7Message) classTable.getObject(contentInfo
				.getContentType());
		if (msg != null) {
			// The configuration and its provider are set before decode so that subclasses can use
			// them while decoding.
			msg.providerConf = providerConf;
			msg.provider = providerConf.getProvider();
			msg.decode(contentInfo.getContent(), providerConf);
		} else
			throw new PKCS7MessageException(StringTable.instance.get(88350));
		return msg;
	}

	public static PKCS7Message getInstanceEncapsulated(PKCS7ProviderConfiguration providerConf,
			ContentInfo contentInfo) throws GeneralSecurityException {
		PKCS7Message msg = (PKCS7Message) classTable.getObject(contentInfo
				.getContentType());
		if (msg != null) {
			msg.providerConf = providerConf;
			msg.provider = providerConf.getProvider();
			// The content is expected to be an OCTET STRING holding the encoding, as written by
			// getEncapsulatedContentInfo; the message decodes the octets inside it.
			ASN1OctetString str = new ASN1OctetString();
			try {
				contentInfo.getContent().copyContent(str);
			} catch (DecodingException e) {
				throw new PKCS7MessageException(StringTable.instance.get(88395), e);
			}
			msg.decode(new ASN1Any(str.getByteArray()), providerConf);
		} else
			throw new PKCS7MessageException(StringTable.instance.get(88350));
		return msg;
	}

	public static PKCS7Message getInstance(ContentInfo contentInfo)
			throws GeneralSecurityException {
		return getInstance(new PKCS7ProviderConfiguration(), contentInfo);
	}

	public static PKCS7Message getInstance(ContentInfo contentInfo,
			String provider) throws GeneralSecurityException {
		return getInstance(new PKCS7ProviderConfiguration(provider), contentInfo);
	}

	/**
	 * Decodes this message with the data contained in the given Any.
	 */
	@Override
	protected void decode(ASN1Any value) throws GeneralSecurityException {
		decode(value, new PKCS7ProviderConfiguration());
	}

	/**
	 * Decodes this message with the data contained in the given Any.
	 */
	@Override
	protected abstract void decode(ASN1Any value,
			PKCS7ProviderConfiguration providerConf)
			throws GeneralSecurityException;

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int getVersion() {
		return version;
	}

	public PKCS7Message() {
		// Every message starts at VERSION_1_5 until setVersion is called or decoding sets another
		// value.
		version = VERSION_1_5;
	}

	@Override
	public void setProvider(String provider) {
		this.provider = provider;
	}

	@Override
	public String getProvider() {
		return provider;
	}

	@Override
	protected abstract void toStringValue(StringBuffer buffer, String dumpPrefix);

	@Override
	public void toString(StringBuffer buffer, String dumpPrefix) {
		// Only the simple class name is printed, for example PKCS7SignedMessage for a class in
		// this package.
		String className = this.getClass().getName();
		int dotIndex = className.lastIndexOf('.');
		if (dotIndex >= 0) {
			className = className.substring(dotIndex + 1);
		}
		buffer.append(StringTable.instance.get(2032) + dumpPrefix + StringTable.instance.get(2266) + className
				+ StringTable.instance.get(2032));
		// The subclass dump is indented one level deeper than this message.
		toStringValue(buffer, dumpPrefix
				+ StringTable.instance.get(8593));
		buffer.append(StringTable.instance.get(2032) + dumpPrefix + StringTable.instance.get(2270));
	}

}
