/*
 * Signs and checks CMP messages with a signature. When sending, getProtectionAlgorithm names the
 * algorithm. getPKIProtection then signs the ProtectedPart bytes with the private key and caches
 * the result. When receiving, decode stores the signature bytes, resolves the algorithm name and
 * any parameters through AlgorithmMap, and verify checks the signature against the public key in
 * the verification parameters. The signature, algorithm name and parameters are shared by both
 * paths. A stored signature is reused until reset clears it.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkix.cmp.asn1.PKIProtection;
import br.com.jalvalor.pkix.cmp.asn1.ProtectedPart;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;

import org.apache.log4j.Category;

/**
 * <p>Title: CMPSignatureProtection</p>
 * <p>Description: CMP signature protection.</p>
 * This class computes the signature for <code>PKIProtection</code>, verifies
 * it and returns the algorithm used for the signature.
 */
public class CMPSignatureProtection extends CMPProtection {

    /**
     * log4j category used by verify to log keys, input bytes, signatures and outcomes at debug
     * level.
     */
    private static final Category logger =
            Category.getInstance(CMPSignatureProtection.class.getName());

    /**
     * The cached signature. When it is non-null, getPKIProtection returns it without signing
     * again; it is set by decode or by the first signing and cleared only by reset.
     */
    private byte[] signature;
    /**
     * Used only for signing in getPKIProtection; toString prints just a digest of it.
     */
    private PrivateKey privateKey;
    private String signatureAlgorithm;
    /**
     * Filled only by decode when the received algorithm identifier carries parameters. When
     * present, it steers signing, verification and the algorithm identifier.
     */
    private AlgorithmParameters algorithmParameters; // may be null

    protected void decode(
            PKIProtection protection,
            AlgorithmIdentifier protectionAlgorithm,
            CMPProviderConfiguration properties)
            throws CMPException {

        Debug.checkParam(protection != null, StringTable.lookup(176402));
        Debug.checkParam(protectionAlgorithm != null, StringTable.lookup(25178));

        // Stored for verify. Because the field is now non-null, a later getPKIProtection on this
        // object returns these received bytes instead of signing.
        signature = protection.getContent();
        AlgorithmMap map = AlgorithmMap.getInstance();
        signatureAlgorithm = map.getAlgorithm(protectionAlgorithm);

        // An algorithm identifier that AlgorithmMap cannot map to a name is rejected, with its
        // algorithm identifier included in the message.
        if (signatureAlgorithm == null) {
            throw new CMPException(
                    StringTable.lookup(176428)
                            + protectionAlgorithm.getAlgorithm());
        }

        // Cleared first, so parameters from an earlier decode do not survive when the new
        // identifier has none.
        algorithmParameters = null;

        try {
            // A decoding or unknown-algorithm failure here is swallowed and leaves the parameters
            // null, so verification then goes ahead without calling setParameter.
            algorithmParameters = map.getAlgorithmParameters(protectionAlgorithm);
        } catch (EncodingException ee) {
            // ignore
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }

    }

    protected PKIProtection getPKIProtection(
            ProtectedPart protectedPart,
            CMPProviderConfiguration properties)
            throws CMPException {

        // Signs only when nothing is cached, so two calls with different protected parts return
        // the same bytes unless reset runs in between.
        if (signature == null) {
            try {
                // Takes the Signature from the signing factory in the provider configuration,
                // which is separate from the one used by verify.
                Signature sig = properties.getSigProtSignatureFactory().createSignature(signatureAlgorithm);

                sig.initSign(privateKey);

                if (algorithmParameters != null) {
                    Class paramSpecClass =
                            AlgorithmMap.getInstance()
                                    .getSpecClass(signatureAlgorithm);
                    if (paramSpecClass == null) {
                        throw new CMPException(
                                StringTable.lookup(176320)
                                        + algorithmParameters
                                        + StringTable.lookup(176342));
                    }
                    // AlgorithmMap gives the spec class that turns the stored parameters into a
                    // form the Signature accepts. Without a spec class, the code fails rather than
                    // signing without the parameters.
                    sig.setParameter(algorithmParameters.getParameterSpec(paramSpecClass));
                }
                // The signed data is the encoded ProtectedPart. Encoding failures and a missing
                // spec class are wrapped in CMPException the same way signing failures are.
                sig.update(protectedPart.getBytes());
                signature = sig.sign();
            } catch (GeneralSecurityException gse) {
                throw new CMPException(gse);
            } catch (EncodingException ee) {
                throw new CMPException(ee);
            } catch (ClassNotFoundException cnfe) {
                throw new CMPException(cnfe);
            }
        }

        return new PKIProtection(signature);
    }

    /**
     * Returns the signature algorithm
     * @return the signature algorithm name
     */
    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * Sets the algorithm name used to generate the PKIMessage signature. If
     * null or empty after trimming, the current algorithm is kept
     *
     * @param signatureAlgorithm the name of the algorithm used for generating
     * the signature, i.e. "SHA1withRSA"
     */
    public void setSignatureAlgorithm(String signatureAlgorithm) {
        // Null or blank input leaves the current name unchanged; otherwise it is trimmed, so "
        // SHA1withRSA " is stored as "SHA1withRSA".
        if (signatureAlgorithm != null) {
            signatureAlgorithm = signatureAlgorithm.trim();
            if (!signatureAlgorithm.equals("")) {
                this.signatureAlgorithm = signatureAlgorithm;
            }
        }
    }

    /**
     * Sets the private key to create the signature
     * @param privateKey the private key
     */
    public void setPrivateKey(PrivateKey privateKey) {
        Debug.checkParam(privateKey != null, StringTable.lookup(137560));
        this.privateKey = privateKey;
    }

    protected AlgorithmIdentifier getProtectionAlgorithm(CMPProviderConfiguration properties) throws CMPException {
        AlgorithmMap map = AlgorithmMap.getInstance();
        AlgorithmIdentifier algorithmId = new AlgorithmIdentifier();

        try {
            // Decoded parameters take precedence over the algorithm name when the identifier is
            // built, so a decoded protection reproduces its parameters.
            if (algorithmParameters != null) {
                map.getAlgorithmIdentifier(algorithmParameters, algorithmId);
            } else {
                map.getAlgorithmIdentifier(signatureAlgorithm, algorithmId);
            }
        } catch (EncodingException ee) {
            throw new CMPException(ee);
        } catch (NoSuchAlgorithmException nse) {
            throw new CMPException(nse);
        } catch (IOException e) {
            throw new CMPException(e);
        }
        return algorithmId;
    }

    /**
     *  Creates a CMPSignatureProtection in which the signature algorithm has to
     * be set, and the private key.
     */
    public CMPSignatureProtection() {
    }

    /**
     * Creates a CMPSignatureProtection
     * @param key the private key to create the signature
     */
    public CMPSignatureProtection(PrivateKey key) {
        this.privateKey = key;
        // PrivateKey.getAlgorithm returns the key algorithm name, such as "RSA", and that name is
        // stored as the signature algorithm.
        this.signatureAlgorithm = key.getAlgorithm();
    }

    /**
     *  Creates a CMPSignatureProtection
     * @param key the private key to create the signature
     * @param signatureAlgorithm the algorithm used to create the signature
     */
    public CMPSignatureProtection(PrivateKey key, String signatureAlgorithm) {
        this.privateKey = key;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    protected boolean verify(CMPProtectionVerificationParameters parameters,
                             CMPProviderConfiguration properties,
                             byte[] protectedPart) throws CMPException {

        Debug.checkParam(parameters != null, StringTable.lookup(176133));
        Debug.checkParam(protectedPart != null, StringTable.lookup(176155));

        try {

            // Uses the verification factory from the configuration rather than the signing one.
            Signature sig =
                    properties.getSigProtVerSignatureFactory().createSignature(signatureAlgorithm);
            logger.debug(
                    StringTable.lookup(176184)
                            + br.com.jalvalor.misc.Tools.toHex(parameters.getPublicKey().getEncoded()));
            sig.initVerify(parameters.getPublicKey());

            // Applies parameters exactly as signing does, and throws if no spec class is known for
            // the algorithm.
            if (algorithmParameters != null) {
                Class paramSpecClass =
                        AlgorithmMap.getInstance().getSpecClass(signatureAlgorithm);
                if (paramSpecClass == null) {
                    throw new CMPException(
                            StringTable.lookup(176203) + algorithmParameters);
                }
                sig.setParameter(algorithmParameters.getParameterSpec(paramSpecClass));
            }

            logger.debug(StringTable.lookup(176236) + br.com.jalvalor.misc.Tools.toHex(protectedPart));
            logger.debug(StringTable.lookup(176259) + br.com.jalvalor.misc.Tools.toHex(signature));
            sig.update(protectedPart);
            // A mismatch returns false. A JCA error, including a malformed signature, is logged
            // and wrapped in CMPException instead.
            boolean result = sig.verify(signature);

            logger.debug(StringTable.lookup(176278) + result);
            return result;
        } catch (GeneralSecurityException gse) {
            logger.debug(StringTable.lookup(176298), gse);
            throw new CMPException(gse);
        } catch (ClassNotFoundException cnfe) {
            logger.debug(StringTable.lookup(176298), cnfe);
            throw new CMPException(cnfe);
        }
    }

    public void toString(StringBuffer result, String indentation) {
        Debug.checkParam(result != null, StringTable.lookup(175954));
        Debug.checkParam(indentation != null, StringTable.lookup(175972));

        result.append(StringTable.lookup(175991));
        if (signatureAlgorithm != null) {
            result.append(indentation + StringTable.lookup(176015) + signatureAlgorithm + StringTable.lookup(2032));
        }
        if (algorithmParameters != null) {
            try {
                result.append(indentation + StringTable.lookup(176037) + br.com.jalvalor.misc.Tools.toHex(algorithmParameters.getEncoded()) + StringTable.lookup(2032));
            } catch (IOException e) {
                result.append(indentation + StringTable.lookup(176047) + e.getMessage() + StringTable.lookup(2032));
            }
        }
        if (signature != null) {
            result.append(indentation + StringTable.lookup(-31617) + br.com.jalvalor.misc.Tools.toHex(signature) + StringTable.lookup(2032));
        }

        if (privateKey != null) {
            try {
                // Prints a message digest of the encoded private key instead of the key itself. If
                // the digest algorithm is unavailable, the error message is printed instead.
                byte[] digest = CryptoFactory.getFactory().createMessageDigest(StringTable.lookup(105720)).digest(privateKey.getEncoded());
                result.append(indentation + StringTable.lookup(176074) + br.com.jalvalor.misc.Tools.toHex(digest) + StringTable.lookup(2032));
            } catch (NoSuchAlgorithmException e) {
                result.append(indentation + StringTable.lookup(176093) + e.getMessage() + StringTable.lookup(2032));
            }
        }
        result.append(indentation + StringTable.lookup(74910));
    }

    /**
     * Returns the signature
     * @return the signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Clears only the cached signature, so the next getPKIProtection signs again with the same
     * key, algorithm and parameters.
     */
    public void reset() {
        signature = null;
    }
}
