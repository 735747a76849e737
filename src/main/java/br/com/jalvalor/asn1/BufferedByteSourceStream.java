package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * BufferedByteSourceStream é um {@link ByteSourceStream} que se encarrega de
 * concatenar vários {@code ByteSourceStream}s subjacentes. Todas as operações
 * executadas no BufferedByteSourceStream são propagadas para os
 * {@code ByteSourceStream}s subjacentes.
 * 
 * Quando a operação {@link #mark()} está ativa, todos os dados lidos entre
 * o {@code mark()} e o {@link #reset()} seguinte são armazenados em um
 * BufferedByteSourceStream. Cada operação executada sobre este
 * {@code ByteSourceStream} tem duas repercussões:
 * 
 * - As operações feitas nos streams recuperados do buffer com todas as chamadas
 * de {@link #reset()}.
 * 
 * - As operações feitas em todos os streams originais.
 * 
 * Depois do último {@code reset()} ser realizado, os streams recuperados do
 * buffer serão os primeiros a ser usados para recuperar dados e, somente depois
 * de terem sido esgotados, serão obtidos dados nos streams originais.
 */
public class
BufferedByteSourceStream implements ByteSourceStream
{

    private static final Category logger
        = Category.getInstance(BufferedByteSourceStream.class);

    /** A lista de streams do buffer.
     */
    private final List streams;

    /** A lista de streams gravados no caso de ocorrer um rollback.
     */
    private final List recorded ;

    /** Indica se está gravando ou não.
     */
    private boolean recording;

    /** Indica se está fechado ou não.
     */
    private boolean closed;
    // end private members;

    /** Constructor.
     *
     * @param source
     *      O {@link ByteSourceStream} sobre o qual o 
     *      BufferedByteSourceStream é construído.
     *
     */
    public BufferedByteSourceStream(ByteSourceStream source)
    {
        // begin-user-code
        License.checkSDKJava();
        streams = new LinkedList();
        recorded = new LinkedList();
        streams.add(source);
        closed = false;
        // end-user-code
    }
    // end public constructor(ByteSourceStream);

    /**
     * Lê um Byte do {@link ByteSourceStream} subjacente. Caso exista uma
     * operação de {@code mark()}, está lógica é executada.
     * 
     * @return 
     *      O byte lido
     * 
     * @exception ByteSourceException
     *      Indica uma falha na lógica interna do
     *      {@code ByteSourceStream} ou um erro de IO.
     */
    public int readByte() throws ByteSourceException
    {
        // begin-user-code
        int result = currentStream().readByte();
        if (recording) {
            if (result >= 0) {
                recorded.add
                    (new SingleByteSource((byte) result).getReadStream());
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(2604) + Integer.toHexString(result));
        }
        return result;
        // end-user-code
    }
    // end public int readByte();

    /**
     * Lê bytes do {@link ByteSourceStream} subjacente e os coloca em um array
     * de bytes. No máximo {@code buffer.length} bytes serão lidos. Caso exista
     * uma operação de {@code mark()}, está lógica é executada.
     *
     * @param buffer
     *      O array de destino.
     *
     * @return 
     *      O número de bytes lidos. Se a quantidade de bytes no
     *      {@code ByteSourceStream} é menor que a do array de buffers, não
     *      podendo ser todos lidos em uma única chamada, o número de bytes
     *      efetivamente lidos é retornado.
     */
    public int readBytes(byte[] buffer) throws ByteSourceException
    {
        // begin-user-code
        return readBytes(buffer, 0, buffer.length);
        // end-user-code
    }
    // end public int readBytes(byte[]);

    /**
     * Lê bytes do {@link ByteSourceStream} subjacente e os coloca em um array
     * de bytes. No máximo {@code length} bytes serão lidos. Caso exista uma
     * operação de {@code mark()}, está lógica é executada.
     *
     * @param buffer
     *      O array de destino.
     *
     * @param length
     *      Deve ser maior do que ou igual a 0.
     *
     * @return 
     *      O número de bytes lidos. Se a quantidade de bytes no
     *      {@code ByteSourceStream} é menor que a quantidade solicitada, o
     *      número de bytes efetivamente lidos é retornado.
     */
    public int readBytes(byte buffer[], int offset, int length)
        throws ByteSourceException
    {
        // begin-user-code

        int read = 0;
        int pos = offset;
        // The loop stops once length reaches 0 or an underlying read returns 0 or less; the bytes
        // already gathered are returned, so with nothing left this method returns 0, not -1.
        while ((currentStream() != null) && (length > 0)) {
            int currentRead
                = currentStream().readBytes(buffer, pos, length);
            // no more data in the remaining streams
            if (currentRead <= 0) {
                break;
            }

            // Each chunk is recorded by wrapping the caller's buffer over the range just filled,
            // so reset() can replay exactly these bytes in order.
            if (recording) {
                if (currentRead > 0) {
                    recorded.add
                        (new ByteArrayByteSource
                            (buffer, pos, currentRead).getReadStream());
                }
            }

            // Example: offset 4, length 10, first chunk 6 gives pos 10, length 4, read 6; the next
            // chunk is asked only for the 4 bytes still missing.
            length -= currentRead;
            pos += currentRead;
            read += currentRead;
        }

        return read;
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
        int result = 0;
        for (Iterator iter = streams.iterator(); iter.hasNext(); ) {
            ByteSourceStream item = (ByteSourceStream) iter.next();
            result += item.available();
        }
        return result;
        // end-user-code
    }
    // end public int available() ;

    /**
     * O número de bytes a ser avançados no {@link ByteSourceStream} subjacente.
     *
     * @param n
     *      Deve ser maior do que ou igual a 0.
     *
     * @return 
     *      O número efetivo de bytes saltados. Se o número de bytes satisfaz o
     *      limite do {@link ByteSourceStream} subjacente, o número de bytes
     *      saltados será o que foi solicitado.
     */
    public int skip(int n)
        throws ByteSourceException
    {
        // begin-user-code
        int result = 0;

        if (recording && n > 0) {
            return readBytes(new byte[n], 0, n);
        }

        while (n > 0 && currentStream() != null) {
            int skipped = currentStream().skip(n);
            // no more data in the remaining streams
            if (skipped <= 0) {
                break;
            }
            result += skipped;
            n -= skipped;
        }

        return result;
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
    public ByteSource readByteSource(int limit) throws ByteSourceException
    {
        // begin-user-code
        List list = new LinkedList();
        // Each part is taken from whichever stream currentStream() returns, so one request can
        // span several underlying streams, joined in order by a ListByteSource.
        while (limit > 0) {
            ByteSourceStream stream = currentStream();
            // A stream with nothing left to read can return null here, and part.getSize() then
            // fails; limit must not be more than available().
            ByteSource part = stream.readByteSource(limit);
            if (logger.isDebugEnabled()) {
                logger.debug(StringTable.get(3541)
                    + stream.getClass().getName() + StringTable.get(2405)
                    + limit + StringTable.get(3565) + part.getSize());
            }
            list.add(part);
            limit -= part.getSize();
        }

        ByteSource result = new ListByteSource(list);
        // The whole combined source is recorded as one stream, so after reset() it is read again
        // as a single block.
        if (recording && result != null) {
            recorded.add(result.getReadStream());
        }
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(3574) + result.getSize());
        }
        return result;
        // end-user-code
    }
    // end public ByteSource readByteSource(int);

    /**
     * Inicia uma operação de mark.
     */
    public void mark()
    {
        // begin-user-code
        if (streams.size() == 1) {
            ByteSourceStream stream = (ByteSourceStream) streams.get(0);
            // Streams of fewer than 10000000 bytes that are a file stream or an in-memory array
            // stream use their own mark instead of recording; every other case falls through to
            // recording.
            if (stream.getSize() < 10000000) {
                if (stream instanceof FileByteSourceStream
                || stream instanceof ByteArrayByteSource.ByteArrayByteSourceStream) {
                    // The read limit is 2000000000, capped at the JVM maximum heap; for example, a
                    // 512 MB heap gives a limit of 536870912.
                    int len = 2000000000;
                    long freeMem = Runtime.getRuntime().maxMemory();
                    if (freeMem < len) {
                        len = (int) freeMem;
                    }
                    stream.mark(len);
                    return;
                }
            }
        }

        // From here on every read is added to recorded, and reset() puts those streams back in
        // front of the queue.
        recording = true;
        // Clearing makes each mark() start a new recording; anything recorded before it is
        // dropped.
        recorded.clear();
        // end-user-code
    }
    // end public void mark() ;

    /**
     * Retorna ao último {@code mark()}. Todas as leituras efetuadas desde o
     * último {@code mark()} poderão ser feitas novamente.
     */
    public void reset()
    {
        // begin-user-code
        if (!recording && streams.size() == 1) {
            ByteSourceStream stream = (ByteSourceStream) streams.get(0);
            try {
	            // This test has to match the one in mark(), so that reset() undoes the same kind
	            // of mark that mark() set.
	            if (stream.getSize() < 10000000) {
	                if (stream instanceof FileByteSourceStream
	                || stream instanceof ByteArrayByteSource.ByteArrayByteSourceStream) {
	                    stream.reset();
	                    return;
	                }
	            }
            } catch (IOException ex) {
                ex.printStackTrace();
                // The IOException is rethrown unchecked because reset() declares no checked
                // exception.
                throw new RuntimeException(StringTable.get(3006), ex);
            }
        }

        recording = false;
        // The recorded streams go in at the head, in the order they were read, so later reads
        // return them first and only then reach the original streams.
        streams.addAll(0, recorded);
        recorded.clear();
        // end-user-code
    }
    // end public void reset();

    /** Descobre o stream do buffer que está sendo lido em um determinado momento.
     *
     * @return
     *      O ByteSourceStream em uso.
     */
    private ByteSourceStream currentStream()
    {
        // Drained streams are removed from the front, but the last one always stays, so this never
        // returns from an empty list; a single drained stream is returned as is and reports end of
        // data itself.
        while (streams.size() > 1 && ((ByteSourceStream) streams.get(0)).available() <= 0) {
            streams.remove(0);
        }
        return (ByteSourceStream) streams.get(0);
    }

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
        sb.append(StringTable.get(2032) + indent + StringTable.get(2945));
        sb.append(indent
            + StringTable.get(2386)
            + Integer.toHexString(System.identityHashCode(this))
            + StringTable.get(2032));
        sb.append(indent + StringTable.get(2972) + recording + StringTable.get(2032));
        sb.append(indent + StringTable.get(2982));
        for (Iterator iter = streams.iterator(); iter.hasNext(); ) {
            ByteSourceStream stream = (ByteSourceStream) iter.next();
            stream.toString(sb, indent + StringTable.get(2060));
        }
        sb.append(StringTable.get(2032) + indent + StringTable.get(2992));
        for (Iterator iter = recorded.iterator(); iter.hasNext(); ) {
            ByteSourceStream stream
                = (ByteSourceStream) iter.next();
            stream.toString(sb, indent + StringTable.get(2060));
        }
        sb.append(StringTable.get(2032) + indent + StringTable.get(2270));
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
     * Fecha a fonte dos dados se possível.
     */
    public void close()
    {
        // The flag makes a second close() do nothing, so no stream is closed twice.
        if(!this.closed){
            // begin-user-code
            if (streams != null && streams.size() > 0)
                for (int i = 0; i < streams.size(); i++)
                    ((ByteSourceStream)streams.get(i)).close();
            this.closed = true;
            // end-user-code
        }
    }
    // end public void close() ;

    /**
     * Retorna o tamanho total do buffer envolvido.
     *
     * @return 
     *      Long.
     */
    public long getSize() {
        long total = 0;
        // The total counts only streams still queued; streams already drained and removed by
        // currentStream() no longer count, and recorded streams count only after reset().
        for (int i = 0; streams != null && i < streams.size(); i++)
            total += ((ByteSourceStream)streams.get(i)).getSize();
        return total;
    }
    // end public long getSize();

	public void mark(int readLimit) {
		
	}
}
// end public class BufferedByteSourceStream implement ByteSourceStream
