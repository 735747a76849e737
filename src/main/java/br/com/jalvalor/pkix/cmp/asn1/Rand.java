/*
 * Models an ASN.1 sequence of a required integer followed by a required GeneralName sender;
 * sizing, encoding and decoding each handle the integer before the sender. The three
 * setRandomNumber overloads each store a freshly built ASN1Integer, while setSender keeps the
 * caller's GeneralName instance. Every setter returns this so that calls can be chained. A missing
 * member makes recalculateContentSize throw RuntimeException and encodeContent throw
 * EncodingException, while decodeContent creates missing members on demand.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.math.BigInteger;

public class Rand extends ASN1Sequence {

    private ASN1Integer randomNumber;
    private GeneralName sender;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Content size is the integer's reported size plus the sender's; an integer of 10 and a
        // sender of 20 give 30.
        int _cTempSize = 0;
        // The null test must run before synchronized, which would otherwise fail with
        // NullPointerException on a null lock object.
        if (randomNumber == null)
            throw new RuntimeException(StringTable.decode(182348));
        synchronized (randomNumber) {
            randomNumber._recalculateSize(encoder);
            _cTempSize += randomNumber.get_Size();
        }
        if (sender == null)
            throw new RuntimeException(StringTable.decode(174850));
        synchronized (sender) {
            sender._recalculateSize(encoder);
            _cTempSize += sender.get_Size();
        }
        set_ContentSize(_cTempSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // These are the same required-member checks as in sizing, raised here as
        // EncodingException.
        if (randomNumber == null)
            throw new EncodingException(StringTable.decode(182348));
        randomNumber._encode(encoder);
        if (sender == null)
            throw new EncodingException(StringTable.decode(174850));
        sender._encode(encoder);
    }

    @Override
    protected void decodeContent(Decoder decoder, int expectedContentSize) throws DecodingException {
        // The read order matches the encode order, integer first and then sender.
        // expectedContentSize is unused because neither member is optional.
        if (randomNumber == null)
            randomNumber = new ASN1Integer();
        randomNumber._decode(decoder);
        if (sender == null)
            sender = new GeneralName();
        sender._decode(decoder);
    }

    @Override
    public void toString(String indentation, StringBuffer buffer) {
        buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(182293)).toString());
        if (randomNumber != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(182307)).toString());
            randomNumber.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(182324)).toString());
        }
        if (sender != null) {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(174416)).toString());
            sender.toString((new StringBuilder()).append(indentation).append(StringTable.decode(5110)).toString(), buffer);
            buffer.append('\n');
        } else {
            buffer.append((new StringBuilder()).append(indentation).append(StringTable.decode(174427)).toString());
        }
    }

    public Rand setRandomNumber(ASN1Integer value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(182255));
        } else {
            // Copies the value into a new ASN1Integer instead of keeping the caller's object, so a
            // later decodeContent that reuses randomNumber acts on this copy.
            randomNumber = new ASN1Integer(value.getValue());
            return this;
        }
    }

    public Rand setRandomNumber(BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(182255));
        } else {
            randomNumber = new ASN1Integer(value);
            return this;
        }
    }

    /**
     * Needs no null check because a primitive long cannot be null.
     */
    public Rand setRandomNumber(long value) {
        randomNumber = new ASN1Integer(value);
        return this;
    }

    public ASN1Integer getRandomNumber() {
        return randomNumber;
    }

    /**
     * Unlike setRandomNumber, this keeps the caller's instance itself, so a later decodeContent
     * decodes into that same object.
     */
    public Rand setSender(GeneralName value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(173053));
        } else {
            sender = value;
            return this;
        }
    }

    public GeneralName getSender() {
        return sender;
    }

    /**
     * The visitor's overload is picked from the static type Rand.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
