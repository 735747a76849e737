package br.com.jalvalor.pkcs.pkcs12;

import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

import java.security.GeneralSecurityException;

/**
 * One element of the PKCS #12 AuthenticatedSafe: a plain, encrypted or enveloped SafeContents.
 */
public interface AuthenticatedContent {
	/**
	 * @return the ContentInfo this content is written as, encrypting it if needed
	 */
	ContentInfo getContentInfo() throws GeneralSecurityException;

	/**
	 * @return the bags, or null while an encrypted content is not decrypted
	 */
	PKCS12SafeContents getSafeContents();

	/**
	 * Appends a description to sb, with prefix written ahead of it.
	 */
	void toString(StringBuffer sb, String prefix);
}
