package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * SEQUENCE of a mandatory keyAttrId followed by an optional keyAttr; the identifier must be set
 * before sizing or encoding, while keyAttr may stay null.
 */
public class OtherKeyAttribute extends ASN1Sequence {

    /**
     * Prototype of the keyAttr component, used while decoding to check
     * whether the next tag can start the optional keyAttr field.
     */
    public static final ASN1Any KEY_ATTR_PROTO = new ASN1Any();

    /**
     * <p>Mandatory.
     *
     * <p>The keyAttrId field is the OID that uniquely defines the
     * format of the keyAttr field.
     */
    private ASN1ObjectIdentifier keyAttrId;

    /**
     * <p>Optional. Contains the defined attribute. The attribute
     * includes both the attribute syntax identifier (i.e., the
     * attribute OID) and the attribute value.
     */
    private ASN1Any keyAttr;

    /**
     * Constructs an <code>OtherKeyAttribute</code> object.
     */
    public OtherKeyAttribute() {
            }

    /** {@inheritDoc} */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Content size is the sum of the encoded sizes of the present components; an absent
        // keyAttr adds nothing, so the sum equals the keyAttrId size alone.
        int total = 0;
        if (this.keyAttrId == null) {
            throw new RuntimeException(StringTable.get(86675));
        }

        // Each child is locked while its size is recomputed and read, so the size added to the
        // total is the one just computed for that child.
        synchronized (this.keyAttrId) {
            this.keyAttrId._recalculateSize(encoder);
            total += this.keyAttrId.get_Size();
        }
        if (this.keyAttr != null) {
            synchronized (this.keyAttr) {
                this.keyAttr._recalculateSize(encoder);
                total += this.keyAttr.get_Size();
            }
        }
        // The parent header length comes from this total, so it must be set after every present
        // child has been resized.
        this.set_ContentSize(total);
    }

    /** {@inheritDoc} */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Encoding fails early with a checked exception instead of writing a SEQUENCE with its
        // mandatory first component missing.
        if (this.keyAttrId == null) {
            throw new EncodingException(StringTable.get(86675));
        }
        this.keyAttrId._encode(encoder);
        // Encoding order must match decoding order: identifier first, then the optional attribute
        // only when it is set.
        if (this.keyAttr != null) {
            this.keyAttr._encode(encoder);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void decodeContent(Decoder decoder, int headerLen) throws DecodingException {
        // A negative headerLen is treated as indefinite length, in which case endpos stays 0 and
        // only the end-of-content tag can mark the end.
        int endpos = 0;
        if (headerLen >= 0) {
            endpos = decoder.getPosition() + headerLen;
        }
        if (this.keyAttrId == null) {
            // An existing identifier instance is reused and overwritten by the decode, so a value
            // set earlier is replaced.
            this.keyAttrId = new ASN1ObjectIdentifier();
        }
        this.keyAttrId._decode(decoder);
        // keyAttr is taken as absent when a definite-length body is exhausted or an end-of-content
        // marker follows the identifier.
        if ((headerLen >= 0 && decoder.getPosition() >= endpos)
            || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.keyAttr = null;
        }
        else if (KEY_ATTR_PROTO.hasTag(decoder.peekTag())) {
            if (this.keyAttr == null) {
                this.keyAttr = new ASN1Any();
            }
            this.keyAttr._decode(decoder);
        }
        else {
            this.keyAttr = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void toString(String indent, StringBuffer sb) {
        sb.append(indent + StringTable.get(86582));

        if (this.keyAttrId != null) {
            sb.append(indent + StringTable.get(86609));
            this.keyAttrId.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(86623));
        }
        if (this.keyAttr != null) {
            sb.append(indent + StringTable.get(86644));
            this.keyAttr.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(86656));
        }
    }

    /**
     * Sets the new value for the keyAttrId property.
     *
     * @param keyAttrIdParam the new value of property keyAttrId
     * @return this object (builder)
     */
    public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier keyAttrIdParam) {
        if (keyAttrIdParam == null) {
            throw new IllegalArgumentException(StringTable.get(86547));
        }
        // A new identifier is built from the argument's ID, so later changes to the caller's
        // object are not meant to reach this field.
        this.keyAttrId = new ASN1ObjectIdentifier(keyAttrIdParam.getID());
        return this;
    }

    /**
     * Sets the new value for the keyAttrId property.
     *
     * @param keyAttrIdParam the new value of property keyAttrId
     * @return this object (builder)
     */
    public OtherKeyAttribute setKeyAttrId(int[] keyAttrIdParam) {
        if (keyAttrIdParam == null) {
            throw new IllegalArgumentException(StringTable.get(86547));
        }
        this.keyAttrId = new ASN1ObjectIdentifier(keyAttrIdParam);
        return this;
    }

    /**
     * Sets the new value for the keyAttrId property.
     *
     * @param prefix the prefix of the new object identifier
     * @param keyAttrIdParam the new value of property keyAttrId
     * @return this object (builder)
     */
    public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier prefix, int[] keyAttrIdParam) {
        if (prefix == null || keyAttrIdParam == null) {
            throw new IllegalArgumentException(StringTable.get(86547));
        }
        this.keyAttrId = new ASN1ObjectIdentifier(prefix, keyAttrIdParam);
        return this;
    }

    /**
     * Sets the new value for the keyAttrId property.
     *
     * @param keyAttrIdParam the new value of property keyAttrId
     * @return this object (builder)
     */
    public OtherKeyAttribute setKeyAttrId(String keyAttrIdParam) throws NumberFormatException {
        if (keyAttrIdParam == null) {
            throw new IllegalArgumentException(StringTable.get(86547));
        }
        this.keyAttrId = new ASN1ObjectIdentifier(keyAttrIdParam);
        return this;
    }

    /**
     * Sets the new value for the keyAttrId property.
     *
     * @param prefix the prefix of the new object identifier
     * @param keyAttrIdParam the new value of property keyAttrId
     * @return this object (builder)
     */
    public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier prefix, String keyAttrIdParam) throws NumberFormatException {
        if (prefix == null || keyAttrIdParam == null) {
            throw new IllegalArgumentException(StringTable.get(86547));
        }
        this.keyAttrId = new ASN1ObjectIdentifier(prefix, keyAttrIdParam);
        return this;
    }

    /**
     * Gets the value of the keyAttrId property.
     *
     * @return the value of property keyAttrId
     */
    public ASN1ObjectIdentifier getKeyAttrId() {
        return this.keyAttrId;
    }

    /**
     * Sets the new value for the keyAttr property.
     * This is an optional property.
     *
     * @param keyAttrParam the new value of property keyAttr
     * @return this object (builder)
     */
    public OtherKeyAttribute setKeyAttr(ASN1Any keyAttrParam) {
        // keyAttr is wrapped in a new ASN1Any; unlike keyAttrId, null is not rejected here, and
        // removeKeyAttr is the way to clear the field.
        this.keyAttr = new ASN1Any(keyAttrParam);
        return this;
    }

    /**
     * Sets the new value for the keyAttr property.
     * This is an optional property.
     *
     * @param keyAttrParam the new value of property keyAttr
     * @return this object (builder)
     * @exception EncodingException thrown if parameter could not be set as a property
     */
    public OtherKeyAttribute setKeyAttr(ASN1Object keyAttrParam) throws EncodingException {
        this.keyAttr = new ASN1Any(keyAttrParam);
        return this;
    }

    /**
     * Gets the value of the keyAttr property.
     *
     * @return the value of property keyAttr (may be <code>null</code>)
     */
    public ASN1Any getKeyAttr() {
        return this.keyAttr;
    }

    /**
     * Indicates whether the property has been set.
     *
     * @return <code>true</code> if the property has been set
     */
    public boolean hasKeyAttr() {
        return this.keyAttr != null;
    }

    /**
     * Sets the property back to <i>"unset"</i> state.
     *
     * @return this object (builder)
     */
    public OtherKeyAttribute removeKeyAttr() {
        this.keyAttr = null;
        return this;
    }

    /** {@inheritDoc} */
    public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
