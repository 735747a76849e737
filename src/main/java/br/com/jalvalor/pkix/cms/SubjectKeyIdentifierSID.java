/*
 * Identifies a CMS signer by the key identifier derived from a public key, not by issuer and
 * serial number. Every constructor funnels into the byte[] one, so a certificate or key is first
 * reduced to its key id through computeKeyId before it is stored. identify recomputes the id for a
 * candidate certificate and compares the bytes, and equals and hashCode use the same byte content,
 * so two instances built from the same key match.
 */
package br.com.jalvalor.pkix.cms;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.pkcs.pkcs7.SignerIdentifier;
import br.com.jalvalor.pkix.cms2004.asn1.SubjectKeyIdentifier;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Arrays;

/**
 * Objeto que identifica um assinante a partir do keyId (da chave pública)
 */
public class SubjectKeyIdentifierSID implements SignerIdentifier {
    private byte[] keyId;

    public SubjectKeyIdentifierSID(Certificate certificate) {
        this(certificate.getPublicKey());
    }

    /**
     * @param pubKey : chave publica do proprietario do certificado
     */
    public SubjectKeyIdentifierSID(PublicKey pubKey) {
        // If computeKeyId cannot build the extension it yields null, and the byte[] constructor
        // then throws IllegalArgumentException.
        this(computeKeyId(pubKey));
    }

    public SubjectKeyIdentifierSID(byte[] keyId) {
        if (keyId == null)
            throw new IllegalArgumentException(StringTable.get(-7307));
        this.keyId = keyId;
    }

    public ASN1Object getASN1SignerIdentifier() throws GeneralSecurityException {
        return new SubjectKeyIdentifier(this.keyId);
    }

    public byte[] getKeyID() {
        return keyId;
    }

    private static byte[] computeKeyId(PublicKey pubKey) {
        try {
            return new X509SubjectKeyIdentifierExtension(pubKey, false).getKeyId();
        } catch (X509Exception ex) {
            return null;
        }
    }

    public boolean identify(Certificate c) {
        byte[] otherKeyId = computeKeyId(c.getPublicKey());
        // Compares array content, not references; a certificate whose key id cannot be computed
        // gives null here and never matches.
        return Arrays.equals(keyId, otherKeyId);
    }

    /**
     * hashCode is overridden alongside equals.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SubjectKeyIdentifierSID))
            return false;
        SubjectKeyIdentifierSID osid = (SubjectKeyIdentifierSID) o;
        return Arrays.equals(keyId, osid.keyId);
    }

    public int hashCode() {
        return Arrays.hashCode(keyId);
    }

}
