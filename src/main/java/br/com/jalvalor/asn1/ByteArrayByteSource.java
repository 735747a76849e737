package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Tools;

import java.io.IOException;

/**
 * Um {@link ByteSource} cuja fonte dos dados é um array de bytes.
 * 
 */
public class 
ByteArrayByteSource implements ByteSource
{

    /**
     * Constructor.
     *
     * @param buffer O array de Bytes.
     *
     */
    public ByteArrayByteSource(byte[] buffer)
    {
        // begin-user-code
        this(buffer, 0, buffer.length);
        License.checkSDKJava();
        // end-user-code
    }
    // end public constructor(byte[]);

    /**
     * Constructor.
     *
     * @param buffer
     *      Um array de bytes.
     *
     * @param offset
     *      O inicio do buffer.
     *
     * @param length
     *      O tamanho do buffer.
     */
    public ByteArrayByteSource
        (byte[] buffer, int offset, int length)
    {
        // begin-user-code
        this(buffer, offset, length, true);
        License.checkSDKJava();
        // end-user-code
    }
    // end public constructor(byte[],int,int);

    /**
     * Constructor.
     *
     * @param buffer
     *      Um array de bytes.
     *
     * @param offset
     *      O início do buffer.
     *
     * @param length
     *      O tamanho do buffer.

     * @param copy
     *      Indica se é preciso copiar o buffer ou apenas coloca uma referência
     *      para ele.
     */
    public ByteArrayByteSource
        (byte[] buffer, int offset, int length, boolean copy)
    {
        // begin-user-code
        License.checkSDKJava();
        // With copy, later changes to the caller's array do not affect this source; without copy,
        // the array is shared, and offset and size mark the slice.
        if (copy) {
            data = new byte[length];
            System.arraycopy
            (buffer, offset, data, 0, length);
            this.offset = 0;
            this.size = length;
        } else {
            data = buffer;
            this.offset = offset;
            this.size = length;
        }
        // end-user-code
    }
    // end public constructor(byte[],int,int,boolean);

    /**
     * Retorna o número de bytes no {@link ByteSource}.
     *
     * @return 
     *      O tamanho.
     */
    public int getSize()
    {
        // begin-user-code
        return size;
        // end-user-code
    }
    // end public int getSize() ;

    /**
     * Retorna um {@link ByteSourceStream} que efetivamente lê o conteúdo do
     * {@link ByteSource}.
     *
     * @return 
     *      Um {@link ByteSourceStream}.
     */
    public ByteSourceStream getReadStream()
    {
        // begin-user-code
        return new ByteArrayByteSourceStream();
        // end-user-code
    }
    // end public ByteSourceStream getReadStream() ;

    /**
     * Retorna o objeto em forma de String.
     *
     * @param sb
     *      O StringBuffer.
     *
     * @param indent
     *      Uma String de espaços.
     */
    public void toString(StringBuffer sb, String indent)
    {
        // begin-user-code
        sb.append(StringTable.get(2032) + indent
            + StringTable.get(2621));
        sb.append(indent
            + StringTable.get(2386)
            + Integer.toHexString(System.identityHashCode(this))
            + StringTable.get(2032));
        sb.append(indent + StringTable.get(2397) + offset
            + StringTable.get(2032));
        sb.append(indent + StringTable.get(2643) + size + StringTable.get(2032));
        sb.append(indent + StringTable.get(2649));
        Tools.toHex(sb, indent + StringTable.get(2060), data,
            offset, size);
        sb.append(StringTable.get(2032) + indent
            + StringTable.get(2270));
        // end-user-code
    }
    // end public void toString(StringBuffer, String);

    /**
     * Retorna o objeto em forma de String.
     *
     * @return 
     *      String.
     */
    public String toString()
    {
        // begin-user-code
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
        // end-user-code
    }
    // end public String toString();

    /**
     * Implementação de um {@link ByteSourceStream} suportada por um array de
     * bytes.
     * 
     */
    protected class
    ByteArrayByteSourceStream implements ByteSourceStream
    {

        /**
         * Lê um Byte do {@link ByteSourceStream}.
         *
         * @return 
         *      O byte lido.
         */
        public int readByte()
        {
            // begin-user-code
             if (position < size) {
                ++position;
                // position is already advanced, so position - 1 is the index of this byte inside
                // the slice; & 0xff returns 0..255 so that -1 stays free for end of data.
                return data[offset + position - 1] & 0xff;
             } else {
                 return -1;
             }
            // end-user-code
        }
        // end public int readByte();

        /**
         * Lê bytes do {@link ByteSourceStream} e os coloca em um array de
         * bytes.
         *
         * @param buffer
         *      Um array de bytes.
         *
         * @return 
         *      O número de bytes lidos. Se a quantidade de bytes existente
         *      acima do {@link ByteSourceStream} for menor que a presente no
         *      array de buffer, de tal modo que não seja possível ler todos
         *      eles em uma só chamada, a quantidade de bytes efetivamente lidos
         *      será retornada.
         */
        public int readBytes(byte[] buffer)
        {
            // begin-user-code
            return readBytes(buffer, 0, buffer.length);
            // end-user-code
        }
        // end public int readBytes(byte[]);

        /**
         * Lê bytes do {@link ByteSourceStream} subjacente e os coloca em um
         * array de bytes.
         *
         * @param buffer
         *      Um array de bytes.
         *
         * @param offset
         *      O início do array de bytes.
         *
         * @param length
         *      O tamanho do array de bytes.
         *
         * @return 
         *      O número de bytes lidos. Se a quantidade de bytes existente
         *      acima do {@link ByteSourceStream} subjacente for menor que a
         *      presente no array de buffer, de tal modo que não seja possível
         *      ler todos eles em uma só chamada, a quantidade de bytes
         *      efetivamente lidos será retornada.
         */
        public int readBytes
            (byte[] buffer, int offset, int length)
        {
            // begin-user-code
            if (position < size) {
                // Example: size 10, position 7, length 5 gives actual 3; the next call returns -1.
                int actual = Math.min(length, size - position);
                System.arraycopy
                    (data, ByteArrayByteSource.this.offset + position, buffer, offset, actual);
                position += actual;
                return actual;
            } else {
                return -1;
            }
            // end-user-code
        }
        // end public int readBytes(byte[],int,int);

        /**
         * O número de bytes que ainda podem ser lidos do
         * {@link ByteSourceStream} subjacente.
         *
         * @return 
         *      O número de bytes.
         */
        public int available()
        {
            // begin-user-code
            return size - position;
            // end-user-code
        }
        // end public int available() ;

        /**
         *  O número de bytes a ser avançados no {@link ByteSourceStream} subjacente.
         *
         * @param n
         *      Deve ser maior do que ou igual a 0.
         *
         * @return 
         *      O número efetivo de bytes saltados.
         */
        public int skip(int n)
        {
            // begin-user-code
            int actual = Math.min(size - position, n);
            position += actual;
            return actual;
            // end-user-code
        }
        // end public int skip(int);

        /**
         * Retorna um {@link ByteSource} que seja limitado por um número
         * específico de bytes do {@link ByteSourceStream} subjacente.
         *
         * @param limit
         *      Deve ser maior do que ou igual a 0.
         *
         * @return 
         *      Um {@link ByteSource}.
         */
        public ByteSource readByteSource(int limit)
        {
            // begin-user-code
            if (position >= size) {
                // At end of data this returns null rather than an empty source; callers have to
                // check before calling getSize().
                return null;
            }

            int actual = Math.min(size - position, limit);
            // The new source shares this array without copying, so it is cheap, but it sees any
            // later change to the array.
            ByteSource result = new ByteArrayByteSource
                (data, ByteArrayByteSource.this.offset + position, actual, false);

            position += actual;
            return result;
            // end-user-code
        }
        // end public ByteSource readByteSource(int);

        public String toString()
        {
            // begin-user-code
            StringBuffer sb = new StringBuffer();
            toString(sb, "");
            return sb.toString();
            // end-user-code
        }
        // end public String toString();

        /**
         * Retorna o objeto em forma de String.
         *
         * @param sb
         *      O StringBuffer.
         *
         * @param indent
         *      Uma String de espaços.
         */
        public void toString
            (StringBuffer sb, String indent)
        {
            // begin-user-code
            sb.append(StringTable.get(2032) + indent
                + StringTable.get(2621));
            sb.append(indent
                + StringTable.get(2386)
                + Integer.toHexString(System.identityHashCode(this))
                + StringTable.get(2032));
            // offset here is the outer source's field, since this inner class has no field of that
            // name.
            sb.append(indent + StringTable.get(2397) + offset
                + StringTable.get(2405) + size + StringTable.get(3110) + position + StringTable.get(2032));
            sb.append(indent + StringTable.get(281008));
            Tools.toHex(sb, indent + StringTable.get(2060), data,
                ByteArrayByteSource.this.offset + position, size - position);
            sb.append(StringTable.get(2032) + indent
                + StringTable.get(2270));
            // end-user-code
        }
        // end public void toString(StringBuffer, String);

        /**
         * Fecha a fonte dos dados se possível.
         */
        public void close()
        {
        }
        // end public void close() ;

        /**
         * Retorna o tamanho total do fluxo.
         *
         * @return 
         *      Long.
         */
        public long getSize() {
            return size;
        }
        // end public long getSize();

        public void mark(int readLimit) {
            // readLimit is not used; the array is always in memory, so any earlier position can be
            // restored.
            markPosition = position;
        }
        
        public void reset() throws IOException {
            position = markPosition;
        }

        private int markPosition = 0;
        private int position = 0;
    }
    // end protected class ByteArrayByteSourceStream implements ByteSourceStream

    /**
     * Armazenamento para o array de bytes.
     */
    private final byte[] data;

    /** O início do bloco de memória que está sendo gerido.
     */
    private final int offset;

    /** O tamanho do bloco de memória que está sendo gerido.
     */
    private final int size;
    // end private members;

}
// end public class ByteArrayByteSource implement ByteSource
