package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.POPOPrivKey;
import br.com.jalvalor.pkix.crmf.asn1.POPOSigningKey;
import br.com.jalvalor.pkix.crmf.asn1.ProofOfPossession;

/**
 * Abstract class that performs proof-of-possession, whose job is to
 * demonstrate to a PKI Registration Authority (RA) that the end entity actually
 * possesses (or can effectively use) the private key that corresponds
 * to the public key for which a certificate is requested.
 * <p>
 * If the RA wishes to explicitly exclude the need to perform
 * proof-of-possession, it can do so by indicating the "raVerified" POPType.
 *
 * <pre>
 *    ProofOfPossession ::= CHOICE {
 *         raVerified        [0] NULL,
 *         -- used if the RA has already verified that the requester is in
 *         -- possession of the private key
 *         signature         [1] POPOSigningKey,
 *         keyEncipherment   [2] POPOPrivKey,
 *         keyAgreement      [3] POPOPrivKey }
 * </pre>
 */
public abstract class CRMFProofOfPossession {

    /**
     * Indicates a verification by the RA.
     */
    public static final int RA_VERIFIED = 0;

    /**
     * Indicates a signature verification.
     */
    public static final int SIGNATURE = 1;

    /**
     * Indicates an key encipherment verification.
     */
    public static final int KEY_ENCIPHERMENT = 2;

    /**
     * Indicates an key agreement verification.
     */
    public static final int KEY_AGREEMENT = 3;

    /**
     * Returns the corresponding description of the specified constant.
     *
     * @param type one of the constants provided by {@link CRMFProofOfPossession}
     * class
     * @return the corresponding textual description of the specified constant
     */
    private static String describeType(int type) {
        // An unknown value still yields a description containing the number, so printing does not
        // fail for an unexpected type.
        String result;
        switch (type) {
        case RA_VERIFIED:
            result = StringTable.decode(184316);
            break;
        case SIGNATURE:
            result = StringTable.decode(184328);
            break;
        case KEY_ENCIPHERMENT:
            result = StringTable.decode(184338);
            break;
        case KEY_AGREEMENT:
            result = StringTable.decode(184355);
            break;
        default:
            result = StringTable.decode(184369) + type + StringTable.decode(33);
        }
        return result;
    }

    /**
     * Generates a new <code>CRMFPOP</code> object from the <code>ProofOfPosession
     * ASN.1</code> object. The returned object is a specific implementation of an
     * abstract CRMF proof of possession, who can be one of the following:
     * <ol>
     * <li>Ra verified;</li>
     * <li>Signature; and</li>
     * <li>POPO based key management</li>
     * </ol>
     * <p>For a key agreement POP, <code>null</code> is returned.</p>
     * <p>If got one unknown POP type, then a <code>CRMFException</code> is thrown.</p>
     *
     * @param popAsn1 the <code>ProofOfPosession</code> ASN1 object
     * @param cfg the provider configuration
     *
     * @return a specialized proof-of-possession implementation object
     * @throws CRMFException
     */
    public static CRMFProofOfPossession getInstance(
            ProofOfPossession popAsn1, CRMFProviderConfiguration cfg) throws CRMFException {
        CRMFProofOfPossession result;
        // which() gives the CHOICE tag number, and tags 0 to 3 match the RA_VERIFIED to
        // KEY_AGREEMENT constants.
        switch (popAsn1.which()) {
        case ProofOfPossession.RA_VERIFIED_INDEX:
            result = new RAVerifiedPOP();
            break;
        case ProofOfPossession.SIGNATURE_INDEX:
            POPOSigningKey signatureAsn1 = popAsn1.getSignature();
            result = new SignaturePOP(
                    signatureAsn1, cfg);
            break;
        case ProofOfPossession.KEY_ENCIPHERMENT_INDEX:
            POPOPrivKey encrKeyAsn1 = popAsn1.getKeyEncipherment();
            // The concrete key encipherment strategy is picked by KeyEnciphermentPOPStrategy from
            // the POPOPrivKey value.
            result = new KeyEnciphermentPOP(
                    KeyEnciphermentPOPStrategy.getInstance(encrKeyAsn1));
            break;
        case ProofOfPossession.KEY_AGREEMENT_INDEX:
            popAsn1.getKeyAgreement();
            // key agreement proof-of-possession has no implementation
            result = null;
            break;
        default:
            // Any tag outside 0 to 3 is rejected with the tag number in the message.
            throw new CRMFException (StringTable.decode(184450) + popAsn1.which());
        }
        return result;
    }

    /**
     * The type of POP.
     */
    private int type;

    /**
     * Basic protected constructor for sub classes.
     *
     * @param type the proof of possession type
     */
    protected CRMFProofOfPossession(int type) {
        // The type selects the CHOICE branch that fillProofOfPossession sets. It must agree with
        // the object that encodeValue returns.
        this.type = type;
    }

    /**
     * Returns the proof-of-possession type.
     *
     * @return the proof-of-possession type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns an ASN.1 <code>ProofOfPossession</code> data structure. This is
     * done by delegating to the strategy class an overridden {@link #encodeValue}
     * method.
     *
     * @param certRequest a certificate request object
     * @param cfg the provider configuration
     * @return a <code>ProofOfPossession</code> object
     * @throws CRMFException
     */
    public ProofOfPossession getProofOfPossession(CRMFCertificateRequest certRequest,
            CRMFProviderConfiguration cfg)
    throws CRMFException {
        ProofOfPossession result = new ProofOfPossession();
        ASN1Object encrValue;
        try {
            // encodeValue runs for every type, even RA_VERIFIED, whose value fillProofOfPossession
            // does not use.
            encrValue = encodeValue(certRequest, cfg);
        } catch (EncodingException err) {
            throw new CRMFException (StringTable.decode(184415), err);
        }
        fillProofOfPossession(result, encrValue);
        return result;
    }

    /**
     * Modifies the provided ASN.1 proof of possession, putting it in the valid
     * choice (depending on the specific type of proof of possession) and
     * assigning the provided encoded value to it.
     *
     * @param result the <code>ProofOfPossession</code> to be filled
     * @param encrValue the encoded value
     */
    protected void fillProofOfPossession(ProofOfPossession result,
            ASN1Object encrValue) {
        // These casts rely on encodeValue returning a POPOSigningKey for SIGNATURE and a
        // POPOPrivKey for the two key types. Any other object throws ClassCastException here.
        switch (type) {
        case RA_VERIFIED:
            result.setRaVerified(new ASN1Null());
            break;
        case SIGNATURE:
            result.setSignature((POPOSigningKey) encrValue);
            break;
        case KEY_ENCIPHERMENT:
            result.setKeyEncipherment((POPOPrivKey) encrValue);
            break;
        case KEY_AGREEMENT:
            result.setKeyAgreement((POPOPrivKey) encrValue);
            break;
        default:
            // This is reached only when a subclass passed a type outside 0 to 3. It surfaces as an
            // unchecked exception, not a CRMFException.
            throw new IllegalArgumentException(StringTable.decode(184378) + type);
        }
    }

    /**
     * Appends into a <code>StringBuffer</code> the <code>String</code>
     * representation of this object.
     *
     * @param buffer a <code>StringBuffer</code> object
     * @param indent the indent definition
     */
    public void toString(StringBuffer buffer, String indent) {
        String name = this.getClass().getName();
        // This keeps only the simple class name. For "a.b.C", the substring starts at index 4 and
        // yields "C".
        int position = name.lastIndexOf('.');
        if (position < 0) {
            position = 0;
        } else {
            position++;
        }
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2266) +
                name.substring(position) + StringTable.decode(2032));
        buffer.append(indent + StringTable.decode(121668) + describeType(type) +
                StringTable.decode(2032));
        buffer.append(indent + StringTable.decode(121710));
        toStringValue(buffer, indent + StringTable.decode(2060));
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Method that must be defined in sub classes to return an ASN1 representation
     * of the specific proof of possession. This representation is related to how
     * the proof is defined and may require access to the current certificate
     * request. The type of the returned object varies depending on the type of
     * proof of possession:
     * <ol>
     * <li>for ra verified POP the encoded value is ignored;</li>
     * <li>in signature POP the returned value is an instance of
     * <code>POPOSigningKey</code>; and</li>
     * <li>for key encipherment and key agreement POP one returns a
     * <code>POPOPrivKey</code> object.</li>
     * </ol>
     *
     * @param certRequest the current certificate request
     * @param cfg the provider configuration
     *
     * @return an ASN-1 representation of the proof-of-possession
     * @throws CRMFException
     * @throws EncodingException
     */
    protected abstract ASN1Object encodeValue(
            CRMFCertificateRequest certRequest, CRMFProviderConfiguration cfg)
    throws CRMFException, EncodingException;

    /**
     * Method that must be defined in sub classes to append into a
     * <code>StringBuffer</code> the <code>String</code> representation of the
     * specific attributes of each proof of possession type.
     *
     * @param buffer a <code>StringBuffer</code> object
     * @param indent the indent definition
     */
    protected abstract void toStringValue(StringBuffer buffer, String indent);

    /**
     * Performs the verification of the proof-of-possession for the given
     * certificate request. Thus one or more other data of the
     * certificate request may be used in the verification.
     *
     * @param certRequest the current certificate request
     * @param cfg the provider configuration
     * @param params any additional verification parameter
     *
     * @return the verification result
     * @throws CRMFException
     */
    public abstract POPVerifyResult verify(CRMFCertificateRequest certRequest,
            CRMFProviderConfiguration cfg, POPVerificationParams params)
    throws CRMFException;
}
