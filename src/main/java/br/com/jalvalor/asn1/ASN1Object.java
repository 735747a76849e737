/*
 * Models an ASN.1 value as a stack of tags (outermost first) wrapped around content that each
 * subclass sizes, encodes and decodes. Encoding takes two passes. recalculateSize computes the
 * content size and then wraps it tag by tag from the innermost outward, storing the length each
 * header must carry. encode then writes the headers outermost first using those lengths, followed
 * by the content. Decoding reads and checks each expected header, hands the last content length to
 * decodeContent, then consumes one end-of-content marker per indefinite-length header it saw. The
 * byte helpers, equals and hashCode all run the size-then-encode pair on a fresh Encoder.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.ess.asn1.IssuerSerial;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class ASN1Object implements Cloneable {

    private static final Logger logger = Logger.getLogger(ASN1Object.class);

    /**
     * Content length in bytes, set by the subclass's recalculateContentSize during
     * recalculateSize.
     */
    private int contentSize;
    /**
     * Tags from outermost (index 0) to innermost; explicit tags go in at the front, and an
     * implicit tag overwrites index 0.
     */
    private Vector tags;
    /**
     * For each tag index, the length written in that tag's header, i.e. the size of everything
     * nested below it; filled by recalculateSize and read by encodeTagHeaders.
     */
    private int[] tagOffsets;
    /**
     * Whether the innermost element is constructed; every header above it is always written as
     * constructed.
     */
    private boolean constructed;
    /**
     * Total encoded length including all headers, valid only after recalculateSize.
     */
    private int size;
    /**
     * Length carried by the outer tag header passed to recalculateSize, kept for encodeTagHeaders.
     */
    private int outerSize;
    /**
     * Number of indefinite-length headers read by the last decode, so the same number of
     * end-of-content markers follows the content.
     */
    private int endOfContentCount;
    private Decoder decoder;

    protected ASN1Object() {
        License.checkSDKJava();
        constructed = false;
        tags = new Vector(4);
        tagOffsets = null;
        size = 0;
        contentSize = 0;
    }

    protected ASN1Object(Tag tag, boolean constructed) {
        this();
        License.checkSDKJava();
        this.tags.addElement(tag);
        this.constructed = constructed;
    }

    /**
     * When there are no tags yet, the new tag is also the innermost one and must wrap a complete
     * inner encoding, so the object becomes constructed.
     */
    public void insertExplicitTag(Tag tag) {
        if (tags.size() == 0) {
            constructed = true;
        }
        tags.insertElementAt(tag, 0);
    }

    /**
     * Overwrites the outermost tag; with no tags at all the Vector throws an index exception.
     */
    public void setImplicitTag(Tag tag) {
        tags.setElementAt(tag, 0);
    }
    
    public Tag getTag() { 
    	if (tags.size()==0) return null; else
    	return (Tag)tags.firstElement(); 
    }
    
    protected void set_ContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    protected int get_ContentSize() {
        return contentSize;
    }

    public int get_Size() {
        return size;
    }

    public void _recalculateSize(Encoder encoder) {
        recalculateSize(encoder,false,null);
    }


    /**
     * Sizes from the inside out. For example, with two tags, a 5-byte content and an encoder that
     * adds 2 header bytes per element, tagOffsets becomes [7, 5] and size becomes 9.
     */
    public synchronized void recalculateSize(Encoder encoder, boolean implicit, Tag outerTag) {
    	recalculateContentSize(encoder);
    	size = contentSize;
    	tagOffsets = new int[tags.size()];
    	int a = 0;
    	// Without the implicit flag, the outer tag takes the place of tags[0], so index 0 is
    	// skipped here and is sized below as the outer tag instead.
    	if (outerTag != null && !implicit) a = 1;

    	for (int i = tags.size()-1; i >= a; i--) {
    		Tag tag = (Tag) tags.elementAt(i);
    		tagOffsets[i] = size;
    		if (size == 140 && this instanceof IssuerSerial) {
    			System.out.println(StringTable.get(4984));
    		}
    		size = encoder.getElementSize(tag, size);
    		
    	}
    	// outerSize keeps the length below the outer tag before the outer header's own bytes are
    	// added.
    	if (outerTag != null) {
    		outerSize = size;
    		size = encoder.getElementSize(outerTag, size);
    	}

    }

    /**
     * Writes headers in the reverse order of sizing, outermost first, so each header's length is
     * the one recalculateSize stored for that depth.
     */
    private synchronized void encodeTagHeaders(Encoder encoder,
            boolean implicit,
            Tag outerTag)
    throws EncodingException {
        int j = tags.size();
        int a = 0;
        if (outerTag!=null) {
        	 if (!implicit) a = 1;
             // The outer header is constructed when it wraps more headers (implicit flag, or
             // further own tags) or replaces a constructed innermost tag.
             boolean f = (constructed || implicit || j > 1);
             encoder.encodeElementHeader(outerTag, f, outerSize);
        }

        for (int i = a; i < j; i++) {
            Tag tag = (Tag)tags.elementAt(i);
            // Only the innermost own header takes the object's constructed flag; every header
            // above it encloses another header.
            boolean c = i < j-1?true:constructed;
            encoder.encodeElementHeader(tag, c, tagOffsets[i]);
        }
    }

    public void _encode(Encoder encoder) throws EncodingException {
    	encode(encoder, false, null);
    }
    /**
     * Needs recalculateSize with the same implicit and outerTag values first, or the headers carry
     * stale lengths. The headers always carry definite lengths, so a value decoded from
     * indefinite-length input is written without end-of-content markers.
     */
    public void encode(Encoder encoder, boolean implicit, Tag outerTag)
    throws EncodingException {
        encodeTagHeaders(encoder, implicit, outerTag);
        encodeContent(encoder);
    }

    /**
     * Convenience path for an object with no outer tag: sizes and encodes in one call on a new
     * Encoder.
     */
    public void encode(EncodingTarget encodingTarget)
    throws EncodingException {
        Encoder encoder = new Encoder(encodingTarget);
        _recalculateSize(encoder);
        _encode(encoder);
    }
    /**
     * Writes the content without any tag headers; sizes are still recalculated first, so
     * encodeContent sees current values.
     */
    public void encodeContent(EncodingTarget encodingTarget)
    throws EncodingException {
        Encoder encoder = new Encoder(encodingTarget);
        _recalculateSize(encoder);
        encodeContent(encoder);
    }

    /**
     * Returns the content length of the last header read, with -1 meaning indefinite length on a
     * constructed element.
     */
    private int decodeTagHeaders(Decoder decoder,
            Tag implicitTag,
            boolean implicit)
    throws DecodingException {

        int expectedTagCount = tags.size();
        endOfContentCount = 0;
        // An object with no tags and no outer tag reads no header; the peeked size of the next
        // element is passed on whole to decodeContent.
        if (0 == expectedTagCount && implicitTag == null) {
            return decoder.peekNextElementSize();
        }

        int first = 0;

        if (implicitTag != null) {
            int pos = decoder.getPosition();
            if (logger.isDebugEnabled()) {
                logger.debug(StringTable.get(4870) + pos);
            }

            decoder.decodeElementHeader();

            Tag decodedTag = decoder.getLastTag();

            if (!decodedTag.equals(implicitTag)) {
                throw new DecodingException(StringTable.get(4875)
                		+ decodedTag + StringTable.get(4880)
                        + implicitTag + StringTable.get(4899)
                        + getClass(), pos);
            }

            // The outer header must be constructed whenever further headers sit inside it.
            if (!decoder.isLastElementConstructed() &&
                    (expectedTagCount > 1 || implicit)) {
                throw new DecodingException(StringTable.get(4875)
                		+ decodedTag + StringTable.get(4904)
                        + getClass() + StringTable.get(4931)
                        + constructed, pos);
            }

            // without the flag the outer tag takes the place of the first own tag
            if (!implicit) {
                first = 1;
            }
            // Each indefinite-length header read here or in the loop below adds one end-of-content
            // marker to consume after the content.
            if (decoder.getLastElementContentLength() == -1) {
                ++endOfContentCount;
            }
        }

        for (int i = first; i < expectedTagCount; i++) {
        	Tag expectedTag = (Tag)tags.elementAt(i);

            int pos = decoder.getPosition();

            decoder.decodeElementHeader();

            if (decoder.getLastElementContentLength() == -1) {
                ++endOfContentCount;
            }

            Tag decodedTag = decoder.getLastTag();

            if (!decodedTag.equals(expectedTag)) {
                throw new DecodingException(StringTable.get(4875)
                		+ decodedTag + StringTable.get(4880)
                        + expectedTag + StringTable.get(4899)
                        + getClass(), pos);
            }

            // Every own header except the innermost, and the innermost too when the object is
            // constructed, must be constructed.
            if (!decoder.isLastElementConstructed() &&
                    ((i < expectedTagCount - 1) || constructed)) {
                throw new DecodingException(StringTable.get(4875)
                		+ decodedTag + StringTable.get(4904)
                        + getClass() + StringTable.get(4931)
                        + constructed, pos);
            }
        }

        int contentLength = decoder.getLastElementContentLength();

        // An indefinite length is accepted only on a constructed element, since a primitive
        // element has no way to end it.
        if ((contentLength == -1) && !decoder.isLastElementConstructed()) {
            throw new DecodingException(StringTable.get(4938),
                    0 );
        }

        return contentLength;
    }

    public void _decode(Decoder decoder) throws DecodingException {
    	decode(decoder, false, null);
    }

    public void decode(ByteSourceStream byteSource)
    throws DecodingException {
        Decoder decoder = new Decoder(byteSource);
        _decode(decoder);
    }

    /**
     * The order is fixed: headers first, then content, then one end-of-content header for each
     * indefinite-length header counted in decodeTagHeaders.
     */
    public void decode(Decoder decoder, boolean implicit, Tag outerTag)
    throws DecodingException {
    	
    	this.decoder=decoder;

        int contentSize = decodeTagHeaders(decoder, outerTag, implicit);

        decodeContent(decoder, contentSize);
        

        for (int i = 0; i < endOfContentCount; i++) {
            decoder.decodeElementHeader();
        }

    }

    public abstract void toString(String indent, StringBuffer sb);

    public String toString() {

        // The buffer's initial capacity is 200 characters per encoded byte, taken from the last
        // recalculated size, so it is 0 on an object that was never sized.
        StringBuffer sb = new StringBuffer(200 * get_Size());

        try {
            toString("", sb);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return StringTable.get(4856);
        }

        return sb.toString();
    }

    /**
     * Compares only the outermost tag, and gives false when the object has no tags.
     */
    public boolean hasTag(Tag t) {
        boolean match = false;
        if (tags.size() > 0) {
            Tag firstTag = (Tag)tags.firstElement();
            match = firstTag.equals(t);
        }
        return match;
    }
    public Tag getMinimumTag() {
        Tag t = null;
        if (tags.size() > 0) {
            t = (Tag)tags.firstElement();
        }
        return t;
    }

    public void _fillTagMap(TagMap map) {
    	fillTagMap(map, false, null, 0);
    }
    public void _fillTagMap(TagMap map, int level) {
    	fillTagMap(map, false, null, level);
    }

    public void fillTagMap(TagMap map, boolean implicit, Tag outerTag) {
    	fillTagMap(map, implicit, outerTag, 0);
    }
    /**
     * With an outer tag the object is registered under it; without one, it is registered only if
     * it has tags of its own, so an untagged object adds nothing.
     */
    public void fillTagMap(TagMap map, boolean implicit, Tag outerTag, int level) {
        if (outerTag != null) {
            map.addTag(new TagMapElement(this, implicit, outerTag), level);
        } else {
            if (tags.size() > 0) {
                map.addTag(new TagMapElement(this, false, null), level);
            }
        }
    }

    /**
     * Shallow copy: the new Vector holds the same Tag objects.
     */
    private Vector copyTags() {
        Vector nt = new Vector(tags.size());
        int sz = tags.size();
        for (int i = 0; i < sz; i++) {
            nt.addElement(tags.elementAt(i));
        }
        return nt;
    }

    /**
     * Builds a fresh instance of the runtime class through its no-argument constructor and gives
     * it copied tags; content is not copied. Any exception, such as a missing public no-argument
     * constructor, yields null.
     */
    public ASN1Object copy() {
        ASN1Object sub = null;
        try {
            sub = (ASN1Object)getClass().newInstance();
            sub.tags = copyTags();
        } catch (Exception e) {
        }
        return sub;
    }

    public ByteSource getByteSource() throws EncodingException {
    	ListEncodingTarget target = new ListEncodingTarget();
        encode(target);
        return new ListByteSource(target.getList());
    }

    /**
     * Decodes this object's encoding into <code>target</code>, an object of the same type.
     */
    public void copyContent(ASN1Object target) throws DecodingException {
        try {
            target.decode(getBytes());
        } catch (EncodingException e) {
            throw new DecodingException(e.getMessage(), 0, e);
        }
    }

    /**
     * Encodes into a list first, because the total size is only known after encoding, then copies
     * the list into an array of exactly that size.
     */
    public byte[] getBytes() throws EncodingException {
    	ListEncodingTarget target = new ListEncodingTarget();
        Encoder encoder = new Encoder(target);
        _recalculateSize(encoder);
        _encode(encoder);
        target.close();
        
        List l = target.getList();
        byte[] b = new byte[target.getSize()];
        ByteArrayEncodingTarget bslx = new ByteArrayEncodingTarget(b);
        ListByteSource lbs = new ListByteSource(l, false);
        bslx.addByteSource(lbs);
        bslx.close();
        return b;
    }

    /**
     * Same two-step copy as getBytes, but with content only and no tag headers.
     */
    public byte[] getContentBytes() throws EncodingException {
    	ListEncodingTarget target = new ListEncodingTarget();
        Encoder encoder = new Encoder(target);
        _recalculateSize(encoder);
        encodeContent(encoder);
        target.close();
        
        List l = target.getList();
        byte[] b = new byte[target.getSize()];
        ByteArrayEncodingTarget bslx = new ByteArrayEncodingTarget(b);
        ListByteSource lbs = new ListByteSource(l, false);
        bslx.addByteSource(lbs);
        bslx.close();
        return b;
    }

    public ByteSource encodeContent() throws EncodingException {
    	ListEncodingTarget target = new ListEncodingTarget();
        Encoder encoder = new Encoder(target);
        _recalculateSize(encoder);
        encodeContent(encoder);
        target.close();
        
        List l = target.getList();
        return new ListByteSource(l, false);
    }

    /**
     * Writes the full encoding into the caller's array, starting at start, within length bytes.
     */
    public void getBytes(byte[] bytes, int start, int length)
    throws EncodingException {
        ByteArrayEncodingTarget target =
            new ByteArrayEncodingTarget(bytes, start, length);
        Encoder encoder = new Encoder(target);
        _recalculateSize(encoder);
        _encode(encoder);
        target.close();
    }

    public String oldToString() {
        return super.toString();
    }

    /**
     * Shallow clone: the clone shares the tags Vector and tagOffsets array with this object, so
     * tag changes on either show in both. Because the class is Cloneable, super.clone does not
     * throw here.
     */
    public Object clone() {
        Object c = null;
        try {
            c = super.clone();
        }
        catch (Exception e) {
        }
        return c;
    }
    
    public void decode(byte[] data) throws DecodingException {
        ASN1Object.this.decode(data, 0, data.length);
    }

    /**
     * Treats the whole array as this object's content with no tag headers, and its length as the
     * content size.
     */
    public void decodeContent(byte[] data) throws DecodingException {
        decodeContent(
        		new Decoder(
        				new ByteArrayByteSource(data, 0 , data.length)
        				.getReadStream()
        	    )
        	, data.length);
    }

    public void decode(byte[] data, int position, int length)
    throws DecodingException {

        ByteSourceStream stream = new ByteArrayByteSource(data, position, length).getReadStream();

        _decode(new Decoder(stream));
    }

    protected abstract void recalculateContentSize(Encoder encoder);

    protected abstract void encodeContent(Encoder encoder) throws EncodingException;

    protected abstract void decodeContent(Decoder decoder, int contentSize) throws DecodingException;

    /**
     * Two objects are equal when their full encodings match byte for byte; both are encoded on
     * every call, and an encoding failure becomes a RuntimeException. hashCode hashes the same
     * encoding to match.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ASN1Object)) {
            return false;
        }
        ListEncodingTarget my = new ListEncodingTarget(), their = new ListEncodingTarget();
        try {
			encode(my);
	        ((ASN1Object)obj).encode(their);
		} catch (EncodingException e) {
			logger.error(StringTable.get(2272), e);
			throw new java.lang.RuntimeException(StringTable.get(2295) + e);
		}
        ListByteSource myEncoding = new ListByteSource(my.getList());
        ListByteSource theirEncoding = new ListByteSource(their.getList());
        int res = ByteSourceComparator.getInstance().compare(myEncoding, theirEncoding);
        return res == 0;
    }

    public int hashCode() {
        try {
            return java.util.Arrays.hashCode(getBytes());
        } catch (EncodingException e) {
            logger.error(StringTable.get(2272), e);
            throw new java.lang.RuntimeException(StringTable.get(2295) + e);
        }
    }

    /**
     * ASN1OctetString sets this flag temporarily while reading indefinite-length segments.
     */
    protected boolean isConstructed() {
        return constructed;
    }

    protected void setConstructed(boolean constructed) {
        this.constructed = constructed;
    }
    public Decoder getDecoder() {
		return decoder;
	}
}
