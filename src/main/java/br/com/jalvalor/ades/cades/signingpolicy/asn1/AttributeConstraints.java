/*
 * Holds two optional components, AttributeTypeConstraints and AttributeValueConstraints, each
 * under its own tag, and sizes, encodes and decodes them in that fixed order. Null marks an absent
 * component, which adds no size and is skipped when writing. decodeContent fills a field only when
 * the next tag matches it and clears any field it does not find. The accessors set, test and clear
 * the fields directly, and accept hands the object to a visitor.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class AttributeConstraints extends ASN1Sequence {

    //#region Static tag members
    public static final Tag ATTRIBUTE_TYPE_CONSTRAINTS_TAG = new Tag(2, 0);
    /**
     * Each tag is used in the sizing, encoding and decoding of its own field only, and the two
     * must differ so that decoding can tell the components apart.
     */
    public static final Tag ATTRIBUTE_VALUE_CONSTRAINTS_TAG = new Tag(2, 1);
    //#endregion

    //#region Private members

    private AttributeTypeConstraints attributeTypeConstraints;

    /**
     * Null means absent: the component then adds no size, is not written, and gets the alternative
     * line in toString.
     */
    private AttributeValueConstraints attributeValueConstraints;
    //#endregion

    //#region Operation methods
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // The content size is the sum of the full sizes of the present components, each
        // recalculated with its own tag. A 7-byte type entry and a 9-byte value entry give 16, and
        // both null give 0.
        int contentSize = 0;

        if (attributeTypeConstraints != null) {
            // The component stays locked while its size is recalculated and then read, so the
            // added size is the one just computed.
            synchronized (attributeTypeConstraints) {
                attributeTypeConstraints.recalculateSize(encoder, true,
                        ATTRIBUTE_TYPE_CONSTRAINTS_TAG);
                contentSize += attributeTypeConstraints.get_Size();
            }
        }

        if (attributeValueConstraints != null) {
            synchronized (attributeValueConstraints) {
                attributeValueConstraints.recalculateSize(encoder, true,
                        ATTRIBUTE_VALUE_CONSTRAINTS_TAG);
                contentSize += attributeValueConstraints.get_Size();
            }
        }

        // This matches encodeContent's output only if neither field changes before encoding.
        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Writes in the same order that decodeContent expects, type first and then value.
        if (attributeTypeConstraints != null) {
            attributeTypeConstraints.encode(encoder, true, ATTRIBUTE_TYPE_CONSTRAINTS_TAG);
        }

        if (attributeValueConstraints != null) {
            attributeValueConstraints.encode(encoder, true, ATTRIBUTE_VALUE_CONSTRAINTS_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int encodedContentSize)
            throws DecodingException {
        // A negative size means indefinite length, and then only the end-of-content tag ends the
        // content. Otherwise reading stops at the start position plus the size.
        int stopPosition = decoder.getPosition() + encodedContentSize;
        boolean isDefiniteLength = (encodedContentSize >= 0);

        // On end of content, every component not yet read is cleared.
        if (isDefiniteLength && decoder.getPosition() >= stopPosition
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            attributeTypeConstraints = null;
            attributeValueConstraints = null;
            return;
        }

        // The type component is read only when the next tag matches, reusing any existing
        // instance. Any other tag consumes nothing, nulls this field, and remains to be checked at
        // the value slot.
        if (decoder.peekTag().equals(ATTRIBUTE_TYPE_CONSTRAINTS_TAG)) {
            if (attributeTypeConstraints == null) {
                attributeTypeConstraints = new AttributeTypeConstraints();
            }

            attributeTypeConstraints.decode(decoder, true, ATTRIBUTE_TYPE_CONSTRAINTS_TAG);
        } else {
            attributeTypeConstraints = null;
        }

        // If the content ends right after the type component, the value field is cleared and
        // nothing more is read.
        if (isDefiniteLength && decoder.getPosition() >= stopPosition
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            attributeValueConstraints = null;
            return;
        }

        if (decoder.peekTag().equals(ATTRIBUTE_VALUE_CONSTRAINTS_TAG)) {
            if (attributeValueConstraints == null) {
                attributeValueConstraints = new AttributeValueConstraints();
            }

            // After the value slot nothing more is examined, so any data that follows is not read
            // here.
            attributeValueConstraints.decode(decoder, true, ATTRIBUTE_VALUE_CONSTRAINTS_TAG);
        } else {
            attributeValueConstraints = null;
        }
    }

    @Override
    public void toString(String indent, StringBuffer sb) {
        // A header line comes first. Each field then adds either a label and its nested text one
        // indent step deeper, followed by a newline, or a line marking it absent.
        sb.append(indent + StringTable.get(-3521));

        if (attributeTypeConstraints != null) {
            sb.append(indent + StringTable.get(-3491));
            attributeTypeConstraints.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(-3462));
        }

        if (attributeValueConstraints != null) {
            sb.append(indent + StringTable.get(-3426));
            attributeValueConstraints.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(-3396));
        }

    }
    //#endregion

    //#region Accessor methods
    public AttributeConstraints setAttributeTypeConstraints(AttributeTypeConstraints value) {
        // Stores the reference without copying and returns this for chaining, and setting null is
        // the same as calling removeAttributeTypeConstraints.
        attributeTypeConstraints = value;
        return this;
    }

    public AttributeTypeConstraints getAttributeTypeConstraints() {
        return attributeTypeConstraints;
    }

    public boolean hasAttributeTypeConstraints() {
        return (attributeTypeConstraints != null);
    }

    public AttributeConstraints removeAttributeTypeConstraints() {
        attributeTypeConstraints = null;
        return this;
    }

    public AttributeConstraints setAttributeValueConstraints(AttributeValueConstraints value) {
        attributeValueConstraints = value;
        return this;
    }

    public AttributeValueConstraints getAttributeValueConstraints() {
        return attributeValueConstraints;
    }

    public boolean hasAttributeValueConstraints() {
        return (attributeValueConstraints != null);
    }

    public AttributeConstraints removeAttributeValueConstraints() {
        attributeValueConstraints = null;
        return this;
    }
    //#endregion

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _visitor)
            throws VisitorException {
        // Overload resolution picks the visitor's visit method for AttributeConstraints.
        _visitor.visit(this);
    }
}
