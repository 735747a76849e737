package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.math.BigInteger;

/**
 * Sequence of issuer and serial number; both are mandatory, so sizing and encoding reject a
 * missing one.
 */
public class CertId 
    extends ASN1Sequence {
    
    private GeneralName issuer;
    private ASN1Integer serialNumber;

    /**
     * Recalculates the content size.
     * 
     * @param enc an encoder
     */
    protected void recalculateContentSize(Encoder enc) {
        // Each member's size is recomputed under its own lock before it is summed, so the sum
        // matches what encodeContent writes next.
        int contentSize = 0;
        if (issuer == null)
            throw new RuntimeException(StringTable.get(8298));
        synchronized (issuer) {
            issuer._recalculateSize(enc);
            contentSize += issuer.get_Size();
        }
        if (serialNumber == null)
            throw new RuntimeException(StringTable.get(8329));
        synchronized (serialNumber) {
            serialNumber._recalculateSize(enc);
            contentSize += serialNumber.get_Size();
        }
        this.set_ContentSize(contentSize);
    }
    /** 
     * Encodes the content of the object into its internal buffer.
     * 
     * @param enc The encoder
     * 
     * @throws EncodingException in case of any error on the encoding
     */
    protected void encodeContent(Encoder enc)
        throws EncodingException {
        // Member order (issuer, then serial number) is the wire order and must agree with
        // decodeContent.
        if (issuer == null)
            throw new EncodingException(StringTable.get(8298));
        issuer._encode(enc);
        if (serialNumber == null)
            throw new EncodingException(StringTable.get(8329));
        serialNumber._encode(enc);
    }
    /**
     * Decodes the content of the object.
     *
     * @param dec the decoder
     * @param contLength the content length
     *
     * @throws DecodingException
     */
    protected void decodeContent(Decoder dec, int contLength)
        throws DecodingException {
        // Existing member objects are reused and decoded into, so a decode overwrites earlier
        // values in place.
        if (issuer == null)
            issuer = new GeneralName();
        issuer._decode(dec);
        if (serialNumber == null)
            serialNumber = new ASN1Integer();
        serialNumber._decode(dec);
    }

    public void toString(String prefix, StringBuffer buf) {
        buf.append(prefix + StringTable.get(170392));
        if (issuer != null) {
            buf.append(prefix + StringTable.get(5099));
            String auxPrefix = prefix + StringTable.get(5110);
            issuer.toString(auxPrefix, buf);
            buf.append('\n');
        } else {
            buf.append(prefix + StringTable.get(5113));
        }
        if (serialNumber != null) {
            buf.append(prefix + StringTable.get(5131));
            String auxPrefix = prefix + StringTable.get(5110);
            serialNumber.toString(auxPrefix, buf);
            buf.append('\n');
        } else {
            buf.append(prefix + StringTable.get(5148));
        }
    }
    
    /** 
     * Sets the value of member issuer.
     * 
     * @param issuer The value for attribute issuer.
     */
    public CertId setIssuer(GeneralName issuer) {
        if (issuer == null)
            throw new IllegalArgumentException(StringTable.get(5045));
        this.issuer = issuer;
        return this;
    }

    /** 
     * Gets the value of member issuer.
     * 
     * @return the internal value for this member. 
     * @see #setIssuer
     */
    public GeneralName getIssuer() {
        return this.issuer;
    }

    /** 
     * Sets the value of {@link #serialNumber}
     * 
     * @param serialNumber The value for serialNumber attribute.
     * 
     * @see #getSerialNumber
     */
    public CertId setSerialNumber(ASN1Integer serialNumber) {
        if (serialNumber == null)
            throw new IllegalArgumentException(StringTable.get(5007));
        // The serial number is copied into a new ASN1Integer, so later changes to the caller's
        // object do not reach this one; the issuer, in contrast, is stored by reference.
        this.serialNumber = new ASN1Integer(serialNumber.getValue());
        return this;
    }

    /** 
     * Sets the value of {@link #serialNumber}
     * 
     * @param serialNumber The value for serialNumber attribute.
     * 
     * @see #getSerialNumber
     */
    public CertId setSerialNumber(BigInteger serialNumber) {
        if (serialNumber == null)
            throw new IllegalArgumentException(StringTable.get(5007));
        this.serialNumber = new ASN1Integer(serialNumber);
        return this;
    }

    /** 
     * Sets the value of {@link #serialNumber}
     * 
     * @param serialNumber the value for serialNumber attribute.
     * 
     * @see #getSerialNumber
     */
    public CertId setSerialNumber(long serialNumber) {
        this.serialNumber = new ASN1Integer(serialNumber);
        return this;
    }

    /** 
     * Gets the value of member serialNumber.
     * 
     * @return the internal value for this member.
     * 
     * @see #setSerialNumber
     */
    public ASN1Integer getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Perform the operation's visiting.
     * @param v the Visitor to visit this object 
     */
    public void accept(PKIXCRMFVisitor v) throws VisitorException{
    	v.visit(this);
    }
}
