package br.com.jalvalor.pkix.attrcert.asn1;

import StringDecoder.StringTable;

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
 * SEQUENCE of a type identifier with implicit context tag 0 and a value with explicit context tag
 * 1; both fields are required for sizing and encoding.
 */
public class SecurityCategory extends ASN1Sequence {
    public final static Tag TYPE_TAG = new Tag(2, 0);
    public final static Tag VALUE_TAG = new Tag(2, 1);

            private ASN1ObjectIdentifier type;
    private ASN1Any value;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;

        // Checked before sizing so an incomplete category fails before any encoding starts.
        if (this.type == null) {
            throw new RuntimeException(StringTable.get(6008));
        }
        // Locked so the size refreshed here is the one added to contentSize.
        synchronized (this.type) {
            // The identifier is implicitly tagged, while the value below is explicitly tagged so
            // its inner tag stays on the wire.
            this.type.recalculateSize(encoder, false, TYPE_TAG);
            contentSize += this.type.get_Size();
        }

        if (this.value == null) {
            throw new RuntimeException(StringTable.get(6037));
        }
        synchronized (this.value) {
            this.value.recalculateSize(encoder, true, VALUE_TAG);
            contentSize += this.value.get_Size();
        }

        set_ContentSize(contentSize);
    }


    /**
     * Overridden for internal use.
     * This method write <code>type</code> and <code>value</code>
     * into the Encoder supplied.
     *
     * @param encoder the object encoder.
     * @throws EncodingException throws an exception if <code>type</code> or
     *                           <code>value</code> is <code>null</code>.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Type is written before value, matching the decode order.
        if (this.type == null) {
            throw new EncodingException(StringTable.get(6008));
        }
        this.type.encode(encoder, false, TYPE_TAG);
        if (this.value == null) {
            throw new EncodingException(StringTable.get(6037));
        }
        this.value.encode(encoder, true, VALUE_TAG);
    }


    /**
     * Overridden for internal use.
     * This method decode from a Decoder <code>type</code> and
     * <code>value</code>.
     *
     * @param decoder        the object decoder.
     * @param contentOctets the length of the content octets.
     * @throws DecodingException if an error occur while decoding.
     */
    protected void decodeContent(Decoder decoder, int contentOctets) throws DecodingException {
        // Both fields are required, so decoding reads them unconditionally and fails through the
        // decoder if either is absent.
        if (this.type == null) {
            this.type = new ASN1ObjectIdentifier();
        }
        this.type.decode(decoder, false, TYPE_TAG);

        if (this.value == null) {
            this.value = new ASN1Any();
        }
        this.value.decode(decoder, true, VALUE_TAG);
    }


    /**
     * Appends a representation of all fields of this object,
     * indented by <code>prefix</code>, to <code>sb</code>.
     * @param prefix the indentation prefix.
     * @param sb the buffer to append to.
     */
    public void toString(String prefix, StringBuffer sb) {
        final String TAB = StringTable.get(5110);
        sb.append(prefix + StringTable.get(23443));
        if (this.type != null) {
            sb.append(prefix + StringTable.get(5956));
            this.type.toString(prefix + TAB, sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(5965));
        }
        if (this.value != null) {
            sb.append(prefix + StringTable.get(5981));
            this.value.toString(prefix + TAB, sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(5991));
        }

    }
    /**
     * Set the <tt>ASN1ObjectIdentifier</tt> type of this category.
     *
     * @param type the ObjectIdentifier.
     * @return this object
     */
    public SecurityCategory setType(ASN1ObjectIdentifier type) {
        if (type == null) {
            throw new IllegalArgumentException(StringTable.get(5895));
        }
        // Stores a new identifier built from the given one's ID, so later changes to the
        // argument's object do not reach this category.
        this.type = new ASN1ObjectIdentifier(type.getID());

        return this;
    }


    /**
     * Set the <tt>ASN1ObjectIdentifier</tt> type of this category.
     *
     * @param arcs the elements of the ObjectIdentifier.
     * @return this object
     */
    public SecurityCategory setType(int[] arcs) {
        if (arcs == null) {
            throw new IllegalArgumentException(StringTable.get(5895));
        }
        this.type = new ASN1ObjectIdentifier(arcs);

        return this;
    }


    /**
     * Set the <tt>ASN1ObjectIdentifier</tt> type of this category.
     *
     * @param base the ObjectIdentifier base.
     * @param arcs the elements of the ObjectIdentifier.
     * @return this object
     */
    public SecurityCategory setType(ASN1ObjectIdentifier base, int[] arcs) {
        if (base == null || arcs == null) {
            throw new IllegalArgumentException(StringTable.get(5895));
        }
        this.type = new ASN1ObjectIdentifier(base, arcs);

        return this;
    }


    /**
     * Set the <tt>ASN1ObjectIdentifier</tt> type of this category.
     *
     * @param elements the <tt>String</tt> - the elements of the ObjectIdentifier.
     * @return this object
     */
    public SecurityCategory setType(String elements) throws NumberFormatException {
        // Malformed text throws NumberFormatException from the identifier constructor, leaving the
        // old type in place.
        if (elements == null) {
            throw new IllegalArgumentException(StringTable.get(5895));
        }
        this.type = new ASN1ObjectIdentifier(elements);

        return this;
    }


    /**
     * Set the <tt>ASN1ObjectIdentifier</tt> type of this category.
     *
     * @param base     the ObjectIdentifier base.
     * @param elements the <tt>String</tt> - the elements of the ObjectIdentifier.
     * @return this object
     */
    public SecurityCategory setType(ASN1ObjectIdentifier base, String elements) throws NumberFormatException {
        if (base == null || elements == null) {
            throw new IllegalArgumentException(StringTable.get(5895));
        }
        this.type = new ASN1ObjectIdentifier(base, elements);

        return this;
    }


    /**
     * Return the <tt>ASN1ObjectIdentifier</tt> type of this category.
     *
     * @return the ObjectIdentifier element.
     */
    public ASN1ObjectIdentifier getType() {
        return this.type;
    }

    public SecurityCategory setValue(ASN1Any value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(5825));
        }
        // Wraps the argument in a new ASN1Any instead of keeping the caller's object.
        this.value = new ASN1Any(value);

        return this;
    }

    /**
     * The object is wrapped as ASN1Any, which may encode it and so can throw EncodingException.
     */
    public SecurityCategory setValue(ASN1Object value) throws EncodingException {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(5825));
        }
        this.value = new ASN1Any(value);

        return this;
    }

    /**
     * Return the <tt>ASN1Any</tt> value of this category.
     *
     * @return the <tt>ASN1Any</tt>.
     */
    public ASN1Any getValue() {
        return this.value;
    }


    public void accept(PKIXAttributeCertificateVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
