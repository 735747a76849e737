/*
 * Represents the failure reasons of a time-stamp answer as a 27-bit flag string, where each reason
 * is one bit position from 0 to 26. Every reason has a constant holding its bit index and an
 * is/set pair that forwards that index to the base class's isFlagEnabled and setFlag, so callers
 * name reasons instead of numbers. More than one reason can be flagged in the same value, and
 * accept hands the node to the time-stamp visitor.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import br.com.jalvalor.asn1.FlagBitString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Extends the base flag string, which holds the bits; this class only adds names for their
 * positions.
 */
public class PKIFailureInfo extends FlagBitString {
    
    
    
    /**
     * Bit positions, not values to be combined: BAD_TIME_FLAG is 3 because badTime is the fourth
     * bit, so renumbering any constant changes which reason an encoded string reports.
     */
    public final static int BAD_ALG_FLAG = 0;
    public final static int BAD_MESSAGE_CHECK_FLAG = 1;
    public final static int BAD_REQUEST_FLAG = 2;
    public final static int BAD_TIME_FLAG = 3;
    public final static int BAD_CERT_ID_FLAG = 4;
    public final static int BAD_DATA_FORMAT_FLAG = 5;
    public final static int WRONG_AUTHORITY_FLAG = 6;
    public final static int INCORRECT_DATA_FLAG = 7;
    /**
     * From here the numbering passes the first byte: in a BIT STRING, bits 8 to 15 fall in the
     * second content octet.
     */
    public final static int MISSING_TIME_STAMP_FLAG = 8;
    public final static int BAD_POP_FLAG = 9;
    public final static int CERT_REVOKED_FLAG = 10;
    public final static int CERT_CONFIRMED_FLAG = 11;
    public final static int WRONG_INTEGRITY_FLAG = 12;
    public final static int BAD_RECIPIENT_NONCE_FLAG = 13;
    public final static int TIME_NOT_AVAILABLE_FLAG = 14;
    public final static int UNACCEPTED_POLICY_FLAG = 15;
    /**
     * Bits 16 to 23 make up the third octet, and 24 to 26 start a fourth.
     */
    public final static int UNACCEPTED_EXTENSION_FLAG = 16;
    public final static int ADD_INFO_NOT_AVAILABLE_FLAG = 17;
    public final static int BAD_SENDER_NONCE_FLAG = 18;
    public final static int BAD_CERT_TEMPLATE_FLAG = 19;
    public final static int SIGNER_NOT_TRUSTED_FLAG = 20;
    public final static int TRANSACTION_ID_IN_USE_FLAG = 21;
    public final static int UNSUPPORTED_VERSION_FLAG = 22;
    public final static int NOT_AUTHORIZED_FLAG = 23;
    public final static int SYSTEM_UNAVAIL_FLAG = 24;
    public final static int SYSTEM_FAILURE_FLAG = 25;
    /**
     * The highest index, 26; the size given to the base constructor must stay one above it.
     */
    public final static int DUPLICATE_CERT_REQ_FLAG = 26;
    
    public PKIFailureInfo() {
        // 27 positions cover indices 0 to 26; adding a reason at 27 means raising this number as
        // well as adding a constant and an is/set pair.
        super(27);
    }
    
    /**
     * Each getter reads only the bit named by its constant; here bit 0.
     */
    public boolean isBadAlg() {
        return isFlagEnabled(BAD_ALG_FLAG);
    }
    
    /**
     * Setters pass the same constant as their getter, so setBadAlg(true) followed by isBadAlg()
     * reads back bit 0; a pair pointing at different constants would silently mix two reasons.
     */
    public void setBadAlg(boolean value) {
        setFlag(BAD_ALG_FLAG, value);
    }
    
    public boolean isBadMessageCheck() {
        return isFlagEnabled(BAD_MESSAGE_CHECK_FLAG);
    }
    
    public void setBadMessageCheck(boolean value) {
        setFlag(BAD_MESSAGE_CHECK_FLAG, value);
    }
    
    public boolean isBadRequest() {
        return isFlagEnabled(BAD_REQUEST_FLAG);
    }
    
    public void setBadRequest(boolean value) {
        setFlag(BAD_REQUEST_FLAG, value);
    }
    
    public boolean isBadTime() {
        return isFlagEnabled(BAD_TIME_FLAG);
    }
    
    public void setBadTime(boolean value) {
        setFlag(BAD_TIME_FLAG, value);
    }
    
    public boolean isBadCertId() {
        return isFlagEnabled(BAD_CERT_ID_FLAG);
    }
    
    public void setBadCertId(boolean value) {
        setFlag(BAD_CERT_ID_FLAG, value);
    }
    
    public boolean isBadDataFormat() {
        return isFlagEnabled(BAD_DATA_FORMAT_FLAG);
    }
    
    public void setBadDataFormat(boolean value) {
        setFlag(BAD_DATA_FORMAT_FLAG, value);
    }
    
    public boolean isWrongAuthority() {
        return isFlagEnabled(WRONG_AUTHORITY_FLAG);
    }
    
    public void setWrongAuthority(boolean value) {
        setFlag(WRONG_AUTHORITY_FLAG, value);
    }
    
    public boolean isIncorrectData() {
        return isFlagEnabled(INCORRECT_DATA_FLAG);
    }
    
    public void setIncorrectData(boolean value) {
        setFlag(INCORRECT_DATA_FLAG, value);
    }
    
    /**
     * Getters from here on follow the same pattern; the index each one reads is the only thing
     * that differs between them.
     */
    public boolean isMissingTimeStamp() {
        return isFlagEnabled(MISSING_TIME_STAMP_FLAG);
    }
    
    public void setMissingTimeStamp(boolean value) {
        setFlag(MISSING_TIME_STAMP_FLAG, value);
    }
    
    public boolean isBadPOP() {
        return isFlagEnabled(BAD_POP_FLAG);
    }
    
    public void setBadPOP(boolean value) {
        setFlag(BAD_POP_FLAG, value);
    }
    
    public boolean isCertRevoked() {
        return isFlagEnabled(CERT_REVOKED_FLAG);
    }
    
    public void setCertRevoked(boolean value) {
        setFlag(CERT_REVOKED_FLAG, value);
    }
    
    public boolean isCertConfirmed() {
        return isFlagEnabled(CERT_CONFIRMED_FLAG);
    }
    
    public void setCertConfirmed(boolean value) {
        setFlag(CERT_CONFIRMED_FLAG, value);
    }
    
    public boolean isWrongIntegrity() {
        return isFlagEnabled(WRONG_INTEGRITY_FLAG);
    }
    
    public void setWrongIntegrity(boolean value) {
        setFlag(WRONG_INTEGRITY_FLAG, value);
    }
    
    public boolean isBadRecipientNonce() {
        return isFlagEnabled(BAD_RECIPIENT_NONCE_FLAG);
    }
    
    public void setBadRecipientNonce(boolean value) {
        setFlag(BAD_RECIPIENT_NONCE_FLAG, value);
    }
    
    public boolean isTimeNotAvailable() {
        return isFlagEnabled(TIME_NOT_AVAILABLE_FLAG);
    }
    
    /**
     * setTimeNotAvailable(true) forwards index 14 to setFlag; afterwards isTimeNotAvailable()
     * reads the same index and returns true.
     */
    public void setTimeNotAvailable(boolean value) {
        setFlag(TIME_NOT_AVAILABLE_FLAG, value);
    }
    
    public boolean isUnacceptedPolicy() {
        return isFlagEnabled(UNACCEPTED_POLICY_FLAG);
    }
    
    public void setUnacceptedPolicy(boolean value) {
        setFlag(UNACCEPTED_POLICY_FLAG, value);
    }
    
    public boolean isUnacceptedExtension() {
        return isFlagEnabled(UNACCEPTED_EXTENSION_FLAG);
    }
    
    public void setUnacceptedExtension(boolean value) {
        setFlag(UNACCEPTED_EXTENSION_FLAG, value);
    }
    
    public boolean isAddInfoNotAvailable() {
        return isFlagEnabled(ADD_INFO_NOT_AVAILABLE_FLAG);
    }
    
    public void setAddInfoNotAvailable(boolean value) {
        setFlag(ADD_INFO_NOT_AVAILABLE_FLAG, value);
    }
    
    public boolean isBadSenderNonce() {
        return isFlagEnabled(BAD_SENDER_NONCE_FLAG);
    }
    
    public void setBadSenderNonce(boolean value) {
        setFlag(BAD_SENDER_NONCE_FLAG, value);
    }
    
    public boolean isBadCertTemplate() {
        return isFlagEnabled(BAD_CERT_TEMPLATE_FLAG);
    }
    
    public void setBadCertTemplate(boolean value) {
        setFlag(BAD_CERT_TEMPLATE_FLAG, value);
    }
    
    public boolean isSignerNotTrusted() {
        return isFlagEnabled(SIGNER_NOT_TRUSTED_FLAG);
    }
    
    public void setSignerNotTrusted(boolean value) {
        setFlag(SIGNER_NOT_TRUSTED_FLAG, value);
    }
    
    public boolean isTransactionIdInUse() {
        return isFlagEnabled(TRANSACTION_ID_IN_USE_FLAG);
    }
    
    public void setTransactionIdInUse(boolean value) {
        setFlag(TRANSACTION_ID_IN_USE_FLAG, value);
    }
    
    public boolean isUnsupportedVersion() {
        return isFlagEnabled(UNSUPPORTED_VERSION_FLAG);
    }
    
    public void setUnsupportedVersion(boolean value) {
        setFlag(UNSUPPORTED_VERSION_FLAG, value);
    }
    
    public boolean isNotAuthorized() {
        return isFlagEnabled(NOT_AUTHORIZED_FLAG);
    }
    
    public void setNotAuthorized(boolean value) {
        setFlag(NOT_AUTHORIZED_FLAG, value);
    }
    
    /**
     * SYSTEM_UNAVAIL_FLAG (24) and SYSTEM_FAILURE_FLAG (25) are separate bits, so one value may
     * report both.
     */
    public boolean isSystemUnavail() {
        return isFlagEnabled(SYSTEM_UNAVAIL_FLAG);
    }
    
    public void setSystemUnavail(boolean value) {
        setFlag(SYSTEM_UNAVAIL_FLAG, value);
    }
    
    public boolean isSystemFailure() {
        return isFlagEnabled(SYSTEM_FAILURE_FLAG);
    }
    
    public void setSystemFailure(boolean value) {
        setFlag(SYSTEM_FAILURE_FLAG, value);
    }
    
    public boolean isDuplicateCertReq() {
        return isFlagEnabled(DUPLICATE_CERT_REQ_FLAG);
    }
    
    /**
     * The last pair uses index 26, the top position the size of 27 allows.
     */
    public void setDuplicateCertReq(boolean value) {
        setFlag(DUPLICATE_CERT_REQ_FLAG, value);
    }
    
    
    
    /**
     * Dispatches to the PKIFailureInfo overload of the time-stamp visitor, not the OCSP one, since
     * this node belongs to the time-stamp package.
     */
    public void accept(PKIXTSPVisitor v) throws VisitorException {
        v.visit(this);
    }
}
