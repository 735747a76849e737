/*
 * Models an ASN.1 SEQUENCE of two required members: an object identifier (accessMethod) followed
 * by a GeneralName (accessLocation). Size calculation, encoding and decoding all visit the two
 * members in that same order and delegate to the members' own routines. A missing member makes
 * size calculation throw RuntimeException and encoding throw EncodingException. Decoding fills the
 * fields in place, and toString writes an indented dump. The setters reject null and return this
 * so calls can be chained.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class AccessDescription extends ASN1Sequence {

    private ASN1ObjectIdentifier accessMethod;
    private GeneralName accessLocation;

    /**
     * Calculates and sets object size
     **/
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;
        if (accessMethod == null) {
            throw new RuntimeException(StringTable.get(11918));
        }
        // Locks the child while it recomputes its size and the size is read back, so another
        // thread sizing the same child cannot interleave between the two calls.
        synchronized (accessMethod) {
            accessMethod._recalculateSize(encoder);

            size += accessMethod.get_Size();
        }
        if (accessLocation == null) {
            throw new RuntimeException(StringTable.get(11955));
        }
        synchronized (accessLocation) {
            accessLocation._recalculateSize(encoder);

            size += accessLocation.get_Size();
        }

        // The content size is the sum of the two children's full sizes. If either field is
        // missing, the method throws before any size is stored.
        set_ContentSize(size);
    }

    /**
     * Encodes object contents
     **/
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (accessMethod == null) {
            throw new EncodingException(StringTable.get(11918));
        }

        // Members are written in declaration order, method first and then location, which is the
        // order decodeContent reads them back.
        accessMethod._encode(encoder);

        if (accessLocation == null) {
            throw new EncodingException(StringTable.get(11955));
        }

        accessLocation._encode(encoder);


    }

    /**
     * Decodes object contents
     **/
    @Override
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {
        // The length argument is not consulted; exactly two elements are read. Existing field
        // objects are reused, so decoding overwrites their state rather than replacing them.
        if (accessMethod == null) {
            accessMethod = new ASN1ObjectIdentifier();
        }
        accessMethod._decode(decoder);

        if (accessLocation == null) {
            accessLocation = new GeneralName();
        }
        accessLocation._decode(decoder);

    }

    @Override
    public void toString(String indent, StringBuffer buff) {
        // Each field prints either its own dump, indented one level deeper, or a table-supplied
        // marker for an absent value.
        buff.append(indent + StringTable.get(11805));

        if (accessMethod != null) {
            buff.append(indent + StringTable.get(11832));
            accessMethod.toString(indent + StringTable.get(5110), buff);
            buff.append('\n');
        } else {
            buff.append(indent + StringTable.get(11849));
        }
        if (accessLocation != null) {
            buff.append(indent + StringTable.get(11873));
            accessLocation.toString(indent + StringTable.get(5110), buff);
            buff.append('\n');
        } else {
            buff.append(indent + StringTable.get(11892));
        }

    }

    public AccessDescription setAccessMethod(ASN1ObjectIdentifier value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(11767));
        }
        // Builds a new identifier from the argument's ID instead of keeping the argument object
        // itself.
        this.accessMethod = new ASN1ObjectIdentifier(value.getID());
        return this;
    }

    public AccessDescription setAccessMethod(int[] value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(11767));
        }
        this.accessMethod = new ASN1ObjectIdentifier(value);
        return this;
    }

    public AccessDescription setAccessMethod(ASN1ObjectIdentifier parent, int[] relative) {
        if (parent == null || relative == null) {
            throw new IllegalArgumentException(StringTable.get(11767));
        }
        this.accessMethod = new ASN1ObjectIdentifier(parent, relative);
        return this;
    }

    public AccessDescription setAccessMethod(String dotNotation) throws NumberFormatException {
        if (dotNotation == null) {
            throw new IllegalArgumentException(StringTable.get(11767));
        }
        this.accessMethod = new ASN1ObjectIdentifier(dotNotation);
        return this;
    }

    public AccessDescription setAccessMethod(ASN1ObjectIdentifier parent, String relative) throws NumberFormatException {
        if (parent == null || relative == null) {
            throw new IllegalArgumentException(StringTable.get(11767));
        }
        this.accessMethod = new ASN1ObjectIdentifier(parent, relative);
        return this;
    }

    public ASN1ObjectIdentifier getAccessMethod() {
        return accessMethod;
    }

    public AccessDescription setAccessLocation(GeneralName value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(11727));
        }
        // Unlike the method setters, this stores the caller's GeneralName by reference, so later
        // changes to that object show up here.
        this.accessLocation = value;
        return this;
    }

    public GeneralName getAccessLocation() {
        return accessLocation;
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
