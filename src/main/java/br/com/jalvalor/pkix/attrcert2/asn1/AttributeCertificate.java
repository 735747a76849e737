/*
 * Holds the outer certificate sequence: the info structure, the signature algorithm and the
 * signature bits, all required and kept in that order. recalculateContentSize sizes each child and
 * sums the results into the content size. encodeContent then relies on that size while writing the
 * same three elements. decodeContent reads them in the same order and creates child objects only
 * when none are held yet.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class AttributeCertificate extends ASN1Sequence
{
    private AttributeCertificateInfo acinfo;
    private AlgorithmIdentifier signatureAlgorithm;
    private CommomBitString signatureValue;

    protected void recalculateContentSize(Encoder enc)
    {
        int contSize = 0;

        // Each field is checked before its monitor is taken, since synchronizing on null would
        // fail with a NullPointerException. A RuntimeException is thrown instead, unlike the
        // EncodingException thrown from encodeContent.
        if (acinfo == null)
            throw new RuntimeException(StringTable.get(32048));
        synchronized (acinfo)
        {
            acinfo._recalculateSize(enc);
            contSize += acinfo.get_Size();
        }
        if (signatureAlgorithm == null)
            throw new RuntimeException(StringTable.get(19467));
        synchronized (signatureAlgorithm)
        {
            signatureAlgorithm._recalculateSize(enc);
            contSize += signatureAlgorithm.get_Size();
        }
        if (signatureValue == null)
            throw new RuntimeException(StringTable.get(32079));
        // The signature bits are sized last, matching their place after the algorithm in
        // encodeContent.
        synchronized (signatureValue)
        {
            signatureValue._recalculateSize(enc);
            contSize += signatureValue.get_Size();
        }
        set_ContentSize(contSize);
    }

    /**
     * The three writes follow the sizing order, so the length already set covers exactly these
     * bytes.
     */
    protected void encodeContent(Encoder enc) throws EncodingException
    {
        if (acinfo == null)
            throw new EncodingException(StringTable.get(32048));
        acinfo._encode(enc);
        if (signatureAlgorithm == null)
            throw new EncodingException(StringTable.get(19467));
        signatureAlgorithm._encode(enc);
        if (signatureValue == null)
            throw new EncodingException(StringTable.get(32079));
        signatureValue._encode(enc);
    }

    /**
     * contDefLen goes unused because all three elements are required and each child's decode
     * consumes its own element. Because existing children are reused, decoding into an object
     * overwrites what it held.
     */
    protected void decodeContent(Decoder dec, int contDefLen) throws DecodingException
    {
        if (acinfo == null)
            acinfo = new AttributeCertificateInfo();
        acinfo._decode(dec);
        if (signatureAlgorithm == null)
            signatureAlgorithm = new AlgorithmIdentifier();
        signatureAlgorithm._decode(dec);
        if (signatureValue == null)
            signatureValue = new CommomBitString();
        signatureValue._decode(dec);
    }

    public void toString(String tab, StringBuffer sb)
    {
        // Each absent field gets a placeholder line, so a partial certificate can still be
        // printed.
        sb.append(tab + StringTable.get(31944));
        if (acinfo != null)
        {
            sb.append(tab + StringTable.get(31974));
            acinfo.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(31985));
        }
        if (signatureAlgorithm != null)
        {
            sb.append(tab + StringTable.get(19375));
            signatureAlgorithm.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(19398));
        }
        if (signatureValue != null)
        {
            sb.append(tab + StringTable.get(32003));
            signatureValue.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(32022));
        }
    }

    public AttributeCertificate setAcinfo(AttributeCertificateInfo acinfo)
    {
        if (acinfo == null)
            throw new IllegalArgumentException(StringTable.get(31912));
        // Stores the given object itself. Later changes to it are picked up the next time sizes
        // are recalculated and the certificate is encoded.
        this.acinfo = acinfo;
        return this;
    }
    public AttributeCertificateInfo getAcinfo()
    {
        return acinfo;
    }
    public AttributeCertificate setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm)
    {
        if (signatureAlgorithm == null)
            throw new IllegalArgumentException(StringTable.get(19225));
        this.signatureAlgorithm = signatureAlgorithm;
        return this;
    }
    public AlgorithmIdentifier getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }
    public AttributeCertificate setSignatureValue(CommomBitString signatureValue)
    {
        if (signatureValue == null)
            throw new IllegalArgumentException(StringTable.get(31872));
        this.signatureValue = signatureValue;
        return this;
    }
    public CommomBitString getSignatureValue()
    {
        return signatureValue;
    }
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
