/*
 * Holds a SEQUENCE of two required elements, a hash algorithm identifier followed by an octet
 * string with the hashed message. Setters reject null with IllegalArgumentException. The octet
 * string can be given directly, or built from bytes, an ASN1Object or a ByteSource. Sizing and
 * encoding both refuse to run while either field is unset. Decoding reads both elements in fixed
 * order.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class MessageImprint extends ASN1Sequence {

    private AlgorithmIdentifier hashAlgorithm;

    private ASN1OctetString hashedMessage;

    public MessageImprint setHashAlgorithm(AlgorithmIdentifier hashAlgorithm) {
        if (hashAlgorithm == null) {
            throw new IllegalArgumentException(StringTable.decode(-19213));
        }
        // Stores the caller's object by reference, not a copy, so later changes to it show up in
        // this imprint.
        this.hashAlgorithm = hashAlgorithm;
        return this;
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        return this.hashAlgorithm;
    }

    public MessageImprint setHashedMessage(ASN1OctetString hashedMessage) {
        if (hashedMessage == null) {
            throw new IllegalArgumentException(StringTable.decode(76123));
        }
        this.hashedMessage = hashedMessage;
        return this;
    }

    public MessageImprint setHashedMessage(byte[] hashedMessage) {
        if (hashedMessage == null) {
            throw new IllegalArgumentException(StringTable.decode(76123));
        }
        // Each non-object overload wraps its input in a new ASN1OctetString.
        this.hashedMessage = new ASN1OctetString(hashedMessage);
        return this;
    }

    public MessageImprint setHashedMessage(ASN1Object content) throws br.com.jalvalor.asn1.EncodingException {
        if (content == null) {
            throw new IllegalArgumentException(StringTable.decode(76123));
        }
        // Building the octet string from an ASN1Object may throw EncodingException, which is
        // passed on to the caller.
        this.hashedMessage = new ASN1OctetString(content);
        return this;
    }

    public MessageImprint setHashedMessage(ByteSource content) {
        if (content == null) {
            throw new IllegalArgumentException(StringTable.decode(76123));
        }
        this.hashedMessage = new ASN1OctetString(content);
        return this;
    }

    public ASN1OctetString getHashedMessage() {
        return this.hashedMessage;
    }

    @Override
    protected void recalculateContentSize(Encoder _enc) {
        int _size = 0;
        // Both fields are mandatory: sizing fails with a RuntimeException and encodeContent with
        // an EncodingException when either is unset.
        if (this.hashAlgorithm == null) {
            throw new RuntimeException(StringTable.decode(-19027));
        }
        // Recalculation and the size read happen under the element's lock, so they cannot
        // interleave with another thread working on the same element.
        synchronized (this.hashAlgorithm) {
            this.hashAlgorithm._recalculateSize(_enc);
            _size += this.hashAlgorithm.get_Size();
        }
        if (this.hashedMessage == null) {
            throw new RuntimeException(StringTable.decode(76229));
        }
        synchronized (this.hashedMessage) {
            this.hashedMessage._recalculateSize(_enc);
            _size += this.hashedMessage.get_Size();
        }
        set_ContentSize(_size);
    }

    @Override
    protected void encodeContent(Encoder _enc) throws EncodingException {
        if (this.hashAlgorithm == null) {
            throw new EncodingException(StringTable.decode(-19027));
        }
        this.hashAlgorithm._encode(_enc);
        if (this.hashedMessage == null) {
            throw new EncodingException(StringTable.decode(76229));
        }
        this.hashedMessage._encode(_enc);
    }

    @Override
    protected void decodeContent(Decoder _dec, int _size) throws DecodingException {
        // Both elements are read in order without checking tags or _size. Existing field objects
        // are reused as decode targets, and new ones are made only when a field is null.
        if (this.hashAlgorithm == null) {
            this.hashAlgorithm = new AlgorithmIdentifier();
        }
        this.hashAlgorithm._decode(_dec);
        if (this.hashedMessage == null) {
            this.hashedMessage = new ASN1OctetString();
        }
        this.hashedMessage._decode(_dec);
    }

    @Override
    public void toString(String indent, StringBuffer sb) {
        // Prints a header, then each field or its absent marker, with children indented one step
        // further.
        sb.append(indent + StringTable.decode(76162));
        if (this.hashAlgorithm != null) {
            sb.append(indent + StringTable.decode(-19158));
            this.hashAlgorithm.toString(indent + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.decode(-19140));
        }
        if (this.hashedMessage != null) {
            sb.append(indent + StringTable.decode(76186));
            this.hashedMessage.toString(indent + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.decode(76204));
        }
    }

    public void accept(PKIXTSPVisitor v) throws VisitorException {
        // Double dispatch into the visitor's MessageImprint overload.
        v.visit(this);
    }

}
