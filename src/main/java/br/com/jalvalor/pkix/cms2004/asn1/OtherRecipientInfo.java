package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * SEQUENCE of two mandatory components, oriType then oriValue; both must be set before sizing or
 * encoding succeeds.
 */
public class OtherRecipientInfo extends ASN1Sequence {

    /**
     *   The oriType field is an OID that uniquely defines the
     *   syntax of oriValue.
     */
    private ASN1ObjectIdentifier oriType;

    /**
     *   Component oriValue definition is deferred to the organization that
     *   defined the ori.
     */
    private ASN1Any oriValue;

    /**
     * Constructs an <code>OtherRecipientInfo</code> object.
     */
    public OtherRecipientInfo() {
            }

    /** {@inheritDoc} */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Content size is the oriType size plus the oriValue size; a missing component throws
        // before any size is stored.
        int total = 0;
        if (this.oriType == null) {
            throw new RuntimeException(StringTable.get(86306));
        }

        // Each child is locked while its size is recomputed and read, so the added value matches
        // the freshly computed size.
        synchronized (this.oriType) {
            this.oriType._recalculateSize(encoder);
            total += this.oriType.get_Size();
        }
        // This check comes after oriType has already been resized, so a missing oriValue still
        // leaves oriType's size updated.
        if (this.oriValue == null) {
            throw new RuntimeException(StringTable.get(86338));
        }

        synchronized (this.oriValue) {
            this.oriValue._recalculateSize(encoder);
            total += this.oriValue.get_Size();
        }
        this.set_ContentSize(total);
    }

    /** {@inheritDoc} */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (this.oriType == null) {
            throw new EncodingException(StringTable.get(86306));
        }
        // oriType is written before oriValue is checked, so a missing value fails after part of
        // the content has gone to the encoder.
        this.oriType._encode(encoder);
        if (this.oriValue == null) {
            throw new EncodingException(StringTable.get(86338));
        }
        this.oriValue._encode(encoder);
    }

    /** {@inheritDoc} */
    @Override
    protected void decodeContent(Decoder decoder, int headerLen) throws DecodingException {
        // Decoding is strictly positional, with no tag or length checks here: the first element is
        // read as the OID and the second as the value.
        if (this.oriType == null) {
            this.oriType = new ASN1ObjectIdentifier();
        }
        this.oriType._decode(decoder);
        // An existing oriValue is reused and overwritten, so decoding into an already populated
        // object replaces both fields.
        if (this.oriValue == null) {
            this.oriValue = new ASN1Any();
        }
        this.oriValue._decode(decoder);
    }

    /** {@inheritDoc} */
    @Override
    public void toString(String indent, StringBuffer sb) {
        sb.append(indent + StringTable.get(86214));

        if (this.oriType != null) {
            sb.append(indent + StringTable.get(86242));
            this.oriType.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(86254));
        }
        if (this.oriValue != null) {
            sb.append(indent + StringTable.get(86273));
            this.oriValue.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(86286));
        }
    }

    /**
     * Sets the new value for the oriType property.
     *
     * @param oriTypeParam the new value of property oriType
     * @return this object (builder)
     */
    public OtherRecipientInfo setOriType(ASN1ObjectIdentifier oriTypeParam) {
        if (oriTypeParam == null) {
            throw new IllegalArgumentException(StringTable.get(86181));
        }
        // A new identifier is built from the argument's ID, not by keeping the caller's reference.
        this.oriType = new ASN1ObjectIdentifier(oriTypeParam.getID());
        return this;
    }

    /**
     * Sets the new value for the oriType property.
     *
     * @param oriTypeParam the new value of property oriType
     * @return this object (builder)
     */
    public OtherRecipientInfo setOriType(int[] oriTypeParam) {
        if (oriTypeParam == null) {
            throw new IllegalArgumentException(StringTable.get(86181));
        }
        this.oriType = new ASN1ObjectIdentifier(oriTypeParam);
        return this;
    }

    /**
     * Sets the new value for the oriType property.
     *
     * @param prefix the prefix of the new object identifier
     * @param oriTypeParam the new value of property oriType
     * @return this object (builder)
     */
    public OtherRecipientInfo setOriType(ASN1ObjectIdentifier prefix, int[] oriTypeParam) {
        if (prefix == null || oriTypeParam == null) {
            throw new IllegalArgumentException(StringTable.get(86181));
        }
        this.oriType = new ASN1ObjectIdentifier(prefix, oriTypeParam);
        return this;
    }

    /**
     * Sets the new value for the oriType property.
     *
     * @param oriTypeParam the new value of property oriType
     * @return this object (builder)
     */
    public OtherRecipientInfo setOriType(String oriTypeParam) throws NumberFormatException {
        if (oriTypeParam == null) {
            throw new IllegalArgumentException(StringTable.get(86181));
        }
        this.oriType = new ASN1ObjectIdentifier(oriTypeParam);
        return this;
    }

    /**
     * Sets the new value for the oriType property.
     *
     * @param prefix the prefix of the new object identifier
     * @param oriTypeParam the new value of property oriType
     * @return this object (builder)
     */
    public OtherRecipientInfo setOriType(ASN1ObjectIdentifier prefix, String oriTypeParam) throws NumberFormatException {
        if (prefix == null || oriTypeParam == null) {
            throw new IllegalArgumentException(StringTable.get(86181));
        }
        this.oriType = new ASN1ObjectIdentifier(prefix, oriTypeParam);
        return this;
    }

    /**
     * Gets the value of the oriType property.
     *
     * @return the value of property oriType
     */
    public ASN1ObjectIdentifier getOriType() {
        return this.oriType;
    }

    /**
     * Sets the new value for the oriValue property.
     *
     * @param oriValueParam the new value of property oriValue
     * @return this object (builder)
     */
    public OtherRecipientInfo setOriValue(ASN1Any oriValueParam) {
        if (oriValueParam == null) {
            throw new IllegalArgumentException(StringTable.get(86147));
        }
        // oriValue is held in a new ASN1Any built from the argument; a null argument is rejected,
        // because the field is mandatory on encode.
        this.oriValue = new ASN1Any(oriValueParam);
        return this;
    }

    /**
     * Sets the new value for the oriValue property.
     *
     * @param oriValueParam the new value of property oriValue
     * @return this object (builder)
     * @exception EncodingException thrown if parameter could not be set as a property
     */
    public OtherRecipientInfo setOriValue(ASN1Object oriValueParam) throws EncodingException {
        if (oriValueParam == null) {
            throw new IllegalArgumentException(StringTable.get(86147));
        }
        this.oriValue = new ASN1Any(oriValueParam);
        return this;
    }

    /**
     * Gets the value of the oriValue property.
     *
     * @return the value of property oriValue
     */
    public ASN1Any getOriValue() {
        return this.oriValue;
    }

    /** {@inheritDoc} */
    public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
