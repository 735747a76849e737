/*
 * Models an OCSP extension whose value is a set of response-type object identifiers, held as
 * dotted strings in a HashSet. The public constructor checks that each element is a String that
 * parses as an ASN1ObjectIdentifier and keeps the parsed form. The protected no-argument
 * constructor leaves the set empty for decodeValue to fill. getEncodedValue and decodeValue
 * convert between that set and an AcceptableResponses structure, and both refuse an empty list.
 */
package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.ocsp.asn1.AcceptableResponses;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OCSPAcceptableResponsesExtension extends X509ExtensionObject
{
    public final static String OID = getDefOID();

    public static String getDefOID()
    {
        return OCSPConstants.ID_PKIX_OCSP_RESPONSE.toString();
    }

    /**
     * Raw Set of String identifiers; as a HashSet it collapses duplicates, and its iteration
     * order, which is also the order getEncodedValue writes, is not fixed.
     */
    private Set responseTypes;

    /**
     * Used on the decode path; the set starts empty and stays so until decodeValue runs.
     */
    protected OCSPAcceptableResponsesExtension()
    {
        super();
        this.responseTypes = new HashSet();
    }

    public OCSPAcceptableResponsesExtension(Set responseTypes)
            throws IllegalArgumentException
    {
        super(OID, false);

        // A null or empty set is rejected up front, because an extension with no response types
        // could not be encoded later.
        if (responseTypes == null || responseTypes.size() == 0)
        {
            throw new IllegalArgumentException(
                    StringTable.get(-15140)); 
        }
        this.responseTypes = new HashSet();

        //check each response type to make sure it is well defined
        {
            Iterator si = responseTypes.iterator();
            while (si.hasNext())
            {
                Object o = si.next();

                // A single non-String element aborts construction, with the offending value placed
                // in the message.
                if (!(o instanceof String))
                {
                    throw new IllegalArgumentException(
                            StringTable.get(-15094)
                                    + o
                                    + StringTable.get(33)); 
                }

                try
                {
                    ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(
                            (String) o);

                    // The string form of the parsed identifier is stored rather than the caller's
                    // text, so the set holds what the ASN.1 layer produced.
                    this.responseTypes.add(oid.toString());
                }
                catch (Exception e)
                {
                    // Any parse failure is turned into IllegalArgumentException naming the value
                    // that failed.
                    throw new IllegalArgumentException(
                            StringTable.get(-15037)
                                    + o
                                    + StringTable.get(-14988));  
                }
            }
        }
    }

    public Set getResponseTypes()
    {
        // Returns the field itself, so changes the caller makes alter what a later encoding
        // writes.
        return this.responseTypes;
    }

    protected byte[] getEncodedValue() throws EncodingException,
            X509Exception
    {
        // This is reached when the object came from the protected constructor and was never
        // decoded.
        if (this.responseTypes.size() == 0)
        {
            throw new X509Exception(
                    StringTable.get(-15176));
        }

        AcceptableResponses ar = new AcceptableResponses();

        Iterator si = this.responseTypes.iterator();
        while (si.hasNext())
        {
            ar.add((String) si.next());
        }

        return ar.getBytes();
    }

    protected void decodeValue(byte[] value) throws DecodingException,
            X509Exception
    {
        AcceptableResponses ar = new AcceptableResponses();
        ar.decode(value);

        if (ar.size() == 0)
        {
            throw new X509Exception(
                    StringTable.get(-15233));
        }

        // Entries are added by string form; anything already in the set stays, so decoding into a
        // non-empty set merges the two.
        for (int i = 0; i < ar.size(); i++)
        {
            this.responseTypes.add(ar.get(i).toString());
        }
    }

    protected void toStringValue(StringBuffer s, String nl)
    {
        s
                .append(StringTable.get(2032) + nl + StringTable.get(-15256)); 

        // Each identifier goes on its own line, after a blank line, between the same separators
        // used for the header.
        Iterator i = this.responseTypes.iterator();
        while (i.hasNext())
        {
            s
                    .append(nl).append(nl).append((String) i.next())
                    .append(StringTable.get(2032));
        }

        s.append(nl + StringTable.get(2270));
    }
}
