package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.MacData;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

import org.apache.log4j.Category;

/**
 * Factory to create AuthenticatedMessage objects. 
 * 
 */
public class AuthenticatedMessageFactory {
	/** Log system */
	private static final Category log = Category.getInstance(AuthenticatedMessageFactory.class.getName());

	/** The AuthenticatedMessageFactory object */
	private static final AuthenticatedMessageFactory instance = new AuthenticatedMessageFactory();


	/**
	 * @return the AuthenticatedMessageFactory object;
	 */
	public static AuthenticatedMessageFactory getInstance() {
		return instance;
	}


	/**
	 * Create an AuthenticatedMessage object
	 * 
	 * @param contentInfo the ContentInfo encodable ASN.1 object
	 * @param macData the MacData encodable ASN.1 object
	 * 
	 * @return the AuthenticatedMessage object
	 * @throws PKCS12Exception on error;
	 */
	public AuthenticatedMessage createAuthenticatedMessage(ContentInfo contentInfo, 
		MacData macData) throws PKCS12Exception {

		// Only a signed or plain data authSafe is accepted; every other type ends in the exception
		// at the bottom.
		String contentType = contentInfo.getContentType().toString();
		
		if (log.isDebugEnabled()) {
			log.debug(StringTable.get(247060) + contentInfo + StringTable.get(247064) + macData);
		}
		
		if (contentType.equals(PKCS7SignedMessage.OID)) {
			// For the signed form the macData argument is not passed on, so any MAC present is not
			// used on this path.
			return new PKCS12SignedAuthMessage(contentInfo.getContent());
		} else if (contentType.equals(PKCS7RawMessage.OID)) {
			ASN1OctetString content = new ASN1OctetString();

			try {
				// Unlike the authenticated content factory, this path decodes the full encoding of
				// the content as an OCTET STRING rather than copying its inner content.
				content.decode(contentInfo.getContent().getByteArray());
			} catch (DecodingException e) {
				throw new PKCS12Exception(StringTable.get(247070), e);
			}

			// The MAC form keeps the unwrapped octets together with macData so the MAC can be
			// checked over those bytes.
			return new PKCS12MacAuthMessage(content.getByteArray(), macData);
		} else {
			throw new PKCS12Exception(StringTable.get(247098) + contentType);
		}
	}

}
