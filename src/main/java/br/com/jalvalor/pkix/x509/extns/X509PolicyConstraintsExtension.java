/*
 * Models the policy constraints extension as two optional BigInteger values, where null means the
 * field is absent. getEncodedValue builds a fresh ASN.1 PolicyConstraints through
 * getPolicyConstraints and serializes it. decodeValue goes the other way, parsing the bytes into a
 * new ASN.1 object and copying each value back. Both directions read or write the same two fields,
 * so setters called between them change what the next encoding produces.
 */
package br.com.jalvalor.pkix.x509.extns;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyConstraints;

import java.math.BigInteger;

/**
 * Defines the X509 Certificate policy constraints extension.
 *
 */
public class X509PolicyConstraintsExtension extends X509ExtensionObject {
    /**
     * @return oid as String
     */
    public static String getDefOID() {
        return PKIX1Implicit88Constants.ID_CE_POLICYCONSTRAINTS.toString();
    }

    /**
     * Set at class load from getDefOID. The public constructor passes it to the superclass, so
     * every instance built that way carries this OID.
     */
    public static final String OID = getDefOID();

    /**
     * Null marks the option as absent. Zero is a real value, so BigInteger.ZERO is still encoded
     * and printed.
     */
    private BigInteger requireExplicitPolicy;
    private BigInteger inhibitPolicyMapping;

    /**
     * Creates a new <code>X509PolicyConstraintsExtension</code> object.
     */
    protected X509PolicyConstraintsExtension() {

    }

    /**
     * @param requireExplicitPolicy        the requireExplicitPolicy option
     * @param inhibitPolicyMapping       the inhibitPolicyMapping option
     * @param critical              whether it is critical or not
     */
    public X509PolicyConstraintsExtension(BigInteger requireExplicitPolicy,
                                          BigInteger inhibitPolicyMapping, boolean critical) {
        super(OID, critical);

        this.requireExplicitPolicy = requireExplicitPolicy;
        this.inhibitPolicyMapping = inhibitPolicyMapping;
    }

    /**
     * @return Returns the requireExplicitPolicy option.
     */
    public BigInteger getRequireExplicitPolicy() {
        return requireExplicitPolicy;
    }

    /**
     * @param value
     *            The requireExplicitPolicy option to set.
     */
    public void setRequireExplicitPolicy(BigInteger value) {
        this.requireExplicitPolicy = value;
    }

    /**
     * @return Returns the inhibitPolicyMapping option.
     */
    public BigInteger getInhibitPolicyMapping() {
        return inhibitPolicyMapping;
    }

    /**
     * @param value
     *            The inhibitPolicyMapping option to set.
     */
    public void setInhibitPolicyMapping(BigInteger value) {
        this.inhibitPolicyMapping = value;
    }

    @Override
    protected byte[] getEncodedValue() throws EncodingException {
        // The ASN.1 form is rebuilt from the current field values on every call, not cached.
        return getPolicyConstraints().getBytes();
    }

    /**
     * Returns the internal ASN.1 extension representation
     *
     * @return the ASN.1 {@link PolicyConstraints}
     */
    protected PolicyConstraints getPolicyConstraints() {
        PolicyConstraints policy = new PolicyConstraints();
        // Null values are skipped so an absent option stays unset in the ASN.1 object instead of
        // being encoded.
        if (requireExplicitPolicy != null) {
            policy.setRequireExplicitPolicy(requireExplicitPolicy);
        }
        if (inhibitPolicyMapping != null) {
            policy.setInhibitPolicyMapping(inhibitPolicyMapping);
        }
        return policy;
    }

    @Override
    protected void decodeValue(byte[] encodedValue) throws DecodingException {
        PolicyConstraints policy = new PolicyConstraints();
        // Decoding happens before any field is assigned. If decode throws DecodingException, both
        // fields keep their earlier values.
        policy.decode(encodedValue);
        if (policy.getRequireExplicitPolicy() != null) {
            // getValue unwraps the decoded ASN.1 integer into the BigInteger kept by this object.
            requireExplicitPolicy = policy.getRequireExplicitPolicy().getValue();
        } else {
            // Reset explicitly so a value from an earlier decode or setter does not survive bytes
            // that lack this field.
            requireExplicitPolicy = null;
        }
        if (policy.getInhibitPolicyMapping() != null) {
        	inhibitPolicyMapping = policy.getInhibitPolicyMapping().getValue();
        } else {
        	inhibitPolicyMapping = null;
        }
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String prefix) {
        buffer.append(StringTable.get(14928));
        // Only present values are appended. With requireExplicitPolicy 3 and inhibitPolicyMapping
        // null, only the first value goes between the opening and closing text.
        if (requireExplicitPolicy != null) {
            buffer.append(StringTable.get(14957) + requireExplicitPolicy
                    + StringTable.get(2268));
        }
        if (inhibitPolicyMapping != null) {
            buffer.append(StringTable.get(14980)
            		+ inhibitPolicyMapping);
        }
        buffer.append(StringTable.get(2270));
    }
}
