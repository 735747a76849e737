package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.providerconf.CipherFactory;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

/**
 * A {@link ByteSource} that enciphers or deciphers the content of another source
 * with a {@link Cipher}.
 */
public class CipherByteSource
            implements ByteSource {

    /** CipherFactory used to instantiate ciphers */
    private final CipherFactory cipherFactory;
    /** AlgorithmParameterSpec for the cipher */
    private AlgorithmParameterSpec paramSpec;
    /** AlgorithmParameters for the cipher */
    private AlgorithmParameters params;
    /** Key for the cipher */
    private final Key key;
    /** Algorithm for the cyper */
    private final String algorithm;
    /** operation mode for the cipher */
    private final int opMode;

    /**
     * Computed size for the output
     */
    private final int outputSize;

    /** source with the encrypted/plain content */
    private final ByteSource source;

    public AlgorithmParameters getParameters() {
        return (this.params);
    }

    /**
     * Creates a new CipherByteSource.
     * @param algorithm <CODE>String</CODE> with the algorithm name
     * @param opMode <CODE>int</CODE> with the operation mode
     * @param key <CODE>Key</CODE> used to (en|de)cipher the content
     * @param params <CODE>AlgorithmParameters</CODE> with the algorithm parameters
     * @param factory <CODE>CipherFactory</CODE> used to instantiate ciphers
     * @param source the source content
     * @throws ByteSourceException if the instantiate fails
     */
    public CipherByteSource(String algorithm, int opMode, Key key,
                                  AlgorithmParameters params, CipherFactory factory,
                                  ByteSource source)
                    throws ByteSourceException {
        br.com.jalvalor.license.License.checkSDKJava();
        this.cipherFactory = factory;
        this.params = params;
        this.key = key;
        this.algorithm = algorithm;
        this.opMode = opMode;
        this.source = source;
        this.outputSize = this.computeOutputSize();
    }

    /**
     * Creates a new CipherByteSource with output size specified
     * @param algorithm <CODE>String</CODE> with the algorithm name
     * @param opMode <CODE>int</CODE> with the operation mode
     * @param key <CODE>Key</CODE> used to (en|de)cipher the content
     * @param params <CODE>AlgorithmParameters</CODE> with the algorithm parameters
     * @param factory <CODE>CipherFactory</CODE> used to instantiate ciphers
     * @param source the source content
     * @param outputSize the output size
     * @throws ByteSourceException if the instantiate fails
     */
    public CipherByteSource(String algorithm, int opMode, Key key,
                                  AlgorithmParameters params, CipherFactory factory,
                                  ByteSource source, int outputSize)
                    throws ByteSourceException {
        br.com.jalvalor.license.License.checkSDKJava();
        this.cipherFactory = factory;
        this.params = params;
        this.key = key;
        this.algorithm = algorithm;
        this.opMode = opMode;
        this.source = source;
        this.outputSize = outputSize;
    }

    /**
     * Creates a new CipherByteSource.
     * @param algorithm <CODE>String</CODE> with the algorithm name
     * @param opMode <CODE>int</CODE> with the operation mode
     * @param key <CODE>Key</CODE> used to (en|de)cipher the content
     * @param paramSpec <CODE>AlgorithmParameterSpec</CODE> with the algorithm specification
     * @param factory <CODE>CipherFactory</CODE> used to instantiate ciphers
     * @param source the source content
     * @throws ByteSourceException if the instantiate fails
     */
    public CipherByteSource(String algorithm, int opMode, Key key,
                                  AlgorithmParameterSpec paramSpec, CipherFactory factory,
                                  ByteSource source)
                    throws ByteSourceException {
        br.com.jalvalor.license.License.checkSDKJava();
        this.cipherFactory = factory;
        this.paramSpec = paramSpec;
        this.key = key;
        this.algorithm = algorithm;
        this.opMode = opMode;
        this.source = source;
        this.outputSize = this.computeOutputSize();
    }

    /**
     * Creates a new CipherByteSource with output size specified
     * @param algorithm <CODE>String</CODE> with the algorithm name
     * @param opMode <CODE>int</CODE> with the operation mode
     * @param key <CODE>Key</CODE> used to (en|de)cipher the content
     * @param paramSpec <CODE>AlgorithmParameterSpec</CODE> with the algorithm specification
     * @param factory <CODE>CipherFactory</CODE> used to instantiate ciphers
     * @param source the source content
     * @param outputSize the output size
     * @throws ByteSourceException if the instantiate fails
     */
    public CipherByteSource(String algorithm, int opMode, Key key,
                                  AlgorithmParameterSpec paramSpec, CipherFactory factory,
                                  ByteSource source, int outputSize)
                    throws ByteSourceException {
        br.com.jalvalor.license.License.checkSDKJava();
        this.cipherFactory = factory;
        this.paramSpec = paramSpec;
        this.key = key;
        this.algorithm = algorithm;
        this.opMode = opMode;
        this.source = source;
        this.outputSize = outputSize;
    }

    /**
     * Computes the cipher output size returning it.
     * @return the output size
     * @throws ByteSourceException if the computation fails
     */
    private int computeOutputSize()
                    throws ByteSourceException {
        // A cipher of its own is initialised here, so the pass that measures the size leaves no
        // state in the ciphers the read streams use.
        Cipher cipher = this.createInitializedCipher();
        // Keeps the parameters the cipher settled on, such as a generated IV, so every later
        // stream is initialised with the same ones and produces the same output that was measured
        // here. After this line params is set, and createInitializedCipher uses it ahead of
        // paramSpec.
        this.params = cipher.getParameters();

        int size = 0;
        ByteSourceStream wrapped = this.source.getReadStream();
        byte[] buf = new byte[65536];        // 64K read ahead buffers

        int read;
        // The whole source is run through the cipher once, so building an instance costs a full
        // read of the content. Only lengths are summed, and the cipher output is thrown away.
        while((read = wrapped.readBytes(buf)) > 0) {
            // update may hold back a partial block and return an empty array; those bytes come
            // back in a later update or in doFinal, so the sum is still exact.
            byte[] update = cipher.update(buf, 0, read);
            if(update != null) {
                size += update.length;
            }
        }
        wrapped.close();

        try {
            // Padding is added or stripped here. For example, with a 16 byte block and PKCS#5
            // padding, encrypting 100 bytes gives 96 from update and 16 from doFinal, so the size
            // is 112.
            byte[] lastBlock = cipher.doFinal();
            if(lastBlock != null) {
                size += lastBlock.length;
            }
        }
        catch(GeneralSecurityException e) {
            throw new ByteSourceException(StringTable.get(-22117), e);
        }

        return size;
    }

    /**
     * Creates a cipher initialized with the key and the available parameters.
     * @return the initialized cipher
     * @throws ByteSourceException if the cipher can't be created or initialized
     */
    private Cipher createInitializedCipher()
                    throws ByteSourceException {
        try {
            Cipher cipher = this.cipherFactory.createCipher(this.algorithm);
            // The order matters. Parameters taken from an earlier cipher win over the spec, and a
            // cipher with neither falls back to its provider defaults.
            if(this.params != null) {
                cipher.init(this.opMode, this.key, this.getParameters());
            }
            else if(this.paramSpec != null) {
                cipher.init(this.opMode, this.key, this.paramSpec);
            }
            else {
                cipher.init(this.opMode, this.key);
            }
            return cipher;
        }
        catch(GeneralSecurityException e) {
            throw new ByteSourceException(StringTable.get(-22216), e);
        }
    }

    /**
     * Returns the computed output size.
     * @return the output size
     */
    public int getSize() {
        // Either the size measured in the constructor or the value the caller passed in. The
        // second is not checked against the real cipher output.
        return this.outputSize;
    }

    /**
     * Returns a stream to access the enciphered content.
     * @return the access stream
     */
    public ByteSourceStream getReadStream()
                    throws ByteSourceException {
        // Every stream gets a new wrapped stream and a new cipher, so several streams can read the
        // same source on their own.
        return new CipherByteSourceStream();
    }

    /**
     * Appends to the {@link StringBuffer} the object state.
     * @param buffer the {@link StringBuffer} where to append the state
     * @param indent the indentation
     */
    public void toString(StringBuffer buffer, String indent) {
        buffer.append(StringTable.get(2032) + indent + StringTable.get(-22194));
        buffer.append(indent + StringTable.get(-22175) + this.cipherFactory + StringTable.get(2032));
        buffer.append(indent + StringTable.get(-22165) + this.paramSpec + StringTable.get(2032));
        buffer.append(indent + StringTable.get(-22158) + (this.key == null ? StringTable.get(802) : this.key.getClass().getName()) + StringTable.get(2032));
        buffer.append(indent + StringTable.get(-22152) + this.algorithm + StringTable.get(2032));
        buffer.append(indent + StringTable.get(-22140) + (this.opMode == javax.crypto.Cipher.ENCRYPT_MODE ? StringTable.get(-22133) : StringTable.get(-22125)) + StringTable.get(2032));
        buffer.append(indent + StringTable.get(3076) + this.outputSize + StringTable.get(2032));
        buffer.append(indent + StringTable.get(2481));
        this.source.toString(buffer, indent + StringTable.get(2060));
        buffer.append(StringTable.get(2032) + indent + StringTable.get(2270));
    }

    /**
     * Creates the {@link String} with the object state.
     * @return the {@link String} with the object state
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        this.toString(buffer, "");
        return buffer.toString();
    }

    /**
     * {@link ByteSourceStream} for {@link CipherByteSource}
     */
    public class CipherByteSourceStream
                    implements ByteSourceStream {

        /** total of bytes read */
        private int bytesRead;
        /** read ahead buffer */
        private final byte[] readBuffer = new byte[65536];
        /** output buffer for the cipher */
        private byte[] buffer;
        /** current position */
        private int bufferPos;
        /** true if we already finalized it */
        private boolean finalized;
        /** wrapped stream */
        private final ByteSourceStream wrapped;
        /** the cipher */
        private final Cipher cipher;

        /**
         * membro de classe que indica se este stream já foi fechado
         */
        private boolean closed;

        /**
         * Creates a new CipherByteSourceStream
         */
        public CipherByteSourceStream()
                        throws ByteSourceException {
            this.wrapped = CipherByteSource.this.source.getReadStream();
            this.cipher = CipherByteSource.this.createInitializedCipher();

            this.closed = false;
        }

        /**
         * fills the buffer with the processed content
         */
        private void fillBuffer()
                        throws ByteSourceException {
            // Returns early while the current cipher output still has unread bytes. A null buffer
            // means no data is left, or none was available on the last fill.
            if((this.buffer != null) && (this.bufferPos < this.buffer.length)) {
                return;
            }

            // ok, we don't have a useful buffer, so
            // create one, first we search for data
            // to process in the wrapped stream
            int remaining = this.wrapped.available();
            // The decision to read more rests on available() of the wrapped stream. A stream that
            // reports 0 while it still has data would be finalised too early.
            while(remaining > 0) {
                // if there is remaining bytes, we read them
                int read = this.wrapped.readBytes(this.readBuffer,
                                                  0, this.readBuffer.length);

                if(read > 0) {
                    // if we get at least one byte, we try to update it
                    this.buffer = this.cipher.update(this.readBuffer,
                                                     0, read);
                    // A chunk that gives no output, because it was smaller than a block, leads to
                    // another read while input remains, and to doFinal once it is exhausted.
                    this.bufferPos = 0;
                    if((this.buffer != null) && (this.buffer.length > 0)) {
                        return;
                    }
                    // the cipher produced no output,
                    // so we read more or finalize
                    remaining = this.wrapped.available();
                }
                else {
                    // if there's nothing to read,
                    // we couldn't get a valid buffer
                    this.buffer = null;
                    break;
                }
            }

            // if the wrapped stream is out of data,
            // we try to finalize the cipher
            if(remaining <= 0) {
                // doFinal runs exactly once. After it, every fill leaves the buffer null, and
                // reads return -1.
                if(!this.finalized) {
                    try {
                        this.buffer = this.cipher.doFinal();
                    }
                    catch(GeneralSecurityException e) {
                        throw new ByteSourceException(StringTable.get(-22117), e);
                    }
                    if((this.buffer == null) || (this.buffer.length == 0)) {
                        this.buffer = null;
                    }
                    else {
                        this.bufferPos = 0;
                    }
                    this.finalized = true;
                }
                else {
                    // already finalized, there is no more output
                    this.buffer = null;
                }
            }
        }

        /**
         * Reads a byte from this stream
         */
        public int readByte()
                        throws ByteSourceException {
            this.fillBuffer();
            if(this.buffer == null) {
                return (-1);
            }

            // Masked with 0xFF so that bytes from 0x80 to 0xFF come back as 128 to 255 and never
            // clash with the -1 end marker.
            int val = this.buffer[this.bufferPos] & 0xFF;
            this.bufferPos++;
            this.bytesRead++;
            return val;
        }

        /**
         * Reads several bytes from this stream
         */
        public int readBytes(byte[] buffer)
                        throws ByteSourceException {
            return this.readBytes(buffer, 0, buffer.length);
        }

        /**
         * Reads bytes from this stream
         */
        public int readBytes(byte[] buffer, int start, int length)
                        throws ByteSourceException {
            int read = 0;
            this.fillBuffer();
            // The loop refills after every copy, so one call can span several cipher chunks and
            // can also reach doFinal.
            while((length > 0) && (this.buffer != null)) {
                int numToRead = Math.min(length,
                                         this.buffer.length - this.bufferPos);
                System.arraycopy(this.buffer, this.bufferPos,
                                 buffer, start, numToRead);

                length -= numToRead;
                start += numToRead;
                read += numToRead;
                this.bytesRead += numToRead;
                this.bufferPos += numToRead;
                this.fillBuffer();
            }
            // The return is -1 only when no byte was copied, including when length is 0.
            return (read == 0 ? -1 : read);
        }

        /**
         * Returns the number of readable bytes
         */
        public int available() {
            // The count comes from the precomputed output size, not from the wrapped stream, so it
            // is only as right as outputSize.
            return (CipherByteSource.this.outputSize - this.bytesRead);
        }

        /**
         * Skip bytes in this stream
         */
        public int skip(int numBytes)
                        throws ByteSourceException {
            // Skipping deciphers and throws the bytes away, because a cipher stream cannot jump
            // ahead.
            byte[] skipBuf = new byte[65536];
            int skipped = 0;
            while(numBytes > 0) {
                int read = this.readBytes(skipBuf, 0,
                                          Math.min(numBytes, skipBuf.length));
                if(read <= 0) {
                    break;
                }
                skipped += read;
                numBytes -= read;
            }
            return skipped;
        }

        /**
         * Returns a {@link ByteSource} with data
         */
        public ByteSource readByteSource(int length)
                        throws ByteSourceException {
            // The clip starts at the current read position of the whole cipher output. Reading it
            // runs a new cipher stream from the start and skips forward. This stream then skips
            // past the clipped bytes.
            ByteSource clip = new ClipByteSource(CipherByteSource.this, this.bytesRead,
                                      length);
            this.skip(length);
            return clip;
        }

        /**
         * Appends the state
         */
        public void toString(StringBuffer buffer, String indent) {
            buffer.append(StringTable.get(2032) + indent + StringTable.get(-22093));
            buffer.append(indent + StringTable.get(-22068) + Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
            buffer.append(indent + StringTable.get(2444) + this.bytesRead + StringTable.get(2032));
            buffer.append(indent + StringTable.get(-22055) + this.bufferPos + StringTable.get(2032));
            buffer.append(indent + StringTable.get(-22046) + this.finalized + StringTable.get(2032));
            buffer.append(indent + StringTable.get(-22175) + CipherByteSource.this.cipherFactory + StringTable.get(2032));
            buffer.append(indent + StringTable.get(-22165) + CipherByteSource.this.paramSpec + StringTable.get(2032));
            buffer.append(indent + StringTable.get(-22158) + (CipherByteSource.this.key == null ? StringTable.get(802) : CipherByteSource.this.key.getClass().getName()) + StringTable.get(2032));
            buffer.append(indent + StringTable.get(-22152) + CipherByteSource.this.algorithm + StringTable.get(2032));
            buffer.append(indent + StringTable.get(-22140) + (CipherByteSource.this.opMode == javax.crypto.Cipher.ENCRYPT_MODE ? StringTable.get(-22133) : StringTable.get(-22125)) + StringTable.get(2032));
            buffer.append(indent + StringTable.get(3076) + CipherByteSource.this.outputSize + StringTable.get(2032));
            buffer.append(indent + StringTable.get(2481));
            CipherByteSource.this.source.toString(buffer, indent + StringTable.get(2060));
            buffer.append(StringTable.get(2032) + indent + StringTable.get(2270));
        }

        /**
         * Returns the {@link String} with state
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            this.toString(buffer, "");
            return buffer.toString();
        }

        /**
         * {@inheritDoc}
         */
        public void close()
        {
            if (!this.closed)
            {
                if (this.wrapped != null) 
                {
                    this.wrapped.close();
                }
                
                this.closed = true;
            }
        }

        /**
         * {@inheritDoc}
         */
        public long getSize()
        {
            return CipherByteSource.this.getSize();
        }

        /**
         * {@inheritDoc}
         */
        public void mark(int arg0)
        {
            // The mark reaches only the wrapped stream; a cipher's state cannot be put back, so
            // reset is refused.
            this.wrapped.mark(arg0);
        }

        /**
         * {@inheritDoc}
         */
        public void reset()
            throws IOException
        {
            throw new IOException("mark/reset not supported");
        }
    }
}
