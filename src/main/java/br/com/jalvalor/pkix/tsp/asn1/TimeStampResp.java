/*
 * Models a time-stamp response SEQUENCE: a mandatory status followed by an optional token.
 * recalculateContentSize and encodeContent both require status and include the token only when it
 * is set. decodeContent reads status, then takes the token only if content remains and the next
 * tag matches the token prototype.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <p>
 * Defines JavaBeans class for:
 * </p>
 * 
 * <pre>
 *  TimeStampResp ::= SEQUENCE  {
 *       status                  PKIStatusInfo,
 *       timeStampToken          TimeStampToken     OPTIONAL  }
 * </pre>
 * 
 * <p>
 * <b>NB</b> During decode, optional fields, for which there is a default value,
 * are set with that default value (if the encoded value is absent).
 * </p>
 * 
 */
public class TimeStampResp extends ASN1Sequence {

    // Internal 'proto-objects' instances for each field
    // that could have different tag values (in conjunction
    // with other fields) -- only needed by decoding rules
    public static final TimeStampToken TIME_STAMP_TOKEN_PROTO = new TimeStampToken();

    /**
     * Mandatory: size recalculation throws a RuntimeException, and encoding an EncodingException,
     * when this is null.
     */
    private PKIStatusInfo status;
    private TimeStampToken timeStampToken;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;

        if (status == null) {
            throw new RuntimeException(StringTable
                    .lookup(80336));
        }
        synchronized (status) {
            status._recalculateSize(encoder);
            contentSize += status.get_Size();
        }

        if (timeStampToken != null) {
            synchronized (timeStampToken) {
                timeStampToken._recalculateSize(encoder);
                contentSize += timeStampToken.get_Size();
            }
        }

        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (status == null) {
            throw new EncodingException(StringTable
                    .lookup(80336));
        }
        status._encode(encoder);

        if (timeStampToken != null) {
            timeStampToken._encode(encoder);
        }

    }

    @Override
    protected void decodeContent(Decoder decoder, int contentSize)
            throws DecodingException {
        // End of this SEQUENCE's content, used to tell whether anything follows status. For
        // example, start 0 and contentSize 12 give 12.
        int targetLimit = decoder.getPosition() + contentSize;

        if (status == null) {
            status = new PKIStatusInfo();
        }
        status._decode(decoder);

        // Only status was present, so any token left by an earlier decode into this instance is
        // cleared.
        if (decoder.getPosition() >= targetLimit) {
            timeStampToken = null;

            return;
        }

        // Peeks without consuming, and decodes a token only if its tag matches what TimeStampToken
        // expects.
        if (TIME_STAMP_TOKEN_PROTO.hasTag((decoder.peekTag()))) {
            if (timeStampToken == null) {
                timeStampToken = new TimeStampToken();
            }
            timeStampToken._decode(decoder);
        } else {
            timeStampToken = null;
        }

    }

    @Override
    public void toString(String indent, StringBuffer buffer) {
        buffer.append(indent + StringTable.lookup(80422));
        if (status != null) {
            buffer.append(indent + StringTable.lookup(80233));
            status.toString(indent + (StringTable.lookup(5110)),
                    buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.lookup(80244));
        }
        if (timeStampToken != null) {
            buffer.append(indent + StringTable.lookup(80445));
            timeStampToken
                    .toString(indent + (StringTable.lookup(5110)),
                            buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.lookup(80464));
        }

    }

    public TimeStampResp setStatus(PKIStatusInfo status) {
        if (status == null) {
            throw new IllegalArgumentException(StringTable
                    .lookup(80178));
        }
        this.status = status;
        return this;
    }

    public PKIStatusInfo getStatus() {
        return status;
    }

    // For optional field: timeStampToken

    public TimeStampResp setTimeStampToken(TimeStampToken timeStampToken) {
        // No null check here: passing null has the same effect as removeTimeStampToken.
        this.timeStampToken = timeStampToken;
        return this;
    }

    public TimeStampToken getTimeStampToken() {
        return timeStampToken;
    }

    public boolean hasTimeStampToken() {
        return (timeStampToken != null);
    }

    public TimeStampResp removeTimeStampToken() {
        this.timeStampToken = null;
        return this;
    }

    /**
     * Double dispatch to the visitor's overload for TimeStampResp.
     */
    public void accept(PKIXTSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
