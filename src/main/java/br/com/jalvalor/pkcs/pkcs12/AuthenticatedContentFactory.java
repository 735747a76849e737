/*
 * Turns each PKCS#7 ContentInfo of a PKCS#12 authenticated safe into an AuthenticatedContent by
 * comparing the string form of its content type OID. Encrypted data becomes an encrypted safe
 * message. Enveloped data becomes an enveloped safe message. Raw data is unwrapped from its octet
 * string into an unsafe message over safe contents built from those bytes. One shared instance
 * with no per-call state serves all callers.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7EncryptedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7EnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

import org.apache.log4j.Category;

/**
 * Factory to create AuthenticatedContent objects. 
 * 
 */
public class AuthenticatedContentFactory {
	/** Log system */
	private static final Category log = Category.getInstance(AuthenticatedContentFactory.class.getName());

	/** The AuthenticatedContentFactory object */
	private static final AuthenticatedContentFactory instance = new AuthenticatedContentFactory();


	/**
	 * @return the AuthenticatedContentFactory object;
	 */
	public static AuthenticatedContentFactory getInstance() {
		// The factory holds no fields, so sharing this single instance is enough.
		return instance;
	}




	/**
	 * Create an AuthenticatedContent object
	 * 
	 * @param contentInfo the ASN.1 content
	 * 
	 * @return the AuthenticatedContent object
	 * 
	 * @throws PKCS12Exception on error;
	 */
	public AuthenticatedContent createAuthenticatedContent(ContentInfo contentInfo) 
		throws PKCS12Exception {
		
		String contentType = 
			contentInfo.getContentType().toString();
		
		if (contentType.equals(PKCS7EncryptedMessage.OID)) {
			log.info(StringTable.get(245760) + contentInfo);

			PKCS12EncryptedSafeMessage 
				message = new PKCS12EncryptedSafeMessage(contentInfo.getContent());
			
			log.info(StringTable.get(245791));
			
			return message;
		} else if (contentType.equals(PKCS7EnvelopedMessage.OID)) {
			return new PKCS12EnvelopedSafeMessage(contentInfo.getContent());
		} else if (contentType.equals(PKCS7RawMessage.OID)) {
			ASN1OctetString content = new ASN1OctetString();
			
			try {
				// The raw data content carries an OCTET STRING, and copying it into one exposes
				// the inner bytes.
				contentInfo.getContent().copyContent(content);
			} catch (DecodingException e) {
				throw new PKCS12Exception(StringTable.get(245817), e);
			}

			return new PKCS12UnsafeMessage(new PKCS12SafeContents(
				content.getByteArray()));
		} else {
			// Any other content type is rejected, with the type OID appended to the message.
			throw new PKCS12Exception(StringTable.get(245845) + contentType);
		}
	} 

}
