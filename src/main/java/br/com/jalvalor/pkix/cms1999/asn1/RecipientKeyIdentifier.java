/*
 * Models an ASN.1 SEQUENCE of a mandatory subject key identifier, an optional generalized time and
 * an optional other-key attribute, and sizing, encoding, decoding and printing all keep that
 * order. recalculateContentSize sums the sizes of the present children into the content size, and
 * encodeContent writes those children in the same order. decodeContent reuses existing child
 * objects, detects each optional field by testing the next tag against the static prototypes, and
 * sets any field it does not find to null. The key identifier setters reject null, while the
 * optional fields accept null or can be cleared by their remove methods.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectKeyIdentifier;

public class RecipientKeyIdentifier extends ASN1Sequence {

    //RecipientKeyIdentifier ::= SEQUENCE {
    //   subjectKeyIdentifier SubjectKeyIdentifier,
    //   date GeneralizedTime OPTIONAL,
    //   other OtherKeyAttribute OPTIONAL }

    private SubjectKeyIdentifier subjectKeyIdentifier;
    private ASN1GeneralizedTime date;
    private OtherKeyAttribute other;

    protected void recalculateContentSize(Encoder enc) {
        int contentSize = 0;
        // A missing mandatory key identifier fails sizing with an unchecked RuntimeException,
        // whereas encodeContent reports the same case as an EncodingException.
        if(subjectKeyIdentifier == null)
            throw new RuntimeException(StringTable.lookup(87272));
        // Each child is locked while it recomputes its size and that size is read, so both steps
        // happen under one hold of the child's monitor.
        synchronized(subjectKeyIdentifier) {
            subjectKeyIdentifier._recalculateSize(enc);
            contentSize += subjectKeyIdentifier.get_Size();
        }
        if(date != null) {
            synchronized(date) {
                date._recalculateSize(enc);
                contentSize += date.get_Size();
            }
        }
        if(other != null) {
            synchronized(other) {
                other._recalculateSize(enc);
                contentSize += other.get_Size();
            }
        }
        // Example: a 22-byte key identifier plus a 17-byte date and no other attribute gives a
        // content size of 39.
        set_ContentSize(contentSize);
    }

    protected void encodeContent(Encoder enc) throws EncodingException {
        if(subjectKeyIdentifier == null) {
            throw new EncodingException(StringTable.lookup(87272));
        } else {
            subjectKeyIdentifier._encode(enc);
        }
        if(date != null) {
            date._encode(enc);
        }
        if(other != null) {
            other._encode(enc);
        }
    }

    protected void decodeContent(Decoder dec, int len) throws DecodingException {
        // endPos is only consulted when len is non-negative; with a negative len the position test
        // is skipped and only an end-of-contents tag ends the sequence. Example: len 30 at
        // position 100 gives endPos 130, and a key identifier ending at 130 leaves date and other
        // null.
        int endPos = dec.getPosition() + len;
        // An existing child is reused; only a null field gets a fresh object before decoding into
        // it.
        if(subjectKeyIdentifier == null) {
            subjectKeyIdentifier = new SubjectKeyIdentifier();
        }
        subjectKeyIdentifier._decode(dec);
        if((len >= 0 && dec.getPosition() >= endPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            // Both optional fields are cleared so values left over from earlier use of this object
            // do not survive a decode that lacks them.
            date = null;
            other = null;
            return;
        }
        // If the next tag is not a generalized time, date is cleared and the same tag is then
        // tested against the other-key attribute.
        if(DATE_PROTO.hasTag(dec.peekTag())) {
            if(date == null) {
                date = new ASN1GeneralizedTime();
            }
            date._decode(dec);
        } else {
            date = null;
        }
        if((len >= 0 && dec.getPosition() >= endPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            other = null;
            return;
        }
        if(OTHER_PROTO.hasTag(dec.peekTag())) {
            if(other == null) {
                other = new OtherKeyAttribute();
            }
            other._decode(dec);
        } else {
            other = null;
        }
    }

    /**
     * Prints a header, then each field under its own label with the child's output nested by a
     * longer prefix; absent fields print a placeholder line instead.
     */
    public void toString(String linePrefix, StringBuffer buffer) {
        buffer.append(linePrefix+StringTable.lookup(87183));
        if(subjectKeyIdentifier != null) {
            buffer.append(linePrefix+StringTable.lookup(87215));
            subjectKeyIdentifier.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(87240));
        }
        if(date != null) {
            buffer.append(linePrefix+StringTable.lookup(86771));
            date.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(86780));
        }
        if(other != null) {
            buffer.append(linePrefix+StringTable.lookup(-3914));
            other.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(-3904));
        }
    }

    public RecipientKeyIdentifier() {
    }

    public RecipientKeyIdentifier setSubjectKeyIdentifier(SubjectKeyIdentifier newSubjectKeyIdentifier) {
        if(newSubjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.lookup(-6642));
        }
        this.subjectKeyIdentifier = newSubjectKeyIdentifier;
        return this;
    }

    /**
     * This and the next two overloads build a new SubjectKeyIdentifier from the argument; the
     * ASN1Object form may throw EncodingException from that constructor.
     */
    public RecipientKeyIdentifier setSubjectKeyIdentifier(byte[] newSubjectKeyIdentifier) {
        if(newSubjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.lookup(-6642));
        }
        this.subjectKeyIdentifier = new SubjectKeyIdentifier(newSubjectKeyIdentifier);
        return this;
    }

    public RecipientKeyIdentifier setSubjectKeyIdentifier(ASN1Object newSubjectKeyIdentifier) throws EncodingException {
        if(newSubjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.lookup(-6642));
        }
        this.subjectKeyIdentifier = new SubjectKeyIdentifier(newSubjectKeyIdentifier);
        return this;
    }

    public RecipientKeyIdentifier setSubjectKeyIdentifier(ByteSource newSubjectKeyIdentifier) {
        if(newSubjectKeyIdentifier == null) {
            throw new IllegalArgumentException(StringTable.lookup(-6642));
        }
        this.subjectKeyIdentifier = new SubjectKeyIdentifier(newSubjectKeyIdentifier);
        return this;
    }

    public SubjectKeyIdentifier getSubjectKeyIdentifier() {
        return subjectKeyIdentifier;
    }

    /**
     * Passing null here has the same effect as removeDate.
     */
    public RecipientKeyIdentifier setDate(ASN1GeneralizedTime newDate) {
        this.date = newDate;
        return this;
    }

    public ASN1GeneralizedTime getDate() {
        return date;
    }

    public boolean hasDate() {
        return this.date != null;
    }

    public RecipientKeyIdentifier removeDate() {
        this.date = null;
        return this;
    }

    public RecipientKeyIdentifier setOther(OtherKeyAttribute newOther) {
        this.other = newOther;
        return this;
    }

    public OtherKeyAttribute getOther() {
        return other;
    }

    public boolean hasOther() {
        return this.other != null;
    }

    public RecipientKeyIdentifier removeOther() {
        this.other = null;
        return this;
    }

    /**
     * decodeContent uses these shared prototypes only for hasTag checks on the next tag, to
     * recognize the optional fields.
     */
    public static final ASN1GeneralizedTime DATE_PROTO = new ASN1GeneralizedTime();
    public static final OtherKeyAttribute OTHER_PROTO = new OtherKeyAttribute();

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
