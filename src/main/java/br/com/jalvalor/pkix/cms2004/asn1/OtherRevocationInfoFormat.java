package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * SEQUENCE of a format identifier and the revocation data it describes; both are mandatory for
 * sizing and encoding.
 */
public class OtherRevocationInfoFormat extends ASN1Sequence {

    /**
     * Identifies the format of the revocation information carried in the
     * otherRevInfo field.
     */
    private ASN1ObjectIdentifier otherRevInfoFormat;

    /**
     * Contains the revocation information.
     */
    private ASN1Any otherRevInfo;

    /**
     * Constructs an <code>OtherRevocationInfoFormat</code> object.
     */
    public OtherRevocationInfoFormat() {
            }

    /** {@inheritDoc} */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Size is the format OID size plus the otherRevInfo size; the sum becomes the content
        // length used in the SEQUENCE header.
        int total = 0;
        if (this.otherRevInfoFormat == null) {
            throw new RuntimeException(StringTable.get(82669));
        }

        // Lock the child so its size recomputation and read happen as one step.
        synchronized (this.otherRevInfoFormat) {
            this.otherRevInfoFormat._recalculateSize(encoder);
            total += this.otherRevInfoFormat.get_Size();
        }
        // The identifier has already been resized when this throws, so a failed call can leave
        // partial size state on that child.
        if (this.otherRevInfo == null) {
            throw new RuntimeException(StringTable.get(82712));
        }

        synchronized (this.otherRevInfo) {
            this.otherRevInfo._recalculateSize(encoder);
            total += this.otherRevInfo.get_Size();
        }
        this.set_ContentSize(total);
    }

    /** {@inheritDoc} */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (this.otherRevInfoFormat == null) {
            throw new EncodingException(StringTable.get(82669));
        }
        // The OID is written before otherRevInfo is checked, so a missing value fails after
        // partial output.
        this.otherRevInfoFormat._encode(encoder);
        if (this.otherRevInfo == null) {
            throw new EncodingException(StringTable.get(82712));
        }
        this.otherRevInfo._encode(encoder);
    }

    /** {@inheritDoc} */
    @Override
    protected void decodeContent(Decoder decoder, int headerLen) throws DecodingException {
        // The two fields are read in order, with no check of optional components or the end of
        // content; extra elements are left to the caller's framing.
        if (this.otherRevInfoFormat == null) {
            this.otherRevInfoFormat = new ASN1ObjectIdentifier();
        }
        this.otherRevInfoFormat._decode(decoder);
        if (this.otherRevInfo == null) {
            this.otherRevInfo = new ASN1Any();
        }
        // An existing otherRevInfo holder is reused and overwritten by the decode.
        this.otherRevInfo._decode(decoder);
    }

    /** {@inheritDoc} */
    @Override
    public void toString(String indent, StringBuffer sb) {
        sb.append(indent + StringTable.get(82540));

        if (this.otherRevInfoFormat != null) {
            sb.append(indent + StringTable.get(82575));
            this.otherRevInfoFormat.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(82598));
        }
        if (this.otherRevInfo != null) {
            sb.append(indent + StringTable.get(82628));
            this.otherRevInfo.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else {
            sb.append(indent + StringTable.get(82645));
        }
    }

    /**
     * Sets the new value for the otherRevInfoFormat property.
     *
     * @param otherRevInfoFormatParam the new value of property otherRevInfoFormat
     * @return this object (builder)
     */
    public OtherRevocationInfoFormat setOtherRevInfoFormat(ASN1ObjectIdentifier otherRevInfoFormatParam) {
        if (otherRevInfoFormatParam == null) {
            throw new IllegalArgumentException(StringTable.get(82496));
        }
        // The stored identifier is a new instance built from the argument's ID, not the caller's
        // reference.
        this.otherRevInfoFormat = new ASN1ObjectIdentifier(otherRevInfoFormatParam.getID());
        return this;
    }

    /**
     * Sets the new value for the otherRevInfoFormat property.
     *
     * @param otherRevInfoFormatParam the new value of property otherRevInfoFormat
     * @return this object (builder)
     */
    public OtherRevocationInfoFormat setOtherRevInfoFormat(int[] otherRevInfoFormatParam) {
        if (otherRevInfoFormatParam == null) {
            throw new IllegalArgumentException(StringTable.get(82496));
        }
        this.otherRevInfoFormat = new ASN1ObjectIdentifier(otherRevInfoFormatParam);
        return this;
    }

    /**
     * Sets the new value for the otherRevInfoFormat property.
     *
     * @param prefix the prefix of the new object identifier
     * @param otherRevInfoFormatParam the new value of property otherRevInfoFormat
     * @return this object (builder)
     */
    public OtherRevocationInfoFormat setOtherRevInfoFormat(ASN1ObjectIdentifier prefix, int[] otherRevInfoFormatParam) {
        if (prefix == null || otherRevInfoFormatParam == null) {
            throw new IllegalArgumentException(StringTable.get(82496));
        }
        this.otherRevInfoFormat = new ASN1ObjectIdentifier(prefix, otherRevInfoFormatParam);
        return this;
    }

    /**
     * Sets the new value for the otherRevInfoFormat property.
     *
     * @param otherRevInfoFormatParam the new value of property otherRevInfoFormat
     * @return this object (builder)
     */
    public OtherRevocationInfoFormat setOtherRevInfoFormat(String otherRevInfoFormatParam) throws NumberFormatException {
        if (otherRevInfoFormatParam == null) {
            throw new IllegalArgumentException(StringTable.get(82496));
        }
        this.otherRevInfoFormat = new ASN1ObjectIdentifier(otherRevInfoFormatParam);
        return this;
    }

    /**
     * Sets the new value for the otherRevInfoFormat property.
     *
     * @param prefix the prefix of the new object identifier
     * @param otherRevInfoFormatParam the new value of property otherRevInfoFormat
     * @return this object (builder)
     */
    public OtherRevocationInfoFormat setOtherRevInfoFormat(ASN1ObjectIdentifier prefix, String otherRevInfoFormatParam) throws NumberFormatException {
        if (prefix == null || otherRevInfoFormatParam == null) {
            throw new IllegalArgumentException(StringTable.get(82496));
        }
        this.otherRevInfoFormat = new ASN1ObjectIdentifier(prefix, otherRevInfoFormatParam);
        return this;
    }

    /**
     * Gets the value of the otherRevInfoFormat property.
     *
     * @return the value of property otherRevInfoFormat
     */
    public ASN1ObjectIdentifier getOtherRevInfoFormat() {
        return this.otherRevInfoFormat;
    }

    /**
     * Sets the new value for the otherRevInfo property.
     *
     * @param otherRevInfoParam the new value of property otherRevInfo
     * @return this object (builder)
     */
    public OtherRevocationInfoFormat setOtherRevInfo(ASN1Any otherRevInfoParam) {
        if (otherRevInfoParam == null) {
            throw new IllegalArgumentException(StringTable.get(82458));
        }
        // Stored as a new ASN1Any built from the argument; null is rejected because encoding
        // requires this field.
        this.otherRevInfo = new ASN1Any(otherRevInfoParam);
        return this;
    }

    /**
     * Sets the new value for the otherRevInfo property.
     *
     * @param otherRevInfoParam the new value of property otherRevInfo
     * @return this object (builder)
     * @exception EncodingException thrown if parameter could not be set as a property
     */
    public OtherRevocationInfoFormat setOtherRevInfo(ASN1Object otherRevInfoParam) throws EncodingException {
        if (otherRevInfoParam == null) {
            throw new IllegalArgumentException(StringTable.get(82458));
        }
        this.otherRevInfo = new ASN1Any(otherRevInfoParam);
        return this;
    }

    /**
     * Gets the value of the otherRevInfo property.
     *
     * @return the value of property otherRevInfo
     */
    public ASN1Any getOtherRevInfo() {
        return this.otherRevInfo;
    }

    /** {@inheritDoc} */
    public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
