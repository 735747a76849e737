package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.imp.asn1.CRLReason;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that gives access to the standard values for a CRL revocation
 * reason, that can be converted to and from (CRLReason)
 * 
 * <pre>
 * unspecified (0),
 * keyCompromise (1),
 * cACompromise (2),
 * affiliationChanged (3),
 * superseded (4),
 * cessationOfOperation (5),
 * certificateHold (6),
 *      -- value 7 is not used
 * removeFromCRL (8),
 * privilegeWithdrawn (9),
 * aACompromise (10) }
 * </pre>
 */
public class X509CRLReason {

	/**
	 * Unspecified reason code (0).
	 */
	public static final int UNSPECIFIED = 0;

	/**
	 * KeyCompromise reason code (1)
	 */
	public static final int KEY_COMPROMISE = 1;

	/**
	 * CACompromise reason code (2)
	 */
	public static final int CACOMPROMISE = 2;

	/**
	 * AffiliationChanged reason code (3)
	 */
	public static final int AFFILIATION_CHANGED = 3;

	/**
	 * Superseded reason code (4)
	 */
	public static final int SUPERSEDED = 4;

	/**
	 * CessationOfOperation reason code (5)
	 */
	public static final int CESSATION_OF_OPERATION = 5;

	/**
	 * CertificateHold reason code (6)
	 */
	public static final int CERTIFICATE_HOLD = 6;

	/**
	 * RemoveFromCRL reason code (8)
	 */
	public static final int REMOVE_FROM_CRL = 8;

	/**
	 * PrivilegeWithdrawn reason code (9)
	 */
	public static final int PRIVILEGE_WITHDRAWN = 9;

	/**
	 * AACompromise reason code (10)
	 */
	public static final int AACOMPROMISE = 10;

	/**
	 * Reason code 7 has no entry because that value is not used.
	 */
	private static final Map reasonNames = new HashMap();
	static {
		reasonNames.put(new Integer(UNSPECIFIED), StringTable.lookup(10108));
		reasonNames.put(new Integer(KEY_COMPROMISE), StringTable.lookup(10120));
		reasonNames.put(new Integer(CACOMPROMISE), StringTable.lookup(10135));
		reasonNames.put(new Integer(AFFILIATION_CHANGED), StringTable.lookup(10148));
		reasonNames.put(new Integer(SUPERSEDED), StringTable.lookup(10168));
		reasonNames.put(new Integer(CESSATION_OF_OPERATION), StringTable.lookup(10179));
		reasonNames.put(new Integer(CERTIFICATE_HOLD), StringTable.lookup(10202));
		reasonNames.put(new Integer(REMOVE_FROM_CRL), StringTable.lookup(10219));
		reasonNames.put(new Integer(PRIVILEGE_WITHDRAWN), StringTable.lookup(10235));
		reasonNames.put(new Integer(AACOMPROMISE), StringTable.lookup(10255));
	}

	private int reasonCode;

	/**
	 * Creates one CRLReason with the specified reason code
	 * 
	 * @param reasonCode
	 *            a CRL reason constant.
	 */
	public X509CRLReason(int reasonCode) {
		super();
		this.reasonCode = reasonCode;
	}

	/**
	 * Constructor from CRLReason
	 */
	public X509CRLReason(CRLReason xCRLReason) {
		super();
		// Codes outside the int range are truncated by intValue.
		this.reasonCode = xCRLReason.getValue().intValue();
	}

	/**
	 * Getter for the reason code
	 */
	public int getReason() {
		return this.reasonCode;
	}

	/**
	 * Access to the textual representation of the revocation reason
	 * 
	 * @return textual representation of the revocation reason
	 */
	public String getReasonName() {
		// Returns null for codes that have no entry, such as 7 or any value outside 0..10.
		return (String) reasonNames.get(new Integer(reasonCode));
	}

	/**
	 * @return the string representation of the reason code and its name
	 */
	public String toString() {
		// An unknown code is printed with the name "null".
		return StringTable.lookup(10268) + this.reasonCode + StringTable.lookup(10293) + this.getReasonName() + StringTable.lookup(2270);
	}

    /**
     * Converte este motivo de revogação para a classe {@link CRLReason}.
     * 
     * @return instância convertida.
     */
    public CRLReason getCRLReason() {
        return new CRLReason(reasonCode);
    }

}
