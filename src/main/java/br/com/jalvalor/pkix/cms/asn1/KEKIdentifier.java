package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * This class represents the ASN.1 production for <em>KEKIdentifier</em> which is a <em>
 * SEQUENCE</em>.
 * <blockquote>
 * 
 * <pre>
 * KEKIdentifier ::= SEQUENCE {
 * 	keyIdentifier OCTET STRING,
 * 	date GeneralizedTime OPTIONAL,
 * 	other OtherKeyAttribute OPTIONAL 
 * }
 * </pre>
 * 
 * </blockquote>
 * 
 * @see OtherKeyAttribute
 */
public class KEKIdentifier extends ASN1Sequence {

    /**
     * This {@code GeneralizedTime} object is a well-known prototype of a {@code GeneralizedTime}.
     */
    public static final ASN1GeneralizedTime DATE_PROTO = new ASN1GeneralizedTime();

    
    /**
     * This {@link OtherKeyAttribute} object is a well-known prototype of an
     * {@code OtherKeyAttribute}.
     */
    public static final OtherKeyAttribute OTHER_PROTO = new OtherKeyAttribute();

   

    /**
     * <em>keyIdentifier</em> attribute.
     */
    private ASN1OctetString keyIdentifier;

    /**
     * <em>date</em> attribute.
     */
    private ASN1GeneralizedTime date;

    /**
     * <em>other</em> attribute.
     */
    private OtherKeyAttribute other;

    /**
     * {@inheritDoc}
     * 
     * @see ASN1Sequence#recalculateContentSize(Encoder)
     */
    protected void recalculateContentSize(final Encoder enc) {
        // keyIdentifier is mandatory, while date and other are optional and are counted only when
        // present.
        int ret = 0;
        if (this.keyIdentifier == null) {
            throw new RuntimeException(StringDecoder.decode(88509));
        }
        this.keyIdentifier._recalculateSize(enc);
        ret += this.keyIdentifier.get_Size();
        if (this.date != null) {
            this.date._recalculateSize(enc);
            ret += this.date.get_Size();
        }
        if (this.other != null) {
            this.other._recalculateSize(enc);
            ret += this.other.get_Size();
        }
        // For example, a 10 byte key id with no date and no other gives a content size of 10;
        // adding a 17 byte date gives 27.
        set_ContentSize(ret);
    }

    /**
     * {@inheritDoc}
     * 
     * @see ASN1Sequence#encodeContent(Encoder)
     */
    protected void encodeContent(final Encoder enc) throws EncodingException {
        // Optional fields are written only when they are set, which keeps the order keyIdentifier,
        // date, other.
        if (this.keyIdentifier == null) {
            throw new EncodingException(StringDecoder.decode(88509));
        }
        this.keyIdentifier._encode(enc);
        if (this.date != null) {
            this.date._encode(enc);
        }
        if (this.other != null) {
            this.other._encode(enc);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see ASN1Sequence#decodeContent(Decoder, int)
     */
    protected void decodeContent(final Decoder dec, final int contentSize)
            throws DecodingException {
        // This is the absolute decoder position where the content ends; it is only meaningful when
        // contentSize is not negative.
        final int position = dec.getPosition() + contentSize;
        if (this.keyIdentifier == null) {
            this.keyIdentifier = new ASN1OctetString();
        }
        this.keyIdentifier._decode(dec);
        // Either the definite length has been used up, or an end-of-content tag closes an
        // indefinite length. In both cases the optional fields are absent and must be cleared, so
        // that values from an earlier decode do not survive.
        if (contentSize >= 0 && dec.getPosition() >= position
                || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.date = null;
            this.other = null;
            return;
        }
        // The optional date is recognised only by its tag; any other tag means that date is absent
        // and decoding moves on to other.
        if (KEKIdentifier.DATE_PROTO.hasTag(dec.peekTag())) {
            if (this.date == null) {
                this.date = new ASN1GeneralizedTime();
            }
            this.date._decode(dec);
        } else {
            this.date = null;
        }
        // The same end check is repeated after the date, because the sequence may end with no
        // other field.
        if (contentSize >= 0 && dec.getPosition() >= position
                || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.other = null;
            return;
        }
        // If the next tag does not match, other is left null and the element is not consumed here.
        if (KEKIdentifier.OTHER_PROTO.hasTag(dec.peekTag())) {
            if (this.other == null) {
                this.other = new OtherKeyAttribute();
            }
            this.other._decode(dec);
        } else {
            this.other = null;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see ASN1Object#toString(String, StringBuffer)
     */
    public void toString(final String prefix, final StringBuffer sb) {
        // Absent optional fields still print a marker line, which makes a missing date or other
        // visible in the dump.
        sb.append(prefix + StringDecoder.decode(88272));
        if (this.keyIdentifier != null) {
            sb.append(prefix + StringDecoder.decode(29199));
            this.keyIdentifier.toString(prefix + StringDecoder.decode(16049), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringDecoder.decode(29217));
        }
        if (this.date != null) {
            sb.append(prefix + StringDecoder.decode(88295));
            this.date.toString(prefix + StringDecoder.decode(16049), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringDecoder.decode(88304));
        }
        if (this.other != null) {
            sb.append(prefix + StringDecoder.decode(88320));
            this.other.toString(prefix + StringDecoder.decode(16049), sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringDecoder.decode(88330));
        }
    }

    /**
     * Sets {@code keyIdentifier} to {@code value}.
     * 
     * @return a reference to {@code this} (fluent API).
     * @throws IllegalArgumentException
     *             if the {@code value} is null.
     */
    public KEKIdentifier setKeyIdentifier(final ASN1OctetString value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(88233));
        }
        this.keyIdentifier = value;
        return this;
    }

    /**
     * Sets {@code keyIdentifier} to {@code value}.
     * 
     * @return a reference to {@code this} (fluent API).
     * @throws IllegalArgumentException
     *             if the {@code value} is null.
     */
    public KEKIdentifier setKeyIdentifier(final byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(88233));
        }
        // Each of these overloads wraps its input in a new ASN1OctetString; only the
        // ASN1OctetString overload stores the given object itself.
        this.keyIdentifier = new ASN1OctetString(value);
        return this;
    }

    /**
     * Sets {@code keyIdentifier} to {@code value}.
     * 
     * @return a reference to {@code this} (fluent API).
     * @throws IllegalArgumentException
     *             if the {@code value} is null.
     * @throws EncodingException
     *             if the {@code value} cannot be encoded.
     */
    public KEKIdentifier setKeyIdentifier(final ASN1Object value) throws EncodingException {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(88233));
        }
        // The object is wrapped as octet string content; this can throw EncodingException.
        this.keyIdentifier = new ASN1OctetString(value);
        return this;
    }

    /**
     * Sets {@code keyIdentifier} to {@code value}.
     * 
     * @return a reference to {@code this} (fluent API).
     * @throws IllegalArgumentException
     *             if the {@code value} is null.
     */
    public KEKIdentifier setKeyIdentifier(final ByteSource value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(88233));
        }
        this.keyIdentifier = new ASN1OctetString(value);
        return this;
    }

    /**
     * Get {@code keyIdentifier} if exists.
     * 
     * @return the current value of {@code keyIdentifier} if it exists, or null.
     */
    public ASN1OctetString getKeyIdentifier() {
        return this.keyIdentifier;
    }

    /**
     * Sets {@code date} to {@code value}.
     * 
     * @return a reference to {@code this} (fluent API).
     */
    public KEKIdentifier setDate(final ASN1GeneralizedTime value) {
        // Passing null is allowed and has the same effect as removeDate, since date is optional.
        this.date = value;
        return this;
    }

    /**
     * Gets {@code date} if it exists and was set.
     * 
     * @return the current value of {@code date} or null.
     */
    public ASN1GeneralizedTime getDate() {
        return this.date;
    }

    /**
     * Checks if {@code date} exists.
     * 
     * @return true if {@code date} exists or false.
     */
    public boolean hasDate() {
        if (this.date == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * If {@code date} was assigned it is removed. If it was not set, nothing is done.
     * 
     * @return a reference to {@code this} (fluent API).
     */
    public KEKIdentifier removeDate() {
        this.date = null;
        return this;
    }

    /**
     * Sets {@code other} to {@code value}.
     * 
     * @return a reference to {@code this} (fluent API).
     */
    public KEKIdentifier setOther(final OtherKeyAttribute value) {
        // Passing null is allowed and leaves other absent on encoding, the same as removeOther.
        this.other = value;
        return this;
    }

    /**
     * Gets {@code other} if it exists and was set.
     * 
     * @return the current value of {@code other} or null.
     */
    public OtherKeyAttribute getOther() {
        return this.other;
    }

    /**
     * Checks if {@code other} exists.
     * 
     * @return true if {@code other} exists or false.
     */
    public boolean hasOther() {
        if (this.other == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * If {@code other} was assigned it is removed. If it was not set, nothing is done.
     * 
     * @return a reference to {@code this} (fluent API).
     */
    public KEKIdentifier removeOther() {
        this.other = null;
        return this;
    }

    public void accept(final CryptographicMessageSyntaxVisitor v) throws VisitorException {
        v.visit(this);
    }

}
