/*
 * Holds two required GeneralizedTime values as a sequence, notBeforeTime then notAfterTime. Size
 * calculation and encoding throw when either is null, and the setters refuse null, so both must be
 * set or decoded before encoding. Decoding reads the two times in order and reuses objects already
 * held.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class AttCertValidityPeriod extends ASN1Sequence
{
    private ASN1GeneralizedTime notBeforeTime;
    private ASN1GeneralizedTime notAfterTime;

    protected void recalculateContentSize(Encoder enc)
    {
        int contSize = 0;

        // Checked before synchronizing because a monitor cannot be taken on null. A
        // RuntimeException is raised here, while encodeContent raises EncodingException for the
        // same case.
        if (notBeforeTime == null)
            throw new RuntimeException(StringTable.get(31407));
        synchronized (notBeforeTime)
        {
            notBeforeTime._recalculateSize(enc);
            contSize += notBeforeTime.get_Size();
        }
        if (notAfterTime == null)
            throw new RuntimeException(StringTable.get(31445));
        synchronized (notAfterTime)
        {
            notAfterTime._recalculateSize(enc);
            contSize += notAfterTime.get_Size();
        }
        set_ContentSize(contSize);
    }

    /**
     * Writes in the order decodeContent reads, notBeforeTime first. Swapping the two would pair
     * each time with the wrong field when read back.
     */
    protected void encodeContent(Encoder enc) throws EncodingException
    {
        if (notBeforeTime == null)
            throw new EncodingException(StringTable.get(31407));
        notBeforeTime._encode(enc);
        if (notAfterTime == null)
            throw new EncodingException(StringTable.get(31445));
        notAfterTime._encode(enc);
    }

    protected void decodeContent(Decoder dec, int contDefLen) throws DecodingException
    {
        // The content length is not used, because each time's own decode consumes its element. An
        // existing object is reused and overwritten.
        if (notBeforeTime == null)
            notBeforeTime = new ASN1GeneralizedTime();
        notBeforeTime._decode(dec);
        if (notAfterTime == null)
            notAfterTime = new ASN1GeneralizedTime();
        notAfterTime._decode(dec);
    }

    public void toString(String tab, StringBuffer sb)
    {
        // Prints each time one indent level deeper under its label, or a line marking it absent.
        sb.append(tab + StringTable.get(31292));
        if (notBeforeTime != null)
        {
            sb.append(tab + StringTable.get(31323));
            notBeforeTime.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(31341));
        }
        if (notAfterTime != null)
        {
            sb.append(tab + StringTable.get(31366));
            notAfterTime.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(31383));
        }
    }

    public AttCertValidityPeriod setNotBeforeTime(ASN1GeneralizedTime notBeforeTime)
    {
        if (notBeforeTime == null)
            throw new IllegalArgumentException(StringTable.get(31253));
        // Stores the reference rather than a copy, so later changes to the passed object change
        // this period.
        this.notBeforeTime = notBeforeTime;
        return this;
    }
    public ASN1GeneralizedTime getNotBeforeTime()
    {
        return notBeforeTime;
    }
    public AttCertValidityPeriod setNotAfterTime(ASN1GeneralizedTime notAfterTime)
    {
        if (notAfterTime == null)
            throw new IllegalArgumentException(StringTable.get(31215));
        this.notAfterTime = notAfterTime;
        return this;
    }
    public ASN1GeneralizedTime getNotAfterTime()
    {
        return notAfterTime;
    }
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
