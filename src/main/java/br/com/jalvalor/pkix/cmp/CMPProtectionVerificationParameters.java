package br.com.jalvalor.pkix.cmp;

import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;

/**
 * What a receiver gives {@link CMPMessage#verify(CMPProtectionVerificationParameters)} to check a
 * message's protection: the sender's public key for a signature, the shared password for a
 * password-based MAC, or the receiver's own Diffie-Hellman key for a DH-based MAC. A protection
 * reads only the value it needs.
 */
public interface CMPProtectionVerificationParameters {

    /**
     * @return the public key a signature protection is checked with
     */
    public PublicKey getPublicKey();

    /**
     * @return the password a password-based MAC protection is checked with
     */
    public char[] getPassword();

    /**
     * @return the receiver's private key of a DH-based MAC protection
     */
    public DHPrivateKey getPrivateDHKey();
}
