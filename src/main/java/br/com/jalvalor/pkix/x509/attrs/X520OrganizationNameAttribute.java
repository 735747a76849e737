package br.com.jalvalor.pkix.x509.attrs;

import StringDecoder.StringTable;

import java.nio.charset.Charset;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520OrganizationName;

/**
 * Subject organization.
 *
 */
public class X520OrganizationNameAttribute extends X509Attribute {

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

    private String organizationName;
    private int encoding;

    static {
        // Registers the organization OID at class load so the attribute decoder can build this
        // class.
        X509Attribute.registerAttributeType(new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_ORGANIZATIONNAME.getID()), new X520OrganizationNameAttribute().getClass());
    }

    /**
     * For decoding; organizationName stays null until decodeValues.
     */
    public X520OrganizationNameAttribute() {
    }

    /**
     * Constructs an X520OrganizationNameAttribute object with value.
     *
     * @param organizationName the string holding value to be encoded. Cannot be {@code null}.
     * @param encode the type to encode the string. Must be one of {@link #TELETEX_STRING}, {@link #PRINTABLE_STRING}, {@link #UNIVERSAL_STRING}, {@link #UTF8_STRING} and {@link #BMP_STRING}
     */
    public X520OrganizationNameAttribute(String organizationName, int encode) {
        // Uses the organization-name bound, so the maximum differs from the name attributes; the
        // error message includes that limit.
        if (organizationName == null || organizationName.length() < 1 || organizationName.length() > PKIX1Explicit88Constants.UB_ORGANIZATION_NAME.getValue().intValue()) {
            throw new IllegalArgumentException(StringTable.get(-29971) + PKIX1Explicit88Constants.UB_ORGANIZATION_NAME.getValue().intValue());
        }

        this.organizationName = organizationName;
        // Not range-checked; an unknown code makes getAttributeValues return an
        // X520OrganizationName with no choice set.
        this.encoding = encode;
    }

    /**
     * Return the name of subject organization.
     *
     * @return the name of subject organization
     */
    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Parse the values.
     *
     * @param values the ASN1Values to be decoded into an X520OrganizationNameAttribute object.
     * @throws DecodingException if the decoding fails.
     */
    @Override
    public void decodeValues(Values values) throws DecodingException {
        X520OrganizationName x520OrganizationName = new X520OrganizationName();
        // Decodes only the first value; an empty Values fails here.
        ASN1Object value = values.get(0);
        value.copyContent(x520OrganizationName);

        // Choice indices are matched against this class's encoding constants. An unmatched choice
        // leaves organizationName and encoding as they were.
        switch (x520OrganizationName.which()) {
            case TELETEX_STRING:
                organizationName = x520OrganizationName.getTeletexString().getText();
                encoding = TELETEX_STRING;
                break;
            case PRINTABLE_STRING:
                organizationName = x520OrganizationName.getPrintableString().getText();
                encoding = PRINTABLE_STRING;
                break;
            case UNIVERSAL_STRING:
                // Bytes are read as UCS-4 (UTF-32BE), mirroring the encoding side.
                organizationName = new String(x520OrganizationName.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
                encoding = UNIVERSAL_STRING;
                break;
            case UTF8_STRING:
                organizationName = x520OrganizationName.getUtf8String().getText();
                encoding = UTF8_STRING;
                break;
            case BMP_STRING:
                organizationName = x520OrganizationName.getBmpString().getText();
                encoding = BMP_STRING;
                break;
        }

    }

    /** {@inheritDoc} */
    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_ORGANIZATIONNAME.getID());
    }

    /** {@inheritDoc} */
    @Override
    public ASN1Object[] getAttributeValues() {
        X520OrganizationName x520OrganizationName = new X520OrganizationName();

        switch (encoding) {
            case TELETEX_STRING:
                x520OrganizationName.setTeletexString(organizationName);
                break;
            case PRINTABLE_STRING:
                x520OrganizationName.setPrintableString(organizationName);
                break;
            case UNIVERSAL_STRING:
                // Encoded as UCS-4 (UTF-32BE).
                x520OrganizationName.setUniversalString(organizationName.getBytes(Charset.forName("UTF-32BE")));
                break;
            case UTF8_STRING:
                x520OrganizationName.setUtf8String(organizationName);
                break;
            case BMP_STRING:
                x520OrganizationName.setBmpString(organizationName);
                break;
        }

        return new ASN1Object[]{x520OrganizationName};
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringValue(StringBuffer sbuf, String tab) {
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-29989) + organizationName);
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-30276) + encoding);
    }
}
