/*
 * Models a two-member ASN.1 sequence: an AlgorithmIdentifier followed by a bit string holding the
 * key. Both members are required: the setters reject null, and sizing and encoding throw if either
 * is missing. Sizing, encoding and decoding all handle the algorithm first and the key second.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class SubjectPublicKeyInfo extends ASN1Sequence {

    private AlgorithmIdentifier algorithm;

    private CommomBitString subjectPublicKey;

    /**
     * The content size is the algorithm's encoded size plus the key's; each child is locked while
     * its size is recalculated and read.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;
        if (algorithm != null) {
            synchronized (algorithm) {
                algorithm._recalculateSize(encoder);
                size += algorithm.get_Size();
            }
        } else {
            throw new RuntimeException(StringTable.getString(16519));
        }
        if (subjectPublicKey != null) {
            synchronized (subjectPublicKey) {
                subjectPublicKey._recalculateSize(encoder);
                size += subjectPublicKey.get_Size();
            }
        } else {
            throw new RuntimeException(StringTable.getString(16553));
        }
        set_ContentSize(size);
    }

    /**
     * Writes the algorithm before the key, the same order decodeContent reads them in.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (algorithm != null) {
            algorithm._encode(encoder);
        } else {
            throw new EncodingException(StringTable.getString(16519));
        }
        if (subjectPublicKey != null) {
            subjectPublicKey._encode(encoder);
        } else {
            throw new EncodingException(StringTable.getString(16553));
        }
    }

    /**
     * Both members are read in order without checking for their presence, because neither is
     * optional. Existing member objects are reused, and new ones are created only when a field is
     * null.
     */
    protected void decodeContent(Decoder decoder, int length)
            throws DecodingException {
        if (algorithm == null) {
            algorithm = new AlgorithmIdentifier();
        }
        algorithm._decode(decoder);
        if (subjectPublicKey == null) {
            subjectPublicKey = new CommomBitString();
        }
        subjectPublicKey._decode(decoder);
    }

    /**
     * Prints a header and then each member as a labelled block indented one level deeper, or a
     * single line for a member that is null.
     */
    public void toString(String indent, StringBuffer stringbuffer) {
        stringbuffer.append(indent + StringTable.getString(16339));
        if (algorithm != null) {
            stringbuffer.append(indent + StringTable.getString(16369));
            algorithm.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (algorithm == null) {
            stringbuffer.append(indent + StringTable.getString(16383));
        }
        if (subjectPublicKey != null) {
            stringbuffer.append(indent + StringTable.getString(16404));
            subjectPublicKey.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (subjectPublicKey == null) {
            stringbuffer.append(indent + StringTable.getString(16425));
        }
    }

    /**
     * Rejects null because encoding needs an algorithm.
     */
    public SubjectPublicKeyInfo setAlgorithm(AlgorithmIdentifier value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(16304));
        } else {
            algorithm = value;
            return this;
        }
    }

    public AlgorithmIdentifier getAlgorithm() {
        return algorithm;
    }

    /**
     * Stores the given bit string object itself; rejects null because encoding needs a key.
     */
    public SubjectPublicKeyInfo setSubjectPublicKey(CommomBitString value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(16262));
        } else {
            subjectPublicKey = value;
            return this;
        }
    }

    public CommomBitString getSubjectPublicKey() {
        return subjectPublicKey;
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
