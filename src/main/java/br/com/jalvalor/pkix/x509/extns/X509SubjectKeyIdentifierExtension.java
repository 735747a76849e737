package br.com.jalvalor.pkix.x509.extns;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectKeyIdentifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

/**
 * Defines the X.509 v3 Certificate Subject KeyIdentifier Extension.
 * <p>
 * The key identifier is computed from the subject public key of the
 * {@link SubjectPublicKeyInfo SubjectPublicKeyInfo}.
 * </p>
 */
public class X509SubjectKeyIdentifierExtension extends X509ExtensionObject {
    /**
     * @return oid as String
     */
    public static String getDefOID () {
        return PKIX1Implicit88Constants.ID_CE_SUBJECTKEYIDENTIFIER.toString();
    }

    public static final String OID = getDefOID();

    private byte[] keyId;

    /**
     * Creates a new <code>X509SubjectKeyIdentifierExtension</code>
     */
    protected X509SubjectKeyIdentifierExtension () {

    }

    /**
     * Creates a X509SubjectKeyIdentifierExtension from a subjectKeyId.
     *
     * @param keyId     the key identifier
     * @param critical  critical flag
     *
     */
    public X509SubjectKeyIdentifierExtension (byte[] keyId, boolean critical) {
        super (OID, critical);
        this.keyId = keyId;
    }

    /**
     * Creates a X509SubjectKeyIdentifierExtension from a public key.
     *
     * @param publicKey       key the identifier is computed from
     * @param critical        critical flag
     *
     * @throws X509Exception
     */
    public X509SubjectKeyIdentifierExtension (PublicKey publicKey, boolean critical)
            throws X509Exception {
        // The encoded key is parsed as a SubjectPublicKeyInfo, and only the public-key bits are
        // hashed, not the algorithm identifier.
        this (computeKeyIdentifier (publicKey.getEncoded()), critical);
    }

    /**
     * Sets the keyId.
     * @param keyId The keyID to set.
     */
    public void setKeyId (byte[] keyId) {
        this.keyId = keyId;
    }

    /**
     * @return Returns the keyId.
     */
    public byte[] getKeyId () {
        return keyId;
    }

    @Override
    protected byte[] getEncodedValue() throws EncodingException {
        SubjectKeyIdentifier ski = new SubjectKeyIdentifier();
        // keyId is encoded as given, with no check on its length or on null.
        ski.setByteArray(keyId);
        return ski.getBytes();
    }

    @Override
    protected void decodeValue(byte[] encodedValue) throws DecodingException {
        SubjectKeyIdentifier ski = new SubjectKeyIdentifier();
        ski.decode(encodedValue);
        keyId = ski.getByteArray();
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String prefix) {
        buffer.append(StringTable.get(2032) + prefix + StringTable.get(16594));
        Tools.toHex(buffer, prefix + StringTable.get(8593), keyId);
        buffer.append(prefix + StringTable.get(2270));
    }

    /**
     * Returns the raw digest, so the length of the identifier is the digest length of the chosen
     * algorithm.
     */
    private static byte[] computeKeyIdentifier(final byte[] publicKeyInfoEnc)
            throws X509Exception {
        try {
            SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo();
            spki.decode(publicKeyInfoEnc);
            // getContent gives the BIT STRING contents, so the identifier depends only on the key
            // bits.
            final byte[] encodedPubKey = spki.getSubjectPublicKey().getContent();
            // The key identifier is a digest of the public key bits
            MessageDigest md = CryptoFactory.getFactory()
                    .createMessageDigest(StringTable.get(16165));
            md.update(encodedPubKey);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new X509Exception(StringTable.get(16170), e);
        } catch (DecodingException e) {       	
            // The cause is not attached here, unlike in the NoSuchAlgorithmException case.
            throw new X509Exception(StringTable.get(16196));
        }
    }
}
