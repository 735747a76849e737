/*
 * A nine-flag ASN.1 bit string whose named getter and setter pairs each map to a fixed bit
 * position through the constants below. The bit storage itself is left to isFlagEnabled and
 * setFlag in the base class. The constructor sizes the base for nine positions, and accept hands
 * the object to a PKIX1Implicit88Visitor. For example, setKeyCertSign(true) sets position 5, and
 * isKeyCertSign then reads that same position 5.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

public class KeyUsage
    extends br.com.jalvalor.asn1.FlagBitString {
    /**
     * Zero-based positions passed to isFlagEnabled and setFlag; they run from 0 through 8,
     * matching the size 9 given to the base.
     */
    public static final int DIGITAL_SIGNATURE_FLAG = 0;
    public static final int NON_REPUDIATION_FLAG = 1;
    public static final int KEY_ENCIPHERMENT_FLAG = 2;
    public static final int DATA_ENCIPHERMENT_FLAG = 3;
    public static final int KEY_AGREEMENT_FLAG = 4;
    public static final int KEY_CERT_SIGN_FLAG = 5;
    public static final int CRLSIGN_FLAG = 6;
    public static final int ENCIPHER_ONLY_FLAG = 7;
    public static final int DECIPHER_ONLY_FLAG = 8;

    public KeyUsage() {
        // Nine is the highest index (DECIPHER_ONLY_FLAG at 8) plus one; a new flag would need this
        // size raised as well.
        super(9);
    }

    /**
     * digitalSignature
     */
    
    public boolean isDigitalSignature() {
    	// Each getter reads only its own position, so the getter and setter of a pair must use the
    	// same constant.
    	return isFlagEnabled(DIGITAL_SIGNATURE_FLAG);
    }
    
    public void setDigitalSignature(boolean flag) {
    	setFlag(DIGITAL_SIGNATURE_FLAG, flag);
    }
    
    /**
     * nonRepudiation
     */
    
    public boolean isNonRepudiation() {
    	return isFlagEnabled(NON_REPUDIATION_FLAG);
    }
    
    public void setNonRepudiation(boolean flag) {
    	setFlag(NON_REPUDIATION_FLAG, flag);
    }

    /**
     * keyEncipherment
     */
    
    public boolean isKeyEncipherment() {
    	return isFlagEnabled(KEY_ENCIPHERMENT_FLAG);
    }
    
    public void setKeyEncipherment(boolean flag) {
    	setFlag(KEY_ENCIPHERMENT_FLAG, flag);
    }

    /**
     * dataEncipherment
     */
    
    public boolean isDataEncipherment() {
    	return isFlagEnabled(DATA_ENCIPHERMENT_FLAG);
    }
    
    public void setDataEncipherment(boolean flag) {
    	setFlag(DATA_ENCIPHERMENT_FLAG, flag);
    }

    /**
     * keyAgreement
     */
    
    public boolean isKeyAgreement() {
    	return isFlagEnabled(KEY_AGREEMENT_FLAG);
    }
    
    public void setKeyAgreement(boolean flag) {
    	setFlag(KEY_AGREEMENT_FLAG, flag);
    }

    /**
     * keyCertSign
     */
    
    public boolean isKeyCertSign() {
    	return isFlagEnabled(KEY_CERT_SIGN_FLAG);
    }
    
    public void setKeyCertSign(boolean flag) {
    	setFlag(KEY_CERT_SIGN_FLAG, flag);
    }

    /**
     * cRLSign
     */
    
    public boolean isCRLSign() {
    	return isFlagEnabled(CRLSIGN_FLAG);
    }
    
    public void setCRLSign(boolean flag) {
    	setFlag(CRLSIGN_FLAG, flag);
    }

    /**
     * encipherOnly
     */
    
    public boolean isEncipherOnly() {
    	return isFlagEnabled(ENCIPHER_ONLY_FLAG);
    }
    
    public void setEncipherOnly(boolean flag) {
    	setFlag(ENCIPHER_ONLY_FLAG, flag);
    }

    /**
     * decipherOnly
     */
    
    public boolean isDecipherOnly() {
    	return isFlagEnabled(DECIPHER_ONLY_FLAG);
    }
    
    public void setDecipherOnly(boolean flag) {
    	setFlag(DECIPHER_ONLY_FLAG, flag);
    }

    /**
     * visitor
     */

    public void accept(PKIX1Implicit88Visitor vis)
        throws br.com.jalvalor.asn1.VisitorException {
        // Passing this makes overload resolution pick the most specific visit method that applies
        // to KeyUsage.
        vis.visit(this);
    }

}
