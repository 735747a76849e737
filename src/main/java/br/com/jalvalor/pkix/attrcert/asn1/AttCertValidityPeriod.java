/*
 * Models an attribute-certificate validity period as two required GeneralizedTime values marking
 * the start and end of the period. Size calculation and encoding throw when either time is null,
 * so both must be set or decoded first; decoding reads the two times in order with no tag check.
 * Nothing here compares the two times, so whatever order they are given in is what gets encoded.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 *
 * <code>
 * AttCertValidityPeriod ::= SEQUENCE {
 *     notBeforeTime  GeneralizedTime,
 *     notAfterTime   GeneralizedTime
 * }
 * </code>
 */
public class AttCertValidityPeriod extends ASN1Sequence {

    // instance variables

    private ASN1GeneralizedTime notBeforeTime;
    /**
     * Both times stay null until set or decoded, and the setters keep the caller's object itself,
     * not a copy.
     */
    private ASN1GeneralizedTime notAfterTime;

    /**
     * Each field is checked in turn, so a missing notBeforeTime is reported before notAfterTime is
     * looked at.
     */
    @Override
    protected void recalculateContentSize(Encoder e) {
        int size = 0;

        if (notBeforeTime != null)
        {
            synchronized (notBeforeTime) // ASN1GeneralizedTime
            {
                notBeforeTime._recalculateSize(e);
                size += notBeforeTime.get_Size();
            }
        } else
            throw new RuntimeException(
                    StringTable.get(31407));

        if (notAfterTime != null)
        {
            synchronized (notAfterTime) // ASN1GeneralizedTime
            {
                notAfterTime._recalculateSize(e);
                size += notAfterTime.get_Size();
            }
        } else
            throw new RuntimeException(
                    StringTable.get(31445));

        // Example: two GeneralizedTime values of 15 characters each take 17 bytes apiece (tag,
        // length, content), giving a content size of 34.
        set_ContentSize(size);
    }

    /**
     * Writes notBeforeTime then notAfterTime, the order recalculateContentSize measured and
     * decodeContent expects.
     */
    @Override
    protected void encodeContent(Encoder e) throws EncodingException {
        if (notBeforeTime != null)
            notBeforeTime._encode(e);
        else
            throw new EncodingException(
                    StringTable.get(31407));

        if (notAfterTime != null)
            notAfterTime._encode(e);
        else
            throw new EncodingException(
                    StringTable.get(31445));
    }

    /**
     * contentSize is not used: the two times are decoded back to back, reusing any existing
     * objects.
     */
    @Override
    protected void decodeContent(Decoder d, int contentSize) throws DecodingException {
        if (notBeforeTime == null)
            notBeforeTime = new ASN1GeneralizedTime();
        notBeforeTime._decode(d);

        if (notAfterTime == null)
            notAfterTime = new ASN1GeneralizedTime();
        notAfterTime._decode(d);
    }

    /**
     * Appends a readable form of this sequence to the buffer.
     */
    @Override
    public void toString(String indent, StringBuffer s) {
        // Prints a header, then one labelled line per time or a placeholder line when it is null;
        // nested values get the indent plus a fixed suffix.
        s.append(indent + StringTable.get(31292));

        if (notBeforeTime != null)
        {
            s.append(indent + StringTable.get(31323));
            notBeforeTime.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(31341));

        if (notAfterTime != null)
        {
            s.append(indent + StringTable.get(31366));
            notAfterTime.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(31383));
    }

    /**
     * Sets notBeforeTime.
     *
     * @param  notBeforeTime start of the validity period
     * @return <code>this</code> object. Allows call chains.
     */
    public AttCertValidityPeriod setNotBeforeTime(ASN1GeneralizedTime notBeforeTime) {
        // Null is rejected, and there is no remover, so once set the field cannot be cleared
        // through these methods.
        if (notBeforeTime != null)
            this.notBeforeTime = notBeforeTime;
        else
            throw new IllegalArgumentException(
                StringTable.get(31253));

        return this;
    }

    /**
     * Gets notBeforeTime.
     *
     * @return notBeforeTime.
     */
    public ASN1GeneralizedTime getNotBeforeTime() {
        return notBeforeTime;
    }

    /**
     * Sets notAfterTime.
     *
     * @param  notAfterTime end of the validity period
     * @return <code>this</code> object. Allows call chains.
     */
    public AttCertValidityPeriod setNotAfterTime(ASN1GeneralizedTime notAfterTime) {
        // Null is rejected here too, so an end time, once set, can only be replaced.
        if (notAfterTime != null)
            this.notAfterTime = notAfterTime;
        else
            throw new IllegalArgumentException(
                StringTable.get(31215));

        return this;
    }

    /**
     * Gets notAfterTime.
     *
     * @return notAfterTime.
     */
    public ASN1GeneralizedTime getNotAfterTime() {
        return notAfterTime;
    }

    public void accept(PKIXAttributeCertificateVisitor v) throws VisitorException {
        // Double dispatch to the visitor's overload for AttCertValidityPeriod.
        v.visit(this);
    }
}
