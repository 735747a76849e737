package br.com.jalvalor.pkix.x509.attrs;

import StringDecoder.StringTable;

import java.nio.charset.Charset;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520name;

/**
 * Subject given name (first name).
 *
 */
public class X520GivenNameAttribute extends X509Attribute {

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

    private String givenName;
    private int encoding;

    static {
        // Runs once when the class loads, mapping the given-name OID to this class so the generic
        // attribute decoder can create it through the no-argument constructor.
        X509Attribute.registerAttributeType(new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_GIVENNAME.getID()), new X520GivenNameAttribute().getClass());
    }

    /**
     * Used by the registry before decodeValues; givenName stays null and encoding 0 until a value
     * is decoded.
     */
    public X520GivenNameAttribute() {
    }

    /**
     * Constructs an X520GivenNameAttribute object with value.
     *
     * @param givenName the string holding value to be encoded. Cannot be {@code null}.
     * @param encode the type to encode the string. Must be one of {@link #TELETEX_STRING}, {@link #PRINTABLE_STRING}, {@link #UNIVERSAL_STRING}, {@link #UTF8_STRING} and {@link #BMP_STRING}
     */
    public X520GivenNameAttribute(String givenName, int encode) {
        // Rejects null, empty and overlong values up front, so getAttributeValues never sees a
        // null string from this path. The length counts Java chars, not encoded bytes.
        if (givenName == null || givenName.length() < 1 || givenName.length() > PKIX1Explicit88Constants.UB_NAME.getValue().intValue()) {
            throw new IllegalArgumentException(StringTable.get(-30211) + PKIX1Explicit88Constants.UB_NAME.getValue().intValue());
        }

        this.givenName = givenName;
        // The code is not range-checked; a value outside 0 to 4 matches no case later and yields
        // an empty X520name.
        this.encoding = encode;
    }

    /**
     * Return the value of the subject given name.
     *
     * @return the value of the subject given name
     */
    public String getSurname() {
        return givenName;
    }

    /**
     * Parse the values.
     *
     * @param values the ASN1Values to be decoded into an X520GivenNameAttribute object.
     * @throws DecodingException if the decoding fails.
     */
    @Override
    public void decodeValues(Values values) throws DecodingException {
        X520name x520Name = new X520name();
        // Only the first value is read; any further values are ignored, and an empty Values fails
        // here.
        ASN1Object value = values.get(0);
        value.copyContent(x520Name);

        // The case labels assume which() numbers the choices in the same order as this class's
        // encoding constants. An unmatched choice leaves givenName unchanged; encoding is set
        // from the decoded choice.
        encoding = x520Name.which();
        switch (x520Name.which()) {
            case TELETEX_STRING:
                givenName = x520Name.getTeletexString().getText();
                break;
            case PRINTABLE_STRING:
                givenName = x520Name.getPrintableString().getText();
                break;
            case UNIVERSAL_STRING:
                // The UniversalString bytes are read as UCS-4 (UTF-32BE).
                givenName = new String(x520Name.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
                break;
            case UTF8_STRING:
                givenName = x520Name.getUtf8String().getText();
                break;
            case BMP_STRING:
                givenName = x520Name.getBmpString().getText();
                break;
        }

    }

    /** {@inheritDoc} */
    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_GIVENNAME.getID());
    }

    /** {@inheritDoc} */
    @Override
    public ASN1Object[] getAttributeValues() {
        X520name x520Name = new X520name();

        switch (encoding) {
            case TELETEX_STRING:
                x520Name.setTeletexString(givenName);
                break;
            case PRINTABLE_STRING:
                x520Name.setPrintableString(givenName);
                break;
            case UNIVERSAL_STRING:
                // Encoded as UCS-4 (UTF-32BE), as UniversalString requires.
                x520Name.setUniversalString(givenName.getBytes(Charset.forName("UTF-32BE")));
                break;
            case UTF8_STRING:
                x520Name.setUtf8String(givenName);
                break;
            case BMP_STRING:
                x520Name.setBmpString(givenName);
                break;
        }

        return new ASN1Object[]{x520Name};
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringValue(StringBuffer sbuf, String tab) {
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-29768) + givenName);
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-30276) + encoding);
    }
}
