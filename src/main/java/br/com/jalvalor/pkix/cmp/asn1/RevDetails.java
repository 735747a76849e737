/*
 * Models an ASN.1 sequence of a required CertTemplate followed by an optional Extensions member.
 * The size and encode hooks include the extensions only when they are set. The decode hook reads
 * the template, then uses the expected content size, an end-of-content tag and the tag test of
 * CRL_ENTRY_DETAILS_PROTO to decide whether extensions follow. Passing null to setCrlEntryDetails,
 * or calling removeCrlEntryDetails, drops the extensions from all later sizing and encoding.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.crmf.asn1.CertTemplate;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;

public class RevDetails extends ASN1Sequence {

    /**
     * Within this class this shared instance is used only for its hasTag test while decoding.
     */
    public static final Extensions CRL_ENTRY_DETAILS_PROTO = new Extensions();
    private CertTemplate certDetails;
    private Extensions crlEntryDetails;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // A template of 30 and extensions of 15 give 45; without extensions the content size is
        // just 30.
        int _cTempSize = 0;
        // The null test has to come before synchronized, since locking a null reference throws
        // NullPointerException.
        if (certDetails == null)
            throw new RuntimeException(StringTable.decode(171189));
        synchronized (certDetails) {
            certDetails._recalculateSize(encoder);
            _cTempSize += certDetails.get_Size();
        }
        if (crlEntryDetails != null)
            synchronized (crlEntryDetails) {
                crlEntryDetails._recalculateSize(encoder);
                _cTempSize += crlEntryDetails.get_Size();
            }
        set_ContentSize(_cTempSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (certDetails == null)
            throw new EncodingException(StringTable.decode(171189));
        certDetails._encode(encoder);
        // Skipping absent extensions keeps the output matching what recalculateContentSize
        // counted.
        if (crlEntryDetails != null)
            crlEntryDetails._encode(encoder);
    }

    @Override
    protected void decodeContent(Decoder decoder, int expectedContentSize) throws DecodingException {
        // Taken before the template is read, because _decode moves the decoder's position forward.
        // With a negative expectedContentSize, only the end-of-content tag test below can end the
        // sequence.
        int endPos = decoder.getPosition() + expectedContentSize;
        if (certDetails == null)
            certDetails = new CertTemplate();
        certDetails._decode(decoder);
        // Either a known length fully consumed or an END_OF_CONTENT_TAG as the next element means
        // no extensions follow. Clearing the field keeps a reused object from carrying earlier
        // extensions.
        if (expectedContentSize >= 0 && decoder.getPosition() >= endPos || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            crlEntryDetails = null;
            return;
        }
        // An element with any other tag is not consumed here and leaves crlEntryDetails null.
        if (CRL_ENTRY_DETAILS_PROTO.hasTag(decoder.peekTag())) {
            if (crlEntryDetails == null)
                crlEntryDetails = new Extensions();
            crlEntryDetails._decode(decoder);
        } else {
            crlEntryDetails = null;
        }
    }

    @Override
    public void toString(String indentation, StringBuffer buffer) {
        buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170961)).toString());
        if (certDetails != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170981)).toString());
            certDetails.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(170997)).toString());
        }
        if (crlEntryDetails != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(171020)).toString());
            crlEntryDetails.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(171040)).toString());
        }
    }

    /**
     * Rejects null so that the required template can only be missing on a fresh object; the
     * caller's instance is kept and decoded into later.
     */
    public RevDetails setCertDetails(CertTemplate value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(170924));
        } else {
            certDetails = value;
            return this;
        }
    }

    public CertTemplate getCertDetails() {
        return certDetails;
    }

    /**
     * Null is accepted here and has the same effect as removeCrlEntryDetails.
     */
    public RevDetails setCrlEntryDetails(Extensions value) {
        crlEntryDetails = value;
        return this;
    }

    public Extensions getCrlEntryDetails() {
        return crlEntryDetails;
    }

    public boolean hasCrlEntryDetails() {
        return crlEntryDetails != null;
    }

    public RevDetails removeCrlEntryDetails() {
        crlEntryDetails = null;
        return this;
    }

    /**
     * The visitor's overload is selected from the static type RevDetails.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
