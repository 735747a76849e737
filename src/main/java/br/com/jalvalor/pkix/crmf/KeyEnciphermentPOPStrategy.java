package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.crmf.asn1.POPOPrivKey;

/**
 * <p>This class is both an implementation of POPOPrivKey.keyEncipherment and
 * a strategy for implementations of POPOPrivKey.</p>
 *
 */
public abstract class KeyEnciphermentPOPStrategy {

    /** The POP algorithm takes into account encrypted private key statements and the CertTemplate. */
    public static final int SUBSEQUENT_MESSAGE = 0x0;

    /** The POP algorithm takes into account the encrypted keys inside this object and the CertReq. */
    public static final int THIS_MESSAGE = 0x01;

    /** Mapping of the POP algorithm to its name. */
    private static final String[] typeNames = {
        StringTable.decode(184469),// SUBSEQUENT_MESSAGE
        StringTable.decode(184488)// THIS_MESSAGE
    };

    /** Parses a POPOPrivKey:keyEncipherment strategy. */
    public static KeyEnciphermentPOPStrategy getInstance(final POPOPrivKey popoPrivKey)
        throws CRMFException {

        // thisMessage is checked before subsequentMessage. If neither is set, parsing fails.
        if (popoPrivKey.isThisMessage()) {
            return new ThisMessageKeyEncStrategy(
                popoPrivKey.getThisMessage().getContent());
        }
        else if (popoPrivKey.isSubsequentMessage()) {
            return new SubsequentMsgKeyEncStrategy(
                popoPrivKey.getSubsequentMessage());
        }
        else {
            throw new CRMFException(StringTable.decode(184530));
        }
    }

    /** Algorithm of this strategy or type. */
    private int type;

    /**
     * Constructor for subclasses.
     *
     * @param aType type of the algorithm which the subclass will encapsulate.
     */
    protected KeyEnciphermentPOPStrategy(final int aType) {
        this.type = aType;
    }

    /**
     * Returns the type of this keyEnciphermentType strategy.
     *
     * @return type of this keyEnciphermentType strategy.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Appends a description of this POPO privateKey strategy to a buffer.
     *
     * @param buffer buffer to which this algorithm shall be appended.
     * @param indent Indent format to beautify the output. When a line is added
     *        to the buffer, it is recommended to prefix it with the indent.
     */
    public void toString(final StringBuffer buffer, final String indent) {
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(184501));
        // The type indexes typeNames directly. Only 0 and 1 have names, and any other value throws
        // ArrayIndexOutOfBoundsException.
        buffer.append(indent + StringTable.decode(8586) + typeNames[this.type] + StringTable.decode(2032));
        buffer.append(indent + StringTable.decode(10631));
        // Subclass output is nested one indent level deeper than the header.
        toStringValue(buffer, indent + StringTable.decode(2060));
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
    }

    /**
     * Returns a String representation of this KeyEnciphermentPOPStrategy.
     *
     * @return String representation of this KeyEnciphermentPOPStrategy.
     */
    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Appends a description of the value of this algorithm to a
     * StringBuffer. Do not consider the class name, do not mention it.
     *
     * @param buffer buffer to which this algorithm shall be appended.
     * @param indent Indent format to beautify the output. When a line is added
     *        to the buffer, it is recommended to prefix it with the indent.
     */
    protected abstract void toStringValue(final StringBuffer buffer, final String indent);

    /**
     * Places the KeyEnciphermentPOP creation into the ASN.1 POPOPrivKey
     * attribute of a CRMFControl bearing the type of this type control.
     *
     * @param popoPrivKToFill POPOPrivKey ASN.1 object which will be filled
     *        by this method.
     * @param subjectCertReq CertificateRequest Template object which provides
     *        information about the template for this certificate request.
     * @param providerConfiguration CRMF Configuration to instantiate Cipher objects.
     * @throws CRMFException ASN.1 encoding or signing process error.
     */
    protected abstract void fillPOPOPrivKey(final POPOPrivKey popoPrivKToFill,
        final CRMFCertificateRequest subjectCertReq,
        final CRMFProviderConfiguration providerConfiguration) throws CRMFException;

    /**
     * Verifies if the POP has succeeded.
     *
     * @param subjectCertReq CertificateRequest Template object which provides
     *        information about the template for this certificate request.
     * @param providerConfiguration CRMF Configuration to instantiate Cipher objects.
     * @param poPVerParam verification parameters.
     * @return a POPVerifyResult entry indicating the POP result.
     * @throws CRMFException invalid key or cipher functions.
     */
    public abstract POPVerifyResult verify(final CRMFCertificateRequest subjectCertReq,
        final CRMFProviderConfiguration providerConfiguration, final POPVerificationParams poPVerParam) throws CRMFException;
}
