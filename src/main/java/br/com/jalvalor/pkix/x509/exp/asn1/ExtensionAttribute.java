/*
 * Represents a sequence of an integer type and an arbitrary value, each carried under its own tag
 * from the two constants below. Size calculation, encoding and decoding pass the same flag and tag
 * for each element: false with EXTENSION_ATTRIBUTE_TYPE_TAG for the type, true with
 * EXTENSION_ATTRIBUTE_VALUE_TAG for the value. Because of this, a decoded object re-encodes with
 * the same layout. Both elements are required: the size and encode paths throw when either is
 * null, and the setters reject null and store new wrapper objects.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class ExtensionAttribute extends ASN1Sequence {

    /**
     * These two tags tell the elements apart in the encoding; changing either changes the encoded
     * form and stops existing data from decoding.
     */
    public static final Tag EXTENSION_ATTRIBUTE_TYPE_TAG = new Tag(2, 0);
    public static final Tag EXTENSION_ATTRIBUTE_VALUE_TAG = new Tag(2, 1);

    private ASN1Integer attributeType;
    private ASN1Any attributeValue;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int newSize = 0;

        if (attributeType == null) {
            throw new RuntimeException(StringTable.get(6404));
        }
        synchronized (attributeType) {
            // The flag and tag passed here must be the same pair used in encodeContent and
            // decodeContent, or the computed size would not describe the bytes written.
            this.attributeType.recalculateSize(encoder, false, EXTENSION_ATTRIBUTE_TYPE_TAG);
            newSize += attributeType.get_Size();
        }

        if (attributeValue == null) {
            throw new RuntimeException(StringTable.get(6451));
        }
        synchronized (attributeValue) {
            this.attributeValue.recalculateSize(encoder, true, EXTENSION_ATTRIBUTE_VALUE_TAG);
            newSize += attributeValue.get_Size();
        }

        set_ContentSize(newSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (attributeType == null) {
            throw new EncodingException(StringTable.get(6404));
        }
        this.attributeType.encode(encoder, false, EXTENSION_ATTRIBUTE_TYPE_TAG);
        if (attributeValue == null) {
            throw new EncodingException(StringTable.get(6451));
        }
        this.attributeValue.encode(encoder, true, EXTENSION_ATTRIBUTE_VALUE_TAG);
    }

    @Override
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {
        if (attributeType == null) {
            attributeType = new ASN1Integer();
        }
        attributeType.decode(decoder, false, EXTENSION_ATTRIBUTE_TYPE_TAG);
        if (attributeValue == null) {
            attributeValue = new ASN1Any();
        }
        attributeValue.decode(decoder, true, EXTENSION_ATTRIBUTE_VALUE_TAG);
    }

    @Override
    public void toString(String indent, StringBuffer str) {
        str.append(indent + StringTable.get(6248));

        if (attributeType != null) {
            str.append(indent + StringTable.get(6276));
            this.attributeType.toString(indent + StringTable.get(5110), str);
            str.append('\n');
        } else {
            str.append(indent + StringTable.get(6305));
        }

        if (attributeValue != null) {
            str.append(indent + StringTable.get(6339));
            this.attributeValue.toString(indent + StringTable.get(5110), str);
            str.append('\n');
        } else {
            str.append(indent + StringTable.get(6369));
        }
    }

    /**
     * <p>Sets attributeType.
     */
    public ExtensionAttribute setExtensionAttributeType(ASN1Integer v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(6198));
        }
        // Builds a new integer from v's value instead of keeping v itself.
        attributeType = new ASN1Integer(v.getValue());
        return this;
    }

    /**
     * <p>Sets attributeType.
     */
    public ExtensionAttribute setExtensionAttributeType(BigInteger v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(6198));
        }
        attributeType = new ASN1Integer(v);
        return this;
    }

    /**
     * <p>Sets attributeType.
     */
    public ExtensionAttribute setExtensionAttributeType(long v) {
        // A primitive cannot be null, so this overload has no null check.
        attributeType = new ASN1Integer(v);
        return this;
    }

    /**
     * <p>Returns attributeType.
     */
    public ASN1Integer getExtensionAttributeType() {
        return this.attributeType;
    }

    /**
     * Sets attributeValue
     */
    public ExtensionAttribute setExtensionAttributeValue(ASN1Any v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(6147));
        }
        // Wraps v in a new ASN1Any instead of storing the caller's object.
        attributeValue = new ASN1Any(v);
        return this;
    }

    /**
     * Sets attributeValue
     */
    public ExtensionAttribute setExtensionAttributeValue(ASN1Object v) throws EncodingException {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(6147));
        }
        // Wraps an arbitrary object; building the wrapper may throw EncodingException, as
        // declared.
        attributeValue = new ASN1Any(v);
        return this;
    }

    /**
     * Gets attributeValue
     */
    public ASN1Any getExtensionAttributeValue() {
        return this.attributeValue;
    }


    /**
     * Accept method adapted with visitor design pattern
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
