package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The <tt>CertReqMsg</tt> (defined in rfc2511) defines the basic request for a certificate.
 */
public class CertReqMsg
    extends ASN1Sequence {
    /**
     * Shared prototype instances, used only to test whether the next tag starts the optional
     * member.
     */
    public static final ProofOfPossession POP_PROTO = new ProofOfPossession();
    public static final RegInfo REG_INFO_PROTO = new RegInfo();

    private CertRequest certReq;
    private ProofOfPossession pop;
    private RegInfo regInfo;

    /**
     * Recalculates the content size.
     *
     * @param enc an encoder
     */
    protected void recalculateContentSize(Encoder enc) {
        // certReq is mandatory; pop and regInfo add to the size only when present.
        int contentSize = 0;
        if (certReq == null)
            throw new RuntimeException(StringTable.get(78926));
        synchronized (certReq) {
            certReq._recalculateSize(enc);
            contentSize += certReq.get_Size();
        }
        if (pop != null) {
            synchronized (pop) {
                pop._recalculateSize(enc);
                contentSize += pop.get_Size();
            }
        }
        if (regInfo != null) {
            synchronized (regInfo) {
                regInfo._recalculateSize(enc);
                contentSize += regInfo.get_Size();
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
        if (certReq == null)
            throw new EncodingException(StringTable.get(78926));
        certReq._encode(enc);
        if (pop != null)
            pop._encode(enc);
        if (regInfo != null)
            regInfo._encode(enc);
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
        // A negative contLength means indefinite length; then the end of the content is found by
        // the end-of-contents tag, not by endPos.
        int endPos = dec.getPosition() + contLength;
        if (certReq == null)
            certReq = new CertRequest();
        certReq._decode(dec);
        // pop is read only when content remains and the next tag belongs to ProofOfPossession;
        // otherwise it is cleared so no value left from an earlier decode stays.
        if (contLength < 0 || dec.getPosition() < endPos) {
            // On the end-of-contents tag both optionals are cleared and decoding stops, leaving
            // the tag for the caller.
            if (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                pop = null;
                regInfo = null;
                return;
            }
            if (POP_PROTO.hasTag(dec.peekTag())) {
                if (pop == null)
                    pop = new ProofOfPossession();
                pop._decode(dec);
            } else
                pop = null;
        } else {
            pop = null;
        }
        // The same test for regInfo, done after pop because the two are read in their encoding
        // order.
        if (contLength < 0 || dec.getPosition() < endPos) {
            if (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                regInfo = null;
                return;
            }
            if (REG_INFO_PROTO.hasTag(dec.peekTag())) {
                if (regInfo == null)
                    regInfo = new RegInfo();
                regInfo._decode(dec);
            } else
                regInfo = null;
        } else {
            regInfo = null;
        }

    }

    public void toString(String prefix, StringBuffer buf) {
        buf.append(prefix + StringTable.get(173310));

        if (certReq != null) {
            buf.append(prefix + StringTable.get(78895));
            String auxPrefix = prefix + StringTable.get(5110);
            certReq.toString(auxPrefix, buf);
            buf.append('\n');
        } else {
            buf.append(prefix + StringTable.get(78907));
        }
        if (pop != null) {
            buf.append(prefix + StringTable.get(173330));
            String auxPrefix = prefix + StringTable.get(5110);
            pop.toString(auxPrefix, buf);
            buf.append('\n');
        } else {
            buf.append(prefix + StringTable.get(173338));
        }
        if (regInfo != null) {
            buf.append(prefix + StringTable.get(173353));
            String auxPrefix = prefix + StringTable.get(5110);
            regInfo.toString(auxPrefix, buf);
            buf.append('\n');
        } else {
            buf.append(prefix + StringTable.get(173365));
        }
    }

    /**
     * Sets the value of {@link #certReq}
     *
     * @param certReq The value for certReq attribute.
     *
     * @see #getCertReq
     */
    public CertReqMsg setCertReq(CertRequest certReq) {
        if (certReq == null)
            throw new IllegalArgumentException(StringTable.get(173277));
        this.certReq = certReq;
        return this;
    }

    /**
     * Gets the value of member certReq.
     *
     * @return the internal value for this member.
     *
     * @see #setCertReq
     */
    public CertRequest getCertReq() {
        return this.certReq;
    }

    /**
     * Sets the value of {@link #pop}
     *
     * @param pop The value for pop attribute.
     *
     * @see #getPop
     */
    public CertReqMsg setPop(ProofOfPossession pop) {
        // null is accepted and means the optional pop is absent; removePop does the same.
        this.pop = pop;
        return this;
    }

    /**
     * Gets the value of member pop.
     *
     * @return the internal value for this member.
     *
     * @see #setPop
     */
    public ProofOfPossession getPop() {
        return this.pop;
    }

    /**
     * Checks if is optional member pop was set.
     *
     * @return true if successfully set; false otherwise.
     *
     * @see #setPop
     */
    public boolean hasPop() {
        return (this.pop != null);
    }

    /**
     * Removes the optional member pop.
     *
     * @see #setPop
     */
    public CertReqMsg removePop() {
        this.pop = null;
        return this;
    }

    /**
     * Sets the value of {@link #regInfo}
     *
     * @param regInfo The value for regInfo attribute.
     *
     * @see #getRegInfo
     */
    public CertReqMsg setRegInfo(RegInfo regInfo) {
        // null is accepted and means regInfo is absent.
        this.regInfo = regInfo;
        return this;
    }

    /**
     * Gets the value of member regInfo.
     *
     * @return the internal value for this member.
     *
     * @see #setRegInfo
     */
    public RegInfo getRegInfo() {
        return this.regInfo;
    }

    /**
     * Checks if is optional member regInfo was set.
     *
     * @return true if successfully set; false otherwise.
     *
     * @see #setRegInfo
     */
    public boolean hasRegInfo() {
        return (this.regInfo != null);
    }

    /**
     * Removes the optional member regInfo.
     *
     * @see #setRegInfo
     */
    public CertReqMsg removeRegInfo() {
        this.regInfo = null;
        return this;
    }

    /**
     * Performs the operation visiting.
     * @param v the Visitor to visit this object
     */
    public void accept(PKIXCRMFVisitor v) throws VisitorException{
        v.visit(this);
    }
}
