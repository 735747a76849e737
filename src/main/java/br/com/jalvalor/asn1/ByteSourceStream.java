package br.com.jalvalor.asn1;

import java.io.IOException;

/**
 * <p>
 * ByteSourceStream é a interface de acesso sequencial a um ByteSource. São
 * realizadas leituras dadas a posição atual do stream, e após uma leitura esta
 * posição é avançada.
 * 
 * </p>
 * 
 * @see ByteSource
 */
public interface ByteSourceStream {

    /**
     * Lê um byte (0 ... 255) do stream. Caso a leitura tenha chegado ao final
     * do stream é retornado -1.
     * 
     * @return byte lido ou -1 no final do stream.
     */
    public int readByte() throws ByteSourceException;

    /**
     * Lê uma seqüência de bytes para um buffer
     * 
     * @param buffer buffer onde será colocada a seqüência lida.
     * @return número de bytes lidos
     */
    public int readBytes(byte[] buffer) throws ByteSourceException;

    /**
     * Lê uma seqüência de bytes para um buffer
     * 
     * @param buffer buffer onde será colocada a seqüência lida.
     * @param offset posição do buffer a partir da qual irão ser colocados os
     *            bytes lidos
     * @param length número desejado de bytes
     * @return número efetivo de bytes lidos
     */
    public int readBytes(byte[] buffer, int offset, int length)
            throws ByteSourceException;

    /**
     * Skip over and discards n bytes of data from this stream. The skip method
     * may, for a variety of reasons, end up skipping over some smaller number
     * of bytes, possibly 0. The actual number of bytes skipped is returned.
     * 
     * @param length número desejado de bytes
     * @return número efetivo de bytes pulados
     */
    public int skip(int length) throws ByteSourceException;

    /**
     * Returns the number of bytes remaining to be read from the source.
     * 
     * @return número de bytes ainda a serem lidos.
     */
    public int available();

    /**
     * Retorna uma ByteSource.
     * 
     * Retorna um ByteSource a partir da posição corrente do stream até uma posição length bytes a frente.
     * 
     * @param length o tamanho da ByteSource retornada.
     * @return o ByteSource
     */
    public ByteSource readByteSource(int length) throws ByteSourceException;

    /**
     * Retorna uma versão imprimível do objetto.
     * 
     * @param out buffer de saída.
     * @param key prefixo para cada linha (para marcar um nível de identação).
     */
    public void toString(StringBuffer out, String key);

    /**
     * Realça a corrente posição, para re-lê-la mais tarde.
     * 
     * @param readLimit número de bytes a serem lidos antes du desmarcar a posição.
     * @see #reset()
     * @see java.io.InputStream#mark(int)
     */
    public void mark(int readLimit);

    /**
     * Retorna o tamanho da stream.
     * 
     * Retorna o número de bytes entre a posição atual e o final da stream.
     * 
     * @return o tamanho da stream
     */
    public long getSize();

    /**
     * Retorna o stream a corrente posição realçada.
     * 
     * @see #mark(int)
     * @see java.io.InputStream#reset()
     */
    public void reset() throws IOException;

    /**
     * Fecha a interface de acesso ao ByteSource.
     */
    public void close();

}
