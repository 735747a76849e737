/*
 * A movable window of len bytes at offset inside an array. It serves either as a source, where len
 * counts unread bytes, or as a sink, where len counts free space. Each read or write advances
 * offset and shrinks len. The initialLen - len bytes just before offset form the used region that
 * copyUsed, extractUsed, reset and toString work on.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.misc.Tools;

public class ByteBufferRef implements DataConsumer {

    private byte[] buf;
    private int offset;
    private int len;
    private int initialLen;

    public boolean objectInvariants() {
        return true;
    }

    public ByteBufferRef(int size) {
        this(new byte[size],0,size);
    }
    
    public ByteBufferRef(byte[] buf) {
        this(buf,0,buf.length);
    }

    public ByteBufferRef(byte[] buf,int offset,int len) {
        this.buf = buf;
        this.offset = offset;
        this.len = len;
        this.initialLen = len;
    }

    /**
     * With initialLen 10 and 4 bytes used, offset moves back 4 and len returns to 10.
     */
    public void reset() {
        offset -= initialLen - len;
        len = initialLen;
    }

    /**
     * Moves as many bytes as both windows allow and advances both: 5 unread bytes into 3 free ones
     * moves 3 and leaves 2 here.
     */
    public int transfer(ByteBufferRef dest) {
        int size = Math.min(len, dest.len);
        if ( size == 0 ) {
            return 0;
        }
        System.arraycopy(buf,offset,dest.buf,dest.offset,size);
        len -= size;
        dest.len -= size;
        offset += size;
        dest.offset += size;
        return size;
    }

    /**
     * Copies the used region from its start into dest without moving this window, cut short when
     * dest has less free space.
     */
    public int copyUsed(ByteBufferRef dest) {
        int d = initialLen - len;
        int size = Math.min(d, dest.len);
        if ( size == 0 ) {
            return 0;
        }
        System.arraycopy(buf,offset-d,dest.buf,dest.offset,size);
        dest.len -= size;
        dest.offset += size;
        return size;
    }

    public boolean isEmpty() {
        return len == 0;
    }

    public byte[] getBuffer() {
        return buf;
    }

    public int getOffset() {
        return offset;
    }

    public int getLen() {
        return len;
    }

    public int getInitialLen() {
        return initialLen;
    }

    public int getUsedLen() {
        return initialLen - len;
    }

    public ByteBufferRef copy() {
        byte[] buf = new byte[len];
        System.arraycopy(this.buf,offset,buf,0,len);
        return new ByteBufferRef(buf,0,buf.length);
    }

    /**
     * XORs in place over this window's len bytes, reading as many bytes from buffer's offset, so
     * buffer must hold at least len bytes.
     */
    public void xor(ByteBufferRef buffer) {
        for ( int i=0; i<len; i++ ) {
            this.buf[offset+i] ^= buffer.buf[buffer.offset+i];
        }
    }

    /**
     * When the window spans the whole array, the backing array itself is returned, so writes to
     * the result reach this buffer.
     */
    public byte[] extractCompleteArray() {
        if ( offset == 0 && len == buf.length )
            return buf;
        return extractContents();
    }

    public byte[] extractContents() {
        byte[] b = new byte[len];
        System.arraycopy(buf,offset,b,0,len);
        return b;
    }

    /**
     * As a sink, either all of ref's unread bytes are written here or none are and the exception
     * is thrown; ref itself does not advance.
     */
    public void consume(ByteBufferRef ref) throws ShortDataBufferException {
        if ( ref.len > len )
            throw new ShortDataBufferException("Error. Only "+len+" bytes free on buffer. Trying to write "+ref.len+" bytes");
        System.arraycopy(ref.buf,ref.offset,buf,offset,ref.len);
        len -= ref.len;
        offset += ref.len;
    }

    public void flush() {
    }
    
    /**
     * Unlike transfer, this moves neither offset nor len.
     */
    public int copyTo(byte[] dest, int destPos, int destLen) {
        int l = Math.min(len,destLen);
        System.arraycopy(buf,offset,dest,destPos,l);
        return l;
    }
    
    public void toString(StringBuffer sb,String tab) {
        sb.append("\n"+tab+"[ByteBufferRef\n");
        sb.append(tab+"\tbuf array length:"+(buf!=null?buf.length:-1)+"\n");
        sb.append(tab+"\toffset:"+offset+"\n");
        sb.append(tab+"\tlen:"+len+"\n");
        sb.append(tab+"\tinitialLen:"+initialLen+"\n");
        if ( buf != null ) {
            sb.append(tab+"\tused buffer view:");
            Tools.toHex(sb,tab+"\t\t",buf,offset-(initialLen - len),initialLen - len);
            sb.append(tab+"\tunused buffer view:");
            Tools.toHex(sb,tab+"\t\t",buf,offset,len);
        }
        sb.append("\n"+tab+"]");
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb,"");
        return sb.toString();
    }

    public byte[] extractUsed() {
        int d = initialLen - len;
        byte[] b = new byte[d];
        System.arraycopy(buf,offset-d,b,0,d);
        return b;
    }

}
