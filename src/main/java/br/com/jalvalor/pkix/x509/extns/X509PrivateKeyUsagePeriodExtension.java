package br.com.jalvalor.pkix.x509.extns;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.PrivateKeyUsagePeriod;

import java.util.Date;

/**
 * Defines the X.509 v3 Certificate Private Key Usage Period Extension.
 *
 */
public class X509PrivateKeyUsagePeriodExtension extends X509ExtensionObject {
    /**
     * @return oid as String
     */
    public static String getDefOID() {
        return PKIX1Implicit88Constants.ID_CE_PRIVATEKEYUSAGEPERIOD.toString();
    }

    public static final String OID = getDefOID();

    private Date notBefore;
    private Date notAfter;

    /**
     * Creates a new <code>X509PrivateKeyUsagePeriodExtension</code> object.
     */
    protected X509PrivateKeyUsagePeriodExtension() {

    }

    /**
     * @param notBefore
     *            the time from which the private key may be used
     * @param notAfter
     *            the time until which the private key may be used
     * @param critical
     *            whether it is critical or not
     */
    public X509PrivateKeyUsagePeriodExtension(Date notBefore, Date notAfter,
                                              boolean critical) {
        super(OID, critical);

        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    /**
     * @param notBefore
     *            The notBefore to set.
     */
    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    /**
     * @return Returns the notBefore time, or <code>null</code>.
     */
    public Date getNotBefore() {
        return notBefore;
    }

    /**
     * @param notAfter
     *            The notAfter to set.
     */
    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    /**
     * @return Returns the notAfter time, or <code>null</code>.
     */
    public Date getNotAfter() {
        return notAfter;
    }

    @Override
    protected byte[] getEncodedValue() throws EncodingException {
        PrivateKeyUsagePeriod ext = new PrivateKeyUsagePeriod();

        // A null date is left out of the encoding, and both dates are written as GeneralizedTime.
        if (notBefore != null) {
            ext.setNotBefore(new ASN1GeneralizedTime(notBefore));
        }
        if (notAfter != null) {
            ext.setNotAfter(new ASN1GeneralizedTime(notAfter));
        }

        return ext.getBytes();
    }

    @Override
    protected void decodeValue(byte[] encodedValue) throws DecodingException {
        PrivateKeyUsagePeriod ext = new PrivateKeyUsagePeriod();
        ext.decode(encodedValue);

        // An absent date keeps the value the field already had, rather than being reset to null.
        if (ext.hasNotBefore()) {
            // The cast assumes that the decoded time is always a GeneralizedTime.
            notBefore = ext.getNotBefore().getTime();
        }
        if (ext.hasNotAfter()) {
            notAfter = ext.getNotAfter().getTime();
        }
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String prefix) {
        buffer.append(StringTable.get(2032) + prefix
                + StringTable.get(14195));

        if (notBefore != null) {
            buffer.append(prefix + StringTable.get(14228) + notBefore
                    + StringTable.get(2032));
        }
        if (notAfter != null) {
            buffer.append(prefix + StringTable.get(14241) + notAfter
                    + StringTable.get(2032));
        }
        buffer.append(prefix + StringTable.get(2270));
    }
}
