package br.com.jalvalor.pkix.cms;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkix.cms2004.asn1.EncapsulatedContentInfo;

import java.security.GeneralSecurityException;

/**
 * A CMS message that holds another message (its sub-message), such as a SignedData holding its
 * content.
 */
public abstract class CMSContainerMessage extends CMSMessage {

	/** The message held by this one; null until set or decoded. */
	protected CMSMessage subMessage;

	public CMSContainerMessage() {
	}

	/**
	 * @param subMessage the message to be held by this one
	 */
	public CMSContainerMessage(CMSMessage subMessage) {
		// This may be null, which means no sub-message.
		this.subMessage = subMessage;
	}

	public CMSMessage getSubMessage() {
		return subMessage;
	}

	public void setSubMessage(CMSMessage subMessage) {
		this.subMessage = subMessage;
	}

	/**
	 * Decodes the sub-message of an encapsulated content of a type other than id-data: the
	 * eContent octets are the encoding of that message's content. Without eContent (a detached
	 * content) there is no sub-message.
	 */
	protected void decodeEncapsulatedContentInfo(EncapsulatedContentInfo encapsulatedContent,
			CMSProviderConfiguration configuration) throws GeneralSecurityException {
		// Detached content clears any earlier sub-message, so a stale one cannot remain after
		// decoding.
		if (!encapsulatedContent.hasEContent()) {
			setSubMessage(null);
			return;
		}
		// The type and octets are repackaged as a ContentInfo, so the generic factory can choose
		// the message class from the content type.
		ContentInfo contentInfo = new ContentInfo();
		contentInfo.setContentType(encapsulatedContent.getEContentType());
		contentInfo.setContent(new ASN1Any(encapsulatedContent.getEContent().getByteSourceContent()));
		// Failures from the factory propagate as GeneralSecurityException.
		setSubMessage(CMSMessage.getCMSInstance(configuration, contentInfo));
	}

	/**
	 * Decodes an id-data encapsulated content: the sub-message is a {@link CMSRawMessage} with the
	 * eContent octets, or an empty one when the content is detached.
	 */
	protected void decodeEncapsulatedContentInfoDATA(EncapsulatedContentInfo encapsulatedContent) {
		// Unlike the method above, this never sets null. Detached id-data yields an empty
		// CMSRawMessage.
		if (encapsulatedContent.hasEContent()) {
			setSubMessage(new CMSRawMessage(encapsulatedContent.getEContent().getByteSourceContent()));
		} else {
			setSubMessage(new CMSRawMessage());
		}
	}
}
