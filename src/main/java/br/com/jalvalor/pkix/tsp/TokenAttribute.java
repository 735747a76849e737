/*
 * Maps the X.509 attribute whose type is ID_AA_TIMESTAMPTOKEN to and from a TSPToken. Decoding
 * copies the first attribute value into a TimeStampToken and wraps it. Encoding returns that
 * token's TimeStampToken as the only value. The static initializer registers the class against the
 * OID with X509Attribute when the class loads.
 */
package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.tsp.asn1.PKIXTSPConstants;
import br.com.jalvalor.pkix.tsp.asn1.TimeStampToken;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

public class TokenAttribute extends X509Attribute {

    /**
     * String form of the same OID that getAttributeType returns.
     */
    public static final String OID = PKIXTSPConstants.ID_AA_TIMESTAMPTOKEN.toString();

    private TSPToken token;

    public TokenAttribute() {
    }

    public TokenAttribute(TSPToken token) {
        this.token = token;
    }

    @Override
    protected void decodeValues(Values values) throws DecodingException {
        TimeStampToken tst = new TimeStampToken();
        // Only the first attribute value is read; its content is copied into a fresh
        // TimeStampToken before being wrapped.
        values.get(0).copyContent(tst);
        try {
            this.token = new TSPToken(tst);
        } catch (TSPDecodingException ex) {
            // Token failures surface as the DecodingException the base class declares, with the
            // original exception kept as the cause.
            throw new DecodingException(ex.getMessage(), 0, ex);
        }
    }

    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return PKIXTSPConstants.ID_AA_TIMESTAMPTOKEN;
    }

    @Override
    protected ASN1Object[] getAttributeValues() throws EncodingException {
        try {
            // Encoding always yields exactly one attribute value.
            return new ASN1Object[]{this.token.getTimeStampToken()};
        } catch (TSPEncodingException ex) {
            throw new EncodingException(ex.toString(), ex);
        }
    }

    @Override
    protected void toStringValue(StringBuffer sb, String indent) {
        sb.append(StringTable.decode(2032) + indent + StringTable.decode(79236));
        // The token's text is nested under the label with a deeper indent.
        this.token.toString(sb, indent + StringTable.decode(8593));
    }

    public TSPToken getToken() {
        return token;
    }

    // Set once the attribute type has been registered with X509Attribute.
    private static volatile boolean registered = false;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        registerAttributeType(PKIXTSPConstants.ID_AA_TIMESTAMPTOKEN, TokenAttribute.class);
    }

    static {
        // Loading the class registers the type before any instance exists; register() may also be
        // called directly, and later calls return early.
        register();
    }
}
