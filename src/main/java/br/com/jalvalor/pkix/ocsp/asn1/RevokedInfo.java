package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.CRLReason;

import java.math.BigInteger;

/**
 * <p>Java class for RevokedInfo complex type, as defined in ASN.1
 * <pre>
 *   RevokedInfo ::= SEQUENCE {
 *        revocationTime GeneralizedTime,
 *        revocationReason [0] EXPLICIT CRLReason OPTIONAL
 *   }
 * </pre>
 */
public class RevokedInfo extends ASN1Sequence
{
    public static final Tag REVOCATION_REASON_TAG = new Tag(2, 0);

    private ASN1GeneralizedTime revocationTime;
    private CRLReason revocationReason;

    public RevokedInfo() {
    }

    /**
     * Size pass: the time is required and counted, the reason is counted only when present,
     * wrapped in its explicit [0] tag.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int value_size_L = 0;
        if (revocationTime == null)
            throw new RuntimeException(StringTable.lookup(-19517));
        synchronized (revocationTime) {
            revocationTime._recalculateSize(encoder);
            value_size_L += revocationTime.get_Size();
        }
        if (revocationReason != null)
            synchronized (revocationReason) {
                revocationReason.recalculateSize(encoder, true, REVOCATION_REASON_TAG);
                value_size_L += revocationReason.get_Size();
            }
        set_ContentSize(value_size_L);
    }

    @Override
    protected void encodeContent(Encoder output) throws EncodingException {
        if (revocationTime == null)
            throw new EncodingException(StringTable.lookup(-19517));
        revocationTime._encode(output);
        if (revocationReason != null)
            revocationReason.encode(output, true, REVOCATION_REASON_TAG);
    }

    @Override
    protected void decodeContent(Decoder decInput, int length) throws DecodingException {
        // Position where the content ends, used to tell whether the optional reason is present
        // when the length is definite.
        int decoderIndex = decInput.getPosition() + length;
        if (revocationTime == null)
            revocationTime = new ASN1GeneralizedTime();
        revocationTime._decode(decInput);
        // No reason is present if the content is used up or an end-of-contents marker follows; a
        // different next tag also leaves it null.
        if ((length >= 0 && decInput.getPosition() >= decoderIndex) ||
                (decInput.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)))
            revocationReason = null;
        else {
            Tag tmp = decInput.peekTag();
            if (tmp.equals(REVOCATION_REASON_TAG)) {
                if (revocationReason == null)
                    revocationReason = new CRLReason();
                revocationReason.decode(decInput, true, REVOCATION_REASON_TAG);
            } else
                revocationReason = null;
        }
    }

    @Override
    public void toString(String pfx, StringBuffer out) {
        out.append(pfx + StringTable.lookup(-19632));
        if (revocationTime != null) {
            out.append(pfx + StringTable.lookup(-19611));
            revocationTime.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(-19592));
        if (revocationReason != null) {
            out.append(pfx + StringTable.lookup(-19566));
            revocationReason.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(-19545));
    }

    /**
     * Sets the revocationTime component.
     * @return this object for further operations.
     */
    public RevokedInfo setRevocationTime(ASN1GeneralizedTime value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19672));
        revocationTime = value;
        return this;
    }

    /**
     * Returns the revocationTime component.
     * @return the revocationTime component.
     */
    public ASN1GeneralizedTime getRevocationTime() {
        return revocationTime;
    }

    /**
     * Sets the revocationReason component.
     * @return this object for further operations.
     */
    public RevokedInfo setRevocationReason(ASN1Enumerated value) {
        // Unlike the other setters, these have no null check, and a null argument is passed
        // straight to CRLReason or dereferenced.
        revocationReason = new CRLReason(value.getValue());
        return this;
    }

    /**
     * Sets the revocationReason component.
     * @return this object for further operations.
     */
    public RevokedInfo setRevocationReason(BigInteger value) {
        revocationReason = new CRLReason(value);
        return this;
    }

    /**
     * Sets the revocationReason component.
     * @return this object for further operations.
     */
    public RevokedInfo setRevocationReason(long value) {
        revocationReason = new CRLReason(value);
        return this;
    }

    /**
     * Returns the CRLReason component.  The returned object may be null.
     * @return the CRLReason component.
     */
    public CRLReason getRevocationReason() {
        return revocationReason;
    }

    /**
     * Checks whether the CRLReason component is set.
     * @return true if the CRLReason component has been set.
     */
    public boolean hasRevocationReason() {
        return (revocationReason != null);
    }

    /**
     * Removes the CRLReason component.
     * @return this object for further operations.
     */
    public RevokedInfo removeRevocationReason() {
        revocationReason = null;
        return this;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
