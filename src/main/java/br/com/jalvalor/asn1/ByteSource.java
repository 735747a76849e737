package br.com.jalvalor.asn1;

/**
 * An abstraction of a source of bytes, for example an array of bytes.
 */
public interface ByteSource
{
    /**
     * Get the size of this ByteSource.
     */
    public int getSize();
    
    /**
     * Get a ByteSourceStream for reading the data.
     */
    public ByteSourceStream getReadStream()
            throws ByteSourceException;
    
    /**
     * A ByteSource can be printed.
     */
    public void toString(StringBuffer buf, String indent);
}
