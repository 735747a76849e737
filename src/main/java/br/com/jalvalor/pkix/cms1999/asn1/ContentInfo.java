/*
 * Models a sequence of two fields: a content type identifier, then arbitrary content held in an
 * ASN1Any under CONTENT_TAG. Callers set the content type through one of the setContentType
 * overloads and the content through setContent. Both fields must be set before a size pass or
 * encoding, because both throw when either field is missing. The base sequence class drives the
 * work: recalculateContentSize totals the field sizes, encodeContent writes the fields in that
 * order, and decodeContent reads them back in the same order.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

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

public class ContentInfo extends ASN1Sequence {
    /**
     * Sizing, encoding and decoding of the content all pass this one tag, so changing it here
     * changes all three paths together.
     */
    public static final Tag CONTENT_TAG = new Tag(2, 0);
    private ASN1Any content;
    private ContentType contentType;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;
        // Both fields are mandatory, so a missing one stops the size pass with an unchecked
        // exception instead of producing a short length.
        if (this.contentType == null) {
            throw new RuntimeException(StringTable.get(-27009));
        }
        // Locks each field while its size is recalculated and then read back, so another thread
        // that locks the same field cannot run between those two calls.
        synchronized (this.contentType) {
            this.contentType._recalculateSize(encoder);
            contentSize += this.contentType.get_Size();
        }
        if (this.content == null) {
            throw new RuntimeException(StringTable.get(208990));
        }
        synchronized (this.content) {
            this.content.recalculateSize(encoder, true, CONTENT_TAG);
            contentSize += this.content.get_Size();
        }
        // Example: a content type of 11 bytes and content of 20 bytes give a stored content size
        // of 31.
        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (this.contentType == null) {
            throw new EncodingException(StringTable.get(-27009));
        }
        // Fields are written in sequence order, and decodeContent reads them in that same order,
        // so any change to one method must be mirrored in the other.
        this.contentType._encode(encoder);
        if (this.content == null) {
            throw new EncodingException(StringTable.get(208990));
        }
        this.content.encode(encoder, true, CONTENT_TAG);
    }

    @Override
    protected void decodeContent(Decoder decoder, int encodingLength) throws DecodingException {
        // Existing field objects are reused and new ones are made only when a field is null, so
        // decoding into a populated instance overwrites it in place.
        if (this.contentType == null) {
            this.contentType = new ContentType();
        }
        this.contentType._decode(decoder);
        if (this.content == null) {
            this.content = new ASN1Any();
        }
        this.content.decode(decoder, true, CONTENT_TAG);
    }

    @Override
    public void toString(String prefix, StringBuffer buffer) {
        // Prints a header, then a labelled line for each field or a placeholder line for an unset
        // field; nested output uses the prefix extended by a fixed indent string.
        buffer.append(prefix + StringTable.get(-27100));
        if (this.contentType != null) {
            buffer.append(prefix + StringTable.get(-27079));
            this.contentType.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(-27063));
        }
        if (this.content != null) {
            buffer.append(prefix + StringTable.get(-27040));
            this.content.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
            // The early return skips the placeholder line that is printed only when content is
            // missing.
            return;
        }
        buffer.append(prefix + StringTable.get(-27028));
    }

    public ContentInfo setContentType(ASN1ObjectIdentifier contentType) {
        if (contentType == null) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }
        // Each overload rejects null with IllegalArgumentException and replaces any earlier
        // content type with a newly built ContentType.
        this.contentType = new ContentType(contentType.getID());
        return this;
    }

    public ContentInfo setContentType(int[] oidNumbers) {
        if (oidNumbers == null) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }
        this.contentType = new ContentType(oidNumbers);
        return this;
    }

    public ContentInfo setContentType(ASN1ObjectIdentifier contentType, int[] oidNumbers) {
        if (contentType == null || oidNumbers == null) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }
        this.contentType = new ContentType(contentType, oidNumbers);
        return this;
    }

    public ContentInfo setContentType(String oidString) throws NumberFormatException {
        if (oidString == null) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }
        // Any NumberFormatException from building the ContentType out of oidString passes straight
        // to the caller.
        this.contentType = new ContentType(oidString);
        return this;
    }

    public ContentInfo setContentType(ASN1ObjectIdentifier contentType, String oidString) throws NumberFormatException {
        if (contentType == null || oidString == null) {
            throw new IllegalArgumentException(StringTable.get(-27137));
        }
        this.contentType = new ContentType(contentType, oidString);
        return this;
    }

    public ContentType getContentType() {
        return this.contentType;
    }

    public ContentInfo setContent(ASN1Any content) {
        if (content == null) {
            throw new IllegalArgumentException(StringTable.get(208957));
        }
        // Stores a new ASN1Any built from the argument, not the argument itself.
        this.content = new ASN1Any(content);
        return this;
    }

    public ContentInfo setContent(ASN1Object content) throws EncodingException {
        if (content == null) {
            throw new IllegalArgumentException(StringTable.get(208957));
        }
        // Any EncodingException raised while wrapping the object in an ASN1Any propagates, and the
        // field is left unchanged.
        this.content = new ASN1Any(content);
        return this;
    }

    public ASN1Any getContent() {
        // Null until setContent or decoding fills it.
        return this.content;
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
