package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Abstract syntax notation enrollment message for TaggedAttribute
 * 
 * TaggedAttribute ::= SEQUENCE {
 *     bodyPartID           BodyPartID,
 *     attrType             OBJECT IDENTIFIER,
 *     attrValues           AttrValues }
 * 
 */
public class TaggedAttribute extends ASN1Sequence {

    /**
     * Body part identifier of this attribute
     */
    private BodyPartID bodyPartID; 

    /**
     * Global unique identifier
     */
    private ASN1ObjectIdentifier attrType;

    /**
     * Values of the attribute
     */
    private AttrValues attrValues; 

    /**
     * Computes the content length from the three fields in declaration order, so it must be run
     * before the content is encoded. The sum is only the content size; the sequence's own header
     * is added elsewhere.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int _size = 0;

        // A missing field fails here with an unchecked exception, because this override declares
        // no checked exception. encodeContent reports the same case as an EncodingException.
        if (bodyPartID == null) {
            throw new RuntimeException(StringTable.lookup(208792));
        }
        // Each child is locked while its size is recalculated and read, so the value added is the
        // one just computed for that child.
        synchronized(bodyPartID) {
            bodyPartID._recalculateSize(encoder);
            _size += bodyPartID.get_Size();
        }

        if (attrType == null) {
            throw new RuntimeException(StringTable.lookup(209198));
        }
        synchronized(attrType) {
            attrType._recalculateSize(encoder);
            _size += attrType.get_Size();
        }

        if (attrValues == null) {
            throw new RuntimeException(StringTable.lookup(209231));
        }
        synchronized(attrValues) {
            attrValues._recalculateSize(encoder);
            _size += attrValues.get_Size();
        }

        set_ContentSize(_size);
    }

    /**
     * Fields are written in the order the SEQUENCE declares them: bodyPartID, attrType, then
     * attrValues. Reordering these calls produces output that decodeContent cannot read back.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (bodyPartID == null) {
            throw new EncodingException(StringTable.lookup(208792));
        }
        bodyPartID._encode(encoder);

        if (attrType == null) {
            throw new EncodingException(StringTable.lookup(209198));
        }
        attrType._encode(encoder);

        if (attrValues == null) {
            throw new EncodingException(StringTable.lookup(209231));
        }
        attrValues._encode(encoder);
    }

    /**
     * Reads the three fields in declaration order and ignores len. An existing field object is
     * reused and decoded into, and a new one is created only when the field is null.
     */
    @Override
    protected void decodeContent(Decoder dec, int len)
    throws DecodingException {
        if (bodyPartID == null) {
            bodyPartID = new BodyPartID();
        }
        bodyPartID._decode(dec);

        if (attrType == null) {
            attrType = new ASN1ObjectIdentifier();
        }
        attrType._decode(dec);

        if (attrValues == null) {
            attrValues = new AttrValues();
        }
        attrValues._decode(dec);
    }

    /**
     * Every field prints either its value or a placeholder line, so a partly built object can
     * still be shown. Nested values are indented one level deeper.
     */
    @Override
    public void toString(String indent, StringBuffer sb) {
        sb.append(indent + StringTable.lookup(209092));

        if (bodyPartID != null) {
            sb.append(indent + StringTable.lookup(208698));
            bodyPartID.toString(indent + StringTable.lookup(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.lookup(208713));
        }

        if (attrType != null) {
            sb.append(indent + StringTable.lookup(209117));
            attrType.toString(indent + StringTable.lookup(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.lookup(209130));
        }

        if (attrValues != null) {
            sb.append(indent + StringTable.lookup(209150));
            attrValues.toString(indent + StringTable.lookup(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.lookup(209165));
        }
    }

    /**
     * Create an empty {@link TaggedAttribute} object
     */
    public TaggedAttribute() {
        super();
    }

    /**
     * Sets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param bodyPartID    The integer used to associate the responses and requests
     * @return The {@link TaggedAttribute} with the set bodyPartID
     */
    public TaggedAttribute setBodyPartID(ASN1Integer bodyPartID) {
        // A null argument fails here, before bodyPartID.getValue() would be called on it.
        if (bodyPartID == null) {
            throw new IllegalArgumentException(StringTable.lookup(208626));
        }
        // Only the numeric value is kept, and it is wrapped in a new BodyPartID.
        this.bodyPartID = new BodyPartID(bodyPartID.getValue());
        return this;
    }

    /**
     * Sets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param bodyPartID        The integer as BigInteger used to associate the responses and requests
     * @return The {@link TaggedAttribute} with the set bodyPartID
     */
    public TaggedAttribute setBodyPartID(BigInteger bodyPartID) {
        if (bodyPartID == null) {
            throw new IllegalArgumentException(StringTable.lookup(208626));
        }
        this.bodyPartID = new BodyPartID(bodyPartID);
        return this;
    }

    /**
     * Sets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * @param bodyPartID    The integer as long used to associate the responses and requests
     * @return The {@link TaggedAttribute} with the set bodyPartID
     */
    public TaggedAttribute setBodyPartID(long bodyPartID) {
        // Any long is accepted, including zero and negative values, and there is no null check
        // because a primitive cannot be null.
        this.bodyPartID = new BodyPartID(bodyPartID);
        return this;
    }


    /**
     * Gets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * @return The body part identifier value
     */
    public BodyPartID getBodyPartID(){
        return this.bodyPartID;
    }

    /**
     * Sets the global unique identifier for the attribute.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param  attrType The object identifier used to locate this attribute
     * @return The {@link TaggedAttribute} with the set attribute type
     */
    public TaggedAttribute setAttrType(ASN1ObjectIdentifier attrType) {
        if (attrType == null) {
            throw new IllegalArgumentException(StringTable.lookup(209058));
        }
        // A new identifier is built from the caller's getID() value instead of keeping the
        // caller's instance.
        this.attrType = new ASN1ObjectIdentifier(attrType.getID());
        return this;
    }

    /**
     * Sets the global unique identifier for the attribute.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param  value The object identifier as array of integers used to locate this attribute
     * @return The {@link TaggedAttribute} with the set attribute type
     */
    public TaggedAttribute setAttrType(int[] value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.lookup(209058));
        }
        this.attrType = new ASN1ObjectIdentifier(value);
        return this;
    }

    /**
     * Sets the global unique identifier for the attribute.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param  objIdentifier The object identifier as {@link ASN1ObjectIdentifier} used as attribute type
     * @param  value         The rest of the object identifier used as attribute type
     * @return The {@link TaggedAttribute} with the set attribute type
     */
    public TaggedAttribute setAttrType(ASN1ObjectIdentifier objIdentifier, int[] value) {
        // Both parts are required, because the identifier is built from the base objIdentifier
        // extended by value.
        if (objIdentifier == null || value == null) {
            throw new IllegalArgumentException(StringTable.lookup(209058));
        }
        this.attrType = new ASN1ObjectIdentifier(objIdentifier, value);
        return this;
    }

    /**
     * Sets the global unique identifier for the attribute.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param  value The object identifier as {@link String} used as attribute type
     * @throws NumberFormatException If cannot generate the OBJECT IDENTIFIER from value
     * @return The {@link TaggedAttribute} with the set attribute type
     */
    public TaggedAttribute setAttrType(String value) throws NumberFormatException {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.lookup(209058));
        }
        // The string is parsed by ASN1ObjectIdentifier, which is where the declared
        // NumberFormatException can arise.
        this.attrType = new ASN1ObjectIdentifier(value);
        return this;
    }

    /**
     * Sets the global unique identifier for the attribute.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param  objIdentifier The object identifier as {@link ASN1ObjectIdentifier} used as attribute type
     * @param  value         The rest of the object identifier as {@link String}
     * @throws NumberFormatException If cannot generate the OBJECT IDENTIFIER from value
     * @return The {@link TaggedAttribute} with the set attribute type
     */
    public TaggedAttribute setAttrType(ASN1ObjectIdentifier objIdentifier, String value) throws NumberFormatException {
        if (objIdentifier == null || value == null) {
            throw new IllegalArgumentException(StringTable.lookup(209058));
        }
        this.attrType = new ASN1ObjectIdentifier(objIdentifier, value);
        return this;
    }

    /**
     * Gets the global unique identifier for the attribute.
     * 
     * @return The object identifier used to locate this attribute type
     */
    public ASN1ObjectIdentifier getAttrType(){
        return this.attrType;
    }

    /**
     * Sets the values of the attribute.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param  attrValues The {@link AttrValues} for this {@link TaggedAttribute}
     * @return The {@link TaggedAttribute} with the set attribute values
     */
    public TaggedAttribute setAttrValues(AttrValues attrValues) {
        if (attrValues == null) {
            throw new IllegalArgumentException(StringTable.lookup(209022));
        }
        // The caller's object is stored by reference, so later changes made through that reference
        // change this attribute's values.
        this.attrValues = attrValues;
        return this;
    }

    /**
     * Gets the values of the attribute.
     * 
     * @return {@link AttrValues} of this attribute
     */
    public AttrValues getAttrValues(){
        return this.attrValues;
    }

    public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
