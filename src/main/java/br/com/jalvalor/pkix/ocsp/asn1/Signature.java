/*
 * Holds a sequence of three parts: a required algorithm identifier, a required bit string with the
 * signature value and an optional Certs element written under CERTS_TAG. It converts that sequence
 * to and from encoded bytes through the ASN1Sequence hooks. recalculateContentSize and
 * encodeContent visit the fields in the same order with the same null rules, so the size computed
 * matches the bytes written. decodeContent fills the same fields from a Decoder and reuses child
 * objects already present. toString writes an indented dump.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class Signature extends ASN1Sequence {

    /**
     * Tag that marks the optional certs element; decodeContent reads certs only when the next tag
     * equals this one.
     */
    public static final Tag CERTS_TAG = new Tag(2, 0);
    private AlgorithmIdentifier signatureAlgorithm;
    private CommomBitString signature;
    /**
     * Optional part: null means the element is absent and is neither sized nor encoded.
     */
    private Certs certs;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;

        // A missing required field stops sizing with an unchecked exception, while encodeContent
        // reports the same case as an EncodingException.
        if (signatureAlgorithm == null) {
            throw new RuntimeException(StringTable.get(19467));
        }
        // Holding the child's monitor between recalculating and reading its size keeps another
        // thread that locks the same child from changing it in between.
        synchronized (signatureAlgorithm) {
            signatureAlgorithm._recalculateSize(encoder);
            contentSize += signatureAlgorithm.get_Size();
        }

        if (signature == null) {
            throw new RuntimeException(StringTable.get(19081));
        }
        synchronized (signature) {
            signature._recalculateSize(encoder);
            contentSize += signature.get_Size();
        }

        if (certs != null) {
            synchronized (certs) {
                // Sized with the same tag and flag that encodeContent passes, so the size counted
                // here matches what is written.
                certs.recalculateSize(encoder, true, CERTS_TAG);
                contentSize += certs.get_Size();
            }
        }

        // The content length is the sum of the children's full sizes, for example 15 + 260 + 0
        // with no certs gives 275.
        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (signatureAlgorithm == null) {
            throw new EncodingException(StringTable.get(19467));
        }
        signatureAlgorithm._encode(encoder);

        if (signature == null) {
            throw new EncodingException(StringTable.get(19081));
        }
        signature._encode(encoder);

        if (certs != null) {
            certs.encode(encoder, true, CERTS_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int sequenceLen) throws DecodingException {
        // For a definite length, endPosition is where the content stops, for example position 10
        // with length 20 gives 30.
        int endPosition = decoder.getPosition() + sequenceLen;

        // Existing child objects are decoded into in place, and a new one is created only when the
        // field is null.
        if (signatureAlgorithm == null) {
            signatureAlgorithm = new AlgorithmIdentifier();
        }
        signatureAlgorithm._decode(decoder);

        if (signature == null) {
            signature = new CommomBitString();
        }
        signature._decode(decoder);

        // This reads as (definite length and end reached) or end-of-content tag, so with a
        // negative length only the end-of-content tag stops it, and a reached definite end skips
        // the peek.
        if (sequenceLen >= 0 && decoder.getPosition() >= endPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            certs = null;
        } else {
            if (decoder.peekTag().equals(CERTS_TAG)) {
                if (certs == null) {
                    certs = new Certs();
                }
                certs.decode(decoder, true, CERTS_TAG);
            } else {
                // Any other tag means certs is absent; that element is not consumed here.
                certs = null;
            }
        }
    }

    @Override
    public void toString(String indent, StringBuffer buffer) {
        // Each field is written as a label plus a nested dump at deeper indent, or as a separate
        // line when it is null.
        buffer.append(indent + StringTable.get(-17767));

        if (signatureAlgorithm != null) {
            buffer.append(indent + StringTable.get(19375));
            signatureAlgorithm.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(19398));
        }

        if (signature != null) {
            buffer.append(indent + StringTable.get(18428));
            signature.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(18442));
        }

        if (certs != null) {
            buffer.append(indent + StringTable.get(-17748));
            certs.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-17738));
        }
    }

    /**
     * Required fields reject null here, so only decoding or the constructor state can leave them
     * unset.
     */
    public Signature setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
        if (signatureAlgorithm == null) {
            throw new IllegalArgumentException(StringTable.get(19225));
        } else {
            this.signatureAlgorithm = signatureAlgorithm;
            return this;
        }
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public Signature setSignature(CommomBitString signature) {
        if (signature == null) {
            throw new IllegalArgumentException(StringTable.get(18305));
        } else {
            this.signature = signature;
            return this;
        }
    }

    public CommomBitString getSignature() {
        return signature;
    }

    /**
     * Passing null has the same effect as removeCerts.
     */
    public Signature setCerts(Certs certs) {
        this.certs = certs;
        return this;
    }

    public Certs getCerts() {
        return certs;
    }

    public boolean hasCerts() {
        return certs != null;
    }

    public Signature removeCerts() {
        this.certs = null;
        return this;
    }

    /**
     * Calls the visitor overload for Signature.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
