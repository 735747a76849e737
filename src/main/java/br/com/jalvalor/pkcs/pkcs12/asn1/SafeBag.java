package br.com.jalvalor.pkcs.pkcs12.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Constants;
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
 * SafeBag ::= SEQUENCE {
 *     bagId OBJECT IDENTIFIER,
 *     bagValue [0] EXPLICIT ANY,
 *     bagAttributes BagAttributes OPTIONAL
 * }
 * </prE>
 */

public class SafeBag
    extends ASN1Sequence {

    /**
     * Required; a null value makes sizing and encoding throw. Every setter stores a new identifier
     * instead of keeping the caller's object.
     */
    private ASN1ObjectIdentifier bagId;

    private ASN1Any bagValue;

    private BagAttributes bagAttributes;

    /**
     * Context tag [0] used for the explicit wrapping of bagValue. The same tag is passed to
     * sizing, encoding and decoding, so all three must stay in step.
     */
    public static final Tag BAG_VALUE_TAG = new Tag(2, 0);

    /**
     * Shared template used only to test whether the next tag can start BagAttributes; it is never
     * filled.
     */
    public static final BagAttributes BAG_ATTRIBUTES_PROTO = new BagAttributes();

    /**
     * Sums the child sizes in definition order; bagValue is sized together with its explicit [0]
     * wrapper.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;

        if (bagId == null) {
            throw new RuntimeException(StringTable.get(244495));
        }

        synchronized (bagId) {
            bagId._recalculateSize(encoder);
            size += bagId.get_Size();
        }

        if (bagValue == null) {
            throw new RuntimeException(StringTable.get(244525));
        }

        synchronized (bagValue) {
            // The flag and tag must match those in encodeContent, or the declared length would
            // differ from the bytes written.
            bagValue.recalculateSize(encoder, true, BAG_VALUE_TAG);
            size += bagValue.get_Size();
        }

        if (bagAttributes != null) {
            synchronized (bagAttributes) {
                bagAttributes._recalculateSize(encoder);
                size += bagAttributes.get_Size();
            }
        }

        set_ContentSize(size);
    }

    /**
     * Writes bagId, the [0]-wrapped bagValue, then attributes if present; this order is required
     * by the SEQUENCE definition.
     */
    protected void encodeContent(Encoder encoder)
                          throws EncodingException {

        if (bagId == null) {
            throw new EncodingException(StringTable.get(244495));
        }

        bagId._encode(encoder);

        if (bagValue == null) {
            throw new EncodingException(StringTable.get(244525));
        }

        bagValue.encode(encoder, true, BAG_VALUE_TAG);

        if (bagAttributes != null) {
            bagAttributes._encode(encoder);
        } 
    }

    protected void decodeContent(Decoder decoder,
                                 int contentLen)
                          throws DecodingException {

        // When contentLen is negative (indefinite length), endPos is not used and the
        // end-of-content tag marks the end instead.
        int endPos = decoder.getPosition() + contentLen;

        if (bagId == null) {
            bagId = new ASN1ObjectIdentifier();
        }

        bagId._decode(decoder);

        if (bagValue == null) {
            bagValue = new ASN1Any();
        }

        // Fails here if the next element does not carry the [0] wrapper expected for bagValue.
        bagValue.decode(decoder, true, BAG_VALUE_TAG);

        // Attributes are read only when content remains and the next tag fits BagAttributes;
        // otherwise the field is cleared so a reused object holds no old attributes.
        if (contentLen < 0 || decoder.getPosition() < endPos) {
            if (!decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                if (BAG_ATTRIBUTES_PROTO.hasTag(decoder.peekTag())) {
                    if (bagAttributes == null) {
                        bagAttributes = new BagAttributes();
                    }
               
                    bagAttributes._decode(decoder);
                } else {
                    bagAttributes = null;
                } 
            } else {
                bagAttributes = null;
            }
        } else {
            bagAttributes = null;
        }
    }

    public void toString(String indent,
                         StringBuffer out) {
        out.append(indent + StringTable.get(244375));

        if (bagId != null) {
            out.append(indent + StringTable.get(244392));
            bagId.toString(indent + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent + StringTable.get(244402));
        }

        if (bagValue != null) {
            out.append(indent + StringTable.get(244419));
            bagValue.toString(indent + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent + StringTable.get(244432));
        }

        if (bagAttributes != null) {
            out.append(indent + StringTable.get(244452));
            bagAttributes.toString(indent + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent + StringTable.get(244470));
        }
    }

    /**
     * Sets new value for 'bagId' field.
     * 
     * @param bagId New value to use for the 'bagId' field.
     * @return A self reference.
     */
    public SafeBag setBagId(ASN1ObjectIdentifier bagId) {
        if (bagId == null) {
            throw new IllegalArgumentException(StringTable.get(244344));
        }

        // A new identifier is built from the ID, so later changes to the argument do not affect
        // this bag.
        this.bagId = new ASN1ObjectIdentifier(bagId.getID());

        return this;
    }

    /**
     * Sets new value for 'bagId' field.
     * 
     * @param bagId New value to use for the 'bagId' field.
     * @return A self reference.
     */
    public SafeBag setBagId(int[] bagId) {
        if (bagId == null) {
            throw new IllegalArgumentException(StringTable.get(244344));
        }

        this.bagId = new ASN1ObjectIdentifier(bagId);

        return this;
    }

    /**
     * Sets new value for 'bagId' field.
     * 
     * @param bagIdRoot New value to use for the root of the 'bagId' field.
     * @param bagIdTail New value to use as the tail of the 'bagId' field.
     * @return A self reference.
     */
    public SafeBag setBagId(ASN1ObjectIdentifier bagIdRoot,
                            int[] bagIdTail) {
        if (bagIdRoot == null || bagIdTail == null) {
            throw new IllegalArgumentException(StringTable.get(244344));
        }

        // The identifier is the root followed by the tail arcs.
        this.bagId = new ASN1ObjectIdentifier(bagIdRoot, bagIdTail);

        return this;
    }

    /**
     * Sets new value for 'bagId' field.
     * 
     * @param bagId New value to use for the 'bagId' field.
     * @return A self reference.
     */
    public SafeBag setBagId(String bagId)
                     throws NumberFormatException {
        if (bagId == null) {
            throw new IllegalArgumentException(StringTable.get(244344));
        }

        // The string is parsed into arcs; badly formed text raises NumberFormatException.
        this.bagId = new ASN1ObjectIdentifier(bagId);

        return this;
    }

    /**
     * Sets new value for 'bagId' field.
     * 
     * @param bagIdRoot New value to use for the root of the 'bagId' field.
     * @param bagIdTail New value to use as the tail of the 'bagId' field.
     * @return A self reference.
     */
    public SafeBag setBagId(ASN1ObjectIdentifier bagIdRoot,
                            String bagIdTail)
                     throws NumberFormatException {
        if (bagIdRoot == null || bagIdTail == null) {
            throw new IllegalArgumentException(StringTable.get(244344));
        }

        this.bagId = new ASN1ObjectIdentifier(bagIdRoot, bagIdTail);

        return this;
    }

    /**
     * Returns value of 'bagId' field.
     * 
     * @return Value of 'bagId' field.
     */
    public ASN1ObjectIdentifier getBagId() {
        return bagId;
    }

    /**
     * Sets new value for 'bagValue' field.
     * 
     * @param bagValue New value to use for the 'bagValue' field.
     * @return A self reference.
     */
    public SafeBag setBagValue(ASN1Any bagValue) {
        if (bagValue == null) {
            throw new IllegalArgumentException(StringTable.get(244310));
        }

        // Wraps a new ASN1Any around the argument instead of keeping the caller's reference.
        this.bagValue = new ASN1Any(bagValue);

        return this;
    }

    /**
     * Sets new value for 'bagValue' field.
     * 
     * @param bagValue New value to use for the 'bagValue' field.
     * @return A self reference.
     */
    public SafeBag setBagValue(ASN1Object bagValue)
                        throws EncodingException {
        if (bagValue == null) {
            throw new IllegalArgumentException(StringTable.get(244310));
        }

        // May throw EncodingException, because building the ASN1Any from the object can require
        // encoding it.
        this.bagValue = new ASN1Any(bagValue);

        return this;
    }

    /**
     * Returns value of 'bagValue' field.
     * 
     * @return Value of 'bagValue' field.
     */
    public ASN1Any getBagValue() {
        return bagValue;
    }

    /**
     * Sets value of 'bagAttributes' field.
     * 
     * @param bagAttributes Value to assign to 'bagAttributes' field.
     * @return A self reference.
     */
    public SafeBag setBagAttributes(BagAttributes bagAttributes) {
        // Null is allowed and means the attributes are absent; unlike the other setters, the
        // object is stored without a copy.
        this.bagAttributes = bagAttributes;

        return this;
    }

    /**
     * Returns value of 'bagAttributes' field.
     * 
     * @return Value of 'bagAttributes' field.
     */
    public BagAttributes getBagAttributes() {
        return bagAttributes;
    }

    /**
     * Returns the tags state of 'bagAttributes' field.
     * 
     * @return True, if 'bagAttributes' field is not null; false otherwise.
     */
    public boolean hasBagAttributes() {
        return (bagAttributes != null);
    }

    /**
     * Sets value of 'bagAttributes' field to null.
     * 
     * @return A self reference.
     */
    public SafeBag removeBagAttributes() {
        this.bagAttributes = null;

        return this;
    }

    public void accept(PKCS12Visitor visitor)
                throws VisitorException {
        visitor.visit(this);
    }

}
