/*
 * Writes encoded bytes one after another into a caller-supplied byte array, starting at an offset
 * and bounded by a count of remaining room. Each add method first checks that the target is still
 * open, then checks that the data fits, and only then copies it in. A write that does not fit
 * throws EncodingException and leaves position and remaining untouched. After each successful
 * write, position grows and remaining shrinks by the same amount, so their sum stays fixed. Once
 * close is called, every add call fails.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Tools;

import org.apache.log4j.Category;

public class
ByteArrayEncodingTarget implements EncodingTarget
{

    private static final Category logger
        = Category.getInstance(ByteArrayEncodingTarget.class);

    public ByteArrayEncodingTarget(byte[] buffer)
    {
        // Targets the whole array: writing starts at index 0 with buffer.length bytes of room.
        this(buffer, 0, buffer.length);
    }
    // end public constructor(byte[]);

    public ByteArrayEncodingTarget
        (byte[] buffer, int offset, int remaining)
    {
        // begin-user-code
        License.checkSDKJava();
        // The array is kept by reference, so the encoded bytes end up in the caller's own array.
        buf = buffer;
        position = offset;
        this.remaining = remaining;
        // end-user-code
    }
    // end public constructor(byte[],int,int);

    public void addByte(byte b) throws EncodingException
    {
        // begin-user-code
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4640) + Integer.toHexString(b & 0xff) + StringTable.get(33));
        }
        checkOpen();
        // With remaining at 0, the byte is refused before anything is written.
        if (remaining < 1) {
            throw new 
                EncodingException(StringTable.get(4651));
        }
        buf[position] = b;
        ++position;
        --remaining;
        // end-user-code
    }
    // end public void addByte(byte);

    public void addByteArray(byte[] data)
        throws EncodingException
    {
        // begin-user-code
        addByteArray(data, 0, data.length);
        // end-user-code
    }
    // end public void addByteArray(byte[]);

    public void addByteArray
        (byte[] data, int offset, int length)
            throws EncodingException
    {
        // begin-user-code
        checkOpen();
        // For example, with remaining 3 and length 5 this throws before copying, and the state is
        // unchanged.
        if (remaining < length) {

            throw new 
                EncodingException(StringTable.get(4591) + position
                + StringTable.get(4619) + length);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(4625) + Tools.toHex
                (data, offset, length));
        }
        System.arraycopy(data, offset, buf, position, length); 
        position += length;
        remaining -= length;
        // end-user-code
    }
    // end public void addByteArray(byte[],int,int);

    public void addByteSource(ByteSource source)
            throws EncodingException
    {
        // begin-user-code
        checkOpen();
        // The whole size of the source is checked against the room left before any byte is read.
        if (source.getSize() > remaining) {
            throw new 
                EncodingException(StringTable.get(4517) + position
                + StringTable.get(4540) + source.getSize());
        }
        try{
            ByteSourceStream input = source.getReadStream();
            // readBytes is called until the whole source has been read; a call that supplies
            // no bytes before then fails the encoding.
            int size = source.getSize();
            int done = 0;
            while (done < size) {
                // A single readBytes call may return fewer bytes than asked for, so the loop keeps
                // reading straight into buf at position + done until size bytes have arrived.
                int n = input.readBytes(buf, position + done, size - done);
                if (n <= 0) {
                    input.close();
                    throw new 
                        EncodingException(StringTable.get(4570));
                }
                done += n;
            }
            input.close();
            if (logger.isDebugEnabled()) {
                logger.debug(StringTable.get(4555)
                    + source.getClass().getName()
                    + StringTable.get(1359) + Tools.toHex(buf, position,
                        source.getSize()));
            }
            // The counters move only after the full source has been read. If reading fails,
            // position stays where it was, although some bytes may already sit in buf.
            position += source.getSize();
            remaining -= source.getSize();
        }catch(ByteSourceException ex) {
            // Stream failures are rethrown as EncodingException, with the original exception kept
            // as the cause.
            throw new 
                EncodingException(StringTable.get(4570),ex);
        }
        // end-user-code
    }
    // end public void addByteSource(ByteSource);

    public void close() throws EncodingException
    {
        // begin-user-code
        closed = true;
        // end-user-code
    }
    // end public void close();

    private void checkOpen()
        throws EncodingException
    {
        // begin-user-code
        if (closed) {
            throw new 
                EncodingException(StringTable.get(2757));
        }
        // end-user-code
    }
    // end private void checkOpen();

    private final byte[] buf;
    // end private members;
    private int position;
    // end private members;
    private int remaining;
    // end private members;
    private boolean closed;

}
// end public class ByteArrayEncodingTarget implement EncodingTarget
