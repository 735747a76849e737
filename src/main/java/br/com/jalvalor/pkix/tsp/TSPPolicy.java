package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.tsp.asn1.TSAPolicyId;

/**
 * TSAPolicyId: A policy may be stated in a request by the client 
 * in order that the TSA issue the time-stamp token in accordance 
 * with a particular policy (e.g. with respect to availability, 
 * etc.). If the policy is included, it will be included in the 
 * time-stamp token returned by the TSA.
 *
 * <p>This instance wraps ASN.1 TSA policy OIDs, represented internally as their OID strings.
 *
 */
public class TSPPolicy {
	private String oid;


	/**
	 * Constructs an TSP policy from the OID-string that represents it.
	 * 
	 * @param policyOid the OID string of the policy.
	 * @throws IllegalArgumentException if policyOid is not a valid OID
	 */
	public TSPPolicy (String policyOid) throws IllegalArgumentException {
		try {
			// Round-tripping through the OID parser normalises the string, so equals compares
			// canonical forms; a malformed string becomes IllegalArgumentException.
			oid=(new ASN1ObjectIdentifier(policyOid)).toString();
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(StringTable.get(76302)+policyOid+StringTable.get(2270));
		}
	}

	/**
	 * Constructs an TSP policy from the array of numbers that represents it.
	 * 
	 * @param oidNums an array of numbers containing the policy numbers.
	 */
	public TSPPolicy(int oidNums[]) {
		// No exception mapping here; whatever the OID constructor throws for a bad array passes
		// through.
		oid = (new ASN1ObjectIdentifier(oidNums)).toString();
	}

	/**
	 * Constructs an TSP policy from a "TSA Policy Identifier" ASN.1 object.
	 * 
	 * @param id the TSP Policy ASN.1 object to represents.
	 */
	public TSPPolicy(TSAPolicyId id) {
		this.oid = id.toString();
	}
	

	/**
	 * @return the ASN.1 object representation of this TSP policy.
	 */
	public TSAPolicyId getTSAPolicyId() {
		return new TSAPolicyId(oid);
	}

	/**
	 * @return the OID string that represents this TSP policy.
	 */
	public String getOid() {
		return oid;
	}

	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		toString(out, "");
		return out.toString();
	}

	public void toString(StringBuffer out, String indent) {
		out.append(StringTable.get(76292));
		out.append(indent+StringTable.get(10625)+oid+StringTable.get(2032));
		out.append(indent+StringTable.get(74910));
	}




	@Override
	public boolean equals(Object object) {
		if ( this == object )
			return true;

		if ( (object instanceof TSPPolicy) == false )
			return false;

		TSPPolicy right = (TSPPolicy) object;
		// Plain string equality on the normalised OID; all constructors store the OID's toString
		// form.
		return oid.equals(right.oid);
	}

	@Override
	public int hashCode() {
		return oid.hashCode();
	}

}
