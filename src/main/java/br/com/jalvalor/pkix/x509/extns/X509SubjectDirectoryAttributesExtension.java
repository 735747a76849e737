/*
 * Wraps an AttributeList as the subject directory attributes extension, always under the same OID
 * and always non-critical. getEncodedValue copies the ASN.1 attribute held by each X509Attribute
 * into a SubjectDirectoryAttributes sequence and serializes it. decodeValue parses that sequence
 * and adds each element to the list through X509Attribute.getInstance. Both directions raise
 * X509Exception when the sequence would be empty, so the extension never encodes or accepts zero
 * attributes.
 */
package br.com.jalvalor.pkix.x509.extns;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectDirectoryAttributes;

import java.util.Iterator;

/**
 * Defines the X.509 v3 Certificate Subject Directory Attributes Extension.
 *
 */
public class X509SubjectDirectoryAttributesExtension extends X509ExtensionObject {
    /**
     * @return oid as String
     */
    public static String getDefOID() {
        return PKIX1Implicit88Constants.ID_CE_SUBJECTDIRECTORYATTRIBUTES.toString();
    }

    public static final String OID = getDefOID();

    private AttributeList attributes;

    /**
     * Creates a new <code>X509SubjectDirectoryAttributesExtension</code> object.
     */
    public X509SubjectDirectoryAttributesExtension() {
        // Criticality is fixed to false here. The list constructor chains to this one, so it is
        // non-critical too.
        super(OID, false);
        attributes = new AttributeList();
    }

    /**
     * Creates a new <code>X509SubjectDirectoryAttributesExtension</code> object.
     *
     * @param attributes attribute list to include in this extension
     */
    public X509SubjectDirectoryAttributesExtension(AttributeList attributes) {
        this();
        // Replaces the empty list made by this() with the caller's reference. A null list makes
        // getEncodedValue throw NullPointerException at size().
        this.attributes = attributes;
    }

    /**
     * @return Returns the attributes.
     */
    public AttributeList getAttributes() {
        return attributes;
    }

    /**
     * Sets the attributes
     *
     * @param attributes attributes
     */
    public void setAttributes(AttributeList attributes) {
        this.attributes = attributes;
    }

    @Override
    protected byte[] getEncodedValue() throws EncodingException,
            X509Exception {
        SubjectDirectoryAttributes subjectDirectoryAttributes = new SubjectDirectoryAttributes();
        // Checked before building anything, so an empty list fails with X509Exception rather than
        // producing an empty sequence.
        if (attributes.size() == 0) {
            throw new X509Exception(StringTable.get(10338));
        }

        for (Iterator iter = attributes.iterator(); iter.hasNext();) {
            // Each element must be an X509Attribute. Any other type throws ClassCastException.
            X509Attribute att = (X509Attribute) iter.next();
            subjectDirectoryAttributes.add(att.getAttribute());
        }

        return subjectDirectoryAttributes.getBytes();
    }

    @Override
    protected void decodeValue(byte[] encodedValue) throws DecodingException,
            X509Exception {
        SubjectDirectoryAttributes subjectDirectoryAttributes = new SubjectDirectoryAttributes();
        subjectDirectoryAttributes.decode(encodedValue);
        // Parsing runs first, then a well-formed but empty sequence is rejected.
        if (subjectDirectoryAttributes.size() == 0) {
            throw new X509Exception(StringTable.get(10338));
        }

        for (int i = 0; i < subjectDirectoryAttributes.size(); i++) {
            // Elements are wrapped and added in their decoded sequence order.
            attributes.addAttribute(X509Attribute.getInstance(subjectDirectoryAttributes.get(i)));
        }
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String prefix) {
        buffer.append(StringTable.get(2032)
                + prefix + StringTable.get(10296));
        buffer.append(prefix+StringTable.get(10325));

        // The list prints itself with the prefix extended by a table string, between the header
        // and the closing line.
        attributes.toString(buffer, prefix+StringTable.get(2060));

        buffer.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }
}
