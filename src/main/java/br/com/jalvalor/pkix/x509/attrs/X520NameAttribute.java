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
 * Subject whole name.
 *
 */
public class X520NameAttribute extends X509Attribute {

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

    private String name;
    private int encoding;

    static {
        // Registers the name OID at class load so decoding maps that type to this class.
        X509Attribute.registerAttributeType(new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_NAME.getID()), new X520NameAttribute().getClass());
    }

    /**
     * Used for decoding; name is null and encoding 0 until decodeValues.
     */
    public X520NameAttribute() {
    }

    /**
     * Constructs an X520NameAttribute object with value.
     *
     * @param name the string holding value to be encoded. Cannot be {@code null}.
     * @param encode the type to encode the string. Must be one of {@link #TELETEX_STRING}, {@link #PRINTABLE_STRING}, {@link #UNIVERSAL_STRING}, {@link #UTF8_STRING} and {@link #BMP_STRING}
     */
    public X520NameAttribute(String name, int encode) {
        // Enforces 1 to UB_NAME chars, so encoding never sees null or empty input from this
        // constructor.
        if (name == null || name.length() < 1 || name.length() > PKIX1Explicit88Constants.UB_NAME.getValue().intValue()) {
            throw new IllegalArgumentException(StringTable.get(-30211) + PKIX1Explicit88Constants.UB_NAME.getValue().intValue());
        }

        this.name = name;
        // Stored unchecked; only 0 to 4 select a choice in getAttributeValues.
        this.encoding = encode;
    }

    /**
     * Return the name of the subject.
     *
     * @return the name of the subject
     */
    public String getName() {
        return name;
    }

    /**
     * Parse the values.
     *
     * @param values the ASN1Values to be decoded into an X520NameAttribute object.
     * @throws DecodingException if the decoding fails.
     */
    @Override
    public void decodeValues(Values values) throws DecodingException {
        X520name x520Name = new X520name();
        // Takes the first value only; an empty Values fails here.
        ASN1Object value = values.get(0);
        value.copyContent(x520Name);

        // Assumes which() numbers the choices like the encoding constants; unmatched choices keep
        // the previous name.
        encoding = x520Name.which();
        switch (x520Name.which()) {
            case TELETEX_STRING:
                name = x520Name.getTeletexString().getText();
                break;
            case PRINTABLE_STRING:
                name = x520Name.getPrintableString().getText();
                break;
            case UNIVERSAL_STRING:
                // The UniversalString bytes are read as UCS-4 (UTF-32BE).
                name = new String(x520Name.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
                break;
            case UTF8_STRING:
                name = x520Name.getUtf8String().getText();
                break;
            case BMP_STRING:
                name = x520Name.getBmpString().getText();
                break;
        }

    }

    /** {@inheritDoc} */
    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_NAME.getID());
    }

    /** {@inheritDoc} */
    @Override
    public ASN1Object[] getAttributeValues() {
        X520name x520Name = new X520name();

        switch (encoding) {
            case TELETEX_STRING:
                x520Name.setTeletexString(name);
                break;
            case PRINTABLE_STRING:
                x520Name.setPrintableString(name);
                break;
            case UNIVERSAL_STRING:
                // Encoded as UCS-4 (UTF-32BE), as UniversalString requires.
                x520Name.setUniversalString(name.getBytes(Charset.forName("UTF-32BE")));
                break;
            case UTF8_STRING:
                x520Name.setUtf8String(name);
                break;
            case BMP_STRING:
                x520Name.setBmpString(name);
                break;
        }

        return new ASN1Object[]{x520Name};
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringValue(StringBuffer sbuf, String tab) {
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-29843) + name);
        sbuf.append(StringTable.get(2032) + tab + StringTable.get(-30276) + encoding);
    }
}
