package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.cmp.asn1.CMPCertificate;
import br.com.jalvalor.pkix.cmp.asn1.ExtraCerts;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.cmp.asn1.PKIHeader;
import br.com.jalvalor.pkix.cmp.asn1.PKIMessage;
import br.com.jalvalor.pkix.cmp.asn1.ProtectedPart;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents an CMP message.
 *  
 */
public abstract class CMPMessage {
    /**
     * Signals an initialization request message.
     */
    public static final int INITIALIZATION_REQUEST = 0;
    /**
     * Signals an initialization response message.
     */
    public static final int INITIALIZATION_RESPONSE = 1;
    /**
     * Signals a certification request message.
     */
    public static final int CERTIFICATION_REQUEST = 2;
    /**
     * Signals a certification response message.
     */
    public static final int CERTIFICATION_RESPONSE = 3;
    /**
     * Signals a PKCS#10 certification request message.
     */
    public static final int PKCS10_CERTIFICATION_REQUEST = 4;
    /**
     * Signals a POP challenge message.
     */
    public static final int POP_CHALLENGE = 5;
    /**
     * Signals a POP response message.
     */
    public static final int POP_RESPONSE = 6;
    /**
     * Signals a key update request message.
     */
    public static final int KEY_UPDATE_REQUEST = 7;
    /**
     * Signals a key update response message.
     */
    public static final int KEY_UPDATE_RESPONSE = 8;
    /**
     * Signals a key recovery request message.
     */
    public static final int KEY_RECOVERY_REQUEST = 9;
    /**
     * Signals a key recovery response message.
     */
    public static final int KEY_RECOVERY_RESPONSE = 10;
    /**
     * Signals a revocation request message.
     */
    public static final int REVOCATION_REQUEST = 11;
    /**
     * Signals a revocation response message.
     */
    public static final int REVOCATION_RESPONSE = 12;
    /**
     * Signals a cross certification request message.
     */
    public static final int CROSS_CERTIFICATION_REQUEST = 13;
    /**
     * Signals a cross certification response message.
     */
    public static final int CROSS_CERTIFICATION_RESPONSE = 14;
    /**
     * Signals a ca key update announcement message.
     */
    public static final int KEY_UPDATE_ANNOUCEMENT = 15;
    /**
     * Signals a certificate announcement message.
     */
    public static final int CERTIFICATE_ANNOUNCEMENT = 16;
    /**
     * Signals a revocation announcement message.
     */
    public static final int REVOCATION_ANNOUNCEMENT = 17;
    /**
     * Signals a CRL announcement message.
     */
    public static final int CRL_ANNOUNCEMENT = 18;
    /**
     * Signals a confirm message.
     */
    public static final int CONFIRM_MESSAGE = 19;
    /**
     * Signals a nested message.
     */
    public static final int NESTED_MESSAGE = 20;
    /**
     * Signals a general message.
     */
    public static final int GENERAL_MESSAGE = 21;
    /**
     * Signals a general response message.
     */
    public static final int GENERAL_RESPONSE = 22;
    /**
     * Signals an error message.
     */
    public static final int ERROR_MESSAGE = 23;
    /**
     * Signals a certificate confirmation message.
     */
    public static final int CERTIFICATE_CONFIRMATION = 24;
    /**
     * The number of distinct CMP message types.
     */
    public static final int NUM_MESSAGE_TYPES = 25;

    /**
     * Maps each type constant to a display name for toString. NUM_MESSAGE_TYPES also has an entry,
     * and any unlisted type gives null.
     */
    private static final Map typeNames = new HashMap();

    /**
     * The number for the CMP message version of 1999.
     */
    public static final int VERSION_1999 = 1;
    /**
     * The number for the CMP message version of 2000.
     */
    public static final int VERSION_2000 = 2;

    /**
     * New messages default to the 2000 version; setHeader stamps this value onto any header it
     * receives.
     */
    private int version = VERSION_2000;
    /**
     * The DER bytes of header plus body that the protection covers. They are set both when
     * decoding and when encoding, and verify checks against them.
     */
    private byte[] protectedBytes;
    
    static {
        typeNames.put(new Integer(INITIALIZATION_REQUEST), 
                StringTable.getString(175355));
        typeNames.put(new Integer(INITIALIZATION_RESPONSE), 
                StringTable.getString(175378));
        typeNames.put(new Integer(CERTIFICATION_REQUEST), 
                StringTable.getString(175402));
        typeNames.put(new Integer(CERTIFICATION_RESPONSE), 
                StringTable.getString(175424));
        typeNames.put(new Integer(PKCS10_CERTIFICATION_REQUEST), 
                StringTable.getString(175447));
        typeNames.put(new Integer(POP_CHALLENGE), 
                StringTable.getString(175476));
        typeNames.put(new Integer(POP_RESPONSE), 
                StringTable.getString(175490));
        typeNames.put(new Integer(KEY_UPDATE_REQUEST), 
                StringTable.getString(175503));
        typeNames.put(new Integer(KEY_UPDATE_RESPONSE), 
                StringTable.getString(175522));
        typeNames.put(new Integer(KEY_RECOVERY_REQUEST), 
                StringTable.getString(175542));
        typeNames.put(new Integer(KEY_RECOVERY_RESPONSE), 
                StringTable.getString(175563));
        typeNames.put(new Integer(REVOCATION_REQUEST), 
                StringTable.getString(175585));
        typeNames.put(new Integer(REVOCATION_RESPONSE), 
                StringTable.getString(175604));
        typeNames.put(new Integer(CROSS_CERTIFICATION_REQUEST), 
                StringTable.getString(175624));
        typeNames.put(new Integer(CROSS_CERTIFICATION_RESPONSE), 
                StringTable.getString(175652));
        typeNames.put(new Integer(KEY_UPDATE_ANNOUCEMENT), 
                StringTable.getString(175681));
        typeNames.put(new Integer(CERTIFICATE_ANNOUNCEMENT), 
                StringTable.getString(175704));
        typeNames.put(new Integer(REVOCATION_ANNOUNCEMENT), 
                StringTable.getString(175729));
        typeNames.put(new Integer(CRL_ANNOUNCEMENT), 
                StringTable.getString(175753));
        typeNames.put(new Integer(CONFIRM_MESSAGE), 
                StringTable.getString(175770));
        typeNames.put(new Integer(NESTED_MESSAGE), 
                StringTable.getString(175786));
        typeNames.put(new Integer(GENERAL_MESSAGE), 
                StringTable.getString(175801));
        typeNames.put(new Integer(GENERAL_RESPONSE), 
                StringTable.getString(175817));
        typeNames.put(new Integer(ERROR_MESSAGE), 
                StringTable.getString(175834));
        typeNames.put(new Integer(CERTIFICATE_CONFIRMATION), 
                StringTable.getString(175848));
        typeNames.put(new Integer(NUM_MESSAGE_TYPES), 
                StringTable.getString(175873));
    }
    
    /**
     * This method returns a textual description of the passed in CMP message 
     * type.
     * @param type the message type 
     * @return the description of the type 
     */
    public static String getTypeName(int type) {
        return (String)typeNames.get(new Integer(type));
    }
    
    private static HashMap messageClasses = new HashMap();
    
    /**
     * The first class registered for a type wins. Registering the same class again is ignored, and
     * registering a different class for a taken type fails the parameter check.
     */
    protected static void register(int msgType, Class msgClass) {
        Object existingClass = messageClasses.get(new Integer(msgType));
        if (existingClass != null) {
            Debug.checkParam(existingClass.equals(msgClass),
                    StringTable.getString(187063) + msgType +
                    StringTable.getString(-30587) +
                    ((Class)existingClass).getName());
        } else {
            messageClasses.put(new Integer(msgType), msgClass);
        }
    }
    
    static {
        License.checkSDKJava();
        // Runs once at class load, after the license check, so getInstance can find a class for
        // every standard type.
        register();
    }
    /**
     * This method is called to register the standard decoders for messages
     * 
     */
    protected static void register() {
        // Registers the various CMP messages, but only if they haven't
        // already been registered by someone else!
        register(INITIALIZATION_REQUEST,
                CMPInitializationRequestMessage.class);
        register(INITIALIZATION_RESPONSE,
                CMPInitializationResponseMessage.class);
        register(CERTIFICATION_REQUEST,
                CMPCertificationRequestMessage.class);
        register(CERTIFICATION_RESPONSE,
                CMPCertificationResponseMessage.class);
        register(PKCS10_CERTIFICATION_REQUEST,
                CMPPKCS10CertificationRequestMessage.class);
        register(POP_CHALLENGE,
                CMPPopChallengeMessage.class); 
        register(POP_RESPONSE,
                CMPPopResponseMessage.class);
        register(KEY_UPDATE_REQUEST,
                CMPKeyUpdateRequestMessage.class);
        register(KEY_UPDATE_RESPONSE,
                CMPKeyUpdateResponseMessage.class);
        register(KEY_RECOVERY_REQUEST,
                CMPKeyRecoveryRequestMessage.class);
        register(KEY_RECOVERY_RESPONSE,
                CMPKeyRecoveryResponseMessage.class);
        register(REVOCATION_REQUEST,
                CMPRevocationRequestMessage.class);
        register(REVOCATION_RESPONSE,
                CMPRevocationResponseMessage.class);
        register(CROSS_CERTIFICATION_REQUEST,
                CMPCrossCertificationRequestMessage.class);
        register(CROSS_CERTIFICATION_RESPONSE,
                CMPCrossCertificationResponseMessage.class);
        register(KEY_UPDATE_ANNOUCEMENT,
                CMPCAKeyUpdateAnnMessage.class);
        register(CERTIFICATE_ANNOUNCEMENT,
                CMPCertificateAnnMessage.class);
        register(REVOCATION_ANNOUNCEMENT,
                CMPRevocationAnnMessage.class);
        register(CRL_ANNOUNCEMENT,
                CMPCrlAnnMessage.class);
        register(CONFIRM_MESSAGE,
                CMPConfirmMessage.class);
        register(NESTED_MESSAGE,
                CMPNestedMessage.class);
        register(GENERAL_MESSAGE,
                CMPGeneralMessage.class);
        register(GENERAL_RESPONSE,
                CMPGeneralResponse.class);
        register(ERROR_MESSAGE,
                CMPErrorMessage.class);
        register(CERTIFICATE_CONFIRMATION,
                CMPCertificateConfirmationMessage.class);
    }
    /**
     * This method receives a byte array encoding a CMP message and returns
     * a message object representing it.
     * @param encoded the encoded CMP message
     * @return the decoded message 
     * @throws CMPException if the array is not a valid encoding
     */
    public static CMPMessage getInstance(byte[] encoded) 
    throws CMPException {
        return getInstance(encoded, new CMPProviderConfiguration());
    }
    
    /**
     * This method is responsible for constructing a message of the
     * appropriate object type, given an input byte array encoding of such 
     * a message.
     * 
     * @param encoded the encoded message
     * @param config the configiration of the CMP provider
     * @return the object representation of the message
     * @throws CMPException if the encoded array is not a valid encoding
     *  
     */
    public static CMPMessage getInstance(byte[] encoded, 
        CMPProviderConfiguration config) throws CMPException {
        CMPMessage ret;
        License.checkSDKJava();
        Debug.checkParam(encoded != null, StringTable.getString(187100));
        // Empty input is rejected before any ASN.1 decoding is attempted.
        Debug.checkParam(encoded.length > 0, StringTable.getString(187325));
        PKIMessage msg = new PKIMessage();
        try {
            msg.decode(encoded);
        } catch (DecodingException e) {
            throw new CMPException(e);
        }
        ret = getInstance(msg, config);
        // Keeps the received bytes so getEncoded returns them unchanged instead of re-encoding,
        // which preserves the exact bytes any protection was computed over.
        ret.setEncoded(encoded);
        return ret;
    }

    private void setEncoded(byte[] encoded) {
        // Once set, these bytes take priority in getEncoded even if the message is modified later.
        this.encoded = encoded;
    }

    private CMPMessageHeader header;
    private CMPProtection protection;
    private CertificateSet extraCerts;
    private int messageType;
    private byte[] encoded;

    /**
     * Constructor.
     * It is called in subclasses to prepare an instance of this
     * class for a specific message type.
     * @param msgType the message type to represent 
     */
    public CMPMessage(int msgType) {
        // Subclass constructors start from an empty header; decoding later replaces it with the
        // received header.
        License.checkSDKJava();
        header = new CMPMessageHeader();
        messageType = msgType;
    }

    /**
     * This method is responsible for constructing a message of the
     * appropriate object type, given an input ASN.1 encoding of such 
     * a message.
     * 
     * @param msg the ASN.1 encoding of the message
     * @param config the configuration of the CMP provider
     * @return the object representation of the message
     * @throws CMPException if the ASN.1 message is not a valid encoding
     *  
     */
    protected static CMPMessage getInstance(PKIMessage msg, 
            CMPProviderConfiguration config) throws CMPException {
        CMPMessage ret = null;
        Debug.checkParam(msg != null, StringTable.getString(187193));
        // Chooses the class by the body choice index, so it relies on the type constants matching
        // those indices. An unregistered index throws a CMPException.
        Class msgClass = (Class)messageClasses.get(
                new Integer(msg.getBody().which()));
        if (msgClass != null) {
            try {
                // Every registered class needs an accessible no-argument constructor; otherwise
                // the failure is reported as a CMPException naming that class.
                ret = (CMPMessage)msgClass.newInstance();
            } catch (InstantiationException e) {
                throw new CMPException(StringTable.getString(187242) +
                        msgClass.getName(),
                        e);
            } catch (IllegalAccessException e) {
                throw new CMPException(StringTable.getString(187242) +
                        msgClass.getName(),
                        e);
            }
        } else {
            throw new CMPException(StringTable.getString(187216) +
                    msg.getBody().which());
        }
        ret.initFromMessage(msg, config);
        return ret;
    }
    
    /**
     * Getter method for the message type.
     * @return the message type
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * Order matters here: the protected part is rebuilt from the received header and body before
     * decodeBody runs, so verification covers what was received rather than what this object would
     * encode.
     */
    private void initFromMessage(PKIMessage msg, 
            CMPProviderConfiguration config) throws CMPException {
        Debug.checkParam(msg != null, StringTable.getString(175013));
        header = new CMPMessageHeader(msg.getHeader());
        if (msg.hasProtection()) {
            ProtectedPart pp = new ProtectedPart();
            pp.setHeader(msg.getHeader());
            pp.setBody(msg.getBody());
            try {
                protectedBytes = pp.getBytes();
            } catch (EncodingException e) {
                throw new CMPException(e);
            }
            protection = CMPProtection.getInstance(msg.getProtection(),
                    msg.getHeader().getProtectionAlg(), config);
        } else {
            protection = null;
        }
        // An empty extraCerts field is treated as absent and leaves extraCerts null.
        if (msg.hasExtraCerts() && msg.getExtraCerts().size() >= 1) {
            add(msg.getExtraCerts());
        } else {
            extraCerts = null;
        }
        decodeBody(msg.getBody(), config);
    }

    /**
     * Appends to any existing set. A certificate that fails to convert throws, leaving the earlier
     * ones already added.
     */
    private void add(ExtraCerts cs) throws CMPException {
        if (extraCerts == null) {
            extraCerts = new CertificateSet();
        }

        for (int i = 0; i < cs.size(); i++) {
            try {
                // Build an X509CertificateImpl from the X.509 structure
                // carried by the CMP certificate.
                X509CertificateImpl xCert =
                    new X509CertificateImpl(cs.get(i).getX509v3PKCert());
                extraCerts.addCertificate(xCert);
            } catch (X509Exception e) {
                throw new CMPException(StringTable.getString(187298), e);
            }
        }
    }
    /**
     * Abstract method implemented by subclasses of this class for decoding
     * the body portion of different message types.
     * @param body the ASN.1 encoding of the entire message body 
     * @param config the configuration of the CMP provider
     * @throws CMPException if the ASN1.1 encoding is invalid for the message
     */
    protected abstract void decodeBody(PKIBody body, 
            CMPProviderConfiguration config) throws CMPException;
    
    /**
     * Returns a byte array encoding of this message. The byte array format
     * is dictated by ASN.1 DER.
     * 
     * @return the byte array
     * @throws CMPException if an error occurs in encoding the message
     */
    public byte[] getEncoded() throws CMPException {
        return getEncoded(new CMPProviderConfiguration());
    }
    
    /**
     * Returns a byte array encoding of this message. The byte array format
     * is dictated by ASN.1 DER.
     * 
     * @param config the configuration of the CMP provider 
     * @return the byte array
     * @throws CMPException if an error occurs in encoding the message
     */
    public byte[] getEncoded(
            CMPProviderConfiguration config) throws CMPException {
        // A message that came from getInstance returns its original bytes, ignoring config and any
        // later changes.
        if (encoded != null) {
            return encoded;
        }
        
        try {
            return getPKIMessage(config).getBytes();
        } catch (EncodingException e) {
            throw new CMPException(StringTable.getString(187154), e);
        }
    }
    
    /**
     * This method constructs an ASN.1 representation of the message.
     * @param config the configuration of the CMP provider 
     * @return the ASN.1 representation 
     * @throws CMPException if an error occurs in constructing the message 
     */
    protected PKIMessage getPKIMessage(CMPProviderConfiguration config)
            throws CMPException {
        Debug.checkParam(config != null, StringTable.getString(187100));
        PKIMessage ret = new PKIMessage();
        // The body must be set before protection is computed, because the protected part is taken
        // from the message's header and body.
        PKIHeader hdr = header.getPKIHeader();
        ret.setHeader(hdr);
        ret.setBody(getBody(config));
        if (protection != null) {
            // The algorithm is put into the header before the protected part is encoded, so the
            // protection also covers the algorithm field.
            hdr.setProtectionAlg(
                    protection.getProtectionAlgorithm(config));
            ProtectedPart pp = new ProtectedPart();
            pp.setHeader(ret.getHeader());
            pp.setBody(ret.getBody());
            try {
                protectedBytes = pp.getBytes();
            } catch (EncodingException e) {
                throw new CMPException(StringTable.getString(187124), e);
            }
            ret.setProtection(protection.getPKIProtection(pp, config));
        }
        if (extraCerts != null && extraCerts.size() >= 1) {
            // An empty set is treated like null and no extraCerts field is written.
            ret.setExtraCerts(addCertificate());
        }
        return ret;
    }

    /**
     * Re-decodes each certificate's DER into the ASN.1 structure so that it can be wrapped as a
     * CMPCertificate.
     */
    private ExtraCerts addCertificate() throws CMPException {
        ExtraCerts cs = new ExtraCerts();
        X509Certificate certs[] = extraCerts.getCertificates();
        for (int i = 0; i < certs.length; i++) {
            try {
                br.com.jalvalor.pkix.x509.exp.asn1.Certificate cert = 
                    new br.com.jalvalor.pkix.x509.exp.asn1.Certificate();
                cert.decode(certs[i].getEncoded());
                CMPCertificate cCert = new CMPCertificate()
                    .setX509v3PKCert(cert);
                cs.add(cCert);
            } catch (CertificateEncodingException e) {
                throw new CMPException(StringTable.getString(-30614), e);
            } catch (DecodingException e) {
                throw new CMPException(StringTable.getString(-31841), e);
            }
        }
        return cs;
    }

    /**
     * Abstract method implemented by subclasses of this class for the 
     * setting of the body portion of different message types.
     * 
     * @param config the configuration of the CMP provider 
     * @return the ASN.1 conversion of the pertinent part of the body
     * @throws CMPException if there are problems in encoding the body
     */
    protected abstract PKIBody getBody(CMPProviderConfiguration config)
            throws CMPException;

    /**
     * Returns a header of this message.
     * 
     * @return the header of this message
     */
    public CMPMessageHeader getHeader() {
        return header;
    }

    /**
     * Returns a protection of this message.
     * 
     * @return the protection of this message
     */
    public CMPProtection getProtection() {
        return protection;
    }

    /**
     * Change the header of this message.
     * 
     * @param header the new header of this message
     *  
     */
    public void setHeader(CMPMessageHeader header) {
        Debug.checkParam(header != null, StringTable.getString(175307));
        this.header = header;
        // Overwrites the version of the supplied header with this message's version, which changes
        // the caller's header object as well.
        header.setVersion(version);
    }

    /**
     * Change the protection of this message.
     * 
     * @param protection the new protection of this message
     *  
     */
    public void setProtection(CMPProtection protection) {
        Debug.checkParam(protection != null, StringTable.getString(175891));
        this.protection = protection;
    }

    /**
     * Public method for verifying the protection of this message.
     * @param params the verification parameters 
     * @return true if the protection verifies
     * @throws CMPException if an error occurs in the verification
     */
    public boolean verify(CMPProtectionVerificationParameters params) 
        throws CMPException {
        return verify(params, new CMPProviderConfiguration());
    }
    /**
     * Public method for verifying the protection of this message.
     * @param params the verification parameters
     * @param config the configuration of the CMP provider 
     * @return true if the protection verifies
     * @throws CMPException if an error occurs in the verification
     */
    public boolean verify(CMPProtectionVerificationParameters params,
            CMPProviderConfiguration config) throws CMPException {
        Debug.checkParam(params != null, StringTable.getString(177511));
        Debug.checkParam(config != null, StringTable.getString(177537));
        // Returns false without calling the protection, so callers cannot tell an unprotected
        // message from a failed check without checking getProtection.
        if (protection == null) {
            // An unprotected message has no protection that could verify.
            return false;
        }
        // protectedBytes exists only after decoding or after getPKIMessage; a message built
        // locally that has not been encoded has none to pass.
        return protection.verify(params, config, protectedBytes);
    }

    /**
     * Public method for returning a string representation of this message.
     * @return the string representation of this message
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
    }
    /**
     * Core method for returning a string representation of this message.
     * 
     * @param sb the buffer to append to 
     * @param prefix a prefix string to add to the string
     */
    public void toString(StringBuffer sb, String prefix) {
        // The nested sections use the caller's prefix with an extra string appended, indenting
        // them one level deeper.
        String pp = prefix + StringTable.getString(2060);
        sb.append(prefix + getTypeName(messageType) +
                StringTable.getString(177434));
        sb.append(prefix + StringTable.getString(177438));
        header.toString(sb, pp);
        sb.append('\n');
        sb.append(prefix + StringTable.getString(177448));
        bodyToString(sb, pp);
        sb.append('\n');
        if (protection != null) {
            sb.append(prefix + StringTable.getString(177456));
            protection.toString(sb, pp);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.getString(177470));
        }
        if (extraCerts != null) {
            sb.append(prefix + StringTable.getString(177498));
            extraCerts.toString(sb, pp);
            sb.append('\n');
        }
        sb.append(StringTable.getString(74910));
    }

    /**
     * Abstract method implemented by subclasses of this class for the 
     * generation of a string representation of the body of a message.
     * @param sb the buffer to append to
     * @param prefix a prefix to add to each line
     */
    protected abstract void bodyToString(StringBuffer sb, String prefix);

    /**
     * Method for resetting the message. It resets the protection of this
     * message, if there is one.
     *
     */
    public void reset() {
        // Only the protection is reset; the cached encoding and the other fields keep their
        // values.
        if (protection != null) {
            protection.reset();
        }
    }

    public CertificateSet getExtraCerts() {
        return extraCerts;
    }

    /**
     * Accepts null, which removes the extra certificates from later encodings.
     */
    public void setExtraCerts(CertificateSet extraCerts) {
        this.extraCerts = extraCerts;
    }

}
