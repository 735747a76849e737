package br.com.jalvalor.pkix.cmp;

import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;

/**
 * {@link CMPProtectionVerificationParameters} that gives no value; a subclass overrides the
 * getter of the value its protection needs.
 */
public abstract class CMPProtectionVerificationAdapter implements CMPProtectionVerificationParameters {

    public PublicKey getPublicKey() {
        return null;
    }

    public char[] getPassword() {
        return null;
    }

    /**
     * Each getter returns null, so a protection receives null for any value that is not
     * overridden.
     */
    public DHPrivateKey getPrivateDHKey() {
        return null;
    }
}
