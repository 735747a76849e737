package br.com.jalvalor.pkix.crmf;

import java.security.PrivateKey;

/**
 * What the verifier of a proof of possession knows: the CA's private key (for proofs by key
 * encipherment), the shared MAC secret (for signatures by a MAC over the public key) and whether
 * a proof already verified by an RA is accepted.
 */
public class POPVerificationParams {

    private PrivateKey caPrivateKey;

    /**
     * The array is stored and returned by reference, with no copy, so later changes by the caller
     * show through.
     */
    private byte[] macSecret;

    /**
     * Defaults to false until setRaVerifiedAllowed(true) is called.
     */
    private boolean raVerifiedAllowed;

    public POPVerificationParams() {
    }

    public PrivateKey getCaPrivateKey() {
        return caPrivateKey;
    }

    public void setCaPrivateKey(PrivateKey caPrivateKey) {
        this.caPrivateKey = caPrivateKey;
    }

    public byte[] getMacSecret() {
        return macSecret;
    }

    public void setMacSecret(byte[] macSecret) {
        this.macSecret = macSecret;
    }

    public boolean isRaVerifiedAllowed() {
        return raVerifiedAllowed;
    }

    public void setRaVerifiedAllowed(boolean raVerifiedAllowed) {
        this.raVerifiedAllowed = raVerifiedAllowed;
    }
}
