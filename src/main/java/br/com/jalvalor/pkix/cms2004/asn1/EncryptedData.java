package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Sequence of version, encryptedContentInfo and an optional implicitly tagged [1]
 * unprotectedAttrs. It has no constructor that fills in the mandatory fields, so they must be set
 * before encoding.
 */
public class EncryptedData extends ASN1Sequence {

    /**
     * The <code>Tag</code> definition of an <code>unprotectedAttrs</code> field.
     */
    public static final Tag UNPROTECTED_ATTRS_TAG = new Tag(2, 1);

    /**
     * Mandatory. Sizing and encoding throw while it is null.
     */
    private CMSVersion version;
    private EncryptedContentInfo encryptedContentInfo;
    /**
     * Optional. A null value means the field is omitted from sizing and encoding, and it is
     * cleared when decoding finds no [1] element.
     */
    private UnprotectedAttributes unprotectedAttrs;

    /**
     * <p> Do not use/alter this method on user application
     */
    protected void recalculateContentSize(Encoder enc) {

        // Total of the field sizes in encoding order. It becomes the sequence content length.
        int encryptedDataSize = 0;

        // check mandatory fields
        if(version == null) {
            throw new RuntimeException(StringTable.get(19049));
        }

        // defining fields
        synchronized (this.version) {
            this.version._recalculateSize(enc);
            encryptedDataSize += this.version.get_Size();
        }

        // check mandatory fields
        if(encryptedContentInfo == null) {
            throw new RuntimeException(StringTable.get(-21757));
        }

        // defining fields
        synchronized (this.encryptedContentInfo) {
            // The nested info recalculates its own size here. That recalculation can throw if its
            // own mandatory fields are missing.
            this.encryptedContentInfo._recalculateSize(enc);
            encryptedDataSize += this.encryptedContentInfo.get_Size();
        }

        // optional fields
        if(this.unprotectedAttrs != null) {
            synchronized (this.unprotectedAttrs) {
                // Implicit [1] tagging is used. The same flag and tag must appear in encodeContent
                // and decodeContent.
                this.unprotectedAttrs.recalculateSize(enc, false, UNPROTECTED_ATTRS_TAG);
                encryptedDataSize += this.unprotectedAttrs.get_Size();
            }
        }

        // define the field size
        set_ContentSize(encryptedDataSize);
    }

    /**
     * <p> Do not use/alter this method on user application
     */
    protected void encodeContent(Encoder enc) throws EncodingException {

        // check mandatory fields
        if(version == null) {
            // Fields are checked and written one at a time. If encryptedContentInfo is missing,
            // the version has already been written to enc when the exception is thrown.
            throw new EncodingException(StringTable.get(19049));
        }

        // defining fields
        this.version._encode(enc);

        // check mandatory fields
        if (encryptedContentInfo == null) {
            throw new EncodingException(StringTable.get(-21757));
        }

        // defining fields
        this.encryptedContentInfo._encode(enc);

        // optional fields
        if (unprotectedAttrs != null) {
            unprotectedAttrs.encode(enc, false, UNPROTECTED_ATTRS_TAG);
        }
    }

    /**
     * <p> Do not use/alter this method on user applications
     */
    protected void decodeContent(Decoder dec, int contentLen) throws DecodingException {

        // A negative contentLen means an indefinite length, and the end is then found by
        // END_OF_CONTENT_TAG. Otherwise decoding ends at the current position plus contentLen.
        int endPosition = 0;
        if (contentLen >= 0) {
            endPosition = dec.getPosition() + contentLen;
        }

        // get CMSVersion's fields
        if (version == null) {
            // Existing field objects are reused, so re-decoding overwrites them in place.
            version = new CMSVersion();
        }
        this.version._decode(dec);

        // get encryptedContentInfo's fields
        if(encryptedContentInfo == null) {
            encryptedContentInfo = new EncryptedContentInfo();
        }
        this.encryptedContentInfo._decode(dec);

        //check if we are are at the end of the block or  sequence
        if (
            ( contentLen >= 0 && dec.getPosition() >= endPosition) 
            ||
            ( dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) ) 
            {

            // The sequence ended after encryptedContentInfo, so the optional attributes are
            // absent. The field is cleared so that no earlier value survives.
            unprotectedAttrs = null;
            return;
        }
        
        if (! dec.peekTag().equals(UNPROTECTED_ATTRS_TAG)) {
            // The next element is not [1], so it is left unread and treated as not belonging to
            // this sequence.
            unprotectedAttrs = null;
            return;
        }
        
        // get unprotectedAttrs' fields
        if(unprotectedAttrs == null) {
            unprotectedAttrs = new UnprotectedAttributes();
        }
        // Decoded with implicit [1], which matches encoding.
        unprotectedAttrs.decode(dec, false, UNPROTECTED_ATTRS_TAG);
    }

    /**
     * <p> Appends a textual description of this ASN.1 Object's details
     * to the buffer, useful for debugging purposes
     */
    public void toString(String indentStr, StringBuffer sb) {
        // Fields are printed in encoding order, and each absent field gets a placeholder line.
        sb.append(indentStr + StringTable.get(-21837));

            if (version != null) {
                sb.append(indentStr + StringTable.get(18397));
                version.toString(indentStr + StringTable.get(5110), sb);
                sb.append('\n');
            } else {
                sb.append(indentStr + StringTable.get(18409));
            }

            if (encryptedContentInfo != null) {
                sb.append(indentStr + StringTable.get(-21814));
                encryptedContentInfo.toString(indentStr + StringTable.get(5110), sb);
                sb.append('\n');
            } else {
                sb.append(indentStr + StringTable.get(-21789));
            }

            if (unprotectedAttrs != null) {
                sb.append(indentStr + StringTable.get(86031));
                unprotectedAttrs.toString(indentStr + StringTable.get(5110), sb);
                sb.append('\n');
            } else {
                sb.append(indentStr + StringTable.get(86052));
            }
    }

    /**
     * Sets the <code>version</code> field after receive an <i>ASN.1</i> <code>INTEGER</code>.
     * Other fields are not modified.
     *
     * @param version A <i>ASN.1</i> <code>INTEGER</code>'s representation of the
     *     <code>version</code> field
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws IllegalArgumentException if <code>version</code> is null.
     */
    public EncryptedData setVersion(ASN1Integer version) {
        if(version == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        }

        // Only the numeric value is copied into a new CMSVersion, so later changes to the argument
        // do not affect this field.
        this.version = new CMSVersion(version.getValue());

        return this;
    }

    /**
     * Sets the <code>version</code> field after receive a <code>BigInteger</code> object.
     * Other fields are not modified.
     *
     * @param version A <code>BigInteger</code> that represents the <code>version</code>
     *     field.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws IllegalArgumentException if <code>version</code> is null.
     */
    public EncryptedData setVersion(BigInteger version) {
        if(version == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        }

        this.version = new CMSVersion(version);

        return this;
    }

    /**
     * Sets the <code>version</code> field after receive a <code>long</code> primitive type.
     * Other fields are not modified.
     *
     * @param version A <code>long</code> primitive type that represents the <code>version</code>
     *     field.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncryptedData setVersion(long version) {
        // There is no null check here because a primitive long cannot be null.
        this.version = new CMSVersion(version);

        return this;
    }

    /**
     * Return the <code>version</code> field.
     */
    public CMSVersion getVersion() {
        return version;
    }

    /**
     * Sets the encryptedContentInfo field. Other fields are not modified.
     *
     * @param encryptedContentInfo An <code>EncryptedContentInfo</code>'s value.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws IllegalArgumentException if encryptedContentInfo is null.
     */
    public EncryptedData setEncryptedContentInfo(EncryptedContentInfo encryptedContentInfo) {
        if (encryptedContentInfo == null) {
            throw new IllegalArgumentException(StringTable.get(-21883));
        }

        // The object is stored by reference. Later changes made through the caller's reference
        // will show up in the next encoding.
        this.encryptedContentInfo = encryptedContentInfo;

        return this;
    }

    /**
     * Returns the <code>encryptedContentInfo</code> field.
     */
    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }

    /**
     * Sets the <code>unprotectedAttrs</code> field. Other fields are not modified and the
     * <code>unprotectedAttrs</code> field is optional.
     *
     * @param unprotectedAttrs Can be null.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncryptedData setUnprotectedAttrs(UnprotectedAttributes unprotectedAttrs) {
        // Accepts null, which removes the optional field.
        this.unprotectedAttrs = unprotectedAttrs;

        return this;
    }

    /**
     * Returns the <code>unprotectedAttrs</code> field.
     */
    public UnprotectedAttributes getUnprotectedAttrs() {
        return this.unprotectedAttrs;
    }

    /**
     * Returns <code>true</code> if <code>unprotectedAttrs</code> field exists and
     * <code>false</code> otherwise.
     */
    public boolean hasUnprotectedAttrs() {
        return unprotectedAttrs != null;
    }

    /**
     * Removes content's <code>unprotectedAttrs</code> field. Other fields are not
     * modified and the field is optional.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncryptedData removeUnprotectedAttrs() {
        this.unprotectedAttrs = null;

        return this;
    }

    /**
     * This method follows the <i>Visitor Pattern</i> and calls a <i>visit()</i>
     * callback according to object type. This implementation is easy
     * and invokes <i>visit</i> operation using self reference.
     *
     * @param visitor A <i>visitor</i> object thats implements the
     *     <code>CryptographicMessageSyntax2004Visitor</code> interface.
     *
     * @throws VisitorException if some visitor machinery or <i>callback</i>
     *     operation fails.
     */
    public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
/** ***  END OF ASN.1 TYPE EncryptedData DEFINITION  *** */
