/*
 * X.509 attribute for the signature-policy identifier. Its value is either an explicit policy id
 * with its hash, or the implied choice, which this class represents by a null signaturePolicyId.
 * decodeValues and getAttributeValues convert between that field and the SignaturePolicy
 * structure. The static block passes this class and its OID to registerAttributeType when the
 * class is initialized. identify and identifyWithECOMMethod test whether a given
 * ETSISignaturePolicy matches the stored id and hash; the second also accepts the hash from the
 * policy's ECOM calculation.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.etsi.asn1.SignaturePolicy;
import br.com.jalvalor.pkix.etsi.asn1.SignaturePolicyImplied;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.Arrays;

public class ETSISignaturePolicyAttribute extends X509Attribute {

    public static final String OID = ETSIConstants.ID_AA_ETS_SIGPOLICYID.toString();

    /**
     * Leaves signaturePolicyId null, so the attribute encodes as an implied policy until
     * decodeValues or the other constructor supplies an id.
     */
    public ETSISignaturePolicyAttribute() {

    }

    public ETSISignaturePolicyAttribute(ETSISignaturePolicyId signaturePolicyId) {
        this.signaturePolicyId = signaturePolicyId;
    }

    @Override
    protected void decodeValues(Values values) throws DecodingException{
        SignaturePolicy signaturePolicy = new SignaturePolicy();
        // Only the first value is read, and any further values are ignored. For the implied choice
        // the field stays null.
        values.get(0).copyContent(signaturePolicy);

        if (!signaturePolicy.isSignaturePolicyImplied()) {
            try {
                signaturePolicyId = new ETSISignaturePolicyId(signaturePolicy.getSignaturePolicyId());
            } catch (ETSIDecodingException ee) {
                // An invalid policy id is reported as a DecodingException with the original
                // exception as its cause.
                throw new DecodingException(ee.toString(), 0, ee);
            }
        }
    }

    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return ETSIConstants.ID_AA_ETS_SIGPOLICYID;
    }

    @Override
    protected ASN1Object[] getAttributeValues() throws EncodingException {
        // Exactly one value is produced: an explicit SignaturePolicy when an id is held, otherwise
        // SignaturePolicyImplied.
        ASN1Object[] att = new ASN1Object[1];

        try {
            if(signaturePolicyId != null) {

                SignaturePolicy signaturePolicy = new SignaturePolicy();
                signaturePolicy.setSignaturePolicyId(signaturePolicyId.getSignaturePolicyId());
                att[0] = signaturePolicy;
            } else {
                att[0] = new SignaturePolicyImplied();
            }
        } catch (ETSIEncodingException ee) {
            throw new EncodingException(ee.toString(), ee);
        }

        return att;
    }

    public ETSISignaturePolicyId getSignaturePolicyId() {
        return signaturePolicyId;
    }

    @Override
    protected void toStringValue(StringBuffer sb, String indent) {
        sb.append(StringDecoder.StringTable.get(2032) + indent + StringDecoder.StringTable.get(74382));
        // An implied policy has no policy id to print.
        if (signaturePolicyId != null)
            signaturePolicyId.toString(sb, indent + StringDecoder.StringTable.get(8593));
    }


    public boolean identify(ETSISignaturePolicy etsiSigPolicy) {
        boolean retorno = false;

        // A null policy matches only an implied attribute, and an implied attribute never matches
        // a non-null policy.
        if(etsiSigPolicy == null) {
            if(signaturePolicyId == null)
                retorno = true;
        } else {
            // The stored policy id string must equal the policy identifier's string form before
            // any hash is compared.
            if(signaturePolicyId == null ||
                    !signaturePolicyId.getSigPolicyId().equals(etsiSigPolicy.getSignPolicyIdentifier().toString()))
                retorno = false;
            else {
                byte[] policyHash=null;

                // A hash already carried by the policy is preferred; otherwise it is calculated. A
                // calculation failure leaves policyHash null, so Arrays.equals succeeds only if
                // the stored hash value is also null.
                if(etsiSigPolicy.getPolicyHash() != null) {
                    policyHash = etsiSigPolicy.getPolicyHash();
                } else {
                    try {
                        policyHash = etsiSigPolicy.calculatePolicyHash();
                    } catch(Exception exc) {
                    }
                }

                retorno = Arrays.equals(signaturePolicyId.getSigPolicyHash().getHashValue(), policyHash);
            }
        }

        return retorno;
    }

    /**
     * Both this attribute's policy id and the argument must be non-null. The id and hash checks
     * mirror identify, but when the first hash differs the stored hash is also compared with
     * calculatePolicyHashECOMMethod. A failure in that calculation keeps the result false.
     */
    public boolean identifyWithECOMMethod(ETSISignaturePolicy etsiSigPolicy) {
        boolean retorno = false;

        if(!signaturePolicyId.getSigPolicyId().equals(etsiSigPolicy.getSignPolicyIdentifier().toString()))
            retorno = false;
        else {
            byte[] policyHash=null;

            if(etsiSigPolicy.getPolicyHash() != null) {
                policyHash = etsiSigPolicy.getPolicyHash();
            } else {
                try {
                    policyHash = etsiSigPolicy.calculatePolicyHash();
                } catch(Exception exc) {
                }
            }

            retorno = Arrays.equals(signaturePolicyId.getSigPolicyHash().getHashValue(), policyHash);

            if(!retorno) {
                try {
                    retorno = Arrays.equals(signaturePolicyId.getSigPolicyHash().getHashValue(), etsiSigPolicy.calculatePolicyHashECOMMethod());
                } catch(Exception exc) {
                }
            }
        }

        return retorno;
    }

    private ETSISignaturePolicyId signaturePolicyId;
    /**
     * After the first register call sets this flag, later calls return at once.
     */
    private static volatile boolean registered;
    static {
        // Registration happens as soon as the class is initialized, so an explicit register call
        // afterwards does nothing.
        register();
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        registerAttributeType(ETSIConstants.ID_AA_ETS_SIGPOLICYID, ETSISignaturePolicyAttribute.class);

    }

}
