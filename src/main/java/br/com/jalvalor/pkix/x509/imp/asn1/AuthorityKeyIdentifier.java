/*
 * Represents an ASN.1 SEQUENCE of three optional members: key identifier, issuer GeneralNames and
 * serial number. Each member has its own tag and is processed with the flag false. Size
 * calculation and encoding skip absent members, so only present ones add bytes. Decoding walks the
 * members in fixed order: before each one it checks for the end of content, then peeks the next
 * tag to decide whether that member is present. Setters accept values as given and remove methods
 * null a field. The has methods report presence.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;

import java.math.BigInteger;

public class AuthorityKeyIdentifier extends ASN1Sequence {

    /**
     * These three distinct tags are what let decodeContent tell which optional member comes next.
     */
    public static final Tag KEY_IDENTIFIER_TAG = new Tag(2, 0);
    public static final Tag AUTHORITY_CERT_ISSUER_TAG = new Tag(2, 1);
    public static final Tag AUTHORITY_CERT_SERIAL_NUMBER_TAG = new Tag(2, 2);

    private KeyIdentifier keyIdentifier;
    private GeneralNames authorityCertIssuer;
    private CertificateSerialNumber authorityCertSerialNumber;

    /**
     * Calculates and sets object size
     **/
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;
        // Only present members add to the size. If all three are null, the content size is 0.
        if (keyIdentifier != null) {
            synchronized (keyIdentifier) {
                keyIdentifier.recalculateSize(encoder, false, KEY_IDENTIFIER_TAG);

                size += keyIdentifier.get_Size();
            }
        }
        if (authorityCertIssuer != null) {
            synchronized (authorityCertIssuer) {
                authorityCertIssuer.recalculateSize(encoder, false, AUTHORITY_CERT_ISSUER_TAG);

                size += authorityCertIssuer.get_Size();
            }
        }
        if (authorityCertSerialNumber != null) {
            synchronized (authorityCertSerialNumber) {
                authorityCertSerialNumber.recalculateSize(encoder, false, AUTHORITY_CERT_SERIAL_NUMBER_TAG);

                size += authorityCertSerialNumber.get_Size();
            }
        }

        set_ContentSize(size);
    }

    /**
     * Encodes object contents
     **/
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Absent members write nothing, and present ones always appear in this fixed order.
        if (keyIdentifier != null) {
            keyIdentifier.encode(encoder, false, KEY_IDENTIFIER_TAG);
        }

        if (authorityCertIssuer != null) {
            authorityCertIssuer.encode(encoder, false, AUTHORITY_CERT_ISSUER_TAG);
        }

        if (authorityCertSerialNumber != null) {
            authorityCertSerialNumber.encode(encoder, false, AUTHORITY_CERT_SERIAL_NUMBER_TAG);
        }


    }

    /**
     * Decodes object contents
     **/
    @Override
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {
        // The end position is relevant only when length is non-negative. With a negative length,
        // the loop instead stops on an END_OF_CONTENT tag.
        int end = decoder.getPosition() + length;

        // Empty content ends decoding at once. For example, position 10 and length 0 give end 10,
        // so all three fields are set to null.
        if ((length >= 0 && decoder.getPosition() >= end) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.keyIdentifier = null;
            this.authorityCertIssuer = null;
            this.authorityCertSerialNumber = null;
            return;
        }

        // A member is decoded only when the peeked tag matches its tag. Otherwise the field is set
        // to null and nothing is consumed, so the same element is tested against the next member's
        // tag.
        if (decoder.peekTag().equals(KEY_IDENTIFIER_TAG)) {
            if (keyIdentifier == null) {
                keyIdentifier = new KeyIdentifier();
            }
            keyIdentifier.decode(decoder, false, KEY_IDENTIFIER_TAG);
        } else {
            keyIdentifier = null;
        }

        // Each later check clears only the members not yet read, so fields decoded earlier keep
        // their values.
        if ((length >= 0 && decoder.getPosition() >= end) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.authorityCertIssuer = null;
            this.authorityCertSerialNumber = null;
            return;
        }

        if (decoder.peekTag().equals(AUTHORITY_CERT_ISSUER_TAG)) {
            if (authorityCertIssuer == null) {
                authorityCertIssuer = new GeneralNames();
            }
            authorityCertIssuer.decode(decoder, false, AUTHORITY_CERT_ISSUER_TAG);
        } else {
            authorityCertIssuer = null;
        }

        if ((length >= 0 && decoder.getPosition() >= end) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.authorityCertSerialNumber = null;

            return;
        }

        // For example, content holding only the serial number fails the first two tag tests,
        // leaving keyIdentifier and authorityCertIssuer null, and then decodes here.
        if (decoder.peekTag().equals(AUTHORITY_CERT_SERIAL_NUMBER_TAG)) {
            if (authorityCertSerialNumber == null) {
                authorityCertSerialNumber = new CertificateSerialNumber();
            }
            authorityCertSerialNumber.decode(decoder, false, AUTHORITY_CERT_SERIAL_NUMBER_TAG);
        } else {
            authorityCertSerialNumber = null;
        }

    }

    @Override
    public void toString(String indent, StringBuffer buff) {
        // Writes a heading and each member's dump, or a table marker for each absent optional
        // member.
        buff.append(indent + StringTable.get(15968));

        if (keyIdentifier != null) {
            buff.append(indent + StringTable.get(16000));
            keyIdentifier.toString(indent + StringTable.get(5110), buff);
            buff.append('\n');
        } else {
            buff.append(indent + StringTable.get(16018));
        }
        if (authorityCertIssuer != null) {
            buff.append(indent + StringTable.get(16043));
            authorityCertIssuer.toString(indent + StringTable.get(5110), buff);
            buff.append('\n');
        } else {
            buff.append(indent + StringTable.get(16067));
        }
        if (authorityCertSerialNumber != null) {
            buff.append(indent + StringTable.get(16098));
            authorityCertSerialNumber.toString(indent + StringTable.get(5110), buff);
            buff.append('\n');
        } else {
            buff.append(indent + StringTable.get(16128));
        }

    }

    /**
     * Passing null is allowed and has the same effect as removeKeyIdentifier, because encoding
     * skips null members.
     */
    public AuthorityKeyIdentifier setKeyIdentifier(KeyIdentifier value) {
        this.keyIdentifier = value;
        return this;
    }

    public AuthorityKeyIdentifier setKeyIdentifier(byte[] data) {
        this.keyIdentifier = new KeyIdentifier(data);
        return this;
    }

    public AuthorityKeyIdentifier setKeyIdentifier(ASN1Object object) throws EncodingException {
        this.keyIdentifier = new KeyIdentifier(object);
        return this;
    }

    public AuthorityKeyIdentifier setKeyIdentifier(ByteSource source) {
        this.keyIdentifier = new KeyIdentifier(source);
        return this;
    }

    public KeyIdentifier getKeyIdentifier() {
        return keyIdentifier;
    }

    public boolean hasKeyIdentifier() {
        return keyIdentifier != null;
    }

    public AuthorityKeyIdentifier removeKeyIdentifier() {
        keyIdentifier = null;
        return this;
    }

    public AuthorityKeyIdentifier setAuthorityCertIssuer(GeneralNames value) {
        this.authorityCertIssuer = value;
        return this;
    }

    public GeneralNames getAuthorityCertIssuer() {
        return authorityCertIssuer;
    }

    public boolean hasAuthorityCertIssuer() {
        return authorityCertIssuer != null;
    }

    public AuthorityKeyIdentifier removeAuthorityCertIssuer() {
        authorityCertIssuer = null;
        return this;
    }

    public AuthorityKeyIdentifier setAuthorityCertSerialNumber(ASN1Integer value) {
        // Only the argument's numeric value is copied into a new serial number. A null argument
        // throws NullPointerException at getValue.
        this.authorityCertSerialNumber = new CertificateSerialNumber(value.getValue());
        return this;
    }

    public AuthorityKeyIdentifier setAuthorityCertSerialNumber(BigInteger value) {
        this.authorityCertSerialNumber = new CertificateSerialNumber(value);
        return this;
    }

    public AuthorityKeyIdentifier setAuthorityCertSerialNumber(long value) {
        this.authorityCertSerialNumber = new CertificateSerialNumber(value);
        return this;
    }

    public CertificateSerialNumber getAuthorityCertSerialNumber() {
        return authorityCertSerialNumber;
    }

    public boolean hasAuthorityCertSerialNumber() {
        return authorityCertSerialNumber != null;
    }

    public AuthorityKeyIdentifier removeAuthorityCertSerialNumber() {
        authorityCertSerialNumber = null;
        return this;
    }



    /**
     * Accepts the given visitor.
     *
     * @param visitor visitor to accept
     * @throws VisitorException if the visitor throws it
     */
    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
