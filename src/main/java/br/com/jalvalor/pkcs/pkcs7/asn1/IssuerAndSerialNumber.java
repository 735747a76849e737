/*
 * Models a sequence of two mandatory parts, an issuer Name followed by a certificate serial
 * number, and supplies its size calculation, encoding, decoding and text dump.
 * recalculateContentSize and encodeContent both walk issuer then serialNumber and reject a missing
 * part. decodeContent reads the parts back in that same order, so the three methods must stay in
 * step. Setters reject null and return this for chaining.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;

import java.math.BigInteger;

public class IssuerAndSerialNumber extends ASN1Sequence {
    
    private Name issuer;
    
    private CertificateSerialNumber serialNumber;
    
    /**
     * Sums the sizes the two children report after recalculating them; e.g. an issuer of 40 bytes
     * and a serial of 5 give a content size of 45. A missing part raises an unchecked
     * RuntimeException because this method declares no checked exception.
     */
    protected void recalculateContentSize(Encoder _$encoder) {
        int _$size = 0;
        if (this.issuer == null) {
            throw new RuntimeException(StringTable.getString(8298)); //$NON-NLS-1$
        }
        // Holds the child's lock so that its recalculation and the size read that follows happen
        // under one monitor.
        synchronized(this.issuer) {
            this.issuer._recalculateSize(_$encoder);
            _$size += this.issuer.get_Size();
        }
        if (this.serialNumber == null) {
            throw new RuntimeException(StringTable.getString(8329)); //$NON-NLS-1$
        }
        synchronized(this.serialNumber) {
            this.serialNumber._recalculateSize(_$encoder);
            _$size += this.serialNumber.get_Size();
        }
        set_ContentSize(_$size);
    }
    
    
    protected void encodeContent(Encoder _$encoder) throws EncodingException {
        if (this.issuer == null) {
            throw new EncodingException(StringTable.getString(8298)); //$NON-NLS-1$
        }
        this.issuer._encode(_$encoder);
        if (this.serialNumber == null) {
            throw new EncodingException(StringTable.getString(8329)); //$NON-NLS-1$
        }
        this.serialNumber._encode(_$encoder);
    }
    
    
    /**
     * Reuses child objects already present and only creates them when absent, then decodes issuer
     * before serialNumber, the order encodeContent writes them.
     */
    protected void decodeContent(Decoder _$decoder, int contentLength) throws DecodingException {
        if (this.issuer == null) {
            this.issuer = new Name();
        }
        this.issuer._decode(_$decoder);
        if (this.serialNumber == null) {
            this.serialNumber = new CertificateSerialNumber();
        }
        this.serialNumber._decode(_$decoder);
    }
    
    
    /**
     * Appends a header, then for each part either a label with the part's own dump at a deeper
     * indent, or a placeholder line when the part is null.
     */
    public void toString(String _$indent, StringBuffer _$sb) {
        _$sb.append(_$indent + StringTable.getString(-27459)); //$NON-NLS-1$
        if (this.issuer != null) {
            _$sb.append(_$indent + StringTable.getString(5099)); //$NON-NLS-1$
            this.issuer.toString(_$indent + StringTable.getString(5110), _$sb); //$NON-NLS-1$
            _$sb.append('\n');
        } else {
            _$sb.append(_$indent + StringTable.getString(5113)); //$NON-NLS-1$
        }
        if (this.serialNumber != null) {
            _$sb.append(_$indent + StringTable.getString(5131)); //$NON-NLS-1$
            this.serialNumber.toString(_$indent + StringTable.getString(5110), _$sb); //$NON-NLS-1$
            _$sb.append('\n');
        } else {
            _$sb.append(_$indent + StringTable.getString(5148)); //$NON-NLS-1$
        }
    }
    
    
    public IssuerAndSerialNumber setIssuer(Name value) {
        if ( value == null )
            throw new IllegalArgumentException( StringTable.getString( 5045 ) );
        this.issuer = value;
        return this;
    }
    
    
    public Name getIssuer() {
        return this.issuer;
    }
    
    
    /**
     * Stores a new CertificateSerialNumber built from the integer's value rather than the passed
     * ASN1Integer itself.
     */
    public IssuerAndSerialNumber setSerialNumber(ASN1Integer value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(5007)); //$NON-NLS-1$
        }
        this.serialNumber = new CertificateSerialNumber(value.getValue());
        return this;
    }
    
    
    public IssuerAndSerialNumber setSerialNumber(BigInteger biValue) {
        if (biValue == null) {
            throw new IllegalArgumentException(StringTable.getString(5007)); //$NON-NLS-1$
        }
        this.serialNumber = new CertificateSerialNumber(biValue);
        return this;
    }
    
    
    /**
     * A primitive long cannot be null, so this overload needs no check.
     */
    public IssuerAndSerialNumber setSerialNumber(long lValue) {
        this.serialNumber = new CertificateSerialNumber(lValue);
        return this;
    }
    
    
    public CertificateSerialNumber getSerialNumber() {
        return this.serialNumber;
    }
    
    
    public void accept(PKCS7Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
    
}
