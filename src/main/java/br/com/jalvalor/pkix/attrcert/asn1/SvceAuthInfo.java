package br.com.jalvalor.pkix.attrcert.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

/**
 *  Information describing an access point and security mechanism. <PRE> SvceAuthInfo ::= SEQUENCE { service GeneralName, ident GeneralName, authInfo OCTET STRING OPTIONAL } </PRE>
 */

public class SvceAuthInfo extends ASN1Sequence
{
    /**
     * Shared prototype used only to test whether the next tag is an OCTET STRING when decoding the
     * optional authInfo.
     */
    public final static ASN1OctetString AUTH_INFO_PROTO = new ASN1OctetString();

    /**
     * <code>GeneralName</code>.
     */
    private GeneralName service;
    /**
     * <code>GeneralName</code>.
     */
    private GeneralName ident;
    /**
     * <code>ASN1OctetString</code>.
     */
    private ASN1OctetString authInfo;

    /**
     * service and ident are required; authInfo adds to the size only when present.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder)
    {
        int contentSize = 0;
        if (this.service == null)
        {
            throw new RuntimeException(StringTable.get(24952));
        }
        synchronized (this.service) {
            // Fields are sized and written with their own tags, since this sequence uses no
            // context tags.
            this.service._recalculateSize(encoder);
            contentSize += this.service.get_Size();
        }
        if (this.ident == null) {
            throw new RuntimeException(StringTable.get(24984));
        }
        synchronized (this.ident) {
            this.ident._recalculateSize(encoder);
            contentSize += this.ident.get_Size();
        }
        if (this.authInfo != null) {
            synchronized (this.authInfo) {
                this.authInfo._recalculateSize(encoder);
                contentSize += this.authInfo.get_Size();
            }
        }
        set_ContentSize(contentSize);
    }


    /**
     * Overrided for internal use.
     * This method write <code>service</code>, <code>ident</code> and <code>authInfo</code>
     * into the Encoder supplied.
     * @param encoder the object encoder.
     * @throws EncodingException throws an exception if <code>service</code> or
     * <code>ident</code> is <code>null</code>.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException
    {
        if (this.service == null) {
            throw new EncodingException(StringTable.get(24952));
        }
        this.service._encode(encoder);

        if (this.ident == null) {
            throw new EncodingException(StringTable.get(24984));
        }
        this.ident._encode(encoder);

        if (this.authInfo != null) {
            this.authInfo._encode(encoder);
        }
    }


    /**
     * Overrided for internal use.
     * This method decode from a Decoder the values of <code>service</code>,
     * <code>ident</code> and <code>authInfo</code>.
     * @param decoder the object decoder.
     * @param contentOctets the length of the content octets.
     * @throws DecodingException if an error occur while decoder.
     */
    protected void decodeContent(Decoder decoder, int contentOctets) throws DecodingException
    {
        // End offset of this sequence, used to tell whether optional content remains; meaningless
        // for indefinite length, so contentOctets is checked before it is used.
        int totalLength = decoder.getPosition() + contentOctets;

        if (this.service == null) {
            this.service = new GeneralName();
        }
        this.service._decode(decoder);

        if (this.ident == null) {
            this.ident = new GeneralName();
        }
        this.ident._decode(decoder);

        // Stops at the end of a definite length body or at the end-of-contents marker of an
        // indefinite one; authInfo is then absent.
        if ((contentOctets >= 0 && decoder.getPosition() >= totalLength) ||
            (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)))
        {
            this.authInfo = null;
            return;
        }

        // A following element that is not an OCTET STRING is left unread and authInfo is treated
        // as absent.
        if (AUTH_INFO_PROTO.hasTag(decoder.peekTag()))
        {
            // The existing octet string is reused when present and decoded in place.
            if (this.authInfo == null) {
                this.authInfo = new ASN1OctetString();
            }
            this.authInfo._decode(decoder);
        }
        else
        {
            this.authInfo = null;
        }
    }


    /**
     * Appends a representation of all fields of this object,
     * indented by <code>prefix</code>, to <code>sb</code>.
     *
     * @param prefix the indentation prefix.
     * @param sb the buffer to append to.
     */
    public void toString(String prefix, StringBuffer sb)
    {
        final String TAB = StringTable.get(5110);
        sb.append(prefix + StringTable.get(24839));
        if (this.service != null) {
            sb.append(prefix + StringTable.get(24861));
            this.service.toString(prefix + TAB, sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(24873));
        }
        if (this.ident != null) {
            sb.append(prefix + StringTable.get(24892));
            this.ident.toString(prefix + TAB, sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(24902));
        }
        if (this.authInfo != null) {
            sb.append(prefix + StringTable.get(24919));
            this.authInfo.toString(prefix + TAB, sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(24932));
        }

    }


    /**
     * Set the <code>GeneralName</code> for this Object.
     *
     * @param generalname the <code>GeneralName</code> for this object..
     * @return this object.
     */
    public SvceAuthInfo setService(GeneralName generalname) {
        if (generalname == null)
        {
            throw new IllegalArgumentException(StringTable.get(24806));
        }
        this.service = generalname;
        return this;
    }


    /**
     * Return the <code>GeneralName</code> for this object.
     *
     * @return the <code>GeneralName</code>.
     */
    public GeneralName getService() {
        return this.service;
    }

    /**
     * Set the <code>GeneralName</code> for this Object.
     *
     * @param generalname the <code>GeneralName</code> for this object..
     * @return this object.
     */
    public SvceAuthInfo setIdent(GeneralName generalname) {
        if (generalname == null)
        {
            throw new IllegalArgumentException(StringTable.get(24775));
        }
        this.ident = generalname;
        return this;
    }


    /**
     * Return the <code>GeneralName</code> for this object.
     *
     * @return the <code>GeneralName</code>.
     */
    public GeneralName getIdent() {
        return this.ident;
    }

    /**
     * Set the <code>authInfo</code>.
     *
     * @param authInfo the <code>ASN1OctetString</code> for name info.
     * @return this object.
     */
    public SvceAuthInfo setAuthInfo(ASN1OctetString authInfo) {
        // Null is allowed and removes the optional authInfo.
        this.authInfo = authInfo;
        return this;
    }

    /**
     * Each overload builds a new octet string from the given bytes, object or source.
     */
    public SvceAuthInfo setAuthInfo(byte octets[]) {
        this.authInfo = new ASN1OctetString(octets);
        return this;
    }

    /**
     * Wrapping an ASN1Object may encode it, hence the EncodingException.
     */
    public SvceAuthInfo setAuthInfo(ASN1Object object) throws EncodingException {
        this.authInfo = new ASN1OctetString(object);
        return this;
    }

    public SvceAuthInfo setAuthInfo(ByteSource source) {
        this.authInfo = new ASN1OctetString(source);
        return this;
    }


    /**
     * Return the <code>authInfo</code> for This object.
     *
     * @return the <code>ASN1OctetString</code>.
     */
    public ASN1OctetString getAuthInfo() {
        return this.authInfo;
    }

    /**
     * Return true if authInfo is present.
     *
     * @return true if authInfo is present.
     */
    public boolean hasAuthInfo() {
        return this.authInfo != null;
    }

    /**
     * Remove the <code>authInfo</code> of This object.
     *
     * @return this object.
     */
    public SvceAuthInfo removeAuthInfo() {
        this.authInfo = null;
        return this;
    }


    public void accept(PKIXAttributeCertificateVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
