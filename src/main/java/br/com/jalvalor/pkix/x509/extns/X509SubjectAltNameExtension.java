/*
 * Holds the subject alternative names as an X509GeneralNameList and converts it to and from the
 * ASN.1 GeneralNames form. decodeValue first tries a wrapped sequence of names and then a single
 * bare GeneralName, and it replaces the list only after one of them succeeds. toStringValue prints
 * the runtime class's simple name and lets the list print itself with a deeper prefix. The
 * constructor taking an OID lets a subclass reuse all of this under a different extension OID.
 */
package br.com.jalvalor.pkix.x509.extns;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

/**
 * Defines the X.509 v3 Certificate Subject AlternativeName Extension.
 *
 */
public class X509SubjectAltNameExtension extends X509ExtensionObject {
    /**
     * @return oid as String
     */
    public static String getDefOID() {
        return PKIX1Implicit88Constants.ID_CE_SUBJECTALTNAME.toString();
    }

    public static final String OID = getDefOID();

    /**
     * Three of the constructors start with an empty list. The list-taking constructor and setNames
     * store the given reference as is, so a null there makes encoding and printing throw
     * NullPointerException.
     */
    private X509GeneralNameList names;

    /**
     * Creates a new <code>X509SubjectAltNameExtension</code> object.
     */
    protected X509SubjectAltNameExtension() {
        super();
        names = new X509GeneralNameList();
    }

    protected X509SubjectAltNameExtension (String oid, boolean critical) {
        super(oid, critical);
        names = new X509GeneralNameList();
    }

    public X509SubjectAltNameExtension(boolean critical) {
        super(OID, critical);
        names = new X509GeneralNameList();
    }

    public X509SubjectAltNameExtension(X509GeneralNameList names, boolean critical) {
        super(OID, critical);
        this.names = names;
    }

    /**
     * @param names
     *            The names to set.
     */
    public void setNames(X509GeneralNameList names) {
        this.names = names;
    }

    /**
     * @return Returns the names.
     */
    public X509GeneralNameList getNames() {
        return names;
    }

    @Override
    protected byte[] getEncodedValue() throws X509Exception, EncodingException {
        // The ASN.1 GeneralNames is produced from the current list at each call.
        return names.getGeneralNames().getBytes();
    }

    @Override
    protected void decodeValue(final byte[] encodedValue) throws DecodingException, X509Exception {
        GeneralNames generalNames;
        try {
            generalNames = new GeneralNames();
            generalNames.decode(encodedValue);
         } catch (DecodingException de) {
            // Fall back to a single GeneralName that is not wrapped in a sequence
            try {
                generalNames = new GeneralNames();
                GeneralName generalName = new GeneralName();
                generalName.decode(encodedValue);
                generalNames.add(generalName);
            }  catch (DecodingException de2) {
                // The first exception is rethrown and de2 is dropped, so a failure reports why the
                // sequence form did not parse.
                throw de;
            }
        }
        // Reached only after one form decoded. On failure the previous list stays in place.
        names = new X509GeneralNameList(generalNames);
    }

    @Override
    protected void toStringValue (final StringBuffer buffer, final String prefix) {
        String name = getClass().getName();
        // For example, "br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension" has its last
        // '.' at p, and substring(p + 1) leaves "X509SubjectAltNameExtension". A subclass prints
        // its own name. The p >= 0 guard keeps a name with no dot unchanged.
        int p = name.lastIndexOf('.');
        if (p >= 0) {
            name = name.substring(p + 1);
        }

        buffer.append(StringTable.get(2032) + prefix
                + StringTable.get(2266) + name
                + StringTable.get(14191));
        // The names print through the list's own toString, with the prefix extended by a table
        // string.
        names.toString(buffer, prefix + StringTable.get(8593));
        buffer.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }
}
