package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EmptyByteSource;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;

import java.security.GeneralSecurityException;

/**
 * A PKCS#7 message that holds another message (its sub-message): signed, enveloped,
 * signed-and-enveloped, digested and encrypted messages.
 */
public abstract class PKCS7ContainerMessage extends PKCS7Message {

	/** The message held by this one; null until set or decoded. */
	protected PKCS7Message subMessage;

	public PKCS7ContainerMessage() {
		super();
	}

	/**
	 * @param subMessage the message to be held by this one
	 */
	public PKCS7ContainerMessage(PKCS7Message subMessage) {
		super();
		this.subMessage = subMessage;
	}

	public PKCS7Message getSubMessage() {
		return subMessage;
	}

	public void setSubMessage(PKCS7Message subMessage) {
		this.subMessage = subMessage;
	}

	/**
	 * Gets the bytes of a content that are digested or encrypted. For the data type these are the
	 * octets of the OCTET STRING; for the other types, the encoding of the content itself, which
	 * is what {@link PKCS7Message#getInstance(PKCS7ProviderConfiguration, ContentInfo)} decodes
	 * back. A content info without content gives an empty source.
	 */
	protected ByteSource getContentByteSource(ContentInfo contentInfo) throws GeneralSecurityException {
		// Never null: a missing content gives an empty source, so callers digest or encrypt zero
		// bytes.
		if (contentInfo == null || !contentInfo.hasContent()) {
			return EmptyByteSource.getInstance();
		}
		ASN1Any content = contentInfo.getContent();
		// Data is unwrapped so that only its octets are used, not the OCTET STRING tag and length
		// around them.
		if (contentInfo.getContentType().equals(PKCS7Constants.DATA)) {
			ASN1OctetString data = new ASN1OctetString();
			try {
				// DecodingException means the content is not an OCTET STRING; the catch falls back
				// to the raw content.
				content.copyContent(data);
			} catch (DecodingException e) {
				// not an OCTET STRING: the content is used as it is
				return content.getByteSourceContent();
			}
			return data.getByteSourceContent();
		}
		// The full content encoding, which getInstance can decode back into a message.
		return content.getByteSourceContent();
	}

	/**
	 * Decodes the sub-message from a content info that wraps it (PKCS#7 v1.5 form).
	 */
	protected void decodeContentInfo(ContentInfo contentInfo, PKCS7ProviderConfiguration configuration)
			throws GeneralSecurityException {
		// Replaces any sub-message already held.
		setSubMessage(PKCS7Message.getInstance(configuration, contentInfo));
	}

	/**
	 * Decodes the sub-message from a content info whose content is an OCTET STRING holding the
	 * encoding of the message (the CMS form written by
	 * {@link PKCS7Message#getEncapsulatedContentInfo(PKCS7ProviderConfiguration)}).
	 */
	protected void decodeEncapsulatedContentInfo(ContentInfo contentInfo, PKCS7ProviderConfiguration configuration)
			throws GeneralSecurityException {
		// Unlike getContentByteSource, this does not accept a null contentInfo. A content info
		// with no content clears the sub-message to null.
		if (contentInfo.hasContent()) {
			setSubMessage(PKCS7Message.getInstanceEncapsulated(configuration, contentInfo));
		} else {
			setSubMessage(null);
		}
	}
}
