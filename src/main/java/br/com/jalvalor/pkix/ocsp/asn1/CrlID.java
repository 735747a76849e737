/*
 * Models a CRL reference as a sequence whose three fields, a URL string, a number and a
 * generalized time, are all optional and each carried under its own tag. Sizing and encoding
 * include only the non-null fields, in URL, number, time order. Decoding walks the same order and,
 * before each field, stops once the content is used up or an end-of-contents marker follows,
 * clearing the remaining fields. A field whose tag does not match becomes null, and the next field
 * is tried against the same element.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class CrlID extends ASN1Sequence {

    public static final Tag CRL_URL_TAG = new Tag(2, 0);

    public static final Tag CRL_NUM_TAG = new Tag(2, 1);

    public static final Tag CRL_TIME_TAG = new Tag(2, 2);

    private ASN1IA5String crlUrl;

    private ASN1Integer crlNum;

    private ASN1GeneralizedTime crlTime;

    /**
     * Only present fields add to the total, so an instance with no fields set gets a content size
     * of 0.
     */
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;
        if (crlUrl != null)
            synchronized (crlUrl) {
                crlUrl.recalculateSize(enc, true, CRL_URL_TAG);
                size += crlUrl.get_Size();
            }
        if (crlNum != null)
            synchronized (crlNum) {
                crlNum.recalculateSize(enc, true, CRL_NUM_TAG);
                size += crlNum.get_Size();
            }
        if (crlTime != null)
            synchronized (crlTime) {
                crlTime.recalculateSize(enc, true, CRL_TIME_TAG);
                size += crlTime.get_Size();
            }
        set_ContentSize(size);
    }

    protected void encodeContent(Encoder enc) throws EncodingException {
        if (crlUrl != null)
            crlUrl.encode(enc, true, CRL_URL_TAG);
        if (crlNum != null)
            crlNum.encode(enc, true, CRL_NUM_TAG);
        if (crlTime != null)
            crlTime.encode(enc, true, CRL_TIME_TAG);
    }

    protected void decodeContent(Decoder dec, int contentSize) throws DecodingException {
        // Holds the end position of the content, not its start. With contentSize 0 the first check
        // ends decoding at once and all three fields become null.
        final int decodingStartPos = dec.getPosition() + contentSize;
        boolean eof;
        // every field is optional: stop once the content is used up or an end-of-contents marker follows
        eof = (contentSize >= 0 && dec.getPosition() >= decodingStartPos) || (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG));
        if (eof) {
            crlUrl = null;
            crlNum = null;
            crlTime = null;
            return;
        }

        // A mismatched tag is not consumed, so the same element is next tested against the number
        // and then the time tag.
        if (dec.peekTag().equals(CRL_URL_TAG)) {
            if (crlUrl == null)
                crlUrl = new ASN1IA5String();
            crlUrl.decode(dec, true, CRL_URL_TAG);
        }
        else
            crlUrl = null;
        // Rechecked after each field because the previous decode may have advanced the position to
        // the end.
        eof = (contentSize >= 0 && dec.getPosition() >= decodingStartPos) || (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG));
        if (eof) {
            crlNum = null;
            crlTime = null;
            return;
        }

        if (dec.peekTag().equals(CRL_NUM_TAG)) {
            if (crlNum == null)
                crlNum = new ASN1Integer();
            crlNum.decode(dec, true, CRL_NUM_TAG);
        }
        else
            crlNum = null;
        // Only the time field can remain, so reaching the end here clears just that field.
        eof = (contentSize >= 0 && dec.getPosition() >= decodingStartPos) || (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG));
        if (eof) {
            crlTime = null;
            return;
        }

        if (dec.peekTag().equals(CRL_TIME_TAG)) {
            if (crlTime == null)
                crlTime = new ASN1GeneralizedTime();
            crlTime.decode(dec, true, CRL_TIME_TAG);
        }
        else
            crlTime = null;
    }

    /**
     * Every field is optional, so each prints as a labelled block when present and as a
     * placeholder label when null.
     */
    public void toString(String offset, StringBuffer output) {
        output.append(offset + StringTable.lookup(-18054));
        if (crlUrl != null) {
            output.append(offset + StringTable.lookup(-18039));
            crlUrl.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(-18028));
        if (crlNum != null) {
            output.append(offset + StringTable.lookup(-18010));
            crlNum.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(-17999));
        if (crlTime != null) {
            output.append(offset + StringTable.lookup(-17981));
            crlTime.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(-17969));
    }

    /**
     * A null string clears the field, the same as removeCrlUrl.
     */
    public CrlID setCrlUrl(String value) {
        crlUrl = (value != null)?new ASN1IA5String(value):null;
        return this;
    }

    public ASN1IA5String getCrlUrl() {
        return crlUrl;
    }

    public boolean hasCrlUrl() {
        return (crlUrl != null);
    }

    public CrlID removeCrlUrl() {
        crlUrl = null;
        return this;
    }

    /**
     * Builds a new integer from the argument's value, so the passed object itself is not stored.
     */
    public CrlID setCrlNum(ASN1Integer value) {
        this.crlNum = new ASN1Integer(value.getValue());
        return this;
    }

    public CrlID setCrlNum(BigInteger value) {
        this.crlNum = new ASN1Integer(value);
        return this;
    }

    public CrlID setCrlNum(long value) {
        this.crlNum = new ASN1Integer(value);
        return this;
    }

    public ASN1Integer getCrlNum() {
        return crlNum;
    }

    public boolean hasCrlNum() {
        return (crlNum != null);
    }

    public CrlID removeCrlNum() {
        crlNum = null;
        return this;
    }

    /**
     * Stores the given object itself, and null clears the field.
     */
    public CrlID setCrlTime(ASN1GeneralizedTime value) {
        crlTime = value;
        return this;
    }

    public ASN1GeneralizedTime getCrlTime() {
        return crlTime;
    }

    public boolean hasCrlTime() {
        return (crlTime != null);
    }

    public CrlID removeCrlTime() {
        crlTime = null;
        return this;
    }




    /**
     * Double dispatch: the visitor's overload for this type handles it.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }




}
