package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * This class implements what is defined on rfc2511 as <tt>CertRequest</tt>.
 */
public class CertRequest 
    extends ASN1Sequence {
    
    /**
     * Shared prototype used only to test whether the next tag starts controls.
     */
    public static final Controls CONTROLS_PROTO = new Controls();
    
    private ASN1Integer certReqId;
    private CertTemplate certTemplate;
    private Controls controls;

    /**
     * Recalculates the content size.
     * 
     * @param enc an encoder
     */
    protected void recalculateContentSize(Encoder enc) {
        // certReqId and certTemplate are mandatory; controls counts only when set.
        int contentSize = 0;
        if (certReqId == null)
            throw new RuntimeException(StringTable.get(169849));
        synchronized (certReqId) {
            certReqId._recalculateSize(enc);
            contentSize += certReqId.get_Size();
        }
        if (certTemplate == null)
            throw new RuntimeException(StringTable.get(173517));
        synchronized (certTemplate) {
            certTemplate._recalculateSize(enc);
            contentSize += certTemplate.get_Size();
        }
        if (controls != null) {
            synchronized (controls) {
                controls._recalculateSize(enc);
                contentSize += controls.get_Size();
            }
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
        if (certReqId == null)
            throw new EncodingException(StringTable.get(169849));
        certReqId._encode(enc);
        if (certTemplate == null)
            throw new EncodingException(StringTable.get(173517));
        certTemplate._encode(enc);
        if (controls != null)
            controls._encode(enc);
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
        // For indefinite length (contLength below 0), endPos is meaningless and only the
        // end-of-contents tag ends the content.
        int endPos = dec.getPosition() + contLength;
        if (certReqId == null)
            certReqId = new ASN1Integer();
        certReqId._decode(dec);
        if (certTemplate == null)
            certTemplate = new CertTemplate();
        certTemplate._decode(dec);
        // controls is cleared when the definite length is used up or the end-of-contents tag is
        // next, so no value from an earlier decode stays.
        if (contLength >= 0 && dec.getPosition() >= endPos
            || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            controls = null;
            return;
        }
        // Any other tag leaves controls unset and is not consumed here.
        if (CONTROLS_PROTO.hasTag(dec.peekTag())) {
            if (controls == null)
                controls = new Controls();
            controls._decode(dec);
        } else {
            controls = null;
        }

    }

    public void toString(String prefix, StringBuffer buf) {
        buf.append(prefix + StringTable.get(173422));
        if (certReqId != null) {
            buf.append(prefix + StringTable.get(169777));
            String auxPrefix = prefix + StringTable.get(5110);
            certReqId.toString(auxPrefix, buf);
            buf.append('\n');
        } else {
            buf.append(prefix + StringTable.get(169791));
        }
        if (certTemplate != null) {
            buf.append(prefix + StringTable.get(173443));
            String auxPrefix = prefix + StringTable.get(5110);
            certTemplate.toString(auxPrefix, buf);
            buf.append('\n');
        } else {
            buf.append(prefix + StringTable.get(173460));
        }
        if (controls != null) {
            buf.append(prefix + StringTable.get(173484));
            String auxPrefix = prefix + StringTable.get(5110);
            controls.toString(auxPrefix, buf);
            buf.append('\n');
        } else {
            buf.append(prefix + StringTable.get(173497));
        }
    }
    
    /** 
     * Sets the value of {@link #certReqId}
     * 
     * @param certReqId The value for certReqId attribute.
     * 
     * @see #getCertReqId
     */
    public CertRequest setCertReqId(ASN1Integer certReqId) {
        if (certReqId == null)
            throw new IllegalArgumentException(StringTable.get(169722));
        // The id is copied into a new ASN1Integer instead of keeping the caller's object; the
        // template is stored by reference.
        this.certReqId = new ASN1Integer(certReqId.getValue());
        return this;
    }

    /** 
     * Sets the value of {@link #certReqId}
     * 
     * @param certReqId The value for certReqId attribute.
     * 
     * @see #getCertReqId
     */
    public CertRequest setCertReqId(BigInteger certReqId) {
        if (certReqId == null)
            throw new IllegalArgumentException(StringTable.get(169722));
        this.certReqId = new ASN1Integer(certReqId);
        return this;
    }

    /** 
     * Sets the value of {@link #certReqId}
     * 
     * @param certReqId The value for certReqId attribute.
     * 
     * @see #getCertReqId
     */
    public CertRequest setCertReqId(long certReqId) {
        this.certReqId = new ASN1Integer(certReqId);
        return this;
    }

    /** 
     * Gets the value of member certReqId.
     * 
     * @return the internal value for this member.
     * 
     * @see #setCertReqId
     */
    public ASN1Integer getCertReqId() {
        return this.certReqId;
    }

    /** 
     * Sets the value of {@link #certTemplate}
     * 
     * @param certTemplate The value for certTemplate attribute.
     * 
     * @see #getCertTemplate
     */
    public CertRequest setCertTemplate(CertTemplate certTemplate) {
        if (certTemplate == null)
            throw new IllegalArgumentException(StringTable.get(173384));
        this.certTemplate = certTemplate;
        return this;
    }

    /** 
     * Gets the value of member certTemplate.
     * 
     * @return the internal value for this member.
     * 
     * @see #setCertTemplate
     */
    public CertTemplate getCertTemplate() {
        return this.certTemplate;
    }

    /** 
     * Sets the value of {@link #controls}
     * 
     * @param controls The value for controls attribute.
     * 
     * @see #getControls
     */
    public CertRequest setControls(Controls controls) {
        // null is accepted and means controls is absent; removeControls does the same.
        this.controls = controls;
        return this;
    }

    /** 
     * Gets the value of member controls.
     * 
     * @return the internal value for this member.
     * 
     * @see #setControls
     */
    public Controls getControls() {
        return this.controls;
    }

    /** Checks if is optional member controls was set.
     *  
     *  @return true if successfully set; false otherwise.
     *  
     *  @see #setControls
     */
    public boolean hasControls() {
        return (this.controls != null);
    }

    /** 
     * Removes the optional member controls.
     * 
     * @see #setControls
     */
    public CertRequest removeControls() {
        this.controls = null;
        return this;
    }

    /**
     * Perform the visiting.
     * @param v the Visitor to visit this object 
     */
    public void accept(PKIXCRMFVisitor v) throws VisitorException{
    	v.visit(this);
    }
}
