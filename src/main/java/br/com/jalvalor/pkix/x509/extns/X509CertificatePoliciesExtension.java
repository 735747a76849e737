/*
 * Keeps an ordered collection of policy entries, unique by OID, and encodes it as the certificate
 * policies extension value. A map from OID to policy serves lookups, while a list keeps insertion
 * order for indexed access, encoding and printing. addPolicy and the two removePolicy methods are
 * the only writers and update both structures together. Decoding feeds each parsed entry through
 * addPolicy, and encoding refuses an empty collection.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;
import br.com.jalvalor.pkix.x509.imp.asn1.CertificatePolicies;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The certificate policies extension contains a sequence of one or more policy
 * information terms, each of which consists of an object identifier (OID) and
 * optional qualifiers.
 * 
 */
public class X509CertificatePoliciesExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();
	public static final String ANY_POLICY = PKIX1Implicit88Constants.ANYPOLICY.toString();

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_CERTIFICATEPOLICIES.toString();
	}
	
	/**
	 * Keyed by OID string and meant to hold the same policy objects as policyList, one per OID.
	 */
	private Map policyMap = new HashMap();
	private List policyList = new ArrayList();

	
	/**
	 * Creates an empty extension without any policy. It is used by
	 * {@link X509ExtensionObject#getInstance(br.com.jalvalor.pkix.x509.exp.asn1.Extension) X509ExtensionObject.getInstance}
	 * to create an extension object instance of this class before decoding.
	 * 
	 * @see X509ExtensionObject#register(String,Class)
	 * 
	 */
	protected X509CertificatePoliciesExtension() {
		
	}
	
	/**
	 * Creates an empty certificate policies extension.
	 * Policies are entered through the addPolicy method.
	 * 
	 * @param critical
	 *            indicates whether this extension is marked as critical.
	 * 
	 */
	public X509CertificatePoliciesExtension(boolean critical) {
		super(OID, critical);
	}

	/**
	 * Removing any entry with the same OID first makes the new policy replace the old one and
	 * moves it to the end: with A then B held, adding A2 with A's OID leaves B, A2.
	 */
	public void addPolicy(X509PolicyInformation policy) {
		removePolicy(policy.getOid());
		policyMap.put(policy.getOid(), policy);
		policyList.add(policy);
	}

	public void removePolicy(String oid) {
		X509PolicyInformation pi = (X509PolicyInformation) policyMap.remove(oid);
		if (pi != null)
			policyList.remove(pi);
	}
	
	/**
	 * Drops the map entry for pi's OID and the list element equal to pi.
	 */
	public void removePolicy(X509PolicyInformation pi) {
		policyMap.remove(pi.getOid());
		policyList.remove(pi);
	}
	
	public X509PolicyInformation getPolicy(String oid) {
		return (X509PolicyInformation) policyMap.get(oid);
	}
	
	
	public int size() {
		return policyList.size();
	}
	
	public X509PolicyInformation getPolicy(int i) {
		return (X509PolicyInformation) policyList.get(i);
	}
	
	public String[] getOids() {
		String[] oids = new String[policyList.size()];
		for (int i=0; i<oids.length; i++) {
			oids[i] = ((X509PolicyInformation) policyList.get(i)).getOid();
		}
		return oids;
	}
	
	public Set getOidSet() {
		return new HashSet(policyMap.keySet());
	}

	/**
	 * The array is filled from the map's values, so its order follows HashMap iteration, not the
	 * insertion order that getOids and getPolicy(int) use.
	 */
	public X509PolicyInformation[] getPolicies() {
		X509PolicyInformation[] policies = new X509PolicyInformation[policyList.size()];
		policyMap.values().toArray(policies);
		return policies;
	}
	
	protected byte[] getEncodedValue() throws EncodingException, X509Exception {
		CertificatePolicies certificatePolicies = new CertificatePolicies();
		// Encoding with no policies throws an X509Exception instead of producing an empty
		// sequence; otherwise the list order is the order written.
		if (policyList.size()==0)
			throw new X509Exception(StringTable.get(14105));
		Iterator it = policyList.iterator();
		while (it.hasNext())
			certificatePolicies.add(((X509PolicyInformation)it.next()).getPolicyInformation());
		return certificatePolicies.getBytes();		
	}
	
	/**
	 * Entries are merged through addPolicy without clearing first, so a repeated OID in the input
	 * keeps only its last occurrence; an empty decoded sequence is rejected.
	 */
	protected void decodeValue(byte[] value) throws DecodingException, X509Exception {
		CertificatePolicies certificatePolicies = new CertificatePolicies();
		certificatePolicies.decode(value);
		if (certificatePolicies.size()==0)
			throw new X509Exception(StringTable.get(14019));
		for (int i=0; i<certificatePolicies.size(); i++) {
			addPolicy(new X509PolicyInformation(certificatePolicies.get(i)));
		}
	}
	
	protected void toStringValue(StringBuffer sb, String indent) {
		Iterator it = policyList.iterator();
		// With no policies only a single table string is written, and the header and closing lines
		// are skipped.
		if (!it.hasNext()) {
			sb.append(StringTable.get(12410));
			return;
		}
		sb.append(StringTable.get(2032)+indent+StringTable.get(12449));
		while (it.hasNext()) {
			X509PolicyInformation policy = (X509PolicyInformation) it.next();
			policy.toString(sb,indent+StringTable.get(8593));
		}
		sb.append(StringTable.get(2032)+indent+StringTable.get(2270));
	}

}
