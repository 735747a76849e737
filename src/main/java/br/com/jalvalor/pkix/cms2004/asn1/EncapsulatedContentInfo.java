package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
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
 * Implements a <code>EncapsulatedContentInfo</code>, as defined on CMS Specification.
 * <p>
 * A Signature create using CMS needs to capture several pieces of information, these are
 * stored in a data structure called the <code>EncapsulatedContentInfo</code>.
 * </p>
 * <p>
 * The specification says the fields below:
 * </p>
 * <div style="margin-left: 5em"> <i>
 * For the whole standard see RFC 5652. This documentation tries to avoid copying text from standard,
 * for details about each field we suggest reading the source documentation. Wherever the comments
 * here are inconsistent with the specification then the specification is the definitive version.
 * </i> </div>
 * <p>
 * The <code>EncapsulatedContentInfo</code> type forms the <code>encapContentInfo</code> field
 * of a <code>SignedData</code>.
 * </p>
 * <p>
 * It contains the following fields:
 * </p>
 * <div style="margin-left: 5em"> <i>
 * <ul>
 * <li> <code>eContentType</code>: an object identifier that uniquely specifies the type of the content.</li>
 * <li> <code>eContent</code>: the content itself, carried as an octet string.</li>
 * </ul>
 * </i> </div>
 */
public class EncapsulatedContentInfo extends ASN1Sequence {

    /**
     * The <code>Tag</code> definition of the <code>EncapsulatedContent</code>.
     *
     * @see ASN1Object
     */
    public static final Tag ECONTENT_TAG = new Tag(2, 0);
    
    /**
     * Mandatory field, but it is not set by the no-argument constructor. Size calculation and
     * encoding both throw while it is still null, so callers must set it through one of the
     * setEContentType overloads first.
     */
    private ContentType contentType;
    /**
     * Optional field. A null value means the content is detached: it is left out of the size sum
     * and out of the encoding, and it is cleared whenever decoding finds no [0] element.
     */
    private ASN1OctetString eContent;
    /**
     * This field is only set by the two-argument constructor and only read by getDigest. It plays
     * no part in size calculation, encoding, decoding or toString, so it never appears in the
     * ASN.1 form.
     */
    private byte[] digest;

	/**
	 * Stores the digest array as given and builds the content type from the identifier. A null
	 * identifier throws IllegalArgumentException from setEContentType, after the digest has
	 * already been assigned.
	 */
	public EncapsulatedContentInfo(byte[] digest, ASN1ObjectIdentifier eContentType) {
		// Runs the no-argument constructor first so that any setup shared by both constructors
		// happens before the fields are set.
		this();

        this.digest = digest;
        setEContentType(eContentType);
    }

    public EncapsulatedContentInfo() {
        // nothing
    }

    /**
     * <p> Do not use/alter this method on user application
     */
    protected void recalculateContentSize(Encoder enc) {

        // Running total of the encoded sizes of the fields that are present. It becomes the
        // sequence content length, so it must cover exactly what encodeContent writes.
        int eContentSize = 0;

        // check mandatory fields
        if(contentType == null) {
            // A RuntimeException is used here rather than EncodingException because this method
            // declares no checked exceptions.
            throw new RuntimeException(StringTable.get(-7353));
        }

        // defining fields
        synchronized (contentType) {
            // The field object is locked so that its recalculated size and the value read back
            // from get_Size come from the same computation.
            contentType._recalculateSize(enc);
            eContentSize += contentType.get_Size();
        }

        // optional fields
        if(eContent != null) {
            synchronized (eContent) {
                // The eContent is encoded with an explicit [0] tag, so the size includes the tag
                // wrapper. This must use the same explicit flag and tag as the encode call, or the
                // declared length will not match the bytes written.
                eContent.recalculateSize(enc, true, ECONTENT_TAG);
                eContentSize += eContent.get_Size();
            }
        }

        // define the field size
        set_ContentSize(eContentSize);
    }

    /**
     * <p> Do not use/alter this method on user application
     */
    protected void encodeContent(Encoder enc) throws EncodingException {

        // check mandatory fields
        if(contentType == null) {
            // This applies the same mandatory check as recalculateContentSize. Here the checked
            // exception is thrown, because encodeContent declares it.
            throw new EncodingException(StringTable.get(-7353));
        }

        // defining fields
        contentType._encode(enc);

        // optional fields
        if(eContent != null) {
            // The explicit flag and ECONTENT_TAG must match recalculateContentSize. A mismatch
            // leaves the sequence length wrong.
            eContent.encode(enc, true, ECONTENT_TAG);
        }
    }

    /**
     * <p> Do not use/alter this method on user applications
     */
    protected void decodeContent(Decoder dec, int contentLen) throws DecodingException {

        // A negative contentLen means an indefinite length. In that case endPosition is not used,
        // and the end of the sequence is found by peeking for END_OF_CONTENT_TAG instead.
        int endPosition = 0;
        if (contentLen >= 0) {
            // Absolute decoder position just past this sequence. For example, at position 40 with
            // contentLen 25, decoding stops at 65.
            endPosition = dec.getPosition() + contentLen;
        }

            //roll the id-data through 
        if(contentType == null) {
            // An existing ContentType object is reused, so decoding into a populated instance
            // overwrites its value in place.
            contentType = new ContentType();
        }
        contentType._decode(dec);
        
        //check if we are are at the end of the block or  sequence
        if (
            ( contentLen >= 0 && dec.getPosition() >= endPosition) 
            ||
            ( dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) ) {

            // The sequence ended after the content type, so eContent is absent. It is cleared so
            // that no value left from an earlier decode of this object survives.
            eContent = null;
            return;
        }
        if (! dec.peekTag().equals(ECONTENT_TAG)) {
            // The next element is not [0], so it does not belong to this optional field. eContent
            // is treated as absent and the element is left unread for the enclosing structure.
            eContent = null;
            return;
        }

        if(eContent == null) {
            eContent = new ASN1OctetString();
        }

        // Decoded as explicit [0], which matches the way encodeContent writes it.
        eContent.decode(dec, true, ECONTENT_TAG);
    }

    /**
     * <p> Appends a textual description of this ASN.1 Object's
     * details to the buffer, useful for debugging purposes
     */
    public void toString(String indentStr, StringBuffer sb) {
        // Output lists each field in encoding order. A field that is absent gets its own
        // placeholder line instead of being skipped.
        sb.append(indentStr + StringTable.get(-7460));

            if(contentType != null) {
                sb.append(indentStr + StringTable.get(-7427));
                contentType.toString(indentStr + StringTable.get(5110), sb);
                sb.append('\n');
            } else {
                sb.append(indentStr + StringTable.get(-7410));
            }

            if(eContent != null) {
                sb.append(indentStr + StringTable.get(-7386));
                eContent.toString(indentStr + StringTable.get(5110), sb);
                sb.append('\n');
            } else {
                sb.append(indentStr + StringTable.get(-7373));
            }
    }

    /**
     * Sets the <code>eContentType</code> field after receive
     * an <i>OID</i>. Other fields are not modified.
     *
     * @param eContentType <i>OID</i>'s representation of the
     *     <code>eContentType</code> field.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws IllegalArgumentException if any argument is null.
     */
    public EncapsulatedContentInfo setEContentType(ASN1ObjectIdentifier eContentType) {
        if(eContentType == null) {
            throw new IllegalArgumentException(StringTable.get(-7498));
        }

        // The content type is rebuilt from the identifier's ID. It does not keep a reference to
        // the caller's object, and any previous content type is replaced.
        this.contentType = new ContentType(eContentType.getID());

        return this;
    }

    /**
     * Sets the <code>eContentType</code> field after receive
     * and <i>OID</i>'s array. Other fields are not modified.
     *
     * @param eContentTypeArray An <i>OID</i>'s array representation
     *     of <code>ContentType</code> field (nodes from <i>OID</i> string
     *     concatenation and separated by '.').
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws IllegalArgumentException if any argument is null.
     */
    public EncapsulatedContentInfo setEContentType(int[] eContentTypeArray) {
        if(eContentTypeArray == null) {
            throw new IllegalArgumentException(StringTable.get(-7498));
        }

        this.contentType = new ContentType(eContentTypeArray);

        return this;
    }

    /**
     * <p> Sets the content's <code>eContentType</code> field after receive
     * an <i>OID</i>'s array. Other fields are not modified.
     *
     * @param eContentType <i>OID</i>'s representation of <code>eContentType</code>.
     * @param eContentTypeArray An <i>OID</i>'s array representation of <code>eContentType</code>
     *     field (nodes from <i>OID</i> string concatenation and separated by '.').
     * 
     * @return Returns self to allow method concatenations.
     * 
     * @throws IllegalArgumentException if any argument is null.
     */
    public EncapsulatedContentInfo setEContentType(final ASN1ObjectIdentifier eContentType,
                                                   final int[] eContentTypeArray) {
        if((eContentType == null) || (eContentTypeArray == null)) {
            throw new IllegalArgumentException(StringTable.get(-7498));
        }

        // Both forms are passed through together. Any consistency check between them is left to
        // ContentType.
        this.contentType = new ContentType(eContentType, eContentTypeArray);

        return this;
    }

    /**
     * <p> Sets the content's <code>eContentType</code> using an <i>OID</i>
     * <code>String</code>'s representation. Other fields are not modified.
     *
     * @param eContentType A <code>String</code> that stores <i>OID</i>'s representation
     *     of <code>eContentType</code>.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws java.lang.NumberFormatException if the <i>OID</i> <code>String</code>'s
     *     nodes can't be converted to <code>int</code>'s array.
     * @throws IllegalArgumentException if <code>eContentType</code> field is null.
     */
    public EncapsulatedContentInfo setEContentType(String eContentType) throws NumberFormatException {
        if(eContentType == null) {
            throw new IllegalArgumentException(StringTable.get(-7498));
        }

        // Parsing happens in the ContentType constructor. A malformed string causes a
        // NumberFormatException before the field is replaced, so the old value remains.
        this.contentType = new ContentType(eContentType);

        return this;
    }

    /**
     * <p> Sets the content's <code>eContentType</code> field using an array from <i>OID</i>
     * <code>String</code>'s representation. Other fields are not modified.
     *
     * @param eContentType <i>OID</i>'s representation of <code>eContentType</code>.
     * @param eContentTypeString A <code>String</code> that stores <i>OID</i>'s representation
     *     of <code>eContentType</code> field.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws java.lang.NumberFormatException if the <i>OID</i> <code>String</code>'s
     *     nodes can't be converted to <code>int</code>'s array.
     * @throws IllegalArgumentException if any argument is null.
     */
    public EncapsulatedContentInfo setEContentType(final ASN1ObjectIdentifier eContentType,
                                                   final String eContentTypeString) throws NumberFormatException {
        if ((eContentType == null) || (eContentTypeString == null)) {
            throw new IllegalArgumentException(StringTable.get(-7498));
        }

        this.contentType = new ContentType(eContentType, eContentTypeString);

        return this;
    }

    /**
     * <p> Returns the content's <code>eContentType</code> field.
     */
    public ContentType getEContentType() {
        return this.contentType;
    }

    /**
     * <p> Sets the content's <code>eContent</code> field. Other fields are not modified.
     *
     * @param eContent A <code>ASN1OctetString</code> that stores contents data.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncapsulatedContentInfo setEContent(ASN1OctetString eContent) {
        // Accepts null, which has the same effect as removeEContent.
        this.eContent = eContent;

        return this;
    }

    /**
     * <p> Sets the content's <code>eContent</code> field using a byte array to build
     * internally <code>ASN1OctetString</code> (from <code>byte</code> array) class.
     * Compare this method and others to choose which is best to your needs. Others
     * fields are not modified.
     *
     * @param eContent A <code>byte</code>'s array that stores <code>eContent</code> data.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncapsulatedContentInfo setEContent(byte[] eContent) {
        // The byte-array, ASN1Object and ByteSource overloads all wrap their input in a new
        // ASN1OctetString, so getEContent always returns an octet string no matter how the content
        // was set.
        this.eContent = new ASN1OctetString(eContent);

        return this;
    }

    /**
     * <p> Sets the content's <code>eContent</code> field using an
     * <code>ASN1Object</code>'s data (encoding its data) to build
     * internally <code>ASN1OctetString</code> object. Compare this method
     * and others to choose which is best to your needs. Others fields are
     * not modified.
     *
     * @param eContent An <code>AS1Object</code> that encapsulates <code>eContent</code> data.
     *
     * @return Returns self to allow method concatenations.
     *
     * @throws EncodingException if <code>ASN1Object</code> encoding fails.
     */
    public EncapsulatedContentInfo setEContent(ASN1Object eContent) throws EncodingException {
        // The object's encoding is taken when this is called. Any EncodingException propagates,
        // and in that case eContent keeps its previous value.
        this.eContent = new ASN1OctetString(eContent);

        return this;
    }

    /**
     * <p> Sets the content's <code>eContent</code> field using an
     * <code>ByteSource</code>'s data to build internally <code>ASN1OctetString</code>
     * object. Compare this method and others to choose which is best to your needs.
     * Others fields are not modified.
     *
     * @param eContent An <code>ByteSource</code> that stores <code>eContent</code> data.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncapsulatedContentInfo setEContent(ByteSource eContent) {
        this.eContent = new ASN1OctetString(eContent);

        return this;
    }

    /**
     * <p> Returns a <code>ASN1OctetString</code> object that store <code>eContent</code>
     * data. This object could be casted to an <i>ASN.1 Object</i> or read to a
     * <code>byte</code>'s array. Compare this method and others to choose which is best
     * to your needs.
     */
    public ASN1OctetString getEContent() {
        return this.eContent;
    }

    /**
     * Returns <code>true</code> if this content has <code>eContent</code> field and
     * <code>false</code> otherwise.
     */
    public boolean hasEContent() {
        return this.eContent != null;
    }

    /**
     * Removes the <code>eContent</code> field. Others fields are not
     * modified.
     *
     * @return Returns self to allow method concatenations.
     */
    public EncapsulatedContentInfo removeEContent() {
        this.eContent = null;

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
    
    /**
     * Returns the array reference that was stored, not a copy. It is null when the no-argument
     * constructor was used.
     */
    public byte[]  getDigest () {
    	return this.digest;
    }
}
/** ***  END OF ASN.1 TYPE EncapsulatedContentInfo DEFINITION  *** */
