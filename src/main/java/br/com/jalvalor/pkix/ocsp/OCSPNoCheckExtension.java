/*
 * Models the OCSP no-check extension, whose value is an ASN.1 NULL. Encoding always writes a NULL,
 * decoding accepts either an empty value or one that parses as NULL, and the printed form is a
 * fixed string from the string table.
 */
package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

public class OCSPNoCheckExtension extends X509ExtensionObject
{
    public final static String OID = getDefOID();

    public static String getDefOID()
    {
        return OCSPConstants.ID_PKIX_OCSP_NOCHECK.toString();
    }

    protected byte[] getEncodedValue() throws EncodingException,
            X509Exception
    {
        ASN1Null nc = new ASN1Null();
        return nc.getBytes();
    }

    protected void decodeValue(byte[] value) throws DecodingException,
            X509Exception
    {
        //an empty value is accepted for OCSP nocheck
        if (value != null && value.length > 0)
        {
            // A non-empty value must parse as NULL; any parse error from decode propagates to the
            // caller.
            ASN1Null nc = new ASN1Null();
            nc.decode(value);
        }
    }

    protected void toStringValue(StringBuffer s, String nl)
    {
        s
                .append(StringTable.get(-17931)); 
    }
}
