package br.com.jalvalor.asn1;

/**
 * <p>
 * 
 * Classe de exceção utilizada pelos ByteSources.
 * 
 * </p>
 * 
 */
public class ByteSourceException extends ASN1Exception {

    /**
     * Cria uma instância de ByteSourceException
     * 
     * @param msg mensagem de detalhe
     */
    public ByteSourceException(String msg) {
        // This exception is the checked failure raised by every ByteSource read, skip and stream
        // creation.
        super(msg);
    }

    /**
     * Cria uma instância de ByteSourceException
     * 
     * @param msg mensagem de detalhe
     * @param th exceção original
     */
    public ByteSourceException(String msg, Exception th) {
        super(msg, th);
    }

}
