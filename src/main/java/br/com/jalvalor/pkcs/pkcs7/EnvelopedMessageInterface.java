/*
 * Declares an enveloped message's list of recipients and two ways to decrypt it. One takes the
 * recipient's certificate, the other takes the issuer name and serial number; both also take the
 * private key. The name of the key-encryption provider is set and read back as a plain string.
 */
package br.com.jalvalor.pkcs.pkcs7;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.util.List;

/**
 * A PKCS#7 message whose content is encrypted for a list of recipients.
 */
public interface EnvelopedMessageInterface {

	void addRecipient(RecipientInformation recipientInformation);

	List getRecipientInformations();

	RecipientInformation getRecipientInformation(int index);

	void decrypt(java.security.cert.Certificate certificate, PrivateKey privateKey) throws GeneralSecurityException;

	void decrypt(Principal issuer, BigInteger serial, PrivateKey key) throws GeneralSecurityException;

	void setKeyEncryptionProvider(String provider);

	String getKeyEncryptionProvider();
}
