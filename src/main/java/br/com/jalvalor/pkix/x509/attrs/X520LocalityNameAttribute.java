package br.com.jalvalor.pkix.x509.attrs;

import StringDecoder.StringTable;

import java.nio.charset.Charset;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520LocalityName;

/**
 * Subject country locality.
 *
 */
public class X520LocalityNameAttribute extends X509Attribute {

    /** Use {@link TeletexString} for encoding. */
    public static final int TELETEX_STRING = 0;
    /** Use {@link PrintableString} for encoding. */
    public static final int PRINTABLE_STRING = 1;
    /** Use {@link UniversalString} for encoding. */
    public static final int UNIVERSAL_STRING = 2;
    /** Use {@link UTF8String} for encoding. */
    public static final int UTF8_STRING = 3;
    /** Use {@link BMPString} for encoding. */
    public static final int BMP_STRING = 4;

    private String localityName;
    private int encoding;

    static {
        // Binds the locality OID to this class at class load for use by the attribute decoder.
        X509Attribute.registerAttributeType(new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_LOCALITYNAME.getID()), new X520LocalityNameAttribute().getClass());
    }

    /**
     * Needed by the registry; localityName is null until decodeValues runs.
     */
    public X520LocalityNameAttribute() {
    }

    /**
     * Constructs an X520LocalityNameAttribute object with value.
     *
     * @param localityName the string holding value to be encoded. Cannot be {@code null}.
     * @param encode the type to encode the string. Must be one of {@link #TELETEX_STRING}, {@link #PRINTABLE_STRING}, {@link #UNIVERSAL_STRING}, {@link #UTF8_STRING} and {@link #BMP_STRING}.
     */
    public X520LocalityNameAttribute(String localityName, int encode) {
        // The length limit is the locality bound, not the name bound used by the name attributes,
        // and the error message is built with that limit.
        if (localityName == null || localityName.length() < 1 || localityName.length() > PKIX1Explicit88Constants.UB_LOCALITY_NAME.getValue().intValue()) {
            throw new IllegalArgumentException(StringTable.get(-29823) + PKIX1Explicit88Constants.UB_LOCALITY_NAME.getValue().intValue());
        }

        this.localityName = localityName;
        // Not validated; values outside 0 to 4 make getAttributeValues return an empty
        // X520LocalityName.
        this.encoding = encode;
    }

    /**
     * Return the value of the subject locality name.
     *
     * @return the value of the subject locality name
     */
    public String getLocalityName() {
        return localityName;
    }

    /**
     * Parse the values in ASN1Values object.
     *
     * @param values the ASN1Values to be decoded into an X520LocalityNameAttribute object.
     * @throws DecodingException if the decoding fails.
     */
    @Override
    public void decodeValues(Values values) throws DecodingException {
        X520LocalityName x520LocalityName = new X520LocalityName();
        // Only the first value is decoded; additional values are dropped.
        ASN1Object value = values.get(0);
        value.copyContent(x520LocalityName);

        // Case labels reuse this class's encoding constants as choice indices of X520LocalityName.
        // A choice outside them leaves localityName unchanged; encoding is set from the input choice.
        encoding = x520LocalityName.which();
        switch (x520LocalityName.which()) {
            case TELETEX_STRING:
                localityName = x520LocalityName.getTeletexString().getText();
                break;
            case PRINTABLE_STRING:
                localityName = x520LocalityName.getPrintableString().getText();
                break;
            case UNIVERSAL_STRING:
                // The UniversalString bytes are read as UCS-4 (UTF-32BE).
                localityName = new String(x520LocalityName.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
                break;
            case UTF8_STRING:
                localityName = x520LocalityName.getUtf8String().getText();
                break;
            case BMP_STRING:
                localityName = x520LocalityName.getBmpString().getText();
                break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_LOCALITYNAME.getID());
    }

    /** {@inheritDoc} */
    @Override
    public ASN1Object[] getAttributeValues() {
        X520LocalityName x520LocalityName = new X520LocalityName();

        switch (encoding) {
            case TELETEX_STRING:
                x520LocalityName.setTeletexString(localityName);
                break;
            case PRINTABLE_STRING:
                x520LocalityName.setPrintableString(localityName);
                break;
            case UNIVERSAL_STRING:
                // Encoded as UCS-4 (UTF-32BE), as UniversalString requires.
                x520LocalityName.setUniversalString(localityName.getBytes(Charset.forName("UTF-32BE")));
                break;
            case UTF8_STRING:
                x520LocalityName.setUtf8String(localityName);
                break;
            case BMP_STRING:
                x520LocalityName.setBmpString(localityName);
                break;
        }

        return new ASN1Object[]{x520LocalityName};
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringValue(StringBuffer sbuf, String tab) {
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-29837) + localityName);
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-30276) + encoding);
    }
}
