package br.com.jalvalor.pkix.x509.extns;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyMappings;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyMappingsElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Corresponds to the <code>policyMappings</code> extension as defined in X.509.
 *
 */
public class X509PolicyMappingsExtension extends X509ExtensionObject {
    /**
     * @return oid as String
     */
    public static String getDefOID () {
        return PKIX1Implicit88Constants.ID_CE_POLICYMAPPINGS.toString();
    }

    public static final String OID = getDefOID();

    /**
     * Maps each issuer domain policy to a TreeSet of subject domain policies, so one issuer can
     * map to several subjects and duplicates collapse.
     */
    private final Map policyMappings = new HashMap();

    /**
     * Counts individual issuer-to-subject pairs, not map keys; it changes only when a set really
     * gains or loses an element.
     */
    private int mappingCount = 0;

    /**
     * Creates a new <code>X509PolicyMappingsExtension</code> object.
     */
    protected X509PolicyMappingsExtension() {

    }

    /**
     * Creates a new <code>X509PolicyMappingsExtension</code> without mappings.
     *
     * @param critical
     *            <code>true</code> if it is a critical extension
     */
    public X509PolicyMappingsExtension(boolean critical) {
        super (OID, critical);
    }

    /**
     * Adds a mapping to the X509Policy Extension.
     * Mappings of type "anyPolicy" are not permitted.
     * @param issuerDomainPolicy The <code>issuerDomainPolicy</code> of the mapping.
     * @param subjectDomainPolicy The <code>subjectDomainPolicy</code> of the mapping.
     * @throws IllegalArgumentException If either the <code>issuerDomainPolicy</code>
     * or the <code>subjectDomainPolicy</code> parameter are anyPolicy.
     * @see X509CertificatePoliciesExtension#ANY_POLICY
     */
    public void addMapping (String issuerDomainPolicy, String subjectDomainPolicy) {
        String anyPolicy = X509CertificatePoliciesExtension.ANY_POLICY;
        // A null argument throws NullPointerException here, before the map is touched.
        if (issuerDomainPolicy.equals(anyPolicy) ||
                subjectDomainPolicy.equals(anyPolicy)) {
            throw new IllegalArgumentException(StringTable.get(14863)+ anyPolicy + StringTable.get(14876));
        }
        Set subjectDomainPolicies = (Set) policyMappings.get(issuerDomainPolicy);
        if (subjectDomainPolicies == null) {
            subjectDomainPolicies = new TreeSet();
            policyMappings.put(issuerDomainPolicy, subjectDomainPolicies);
        }
        // Adding a pair that is already present leaves the count unchanged, so size() stays equal
        // to the number of distinct pairs.
        if (subjectDomainPolicies.add(subjectDomainPolicy)) ++mappingCount;
    }

    /**
     * Removes a mapping to the X509Policy Extension.
     * @param issuerDomainPolicy The <code>issuerDomainPolicy</code> of the mapping.
     * @param subjectDomainPolicy The <code>subjectDomainPolicy</code> of the mapping.
     *
     */
    public void removeMapping (String issuerDomainPolicy, String subjectDomainPolicy) {
        Set subjectDomainPolicies = (Set) policyMappings.get(issuerDomainPolicy);
        if (subjectDomainPolicies == null) {
            return;
        }
        // Removing a pair that is not present leaves the count unchanged.
        if (subjectDomainPolicies.remove(subjectDomainPolicy)) --mappingCount;
        // Empty sets are dropped so that getFromOidSet never returns an issuer with no mappings.
        if (subjectDomainPolicies.size() == 0) {
            policyMappings.remove(issuerDomainPolicy);
        }
    }

    /**
     * Returns the mappings found in the <code>X509PolicyMappingsExtension</code>.
     * The Extension stores each mapping fromDomainPolicy -> Set toDomainPolicy
     * @param issuerDomainPolicy The <code>issuerDomainPolicy</code> to look up.
     * @return A Set containing strings that correspond to
     * SubjectDomainPolicy OID's, or <code>null</code> if there is no mapping.
     */
    public Set getMappingFor (String issuerDomainPolicy) {
        // Returns the live internal set; changing it bypasses mappingCount.
        return (Set) policyMappings.get(issuerDomainPolicy);
    }

    /**
     * Returns a set of subjectDomainPolicies to which those supplied are mapped.
     * This method is derived from the {@link #getMappingFor(String)} method.
     * @param issuerDomainPolicies A set of issuerDomainPolicies that we want to know
     * corresponding subjectDomainPolicies
     * @return The union of the subjectDomainPolicies mapped from the supplied
     * policies
     */
    public Set map(final Set issuerDomainPolicies) {
        // Issuers with no mapping add nothing; an empty input set gives an empty result.
        Set subjectDomainPolicies = new HashSet();
        for (final Iterator it = issuerDomainPolicies.iterator(); it.hasNext(); ) {
            final String policy = (String) it.next();
            Set mapped = getMappingFor(policy);
            if (mapped != null) {
                subjectDomainPolicies.addAll(mapped);
            }
        }
        return subjectDomainPolicies;
    }

    /**
     * Returns a set of OID that represent the issuerDomainPolicies
     * @return A set containing OID for the issuerDomainPolicies found
     * in the extension
     */
    public Set getFromOidSet () {
        // This is the live key view of the map, not a copy.
        return policyMappings.keySet();
    }

    /**
     * Clear all mappings
     */
    public void clear () {
        policyMappings.clear();
        this.mappingCount = 0;
    }

    /**
     * Returns the total number of mappings in this extension.
     * @return The number of mappings.
     */
    public int size () {
        return mappingCount;
    }

    @Override
    protected void decodeValue(byte[] encodedValue) throws DecodingException,
            X509Exception {
        PolicyMappings asnExt = new PolicyMappings();
        // Get the extension data as an ASN.1 extension
        asnExt.decode(encodedValue);
        String anyPolicy = X509CertificatePoliciesExtension.ANY_POLICY;
        // We now populate so it's easy to get mappings.
        if (asnExt.size() == 0) {
            throw new X509Exception(StringTable.get(14793));
        }
        // Decoded pairs are added to whatever mappings are already held, and repeated pairs are
        // counted once.
        for (int i = 0; i < asnExt.size(); ++i) {
            String issuerDomainPolicy = asnExt.get(i)
                .getIssuerDomainPolicy().toString();
            String subjectDomainPolicy = asnExt.get(i)
                    .getSubjectDomainPolicy().toString();
            // The anyPolicy check is repeated here so that decoding throws X509Exception rather
            // than the IllegalArgumentException from addMapping.
            if (issuerDomainPolicy.equals(anyPolicy) ||
                    subjectDomainPolicy.equals(anyPolicy)) {
                throw new X509Exception(StringTable.get(14863) + anyPolicy + StringTable.get(14876));
            }
            addMapping(issuerDomainPolicy, subjectDomainPolicy);
        }
    }

    @Override
    protected byte[] getEncodedValue() throws EncodingException, X509Exception {
        PolicyMappings asnExt = new PolicyMappings();
        Iterator i = policyMappings.entrySet().iterator();
        // Encoding requires at least one mapping; it is the same rule that decoding enforces.
        if (policyMappings.size() == 0) {
            throw new X509Exception(StringTable.get(14408));
        }
        // The result has one element per pair, so an issuer with two subjects gives two elements;
        // the order across issuers follows HashMap iteration.
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            String issuerDomainPolicy = (String) entry.getKey();
            Set subjects = (Set) entry.getValue();
            for (Iterator i2 = subjects.iterator(); i2.hasNext();) {
                PolicyMappingsElement pme = new PolicyMappingsElement();
                pme.setIssuerDomainPolicy(issuerDomainPolicy);
                pme.setSubjectDomainPolicy((String) i2.next());
                asnExt.add(pme);
            }
        }
        return asnExt.getBytes ();
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String prefix) {
        buffer.append(StringTable.get(2032)+prefix+StringTable.get(14359));
        Iterator i = policyMappings.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            String issuerDomainPolicy = (String) entry.getKey();
            Set subjects = (Set) entry.getValue();
            for (Iterator i2 = subjects.iterator(); i2.hasNext();) {
                String from = issuerDomainPolicy;
                String to = (String) i2.next();
                buffer.append (prefix+StringTable.get(14386)+from+StringTable.get(14395)+to+StringTable.get(2032));
            }
        }
        buffer.append (prefix+StringTable.get(2270));
    }
}
