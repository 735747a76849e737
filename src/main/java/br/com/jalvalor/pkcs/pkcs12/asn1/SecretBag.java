package br.com.jalvalor.pkcs.pkcs12.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Class file to support the following ASN.1 definition:
 * 
 * <prE>
 * SecretBag ::= SEQUENCE {
 *     secretTypeId OBJECT IDENTIFIER,
 *     secretValue [0] EXPLICIT ANY
 * }
 * </prE>
 */

public class SecretBag
    extends ASN1Sequence {

    /**
     * Required; sizing and encoding throw while it is null. The setters store a newly built
     * identifier.
     */
    private ASN1ObjectIdentifier secretTypeId;

    private ASN1Any secretValue;

    /**
     * Context tag [0] for the explicit wrapping of secretValue; sizing, encoding and decoding must
     * all use it.
     */
    public static final Tag SECRET_VALUE_TAG = new Tag(2, 0);

    /**
     * Both fields are required, so there is no optional branch; a null field raises
     * RuntimeException here and EncodingException when encoding.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;

        if (secretTypeId == null) {
            throw new RuntimeException(StringTable.get(244223));
        }

        synchronized (secretTypeId) {
            secretTypeId._recalculateSize(encoder);
            size += secretTypeId.get_Size();
        }

        if (secretValue == null) {
            throw new RuntimeException(StringTable.get(244260));
        }

        synchronized (secretValue) {
            // The explicit flag and tag must match encodeContent so the size equals the bytes
            // written.
            secretValue.recalculateSize(encoder, true, SECRET_VALUE_TAG);
            size += secretValue.get_Size();
        }

        set_ContentSize(size);
    }

    protected void encodeContent(Encoder encoder)
                          throws EncodingException {

        if (secretTypeId == null) {
            throw new EncodingException(StringTable.get(244223));
        }

        secretTypeId._encode(encoder);

        if (secretValue == null) {
            throw new EncodingException(StringTable.get(244260));
        }

        secretValue.encode(encoder, true, SECRET_VALUE_TAG);
    }

    /**
     * There is no optional field, so contentLen is not used; both fields are always read in order.
     */
    protected void decodeContent(Decoder decoder,
                                 int contentLen)
                          throws DecodingException {

        // An existing instance is reused and overwritten by the decode.
        if (secretTypeId == null) {
            secretTypeId = new ASN1ObjectIdentifier();
        }

        secretTypeId._decode(decoder);

        if (secretValue == null) {
            secretValue = new ASN1Any();
        }

        // Fails if the next element does not carry the [0] wrapper.
        secretValue.decode(decoder, true, SECRET_VALUE_TAG);
    }

    public void toString(String indent,
                         StringBuffer out) {
        out.append(indent + StringTable.get(244124));

        if (secretTypeId != null) {
            out.append(indent + StringTable.get(244143));
            secretTypeId.toString(indent + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent + StringTable.get(244160));
        }

        if (secretValue != null) {
            out.append(indent + StringTable.get(244184));
            secretValue.toString(indent + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent + StringTable.get(244200));
        }
    }

    /**
     * Sets new value for 'secretTypeId' field.
     * 
     * @param secretTypeId New value to use for the 'secretTypeId' field.
     * @return A self reference.
     */
    public SecretBag setSecretTypeId(ASN1ObjectIdentifier secretTypeId) {
        if (secretTypeId == null) {
            throw new IllegalArgumentException(StringTable.get(244086));
        }

        // Copies from the identifier's ID, so later changes to the argument do not reach this bag.
        this.secretTypeId = new ASN1ObjectIdentifier(secretTypeId.getID());

        return this;
    }

    /**
     * Sets new value for 'secretTypeId' field.
     * 
     * @param secretTypeId New value to use for the 'secretTypeId' field.
     * @return A self reference.
     */
    public SecretBag setSecretTypeId(int[] secretTypeId) {
        if (secretTypeId == null) {
            throw new IllegalArgumentException(StringTable.get(244086));
        }

        this.secretTypeId = new ASN1ObjectIdentifier(secretTypeId);

        return this;
    }

    /**
     * Sets new value for 'secretTypeId' field.
     * 
     * @param secretTypeIdRoot New value to use for the root of the 'secretTypeId' field.
     * @param secretTypeIdTail New value to use as the tail of the 'secretTypeId' field.
     * @return A self reference.
     */
    public SecretBag setSecretTypeId(ASN1ObjectIdentifier secretTypeIdRoot,
                                     int[] secretTypeIdTail) {
        if (secretTypeIdRoot == null || secretTypeIdTail == null) {
            throw new IllegalArgumentException(StringTable.get(244086));
        }

        // The result is the root's arcs followed by the tail arcs.
        this.secretTypeId = new ASN1ObjectIdentifier(secretTypeIdRoot, secretTypeIdTail);

        return this;
    }

    /**
     * Sets new value for 'secretTypeId' field.
     * 
     * @param secretTypeId New value to use for the 'secretTypeId' field.
     * @return A self reference.
     */
    public SecretBag setSecretTypeId(String secretTypeId)
                              throws NumberFormatException {
        if (secretTypeId == null) {
            throw new IllegalArgumentException(StringTable.get(244086));
        }

        // Badly formed text raises NumberFormatException from parsing; null is rejected before
        // parsing.
        this.secretTypeId = new ASN1ObjectIdentifier(secretTypeId);

        return this;
    }

    /**
     * Sets new value for 'secretTypeId' field.
     * 
     * @param secretTypeIdRoot New value to use for the root of the 'secretTypeId' field.
     * @param secretTypeIdTail New value to use as the tail of the 'secretTypeId' field.
     * @return A self reference.
     */
    public SecretBag setSecretTypeId(ASN1ObjectIdentifier secretTypeIdRoot,
                                     String secretTypeIdTail)
                              throws NumberFormatException {
        if (secretTypeIdRoot == null || secretTypeIdTail == null) {
            throw new IllegalArgumentException(StringTable.get(244086));
        }

        this.secretTypeId = new ASN1ObjectIdentifier(secretTypeIdRoot, secretTypeIdTail);

        return this;
    }

    /**
     * Returns value of 'secretTypeId' field.
     * 
     * @return Value of 'secretTypeId' field.
     */
    public ASN1ObjectIdentifier getSecretTypeId() {
        return secretTypeId;
    }

    /**
     * Sets new value for 'secretValue' field.
     * 
     * @param secretValue New value to use for the 'secretValue' field.
     * @return A self reference.
     */
    public SecretBag setSecretValue(ASN1Any secretValue) {
        if (secretValue == null) {
            throw new IllegalArgumentException(StringTable.get(244049));
        }

        // A new ASN1Any is stored, not the caller's instance.
        this.secretValue = new ASN1Any(secretValue);

        return this;
    }

    /**
     * Sets new value for 'secretValue' field.
     * 
     * @param secretValue New value to use for the 'secretValue' field.
     * @return A self reference.
     */
    public SecretBag setSecretValue(ASN1Object secretValue)
                             throws EncodingException {
        if (secretValue == null) {
            throw new IllegalArgumentException(StringTable.get(244049));
        }

        // May throw EncodingException, because wrapping the object can require encoding it.
        this.secretValue = new ASN1Any(secretValue);

        return this;
    }

    /**
     * Returns value of 'secretValue' field.
     * 
     * @return Value of 'secretValue' field.
     */
    public ASN1Any getSecretValue() {
        return secretValue;
    }

    public void accept(PKCS12Visitor visitor)
                throws VisitorException {
        visitor.visit(this);
    }

}
