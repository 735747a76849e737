/*
 * Holds one record's encoded bytes along with the state of verifying and decrypting it, serving
 * both as the input side (VerifiableAndDecryptable) and the outcome side (VerifiedAndDecrypted).
 * Subclasses supply the verifiable view and the file name. The flags and the result object are
 * plain mutable state that callers set after processing.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.sdk.app.gui.interfaces.VerifiableAndDecryptable;
import br.com.jalvalor.sdk.app.gui.interfaces.VerifiedAndDecrypted;

import java.io.IOException;

public abstract class VerifiableAndDecryptableRecord extends Record implements
        VerifiableAndDecryptable, VerifiedAndDecrypted {

    /**
     * setVerified turns this on as well, so once a verification outcome has been stored through
     * it, processed stays true.
     */
    protected boolean processed = false;
    protected boolean verified = false;
    protected boolean signed = false;
    protected boolean visible = false;
    protected boolean signatureError = false;
    protected VerificationAndDecryptionResult verificationAndDecryptionResult;

    protected VerifiableAndDecryptableRecord(String[] data, boolean checked, boolean processed, boolean verified) {
        super(data, checked);
        this.processed = processed;
        this.verified = verified;
    }

    /**
     * Starts with an empty data array, unchecked, unprocessed and unverified; signed, visible and
     * signatureError also begin false.
     */
    protected VerifiableAndDecryptableRecord() {
        this(new String[]{}, false, false, false);
    }

    /**
     * Returns rawBytes inherited from Record as is, with no copy or decoding done here.
     */
    public ByteSource getEncoded() {
        return rawBytes;
    }

    public ByteSource getEncapsuledData() {
        return transformedBytes;
    }

    public abstract VerifiableAndDecryptable getVerifiable() throws IOException;

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        processed = true;
        this.verified = verified;
    }

    public VerificationAndDecryptionResult getVerificationAndDecryptionResult() {
        return verificationAndDecryptionResult;
    }

    public void setVerificationAndDecryptionResult(VerificationAndDecryptionResult verificationAndDecryptionResult) {
        this.verificationAndDecryptionResult = verificationAndDecryptionResult;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSignatureError() {
        return signatureError;
    }

    public void setSignatureError(boolean signatureError) {
        this.signatureError = signatureError;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public abstract String getFile();
}
