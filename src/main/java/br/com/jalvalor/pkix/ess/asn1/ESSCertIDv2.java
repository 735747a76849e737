/*
 * Models a sequence of an optional hash-algorithm identifier, a required certificate hash and an
 * optional issuer serial, and supplies the sizing, encoding, decoding and printing steps that the
 * base sequence class calls. Fields are always handled in that declared order, and absent optional
 * fields are simply skipped. Decoding tests the first tag against an AlgorithmIdentifier template
 * to decide whether the algorithm is present. It then always reads a hash, and reads an issuer
 * serial only if content remains and the tag matches. Sizing and encoding both fail when the hash
 * is unset, and the setters return this for chaining.
 */
package br.com.jalvalor.pkix.ess.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * EssCertIDv2.
 *
 * <pre>
 *
 * ESSCertIDv2 ::= SEQUENCE {
 *      hashAlgorithm AlgorithmIdentifier OPTIONAL,
 *      certHash Hash,                   -- Hash of signing certificate
 *      issuerSerial IssuerSerial OPTIONAL
 * }
 *
 * </pre>
 */
public class ESSCertIDv2 extends ASN1Sequence {
    /**
     * Tag templates only: decodeContent asks them whether the next tag begins that optional field.
     */
    public static final AlgorithmIdentifier HASH_ALGORITHM_PROTO = new AlgorithmIdentifier();
    public static final IssuerSerial ISSUER_SERIAL_PROTO = new IssuerSerial();
    /**
     * Optional; null means the algorithm element is not encoded.
     */
    private AlgorithmIdentifier hashAlgorithm = null;
    /**
     * Required: sizing and encoding throw while this is null.
     */
    private Hash certHash = null; // Hash of signing certificate
    private IssuerSerial issuerSerial = null;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Sum of the present children's element sizes, each recalculated under its own lock first;
        // for example, no algorithm, a 34-byte hash and a 40-byte issuer serial give 74.
        int sz = 0;
        if (hashAlgorithm != null) {
            synchronized (hashAlgorithm) {
                hashAlgorithm._recalculateSize(encoder);
                sz += hashAlgorithm.get_Size();
            }
        }

        // Unchecked here because this override cannot throw EncodingException.
        if (certHash == null) throw new RuntimeException(StringTable.get(74718));
        synchronized (certHash) {
            certHash._recalculateSize(encoder);
            sz += certHash.get_Size();
        }

        if (issuerSerial != null) {
            synchronized (issuerSerial) {
                issuerSerial._recalculateSize(encoder);
                sz += issuerSerial.get_Size();
            }
        }

        set_ContentSize(sz);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Encoding order must match the declared field order that decodeContent expects:
        // algorithm, hash, issuer serial.
        if (hashAlgorithm != null)
        {
            hashAlgorithm._encode(encoder);
        }

        if (certHash == null)
        {
            throw new EncodingException(StringTable.get(74718));
        }
        certHash._encode(encoder);

        if (issuerSerial != null)
        {
            issuerSerial._encode(encoder);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
        // Absolute end offset of the content; it is only used when contentLength is non-negative.
        int sz = decoder.getPosition() + contentLength;


        // hashAlgorithm
        if (HASH_ALGORITHM_PROTO.hasTag(decoder.peekTag())) {
            if (hashAlgorithm == null)
                hashAlgorithm = new AlgorithmIdentifier();
            hashAlgorithm._decode(decoder);
        } else {
            // A non-matching tag is left in place for the hash to consume, so a stale algorithm
            // from an earlier decode is cleared.
            hashAlgorithm = null;
        }


        // certHash
        if (certHash == null) certHash = new Hash();
        // Always decoded, because the hash is required whether or not an algorithm was present.
        certHash._decode(decoder);

        // The issuer serial is absent once definite-length content is used up, or when
        // end-of-content follows in indefinite-length form.
        if ((contentLength >= 0 && decoder.getPosition() >= sz) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            // issuerSerial
            issuerSerial = null;
            return;
        }

        // issuerSerial
        if (ISSUER_SERIAL_PROTO.hasTag(decoder.peekTag())) {
            if (issuerSerial == null)
                issuerSerial = new IssuerSerial();
            issuerSerial._decode(decoder);
        } else {
            // A non-matching tag stays unconsumed, and the field reads as absent.
            issuerSerial = null;
        }
    }

    @Override
    public void toString(String indent, StringBuffer buffer) {
        // Prints a header, then each field indented one level deeper, or a placeholder line for an
        // absent field.
        buffer.append(indent + StringTable.get(75288));
        if (hashAlgorithm != null) {
            buffer.append(indent + StringTable.get(-19158));
            hashAlgorithm.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-19140));
        }
        if (certHash != null) {
            buffer.append(indent + StringTable.get(74644));
            certHash.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(74657));
        }
        if (issuerSerial != null) {
            buffer.append(indent + StringTable.get(74677));
            issuerSerial.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(74694));
        }
    }

    /**
     * Creates a new ESSCertIDv2 object.
     */
    public ESSCertIDv2() {
    }

    /**
     * Null is accepted and has the same effect as removeHashAlgorithm.
     */
    public ESSCertIDv2 setHashAlgorithm(AlgorithmIdentifier hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
        return this;
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        return hashAlgorithm;
    }

    public boolean hasHashAlgorithm() {
        return hashAlgorithm != null;
    }

    public ESSCertIDv2 removeHashAlgorithm() {
        this.hashAlgorithm = null;
        return this;
    }

    /**
     * Null is rejected because the hash is required; no remove method exists for it.
     */
    public ESSCertIDv2 setCertHash(Hash certHash) {
        if (certHash == null) throw new IllegalArgumentException(StringTable.get(74591));
        this.certHash = certHash;
        return this;
    }

    public ESSCertIDv2 setCertHash(byte[] certHash) {
        if (certHash == null) throw new IllegalArgumentException(StringTable.get(74591));
        this.certHash = new Hash(certHash);
        return this;
    }

    public ESSCertIDv2 setCertHash(ASN1Object certHash)
            throws EncodingException {
        if (certHash == null) throw new IllegalArgumentException(StringTable.get(74591));
        this.certHash = new Hash(certHash);
        return this;
    }

    public ESSCertIDv2 setCertHash(ByteSource certHash) {
        if (certHash == null) throw new IllegalArgumentException(StringTable.get(74591));
        this.certHash = new Hash(certHash);
        return this;
    }

    public Hash getCertHash() {
        return certHash;
    }

    /**
     * Null is accepted and has the same effect as removeIssuerSerial.
     */
    public ESSCertIDv2 setIssuerSerial(IssuerSerial issuerSerial) {
        this.issuerSerial = issuerSerial;
        return this;
    }

    public IssuerSerial getIssuerSerial() {
        return issuerSerial;
    }

    public boolean hasIssuerSerial() {
        return issuerSerial != null;
    }

    public ESSCertIDv2 removeIssuerSerial() {
        this.issuerSerial = null;
        return this;
    }

    /**
     * Double dispatch to the visitor's overload for this type.
     */
    public void accept(ExtendedSecurityServicesVisitor visitor)
            throws VisitorException {
        visitor.visit(this);
    }
}
