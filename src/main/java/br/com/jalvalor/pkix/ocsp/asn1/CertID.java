/*
 * Models a certificate identifier as a sequence of four required fields: a hash algorithm, an
 * issuer name hash, an issuer key hash and a serial number. Sizing and encoding visit the fields
 * in the same fixed order and fail on any null field, so all four must be set before either runs.
 * Decoding reads the four back to back in that order, reusing child objects already present, and
 * has no optional parts. The setter overloads take ready objects, raw bytes, other encoded
 * objects, byte sources or numbers, wrapping the input in a new octet string or serial number
 * object where needed.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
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
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;

import java.math.BigInteger;

public class CertID extends ASN1Sequence {

    private AlgorithmIdentifier hashAlgorithm;

    private ASN1OctetString issuerNameHash;

    private ASN1OctetString issuerKeyHash;

    private CertificateSerialNumber serialNumber;

    /**
     * Each child is recalculated under a lock on that child before its size is read, and the sizes
     * are summed in field order; with child sizes 15, 22, 22 and 5 the content size becomes 64.
     * Any null field throws an unchecked exception before set_ContentSize runs, leaving the
     * earlier content size in place.
     */
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;
        if (hashAlgorithm == null)
            throw new RuntimeException(StringTable.lookup(-19027));
        synchronized (hashAlgorithm) {
            hashAlgorithm._recalculateSize(enc);
            size += hashAlgorithm.get_Size();
        }
        if (issuerNameHash == null)
            throw new RuntimeException(StringTable.lookup(-18989));
        synchronized (issuerNameHash) {
            issuerNameHash._recalculateSize(enc);
            size += issuerNameHash.get_Size();
        }
        if (issuerKeyHash == null)
            throw new RuntimeException(StringTable.lookup(-18950));
        synchronized (issuerKeyHash) {
            issuerKeyHash._recalculateSize(enc);
            size += issuerKeyHash.get_Size();
        }
        if (serialNumber == null)
            throw new RuntimeException(StringTable.lookup(8329));
        synchronized (serialNumber) {
            serialNumber._recalculateSize(enc);
            size += serialNumber.get_Size();
        }
        set_ContentSize(size);
    }

    /**
     * Writes the four children in the same order they were sized. A field that was never set is
     * still null and throws EncodingException at its turn, after earlier fields have already been
     * written to the encoder.
     */
    protected void encodeContent(Encoder enc) throws EncodingException {
        if (hashAlgorithm == null)
            throw new EncodingException(StringTable.lookup(-19027));
        hashAlgorithm._encode(enc);
        if (issuerNameHash == null)
            throw new EncodingException(StringTable.lookup(-18989));
        issuerNameHash._encode(enc);
        if (issuerKeyHash == null)
            throw new EncodingException(StringTable.lookup(-18950));
        issuerKeyHash._encode(enc);
        if (serialNumber == null)
            throw new EncodingException(StringTable.lookup(8329));
        serialNumber._encode(enc);
    }

    /**
     * Unlike the decoders with optional fields, this ignores contentSize and reads all four fields
     * in a row, so each must appear in the input in this order. Any exception from a child decode
     * propagates, leaving the fields before it already overwritten.
     */
    protected void decodeContent(Decoder dec, int contentSize) throws DecodingException {
        if (hashAlgorithm == null)
            hashAlgorithm = new AlgorithmIdentifier();
        hashAlgorithm._decode(dec);
        if (issuerNameHash == null)
            issuerNameHash = new ASN1OctetString();
        issuerNameHash._decode(dec);
        if (issuerKeyHash == null)
            issuerKeyHash = new ASN1OctetString();
        issuerKeyHash._decode(dec);
        if (serialNumber == null)
            serialNumber = new CertificateSerialNumber();
        serialNumber._decode(dec);
    }

    /**
     * Appends a labelled block per field with each child indented one more offset step, or a
     * placeholder label when the field is null, so an incomplete identifier still prints.
     */
    public void toString(String offset, StringBuffer output) {
        output.append(offset + StringTable.lookup(-19174));
        if (hashAlgorithm != null) {
            output.append(offset + StringTable.lookup(-19158));
            hashAlgorithm.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(-19140));
        if (issuerNameHash != null) {
            output.append(offset + StringTable.lookup(-19115));
            issuerNameHash.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(-19096));
        if (issuerKeyHash != null) {
            output.append(offset + StringTable.lookup(-19070));
            issuerKeyHash.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(-19052));
        if (serialNumber != null) {
            output.append(offset + StringTable.lookup(5131));
            serialNumber.toString(offset + StringTable.lookup(5110), output);
            output.append('\n');
        }
        else
            output.append(offset + StringTable.lookup(5148));
    }

    /**
     * Rejects null so that the sizing and encoding checks for this field can only trip on an
     * instance where it was never set.
     */
    public CertID setHashAlgorithm(AlgorithmIdentifier value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19213));
        hashAlgorithm = value;
        return this;
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        return hashAlgorithm;
    }

    public CertID setIssuerNameHash(ASN1OctetString value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19253));
        this.issuerNameHash = value;
        return this;
    }

    /**
     * Wraps the given bytes in a new octet string, replacing any earlier value.
     */
    public CertID setIssuerNameHash(byte[] value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19253));
        issuerNameHash = new ASN1OctetString(value);
        return this;
    }

    /**
     * Builds the octet string from another encoded object. Unlike the other overloads, this one
     * declares EncodingException.
     */
    public CertID setIssuerNameHash(ASN1Object value) throws EncodingException {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19253));
        issuerNameHash = new ASN1OctetString(value);
        return this;
    }

    /**
     * Wraps the byte source in a new octet string; the same null rule as the other overloads
     * applies.
     */
    public CertID setIssuerNameHash(ByteSource value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19253));
        issuerNameHash = new ASN1OctetString(value);
        return this;
    }

    public ASN1OctetString getIssuerNameHash() {
        return issuerNameHash;
    }

    /**
     * Stores the passed octet string object itself, while the other overloads create a new one.
     */
    public CertID setIssuerKeyHash(ASN1OctetString value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19292));
        this.issuerKeyHash = value;
        return this;
    }

    public CertID setIssuerKeyHash(byte[] value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19292));
        issuerKeyHash = new ASN1OctetString(value);
        return this;
    }

    public CertID setIssuerKeyHash(ASN1Object value) throws EncodingException {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19292));
        issuerKeyHash = new ASN1OctetString(value);
        return this;
    }

    public CertID setIssuerKeyHash(ByteSource value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(-19292));
        issuerKeyHash = new ASN1OctetString(value);
        return this;
    }

    public ASN1OctetString getIssuerKeyHash() {
        return issuerKeyHash;
    }

    /**
     * Builds a new serial number from the argument's value, so the passed ASN1Integer object
     * itself is not stored.
     */
    public CertID setSerialNumber(ASN1Integer value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(5007));
        this.serialNumber = new CertificateSerialNumber(value.getValue());
        return this;
    }

    public CertID setSerialNumber(BigInteger value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(5007));
        this.serialNumber = new CertificateSerialNumber(value);
        return this;
    }

    /**
     * A primitive long needs no null check, and any value, negatives included, is passed on
     * unchanged.
     */
    public CertID setSerialNumber(long value) {
        this.serialNumber = new CertificateSerialNumber(value);
        return this;
    }

    public CertificateSerialNumber getSerialNumber() {
        return serialNumber;
    }



    /**
     * Double dispatch: the visitor's overload for this type handles it.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
