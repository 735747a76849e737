package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.asn1.PKIStatus;

/**
 * PKI status values.
 *
 * <b>PKIStatus</b> contains a value representing the status of the operation.
 * The allowed values are the following:
 * <ul>
 * <li>0 -->  granted
 * <dd> you got exactly what you asked for</dd>
 * <li>1 -->  grantedWithMods
 * <dd> you got something like what you asked for, see freeText
 * field to understand the modifications</dd>
 * <li>2 --> rejection
 * <dd> you don't get it, more information elsewhere
 * in the message </dd>
 * <li>3 --> waiting
 * <dd> the request body part has not yet been processed,
 * expect to hear more later</dd>
 * <li>4 --> revocationWarning
 * <dd> this message contains a warning that a revocation is imminent</dd>
 * <li>5 --> revocationNotification
 * <dd> notification that a revocation has occurred</dd>
 * </ul>
 */
public final class TSPStatus {
	private final int value;
	private final String name;

	private TSPStatus(int value, String name) {
		this.value = value;
		this.name = name;
	}
	
	public final static TSPStatus GRANTED = new TSPStatus(0, StringTable.get(80095));
	public final static TSPStatus GRANTED_WITH_MODS = new TSPStatus(1, StringTable.get(80103));
	public final static TSPStatus REJECTION = new TSPStatus(2, StringTable.get(80119));
	public final static TSPStatus WAITING = new TSPStatus(3, StringTable.get(80129));
	public final static TSPStatus REVOCATION_WARNING = new TSPStatus(4, StringTable.get(80137));
	public final static TSPStatus REVOCATION_NOTIFICATION = new TSPStatus(5, StringTable.get(80155));
	/**
	 * Derived from the largest status value: 5 + 1 = 6 slots, so values must stay dense from 0
	 * with this one highest.
	 */
	public final static int NUM_STATUS = REVOCATION_NOTIFICATION.value+1;
	
	/**
	 * The static block below must run after the constants above, which it does because Java
	 * initialises statics in textual order.
	 */
	private static TSPStatus []statusesByValue = new TSPStatus[NUM_STATUS];
	
	static {
		statusesByValue[GRANTED.getValue()] = GRANTED;
		statusesByValue[GRANTED_WITH_MODS.getValue()] = GRANTED_WITH_MODS;
		statusesByValue[REJECTION.getValue()] = REJECTION;
		statusesByValue[WAITING.getValue()] = WAITING;
		statusesByValue[REVOCATION_WARNING.getValue()] = REVOCATION_WARNING;
		statusesByValue[REVOCATION_NOTIFICATION.getValue()] = REVOCATION_NOTIFICATION;
	}
	
	/**
	 * Instantiates a status object from its ASN.1 equivalent.
	 * 
	 * @param status an object reference to the external object.
	 * @return the equivalent status object.
	 */
	public static TSPStatus getInstance(PKIStatus status) {
		int value = status.getValue().intValue(); 
		// A value outside 0..5 throws ArrayIndexOutOfBoundsException; a value above the int range
		// is truncated first by intValue.
		return statusesByValue[value];
	}
	
	/**
	 * Creates an equivalent ASN.1 representation.
	 * 
	 * @return an object reference to a new generated object whose value is this
	 * 	representation of this status in the ASN.1 format.
	 */
	public PKIStatus getPKIStatus() {
		return new PKIStatus( value );
	}
	
	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/**
	 * Retrieves a status by its value.
	 * 
	 * @param value the value of a status object.
	 * @return the corresponding status object.
	 */
	public static TSPStatus getStatusByValue(int value) {
		// Same lookup as getInstance: only 0..5 are valid, anything else throws
		// ArrayIndexOutOfBoundsException.
		return statusesByValue[value];
	}
	
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		toString(out, "");
		return out.toString();
	}



	public void toString(StringBuffer out, String indent) {
		out.append(StringTable.get(-19743)+name+StringTable.get(1705)+value+StringTable.get(33));
	}

}
