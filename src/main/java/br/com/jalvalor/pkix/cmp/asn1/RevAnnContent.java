/*
 * Models an ASN.1 sequence of four required members, a status, a CertId and two generalized times,
 * followed by an optional Extensions member. Sizing and encoding walk the members in that order:
 * they throw when a required member is null and skip crlDetails when it is null. Decoding reads
 * the four required members in order, then decides whether the optional member is present from the
 * expected content size, an end-of-content tag and the tag test of the shared CRL_DETAILS_PROTO.
 * The status setters build a new PKIStatus from an integer value, while the other setters store
 * the caller's instance.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.crmf.asn1.CertId;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;

import java.math.BigInteger;

public class RevAnnContent extends ASN1Sequence {

    /**
     * Within this class only hasTag is called on this shared instance, during decoding; it is
     * never encoded or filled here.
     */
    public static final Extensions CRL_DETAILS_PROTO = new Extensions();
    private PKIStatus status;
    private CertId certId;
    private ASN1GeneralizedTime willBeRevokedAt;
    private ASN1GeneralizedTime badSinceDate;
    private Extensions crlDetails;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Required sizes of 3, 12, 17 and 17 give 49, and setting crlDetails adds its reported
        // size on top.
        int _cTempSize = 0;
        if (status == null)
            throw new RuntimeException(StringTable.decode(80336));
        synchronized (status) {
            status._recalculateSize(encoder);
            _cTempSize += status.get_Size();
        }
        if (certId == null)
            throw new RuntimeException(StringTable.decode(170408));
        synchronized (certId) {
            certId._recalculateSize(encoder);
            _cTempSize += certId.get_Size();
        }
        // Both time members are required, and each is checked and locked separately before its
        // size is added.
        if (willBeRevokedAt == null)
            throw new RuntimeException(StringTable.decode(170439));
        synchronized (willBeRevokedAt) {
            willBeRevokedAt._recalculateSize(encoder);
            _cTempSize += willBeRevokedAt.get_Size();
        }
        if (badSinceDate == null)
            throw new RuntimeException(StringTable.decode(170479));
        synchronized (badSinceDate) {
            badSinceDate._recalculateSize(encoder);
            _cTempSize += badSinceDate.get_Size();
        }
        // Adding nothing when crlDetails is absent keeps the counted size in step with
        // encodeContent, which also skips it.
        if (crlDetails != null)
            synchronized (crlDetails) {
                crlDetails._recalculateSize(encoder);
                _cTempSize += crlDetails.get_Size();
            }
        set_ContentSize(_cTempSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (status == null)
            throw new EncodingException(StringTable.decode(80336));
        status._encode(encoder);
        if (certId == null)
            throw new EncodingException(StringTable.decode(170408));
        certId._encode(encoder);
        if (willBeRevokedAt == null)
            throw new EncodingException(StringTable.decode(170439));
        willBeRevokedAt._encode(encoder);
        if (badSinceDate == null)
            throw new EncodingException(StringTable.decode(170479));
        badSinceDate._encode(encoder);
        // The optional member is written last and only when present, so leaving it out does not
        // shift any member before it.
        if (crlDetails != null)
            crlDetails._encode(encoder);
    }

    @Override
    protected void decodeContent(Decoder decoder, int expectedContentSize) throws DecodingException {
        // This is computed before any member is read, because each _decode advances the decoder's
        // position. When expectedContentSize is negative, the check below skips the endPos test
        // and relies on the tag test alone.
        int endPos = decoder.getPosition() + expectedContentSize;
        if (status == null)
            status = new PKIStatus();
        status._decode(decoder);
        if (certId == null)
            certId = new CertId();
        certId._decode(decoder);
        if (willBeRevokedAt == null)
            willBeRevokedAt = new ASN1GeneralizedTime();
        willBeRevokedAt._decode(decoder);
        if (badSinceDate == null)
            badSinceDate = new ASN1GeneralizedTime();
        badSinceDate._decode(decoder);
        // && binds tighter than ||, so this reads as (known length and endPos reached) or the next
        // tag is END_OF_CONTENT_TAG, and it stops peeking once the first part holds. Example: a
        // start of 100 and a length of 60 give an endPos of 160, and if the required members end
        // at 160, crlDetails is cleared.
        if (expectedContentSize >= 0 && decoder.getPosition() >= endPos || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            // Clearing matters when an object is reused, so extensions decoded or set earlier do
            // not survive into a sequence that lacks them.
            crlDetails = null;
            return;
        }
        // A following element with another tag is left unread, and crlDetails is cleared for the
        // same reuse reason.
        if (CRL_DETAILS_PROTO.hasTag(decoder.peekTag())) {
            if (crlDetails == null)
                crlDetails = new Extensions();
            crlDetails._decode(decoder);
        } else {
            crlDetails = null;
        }
    }

    @Override
    public void toString(String indentation, StringBuffer buffer) {
        // Each member, including the optional crlDetails, gets one of two decoded strings
        // depending on whether it is set. A set member's text is nested one indentation step
        // deeper.
        buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170215)).toString());
        if (status != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(80233)).toString());
            status.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(80244)).toString());
        }
        if (certId != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170238)).toString());
            certId.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170249)).toString());
        }
        if (willBeRevokedAt != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170267)).toString());
            willBeRevokedAt.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170287)).toString());
        }
        if (badSinceDate != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170314)).toString());
            badSinceDate.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170331)).toString());
        }
        if (crlDetails != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170355)).toString());
            crlDetails.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170370)).toString());
        }
    }

    public RevAnnContent setStatus(ASN1Integer value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(80178));
        } else {
            // Builds a new PKIStatus from the integer's value, so the caller's ASN1Integer is
            // never stored.
            status = new PKIStatus(value.getValue());
            return this;
        }
    }

    public RevAnnContent setStatus(BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(80178));
        } else {
            status = new PKIStatus(value);
            return this;
        }
    }

    /**
     * A primitive long cannot be null, so this overload skips the check that the other two
     * perform.
     */
    public RevAnnContent setStatus(long value) {
        status = new PKIStatus(value);
        return this;
    }

    public PKIStatus getStatus() {
        return status;
    }

    public RevAnnContent setCertId(CertId value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(170183));
        } else {
            certId = value;
            return this;
        }
    }

    public CertId getCertId() {
        return certId;
    }

    /**
     * Stores the caller's instance, and decodeContent later decodes into it rather than replacing
     * it.
     */
    public RevAnnContent setWillBeRevokedAt(ASN1GeneralizedTime value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(170142));
        } else {
            willBeRevokedAt = value;
            return this;
        }
    }

    public ASN1GeneralizedTime getWillBeRevokedAt() {
        return willBeRevokedAt;
    }

    public RevAnnContent setBadSinceDate(ASN1GeneralizedTime value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(170104));
        } else {
            badSinceDate = value;
            return this;
        }
    }

    public ASN1GeneralizedTime getBadSinceDate() {
        return badSinceDate;
    }

    /**
     * Accepts null, which has the same effect as removeCrlDetails and drops the member from later
     * sizing and encoding.
     */
    public RevAnnContent setCrlDetails(Extensions value) {
        crlDetails = value;
        return this;
    }

    public Extensions getCrlDetails() {
        return crlDetails;
    }

    /**
     * Presence is decided solely by a non-null field; decodeContent sets it to null whenever no
     * matching element follows.
     */
    public boolean hasCrlDetails() {
        return crlDetails != null;
    }

    public RevAnnContent removeCrlDetails() {
        crlDetails = null;
        return this;
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
