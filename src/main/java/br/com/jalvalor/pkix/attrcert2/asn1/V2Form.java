/*
 * Models a sequence of three optional components: issuer GeneralNames, an IssuerSerial and an
 * ObjectDigestInfo, each null when absent. The names are sized, encoded and decoded with their own
 * tags. The other two are passed BASE_CERTIFICATE_ID_TAG or OBJECT_DIGEST_INFO_TAG with false, and
 * decoding recognises them by exact equality with those constants. Sizing, encoding and decoding
 * walk the fields in the same order, and decoding reuses component objects that already exist.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import I.I_2;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

public class V2Form extends ASN1Sequence {

    /**
     * The two tags differ only in their second argument, which is what lets decodeContent tell the
     * last two components apart. Each constant must be the same in sizing, encoding and decoding.
     */
    public static final Tag BASE_CERTIFICATE_ID_TAG = new Tag(2, 0);

    public static final Tag OBJECT_DIGEST_INFO_TAG = new Tag(2, 1);

    public static final GeneralNames ISSUER_NAME_PROTO = new GeneralNames();

    private GeneralNames issuerName;

    private IssuerSerial baseCertificateID;

    private ObjectDigestInfo objectDigestInfo;

    @Override
    protected void recalculateContentSize(Encoder _encoder) {
        int _totalSize = 0;

        if (issuerName != null) {
            synchronized (issuerName) {
                issuerName._recalculateSize(_encoder);
                _totalSize += issuerName.get_Size();
            }
        }

        if (baseCertificateID != null) {
            synchronized (baseCertificateID) {
                // Sizing uses the same flag and tag as encodeContent, so the content size matches
                // the bytes written.
                baseCertificateID.recalculateSize(_encoder, false,
                        BASE_CERTIFICATE_ID_TAG);
                _totalSize += baseCertificateID.get_Size();
            }
        }

        if (objectDigestInfo != null) {
            synchronized (objectDigestInfo) {
                objectDigestInfo.recalculateSize(_encoder, false,
                        OBJECT_DIGEST_INFO_TAG);
                _totalSize += objectDigestInfo.get_Size();
            }
        }

        set_ContentSize(_totalSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Every component is optional, so a sequence with all fields null writes no content and
        // sums to a content size of 0.
        if (issuerName != null) {
            issuerName._encode(encoder);
        }

        if (baseCertificateID != null) {
            baseCertificateID.encode(encoder, false, BASE_CERTIFICATE_ID_TAG);
        }

        if (objectDigestInfo != null) {
            objectDigestInfo.encode(encoder, false, OBJECT_DIGEST_INFO_TAG);
        }

    }

    @Override
    protected void decodeContent(Decoder decoder, int size)
            throws DecodingException {
        // endPosition is the start plus the content length, for example 40 plus 12 gives 52. A
        // negative size skips the position test, leaving only an end-of-contents tag to stop
        // decoding.
        int startPosition = decoder.getPosition();
        int endPosition = startPosition + size;

        // This check comes before any read, because an empty sequence is valid. In that case all
        // three fields are cleared.
        if ((size >= 0 && decoder.getPosition() >= endPosition)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            issuerName = null;
            baseCertificateID = null;
            objectDigestInfo = null;
            return;
        }

        // Issuer names are detected through the prototype's hasTag, while the next two fields are
        // compared with a single constant.
        if (ISSUER_NAME_PROTO.hasTag(decoder.peekTag())) {
            if (issuerName == null) {
                issuerName = new GeneralNames();
            }

            issuerName._decode(decoder);
        } else {
            issuerName = null;
        }

        if ((size >= 0 && decoder.getPosition() >= endPosition)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            baseCertificateID = null;
            objectDigestInfo = null;
            return;
        }

        // Example: for content holding only an object digest, issuerName is cleared because the
        // prototype rejects the tag. This test then fails, so baseCertificateID is cleared, and
        // the tag is matched below as OBJECT_DIGEST_INFO_TAG.
        if (decoder.peekTag().equals(BASE_CERTIFICATE_ID_TAG)) {
            if (baseCertificateID == null) {
                baseCertificateID = new IssuerSerial();
            }

            baseCertificateID.decode(decoder, false, BASE_CERTIFICATE_ID_TAG);
        } else {
            baseCertificateID = null;
        }

        if ((size >= 0 && decoder.getPosition() >= endPosition)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            objectDigestInfo = null;
            return;
        }

        // A tag that matches neither constant leaves objectDigestInfo null and is not read by this
        // method.
        if (decoder.peekTag().equals(OBJECT_DIGEST_INFO_TAG)) {
            if (objectDigestInfo == null) {
                objectDigestInfo = new ObjectDigestInfo();
            }

            objectDigestInfo.decode(decoder, false, OBJECT_DIGEST_INFO_TAG);
        } else {
            objectDigestInfo = null;
        }
    }

    @Override
    public void toString(String prefix, StringBuffer buffer) {
        // Appends a header and then, per field, either a label with the nested text under a deeper
        // prefix, or a line marking it absent.
        buffer.append(prefix + I_2.I(29763));

        if (issuerName != null) {
            buffer.append(prefix + I_2.I(29779));
            issuerName.toString(prefix + I_2.I(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + I_2.I(29794));
        }

        if (baseCertificateID != null) {
            buffer.append(prefix + I_2.I(29816));
            baseCertificateID.toString(prefix + I_2.I(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + I_2.I(29838));
        }

        if (objectDigestInfo != null) {
            buffer.append(prefix + I_2.I(29867));
            objectDigestInfo.toString(prefix + I_2.I(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + I_2.I(29888));
        }

    }

    /**
     * Passing null to any of these setters is the same as calling the matching remove method.
     */
    public V2Form setIssuerName(GeneralNames val) {
        this.issuerName = val;

        return this;
    }

    public GeneralNames getIssuerName() {
        return issuerName;
    }

    public boolean hasIssuerName() {
        return (issuerName != null);
    }

    public V2Form removeIssuerName() {
        issuerName = null;

        return this;
    }

    public V2Form setBaseCertificateID(IssuerSerial val) {
        this.baseCertificateID = val;

        return this;
    }

    public IssuerSerial getBaseCertificateID() {
        return baseCertificateID;
    }

    public boolean hasBaseCertificateID() {
        return (baseCertificateID != null);
    }

    public V2Form removeBaseCertificateID() {
        baseCertificateID = null;

        return this;
    }

    public V2Form setObjectDigestInfo(ObjectDigestInfo val) {
        this.objectDigestInfo = val;

        return this;
    }

    public ObjectDigestInfo getObjectDigestInfo() {
        return objectDigestInfo;
    }

    public boolean hasObjectDigestInfo() {
        return (objectDigestInfo != null);
    }

    public V2Form removeObjectDigestInfo() {
        objectDigestInfo = null;

        return this;
    }

    public void accept(PKIXAttributeCertificate2008Visitor v)
            throws VisitorException {
        v.visit(this);
    }

}
