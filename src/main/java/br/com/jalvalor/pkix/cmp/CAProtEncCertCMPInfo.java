/*
 * Carries an optional X.509 certificate as a typed CMP info value, identified by the OID constant.
 * getObject wraps the held certificate in a CAProtEncCertValue for encoding, and decode rebuilds
 * it from an ASN1Any. valueToString renders the value as text.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.cmp.asn1.CAProtEncCertValue;
import br.com.jalvalor.pkix.cmp.asn1.PKIXCMPConstants;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

public class CAProtEncCertCMPInfo extends CMPInfo
{
    /**
     * Computed once when the class loads, so every instance reports the same type string.
     */
    public static final String OID = PKIXCMPConstants.ID_IT_CAPROTENCCERT
        .toString();

    private X509CertificateImpl encCert;

    public String getType()
    {
        return OID;
    }

    public void setEncCert(X509CertificateImpl encCert)
    {
        this.encCert = encCert;
    }

    public X509CertificateImpl getEncCert()
    {
        return this.encCert;
    }

    protected ASN1Object getObject() throws CMPException
    {
        // Stays null when no certificate is set, so the method then returns null rather than an
        // empty value.
        CAProtEncCertValue protEncCertValue = null;
        if (this.encCert != null) {
            protEncCertValue = new CAProtEncCertValue();
            try {
                protEncCertValue.setX509v3PKCert(this.encCert
                    .getASN1Certificate());
            } catch (Exception e) {
                // Catches any exception, checked or runtime, and rethrows it as a CMPException
                // carrying only its message.
                throw new CMPException(e.getMessage());
            }
        }
        return protEncCertValue;
    }

    protected void decode(ASN1Any any) throws DecodingException
    {
        // A null input, or a value without a certificate, leaves any previously held encCert
        // unchanged.
        if (any != null) {
            CAProtEncCertValue protEncCertValue = new CAProtEncCertValue();
            any.copyContent(protEncCertValue);

            Certificate x509Cert = protEncCertValue.getX509v3PKCert();
            if (x509Cert != null) {
                try {
                    this.encCert = new X509CertificateImpl(x509Cert);
                } catch (X509Exception e) {
                    throw new DecodingException(e.getMessage(), 0);
                }
            }
        }
    }

    public void valueToString(StringBuffer out, String indent)
    {
        out.append(indent).append(StringTable.get(169464));

        // Without a certificate, only the heading text is appended.
        if (this.encCert != null) {
            this.encCert.toString(out, indent);
        }
    }
}
