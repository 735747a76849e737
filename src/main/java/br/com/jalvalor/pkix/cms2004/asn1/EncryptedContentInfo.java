package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;

/**
 * Implements a <code>EncryptedContentInfo</code>, as defined on CMS Specification.
 * <p>
 * This class conveys a content that has been encrypted.
 * </p>
 * <p>
 * The specification says fields below:
 * </p>
 * <div style="margin-left: 5em"> <i>
 * For the whole standard see RFC 5652. This documentation tries to avoid copying text from standard,
 * for details about each field we suggest reading the source documentation. Wherever the comments
 * here are inconsistent with the specification then the specification is the definitive version.
 * </i> </div>
 * <p>
 * The <code>EncryptedContentInfo</code> type forms the <code>encryptedContentInfo</code> field
 * of a <code>EncryptedData</code>.
 * </p>
 * <p>
 * It contains the following fields:
 * </p>
 * <div style="margin-left: 5em"> <i>
 * <ul>
 * <li> <code>contentType</code>: an object identifier that uniquely specifies the type of the content.</li>
 * <li> <code>contentEncryptionAlgorithm</code>: the algorithm used to encrypt the content.</li>
 * <li> <code>encryptedContent</code>: the content itself, carried as an octet string.</li>
 * </ul>
 * </i> </div>
 */
public class EncryptedContentInfo extends ASN1Sequence {

    /**
     * The <code>Tag</code> definition of an <code>encryptedContent</code> field.
     *
     * @see ASN1Object
     */
    public static final Tag ENCRYPTED_CONTENT_TAG = new Tag(2, 0);

    /**
     * The first two fields are mandatory and, unlike in EncapsulatedContentInfo, there is no
     * constructor that sets them. Both must be set before sizing or encoding, or those calls
     * throw.
     */
    private ContentType contentType;
    private ContentEncryptionAlgorithmIdentifier contentEncryptionAlgorithm;
    /**
     * Optional field. When null, the message carries the encrypted content outside this structure.
     * It is left out of sizing and encoding, and it is cleared when decoding finds no [0].
     */
    private EncryptedContent encryptedContent;

    /**
     * <p> Do not use/alter this method on user application
     */
    protected void recalculateContentSize(Encoder enc) {

        // Sum of the encoded field sizes. It must match exactly what encodeContent writes.
        int encryptedContentInfoSize = 0;

        // check mandatory fields
        if(contentType == null) {
            // The mandatory checks are done in encoding order, so a missing contentType is
            // reported before a missing algorithm.
            throw new RuntimeException(StringTable.get(-27009));
        }

        // defining fields
        synchronized (this.contentType) {
            this.contentType._recalculateSize(enc);
            encryptedContentInfoSize += this.contentType.get_Size();
        }

        // check mandatory fields
        if(contentEncryptionAlgorithm == null) {
            throw new RuntimeException(StringTable.get(-22267));
        }

        // defining fields
        synchronized (this.contentEncryptionAlgorithm) {
            this.contentEncryptionAlgorithm._recalculateSize(enc);
            encryptedContentInfoSize += this.contentEncryptionAlgorithm.get_Size();
        }

        // optional fields
        if(encryptedContent != null) {
            synchronized (this.encryptedContent) {
                // Implicit [0] tagging is used here, where EncapsulatedContentInfo uses explicit
                // tagging for its [0]. The same false flag must be used in encodeContent and
                // decodeContent, or the size, the bytes and the parsing will disagree.
                this.encryptedContent.recalculateSize(enc, false, ENCRYPTED_CONTENT_TAG);
                encryptedContentInfoSize += this.encryptedContent.get_Size();
            }
        }

        // define the field size
        set_ContentSize(encryptedContentInfoSize);
    }

    /**
     * <p> Do not use/alter this method on user application
     */
    protected void encodeContent(Encoder enc) throws EncodingException {

        // check mandatory fields
        if(this.contentType == null) {
            // The same checks as recalculateContentSize, but each field is written as soon as it
            // passes. When the algorithm is missing, the content type has already been written to
            // enc by the time the exception is thrown.
            throw new EncodingException(StringTable.get(-27009));
        }

        // defining fields
        this.contentType._encode(enc);

        // check mandatory fields
        if(contentEncryptionAlgorithm == null) {
            throw new EncodingException(StringTable.get(-22267));
        }

        // defining fields
        this.contentEncryptionAlgorithm._encode(enc);

        // optional fields
        if(encryptedContent != null) {
            // The implicit flag must match the one used in recalculateContentSize.
            encryptedContent.encode(enc, false, ENCRYPTED_CONTENT_TAG);
        }
    }

    /**
     * <p> Do not use/alter this method on user application
     */
    protected void decodeContent(Decoder dec, int contentLen) throws DecodingException {

        // A negative contentLen means an indefinite length, in which case the end is detected
        // through END_OF_CONTENT_TAG. Otherwise decoding stops at the current position plus
        // contentLen, for example 100 plus 48 gives 148.
        int endPosition = 0;
        if (contentLen >= 0) {
            endPosition = dec.getPosition() + contentLen;
        }

        if(contentType == null) {
            // Existing field objects are reused, so a repeated decode overwrites their values in
            // place.
            contentType = new ContentType();
        }

        // get content type's fields
        this.contentType._decode(dec);

        if(contentEncryptionAlgorithm == null) {
            // The algorithm is always decoded straight after the content type, because both fields
            // are mandatory and their order is fixed.
            contentEncryptionAlgorithm = new ContentEncryptionAlgorithmIdentifier();
        }

        // get content encryption algorithm's fields
        this.contentEncryptionAlgorithm._decode(dec);

        //check if we are are at the end of the block or  sequence
        if (
            ( contentLen >= 0 && dec.getPosition() >= endPosition) 
            ||
            ( dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) ) {

            // Nothing follows the algorithm, so the encrypted content is absent. The field is
            // cleared so that an old value does not remain after a re-decode.
            encryptedContent = null;
            return;
        }
        if (! dec.peekTag().equals(ENCRYPTED_CONTENT_TAG)) {
            // The next element belongs to some other field, so it is left unread and the content
            // is treated as absent.
            encryptedContent = null;
            return;
        }

        // get encrypted content's fields
        
        if(encryptedContent == null) {
            encryptedContent = new EncryptedContent();
        }

        // Decoded with implicit [0], which matches the way it is encoded.
        this.encryptedContent.decode(dec, false, ENCRYPTED_CONTENT_TAG);
    }

    /**
     * <p> Appends a textual description of this ASN.1 Object's details
     * to the buffer, useful for debugging purposes
     */
    public void toString(String indentStr, StringBuffer sb) {
        // Fields are printed in encoding order, and each absent field gets a placeholder line.
        sb.append(indentStr + StringTable.get(-22415));

            if(contentType != null) {
                sb.append(indentStr + StringTable.get(-27079));
                contentType.toString(indentStr + StringTable.get(5110), sb);
                sb.append('\n');
            } else {
                sb.append(indentStr + StringTable.get(-27063));
            }

            if(contentEncryptionAlgorithm != null) {
                sb.append(indentStr + StringTable.get(-22385));
                contentEncryptionAlgorithm.toString(indentStr + StringTable.get(5110), sb);
                sb.append('\n');
            } else {
                sb.append(indentStr + StringTable.get(-22354));
            }

            if(encryptedContent != null) {
                sb.append(indentStr + StringTable.get(-22316));
                encryptedContent.toString(indentStr + StringTable.get(5110), sb);
                sb.append('\n');
            } else {
                sb.append(indentStr + StringTable.get(-22295));
            }
    }

    /**
     * <p> Sets the content's <code>contentType</code> field after receive an <i>OID</i>.
     * Other fields are not modified.
     *
     * @param contentType <i>OID</i>'s representation of the <code>contentType</code> field
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws IllegalArgumentException if any argument is null.
     */
    public EncryptedContentInfo setContentType(ASN1ObjectIdentifier contentType) {
        if(contentType == null) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }

        // Builds a new ContentType from the identifier's ID. Any previous value is replaced and
        // the argument object is not kept.
        this.contentType = new ContentType(contentType.getID());

        return this;
    }

    /**
     * <p> Sets the content's <code>contentType</code> field after receive an
     * <i>OID</i>'s array. Other fields are not modified.
     *
     * @param contentTypeArray An <i>OID</i>'s array representation of
     *     <code>contentType</code> field (nodes from <i>OID</i> string
     *     concatenation and separated by '.').
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws IllegalArgumentException if any argument is null.
     */
    public EncryptedContentInfo setContentType(int[] contentTypeArray) {
        if(contentTypeArray == null) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }

        this.contentType = new ContentType(contentTypeArray);

        return this;
    }

    /**
     * <p> Sets the content's <code>contentType</code> field after receive an <i>OID</i>'s array.
     * Other fields are not modified.
     *
     * @param contentType <i>OID</i>'s representation of <code>contentType</code>.
     * @param contentTypeArray An <i>OID</i>'s array representation of
     *     <code>contentType</code> field (nodes from <i>OID</i> string
     *     concatenation and separated by '.').
     * 
     * @return Returns self to allow method concatenations.
     * 
     * @throws IllegalArgumentException if any argument is null.
     */
    public EncryptedContentInfo setContentType(final ASN1ObjectIdentifier contentType,
                                               final int[] contentTypeArray) {
        if((contentType == null) || (contentTypeArray == null)) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }

        this.contentType = new ContentType(contentType, contentTypeArray);

        return this;
    }

    /**
     * <p> Sets the content's <code>contentType</code> using an <i>OID</i>
     * <code>String</code>'s representation. Other fields are not modified.
     *
     * @param contentType A <code>String</code> that stores <i>OID</i>'s representation
     *     of <code>contentType</code>.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws java.lang.NumberFormatException if the <i>OID</i> <code>String</code>'s
     *     nodes can't be converted to <code>int</code>'s array.
     * @throws IllegalArgumentException if <code>contentType</code> field is null.
     */
    public EncryptedContentInfo setContentType(String contentType) throws NumberFormatException {
        if(contentType == null) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }

        // A NumberFormatException from parsing is thrown before the assignment, so the field keeps
        // its old value.
        this.contentType = new ContentType(contentType);

        return this;
    }

    /**
     * <p> Sets the content's <code>contentType</code> field using an array from <i>OID</i>
     * <code>String</code>'s representation. Other fields are not modified.
     *
     * @param contentType <i>OID</i>'s representation of <code>contentType</code>.
     * @param contentTypeString A <code>String</code> that stores <i>OID</i>'s representation
     *     of <code>contentType</code> field.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws java.lang.NumberFormatException if the <i>OID</i> <code>String</code>'s
     *     nodes can't be converted to <code>int</code>'s array.
     * @throws IllegalArgumentException if any argument is null.
     */
    public EncryptedContentInfo setContentType(final ASN1ObjectIdentifier contentType,
                                               final String contentTypeString)
            throws NumberFormatException {
        if((contentType == null) || (contentTypeString == null)) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }

        this.contentType = new ContentType(contentType, contentTypeString);

        return this;
    }

    /**
     * <p> Returns the content's <code>contentType</code> field.
     */
    public ContentType getContentType() {
        return this.contentType;
    }

    /**
     * Sets the content's <code>contentEncryptionAlgorithm</code> field. Other fields are not modified.
     * Returns self to allow method concatenations.
     *
     * @param algorithmIdentifier A <code>ContentEncryptionAlgorithmIdentifier</code> that stores
     *     content's <code>contentEncryptionAlgorithm</code> data.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws IllegalArgumentException if <code>contentEncryptionAlgorithm</code> field is null.
     */
    public EncryptedContentInfo setContentEncryptionAlgorithm(ContentEncryptionAlgorithmIdentifier algorithmIdentifier) {
        if(algorithmIdentifier == null) {
            throw new IllegalArgumentException(StringTable.get(-22467));
        }

        // The given object is stored by reference, not copied. A null argument is rejected because
        // this field is mandatory.
        this.contentEncryptionAlgorithm = algorithmIdentifier;

        return this;
    }

    /**
     * <p> Returns the content's <code>contentEncryptionAlgorithm</code> field.
     */
    public ContentEncryptionAlgorithmIdentifier getContentEncryptionAlgorithm() {
        return this.contentEncryptionAlgorithm;
    }

    /**
     * <p> Sets the content's <code>encryptedContent</code> field. Other fields are not modified.
     *
     * @param encryptedContent A <code>EncryptedContent</code> that stores contents data.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncryptedContentInfo setEncryptedContent(EncryptedContent encryptedContent) {
        // Accepts null, which removes the field just as removeEncryptedContent does.
        this.encryptedContent = encryptedContent;

        return this;
    }

    /**
     * <p> Sets the content's <code>encryptedContent</code> field using a byte array to build internally
     * <code>EncryptedContent</code> (from <code>byte</code> array) class. Compare this method and others
     * to choose which is best to your needs. Others fields are not modified.
     *
     * @param encryptedContent A <code>byte</code>'s array that stores <code>encryptedContent</code> data.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncryptedContentInfo setEncryptedContent(byte[] encryptedContent) {
        // The byte-array, ASN1Object and ByteSource overloads each wrap their input in a new
        // EncryptedContent.
        this.encryptedContent = new EncryptedContent(encryptedContent);

        return this;
    }

    /**
     * <p> Sets the content's <code>encryptedContent</code> field using an
     * <code>ASN1Object</code>'s data (encoding its data) to build
     * internally <code>EncryptedContent</code> object. Compare this
     * method and others to choose which is best to your needs. Others
     * fields are not modified.
     *
     * @param encryptedContent An <code>AS1Object</code> that encapsulates
     *     <code>eContent</code> data.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws EncodingException if <code>ASN1Object</code> encoding fails.
     */
    public EncryptedContentInfo setEncryptedContent(ASN1Object encryptedContent) throws EncodingException {
        // The object is encoded when this is called. If an EncodingException is thrown, the
        // previous value is kept.
        this.encryptedContent = new EncryptedContent(encryptedContent);

        return this;
    }

    /**
     * <p> Sets the content's <code>encryptedContent</code> field using an
     * <code>ByteSource</code>'s data to build internally <code>EncryptedContent</code>
     * object. Compare this method and others to choose which is best to your needs.
     * Others fields are not modified.
     *
     * @param encryptedContent An <code>ByteSource</code> that stores
     *     <code>eContent</code> data.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncryptedContentInfo setEncryptedContent(ByteSource encryptedContent) {
        this.encryptedContent = new EncryptedContent(encryptedContent);

        return this;
    }

    /**
     * <p> Returns a <code>EncryptedContent</code> object that store <code>encryptedContent</code>
     * data. This object could be casted to an <i>ASN.1 Object</i> or read to a
     * <code>byte</code>'s array. Compare this method and others to choose which is best
     * to your needs.
     */
    public EncryptedContent getEncryptedContent() {
        return this.encryptedContent;
    }

    /**
     * Returns <code>true</code> if this content has <code>encryptedContent</code> field and
     * <code>false</code> otherwise.
     */
    public boolean hasEncryptedContent() {
        return this.encryptedContent != null;
    }

    /**
     * Removes the <code>encryptedContent</code> field. Others fields are not modified.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncryptedContentInfo removeEncryptedContent() {
        this.encryptedContent = null;

        return this;
    }

    /**
     * This method follows the <i>Visitor Pattern</i> and calls a
     * <i>visit()</i> callback according to object type. This
     * implementation is easy and invokes <i>visit</i> operation
     * using self reference.
     *
     * @param visitor A <i>visitor</i> object thats implements
     *     the <code>CryptographicMessageSyntax2004Visitor</code> interface.
     *
     * @throws VisitorException if some visitor machinery or
     *     <i>callback</i> operation fails.
     */
    public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
/** ***  END OF ASN.1 TYPE EncryptedContentInfo DEFINITION  *** */
