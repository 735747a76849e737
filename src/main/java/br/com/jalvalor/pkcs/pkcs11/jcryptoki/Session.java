package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyPairResult;
import br.com.jalvalor.pkcs.pkcs11.GetSessionInfoResult;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.SessionInformation;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import org.apache.log4j.Category;

/**
 * A session with the PKCS#11 library.
 *
 */
public class Session {
    private static final Category logger = Category.getInstance(Session.class.getName());

    private final boolean writable;
    private final Token token;
    private final SessionHandle handle;
    /** Label that is associated with the token at this session creation; may be null */
    private String label;
    
    public Session(Token token, SessionHandle handle, boolean writable) {
        // Force license check
        License.checkSDKJava();
        
        this.token = token;
        this.handle = handle;
        this.writable = writable;

        // Remember the token label
        try {
            this.label = token.getInfo().getLabel();
        }
        catch (Exception ex) {
            // Ignore, the label stays null
        }
    }

    public CipherOperation getCipherOperation(int encryptOrDecrypt, MechanismType m, KeyObject key, byte[] parms) throws CryptokiException {
        return new CipherOperation(encryptOrDecrypt, this, m, key, parms);
    }

    public SignOperation getSignOperation(int signOrVerify, MechanismType m, KeyObject key, byte[] parms) throws CryptokiException {
        return new SignOperation(this, m, parms, key, signOrVerify);
    }

    /**
     * Element 0 is the private key and element 1 the public key; both are bound to this session.
     */
    public KeyObject[] generateKeyPair(MechanismType mechanismType, byte[] params,
                        TemplateAttributeMap publicKeyTemplateAttributeMap,
                        TemplateAttributeMap privateKeyTemplateAttributeMap) throws CryptokiException {
        CryptokiFunctions f = getFunctions();

        GenerateKeyPairResult res = f.generateKeyPair(handle, mechanismType, params,
                                publicKeyTemplateAttributeMap.getTemplateAttributes(),
                                privateKeyTemplateAttributeMap.getTemplateAttributes());

        if (res.getResult().getValue() != ReturnValue.OK) {
            throw new CryptokiException(res.getResult());
        }

        KeyObject[] ret = new KeyObject[2];

        ret[0] = new PrivateKeyObject(this, res.getPrivateKeyHandle());
        ret[1] = new PublicKeyObject(this, res.getPublicKeyHandle());

        return ret;
    }

    /**
     * Get whether this session can modify objects
     *
     * @return boolean
     */
    public boolean isReadWrite() {
        return this.writable;
    }

    /**
     * Get the handle for this session
     *
     * @return SessionHandle
     */
    public SessionHandle getHandle() {
        return this.handle;
    }

    /**
     * Get whether this session is closed
     *
     * @return boolean true if the session is closed, otherwise false
     */
    public boolean isClosed() {
        return this.handle.isClosed();
    }

    /**
     * Close this session
     */
    public void close() {
        logger.debug(I.I_2.I(135966) + handle + I.I_2.I(1705) + identityHashOfThread() + I.I_2.I(136024) + label
                + I.I_2.I(136027));

        // A second close is a no-op, so close may be called more than once.
        if (isClosed()) {
            logger.debug(I.I_2.I(135966) + handle + I.I_2.I(1705) + identityHashOfThread() + I.I_2.I(136044));
            return;
        }

        // The library session is closed before the handle is marked closed; the result of
        // closeSession is not checked.
        this.token.getSlot().getLib().getFunctions().closeSession(handle);
        handle.close();

        logger.debug(I.I_2.I(135966) + handle + I.I_2.I(1705) + identityHashOfThread() + I.I_2.I(136078));
    }

    /**
     * Gets information about this session
     *
     * @return an instance of SessionInformation
     * @throws CryptokiException
     */
    public SessionInformation getInfo() throws CryptokiException {
        logger.debug(I.I_2.I(135966) + handle + I.I_2.I(1705) + identityHashOfThread() + I.I_2.I(135975));

        GetSessionInfoResult res = getFunctions().getSessionInfo(handle);

        if (res.getResult().getValue() != ReturnValue.OK) {
            throw new CryptokiException(I.I_2.I(135995), res.getResult());
        }
        else {
            return res.getInfo();
        }
    }

    /**
     * Get the CryptokiFunctions object
     *
     * @return CryptokiFunctions
     */
    public CryptokiFunctions getFunctions() {
        return this.token.getFunctions();
    }

    /**
     * Get the Token of this session
     *
     * @return Token that was used to create this Session
     */
    public Token getToken() {
        return token;
    }

    // Dump the content of this object into a StringBuffer
    public void toString(StringBuffer dest, String indent) {
        // Header
        dest.append(I.I_2.I(2032) + indent + I.I_2.I(135913));
        // Attributes
        dest.append(indent + I.I_2.I(135923) + label + I.I_2.I(2032));
        dest.append(indent + I.I_2.I(135936) + handle + I.I_2.I(2032));
        dest.append(indent + I.I_2.I(135945) + writable + I.I_2.I(2032));
        dest.append(indent + I.I_2.I(135957) + handle.isClosed() + I.I_2.I(2032));
        // Footer
        dest.append(indent + I.I_2.I(2270));
    }

    // Dump the content of this object as String
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
    }

    /**
     * Identifies the calling thread in logs, so operations on the same session from different
     * threads can be told apart.
     */
    private static int identityHashOfThread() {
        return System.identityHashCode(Thread.currentThread());
    }
}
