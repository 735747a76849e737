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
 * Subject initials.
 *
 */
public class X520InitialsAttribute extends X509Attribute {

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

    private String initials;
    private int encoding;

    static {
        // Registers the initials OID against this class when it loads, so decoding can instantiate
        // it by type.
        X509Attribute.registerAttributeType(new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_INITIALS.getID()), new X520InitialsAttribute().getClass());
    }

    /**
     * Leaves initials null and encoding 0 until decodeValues fills the value.
     */
    public X520InitialsAttribute() {
    }

    /**
     * Constructs an X520InitialsAttribute object with value.
     *
     * @param initials the string holding value to be encoded. Cannot be {@code null}.
     * @param encode the type to encode the string. Must be one of {@link #TELETEX_STRING}, {@link #PRINTABLE_STRING}, {@link #UNIVERSAL_STRING}, {@link #UTF8_STRING} and {@link #BMP_STRING}
     */
    public X520InitialsAttribute(String initials, int encode) {
        // The same upper bound as the name attributes applies; the length is counted in Java
        // chars.
        if (initials == null || initials.length() < 1 || initials.length() > PKIX1Explicit88Constants.UB_NAME.getValue().intValue()) {
            throw new IllegalArgumentException(StringTable.get(-30211) + PKIX1Explicit88Constants.UB_NAME.getValue().intValue());
        }

        this.initials = initials;
        // Any int is accepted here; only 0 to 4 produce a populated value in getAttributeValues.
        this.encoding = encode;
    }

    /**
     * Return the value of the subject initials.
     *
     * @return the value of the subject initials
     */
    public String getSurname() {
        return initials;
    }

    /**
     * Parse the values.
     *
     * @param values the ASN1Values to be decoded into an X520InitialsAttribute object.
     * @throws DecodingException if the decoding fails.
     */
    @Override
    public void decodeValues(Values values) throws DecodingException {
        X520name x520Name = new X520name();
        // Reads only the first value; an empty Values fails here.
        ASN1Object value = values.get(0);
        value.copyContent(x520Name);

        // Relies on which() using the same numbering as the encoding constants; other choices
        // leave initials unchanged.
        encoding = x520Name.which();
        switch (x520Name.which()) {
            case TELETEX_STRING:
                initials = x520Name.getTeletexString().getText();
                break;
            case PRINTABLE_STRING:
                initials = x520Name.getPrintableString().getText();
                break;
            case UNIVERSAL_STRING:
                // The UniversalString bytes are read as UCS-4 (UTF-32BE).
                initials = new String(x520Name.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
                break;
            case UTF8_STRING:
                initials = x520Name.getUtf8String().getText();
                break;
            case BMP_STRING:
                initials = x520Name.getBmpString().getText();
                break;
        }

    }

    /** {@inheritDoc} */
    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_INITIALS.getID());
    }

    /** {@inheritDoc} */
    @Override
    public ASN1Object[] getAttributeValues() {
        X520name x520Name = new X520name();

        switch (encoding) {
            case TELETEX_STRING:
                x520Name.setTeletexString(initials);
                break;
            case PRINTABLE_STRING:
                x520Name.setPrintableString(initials);
                break;
            case UNIVERSAL_STRING:
                // Encoded as UCS-4 (UTF-32BE), as UniversalString requires.
                x520Name.setUniversalString(initials.getBytes(Charset.forName("UTF-32BE")));
                break;
            case UTF8_STRING:
                x520Name.setUtf8String(initials);
                break;
            case BMP_STRING:
                x520Name.setBmpString(initials);
                break;
        }

        return new ASN1Object[]{x520Name};
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringValue(StringBuffer sbuf, String tab) {
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-29778) + initials);
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-30276) + encoding);
    }
}
