/*
 * Models a two-part ASN.1 SEQUENCE: a field-type object identifier followed by an open-typed
 * parameters value. It serializes, parses and prints that sequence through the base sequence's
 * hooks. Size calculation and encoding both need both parts set, and they count or write them in
 * the order decoding reads them back, identifier first. Setters store newly built values rather
 * than the caller's objects, while getters return the stored objects themselves. When
 * PKIX1Algorithms88AbstractVisitor walks an ECParameters node, it reaches this node through
 * accept, but its visit method for FieldID does nothing further.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class FieldID extends ASN1Sequence {

    private ASN1ObjectIdentifier fieldType;
    private ASN1Any              parameters;

    /**
     * Sets the content size to the sum of the two children's encoded sizes, for example 9 for a
     * 7-byte identifier and a 2-byte parameters value. A missing part raises an unchecked
     * exception because this method declares no checked ones.
     */
    @Override
    protected void recalculateContentSize( Encoder encoder ) {
        int newSize = 0;

        if (this.fieldType == null) {
            throw new RuntimeException(StringTable.get(251211));
        }
        // Holding the child's monitor across the recompute and the read keeps the size taken equal
        // to the one just computed, for other code that locks the same child.
        synchronized (this.fieldType) {
            this.fieldType._recalculateSize(encoder);
            newSize += this.fieldType.get_Size();
        }
        if (this.parameters == null) {
            throw new RuntimeException(StringTable.get(251245));
        }
        synchronized (this.parameters) {
            this.parameters._recalculateSize(encoder);
            newSize += this.parameters.get_Size();
        }

        set_ContentSize(newSize);
    }

    /**
     * Writes the identifier before the parameters, matching the order decodeContent reads them;
     * changing the order in only one of the two methods would break a round trip.
     */
    @Override
    protected void encodeContent( Encoder encoder ) throws EncodingException {
        if (this.fieldType == null) {
            throw new EncodingException(StringTable.get(251211));
        }
        this.fieldType._encode(encoder);
        if (this.parameters == null) {
            throw new EncodingException(StringTable.get(251245));
        }
        this.parameters._encode(encoder);
    }

    /**
     * Existing children are decoded into rather than replaced, so only a null part gets a fresh
     * object.
     */
    @Override
    protected void decodeContent( Decoder decoder, int tagNumber ) throws DecodingException {
        if (this.fieldType == null) {
            this.fieldType = new ASN1ObjectIdentifier();
        }
        this.fieldType._decode(decoder);
        if (this.parameters == null) {
            this.parameters = new ASN1Any();
        }
        this.parameters._decode(decoder);
    }

    @Override
    public void toString( String indent, StringBuffer buffer ) {
        buffer.append(indent + StringTable.get(251159));
        if (this.fieldType != null) {
            buffer.append(indent + StringTable.get(251176));
            this.fieldType.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(indent + StringTable.get(251190));
        }
        if (this.parameters != null) {
            buffer.append(indent + StringTable.get(16482));
            this.parameters.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(indent + StringTable.get(16497));
        }
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public FieldID setFieldType( ASN1ObjectIdentifier fieldType ) {
        if (fieldType == null) {
            throw new IllegalArgumentException(StringTable.get(251124));
        }
        // Builds a fresh identifier from the argument's ID, so this node does not hold the
        // caller's instance, even when that instance is a shared constant.
        this.fieldType = new ASN1ObjectIdentifier(fieldType.getID());
        return this;
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public FieldID setFieldType( int [] fieldType ) {
        if ( fieldType == null ) throw new IllegalArgumentException(StringTable.get(251124));
        this.fieldType = new ASN1ObjectIdentifier(fieldType);
        return this;
    }

    /**
     * Builds the identifier from a parent identifier plus trailing components, the same way
     * PKIX1Algorithms88Constants derives child identifiers.
     */
    public FieldID setFieldType( ASN1ObjectIdentifier addendum, int [] last ) {
        if ( addendum == null || last == null ) throw new IllegalArgumentException(StringTable.get(251124));
        this.fieldType = new ASN1ObjectIdentifier(addendum, last);
        return this;
    }

    public FieldID setFieldType( String fieldType ) throws NumberFormatException {
        if ( fieldType == null ) throw new IllegalArgumentException(StringTable.get(251124));
        this.fieldType = new ASN1ObjectIdentifier(fieldType);
        return this;
    }

    public FieldID setFieldType( ASN1ObjectIdentifier addendum, String last ) throws NumberFormatException {
        if ( addendum == null || last == null ) throw new IllegalArgumentException(StringTable.get(251124));
        this.fieldType = new ASN1ObjectIdentifier(addendum, last);
        return this;
    }

    /**
     * Getter.
     * @return  this FieldType, null if not set.
     */
    public ASN1ObjectIdentifier getFieldType() {
        return this.fieldType;
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public FieldID setParameters( ASN1Any parameters ) {
        if (parameters == null) {
            throw new IllegalArgumentException(StringTable.get(251088));
        }
        this.parameters = new ASN1Any(parameters);
        return this;
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public FieldID setParameters( ASN1Object parameters ) throws EncodingException {
        if (parameters == null) {
            throw new IllegalArgumentException(StringTable.get(251088));
        }
        // If wrapping the object in ASN1Any throws EncodingException, the assignment never runs
        // and the previous parameters stay in place.
        this.parameters = new ASN1Any(parameters);
        return this;
    }

    /**
     * Getter.
     * @return  this Parameters, null if not set.
     */
    public ASN1Any getParameters() {
        return this.parameters;
    }

    public void accept( PKIX1Algorithms88Visitor visitor ) throws VisitorException {
        visitor.visit(this);
    }

}
