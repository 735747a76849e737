/*
 * Octet string whose content is a list of byte sources; the setters and decoding append to that
 * list rather than replace it. A definite length is read as one byte source. An indefinite length
 * is read by walking its segments recursively, where small segments are gathered in a 1024-byte
 * buffer that is added to the content as one chunk when full or at the end. getByteArray flattens
 * the content into a cached array, and every change clears that cache.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.LinkedList;

import org.apache.log4j.Category;

public class ASN1OctetString extends ASN1Object {
    private static final Category logger = Category.getInstance(ASN1OctetString.class);

    private ListByteSource content;
    /**
     * Flattened copy of content built by getByteArray; reset to null whenever content changes.
     */
    private byte[] cachedBytes;

    /**
     * Recursion depth of indefinite-length decoding; 0 outside it, where the buffer is allocated
     * and freed.
     */
    private int nestingDepth;
    /**
     * Staging area shared by all nesting levels of one indefinite-length decode.
     */
    private byte[] buffer;
    /**
     * Bytes used in buffer that are not yet added to content.
     */
    private int bufferLength;

    public ASN1OctetString() {
        super(ASN1Constants.OCTET_STRING_TAG, false);
        License.checkSDKJava();
        content = new ListByteSource(new LinkedList());
        cachedBytes = null;
    }

    public ASN1OctetString(ByteSource byteSource) {
        this();
        content.addByteSource(byteSource);
    }

    public ASN1OctetString(byte[] bytes) {
        this(new ByteArrayByteSource(bytes));
    }

    public ASN1OctetString(ASN1Object data) throws EncodingException {
        this(data.getByteSource());
    }

    protected void recalculateContentSize(Encoder encoder) {
        set_ContentSize(content.getSize());
    }

    protected void encodeContent(Encoder encoder) throws EncodingException {
        encoder.addByteSource(content);
    }

    /**
     * A negative length marks indefinite length. Decoded bytes are appended, so decoding into an
     * object that already holds bytes keeps the old bytes in front.
     */
    protected void decodeContent(Decoder decoder,
                                 int octetStringLength) throws DecodingException {
        if (octetStringLength >= 0) {
            ByteSource tmpBS = decoder.decodeByteSource(octetStringLength);
            content.addByteSource(tmpBS);
            if (logger.isDebugEnabled()) {
                logger.debug(StringTable.get(5284)
                		+ octetStringLength + StringTable.get(5307)
                        + content.getSize());
            }
        } else {
            // The object is marked constructed while segments are read, and its old flag is
            // restored afterward.
            boolean oldConstructedFlag = this.isConstructed();
            this.setConstructed(true);

            if (nestingDepth == 0) {
                buffer = new byte[1024];
                bufferLength = 0;
            }
            nestingDepth++;
            Tag tag = decoder.peekTag();
            while (!tag.equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                decoder.decodeElementHeader();
                int len = decoder.getLastElementContentLength();
                if (len >= 0 && buffer != null) {
                    // A segment that fits in the remaining space is copied into the buffer. For
                    // example, with bufferLength 1000 and a 30-byte segment, only 24 bytes remain,
                    // so the 1000 bytes are flushed as a chunk and the segment is read through the
                    // definite-length branch.
                    if ((1024 - bufferLength) >= len) {
                        decoder.decodeByteArray(buffer, bufferLength, len);
                        bufferLength += len;
                    } else {
                        if (bufferLength > 0) {
                            ByteArrayByteSource bas =
                                    new ByteArrayByteSource(buffer,
                                            0, bufferLength, false);
                            buffer = new byte[1024];
                            content.addByteSource(bas);
                            bufferLength = 0;
                        }
                        decodeContent(decoder, len);
                    }
                } else {
                    // A nested indefinite segment (length -1) recurses; the buffer survives the
                    // nested call because nestingDepth stays above 0.
                    decodeContent(decoder, len);
                }
                tag = decoder.peekTag();
            }
            // A nested segment's end-of-content marker is read here so the enclosing level
            // continues after it; the outermost one is read by ASN1Object.decode.
            if (nestingDepth > 1) {
                decoder.decodeElementHeader();
            }
            // Flushes whatever is left before returning, so byte order in content matches segment
            // order.
            if (bufferLength > 0) {
                ByteArrayByteSource bas = new ByteArrayByteSource(buffer,
                                                                  0,
                                                                  bufferLength,
                                                                  false);
                buffer = new byte[1024];
                content.addByteSource(bas);
                bufferLength = 0;
            }
            this.setConstructed(oldConstructedFlag);
            nestingDepth--;
        }
        // The buffer is dropped only once the outermost level has finished.
        if (nestingDepth == 0 && buffer != null) {
            buffer = null;
        }
        cachedBytes = null;
    }

    /**
     * Appends to the existing content despite the name; it does not replace it.
     */
    public void setByteArray(byte[] bytes) {
        content.addByteSource(new ByteArrayByteSource(bytes));
        cachedBytes = null;
    }

    public void setByteSource(ByteSource byteSource) {
        content.addByteSource(byteSource);
        cachedBytes = null;
    }

    public void setByteArray(byte[] bytes, int srcBegin, int length) {
        content.addByteSource(new ByteArrayByteSource(bytes,
                srcBegin, length));
        cachedBytes = null;
    }

    /**
     * Returns the cached array itself, so later calls see any changes a caller makes to it until
     * the content changes.
     */
    public byte[] getByteArray() {
        if (cachedBytes == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(StringTable.get(5221) + content.getSize());
            }
            cachedBytes = new byte[content.getSize()];

            ByteArrayEncodingTarget bslx =
                new ByteArrayEncodingTarget(cachedBytes);

            try {
                bslx.addByteSource(content);
                bslx.close();
            } catch (EncodingException caught) {
                throw new RuntimeException(StringTable.get(5257),
                                           caught);
            }
        }
        return cachedBytes;
    }

    public ByteSource getByteSourceContent() {
        return content;
    }

    public void toString(String level, StringBuffer sb) {
        sb.append(StringTable.get(5179));
        int sz = content.getSize();
        ByteSourceStream stream = content.getReadStream();
        try {
        for (int i = 0; i < sz; ++i) {
            // Starts a new indented line every 16 bytes; each byte is written as two hex digits
            // and a space, e.g. 0x0a becomes "0a ".
            if ((i & 0xf) == 0)
                sb.append('\n' + level + StringTable.get(5110));
            int b;
            try {
                b = stream.readByte();
            } catch (ByteSourceException e) {
                throw new RuntimeException(StringTable.get(5195), e);
            }
            b = b & 0xff;
            String h = Integer.toHexString(b);
            if (h.length() == 1) sb.append('0');
            sb.append(h);
            sb.append(' ');
        }
        } finally {
            stream.close();
        }
        sb.append(StringTable.get(2032)
        		+ level + StringTable.get(2270));
    }
}
