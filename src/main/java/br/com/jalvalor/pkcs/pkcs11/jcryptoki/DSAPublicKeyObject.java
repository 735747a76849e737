package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.Handle;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

/**
 * Implementação da interface
 * <code>java.security.interfaces.DSAPublicKey</code> representando uma
 * chave pública DSA em um token Cryptoki PKCS#11.
 */

public class DSAPublicKeyObject extends PublicKeyObject
        implements
            DSAPublicKey {
    /**
     * Construtor da classe <code>DSAPublicKeyObject</code>.
     * 
     * @param session 
     *                        sessão utilizada para acesso ao objeto Cryptoki
     * @param handle 
     *                        identificador do objeto Cryptoki
     * @throws CryptokiException 
     *                        erro puro Cryptoki
     */
    public DSAPublicKeyObject(Session session, Handle handle)
            throws CryptokiException {
        // The key values are not cached; getParams and getY below return null.
        super(session, handle);
    }

    /**
     * Retorna o nome do algoritmo da chave.
     * @return Nome do algoritmo da chave.
     */
    @Override
    public String getAlgorithm() {
        // Same string table entry as DSAPrivateKeyObject, so both keys report the same algorithm.
        return Messages.StringTable.get(25570);
    }

    /**
     * Retorna null.
     * @return null.
     */
    @Override
    public String getFormat() {
        return null;
    }

    /**
     * Retorna null.
     * @return null.
     */
    @Override
    public byte[] getEncoded() {
        // There is no encoded form, so any code that needs encoded key bytes gets null.
        return null;
    }

    /**
     * Retorna null.
     * @return null.
     */
    @Override
    public DSAParams getParams() {
        return null;
    }

    /**
     * Retorna null.
     * @return null.
     * 
     */
    @Override
    public BigInteger getY() {
        return null;
    }
}
