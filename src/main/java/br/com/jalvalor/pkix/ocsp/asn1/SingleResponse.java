/*
 * Holds one status entry: a required CertID, a required CertStatus and a required thisUpdate time,
 * plus an optional nextUpdate time and optional extensions, each written under its own tag. The
 * class encodes and decodes this sequence through the ASN1Sequence hooks. Sizing and encoding walk
 * the five fields in the same order and throw when a required one is null, so the stored content
 * size matches the output. Decoding reads the three required fields in order. It then checks for
 * the end of the content before each optional field, because either one may be missing.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;

public class SingleResponse extends ASN1Sequence {

    /**
     * The two optional fields have different tags, so decode can tell which one comes next.
     */
    public static final Tag NEXT_UPDATE_TAG = new Tag(2, 0);
    public static final Tag SINGLE_EXTENSIONS_TAG = new Tag(2, 1);
    private CertID certID;
    private CertStatus certStatus;
    /**
     * thisUpdate is required and written untagged, while nextUpdate is optional and written under
     * NEXT_UPDATE_TAG.
     */
    private ASN1GeneralizedTime thisUpdate;
    private ASN1GeneralizedTime nextUpdate;
    /**
     * Null means the extensions element is absent.
     */
    private Extensions singleExtensions;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;

        // The three required fields are checked in encoding order, and the first null one stops
        // sizing with an unchecked exception.
        if (certID == null) {
            throw new RuntimeException(StringTable.get(-18399));
        }
        // The child's monitor is held so its recalculated size is read before another thread
        // locking the same child can change it.
        synchronized (certID) {
            certID._recalculateSize(encoder);
            contentSize += certID.get_Size();
        }

        if (certStatus == null) {
            throw new RuntimeException(StringTable.get(-18368));
        }
        synchronized (certStatus) {
            certStatus._recalculateSize(encoder);
            contentSize += certStatus.get_Size();
        }

        if (thisUpdate == null) {
            throw new RuntimeException(StringTable.get(-31352));
        }
        synchronized (thisUpdate) {
            thisUpdate._recalculateSize(encoder);
            contentSize += thisUpdate.get_Size();
        }

        if (nextUpdate != null) {
            synchronized (nextUpdate) {
                // The tag and flag must match those passed in encodeContent, or the declared
                // length would not match the bytes.
                nextUpdate.recalculateSize(encoder, true, NEXT_UPDATE_TAG);
                contentSize += nextUpdate.get_Size();
            }
        }

        if (singleExtensions != null) {
            synchronized (singleExtensions) {
                singleExtensions.recalculateSize(encoder, true, SINGLE_EXTENSIONS_TAG);
                contentSize += singleExtensions.get_Size();
            }
        }

        // For example, 25 + 3 + 17 with no optional parts gives a content size of 45.
        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (certID == null) {
            throw new EncodingException(StringTable.get(-18399));
        }
        certID._encode(encoder);

        if (certStatus == null) {
            throw new EncodingException(StringTable.get(-18368));
        }
        certStatus._encode(encoder);

        if (thisUpdate == null) {
            throw new EncodingException(StringTable.get(-31352));
        }
        thisUpdate._encode(encoder);

        if (nextUpdate != null) {
            nextUpdate.encode(encoder, true, NEXT_UPDATE_TAG);
        }

        if (singleExtensions != null) {
            singleExtensions.encode(encoder, true, SINGLE_EXTENSIONS_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int sequenceLen) throws DecodingException {
        // The end offset is meaningful only for a non-negative length; a negative length is ended
        // by an end-of-content tag instead.
        int endPosition = decoder.getPosition() + sequenceLen;

        // Child objects already held are reused for decoding, and a new one is created only when
        // the field is null.
        if (certID == null) {
            certID = new CertID();
        }
        certID._decode(decoder);

        if (certStatus == null) {
            certStatus = new CertStatus();
        }
        certStatus._decode(decoder);

        if (thisUpdate == null) {
            thisUpdate = new ASN1GeneralizedTime();
        }
        thisUpdate._decode(decoder);

        // Parsed as (definite length and position at or past end) or end-of-content tag; when
        // content ends here, both optional fields are cleared so values from an earlier decode do
        // not remain.
        if (sequenceLen >= 0 && decoder.getPosition() >= endPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            nextUpdate = null;
            singleExtensions = null;
        } else {
            // An optional field is taken only when the peeked tag matches; otherwise it is cleared
            // and the element is left for the next check.
            if (decoder.peekTag().equals(NEXT_UPDATE_TAG)) {
                if (nextUpdate == null) {
                    nextUpdate = new ASN1GeneralizedTime();
                }
                nextUpdate.decode(decoder, true, NEXT_UPDATE_TAG);
            } else {
                nextUpdate = null;
            }

            // The end check is repeated because nextUpdate may have consumed the rest. For
            // example, start 100 and length 40 give end 140, and after thisUpdate ends at 125 a
            // 15-byte nextUpdate reaches 140, so the extensions are cleared without a peek.
            if (sequenceLen >= 0 && decoder.getPosition() >= endPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                singleExtensions = null;
            } else {
                if (decoder.peekTag().equals(SINGLE_EXTENSIONS_TAG)) {
                    if (singleExtensions == null) {
                        singleExtensions = new Extensions();
                    }
                    singleExtensions.decode(decoder, true, SINGLE_EXTENSIONS_TAG);
                } else {
                    singleExtensions = null;
                }
            }
        }
    }

    @Override
    public void toString(String indent, StringBuffer buffer) {
        // Every field gets either a labelled nested dump at deeper indent or its own absent line,
        // so the output always lists all five.
        buffer.append(indent + StringTable.get(-18538));

        if (certID != null) {
            buffer.append(indent + StringTable.get(-18514));
            certID.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-18503));
        }

        if (certStatus != null) {
            buffer.append(indent + StringTable.get(-18485));
            certStatus.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-18470));
        }

        if (thisUpdate != null) {
            buffer.append(indent + StringTable.get(-31524));
            thisUpdate.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-31509));
        }

        if (nextUpdate != null) {
            buffer.append(indent + StringTable.get(-31487));
            nextUpdate.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-31472));
        }

        if (singleExtensions != null) {
            buffer.append(indent + StringTable.get(-18448));
            singleExtensions.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-18427));
        }
    }

    /**
     * Required fields reject null at the setter, which keeps them non-null between decodes.
     */
    public SingleResponse setCertID(CertID certID) {
        if (certID == null) {
            throw new IllegalArgumentException(StringTable.get(-18570));
        } else {
            this.certID = certID;
            return this;
        }
    }

    public CertID getCertID() {
        return certID;
    }

    public SingleResponse setCertStatus(CertStatus certStatus) {
        if (certStatus == null) {
            throw new IllegalArgumentException(StringTable.get(-18606));
        } else {
            this.certStatus = certStatus;
            return this;
        }
    }

    public CertStatus getCertStatus() {
        return certStatus;
    }

    public SingleResponse setThisUpdate(ASN1GeneralizedTime thisUpdate) {
        if (thisUpdate == null) {
            throw new IllegalArgumentException(StringTable.get(-31581));
        } else {
            this.thisUpdate = thisUpdate;
            return this;
        }
    }

    public ASN1GeneralizedTime getThisUpdate() {
        return thisUpdate;
    }

    /**
     * Optional fields accept null, which has the same effect as the matching remove method.
     */
    public SingleResponse setNextUpdate(ASN1GeneralizedTime nextUpdate) {
        this.nextUpdate = nextUpdate;
        return this;
    }

    public ASN1GeneralizedTime getNextUpdate() {
        return nextUpdate;
    }

    public boolean hasNextUpdate() {
        return nextUpdate != null;
    }

    public SingleResponse removeNextUpdate() {
        this.nextUpdate = null;
        return this;
    }

    public SingleResponse setSingleExtensions(Extensions singleExtensions) {
        this.singleExtensions = singleExtensions;
        return this;
    }

    public Extensions getSingleExtensions() {
        return singleExtensions;
    }

    public boolean hasSingleExtensions() {
        return singleExtensions != null;
    }

    public SingleResponse removeSingleExtensions() {
        this.singleExtensions = null;
        return this;
    }

    /**
     * Calls the visitor overload for SingleResponse.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
