/*
 * Wraps an X.509 certificate as an identity: the name is the subject's common name, the id is a
 * Base64 digest of the serial number and issuer, and the encoded form is the Base64 certificate.
 * getInstance reverses getEncoded, so an identity can be saved as a string and rebuilt later.
 * IdentityFactory registers an empty instance of this class as the prototype for its type.
 */
package br.com.jalvalor.sdk.identity;

import strings.StringDecoder;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.certificate.ICPBrasilInformations;
import br.com.jalvalor.sdk.identity.exception.IdentityException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateEncodingException;

public class BasicIdentity implements Identity {

    static {
        ICPBrasilInformations.registerOtherNames();
    }

    private X509CertificateImpl certificate;

    /**
     * Shared by all instances and used by IdentityFactory as the registry key, so stored entries
     * written under a different value would no longer find this prototype.
     */
    private static String type = StringDecoder.decode(257508);

    /**
     * Creates an empty identity, used as a prototype whose getInstance builds real ones; getName
     * and getId return null while no certificate is set.
     */
    public BasicIdentity() {
    }

    public BasicIdentity(X509CertificateImpl certificate) {
        this.certificate = certificate;
    }

    @Override
    public X509CertificateImpl getCertificate() {
        return this.certificate;
    }

    @Override
    public String getName() {
        if (certificate != null) {
            return this.certificate.getSubject().getFirst(X509Principal.COMMON_NAME);
        }
        return null;
    }

    @Override
    public String getId() {

        // Serial bytes go in first, then the issuer name bytes in the platform default charset;
        // e.g. serial 255 gives the two bytes 0x00 0xFF because toByteArray keeps a sign byte.
        try {
            BigInteger serialNumber = certificate.getSerialNumber();

            byte[] serial = serialNumber.toByteArray();
            byte [] issuer = certificate.getIssuerDN().getName().getBytes();

            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(257535));

            digest.update(serial);
            digest.update(issuer);

            byte[] id = digest.digest();

            return new String(Base64.base64Encode(id));

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getEncoded() {
        try {
            return new String(Base64.base64Encode(this.certificate.getEncoded()));
        } catch (CertificateEncodingException e) {
            return null;
        }
    }

    @Override
    public Identity getInstance(String encoded) throws IdentityException {
        try {
            return new BasicIdentity(new X509CertificateImpl(Base64.base64Decode(encoded.getBytes())));
        } catch (X509Exception e) {
            throw new IdentityException(e);
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(257522)
                + getId() + StringDecoder.decode(257527) + getName();
    }

}
