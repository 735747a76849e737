/*
 * Holds a sequence of three required elements in fixed order: an issuer GeneralName, a serial
 * INTEGER and an Attrs value. Sizing and encoding throw when any of them is null, and the setters
 * reject null, so a value becomes encodable only after all three are set or decoded. Decoding
 * reads the three elements back to back and reuses objects already held.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.math.BigInteger;

public class ACClearAttrs extends ASN1Sequence
{
    private GeneralName acIssuer;
    private ASN1Integer acSerial;
    private Attrs attrs;

    protected void recalculateContentSize(Encoder enc)
    {
        int contSize = 0;

        // Each required field is checked before its monitor is taken, since synchronizing on null
        // would throw a NullPointerException with no message.
        if (acIssuer == null)
            throw new RuntimeException(StringTable.get(89056));
        synchronized (acIssuer)
        {
            acIssuer._recalculateSize(enc);
            contSize += acIssuer.get_Size();
        }
        if (acSerial == null)
            throw new RuntimeException(StringTable.get(89089));
        synchronized (acSerial)
        {
            acSerial._recalculateSize(enc);
            contSize += acSerial.get_Size();
        }
        if (attrs == null)
            throw new RuntimeException(StringTable.get(89122));
        synchronized (attrs)
        {
            attrs._recalculateSize(enc);
            contSize += attrs.get_Size();
        }
        set_ContentSize(contSize);
    }

    /**
     * Runs after recalculateContentSize. The elements are written in the same order they were
     * sized, and decodeContent reads them back in that order.
     */
    protected void encodeContent(Encoder enc) throws EncodingException
    {
        if (acIssuer == null)
            throw new EncodingException(StringTable.get(89056));
        acIssuer._encode(enc);
        if (acSerial == null)
            throw new EncodingException(StringTable.get(89089));
        acSerial._encode(enc);
        if (attrs == null)
            throw new EncodingException(StringTable.get(89122));
        attrs._encode(enc);
    }

    /**
     * No element is optional here, so the content length is not consulted. Each child's own decode
     * consumes its element.
     */
    protected void decodeContent(Decoder dec, int contDefLen) throws DecodingException
    {
        // An existing child object is reused and overwritten. A new one is made only when none is
        // held.
        if (acIssuer == null)
            acIssuer = new GeneralName();
        acIssuer._decode(dec);
        if (acSerial == null)
            acSerial = new ASN1Integer();
        acSerial._decode(dec);
        if (attrs == null)
            attrs = new Attrs();
        attrs._decode(dec);
    }

    public void toString(String tab, StringBuffer sb)
    {
        // Prints a header and, for each field, either its text one indent deeper or a line marking
        // it absent, so a partly built object can still be printed.
        sb.append(tab + StringTable.get(88941));
        if (acIssuer != null)
        {
            sb.append(tab + StringTable.get(88963));
            acIssuer.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(88976));
        }
        if (acSerial != null)
        {
            sb.append(tab + StringTable.get(88996));
            acSerial.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(89009));
        }
        if (attrs != null)
        {
            sb.append(tab + StringTable.get(89029));
            attrs.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(89039));
        }
    }

    public ACClearAttrs setAcIssuer(GeneralName acIssuer)
    {
        if (acIssuer == null)
            throw new IllegalArgumentException(StringTable.get(88907));
        this.acIssuer = acIssuer;
        return this;
    }
    public GeneralName getAcIssuer()
    {
        return acIssuer;
    }
    public ACClearAttrs setAcSerial(ASN1Integer acSerial)
    {
        if (acSerial == null)
            throw new IllegalArgumentException(StringTable.get(88873));
        // Stores a new ASN1Integer built from the argument's value rather than the argument
        // itself.
        this.acSerial = new ASN1Integer(acSerial.getValue());
        return this;
    }
    public ACClearAttrs setAcSerial(BigInteger acSerial)
    {
        if (acSerial == null)
            throw new IllegalArgumentException(StringTable.get(88873));
        this.acSerial = new ASN1Integer(acSerial);
        return this;
    }
    /**
     * The long overload needs no null check because a primitive cannot be null.
     */
    public ACClearAttrs setAcSerial(long acSerial)
    {
        this.acSerial = new ASN1Integer(acSerial);
        return this;
    }
    public ASN1Integer getAcSerial()
    {
        return acSerial;
    }
    public ACClearAttrs setAttrs(Attrs attrs)
    {
        if (attrs == null)
            throw new IllegalArgumentException(StringTable.get(88842));
        // Stores the reference itself, so later changes to the Attrs object show up in this
        // sequence.
        this.attrs = attrs;
        return this;
    }
    public Attrs getAttrs()
    {
        return attrs;
    }
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }

}
