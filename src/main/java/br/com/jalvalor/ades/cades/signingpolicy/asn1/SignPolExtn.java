/*
 * Holds one signature-policy extension as an ASN.1 SEQUENCE of an object identifier (extnID) and
 * an octet string (extnValue), both required. Sizing and encoding throw if either is missing, and
 * decoding reads both in order with no check for optional content. The setters reject null and
 * offer several input forms: identifiers from an existing identifier, integer arcs, a string, or a
 * base plus an extension; values from bytes, an ASN1Object, a ByteSource or an existing octet
 * string. The visitor hook passes the instance to visit(SignPolExtn), whose default body walks no
 * further.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class SignPolExtn extends ASN1Sequence {


    private ASN1ObjectIdentifier extnID;
    private ASN1OctetString extnValue;

    public SignPolExtn() {
        super();
    }

    protected void recalculateContentSize(Encoder enc) {
        int len = 0;

        // Both children are required, so a missing one fails sizing with an unchecked exception
        // before any size is summed.
        if (extnID == null) {
            throw new RuntimeException(StringTable.lookup(17127));
        }
        synchronized (extnID) {
            extnID._recalculateSize(enc);
            len += extnID.get_Size();
        }
        if (extnValue == null) {
            throw new RuntimeException(StringTable.lookup(17191));
        }
        // Locks extnValue while its size is recalculated and read, in the same way as extnID
        // above.
        synchronized (extnValue) {
            extnValue._recalculateSize(enc);
            len += extnValue.get_Size();
        }
        // For example, an identifier of 5 bytes and an octet string of 20 bytes give a content
        // size of 25.
        set_ContentSize(len);
    }

    protected void encodeContent(Encoder enc)
        throws EncodingException {
        // Checks are interleaved with writes, so a missing extnValue is reported only after extnID
        // has already been written to the encoder.
        if (extnID == null) {
            throw new EncodingException(StringTable.lookup(17127));
        }
        extnID._encode(enc);
        if (extnValue == null) {
            throw new EncodingException(StringTable.lookup(17191));
        }
        extnValue._encode(enc);
    }

    /**
     * contentLength is not consulted; the identifier and then the octet string are read one after
     * the other.
     */
    protected void decodeContent(Decoder dec, int contentLength)
        throws DecodingException {
        // Existing child objects are reused and decoded into instead of being replaced.
        if (extnID == null) {
            extnID = new ASN1ObjectIdentifier();
        }
        extnID._decode(dec);
        if (extnValue == null) {
            extnValue = new ASN1OctetString();
        }
        extnValue._decode(dec);
    }

    /**
     * A missing child is printed as a placeholder line instead of causing an exception, so partly
     * built objects can still be printed.
     */
    public void toString(String prefix, StringBuffer buf) {
        buf.append((prefix + StringTable.lookup(-5012)));
        if (extnID != null) {
            buf.append(prefix + StringTable.lookup(17030));
            extnID.toString((prefix + StringTable.lookup(5110)), buf);
            buf.append('\n');
        } else {
            buf.append((prefix + StringTable.lookup(17041)));
        }
        if (extnValue != null) {
            buf.append(prefix + StringTable.lookup(17092));
            extnValue.toString((prefix + StringTable.lookup(5110)), buf);
            buf.append('\n');
        } else {
            buf.append((prefix + StringTable.lookup(17106)));
        }
    }

    public SignPolExtn setExtnID(ASN1ObjectIdentifier id) {
        if (id == null) {
            throw new IllegalArgumentException(StringTable.lookup(16979));
        }
        // Builds a new identifier from the argument's getID() result instead of storing the
        // argument object.
        this.extnID = new ASN1ObjectIdentifier(id.getID());
        return this;
    }

    public SignPolExtn setExtnID(int[] id) {
        if (id == null) {
            throw new IllegalArgumentException(StringTable.lookup(16979));
        }
        this.extnID = new ASN1ObjectIdentifier(id);
        return this;
    }

    /**
     * Both the base and the extension must be non-null; either missing gives the same exception as
     * the other overloads.
     */
    public SignPolExtn setExtnID(ASN1ObjectIdentifier base, int[] extension) {
        if (base == null || extension == null) {
            throw new IllegalArgumentException(StringTable.lookup(16979));
        }
        this.extnID = new ASN1ObjectIdentifier(base, extension);
        return this;
    }

    /**
     * Declares NumberFormatException because the identifier is built from text, which can be
     * malformed.
     */
    public SignPolExtn setExtnID(String id)
        throws NumberFormatException {
        if (id == null) {
            throw new IllegalArgumentException(StringTable.lookup(16979));
        }
        this.extnID = new ASN1ObjectIdentifier(id);
        return this;
    }

    public SignPolExtn setExtnID(ASN1ObjectIdentifier base, String extension)
        throws NumberFormatException {
        if (base == null || extension == null) {
            throw new IllegalArgumentException(StringTable.lookup(16979));
        }
        this.extnID = new ASN1ObjectIdentifier(base, extension);
        return this;
    }

    public ASN1ObjectIdentifier getExtnID() {
        return this.extnID;
    }

    public SignPolExtn setExtnValue(ASN1OctetString value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.lookup(16944));
        }
        // Stores the given object itself, so later changes to it through the caller's reference
        // show up in this extension.
        this.extnValue = value;
        return this;
    }

    public SignPolExtn setExtnValue(byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.lookup(16944));
        }
        this.extnValue = new ASN1OctetString(value);
        return this;
    }

    /**
     * Declares EncodingException because wrapping an ASN1Object in an octet string requires
     * encoding it.
     */
    public SignPolExtn setExtnValue(ASN1Object value)
        throws EncodingException {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.lookup(16944));
        }
        this.extnValue = new ASN1OctetString(value);
        return this;
    }

    public SignPolExtn setExtnValue(ByteSource value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.lookup(16944));
        }
        this.extnValue = new ASN1OctetString(value);
        return this;
    }

    public ASN1OctetString getExtnValue() {
        return this.extnValue;
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor)
        throws VisitorException {
        visitor.visit(this);
    }
}
