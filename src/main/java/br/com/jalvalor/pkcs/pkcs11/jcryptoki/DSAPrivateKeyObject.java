package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.Handle;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;

/**
 * Implementação da interface
 * <code>java.security.interfaces.DSAPrivateKey</code> representando uma
 * chave privada DSA em um token Cryptoki PKCS#11.
 */

public class DSAPrivateKeyObject extends PrivateKeyObject
        implements
            DSAPrivateKey {
    /**
     * Construtor da classe <code>DSAPrivateKeyObject</code>.
     * 
     * @param session 
     *                        sessão utilizada para acesso ao objeto Cryptoki
     * @param handle 
     *                        identificador do objeto Cryptoki
     * @throws CryptokiException 
     *                        erro puro Cryptoki
     */
    public DSAPrivateKeyObject(Session session, Handle handle)
            throws CryptokiException {
        // The key material is not read into this object; the getters below return null.
        super(session, handle);
    }
    
    /**
     * Retorna o nome do algoritmo da chave.
     * @return Nome do algoritmo da chave.
     */
    @Override
    public String getAlgorithm() {
        // Same algorithm name as DSAPublicKeyObject, since both read the same string table entry.
        return Messages.StringTable.get(25570);
    }

    /**
     * Retorna null.
     * @return null.
     * 
     */
    @Override
    public String getFormat() {
        // The format and encoding are null because the key stays in the token and is not exported
        // as bytes.
        return null;
    }

    /**
     * Retorna null.
     * @return null.
     * 
     */
    @Override
    public byte[] getEncoded() {
        return null;
    }

    /**
     * Retorna null.
     * @return null.
     * 
     * @see java.security.interfaces.DSAKey#getParams()
     */
    @Override
    public DSAParams getParams() {
        // Callers needing the DSA parameters or x must read them from the token attributes, since
        // these return null.
        return null;
    }

    /**
     * Retorna null.
     * @return null.
     * 
     * @see java.security.interfaces.DSAPrivateKey#getX()
     */
    @Override
    public BigInteger getX() {
        return null;
    }
}
