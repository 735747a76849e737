/*
 * Models an ASN.1 SEQUENCE of two required RevReq members: the first is written untagged and the
 * second under CA_CERTS_TAG. Sizing, encoding and decoding handle the two members in that order.
 * Sizing and encoding throw if either member is null, and both setters refuse null.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class CertRevReq extends ASN1Sequence {
    /**
     * Tag applied to caCerts in every size, encode and decode call; endCertRevReq is handled
     * without a tag argument.
     */
    public static final Tag CA_CERTS_TAG = new Tag(2, 0);
    private RevReq endCertRevReq;
    private RevReq caCerts;
    
    /**
     * Adds the sizes of both members, each recomputed and read while that member is locked; for
     * example, 8 plus 10 gives a content size of 18. A null member throws RuntimeException before
     * any size is stored.
     */
    @Override
    protected void recalculateContentSize(final Encoder encoder) {
        int contentSize = 0;
        if (this.endCertRevReq == null) {
            throw new RuntimeException(StringTable.get(-3040));
        }
        synchronized (this.endCertRevReq) {
            this.endCertRevReq._recalculateSize(encoder);
            contentSize += this.endCertRevReq.get_Size();
        }
        if (this.caCerts == null) {
            throw new RuntimeException(StringTable.get(-3002));
        }
        synchronized (this.caCerts) {
            this.caCerts.recalculateSize(encoder, true, CertRevReq.CA_CERTS_TAG);
            contentSize += this.caCerts.get_Size();
        }
        this.set_ContentSize(contentSize);
    }
    
    /**
     * Writes endCertRevReq before caCerts to match the read order; a null caCerts throws
     * EncodingException after the first member has already been written.
     */
    @Override
    protected void encodeContent(final Encoder encoder) throws EncodingException {
        if (this.endCertRevReq == null) {
            throw new EncodingException(StringTable.get(-3040));
        }
        this.endCertRevReq._encode(encoder);
        if (this.caCerts == null) {
            throw new EncodingException(StringTable.get(-3002));
        }
        this.caCerts.encode(encoder, true, CertRevReq.CA_CERTS_TAG);
    }
    
    /**
     * Reads both members in order without checking lenght or an end-of-contents tag, since neither
     * member is optional. Existing RevReq objects are reused and decoded into.
     */
    @Override
    protected void decodeContent(final Decoder decoder, final int lenght) throws DecodingException {
        if (this.endCertRevReq == null) {
            this.endCertRevReq = new RevReq();
        }
        this.endCertRevReq._decode(decoder);
        if (this.caCerts == null) {
            this.caCerts = new RevReq();
        }
        this.caCerts.decode(decoder, true, CertRevReq.CA_CERTS_TAG);
    }
    
    /**
     * Prints a header and then, for each member, either a labelled dump indented with the longer
     * prefix or a separate line when that member is null.
     */
    @Override
    public void toString(final String prefix, final StringBuffer buffer) {
        buffer.append(prefix + StringTable.get(-3287));
        if (this.endCertRevReq != null) {
            buffer.append(prefix + StringTable.get(-3267));
            this.endCertRevReq.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-3249));
        }
        if (this.caCerts != null) {
            buffer.append(prefix + StringTable.get(-3224));
            this.caCerts.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else {
            buffer.append(prefix + StringTable.get(-3212));
        }
    }
    
    /**
     * Both setters reject null with IllegalArgumentException and store the given object itself.
     */
    public CertRevReq setEndCertRevReq(final RevReq endCertRevReq) {
        if (endCertRevReq == null) {
            throw new IllegalArgumentException(StringTable.get(-3326));
        }
        this.endCertRevReq = endCertRevReq;
        return this;
    }
    
    public RevReq getEndCertRevReq() {
        return this.endCertRevReq;
    }
    
    public CertRevReq setCaCerts(final RevReq caCerts) {
        if (caCerts == null) {
            throw new IllegalArgumentException(StringTable.get(-3359));
        }
        this.caCerts = caCerts;
        return this;
    }
    
    public RevReq getCaCerts() {
        return this.caCerts;
    }
    
    public void accept(final ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
