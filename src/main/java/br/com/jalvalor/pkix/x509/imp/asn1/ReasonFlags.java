/*
 * A nine-flag ASN.1 bit string. Each boolean getter and setter pair reads or writes one bit
 * through FlagBitString's isFlagEnabled and setFlag, using the index constants. The constructor
 * fixes the flag count at 9, matching indexes 0 to 8, and accept dispatches to the visitor's
 * ReasonFlags overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

/**
 * ReasonFlags ::= BIT STRING, a named bit string of nine flags; each constant is the bit index,
 * counted from the first bit of the string.
 */
public class ReasonFlags
    extends br.com.jalvalor.asn1.FlagBitString {
    /**
     * After CERTIFICATE_HOLD these indexes part from the CRLReason codes. Privilege withdrawn is
     * bit 7 here but code 9 there, and AA compromise is bit 8 here but code 10 there.
     */
    public static final int UNUSED_FLAG = 0;
    public static final int KEY_COMPROMISE_FLAG = 1;
    public static final int CACOMPROMISE_FLAG = 2;
    public static final int AFFILIATION_CHANGED_FLAG = 3;
    public static final int SUPERSEDED_FLAG = 4;
    public static final int CESSATION_OF_OPERATION_FLAG = 5;
    public static final int CERTIFICATE_HOLD_FLAG = 6;
    public static final int PRIVILEGE_WITHDRAWN_FLAG = 7;
    public static final int AACOMPROMISE_FLAG = 8;

    public ReasonFlags() {
        // The count of 9 equals the number of index constants above, 0 through 8.
        super(9);
    }

    public boolean isUnused() {
        return isFlagEnabled(UNUSED_FLAG);
    }

    public void setUnused(boolean flag) {
        setFlag(UNUSED_FLAG, flag);
    }

    /**
     * Each getter and setter pair uses the same index: isKeyCompromise and setKeyCompromise both
     * address bit 1.
     */
    public boolean isKeyCompromise() {
        return isFlagEnabled(KEY_COMPROMISE_FLAG);
    }

    public void setKeyCompromise(boolean flag) {
        setFlag(KEY_COMPROMISE_FLAG, flag);
    }

    public boolean isCACompromise() {
        return isFlagEnabled(CACOMPROMISE_FLAG);
    }

    public void setCACompromise(boolean flag) {
        setFlag(CACOMPROMISE_FLAG, flag);
    }

    public boolean isAffiliationChanged() {
        return isFlagEnabled(AFFILIATION_CHANGED_FLAG);
    }

    public void setAffiliationChanged(boolean flag) {
        setFlag(AFFILIATION_CHANGED_FLAG, flag);
    }

    public boolean isSuperseded() {
        return isFlagEnabled(SUPERSEDED_FLAG);
    }

    public void setSuperseded(boolean flag) {
        setFlag(SUPERSEDED_FLAG, flag);
    }

    public boolean isCessationOfOperation() {
        return isFlagEnabled(CESSATION_OF_OPERATION_FLAG);
    }

    public void setCessationOfOperation(boolean flag) {
        setFlag(CESSATION_OF_OPERATION_FLAG, flag);
    }

    public boolean isCertificateHold() {
        return isFlagEnabled(CERTIFICATE_HOLD_FLAG);
    }

    public void setCertificateHold(boolean flag) {
        setFlag(CERTIFICATE_HOLD_FLAG, flag);
    }

    public boolean isPrivilegeWithdrawn() {
        return isFlagEnabled(PRIVILEGE_WITHDRAWN_FLAG);
    }

    public void setPrivilegeWithdrawn(boolean flag) {
        setFlag(PRIVILEGE_WITHDRAWN_FLAG, flag);
    }

    public boolean isAACompromise() {
        return isFlagEnabled(AACOMPROMISE_FLAG);
    }

    public void setAACompromise(boolean flag) {
        setFlag(AACOMPROMISE_FLAG, flag);
    }

    /**
     * Here `this` has static type ReasonFlags, so Java resolves the ReasonFlags overload of visit
     * at compile time.
     */
    public void accept(PKIX1Implicit88Visitor vis)
        throws br.com.jalvalor.asn1.VisitorException {
        vis.visit(this);
    }

}
