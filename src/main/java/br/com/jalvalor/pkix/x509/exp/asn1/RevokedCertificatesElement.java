/*
 * Models one revoked-certificate entry: a serial number and a revocation time, both required,
 * followed by optional entry extensions. Sizing, encoding and decoding handle the members in that
 * fixed order, and sizing and encoding throw if either required member is missing. Decoding tells
 * whether extensions are present by the position reached within the content length and by the next
 * tag.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class RevokedCertificatesElement extends ASN1Sequence {

    /**
     * Used only as a prototype for its hasTag check when deciding whether the next element is an
     * extensions block; decoded values go into a separate Extensions object.
     */
    public static final Extensions CRL_ENTRY_EXTENSIONS_PROTO = new Extensions();

    private CertificateSerialNumber userCertificate;

    private Time revocationDate;

    private Extensions crlEntryExtensions;

    /**
     * Adds the encoded size of each member. Both required members must be set, or this throws;
     * extensions add to the total only when present.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;
        if (userCertificate != null) {
            // Locks each child while its size is recalculated and read, so the amount added is the
            // one just computed.
            synchronized (userCertificate) {
                userCertificate._recalculateSize(encoder);
                size += userCertificate.get_Size();
            }
        } else {
            throw new RuntimeException(StringTable.getString(19991));
        }
        if (revocationDate != null) {
            synchronized (revocationDate) {
                revocationDate._recalculateSize(encoder);
                size += revocationDate.get_Size();
            }
        } else {
            throw new RuntimeException(StringTable.getString(20031));
        }
        if (crlEntryExtensions != null) {
            synchronized (crlEntryExtensions) {
                crlEntryExtensions._recalculateSize(encoder);
                size += crlEntryExtensions.get_Size();
            }
        }
        set_ContentSize(size);
    }

    /**
     * Writes members in the same order used for sizing and decoding; a missing required member
     * throws EncodingException before anything after it is written.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (userCertificate != null) {
            userCertificate._encode(encoder);
        } else {
            throw new EncodingException(StringTable.getString(19991));
        }
        if (revocationDate != null) {
            revocationDate._encode(encoder);
        } else {
            throw new EncodingException(StringTable.getString(20031));
        }
        if (crlEntryExtensions != null) {
            crlEntryExtensions._encode(encoder);
        }
    }

    /**
     * Records the start position so that, after the two required members, it can tell whether any
     * content bytes remain for the optional extensions.
     */
    protected void decodeContent(Decoder decoder, int length)
            throws DecodingException {
        int startPosition = decoder.getPosition();
        if (userCertificate == null) {
            userCertificate = new CertificateSerialNumber();
        }
        userCertificate._decode(decoder);
        if (revocationDate == null) {
            revocationDate = new Time();
        }
        revocationDate._decode(decoder);
        // With a known length, extensions are looked for only while bytes remain: for example,
        // content starting at 10 with length 40 that reaches position 50 after the date has no
        // extensions. A negative length sets no bound, so the end-of-content tag check is what
        // stops the search.
        if ((length < 0 || decoder.getPosition() < (startPosition + length))
                && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            // A next element whose tag the Extensions prototype does not accept is left unread and
            // the extensions are cleared.
            if (CRL_ENTRY_EXTENSIONS_PROTO.hasTag(decoder.peekTag())) {
                if (crlEntryExtensions == null) {
                    crlEntryExtensions = new Extensions();
                }
                crlEntryExtensions._decode(decoder);
            } else {
                // Clears extensions left from an earlier decode so the object reflects only the
                // input just read.
                crlEntryExtensions = null;
            }
        } else {
            crlEntryExtensions = null;
        }
    }

    /**
     * Prints a header and then a labelled, further-indented block for each member, or a single
     * line for a member that is null.
     */
    public void toString(String indent, StringBuffer stringbuffer) {
        stringbuffer.append(indent + StringTable.getString(19810));
        if (userCertificate != null) {
            stringbuffer.append(indent + StringTable.getString(19846));
            userCertificate.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (userCertificate == null) {
            stringbuffer.append(indent + StringTable.getString(19866));
        }
        if (revocationDate != null) {
            stringbuffer.append(indent + StringTable.getString(19893));
            revocationDate.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (revocationDate == null) {
            stringbuffer.append(indent + StringTable.getString(19912));
        }
        if (crlEntryExtensions != null) {
            stringbuffer.append(indent + StringTable.getString(19938));
            crlEntryExtensions.toString(indent + StringTable.getString(5110),
                    stringbuffer);
            stringbuffer.append('\n');
        } else if (crlEntryExtensions == null) {
            stringbuffer.append(indent + StringTable.getString(19961));
        }
    }

    /**
     * Copies only the integer value into a new CertificateSerialNumber, so later changes to the
     * given ASN1Integer do not reach this entry.
     */
    public RevokedCertificatesElement setUserCertificate(
            ASN1Integer value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(19769));
        } else {
            userCertificate = new CertificateSerialNumber(value.getValue());
            return this;
        }
    }

    public RevokedCertificatesElement setUserCertificate(
            BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(19769));
        } else {
            userCertificate = new CertificateSerialNumber(value);
            return this;
        }
    }

    /**
     * Takes a primitive long, so no null check is needed.
     */
    public RevokedCertificatesElement setUserCertificate(long l) {
        userCertificate = new CertificateSerialNumber(l);
        return this;
    }

    public CertificateSerialNumber getUserCertificate() {
        return userCertificate;
    }

    public RevokedCertificatesElement setRevocationDate(Time value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(19729));
        } else {
            revocationDate = value;
            return this;
        }
    }

    public Time getRevocationDate() {
        return revocationDate;
    }

    /**
     * Accepts null, which has the same effect as removeCrlEntryExtensions.
     */
    public RevokedCertificatesElement setCrlEntryExtensions(
            Extensions value) {
        crlEntryExtensions = value;
        return this;
    }

    public Extensions getCrlEntryExtensions() {
        return crlEntryExtensions;
    }

    public boolean hasCrlEntryExtensions() {
        return crlEntryExtensions != null;
    }

    public RevokedCertificatesElement removeCrlEntryExtensions() {
        crlEntryExtensions = null;
        return this;
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
