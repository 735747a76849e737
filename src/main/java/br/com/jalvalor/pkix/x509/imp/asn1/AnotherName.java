/*
 * Represents an ASN.1 SEQUENCE pairing a type object identifier with a value held as ASN1Any under
 * VALUE_TAG; both members are required. recalculateContentSize sums the two members' sizes,
 * encodeContent writes typeId and then the tagged value, and decodeContent reads them back in that
 * order into reused or new field objects. Null members make size calculation throw
 * RuntimeException and encoding throw EncodingException. Setters reject null, store fresh objects
 * and return this for chaining.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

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

public class AnotherName extends ASN1Sequence {

    /**
     * The same tag and the flag true are passed to recalculateSize, encode and decode. All three
     * must stay in step, or the computed size will not match the bytes written or read.
     */
    public static final Tag VALUE_TAG = new Tag(2, 0);

    private ASN1ObjectIdentifier typeId;
    private ASN1Any value;

    /**
     * Calculates and sets object size
     **/
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;
        if (typeId == null) {
            throw new RuntimeException(StringTable.get(7821));
        }
        synchronized (typeId) {
            // Each child recomputes its own size under its lock before that size is added. A null
            // member throws before set_ContentSize runs.
            typeId._recalculateSize(encoder);

            size += typeId.get_Size();
        }
        if (value == null) {
            throw new RuntimeException(StringTable.get(6037));
        }
        synchronized (value) {
            value.recalculateSize(encoder, true, VALUE_TAG);

            size += value.get_Size();
        }

        set_ContentSize(size);
    }

    /**
     * Encodes object contents
     **/
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (typeId == null) {
            throw new EncodingException(StringTable.get(7821));
        }

        typeId._encode(encoder);

        if (value == null) {
            throw new EncodingException(StringTable.get(6037));
        }

        // The value is written after typeId with the shared tag and flag pair.
        value.encode(encoder, true, VALUE_TAG);


    }

    /**
     * Decodes object contents
     **/
    @Override
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {
        if (typeId == null) {
            typeId = new ASN1ObjectIdentifier();
        }
        // Decodes the identifier first and then the tagged value, matching the encode order. The
        // length argument is unused.
        typeId._decode(decoder);

        if (value == null) {
            value = new ASN1Any();
        }
        value.decode(decoder, true, VALUE_TAG);

    }

    @Override
    public void toString(String indent, StringBuffer buff) {
        // Prints a heading, then each member's dump one indent level deeper, or a table marker
        // when that member is null.
        buff.append(indent + StringTable.get(7770));

        if (typeId != null) {
            buff.append(indent + StringTable.get(7791));
            typeId.toString(indent + StringTable.get(5110), buff);
            buff.append('\n');
        } else {
            buff.append(indent + StringTable.get(7803));
        }
        if (value != null) {
            buff.append(indent + StringTable.get(5981));
            value.toString(indent + StringTable.get(5110), buff);
            buff.append('\n');
        } else {
            buff.append(indent + StringTable.get(5991));
        }

    }

    public AnotherName setTypeId(ASN1ObjectIdentifier value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(7737));
        }
        // A new identifier is built from the argument's ID, so the argument object itself is not
        // kept.
        this.typeId = new ASN1ObjectIdentifier(value.getID());
        return this;
    }

    public AnotherName setTypeId(int[] value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(7737));
        }
        this.typeId = new ASN1ObjectIdentifier(value);
        return this;
    }

    public AnotherName setTypeId(ASN1ObjectIdentifier parent, int[] relative) {
        if (parent == null || relative == null) {
            throw new IllegalArgumentException(StringTable.get(7737));
        }
        this.typeId = new ASN1ObjectIdentifier(parent, relative);
        return this;
    }

    public AnotherName setTypeId(String dotNotation) throws NumberFormatException {
        if (dotNotation == null) {
            throw new IllegalArgumentException(StringTable.get(7737));
        }
        this.typeId = new ASN1ObjectIdentifier(dotNotation);
        return this;
    }

    public AnotherName setTypeId(ASN1ObjectIdentifier parent, String relative) throws NumberFormatException {
        if (parent == null || relative == null) {
            throw new IllegalArgumentException(StringTable.get(7737));
        }
        this.typeId = new ASN1ObjectIdentifier(parent, relative);
        return this;
    }

    public ASN1ObjectIdentifier getTypeId() {
        return typeId;
    }

    public AnotherName setValue(ASN1Any value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(5825));
        }
        // Wraps the argument in a new ASN1Any instead of storing the caller's instance.
        this.value = new ASN1Any(value);
        return this;
    }

    /**
     * Building the ASN1Any from an arbitrary object may throw EncodingException; that exception is
     * declared and passed on to the caller.
     */
    public AnotherName setValue(ASN1Object value) throws EncodingException {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(5825));
        }
        this.value = new ASN1Any(value);
        return this;
    }

    public ASN1Any getValue() {
        return value;
    }



    /**
     * Accepts the given visitor.
     *
     * @param visitor visitor to accept
     * @throws VisitorException if the visitor throws it
     */
    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
