/*
 * Models a sequence whose first component, an IssuerSerial, is required, and whose GeneralName and
 * ObjectDigestInfo components are optional, with null meaning absent. Sizing, encoding and
 * decoding all walk the three fields in the same order. Decoding fills component objects that
 * already exist rather than replacing them, so instances handed to the setters are overwritten in
 * place.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import I.I_2;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

public class TargetCert extends ASN1Sequence {

    /**
     * These static prototypes are only probed with hasTag during decoding to decide whether an
     * optional component is present; they are never stored or encoded.
     */
    public static final GeneralName TARGET_NAME_PROTO = new GeneralName();

    public static final ObjectDigestInfo CERT_DIGEST_INFO_PROTO = new ObjectDigestInfo();

    private IssuerSerial targetCertificate;

    private GeneralName targetName;

    private ObjectDigestInfo certDigestInfo;

    @Override
    protected void recalculateContentSize(Encoder _encoder) {
        int _totalSize = 0;

        // A missing required component is reported here as an unchecked exception, while
        // encodeContent reports the same case as EncodingException.
        if (targetCertificate == null) {
            throw new RuntimeException(I_2.I(23201));
        }
        // Each component is locked while its size is recalculated and then read, so the value
        // added is the one from that recalculation.
        synchronized (targetCertificate) {
            targetCertificate._recalculateSize(_encoder);
            _totalSize += targetCertificate.get_Size();
        }

        if (targetName != null) {
            synchronized (targetName) {
                targetName._recalculateSize(_encoder);
                _totalSize += targetName.get_Size();
            }
        }

        if (certDigestInfo != null) {
            synchronized (certDigestInfo) {
                certDigestInfo._recalculateSize(_encoder);
                _totalSize += certDigestInfo.get_Size();
            }
        }

        set_ContentSize(_totalSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (targetCertificate == null) {
            throw new EncodingException(I_2.I(23201));
        }

        // Components are written in the order decodeContent reads them; reordering either side
        // breaks round trips.
        targetCertificate._encode(encoder);

        if (targetName != null) {
            targetName._encode(encoder);
        }

        if (certDigestInfo != null) {
            certDigestInfo._encode(encoder);
        }

    }

    @Override
    protected void decodeContent(Decoder decoder, int size)
            throws DecodingException {
        // With a known length, the content ends at endPosition: for example, position 10 and size
        // 20 give 30. A negative size skips the position test, so only an end-of-contents tag
        // stops decoding.
        int startPosition = decoder.getPosition();
        int endPosition = startPosition + size;

        if (targetCertificate == null) {
            targetCertificate = new IssuerSerial();
        }

        targetCertificate._decode(decoder);

        // If the content ends right after the required component, both optional fields are
        // cleared, so values left from an earlier decode or setter do not survive.
        if ((size >= 0 && decoder.getPosition() >= endPosition)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            targetName = null;
            certDigestInfo = null;
            return;
        }

        // If the peeked tag is not one the GeneralName prototype accepts, the name is treated as
        // absent, and the same tag is then tried against the digest info.
        if (TARGET_NAME_PROTO.hasTag(decoder.peekTag())) {
            if (targetName == null) {
                targetName = new GeneralName();
            }

            targetName._decode(decoder);
        } else {
            targetName = null;
        }

        if ((size >= 0 && decoder.getPosition() >= endPosition)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            certDigestInfo = null;
            return;
        }

        if (CERT_DIGEST_INFO_PROTO.hasTag(decoder.peekTag())) {
            if (certDigestInfo == null) {
                certDigestInfo = new ObjectDigestInfo();
            }

            certDigestInfo._decode(decoder);
        } else {
            certDigestInfo = null;
        }
    }

    /**
     * Appends a header line and then, for each field, either a label followed by its nested text
     * under the extended prefix, or a single line for the absent case.
     */
    @Override
    public void toString(String prefix, StringBuffer buffer) {
        buffer.append(prefix + I_2.I(22921));

        if (targetCertificate != null) {
            buffer.append(prefix + I_2.I(22941));
            targetCertificate.toString(prefix + I_2.I(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + I_2.I(22963));
        }

        if (targetName != null) {
            buffer.append(prefix + I_2.I(22992));
            targetName.toString(prefix + I_2.I(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + I_2.I(23007));
        }

        if (certDigestInfo != null) {
            buffer.append(prefix + I_2.I(23029));
            certDigestInfo.toString(prefix + I_2.I(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + I_2.I(23048));
        }

    }

    /**
     * The required component cannot be cleared, so null is rejected here. The optional setters
     * accept null, which has the same effect as their remove methods.
     */
    public TargetCert setTargetCertificate(IssuerSerial val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(22878));
        }

        this.targetCertificate = val;

        return this;
    }

    public IssuerSerial getTargetCertificate() {
        return targetCertificate;
    }

    public TargetCert setTargetName(GeneralName val) {
        this.targetName = val;

        return this;
    }

    public GeneralName getTargetName() {
        return targetName;
    }

    public boolean hasTargetName() {
        return (targetName != null);
    }

    public TargetCert removeTargetName() {
        targetName = null;

        return this;
    }

    public TargetCert setCertDigestInfo(ObjectDigestInfo val) {
        this.certDigestInfo = val;

        return this;
    }

    public ObjectDigestInfo getCertDigestInfo() {
        return certDigestInfo;
    }

    public boolean hasCertDigestInfo() {
        return (certDigestInfo != null);
    }

    public TargetCert removeCertDigestInfo() {
        certDigestInfo = null;

        return this;
    }

    public void accept(PKIXAttributeCertificate2008Visitor v)
            throws VisitorException {
        v.visit(this);
    }

}
