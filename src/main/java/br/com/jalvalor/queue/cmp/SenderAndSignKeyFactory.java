package br.com.jalvalor.queue.cmp;

import java.security.Principal;
import java.security.PrivateKey;

/**
 * Gives a {@link CMPSenderAndSignFilter} the sender it names and the key it signs with.
 */
public interface SenderAndSignKeyFactory {

    public Principal getSender();

    /**
     * Must pair with the public key that the receiver's CMPSignatureVerifierAuthorizer returns for
     * getSender.
     */
    public PrivateKey getPrivateKey();

    /**
     * @return the provider of the signature engine, or null for the default
     */
    public String getSignProvider();

    /**
     * @return the sender key identifier to put in the header, or null for none
     */
    public byte[] getSenderKeyIdentifier();

    /**
     * A JCA signature name, for example SHA256withRSA, that fits the private key.
     */
    public String getSignAlgorithm();
}
