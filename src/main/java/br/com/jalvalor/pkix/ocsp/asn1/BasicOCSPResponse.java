/*
 * Models a signed response as a sequence of response data, a signature algorithm, a signature bit
 * string and an optional certs element, and converts it to and from its encoded form through the
 * ASN1Sequence hooks. recalculateContentSize and encodeContent walk the fields in the same fixed
 * order, so the written content matches the size computed for it. decodeContent reads the three
 * required fields in that order, reusing any child objects already present, then decides whether
 * certs follows. The setters of the required fields reject null, while certs may be set, cleared
 * or left absent.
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

public class BasicOCSPResponse extends ASN1Sequence {

    public static final Tag CERTS_TAG = new Tag(2, 0);

    private ResponseData tbsResponseData ;

    private AlgorithmIdentifier signatureAlgorithm;

    private CommomBitString signature;

    private Certs certs;

    /**
     * Recalculates each child's size and adds it to a running total that becomes this content
     * size. A missing required field throws an unchecked exception instead of yielding a short
     * size. Certs is sized with the true flag and CERTS_TAG, and only when present.
     */
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;
        if (tbsResponseData == null)
            throw new RuntimeException(StringTable.lookup(-16295));
        // Recalculation and the size read happen under one lock on the child, so both steps see
        // the same child state.
        synchronized (tbsResponseData) {
            tbsResponseData._recalculateSize(enc);
            size += tbsResponseData.get_Size();
        }
        if (signatureAlgorithm == null)
            throw new RuntimeException(StringTable.lookup(19467));
        synchronized (signatureAlgorithm) {
            signatureAlgorithm._recalculateSize(enc);
            size += signatureAlgorithm.get_Size();
        }
        if (signature == null)
            throw new RuntimeException(StringTable.lookup(19081));
        synchronized (signature) {
            signature._recalculateSize(enc);
            size += signature.get_Size();
        }
        if (certs != null)
            synchronized (certs) {
                certs.recalculateSize(enc, true, CERTS_TAG);
                size += certs.get_Size();
            }
        set_ContentSize(size);
    }

    /**
     * Writes the children in the order recalculateContentSize summed them. A required field still
     * null throws EncodingException here rather than the RuntimeException raised during sizing.
     */
    protected void encodeContent(Encoder enc) throws EncodingException {
        if (tbsResponseData == null)
            throw new EncodingException(StringTable.lookup(-16295));
        tbsResponseData._encode(enc);
        if (signatureAlgorithm == null)
            throw new EncodingException(StringTable.lookup(19467));
        signatureAlgorithm._encode(enc);
        if (signature == null)
            throw new EncodingException(StringTable.lookup(19081));
        signature._encode(enc);
        if (certs != null)
            certs.encode(enc, true, CERTS_TAG);
    }

    protected void decodeContent(Decoder dec, int contentSize) throws DecodingException {
        // Holds the position where the content ends, not where it starts: with contentSize 120
        // read at position 10 it is 130. A negative contentSize disables the position test, so
        // only an end-of-contents marker can end the content.
        final int decodingStartPos = dec.getPosition() + contentSize;
        boolean eof;
        // Existing children are decoded into in place, so decoding into a populated instance
        // overwrites its values rather than replacing the objects.
        if (tbsResponseData == null)
            tbsResponseData = new ResponseData();
        tbsResponseData._decode(dec);
        if (signatureAlgorithm == null)
            signatureAlgorithm = new AlgorithmIdentifier();
        signatureAlgorithm._decode(dec);
        if (signature == null)
            signature = new CommomBitString();
        signature._decode(dec);
        // the optional certs are absent once the content is used up or an end-of-contents marker follows
        eof = (contentSize >= 0 && dec.getPosition() >= decodingStartPos) || (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG));
        if (eof) {
            certs = null;
            return;
        }

        // Any other tag leaves certs null and is not consumed by this method.
        if (dec.peekTag().equals(CERTS_TAG)) {
            if (certs == null)
                certs = new Certs();
            certs.decode(dec, true, CERTS_TAG);
        }
        else
            certs = null;
    }

    /**
     * Appends a labelled block per field, indenting each child by one more offset step, and a
     * placeholder label for a null field, so missing fields never throw here.
     */
    public void toString(String offset, StringBuffer output) {
        output.append(offset + StringTable.lookup(-16369));
        if (tbsResponseData != null) {
            output.append(offset + StringTable.lookup(-16342));
            tbsResponseData.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(-16322));
        if (signatureAlgorithm != null) {
            output.append(offset + StringTable.lookup(19375));
            signatureAlgorithm.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(19398));
        if (signature != null) {
            output.append(offset + StringTable.lookup(18428));
            signature.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(18442));
        if (certs != null) {
            output.append(offset + StringTable.lookup(-17748));
            certs.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(-17738));
    }

    public BasicOCSPResponse setTbsResponseData(ResponseData value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-16410));
        tbsResponseData = value;
        return this;
    }

    public ResponseData getTbsResponseData() {
        return tbsResponseData;
    }

    public BasicOCSPResponse setSignatureAlgorithm(AlgorithmIdentifier value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(19225));
        signatureAlgorithm = value;
        return this;
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public BasicOCSPResponse setSignature(CommomBitString value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(18305));
        signature = value;
        return this;
    }

    public CommomBitString getSignature() {
        return signature;
    }

    /**
     * Accepts null, which has the same effect as removeCerts.
     */
    public BasicOCSPResponse setCerts(Certs value) {
        certs = value;
        return this;
    }

    public Certs getCerts() {
        return certs;
    }

    public boolean hasCerts() {
        return certs != null;
    }

    public BasicOCSPResponse removeCerts() {
        certs = null;
        return this;
    }


    /**
     * Double dispatch: the visitor's overload for this type handles it.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }




}
