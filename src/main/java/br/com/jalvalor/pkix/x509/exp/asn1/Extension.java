/*
 * Models an extension as an ASN.1 sequence of an object identifier, an optional boolean critical
 * flag and an octet-string value, and keeps size calculation, encoding and decoding in agreement.
 * decodeContent fills the three fields in order and, when the flag is present in the input,
 * records it in criticalCopy. recalculateContentSize and encodeContent then apply the same test to
 * decide whether the flag is written, so an explicit FALSE that was read is written back. Setters
 * reject null, replace the field and return this for chaining, and toString prints each field or a
 * placeholder when it is null.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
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

/**
 * An extension is composed by:
 * <UL>
 * <LI>extnID
 * <LI>critical - if omitted assumes FALSE. If it was decoded explicitly with value FALSE it is encoded again
 * <LI>extnValue
 * </UL>
 */
public class Extension extends ASN1Sequence {
    /**
     * Shared FALSE value that critical is compared against to decide whether the flag is omitted;
     * fields receive clones of it, never the constant itself.
     */
    public static final ASN1Boolean CRITICAL_DEFAULT = new ASN1Boolean(false);
    /**
     * Used only to test whether the next tag in the input belongs to a boolean; it never holds a
     * decoded value.
     */
    public static final ASN1Boolean CRITICAL_PROTO = new ASN1Boolean();

    private ASN1ObjectIdentifier extnID;
    /**
     * Starts as a private clone of FALSE, so a new extension is non-critical and the flag is left
     * out of its encoding.
     */
    private ASN1Boolean critical = (ASN1Boolean) CRITICAL_DEFAULT.clone();
    /**
     * Null until decodeContent reads an explicit flag from the input; after that it holds a clone
     * of the value that was read.
     */
    private ASN1Boolean criticalCopy;
    private ASN1OctetString extnValue;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int newSize = 0;

        if (extnID == null) {
            throw new RuntimeException(StringTable.get(17127));
        }
        // Locks the child while its size is recomputed and read back, so other code synchronizing
        // on the same child cannot run between the two steps.
        synchronized (extnID) {
            extnID._recalculateSize(encoder);
            newSize += extnID.get_Size();
        }

        if (critical == null) {
            throw new RuntimeException(StringTable.get(17158));
        }
        // Example: critical FALSE and never decoded gives false || false, so the flag adds
        // nothing; critical TRUE gives true; a decode that read an explicit FALSE gives false ||
        // (criticalCopy FALSE equals default), so the flag is counted again.
        if ((!critical.equals(CRITICAL_DEFAULT)) ||
                ((criticalCopy != null) && (criticalCopy.equals(CRITICAL_DEFAULT)))) {
            synchronized (critical) {
                critical._recalculateSize(encoder);
                newSize += critical.get_Size();
            }
        }

        if (extnValue == null) {
            throw new RuntimeException(StringTable.get(17191));
        }
        synchronized (extnValue) {
            extnValue._recalculateSize(encoder);
            newSize += extnValue.get_Size();
        }

        set_ContentSize(newSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (extnID == null) {
            throw new EncodingException(StringTable.get(17127));
        }
        extnID._encode(encoder);
        if (critical == null) {
            throw new EncodingException(StringTable.get(17158));
        }
        if ((!critical.equals(CRITICAL_DEFAULT)) ||
                ((criticalCopy != null) && (criticalCopy.equals(CRITICAL_DEFAULT)))) {
            critical._encode(encoder);
        }
        if (extnValue == null) {
            throw new EncodingException(StringTable.get(17191));
        }
        extnValue._encode(encoder);
    }

    @Override
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {
        if (extnID == null) {
            extnID = new ASN1ObjectIdentifier();
        }
        extnID._decode(decoder);

        // The flag is optional, so the next tag is peeked without being consumed; only a boolean
        // tag is taken as the flag, and anything else is left for extnValue.
        if (CRITICAL_PROTO.hasTag(decoder.peekTag())) {
            if (critical == null) {
                critical = new ASN1Boolean();
            }
            critical._decode(decoder);
            // A separate clone records the value read from the input, which the encode-side test
            // uses to keep an explicit FALSE.
            criticalCopy = (ASN1Boolean) critical.clone();
        } else {
            // Assigns a private clone of the default, so a later decode into this object cannot
            // write into the shared constant.
            critical = (ASN1Boolean) CRITICAL_DEFAULT.clone();
        }
        if (extnValue == null) {
            extnValue = new ASN1OctetString();
        }
        extnValue._decode(decoder);
    }

    @Override
    public void toString(String indent, StringBuffer str) {
        str.append(indent + StringTable.get(17011));

        if (extnID != null) {
            str.append(indent + StringTable.get(17030));
            extnID.toString(indent + StringTable.get(5110), str);
            str.append('\n');
        } else {
            str.append(indent + StringTable.get(17041));
        }

        if (critical != null) {
            str.append(indent + StringTable.get(17059));
            critical.toString(indent + StringTable.get(5110), str);
            str.append('\n');
        } else {
            str.append(indent + StringTable.get(17072));
        }

        if (extnValue != null) {
            str.append(indent + StringTable.get(17092));
            extnValue.toString(indent + StringTable.get(5110), str);
            str.append('\n');
        } else {
            str.append(indent + StringTable.get(17106));
        }
    }

    /**
     * Sets extnID
     */
    public Extension setExtnID(ASN1ObjectIdentifier v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(16979));
        }
        // Builds a new identifier from v's ID instead of keeping v itself.
        extnID = new ASN1ObjectIdentifier(v.getID());
        return this;
    }

    /**
     * Sets extnID
     */
    public Extension setExtnID(int[] v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(16979));
        }
        extnID = new ASN1ObjectIdentifier(v);
        return this;
    }

    /**
     * Sets extnID
     */
    public Extension setExtnID(ASN1ObjectIdentifier basePath, int[] id) {
        if ((basePath == null) || (id == null)) {
            throw new IllegalArgumentException(StringTable.get(16979));
        }
        extnID = new ASN1ObjectIdentifier(basePath, id);
        return this;
    }

    /**
     * Sets extnID
     */
    public Extension setExtnID(String v) throws NumberFormatException {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(16979));
        }
        extnID = new ASN1ObjectIdentifier(v);
        return this;
    }

    /**
     * Sets extnID
     */
    public Extension setExtnID(ASN1ObjectIdentifier basePath, String id) throws NumberFormatException {
        if ((basePath == null) || (id == null)) {
            throw new IllegalArgumentException(StringTable.get(16979));
        }
        extnID = new ASN1ObjectIdentifier(basePath, id);
        return this;
    }

    /**
     * Gets extnID
     */
    public ASN1ObjectIdentifier getExtnID() {
        return extnID;
    }

    /**
     * Sets critical
     */
    public Extension setCritical(boolean v) {
        critical = new ASN1Boolean(v);
        return this;
    }

    /**
     * Gets critical
     */
    public ASN1Boolean getCritical() {
        return this.critical;
    }

    /**
     * Sets extnValue
     */
    public Extension setExtnValue(ASN1OctetString v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(16944));
        }
        extnValue = v;
        return this;
    }

    /**
     * Sets extnValue
     */
    public Extension setExtnValue(byte[] v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(16944));
        }
        extnValue = new ASN1OctetString(v);
        return this;
    }

    /**
     * Sets extnValue
     */
    public Extension setExtnValue(ASN1Object v) throws EncodingException {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(16944));
        }
        extnValue = new ASN1OctetString(v);
        return this;
    }

    /**
     * Sets extnValue
     */
    public Extension setExtnValue(ByteSource v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(16944));
        }
        extnValue = new ASN1OctetString(v);
        return this;
    }

    /**
     * Gets extnValue
     */
    public ASN1OctetString getExtnValue() {
        return this.extnValue;
    }


    /**
     * Accept method adapted with visitor design pattern
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
