package br.com.jalvalor.pkcs.pkcs9;

import strings.StringTable;

import java.nio.charset.Charset;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkcs.pkcs9.asn1.UnstructuredAddress;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * The UnstructuredAddress attribute of PKCS #9.
 */

public class UnstructuredAddressAttribute extends X509Attribute {
    /**
     * Registration follows the same pattern as the other PKCS #9 attribute classes. The flag is
     * set first, so repeated calls are no-ops.
     */
    public static final String OID = PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDADDRESS.toString();
    private static volatile boolean registered = false;
    
    // TeletexString address.
    public static final int TELETEX_STRING = 0;
    // PrintableString address.
    public static final int PRINTABLE_STRING = 1;
    // UniversalString address.
    public static final int UNIVERSAL_STRING = 2;
    // UTF8String address.
    public static final int UTF8_STRING = 3;
    // BMPString address.
    public static final int BMP_STRING = 4;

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
        X509Attribute.registerAttributeType (PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDADDRESS, UnstructuredAddressAttribute.class);
    }
    
    // the address string
    private String addressText;
    // The type of the address string.
    private int addressType;

    /**
     * Empty constructor.
     */
    public UnstructuredAddressAttribute () {
    }

    /**
     * Address string constructor.
     *
     * @param addressText the address string.
     * @param addressType the address string type.
     */
    public UnstructuredAddressAttribute(String addressText, int addressType) {
		super();
		
        this.addressText = addressText;
        this.addressType = addressType;
	}
    
    /**
     * Returns the address.
     */
    public String getUnstructuredAddress () {
        return addressText;
    }


    /**
     * Only the first value is decoded. A choice index outside 0 to 4 matches no case, and the
     * fields keep their earlier values.
     */
    public void decodeValues (Values values)
        throws DecodingException {

	    UnstructuredAddress   unstructuredAddress = new UnstructuredAddress ();

        values.get(0).copyContent (unstructuredAddress);
          
        // the choice index of the decoded address
        switch (unstructuredAddress.which()) {

        case UnstructuredAddress.TELETEX_STRING_INDEX:
            // store the string
            addressText = unstructuredAddress.getTeletexString().getText();
            // and the string type
            addressType = TELETEX_STRING;
            break;

        case UnstructuredAddress.PRINTABLE_STRING_INDEX:
            addressText = unstructuredAddress.getPrintableString().getText();
            addressType = PRINTABLE_STRING;
            break;

        case UnstructuredAddress.UNIVERSAL_STRING_INDEX:
            // The UniversalString bytes are read as UCS-4 (UTF-32BE).
            addressText = new String(unstructuredAddress.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
            addressType = UNIVERSAL_STRING;
            break;

        case UnstructuredAddress.UTF_8STRING_INDEX:
            addressText = unstructuredAddress.getUtf8String().getText();
            addressType = UTF8_STRING;
            break;

        case UnstructuredAddress.BMP_STRING_INDEX:
            addressText = unstructuredAddress.getBmpString().getText();
            addressType = BMP_STRING;
            break;
        }        
    }

    /**
     * Returns PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDADDRESS
     */
    public ASN1ObjectIdentifier getAttributeType () {
        return PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDADDRESS;
    }


    /**
     * Returns the unstructuredAddress attribute as an UnstructuredAddress ASN.1 type.
     */
    public ASN1Object[] getAttributeValues ()
    {
        UnstructuredAddress address = new UnstructuredAddress ();

        // set correct string type
        switch(addressType){
            case TELETEX_STRING:
            {
                address.setTeletexString(addressText);
                break;
            }
            case PRINTABLE_STRING:
            {
                address.setPrintableString(addressText);
                break;
            }
            case UNIVERSAL_STRING:
            {
                // Encoded as UCS-4 (UTF-32BE), as UniversalString requires.
                address.setUniversalString(addressText.getBytes(Charset.forName("UTF-32BE")));
                break;
            }
            case UTF8_STRING:
            {
                address.setUtf8String(addressText);
                break;
            }
            case BMP_STRING:
            {
                address.setBmpString(addressText);
                break;
            }
        }

        return new ASN1Object[] {address};
    }

    protected void toStringValue (StringBuffer sb, String indentString)
    {
        sb.append (StringTable.decode(2032) + indentString + StringTable.decode(-28115) + addressText);
    }
}
