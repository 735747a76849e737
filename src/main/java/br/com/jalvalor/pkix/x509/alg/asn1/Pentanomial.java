/*
 * Models an ASN.1 SEQUENCE of three integers, k1, k2 and k3, and serializes, parses and prints it
 * through the base sequence's hooks. Size calculation, encoding and decoding all handle the
 * children in one fixed order, k1 then k2 then k3. Size calculation and encoding throw on the
 * first child they find unset. Setters store newly built ASN1Integer values, while getters return
 * the stored objects themselves, not copies. In PKIX1Algorithms88AbstractVisitor the visit method
 * for Pentanomial is empty, so a walk does not descend into the three integers.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class Pentanomial extends ASN1Sequence {

    private ASN1Integer k1;
    private ASN1Integer k2;
    private ASN1Integer k3;

    /**
     * The content size is the sum of the three children's encoded sizes; for children of 3, 3 and
     * 4 bytes it becomes 10. An unset child raises an unchecked exception because this method
     * declares no checked ones.
     */
    @Override
    protected void recalculateContentSize( Encoder encoder ) {
        int newSize = 0;

        if (this.k1 == null) {
            throw new RuntimeException(StringTable.get(251960));
        }
        // Holding the child's monitor across the recompute and the read keeps the size taken equal
        // to the one just computed, for code that locks the same child.
        synchronized (this.k1) {
            this.k1._recalculateSize(encoder);
            newSize += this.k1.get_Size();
        }
        if (this.k2 == null) {
            throw new RuntimeException(StringTable.get(251987));
        }
        synchronized (this.k2) {
            this.k2._recalculateSize(encoder);
            newSize += this.k2.get_Size();
        }
        if (this.k3 == null) {
            throw new RuntimeException(StringTable.get(252014));
        }
        synchronized (this.k3) {
            this.k3._recalculateSize(encoder);
            newSize += this.k3.get_Size();
        }

        set_ContentSize(newSize);
    }

    /**
     * Writes the children in the order decodeContent reads them. Reordering only one of the two
     * methods would swap k values on a round trip.
     */
    @Override
    protected void encodeContent( Encoder encoder ) throws EncodingException {
        if (this.k1 == null) {
            throw new EncodingException(StringTable.get(251960));
        }
        this.k1._encode(encoder);
        if (this.k2 == null) {
            throw new EncodingException(StringTable.get(251987));
        }
        this.k2._encode(encoder);
        if (this.k3 == null) {
            throw new EncodingException(StringTable.get(252014));
        }
        this.k3._encode(encoder);
    }

    @Override
    protected void decodeContent( Decoder decoder, int tagNumber ) throws DecodingException {
        // A child already present is decoded into rather than replaced, so a reused Pentanomial
        // keeps its ASN1Integer objects and only null slots get new ones.
        if (this.k1 == null) {
            this.k1 = new ASN1Integer();
        }
        this.k1._decode(decoder);
        if (this.k2 == null) {
            this.k2 = new ASN1Integer();
        }
        this.k2._decode(decoder);
        if (this.k3 == null) {
            this.k3 = new ASN1Integer();
        }
        this.k3._decode(decoder);
    }

    /**
     * Prints a header line, then handles each child in turn. A set child gets a label, its own
     * text at a deeper indent, and a newline; an unset child gets a separate line instead.
     */
    @Override
    public void toString( String indent, StringBuffer buffer ) {
        buffer.append(indent + StringTable.get(251876));
        if (this.k1 != null) {
            buffer.append(indent + StringTable.get(251897));
            this.k1.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(indent + StringTable.get(251904));
        }
        if (this.k2 != null) {
            buffer.append(indent + StringTable.get(251918));
            this.k2.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(indent + StringTable.get(251925));
        }
        if (this.k3 != null) {
            buffer.append(indent + StringTable.get(251939));
            this.k3.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(indent + StringTable.get(251946));
        }
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public Pentanomial setK1( ASN1Integer k1 ) {
        if (k1 == null) {
            throw new IllegalArgumentException(StringTable.get(251848));
        }
        // Builds a new ASN1Integer from the argument's value instead of storing the argument, so
        // this node does not hold the caller's instance.
        this.k1 = new ASN1Integer(k1.getValue());
        return this;
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public Pentanomial setK1( BigInteger k1 ) {
        if (k1 == null) {
            throw new IllegalArgumentException(StringTable.get(251848));
        }
        this.k1 = new ASN1Integer(k1);
        return this;
    }

    /**
     * Convenience setter for k1 (see {@link #setK1(ASN1Integer)}).
     * @return  this for chaining.
     */
    public Pentanomial setK1( long k1 ) {
        // There is no null check here, unlike the object overloads, because a primitive long
        // cannot be null.
        this.k1 = new ASN1Integer(k1);
        return this;
    }

    /**
     * Getter.
     * @return  this k1, null if not set.
     */
    public ASN1Integer getK1() {
        return this.k1;
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public Pentanomial setK2( ASN1Integer k2 ) {
        if (k2 == null) {
            throw new IllegalArgumentException(StringTable.get(251820));
        }
        this.k2 = new ASN1Integer(k2.getValue());
        return this;
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public Pentanomial setK2( BigInteger k2 ) {
        if (k2 == null) {
            throw new IllegalArgumentException(StringTable.get(251820));
        }
        this.k2 = new ASN1Integer(k2);
        return this;
    }

    /**
     * Convenience setter for k2 (see {@link #setK2(ASN1Integer)}).
     * @return  this for chaining.
     */
    public Pentanomial setK2( long k2 ) {
        this.k2 = new ASN1Integer(k2);
        return this;
    }

    /**
     * Getter.
     * @return  this k2, null if not set.
     */
    public ASN1Integer getK2() {
        return this.k2;
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public Pentanomial setK3( ASN1Integer k3 ) {
        if (k3 == null) {
            throw new IllegalArgumentException(StringTable.get(251792));
        }
        this.k3 = new ASN1Integer(k3.getValue());
        return this;
    }

    /**
     * Setter.
     * @return  this for chaining.
     */
    public Pentanomial setK3( BigInteger k3 ) {
        if (k3 == null) {
            throw new IllegalArgumentException(StringTable.get(251792));
        }
        this.k3 = new ASN1Integer(k3);
        return this;
    }

    /**
     * Convenience setter for k3 (see {@link #setK3(ASN1Integer)}).
     * @return  this for chaining.
     */
    public Pentanomial setK3( long k3 ) {
        this.k3 = new ASN1Integer(k3);
        return this;
    }

    /**
     * Getter.
     * @return  this k3, null if not set.
     */
    public ASN1Integer getK3() {
        return this.k3;
    }

    /**
     * Double dispatch: the call selects the visitor's overload for Pentanomial, so a visitor
     * subclass handles this node by overriding that method.
     */
    public void accept( PKIX1Algorithms88Visitor visitor ) throws VisitorException {
        visitor.visit(this);
    }

}
