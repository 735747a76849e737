/*
 * Decodes and encodes the PKCS #9 signing time attribute, holding one Date that comes from a
 * constructor or from decodeValues. Loading the class runs register, which adds the attribute type
 * to X509Attribute's registry once. decodeValues reads the first value as a UTCTime and, failing
 * that, as a GeneralizedTime. It rejects times outside fixed bounds for each form unless a given
 * environment variable is set. getAttributeValues always writes the stored Date back as a UTCTime.
 */
package br.com.jalvalor.pkcs.pkcs9;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The SigningTime attribute of PKCS #9.
 */

public class SigningTimeAttribute extends X509Attribute {
    public static final String OID = PKCS9Constants.PKCS_9_AT_SIGNINGTIME.toString();
    
    /**
     * Guards register so that later calls, including the one from the static block, do nothing.
     */
    private static volatile boolean registered = false;
    static {
        register();
    }
    
    /**
     * Registers this attribute type in X509Attribute's
     * attribute registry.
     */
    public static void register () {
        if (registered) {
            return;
        }
        registered = true;
        X509Attribute.registerAttributeType (PKCS9Constants.PKCS_9_AT_SIGNINGTIME, SigningTimeAttribute.class);
    }

    // the signing time
    private Date signingTime;


    /**
     * Empty constructor.
     */
    public SigningTimeAttribute () {
    }

    /**
     * Constructor with data.
     *
     * @param signingTime the signing time.
     */
    public SigningTimeAttribute(Date signingTime) {
		super();
		
		this.signingTime = signingTime;
	}
    
    /**
     * The signing time accordingly to PKCS #9
     */
    public Date getSigningTime() {
        return signingTime;
    }

    public void decodeValues(Values values)
        throws DecodingException {

        SimpleDateFormat dFormat = new SimpleDateFormat(StringTable.decode(139));
        // The first pair bounds UTCTime values and the second pair bounds GeneralizedTime values;
        // all four are parsed with the formatter above.
        Date        timeMin = null, timeMax = null;
        Date        timeXXMin = null, timeXXMax = null;
        
        try {
            timeMin = dFormat.parse(StringTable.decode(258864));
            timeMax = dFormat.parse(StringTable.decode(258875));
            timeXXMin = dFormat.parse(StringTable.decode(258886));
            timeXXMax = dFormat.parse(StringTable.decode(258897));
        }
        catch (ParseException e) {
            // ignore
        }

        // signing times outside the accepted ranges are rejected,
        // unless the environment variable checked below is set

        ASN1UTCTime utcTime = new ASN1UTCTime();
        try {
            // Only the first value is read; any further values are ignored.
            values.get(0).copyContent (utcTime);
            Date signingTime = utcTime.getTime();
            // before and after are strict, so a time equal to a bound is accepted; when the
            // environment variable is present, getenv returns non-null and the check is skipped.
            if ((signingTime.before(timeMin) || signingTime.after(timeMax))
            		&& (System.getenv(StringTable.decode(-6446)) == null)) {
                // This exception is caught by the catch below, so an out-of-range UTCTime leads to
                // a second decode as GeneralizedTime rather than leaving the method here.
                throw new DecodingException(StringTable.decode(258908), 0);
            }
            
            this.signingTime = signingTime;
        }
        catch (DecodingException ex) {
            // the signingTime must be a GeneralizedTime then
            ASN1GeneralizedTime generalTime = new ASN1GeneralizedTime();
            // This copy is outside any try, so content that is not a GeneralizedTime either ends
            // decoding with its DecodingException.
            values.get(0).copyContent (generalTime);
            Date signingTime = generalTime.getTime();
            if ((signingTime.after(timeXXMax) || signingTime.before(timeXXMin))
            		&& (System.getenv(StringTable.decode(-6446)) == null)) {
                throw new DecodingException(StringTable.decode(258987), 0);
            }
            
            this.signingTime = signingTime;
        }

    }

    /**
     * Returns PKCS9Constants.PKCS_9_AT_SIGNINGTIME
     */
    public ASN1ObjectIdentifier getAttributeType () {
        return PKCS9Constants.PKCS_9_AT_SIGNINGTIME;
    }

    /**
     * Returns the signingTime as a UTCTime.
     */
    public ASN1Object[] getAttributeValues () {
        
        ASN1UTCTime utcTime = new ASN1UTCTime();
        // A Date decoded from a GeneralizedTime is also written back as a UTCTime here.
        utcTime.setTime (signingTime);
        
        return new ASN1Object[]{utcTime};
    }

    protected void toStringValue (StringBuffer sb, String indentString)
    {
        sb.append (StringTable.decode(2032) + indentString + StringTable.decode(258851) + signingTime);
    }
}
