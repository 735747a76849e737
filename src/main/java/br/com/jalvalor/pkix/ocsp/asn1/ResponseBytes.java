package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <p>Java class for ResponseBytes complex type, as defined in ASN.1
 * <pre>
 *   ResponseBytes ::= SEQUENCE {
 *        responseType OBJECT IDENTIFIER,
 *        response OCTET STRING
 *   }
 * </pre>
 */
public class ResponseBytes extends ASN1Sequence
{
    private ASN1ObjectIdentifier responseType;
    private ASN1OctetString response;

    public ResponseBytes() {
    }

    /**
     * The size pass must run before encodeContent, since the enclosing header needs the summed
     * component sizes; both components are required, so a missing one fails here with an unchecked
     * exception.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int value_size_L = 0;
        if (responseType == null)
            throw new RuntimeException(StringTable.lookup(-15916));
        // Each component is locked while its size is recomputed and read, so the size added is the
        // one just computed for that object.
        synchronized (responseType) {
            responseType._recalculateSize(encoder);
            value_size_L += responseType.get_Size();
        }
        if (response == null)
            throw new RuntimeException(StringTable.lookup(-15879));
        synchronized (response) {
            response._recalculateSize(encoder);
            value_size_L += response.get_Size();
        }
        // Content size is the sum of the full encoded sizes of the OID and the octet string, tags
        // and lengths included.
        set_ContentSize(value_size_L);
    }

    @Override
    protected void encodeContent(Encoder output) throws EncodingException {
        if (responseType == null)
            throw new EncodingException(StringTable.lookup(-15916));
        // Components are written in schema order, type before response; swapping them yields an
        // encoding no decoder of this type would accept.
        responseType._encode(output);
        if (response == null)
            throw new EncodingException(StringTable.lookup(-15879));
        response._encode(output);
    }

    /**
     * Both components are mandatory, so they are read in order without checking the tag or the
     * remaining length; existing component objects are reused rather than replaced.
     */
    @Override
    protected void decodeContent(Decoder decInput, int length) throws DecodingException {
        if (responseType == null)
            responseType = new ASN1ObjectIdentifier();
        responseType._decode(decInput);
        if (response == null)
            response = new ASN1OctetString();
        response._decode(decInput);
    }

    @Override
    public void toString(String pfx, StringBuffer out) {
        out.append(pfx + StringTable.lookup(-16013));
        if (responseType != null) {
            out.append(pfx + StringTable.lookup(-15990));
            responseType.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(-15973));
        if (response != null) {
            out.append(pfx + StringTable.lookup(-15949));
            response.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(-15936));
    }

    /**
     * Sets the responseType component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponseType(ASN1ObjectIdentifier value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-16051));
        // A new identifier is built from the given one's ID, so later changes to the argument
        // object do not reach this field.
        responseType = new ASN1ObjectIdentifier(value.getID());
        return this;
    }

    /**
     * Sets the responseType component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponseType(int[] value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-16051));
        responseType = new ASN1ObjectIdentifier(value);
        return this;
    }

    /**
     * Sets the responseType component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponseType(ASN1ObjectIdentifier value, int[] addID) {
        if (value == null || addID == null)
            throw new IllegalArgumentException(StringTable.lookup(-16051));
        responseType = new ASN1ObjectIdentifier(value, addID);
        return this;
    }

    /**
     * Sets the responseType component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponseType(String value) throws NumberFormatException {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-16051));
        responseType = new ASN1ObjectIdentifier(value);
        return this;
    }

    /**
     * Sets the responseType component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponseType(ASN1ObjectIdentifier value, String addID)
        throws NumberFormatException
    {
        if (value == null || addID == null)
            throw new IllegalArgumentException(StringTable.lookup(-16051));
        responseType = new ASN1ObjectIdentifier(value, addID);
        return this;
    }

    /**
     * Returns the responseType component.
     * @return the responseType component.
     */
    public ASN1ObjectIdentifier getResponseType() {
        return responseType;
    }

    /**
     * Sets the response component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponse(ASN1OctetString value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-16085));
        // Unlike the other response setters, this one keeps the caller's object itself, so later
        // changes to it show up in the encoding.
        response = value;
        return this;
    }

    /**
     * Sets the response component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponse(byte[] value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-16085));
        response = new ASN1OctetString(value);
        return this;
    }

    /**
     * Sets the response component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponse(ASN1Object value) throws EncodingException {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-16085));
        // Wrapping an arbitrary object can throw EncodingException, since its encoding is
        // presumably needed to fill the octet string.
        response = new ASN1OctetString(value);
        return this;
    }

    /**
     * Sets the response component.
     * @return this object for further operations.
     */
    public ResponseBytes setResponse(ByteSource value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-16085));
        response = new ASN1OctetString(value);
        return this;
    }

    /**
     * Returns the response component.
     * @return the response component.
     */
    public ASN1OctetString getResponse() {
        return response;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
