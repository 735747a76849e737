/*
 * Models an ASN.1 sequence with three optional octet-string selectors followed by a mandatory
 * NAddresses member, each written under its own tag constant. recalculateContentSize,
 * encodeContent and decodeContent all walk the members in the same fixed order (P, S, T, then N
 * addresses) so that sizing, writing and reading agree on the layout. Absent optional members are
 * held as null and skipped. A missing NAddresses makes sizing and encoding throw, and
 * setNAddresses refuses null, so a complete object always carries one.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class PresentationAddress extends ASN1Sequence {

    /**
     * Each member has its own tag, and decoding picks optional members out by comparing the peeked
     * tag with these constants, so the four values must stay distinct.
     */
    public static final Tag PSELECTOR_TAG = new Tag(2, 0);

    public static final Tag SSELECTOR_TAG = new Tag(2, 1);

    public static final Tag TSELECTOR_TAG = new Tag(2, 2);

    public static final Tag NADDRESSES_TAG = new Tag(2, 3);

    private ASN1OctetString pSelector;

    private ASN1OctetString sSelector;

    private ASN1OctetString tSelector;

    private NAddresses nAddresses;

    /**
     * Sums the tagged size of every present member and stores it with set_ContentSize; for
     * example, with only tSelector and nAddresses set, the content size is tSelector's size plus
     * nAddresses' size.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;
        if (pSelector != null) {
            // Locks the child while its size is recalculated and then read, so the size added is
            // the one just computed for that child.
            synchronized (pSelector) {
                pSelector.recalculateSize(encoder, true, PSELECTOR_TAG);
                size += pSelector.get_Size();
            }
        }
        if (sSelector != null) {
            synchronized (sSelector) {
                sSelector.recalculateSize(encoder, true, SSELECTOR_TAG);
                size += sSelector.get_Size();
            }
        }
        if (tSelector != null) {
            synchronized (tSelector) {
                tSelector.recalculateSize(encoder, true, TSELECTOR_TAG);
                size += tSelector.get_Size();
            }
        }
        // NAddresses is mandatory, so a null here throws instead of producing a sequence without
        // it.
        if (nAddresses != null) {
            synchronized (nAddresses) {
                nAddresses.recalculateSize(encoder, true, NADDRESSES_TAG);
                size += nAddresses.get_Size();
            }
        } else {
            throw new RuntimeException(StringTable.getString(252896));
        }
        set_ContentSize(size);
    }

    /**
     * Writes present members in the same order and with the same tags used in
     * recalculateContentSize, so the bytes written match the size computed there.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (pSelector != null) {
            pSelector.encode(encoder, true, PSELECTOR_TAG);
        }
        if (sSelector != null) {
            sSelector.encode(encoder, true, SSELECTOR_TAG);
        }
        if (tSelector != null) {
            tSelector.encode(encoder, true, TSELECTOR_TAG);
        }
        if (nAddresses != null) {
            nAddresses.encode(encoder, true, NADDRESSES_TAG);
        } else {
            throw new EncodingException(StringTable.getString(252896));
        }
    }

    /**
     * Reads the optional selectors in order, checking the next tag before each one. A field whose
     * tag is not next is set to null, so values from an earlier decode do not survive. For
     * example, if the first peeked tag is SSELECTOR_TAG, pSelector becomes null, sSelector is
     * decoded, and the next tag is then checked against TSELECTOR_TAG.
     */
    protected void decodeContent(Decoder decoder, int length)
            throws DecodingException {
        if (!decoder.peekTag().equals(PSELECTOR_TAG)) {
            pSelector = null;
        } else {
            // Reuses an existing member object when there is one and creates one only when the
            // field is null.
            if (pSelector == null) {
                pSelector = new ASN1OctetString();
            }
            pSelector.decode(decoder, true, PSELECTOR_TAG);
        }
        if (!decoder.peekTag().equals(SSELECTOR_TAG)) {
            sSelector = null;
        } else {
            if (sSelector == null) {
                sSelector = new ASN1OctetString();
            }
            sSelector.decode(decoder, true, SSELECTOR_TAG);
        }
        if (!decoder.peekTag().equals(TSELECTOR_TAG)) {
            tSelector = null;
        } else {
            if (tSelector == null) {
                tSelector = new ASN1OctetString();
            }
            tSelector.decode(decoder, true, TSELECTOR_TAG);
        }
        // NAddresses is decoded without a tag check because it is the one required member and must
        // come last.
        if (nAddresses == null) {
            nAddresses = new NAddresses();
        }
        nAddresses.decode(decoder, true, NADDRESSES_TAG);
    }

    /**
     * Prints a header and then one labelled block per member, nesting each member's own output one
     * indent level deeper; absent members get a separate line instead of a block.
     */
    public void toString(String indent, StringBuffer stringbuffer) {
        stringbuffer.append(indent + StringTable.getString(252714));
        if (pSelector != null) {
            stringbuffer.append(indent + StringTable.getString(252743));
            pSelector.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (pSelector == null) {
            stringbuffer.append(indent + StringTable.getString(252757));
        }
        if (sSelector != null) {
            stringbuffer.append(indent + StringTable.getString(252778));
            sSelector.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (sSelector == null) {
            stringbuffer.append(indent + StringTable.getString(252792));
        }
        if (tSelector != null) {
            stringbuffer.append(indent + StringTable.getString(252813));
            tSelector.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (tSelector == null) {
            stringbuffer.append(indent + StringTable.getString(252827));
        }
        if (nAddresses != null) {
            stringbuffer.append(indent + StringTable.getString(252848));
            nAddresses.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (nAddresses == null) {
            stringbuffer.append(indent + StringTable.getString(252863));
        }
    }

    public PresentationAddress setPSelector(ASN1OctetString value) {
        pSelector = value;
        return this;
    }

    /**
     * The byte array, ASN1Object and ByteSource overloads wrap the value in a new ASN1OctetString,
     * while the ASN1OctetString overload stores the given object itself.
     */
    public PresentationAddress setPSelector(byte value[]) {
        pSelector = new ASN1OctetString(value);
        return this;
    }

    /**
     * Can throw EncodingException, which comes from building the octet string out of the given
     * object.
     */
    public PresentationAddress setPSelector(ASN1Object value)
            throws EncodingException {
        pSelector = new ASN1OctetString(value);
        return this;
    }

    public PresentationAddress setPSelector(ByteSource value) {
        pSelector = new ASN1OctetString(value);
        return this;
    }

    public ASN1OctetString getPSelector() {
        return pSelector;
    }

    public boolean hasPSelector() {
        return pSelector != null;
    }

    /**
     * Clearing a selector makes the size, encode and toString steps skip it as absent.
     */
    public PresentationAddress removePSelector() {
        pSelector = null;
        return this;
    }

    public PresentationAddress setSSelector(ASN1OctetString value) {
        sSelector = value;
        return this;
    }

    public PresentationAddress setSSelector(byte value[]) {
        sSelector = new ASN1OctetString(value);
        return this;
    }

    public PresentationAddress setSSelector(ASN1Object value)
            throws EncodingException {
        sSelector = new ASN1OctetString(value);
        return this;
    }

    public PresentationAddress setSSelector(ByteSource value) {
        sSelector = new ASN1OctetString(value);
        return this;
    }

    public ASN1OctetString getSSelector() {
        return sSelector;
    }

    public boolean hasSSelector() {
        return sSelector != null;
    }

    public PresentationAddress removeSSelector() {
        sSelector = null;
        return this;
    }

    public PresentationAddress setTSelector(ASN1OctetString value) {
        tSelector = value;
        return this;
    }

    public PresentationAddress setTSelector(byte value[]) {
        tSelector = new ASN1OctetString(value);
        return this;
    }

    public PresentationAddress setTSelector(ASN1Object value)
            throws EncodingException {
        tSelector = new ASN1OctetString(value);
        return this;
    }

    public PresentationAddress setTSelector(ByteSource value) {
        tSelector = new ASN1OctetString(value);
        return this;
    }

    public ASN1OctetString getTSelector() {
        return tSelector;
    }

    public boolean hasTSelector() {
        return tSelector != null;
    }

    public PresentationAddress removeTSelector() {
        tSelector = null;
        return this;
    }

    /**
     * Rejects null because sizing and encoding need an NAddresses value; there is no remove method
     * for this member.
     */
    public PresentationAddress setNAddresses(NAddresses value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(252678));
        } else {
            nAddresses = value;
            return this;
        }
    }

    public NAddresses getNAddresses() {
        return nAddresses;
    }

    /**
     * Double dispatch: the visitor's overload for PresentationAddress handles this object.
     */
    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
