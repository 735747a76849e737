package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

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

/**
 * <pre>
 *  RecipientKeyIdentifier ::= SEQUENCE {
 *       subjectKeyIdentifier SubjectKeyIdentifier,
 *       date GeneralizedTime OPTIONAL,
 *       other OtherKeyAttribute OPTIONAL }
 * </pre>
 */
public class RecipientKeyIdentifier extends ASN1Sequence
{
    /**
     * These prototypes are used only to test whether the next tag starts the optional field; they
     * never hold decoded data.
     */
    public static final ASN1GeneralizedTime DATE_PROTO = new ASN1GeneralizedTime();
    public static final OtherKeyAttribute OTHER_PROTO = new OtherKeyAttribute();

    private SubjectKeyIdentifier subjectKeyIdentifier;
    private ASN1GeneralizedTime date;
    private OtherKeyAttribute other;

    @Override
    protected void recalculateContentSize(Encoder encoder)
    {
        // Optional fields that are null add nothing, so the size covers only the fields that are
        // present.
        int sz = 0;

        if (subjectKeyIdentifier == null) {
            throw new RuntimeException(StringTable.getString(87272));
        }

        synchronized (subjectKeyIdentifier) {
            subjectKeyIdentifier._recalculateSize(encoder);
            sz += subjectKeyIdentifier.get_Size();
        }

        if (date != null) {
            synchronized (date) {
                date._recalculateSize(encoder);
                sz += date.get_Size();
            }
        }

        if (other != null) {
            synchronized (other) {
                other._recalculateSize(encoder);
                sz += other.get_Size();
            }
        }

        set_ContentSize(sz);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException
    {
        if (subjectKeyIdentifier == null) {
            throw new EncodingException(StringTable.getString(87272));
        }
        subjectKeyIdentifier._encode(encoder);

        // A null optional field is simply left out, which matches the OPTIONAL in the ASN.1
        // definition.
        if (date != null) {
            date._encode(encoder);
        }

        if (other != null) {
            other._encode(encoder);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int contentSize)
        throws DecodingException
    {
        // contentSize below zero means indefinite length; the end is then detected by an
        // end-of-contents tag instead of by position. For example, a start position of 10 with
        // contentSize 20 ends at position 30.
        int endPosition;

        if (contentSize >= 0) {
            endPosition = decoder.getPosition() + contentSize;
        } else {
            endPosition = -1;
        }

        if (subjectKeyIdentifier == null) {
            subjectKeyIdentifier = new SubjectKeyIdentifier();
        }
        subjectKeyIdentifier._decode(decoder);

        // After the mandatory field, reaching the end clears both optional fields, so values left
        // over from an earlier decode do not survive.
        if (((contentSize >= 0) && (decoder.getPosition() >= endPosition))
            || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            date = null;
            other = null;
            return;
        }

        // A field is decoded only when the next tag matches its prototype; otherwise it is cleared
        // and the tag is left for the next field.
        if (DATE_PROTO.hasTag(decoder.peekTag())) {
            if (date == null) {
                date = new ASN1GeneralizedTime();
            }
            date._decode(decoder);
        } else {
            date = null;
        }

        // This end check runs again because date may have consumed the last element.
        if (((contentSize >= 0) && (decoder.getPosition() >= endPosition))
            || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            other = null;
            return;
        }

        if (OTHER_PROTO.hasTag(decoder.peekTag())) {
            if (other == null) {
                other = new OtherKeyAttribute();
            }
            other._decode(decoder);
        } else {
            other = null;
        }
    }

    /**
     * Prints a text representation of this ASN1 object.
     *
     * @param indent The indentation.
     * @param sb A StringBuffer to print this object to.
     */
    @Override
    public void toString(String indent, StringBuffer sb)
    {
        sb.append(indent + StringTable.getString(87183));

        if (subjectKeyIdentifier != null) {
            sb.append(indent + StringTable.getString(87215));
            subjectKeyIdentifier.toString(indent + StringTable.getString(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.getString(87240));
        }

        if (date != null) {
            sb.append(indent + StringTable.getString(86771));
            date.toString(indent + StringTable.getString(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.getString(86780));
        }

        if (other != null) {
            sb.append(indent + StringTable.getString(-3914));
            other.toString(indent + StringTable.getString(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.getString(-3904));
        }
    }

//--------------------------------------------------------
// Accessors
//--------------------------------------------------------

    /**
     * Sets the <tt>subjectKeyIdentifier SubjectKeyIdentifier</tt> field for this object.
     *
     * @param skid A <tt>SubjectKeyIdentifier</tt> value.
     * @exception IllegalArgumentException If \p skid is <tt>null</tt>.
     */
    public RecipientKeyIdentifier setSubjectKeyIdentifier(SubjectKeyIdentifier skid)
    {
        if (skid == null) {
            throw new IllegalArgumentException(StringTable.getString(-6642));
        }

        this.subjectKeyIdentifier = skid;
        return this;
    }

    /**
     * Sets the <tt>subjectKeyIdentifier SubjectKeyIdentifier</tt> from a byte array.
     *
     * @param skid A byte array containing the <tt>SubjectKeyIdentifier</tt> primitive content octets.
     * @exception IllegalArgumentException If \p skid is <tt>null</tt>.
     */
    public RecipientKeyIdentifier setSubjectKeyIdentifier(byte[] skid)
    {
        if (skid == null) {
            throw new IllegalArgumentException(StringTable.getString(-6642));
        }

        this.subjectKeyIdentifier = new SubjectKeyIdentifier(skid);
        return this;
    }

    /**
     * Sets the <tt>subjectKeyIdentifier SubjectKeyIdentifier</tt> from another
     * ASN1Object.
     *
     * @param src An <tt>ASN1Object</tt> to be cloned.
     * @exception IllegalArgumentException If \p src is <tt>null</tt>.
     * @exception EncodingException If \p src cannot be cloned.
     */
    public RecipientKeyIdentifier setSubjectKeyIdentifier(ASN1Object src) throws EncodingException
    {
        if (src == null) {
            throw new IllegalArgumentException(StringTable.getString(-6642));
        }
        this.subjectKeyIdentifier = new SubjectKeyIdentifier(src);
        return this;
    }

    /**
     * Sets the <tt>subjectKeyIdentifier SubjectKeyIdentifier</tt> from a source of encoded bytes.
     *
     * @param enc A <tt>ByteSource</tt>.
     * @exception IllegalArgumentException If \p enc is <tt>null</tt>.
     */
    public RecipientKeyIdentifier setSubjectKeyIdentifier(ByteSource enc)
    {
        if (enc == null) {
            throw new IllegalArgumentException(StringTable.getString(-6642));
        }
        this.subjectKeyIdentifier = new SubjectKeyIdentifier(enc);
        return this;
    }

    /**
     * Returns the <tt>subjectKeyIdentifier SubjectKeyIdentifier</tt> field for this object.
     *
     * @return A <tt>SubjectKeyIdentifier</tt> value.
     */
    public SubjectKeyIdentifier getSubjectKeyIdentifier()
    {
        return subjectKeyIdentifier;
    }

    /**
     * Sets the <tt>date GeneralizedTime</tt> field for this object.
     *
     * @param date A <tt>GeneralizedTime</tt> value.
     */
    public RecipientKeyIdentifier setDate(ASN1GeneralizedTime date)
    {
        // null is accepted here and has the same effect as removeDate().
        this.date = date;
        return this;
    }

    /**
     * Returns the <tt>date GeneralizedTime</tt> field for this object.
     *
     * @return A <tt>GeneralizedTime</tt> value.
     */
    public ASN1GeneralizedTime getDate()
    {
        return date;
    }

    public boolean hasDate()
    {
        return (date != null);
    }

    public RecipientKeyIdentifier removeDate()
    {
        date = null;
        return this;
    }

    /**
     * Sets the other <tt>OtherKeyAttribute</tt> field for this object.
     *
     * @param other A <tt>OtherKeyAttribute</tt> value.
     */
    public RecipientKeyIdentifier setOther(OtherKeyAttribute other)
    {
        // null is accepted here and has the same effect as removeOther().
        this.other = other;
        return this;
    }

    /**
     * Returns the other <tt>OtherKeyAttribute</tt> field for this object.
     *
     * @return A <tt>OtherKeyAttribute</tt> value.
     */
    public OtherKeyAttribute getOther()
    {
        return other;
    }

    public boolean hasOther()
    {
        return (other != null);
    }

    public RecipientKeyIdentifier removeOther()
    {
        other = null;
        return this;
    }


    public void accept(CryptographicMessageSyntax2004Visitor v)
        throws VisitorException
    {
        v.visit(this);
    }
}
