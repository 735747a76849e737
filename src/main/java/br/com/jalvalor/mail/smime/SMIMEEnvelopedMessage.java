/*
 * Wraps a MIME body part in a PKCS#7 enveloped (encrypted) message, and reads such messages back
 * and decrypts them. Encryption runs from envelope() through buildEnvelope and configureEncryption
 * to createEnvelopedPart: the stored part is serialized, encrypted for every certificate in the
 * recipients set, and returned as a base64 body part. Loading goes through isEnvelopedMessage and
 * loadMessage, which parse the message body into envelopedMessage. Both paths must set
 * envelopedMessage before decrypt or getRecipientsInformation are called, and decrypt replaces the
 * stored part with the plaintext.
 */
package br.com.jalvalor.mail.smime;

import strings.StringTable;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs7.PKCS7EnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.RecipientInformation;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.providerconf.SimpleCipherFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.crypto.SecretKey;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

public class SMIMEEnvelopedMessage {
	/**
	 * Holds the recipient certificates; configureEncryption casts each entry to X509Certificate.
	 */
	private HashSet recipients = new HashSet();

	private MimeBodyPart part;

	private PKCS7EnvelopedMessage envelopedMessage;

	/**
	 * Holds either the raw body bytes of a loaded message or the encoding produced by the last
	 * envelope call.
	 */
	private byte[] pkcs7Encoded;
	
	private boolean useTempFile;

	static {
		// registers the mailcap entries needed for the S/MIME content types
		MailcapCommandMap mailCap = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
		mailCap.addMailcap(StringTable.get(239031));
		mailCap.addMailcap(StringTable.get(240012));
		CommandMap.setDefaultCommandMap(mailCap);
	}

	public SMIMEEnvelopedMessage(MimeBodyPart part) {
		super();

		this.recipients = new HashSet();
		this.part = part;
	}

	public SMIMEEnvelopedMessage(byte[] message) throws IOException,
			MessagingException, GeneralSecurityException {
		super();

		try {
			// A MessagingException from this constructor or from the type check falls into the
			// catch block, which loads the message without checking its type.
			part = new MimeBodyPart(new ByteArrayInputStream(message));

			MimeMessage mimeMessage = new MimeMessage(Session.getInstance(
					new Properties(), null), new ByteArrayInputStream(message));
			// If the content type does not match, envelopedMessage stays null, so decrypt and
			// getRecipientsInformation would fail with a NullPointerException.
			if (isEnvelopedMessage(mimeMessage)) {
				loadMessage(mimeMessage);
			}
		} catch (MessagingException me) {
			MimeMessage mimeMessage = new MimeMessage(Session.getInstance(
					new Properties(), null), new ByteArrayInputStream(message));

			loadMessage(mimeMessage);
		}
	}

	public SMIMEEnvelopedMessage(MimeMessage message) throws IOException,
			MessagingException, GeneralSecurityException {
		super();

		if (!isEnvelopedMessage(message)) {
			throw new IllegalArgumentException(StringTable.get(240235));
		}

		loadMessage(message);
	}

	/**
	 * Accepts two cases: the first content type with a parameter equal to a fixed value, or the
	 * second content type with no parameter check. A missing or unparsable content type yields
	 * false rather than an exception.
	 */
	public static final boolean isEnvelopedMessage(MimeMessage message) {

		boolean isEnvelopedMessage = false;

		try {

			ContentType ct = new ContentType(message.getContentType());

			if (ct.match(StringTable.get(239637))) {
				String smimeType = ct.getParameter(StringTable
						.get(239660));

				if ((smimeType != null)
						&& (smimeType.equals(StringTable.get(240220)))) {
					isEnvelopedMessage = true;
				}
			} else if (ct.match(StringTable.get(239683))) {
				isEnvelopedMessage = true;
			}
		} catch (ParseException pe) {
			// unparsable content type: not an enveloped message
		} catch (MessagingException me) {
			// content type unavailable: not an enveloped message
		}

		return isEnvelopedMessage;
	}

	private void loadMessage(MimeMessage message) throws IOException,
			MessagingException, GeneralSecurityException {
		// The cast requires getContent to return raw bytes; any other content object throws
		// ClassCastException.
		byte[] content = (byte[]) message.getContent();

		setPkcs7Encoded(content);

		envelopedMessage = parseEnvelope(content);
	}

	private PKCS7EnvelopedMessage parseEnvelope(byte[] content)
			throws GeneralSecurityException {
		return (PKCS7EnvelopedMessage) PKCS7Message.getInstance(content);
	}

	public boolean addRecipients(X509CertificateImpl x509certificate) {

		recipients.add(x509certificate);
		return false;
	}

	public Set getRecipients() {
		return Collections.unmodifiableSet(recipients);
	}

	public MimeBodyPart envelope() throws IOException, MessagingException,
			PKCS7MessageException, GeneralSecurityException {

		return envelope(null);
	}

	/**
	 * A non-null certificate is added to the recipients set and stays there, so later calls also
	 * encrypt for it.
	 */
	public MimeBodyPart envelope(X509CertificateImpl certificate)
			throws IOException, MessagingException, PKCS7MessageException,
			GeneralSecurityException {

		if (certificate != null) {
			recipients.add(certificate);
		}

		ByteSource byteSource = null;

		ByteArrayOutputStream out;
		File file = null;
		try {
			// The temp-file branch streams the serialized part from disk rather than holding it in
			// a byte array.
			if (isUseTempFile()) {
				file = SMIMEUtil.formatContentInFile(part);
				byteSource = new FileByteSource(file);
			} else {
				out = SMIMEUtil.formatContentImMemory(part);
				byteSource = new ByteArrayByteSource(out.toByteArray());
			}

			// buildEnvelope finishes encoding before the finally block runs, so the temp file is
			// deleted only after it has been read.
			return buildEnvelope(byteSource);
		} finally {
			if (file != null) {
				file.delete();
			}
		}
	}

	private MimeBodyPart buildEnvelope(ByteSource byteSource) throws PKCS7MessageException,
			GeneralSecurityException, MessagingException {

		PKCS7RawMessage rawMessage = new PKCS7RawMessage(byteSource, true);

		PKCS7EnvelopedMessage envelopeMessage = new PKCS7EnvelopedMessage(rawMessage);

		configureEncryption(envelopeMessage);

		PKCS7ProviderConfiguration configuration = new PKCS7ProviderConfiguration();
		// Only this encoding call uses the named cipher factory; createEnvelopedPart later calls
		// getEncoded with no configuration.
		configuration.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(
				StringTable.get(-28461)));

		setPkcs7Encoded(envelopeMessage.getEncoded(configuration));
		// Replacing envelopedMessage here makes getRecipientsInformation and decrypt act on the
		// newly built envelope.
		envelopedMessage = envelopeMessage;

		return createEnvelopedPart();
	}

	private void configureEncryption(PKCS7EnvelopedMessage envelopeMessage)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		// One set of parameters and one secret key are generated on each call and shared by all
		// recipients, so every envelope call uses a fresh content key.
		Iterator iterator = recipients.iterator();
		RecipientInformation recipient;

		AlgorithmParameterGenerator algParamGen = AlgorithmParameterGenerator
				.getInstance(StringTable.get(25939), StringTable.get(-28461));
		algParamGen.init(64);
		AlgorithmParameters algParam = algParamGen.generateParameters();

		envelopeMessage.setContentEncryption(StringTable
				.get(25864), generateSecretKey(StringTable
						.get(25939)), algParam);

		X509Certificate x509cert = null;

		while (iterator.hasNext()) {
			x509cert = (X509Certificate) iterator.next();

			recipient = new RecipientInformation(x509cert);
			// The key-transport algorithm of each recipient comes from its own public key. For
			// example, a certificate holding an RSA key gives "RSA".
			recipient.setEncryptionAlgorithm(x509cert.getPublicKey()
					.getAlgorithm());

			envelopeMessage.addRecipient(recipient);
		}
	}

	private SecretKey generateSecretKey(String algorithm)
			throws NoSuchAlgorithmException {
		return CryptoFactory.getFactory().createKeyGenerator(algorithm)
				.generateKey();
	}

	/**
	 * setHeader replaces any earlier value, while addHeader appends one. The body is the base64
	 * text of the envelope encoding.
	 */
	private MimeBodyPart createEnvelopedPart() throws MessagingException {
		InternetHeaders headers = new InternetHeaders();
		headers.setHeader(StringTable.get(-12870),
				StringTable.get(240119));
		headers.setHeader(StringTable.get(239306),
				StringTable.get(239332));
		headers
				.addHeader(
						StringTable
								.get(239339),
						StringTable
								.get(240162));

		headers.addHeader(StringTable.get(239392),
				StringTable.get(240195));

		MimeBodyPart part = null;

		try {
			part = new MimeBodyPart(headers,
					Base64.base64Encode(envelopedMessage.getEncoded()));

		} catch (PKCS7MessageException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}

		return part;
	}

	public RecipientInformation[] getRecipientsInformation() {
		return (RecipientInformation[]) envelopedMessage
				.getRecipientInformations().toArray(new RecipientInformation[0]);

	}

	public MimeBodyPart decrypt(X509Certificate certificate, PrivateKey key)
			throws PKCS7MessageException, GeneralSecurityException,
			MessagingException {
		return decrypt(certificate, key, new PKCS7ProviderConfiguration());
	}

	public MimeBodyPart decrypt(X509Certificate certificate, PrivateKey key,
			PKCS7ProviderConfiguration config) throws PKCS7MessageException,
			GeneralSecurityException, MessagingException {
		// The certificate and key must match one of the recipients listed in the envelope. The
		// decrypted inner message is then read back as raw bytes.
		envelopedMessage.decrypt(certificate, key, config);

		byte[] content = ((PKCS7RawMessage) envelopedMessage.getSubMessage())
				.getContent();

		// Overwrites the stored part, so a later envelope call encrypts the decrypted content.
		part = new MimeBodyPart(new ByteArrayInputStream(content));

		return part;
	}

	public void setUseTempFile(boolean useTempFile) {
		this.useTempFile = useTempFile;
	}

	public boolean isUseTempFile() {
		return useTempFile;
	}

	private void setPkcs7Encoded(byte[] content) {
		pkcs7Encoded = content;
	}

	public byte[] getPkcs7Encoded() {
		// Returns the stored array itself, not a copy.
		return pkcs7Encoded;
	}
}
