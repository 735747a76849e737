/*
 * Certificate bag for SDSI certificates: the certificate is kept as text and written as an ASN.1
 * IA5String when the bag is encoded.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS12Constants;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;

import java.security.cert.Certificate;

public class PKCS12SDSICertBag extends PKCS12CertBag {
    public static final String OID = PKCS12Constants.ID_SDSI_CERTIFICATE.toString();
    private String text;

    /**
     * The key argument is stored as the certificate text.
     */
    protected PKCS12SDSICertBag(String key, SafeBag safeBag) throws PKCS12Exception {
        super(SDSI_CERT, OID, safeBag);
        text = key;
    }

    public PKCS12SDSICertBag(String text) throws PKCS12Exception {
        super(SDSI_CERT, OID);
        this.text = text;
    }

    /**
     * Returns null, because no java.security Certificate is built from SDSI text.
     */
    public Certificate getCertificate() {
        return null;
    }

    protected void toStringCert(StringBuffer sb, String prefix) {
        sb.append(text);
    }

    /**
     * Encoding failures are wrapped in PKCS12Exception with the cause attached.
     */
    protected byte[] encodeCertValue() throws PKCS12Exception {
        try {
            return (new ASN1IA5String(text)).getBytes();
        } catch (EncodingException e) {
            throw new PKCS12Exception(StringTable.decode(245489), e);
        }
    }
}
