package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.Handle;

import javax.crypto.SecretKey;

/**
 * Implementa&ccedil;&atilde;o da interface
 * <code>javax.crypto.SecretKey</code> representando uma chave secreta em um
 * token Cryptoki PKCS#11.
 */

public class GenericSecretKeyObject extends KeyObject
        implements
            SecretKey {
    /**
     * Algoritmo de criptografia sim&eacute;trica da classe
     */
    private String algorithm;

    /**
     * Construtor da classe.
     * 
     * @param session 
     *                        sessão utilizada para acesso ao objeto Cryptoki
     * @param handle 
     *                        identificador do objeto Cryptoki
     * @throws CryptokiException 
     *                        erro puro Cryptoki
     */
    public GenericSecretKeyObject(Session session, Handle handle)
            throws CryptokiException {
        super(session, handle);
    }

    /**
     * Configura o algoritmo associado ao objeto com o um valor definido pelo
     * programador.
     * 
     * @param algorithm 
     *                       que ser&aacute; associado ao objeto.
     */
    public void setAlgorithm(String algorithm) {
        // The algorithm is not read from the token; it stays null until a caller sets it.
        this.algorithm = algorithm;
    }

    /**
     * Retorna o nome do algoritmo de escrita sim&eacute;trica associado ao
     * objeto.
     * 
     * @return String com o algoritmo de escrita simétrica associado ao objeto.
     */
    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Retorna um alias para o método <code>getValue()</code> da classe.
     * @return o retorno de <code>getValue()</code>.
     */
    @Override
    public byte[] getEncoded() {
        // getValue returns null, so the encoded form is null even though getFormat names a format.
        return getValue();
    }
    /**
     * Retorna o formato da chave.
     * @return Formato da chave.
     */
    @Override
    public String getFormat() {
        return Messages.StringTable.get(248663);
    }
    
    /**
     * Retorna null.
     * @return null.
     */
    public byte[] getValue() {
        // The key value is never read from the token here.
        return null;
    }
    /**
     * Retorna 0.
     * @return 0.
     */
    public int getValueLength() {
        // Always 0, whatever the real length of the key on the token.
        return 0;
    }
}
