package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 *     ContentInfo ::= SEQUENCE {
 *         contentType ContentType,
 *         content [0] EXPLICIT ANY DEFINED BY contentType }
 * </pre>
 *
 *@see br.com.jalvalor.pkix.cms.asn1.ContentType
 *@see br.com.jalvalor.pkix.cms.asn1.SignedData
 *@see br.com.jalvalor.pkix.cms.asn1.EnvelopedData 
 *@see br.com.jalvalor.pkix.cms.asn1.AuthenticatedData
 *@see br.com.jalvalor.pkix.cms.asn1.DigestedData
 *@see br.com.jalvalor.pkix.cms.asn1.EncryptedData
 */
public class ContentInfo extends ASN1Sequence {

    /**
     * Context-specific tag number 0 for the explicitly tagged content field; the first argument is
     * the tag class as the Tag constructor takes it.
     */
    public static final Tag CONTENT_TAG = new Tag(2, 0);

    private ContentType contentType;
    private ASN1Any content;

    /**
     * Both fields must be set before sizing; a missing type or content fails here with a
     * RuntimeException instead of producing a short length.
     */
    protected void recalculateContentSize(Encoder encoder) {

	int ret = 0;

	if (this.contentType != null) {
	    // The type's size must be recalculated before get_Size is read, or a stale length from an
	    // earlier encoding would be added.
	    this.contentType._recalculateSize(encoder);
	    ret += this.contentType.get_Size();
	} else {
	    throw new RuntimeException(StringDecoder.decode(-23897));
	}
	
	if (this.content != null) {
	    // The true flag and CONTENT_TAG must match those used in encodeContent and decodeContent,
	    // or the computed length will not match the bytes written.
	    this.content.recalculateSize(encoder, true, CONTENT_TAG);
	    ret += this.content.get_Size();
	} else {
	    throw new RuntimeException(StringDecoder.decode(118389));
	}
	
	// The content length is the sum of both encoded fields, each including its own header; with a
	// 10-byte type and a 30-byte tagged content it is 40.
	set_ContentSize(ret);
    }

    /**
     * The order is fixed by the SEQUENCE: contentType first, then the [0] content. Call
     * recalculateContentSize first so the outer length agrees with what is written here.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {

	if (this.contentType != null) {
	    this.contentType._encode(encoder);
	} else {
	    throw new EncodingException(StringDecoder.decode(-23897));
	}

	if (this.content != null) {
	    this.content.encode(encoder, true, CONTENT_TAG);
	} else {
	    throw new EncodingException(StringDecoder.decode(118389));
	}
    }

    /**
     * Existing field objects are reused when present, so decoding into an instance overwrites its
     * previous values; len is not consulted here.
     */
    protected void decodeContent(Decoder decoder, int len)
	    throws DecodingException {
	if (this.contentType == null) {
	    this.contentType = new ContentType();
	}
	this.contentType._decode(decoder);

	if (this.content == null) {
	    this.content = new ASN1Any();
	}
	// Content is read with the same explicit [0] tag it was written with; a message without the
	// tag fails to decode.
	content.decode(decoder, true, CONTENT_TAG);
    }

    /**
     * Nested values are indented one step deeper than the lines of this object.
     */
    public void toString(String indent, StringBuffer out) {

	// header
	out.append(indent + StringDecoder.decode(-23988));

	// content type
	if (this.contentType != null) {
	    out.append(indent + StringDecoder.decode(-23967));
	    this.contentType.toString(indent + StringDecoder.decode(16049), out);
	    out.append('\n');
	} else {
	    out.append(indent + StringDecoder.decode(-23951));
	}

	// content
	if (this.content != null) {
	    out.append(indent + StringDecoder.decode(-23928));
	    this.content.toString(indent + StringDecoder.decode(16049), out);
	    out.append('\n');
	} else {
	    out.append(indent + StringDecoder.decode(-23916));
	}

    }

    /**
     * Set the type of this ContentInfo object.
     *
     * @param contentType the ContentInfo object type.
     * @return this object.
     */
    public ContentInfo setContentType(ASN1ObjectIdentifier contentType) {
	// A new ContentType is built from the identifier's arcs, so later changes to the argument do
	// not reach this object.
	if (contentType != null) {
	    this.contentType = new ContentType(contentType.getID());
	    return this;
	} else {
	    throw new IllegalArgumentException(StringDecoder.decode(-24025));
	}
    }

    /**
     * Set the type of this ContentInfo object.
     *
     * @param contentType the ContentInfo object type.
     * @return this object.
     */
    public ContentInfo setContentType(int[] contentType) {
	if (contentType != null) {
	    this.contentType = new ContentType(contentType);
	    return this;
	} else {
	    throw new IllegalArgumentException(StringDecoder.decode(-24025));
	}
    }

    /**
     * Set the type of this ContentInfo object.
     *
     * @param arcFirst the OID first arc.
     * @param arcList the OID possible arcs.
     * @return this object.
     */
    public ContentInfo setContentType(ASN1ObjectIdentifier arcFirst,
	    int[] arcList) {
	// Both parts are required; a null in either is rejected with the same message as a null OID.
	if ((arcFirst != null) && (arcList != null)) {
	    this.contentType = new ContentType(arcFirst, arcList);
	    return this;
	} else {
	    throw new IllegalArgumentException(StringDecoder.decode(-24025));
	}
    }

    /**
     * Set the type of this ContentInfo object.
     *
     * @param contentType the ContentInfo object type.
     * @return this object.
     * @throws NumberFormatException if OID is invalid.
     */
    public ContentInfo setContentType(String contentType)
	    throws NumberFormatException {
	if (contentType != null) {
	    this.contentType = new ContentType(contentType);
	    return this;
	} else {
	    throw new IllegalArgumentException(StringDecoder.decode(-24025));
	}
    }

    /**
     * Set the type of this ContentInfo object.
     *
     * @param arcFirst the OID first arc.
     * @param arcList the OID possible arcs.
     * @return this object.
     * @throws NumberFormatException if OID is invalid.
     */
    public ContentInfo setContentType(ASN1ObjectIdentifier arcFirst,
	    String arcList) throws NumberFormatException {
	if ((arcFirst != null) && (arcList != null)) {
	    this.contentType = new ContentType(arcFirst, arcList);
	    return this;
	} else {
	    throw new IllegalArgumentException(StringDecoder.decode(-24025));
	}
    }

    /**
     * Return the type of this ContentInfo object.
     *
     * @return the type of this ContentInfo object.
     */
    public ContentType getContentType() {
	// Null until a setter or decodeContent assigns it.
	return this.contentType;
    }

    /**
     * Set content of this ContentInfo object.
     *
     * @param content content of this ContentInfo object.
     * @return this object.
     */
    public ContentInfo setContent(ASN1Any content) {
	if (content != null) {
	    this.content = new ASN1Any(content);
	    return this;
	} else {
	    throw new IllegalArgumentException(StringDecoder.decode(118356));
	}
    }

    /**
     * Set content of this ContentInfo object.
     *
     * @param content content of this ContentInfo object.
     * @return this object.
     * @throws EncodingException if the content cannot be encoded.
     */
    public ContentInfo setContent(ASN1Object content)
	    throws EncodingException {
	if (content != null) {
	    this.content = new ASN1Any(content);
	    return this;
	} else {
	    throw new IllegalArgumentException(StringDecoder.decode(118356));
	}
    }

    /**
     * Return content object as ANY.
     *
     * @return content object
     */
    public ASN1Any getContent() {
	return this.content;
    }

    /**
     * Only the visitor's ContentInfo overload is called; the visitor decides whether to descend
     * into the fields.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor)
	    throws VisitorException {
	visitor.visit(this);
    }

}
