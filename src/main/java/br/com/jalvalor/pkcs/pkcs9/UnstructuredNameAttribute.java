package br.com.jalvalor.pkcs.pkcs9;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * The UnstructuredName attribute of PKCS #9.
 */

public class UnstructuredNameAttribute extends X509Attribute {
    public static final String OID = PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDNAME.toString();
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
        X509Attribute.registerAttributeType (PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDNAME, UnstructuredNameAttribute.class);
    }
    
    // the name string
    private String nameText;


    /**
     * Empty constructor.
     */
    public UnstructuredNameAttribute () {
    }

    /**
     * Name string constructor.
     *
     * @param nameText the name string.
     */
    public UnstructuredNameAttribute(String nameText) {
		super();
		
        this.nameText = nameText;
	}
    
    /**
     * Returns the name.
     */
    public String getUnstructuredName () {
        return nameText;
    }


    /**
     * Only the first value is read, and it must decode as an IA5String. Any other string type
     * makes copyContent fail.
     */
    public void decodeValues (Values values)
        throws DecodingException {

        ASN1IA5String unstructuredName = new ASN1IA5String ();

        values.get(0).copyContent (unstructuredName);

        // unstructuredName is modeled as an IA5 string
        nameText = unstructuredName.getText();
    }

    /**
     * Returns PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDNAME
     */
    public ASN1ObjectIdentifier getAttributeType () {
        return PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDNAME;
    }


    /**
     * Returns the unstructuredName attribute as an IA5String.
     */
    public ASN1Object[] getAttributeValues ()
    {
        // A null nameText is passed straight to the IA5String constructor.
        return new ASN1Object[] {new ASN1IA5String (nameText)};
    }

    protected void toStringValue (StringBuffer sb, String indentString)
    {
        sb.append (StringTable.decode(2032) + indentString + StringTable.decode(-28133) + nameText);
    }
}
