/*
 * Models one entry of an OCSP request list as an ASN.1 SEQUENCE: the CertID reqCert, then optional
 * singleRequestExtensions under explicit context tag [0]. Sizing, encoding and decoding all
 * process reqCert before the extensions, and sizing and encoding throw if reqCert is unset. On
 * decode, the extensions are taken only when content remains and the next tag is [0]; otherwise
 * the field is reset to null. Setters chain by returning this.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;

public class Request
    extends ASN1Sequence
{
    /**
     * Tag of the [0] EXPLICIT singleRequestExtensions field, shared by sizing, encoding and the
     * decode lookahead.
     */
    public static final Tag SINGLE_REQUEST_EXTENSIONS_TAG = new Tag(2, 0);

    private CertID reqCert;
    private Extensions singleRequestExtensions;

    protected void recalculateContentSize(
        Encoder encoder)
    {
        // Adds the encoded size of reqCert and, if present, of the tagged extensions; the total is
        // stored with set_ContentSize as this sequence's content length.
        int contentSize = 0;
        if(reqCert != null) {
        	
        	// The lock keeps the child's recalculation and size read together with respect to
        	// other code locking the same CertID.
        	synchronized (reqCert) {
				reqCert._recalculateSize(encoder);
				contentSize += reqCert.get_Size();
			}
        	
        } else {
            throw new RuntimeException(StringTable.decode(-15403));
        }

        if(singleRequestExtensions != null) {
        	
        	synchronized (singleRequestExtensions) {
				// Sized as an explicitly tagged element, so the total includes the [0] wrapper
				// that encodeContent writes.
				singleRequestExtensions.recalculateSize(encoder, true, SINGLE_REQUEST_EXTENSIONS_TAG);
				contentSize += singleRequestExtensions.get_Size();
			}
        }
        set_ContentSize(contentSize);

    }

    protected void encodeContent(
        Encoder encoder)
        throws EncodingException
    {
        if(reqCert != null) {
            reqCert._encode(encoder);
        } else {
            throw new EncodingException(StringTable.decode(-15403));
        }

        if(singleRequestExtensions != null) {
            singleRequestExtensions.encode(encoder, true, SINGLE_REQUEST_EXTENSIONS_TAG);
        }

    }

    protected void decodeContent(
        Decoder decoder,
        int sizeToDecode)
        throws DecodingException
    {
        // Marks where the content ends. For example, position 200 and sizeToDecode 50 give end
        // 250; reaching 250 after the CertID means there are no extensions. A negative size
        // disables this test and leaves only the end-of-content check.
        int end = decoder.getPosition() + sizeToDecode;

        // A CertID set earlier through setReqCert is decoded into and overwritten in place.
        if(reqCert == null) {
            reqCert = new CertID();
        }
        reqCert._decode(decoder);

        if((sizeToDecode >= 0 && decoder.getPosition() >= end) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            //singleRequestExtensions [0] EXPLICIT Extensions OPTIONAL }
            singleRequestExtensions = null;
            return;
        }

        // A different next tag means the optional extensions are absent, so any earlier value is
        // dropped.
        if(decoder.peekTag().equals(SINGLE_REQUEST_EXTENSIONS_TAG)) {
            //singleRequestExtensions [0] EXPLICIT Extensions OPTIONAL }
            if(singleRequestExtensions == null) {
                singleRequestExtensions = new Extensions();
            }

            singleRequestExtensions.decode(decoder, true, SINGLE_REQUEST_EXTENSIONS_TAG);

        } else {
            singleRequestExtensions = null;
        }

    }

    public void toString(
        String indentationString,
        StringBuffer sb)
    {
        // Each field gets its own indented header; nested values are printed with the indentation
        // extended, and an absent field prints a fixed entry instead.
        sb.append(indentationString + StringTable.decode(-15514));
        if(reqCert != null) {
            sb.append(indentationString + StringTable.decode(-15497));
            reqCert.toString(indentationString + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indentationString + StringTable.decode(-15485));
        }

        if(singleRequestExtensions != null) {
            sb.append(indentationString + StringTable.decode(-15466));
            singleRequestExtensions.toString(indentationString + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indentationString + StringTable.decode(-15438));
        }
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * reqCert CertID,
     * </pre>
     */
    public Request setReqCert(CertID reqCert) {
        // reqCert is required, so null is refused here rather than failing later during sizing or
        // encoding.
        if(reqCert == null) {
            throw new IllegalArgumentException(StringTable.decode(-15547));
        } else {
            this.reqCert = reqCert;
        }

        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * reqCert CertID,
     * </pre>
     */
    public CertID getReqCert() {
        return reqCert;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * singleRequestExtensions [0] EXPLICIT Extensions OPTIONAL
     * </pre>
     * <p/>
     * The <code>getSingleRequestExtensions</code> method may return a <code>null</code> reference.
     */
    public Request setSingleRequestExtensions(Extensions singleRequestExtensions) {
        // Null means no extensions are encoded.
        this.singleRequestExtensions = singleRequestExtensions;

        return this;
    }

    /**
     * <b>ASN.1 Definition:</b> <br>
     * <pre>
     * singleRequestExtensions [0] EXPLICIT Extensions OPTIONAL
     * </pre>
     * <p/>
     * The <code>getSingleRequestExtensions</code> method may return a <code>null</code> reference.
     */
    public Extensions getSingleRequestExtensions() {
        return singleRequestExtensions;
    }

    /**
     * Tests if the optional <code>singleRequestExtensions</code> field exists.
     * @return <code>true</code>, if next field exists, <code>false</code> otherwise
     */
    public boolean hasSingleRequestExtensions() {
        return singleRequestExtensions != null;
    }

    public Request removeSingleRequestExtensions() {
        this.singleRequestExtensions = null;
        return this;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
