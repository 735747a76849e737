package br.com.jalvalor.pkix.x509.attrs;

import StringDecoder.StringTable;

import java.nio.charset.Charset;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520OrganizationalUnitName;

/**
 * Subject organizational unit.
 *
 */
public class X520OrganizationalUnitNameAttribute extends X509Attribute {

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

    private String organizationalUnitName;
    private int encoding;

    static {
        // Registers the organizational unit OID at class load, making this class the decoder's
        // target for that type.
        X509Attribute.registerAttributeType(new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_ORGANIZATIONALUNITNAME.getID()), new X520OrganizationalUnitNameAttribute().getClass());
    }

    /**
     * Used for decoding; organizationalUnitName is null and encoding 0 until decodeValues.
     */
    public X520OrganizationalUnitNameAttribute() {
    }

    /**
     * Constructs an X520OrganizationalUnitNameAttribute object with value.
     *
     * @param organizationalUnitName the string holding value to be encoded. Cannot be {@code null}.
     * @param encode the type to encode the string. Must be one of {@link #TELETEX_STRING}, {@link #PRINTABLE_STRING}, {@link #UNIVERSAL_STRING}, {@link #UTF8_STRING} and {@link #BMP_STRING}
     */
    public X520OrganizationalUnitNameAttribute(String organizationalUnitName, int encode) {
        // Bounded by the organizational unit limit, which is separate from the organization limit.
        // The length is counted in Java chars, not in encoded bytes.
        if (organizationalUnitName == null || organizationalUnitName.length() < 1 || organizationalUnitName.length() > PKIX1Explicit88Constants.UB_ORGANIZATIONAL_UNIT_NAME.getValue().intValue()) {
            throw new IllegalArgumentException(StringTable.get(-29898) + PKIX1Explicit88Constants.UB_ORGANIZATIONAL_UNIT_NAME.getValue().intValue());
        }

        this.organizationalUnitName = organizationalUnitName;
        // Stored without checking; a value outside 0 to 4 leaves the produced
        // X520OrganizationalUnitName empty.
        this.encoding = encode;
    }

    /**
     * Return the name of subject organizational unit.
     *
     * @return the name of subject organizational unit
     */
    public String getOrganizationalUnitName() {
        return organizationalUnitName;
    }

    /**
     * Parse the values.
     *
     * @param values the ASN1Values to be decoded into an X520OrganizationalUnitNameAttribute object.
     * @throws DecodingException if the decoding fails.
     */
    @Override
    public void decodeValues(Values values) throws DecodingException {
        X520OrganizationalUnitName x520OrganizationalUnitName = new X520OrganizationalUnitName();
        // Only the first value is used; extra values are ignored and an empty Values fails here.
        ASN1Object value = values.get(0);
        value.copyContent(x520OrganizationalUnitName);

        // Assumes the X520OrganizationalUnitName choice numbering matches the encoding constants.
        // An unmatched choice keeps the previous value; encoding is set from the input choice.
        encoding = x520OrganizationalUnitName.which();
        switch (x520OrganizationalUnitName.which()) {
            case TELETEX_STRING:
                organizationalUnitName = x520OrganizationalUnitName.getTeletexString().getText();
                break;
            case PRINTABLE_STRING:
                organizationalUnitName = x520OrganizationalUnitName.getPrintableString().getText();
                break;
            case UNIVERSAL_STRING:
                // UCS-4 (UTF-32BE) decoding, paired with the getBytes() call in getAttributeValues.
                organizationalUnitName = new String(x520OrganizationalUnitName.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
                break;
            case UTF8_STRING:
                organizationalUnitName = x520OrganizationalUnitName.getUtf8String().getText();
                break;
            case BMP_STRING:
                organizationalUnitName = x520OrganizationalUnitName.getBmpString().getText();
                break;
        }

    }

    /** {@inheritDoc} */
    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_ORGANIZATIONALUNITNAME.getID());
    }

    /** {@inheritDoc} */
    @Override
    public ASN1Object[] getAttributeValues() {
        X520OrganizationalUnitName x520OrganizationalUnitName = new X520OrganizationalUnitName();

        switch (encoding) {
            case TELETEX_STRING:
                x520OrganizationalUnitName.setTeletexString(organizationalUnitName);
                break;
            case PRINTABLE_STRING:
                x520OrganizationalUnitName.setPrintableString(organizationalUnitName);
                break;
            case UNIVERSAL_STRING:
                // UCS-4 (UTF-32BE), as UniversalString requires.
                x520OrganizationalUnitName.setUniversalString(organizationalUnitName.getBytes(Charset.forName("UTF-32BE")));
                break;
            case UTF8_STRING:
                x520OrganizationalUnitName.setUtf8String(organizationalUnitName);
                break;
            case BMP_STRING:
                x520OrganizationalUnitName.setBmpString(organizationalUnitName);
                break;
        }

        return new ASN1Object[]{x520OrganizationalUnitName};
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringValue(StringBuffer sbuf, String tab) {
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-29922) + organizationalUnitName);
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-30276) + encoding);
    }
}
