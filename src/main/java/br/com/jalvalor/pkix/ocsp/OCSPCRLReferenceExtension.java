/*
 * Models the OCSP CRL reference extension, which carries up to three optional facts about a CRL:
 * its URL, its number and its thisUpdate time. The public constructor derives them from a CRL,
 * re-parsing CRLs from other providers from their encoded bytes, then reading the issuing
 * distribution point, the CRL number extension and getThisUpdate. getEncodedValue writes whichever
 * fields are set into a CrlID and decodeValue reads back whichever are present; both fail when
 * none of the three is there. toStringValue prints only the fields that are set.
 */
package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.ocsp.asn1.CrlID;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509CRLNumberExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;
import br.com.jalvalor.pkix.x509.extns.X509IssuingDistributionPointExtension;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameListQuery;
import br.com.jalvalor.pkix.x509.imp.X509URIName;

import java.math.BigInteger;
import java.security.cert.X509CRL;
import java.util.Date;

public class OCSPCRLReferenceExtension extends X509ExtensionObject
{

    public final static String OID = getDefOID();

    public static String getDefOID()
    {
        return OCSPConstants.ID_PKIX_OCSP_CRL.toString();
    }

    /**
     * Each of these three fields may be null; a null field is left out of the encoding and of the
     * printed form.
     */
    private String crlUrl;

    private BigInteger crlNumber;

    private Date crlTime;

    /**
     * Used on the decode path: all fields start null until decodeValue assigns them.
     */
    protected OCSPCRLReferenceExtension()
    {
        super();
    }

    public OCSPCRLReferenceExtension(X509CRL crl)
            throws OCSPEncodingException
    {
        super(OID, false);

        if (crl == null)
        {
            throw new IllegalArgumentException(
                    StringTable.get(-21247)); 
        }

        X509CRLImpl icrl = null;
        // A CRL from another provider is rebuilt from its DER bytes so its extensions can be read
        // through the library's types; any failure there becomes OCSPEncodingException.
        if (!(crl instanceof X509CRLImpl))
        {
            try
            {
                icrl = new X509CRLImpl(crl.getEncoded());
            }
            catch (Exception e)
            {
                throw new OCSPEncodingException(
                        StringTable.get(-17950));
            }
        }
        else
        {
            icrl = (X509CRLImpl) crl;
        }

        //get CRL URL
        {
            X509IssuingDistributionPointExtension idp = (X509IssuingDistributionPointExtension) icrl
                    .getExtensions()
                    .getExtension(
                            X509IssuingDistributionPointExtension.OID);

            // Without an issuing distribution point extension the URL stays null.
            if (idp != null)
            {
                X509GeneralNameList naq = idp
                        .getFullDistributionPointName();
                //6 is the URI general name type
                X509GeneralName[] urlNames = naq
                        .get(new X509GeneralNameListQuery.TYPE(X509GeneralName.URI_NAME));
                // Only the first URI name of the full distribution point name is kept; any further
                // names are ignored.
                if (urlNames != null && urlNames.length > 0)
                {
                    this.crlUrl = ((X509URIName) urlNames[0])
                            .getText();
                }
            }
        }

        //get CRL number
        {
            X509CRLNumberExtension cnumExt = (X509CRLNumberExtension) icrl
                    .getExtensions().getExtension(
                            X509CRLNumberExtension.OID);
            // The CRL number stays null when the CRL has no CRL number extension.
            if (cnumExt != null)
            {
                this.crlNumber = cnumExt.getCRLNumber();
            }
        }

        //get CRL time
        {
            // The CRL's thisUpdate is taken as the reference time.
            this.crlTime = icrl.getThisUpdate();
        }
    }

    public BigInteger getCrlNumber()
    {
        return this.crlNumber;
    }

    public Date getCrlTime()
    {
        return this.crlTime;
    }

    public String getCrlUrl()
    {
        return this.crlUrl;
    }

    protected byte[] getEncodedValue() throws EncodingException,
            X509Exception
    {
        // At least one field must be set, so that the CrlID written carries some information.
        if (this.crlNumber == null && this.crlTime == null
                && this.crlUrl == null)
        {
            throw new X509Exception(
                    StringTable.get(-18103));  
        }

        CrlID crlId = new CrlID();

        if (this.crlNumber != null)
        {
            crlId.setCrlNum(this.crlNumber);
        }

        if (this.crlTime != null)
        {
            crlId.setCrlTime(new ASN1GeneralizedTime(this.crlTime));
        }

        if (this.crlUrl != null)
        {
            crlId.setCrlUrl(this.crlUrl);
        }

        return crlId.getBytes();
    }

    protected void decodeValue(byte[] value) throws DecodingException,
            X509Exception
    {
        // Records whether any of the three optional parts was present in the decoded value.
        boolean hit = false;

        CrlID crlId = new CrlID();
        crlId.decode(value);

        // Fields are assigned only when present, so a part missing from the value leaves the field
        // as it was before decoding.
        if (crlId.hasCrlNum())
        {
            hit = true;
            this.crlNumber = crlId.getCrlNum().getValue();
        }

        if (crlId.hasCrlTime())
        {
            hit = true;
            this.crlTime = crlId.getCrlTime().getTime();
        }

        if (crlId.hasCrlUrl())
        {
            hit = true;
            this.crlUrl = crlId.getCrlUrl().getText();
        }

        if (!hit)
        {
            throw new X509Exception(
                    StringTable.get(-18103));  
        }
    }

    protected void toStringValue(StringBuffer s, String nl)
    {
        s
                .append(StringTable.get(2032) + nl + StringTable.get(-18153)); 

        // Each present field is printed after a blank line, with its label and the shared
        // separator.
        if (this.crlNumber != null)
        {
            s
                    .append(nl).append(nl).append(StringTable.get(-18137)) 
                    .append(this.crlNumber).append(StringTable.get(2032));
        }

        if (this.crlTime != null)
        {
            s
                    .append(nl).append(nl)
                    .append(StringTable.get(-18124)) 
                    .append(this.crlTime).append(StringTable.get(2032));
        }

        if (this.crlUrl != null)
        {
            s
                    .append(nl).append(nl).append(StringTable.get(-18113)) 
                    .append(this.crlUrl).append(StringTable.get(2032));
        }

        s.append(nl + StringTable.get(2270));
    }
}
