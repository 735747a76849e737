package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Tools;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Helper class to decode ASN.1 object models. Reads integral types from a
 * {@link ByteSourceStream}. Can also peek ahead at the next tag or element
 * size. Additionally, counts the amount of bytes read for positional
 * information in exceptions.
 * 
 */
public class Decoder {
    private static final Category logger = Category.getInstance(Decoder.class.getName());

    /**
     * Property key for trying to repair a wrongly encoded choice.
     */
    public static final String TRY_TO_REPAIR_WRONG_CHOICE = "TRY_TO_REPAIR_WRONG_CHOICE"; //$NON-NLS-1$

    /**
     * Currently read position in the stream.
     */
    private int position;

    /**
     * Last tag that was read.
     */
    private Tag lastTag;

    /**
     * Length of the content accompanying the last tag that was read.
     */
    private int lastContentLength;

    /**
     * Whether the element accompanying the last tag read was constructed.
     */
    private boolean lastConstructed;
    
    /**
     * Stream the decoder reads from.
     */
    private final BufferedByteSourceStream input;
    
    /**
     * for Decoder.addProperty()/getProperty()
     */
    private HashMap<String, Object> properties;

    /**
     * Constructs a Decoder reading from a part of a byte array.
     * @param data the array to read from
     * @param offset offset of the first byte to read
     * @param length amount of bytes to read
     */
    public Decoder(byte[] data, int offset, int length) {
        this(new ByteArrayByteSource(data, offset, length).getReadStream());
    }

    /**
     * Constructs a Decoder for a provided {@link ByteSourceStream}.
     * That is, the decoder reads from the stream.
     * @param input the stream to read from
     */
    public Decoder(ByteSourceStream input) {
	License.checkSDKJava();
	
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4495) + System.identityHashCode(this));
        }
        // Every source is wrapped in a buffered stream so that the peek methods can mark and reset
        // it.
        this.input = new BufferedByteSourceStream(input);
        position = 0;
    }

    /**
     * Reads a byte from the underlying stream. If EOF is read, this method
     * throws a DecodingException.
     * 
     * @return unsigned valid byte (0-255)
     * @throws DecodingException
     *             if EOF is read before a byte could be read
     */
    private int readByte() throws DecodingException {
        final int old = position;
        final int avail = input.available();
        final int ret;
        try {
            ret = input.readByte();
        } catch (ByteSourceException e1) {
            // The underlying cause is dropped here; only the position at the failure is reported.
            throw new DecodingException(StringTable.get(2840), position);
        }
        if (ret < 0) {
            throw new DecodingException(StringTable.get(2878), position);
        }
        // Position advances only after a real byte was read, so an exception reports the offset of
        // the byte that failed.
        position++;
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(2919) + old + StringTable.get(2935) + avail + StringTable.get(2937)
                    + Integer.toHexString(ret));
        }
        return ret;
    }

    /**
     * read a max number of bytes
     * 
     * @param len
     * @return the read bytes
     * @throws DecodingException
     *             if the stream fails
     */
    private ByteSource readByteSource(int len) throws DecodingException {
    	
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(3788) + len + StringTable.get(3724) + position + StringTable.get(3804) + input);
        }
        try {
        	ByteSource res = input.readByteSource(len);
	        if (logger.isDebugEnabled()) {
	            logger.debug(StringTable.get(3574) + res.getSize());
	        }
	        // Position advances by the requested length, not by res.getSize(); the two differ if
	        // the stream returns fewer bytes.
	        position += len;
	        return res;
        	
		} catch (ByteSourceException e) {
            throw new DecodingException(StringTable.get(3813), position, e); 
		}
    }

    /**
     * Reads at most target.length bytes from the underlying stream.
     * 
     * @param target
     *            byte buffer to be filled.
     * @return the amount of bytes read
     * @throws DecodingException
     *             if the stream fails or is at EOF
     */
    private int readBytesFully(byte[] target) throws DecodingException {
        return readBytesInto(target, 0, target.length);
    }

    /**
     * Reads at most max bytes from the underlying stream.
     * 
     * @param target
     *            byte buffer to be filled.
     * @param targetOffset
     *            offset to start filling the target buffer from
     * @param max
     *            amount of bytes to fill
     * @return the amount of bytes read
     * @throws DecodingException
     *             if the stream fails or is at EOF
     */
    private int readBytesInto(byte[] target, int targetOffset, int max) throws DecodingException {
        final int old = position;
        final int bytesRead;
        try {
            bytesRead = input.readBytes(target, targetOffset, max);
        } catch (ByteSourceException e1) {
            throw new DecodingException(StringTable.get(2840), position);
        }
        if (bytesRead < 0) {
            throw new DecodingException(StringTable.get(2878), position);
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(3883) + position
                    + StringTable.get(3905) + max + StringTable.get(3915) + bytesRead
                    + StringTable.get(3922) + Tools.toHex(target, targetOffset, bytesRead));
        }
        position += bytesRead;
        return bytesRead;
    }

    /**
     * decodes the next tag from the input stream
     * 
     * @throws DecodingException
     */
    private void readTag() throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4244) + position + StringTable.get(3731) + input.available());
        }
        int temp = readByte();
        // Top two bits give the class, bit 0x20 the constructed flag, and the low five bits the
        // tag number.
        final int cls = temp >> 6;
        lastConstructed = (temp & 0x20) != 0;
        int tn = temp & 0x1F;
        // A low value of 0x1F means the tag number follows in base-128 bytes, with the high bit
        // set on all but the last; for example 0x1F 0x81 0x05 gives 133.
        if (tn == 0x1F) {
            tn = 0;
            do {
                temp = readByte();
                // Tag numbers are not checked for overflow, so very long tag encodings wrap around
                // silently.
                tn = tn << 7 | temp & 0x7F;
            } while ((temp & 0x80) != 0);
        }
        lastTag = new Tag(cls, tn);
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4266) + position + StringTable.get(4286) + lastTag + StringTable.get(4293) + input.available());
        }
    }

    /**
     * decodes the next length field. Sets the lastContentLength field to the
     * decoded value.
     * 
     * @throws DecodingException
     */
    private void readLength() throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4406) + position + StringTable.get(4293) + input.available());
        }
        // A first length byte under 0x80 is the content length itself (short form).
        int lengthOctet = lastContentLength = readByte();
        if ((lastContentLength & 0x80) != 0) {

            int numLenBytes = (lastContentLength &= 0x7f);
            // Long form: the low seven bits give the count of following big-endian length bytes;
            // for example 0x82 0x01 0x00 gives 256.
            if (numLenBytes > 0) {
                lastContentLength = 0;
                for (int i = 0; i < numLenBytes; i++) {
                    // Before shifting, the top nine bits must be clear so the result stays a
                    // non-negative int.
                    if ((lastContentLength & 0xFF800000) != 0) {
                        throw new DecodingException("Length field too large", position); //$NON-NLS-1$
                    }
                    lastContentLength <<= 8;
                    lengthOctet = readByte();
                    lastContentLength |= lengthOctet;
                }
            } else { // indefinite length
                // mark length as negative
                lastContentLength = -1;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4438) + position + StringTable.get(4293) + input.available() + StringTable.get(4468)
                    + Integer.toHexString(lastContentLength)
                    + StringTable.get(4482) + Integer.toHexString(lengthOctet));
        }
    }

    /**
     * decodes the header of the next element in the stream. After calling this
     * method, {@link #getLastTag()}, {@link #getLastElementContentLength()} and
     * {@link #isLastElementConstructed()} will reflect the currently decoded
     * elements attributes.
     * 
     * @throws DecodingException
     */
    public void decodeElementHeader() throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4379) + position);
        }
        // With fewer than two bytes left no header can be read, so the tag becomes null and the
        // length 0, which callers take as end of input.
        if (input.available() >= 2) {
            readTag();
            readLength();
        } else {
            lastTag = null;
            lastContentLength = 0;
        }
    }

    /**
     * Decodes the length of the next element and resets the last tag.
     * 
     * @return length of the next element (can be 0)
     * @throws DecodingException
     */
    public int peekNextElementSize() throws DecodingException {
        int length = 0;
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4306) + position);
        }
        final Tag tag = lastTag;
        final int pos = position;
        input.mark();
        final boolean cons = lastConstructed;
        final int contentLength = lastContentLength;
        decodeElementHeader();
        // Size covers the header bytes plus the content; for 0x04 0x82 0x01 0x00 that is 4 + 256 =
        // 260. With indefinite length, -1 is added.
        length = (position - pos) + lastContentLength;
        // The reset must come before restoring position and the last-header fields, so the peek
        // leaves no trace in the decoder's state.
        input.reset();
        position = pos;
        
        lastTag = tag;
        lastContentLength = contentLength;
        lastConstructed = cons;
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4340) + position + StringTable.get(4372) + length);
        }
        return length;
    }

    /**
     * shows the next tag in the stream without decoding it. <b>Does not update
     * {@link #getLastTag()}</b>
     * 
     * @return the next tag
     * @throws DecodingException
     */
    public Tag peekTag() throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4182) + position + StringTable.get(4202) + input.available());
        }
        final Tag savedTag = lastTag;
        final int old = position;
        input.mark();
        final boolean oldConstructed = lastConstructed;
        
        // Only the tag is read here; the length is not, so lastContentLength is not saved or
        // restored.
        readTag();
        
        final Tag result = lastTag;
        input.reset();
        lastTag = savedTag;
        position = old;
        lastConstructed = oldConstructed;
        
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4214) + position + StringTable.get(4202) + input.available() + StringTable.get(4232) + result);
        }
        return result;
    }

    /**
     * Returns the last decoded tag
     * 
     * @return last tag
     */
    public Tag getLastTag() throws DecodingException{
        return lastTag;
    }

    /**
     * @return true, if the last decoded element is constructed
     */
    public boolean isLastElementConstructed() {
        return lastConstructed;
    }

    /**
     * @return either the length of the last decoded element or -1 for an
     *         indefinite length
     */
    public int getLastElementContentLength() {
        return lastContentLength;
    }

    /**
     * decodes a PrintableString content from the stream.
     * 
     * @param len
     *            length of the content.
     * @return the decoded PrintableString content
     * @throws DecodingException
     */
    public String decodePrintableStringContent(int len) throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4143) + position);
        }
        String result;
        // A negative or too-large length is rejected before the buffer is allocated.
        if (len < 0 || input.available() < len) {
            throw new DecodingException(StringTable.get(4069) + len + StringTable.get(33), position); 
        }
        byte[] chars = new byte[len];
        int bytesRead = readBytesFully(chars);
        // Bytes are converted with the platform default charset.
        result = new String(chars, 0, bytesRead);
        return result;
    }

    /**
     * decodes the content of an UTF8String from the stream.
     * 
     * @param len
     *            total byte length of the content to be decoded.
     * @return the decoded String object.
     * @throws DecodingException
     */
    public String decodeUTF8StringContent(int len) throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4109) + position);
        }
        String result;
        if (len < 0 || input.available() < len) {
            throw new DecodingException(StringTable.get(4069) + len + StringTable.get(33), position); 
        }

        char[] chars = new char[len];
        int bytesRead = 0;
        int charsWritten = 0;
        while (bytesRead < len) {
            byte ch = (byte) readByte();
            // A non-negative signed byte is a one-byte character in the range 0x00 to 0x7F.
            if (ch >= 0) {
                // 0 - 7F
                chars[charsWritten++] = (char) (ch & 0xFF);
                bytesRead++;
            } else if ((ch & 0xE0) == 0xC0) {
                // C0 - DF
                if (bytesRead + 2 > len) {
                    throw new DecodingException(StringTable.get(4069) + len + StringTable.get(33), position);
                }
                byte ch2 = (byte) readByte();
                chars[charsWritten++] = (char) ((ch & 0x3F) << 6 | (ch2 & 0x3F));
                bytesRead += 2;
            } else if ((ch & 0xF8) == 0xF0) {
                // F0 - F7
                if (bytesRead + 4 > len) {
                    throw new DecodingException(StringTable.get(4069) + len + StringTable.get(33), position);
                }
                byte ch2 = (byte) readByte();
                byte ch3 = (byte) readByte();
                byte ch4 = (byte) readByte();
                int cp = ((ch & 0x07) << 18 | (ch2 & 0x3F) << 12 | (ch3 & 0x3F) << 6 | ch4 & 0x3F) - 0x10000;
                chars[charsWritten++] = (char) (0xD800 + (cp >> 10));
                chars[charsWritten++] = (char) (0xDC00 + (cp & 0x3FF));
                bytesRead += 4;
            } else {
                // E0 - EF
                if (bytesRead + 3 > len) {
                    throw new DecodingException(StringTable.get(4069) + len + StringTable.get(33), position);
                }
                byte ch2 = (byte) readByte();
                byte ch3 = (byte) readByte();
                chars[charsWritten++] = (char) ((ch & 0x1F) << 12 | (ch2 & 0x3F) << 6 | ch3 & 0x3F);
                bytesRead += 3;
            }
        }

        result = new String(chars, 0, charsWritten);
        return result;
    }

    /**
     * decodes the content of an BMPString from the stream and returns as a java
     * String.
     * 
     * @param len
     *            total byte length of the content to be decoded (total amount
     *            of chars * 2).
     * @return the decoded String.
     * @throws DecodingException
     */
    public String decodeBMPStringContent(int len) throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4036) + position);
        }
        String result;
        if (len < 0 || input.available() < len) {
            throw new DecodingException(StringTable.get(4069) + len + StringTable.get(33), position); 
        }

        // An odd trailing byte is left unread, so the position ends one short of len.
        char[] chars = new char[len / 2];

        for (int i = 0; i < chars.length; i++) {
            int idx = i << 1;
            int pos = idx + position;
            // Java evaluates operands left to right, so the first byte is the high half of each
            // big-endian UTF-16 unit.
            chars[i] = (char) ((readByte() << 8) + readByte());
        }

        result = new String(chars);
        return result;
    }

    /**
     * decodes the content of an BitString type from the stream and returns the
     * length of the first octet, that indicates the amount of unused bits in the
     * following last octet of the BitString.
     * 
     * @return the amount of unused bits (should lay between 0-7)
     * @throws DecodingException
     */
    public int decodeBitStringUnusedBits() throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(3961) + position);
        }
        int result;
        result = readByte();
        // This branch is never taken, because readByte already throws at end of stream.
        if (result < 0) {
            throw new DecodingException(StringTable.get(3994), position);
        }
        return result;
    }

    /**
     * Reads an integer type with the specified content length.
     * 
     * @param len
     *            content length of the type to be read
     * @return the decoded ASN.1 value converted to a <code>BigInteger</code>
     *         object
     * @throws DecodingException
     */
    public BigInteger decodeIntegerContent(int len) throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(3930) + position);
        }
        BigInteger result;
        if (len < 0 || input.available() < len) {
            throw new DecodingException(StringTable.get(3635), position);
        }
        byte[] target = new byte[len];
        readBytesFully(target);
        // Content is read as two's complement, so a leading 0x80 byte gives a negative value. Zero
        // length makes BigInteger throw.
        result = new BigInteger(target);
        return result;
    }

    /**
     * @return the current position.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Reads bytes from the stream directly into a byte buffer.
     * 
     * @param target
     *            target buffer
     * @param targetOffset
     *            offset to start filling the buffer from
     * @param len
     *            amount of bytes to read
     * @throws DecodingException
     */
    public void decodeByteArray(byte[] target, int targetOffset, int len) throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(3845) + position);
        }
        if (input.available() < len) {
            throw new DecodingException(StringTable.get(3744) + len + StringTable.get(33), position); 
        }
        readBytesInto(target, targetOffset, len);
    }
    
    /**
     * Extracts a ByteSource from this decoding session.
     * @param len expected length of encoded bytes of the input stream
     * @throws DecodingException
     */
    public ByteSource decodeByteSource(int len) throws DecodingException {
    	
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(3706) + len + StringTable.get(3724) + position + StringTable.get(3731) + input.available());
        }
        if (input.available() < len) {
            throw new DecodingException(StringTable.get(3744) + len + StringTable.get(33), position); 
        }
        return readByteSource(len);
    }

    /**
     * Decodes an ObjectIdentifier content.
     * 
     * @param len
     *            length of the content
     * @return array of all parts of the OID
     * @throws DecodingException
     */
    public int[] decodeObjectIdentifierContent(int len) throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(3600) + position + StringTable.get(3172) + len);
        }
        if (input.available() < len) {
            throw new DecodingException(StringTable.get(3635), position);
        }

        List<Integer> lst = new LinkedList<Integer>();

        int byte1 = readByte();
        // The first byte packs the first two arcs as 40*X+Y; for example 0x2A gives arcs 1 and 2.
        // Values of 80 and above are split the same way.
        lst.add(new Integer(byte1 / 40));
        lst.add(new Integer(byte1 % 40));

        // Zero or negative len still consumes one byte and returns two arcs.
        len--;
        while (len > 0) {
            int parc = 0;
            int b = 0;
            do {
                b = readByte();
                len--;
                parc <<= 7;
                parc |= (b & 0x7F);
            } while ((b & (1 << 7)) != 0 && len > 0);
            lst.add(new Integer(parc));
        }

        int[] result = new int[lst.size()];
        int i = 0;
        for (Iterator iter = lst.iterator(); iter.hasNext(); i++) {
            result[i] = ((Integer) iter.next()).intValue();
        }

        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("" + result[0]); //$NON-NLS-1$
            for (int j = 1; j < result.length; j++) {
                sb.append(StringTable.get(859) + result[j]);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(StringTable.get(3673) + position + StringTable.get(3172) + len + StringTable.get(2535) + sb);
            }
        }
        return result;
    }

    /**
     * Decodes a boolean from the stream.
     * 
     * @throws DecodingException
     */
    public boolean decodeBoolean() throws DecodingException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(2779) + position);
        }
        if (input.available() == 0) {
            throw new DecodingException(StringTable.get(2801), position);
        }
        return readByte() != 0;
    }

    /**
     * @return the underlying stream
     */
    public ByteSourceStream getStream() {
        return input;
    }

    /**
     * stores a property under the given key; null keys are ignored
     * @param key
     * @param obj
     */
    public void addProperty(String key, Object obj) {
    	if (key == null)
    		return;
    	// The map is created on first use, so decoders without properties allocate none.
    	if (this.properties == null)
    		this.properties = new HashMap<String, Object>();
    	this.properties.put(key, obj);
    }
    
    /**
     * get property with given key
     * @param key
     */
    public Object getProperty(String key) {
    	if (this.properties != null)
    		return this.properties.get(key);
    	else 
    		return null;
    }


	public void copyPropertiesFrom(Decoder previousDecoder) {
		if (previousDecoder != null && previousDecoder.properties != null){
			if (this.properties == null)
				this.properties = new HashMap<String, Object>();
			// Only the map's entries are copied; the values are shared with the previous decoder,
			// and existing keys are overwritten.
			this.properties.putAll(previousDecoder.properties);
		}
	}
}
