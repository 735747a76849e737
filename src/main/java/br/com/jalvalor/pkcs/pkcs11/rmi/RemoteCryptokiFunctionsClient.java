/*
 * Implements CryptokiFunctions as an RMI client. The constructor looks up a
 * RemoteCryptokiFunctions object by host and service name. After that, each Cryptoki method
 * forwards its arguments to the same-named remote method and returns the reply. A checked
 * RemoteException from any call becomes a RuntimeException whose message joins a table string with
 * the exception text. Encoding and decoding of integers, booleans and dates also run remotely,
 * through a LocalEncoder built once in the constructor. Because RMI passes arguments by
 * serialization, getAttributeValue, findObjects and generateRandom receive a two-element reply and
 * copy its second element back into the caller's array.
 */
package br.com.jalvalor.pkcs.pkcs11.rmi;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CopyObjectResult;
import br.com.jalvalor.pkcs.pkcs11.CreateObjectResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.DigestResult;
import br.com.jalvalor.pkcs.pkcs11.FindObjectsResult;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyPairResult;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyResult;
import br.com.jalvalor.pkcs.pkcs11.GetInfoResult;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismInfoResult;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismListResult;
import br.com.jalvalor.pkcs.pkcs11.GetObjectSizeResult;
import br.com.jalvalor.pkcs.pkcs11.GetOperationStateResult;
import br.com.jalvalor.pkcs.pkcs11.GetSessionInfoResult;
import br.com.jalvalor.pkcs.pkcs11.GetSlotInfoResult;
import br.com.jalvalor.pkcs.pkcs11.GetTokenInfoResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.NotifyEventHandler;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionFlags;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionResult;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.SignResult;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.SlotListResult;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.UserType;
import br.com.jalvalor.pkcs.pkcs11.WaitForSlotEventResult;
import br.com.jalvalor.pkcs.pkcs11.WrapKeyResult;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Holds no session, slot or operation state of its own. Handles and slot ids are forwarded exactly
 * as callers pass them, so any ordering, such as an init call coming before its update and final
 * calls, is left to the remote side.
 */
public class RemoteCryptokiFunctionsClient implements CryptokiFunctions {

    /**
     * Used only by getSessionInfo, at debug level.
     */
    private final static Logger log = Logger.getLogger( RemoteCryptokiFunctionsClient.class );

    /**
     * Stub returned by the registry lookup. Every forwarding method and the encoder go through it,
     * and it is never replaced after construction.
     */
    private final RemoteCryptokiFunctions remoteFunctions;

    /**
     * Built once in the constructor and handed out by getLocalEncoder. Each of its methods is
     * itself a remote round trip.
     */
    private final LocalEncoder localEncoder;

    /**
     * Lookup failures reach the caller as the declared checked exceptions, not as the
     * RuntimeException that every later call uses.
     */
    public RemoteCryptokiFunctionsClient(final String host, final String serviceName)
    throws RemoteException, NotBoundException, MalformedURLException {

        // The lookup name is a table string, then host, then a second table string, then
        // serviceName. Naming.lookup throws MalformedURLException if that is not a valid name,
        // NotBoundException if nothing is bound under it, and RemoteException if the registry
        // cannot be reached.
        Remote remoteRegister = Naming.lookup(StringTable.get(214089) + host
                + StringTable.get(2935) + serviceName);

        // Throws ClassCastException if the bound object does not implement
        // RemoteCryptokiFunctions, so the server must bind an implementation of that interface
        // under serviceName.
        this.remoteFunctions = (RemoteCryptokiFunctions) remoteRegister;

     // Anonymous encoder whose six methods each forward to the matching remote method. They read
     // the remoteFunctions field at call time and rethrow RemoteException as RuntimeException, so
     // users of the encoder never handle the checked exception.
     this.localEncoder = new LocalEncoder() {

        public byte[] encodeULong(long value) {
            try {
                // The bytes are produced by the server, so they follow the remote side's encoding
                // rather than anything computed in this process.
                return remoteFunctions.encodeULong(value);
            } catch (RemoteException e) {
                throw new RuntimeException(StringTable.get(214024) + e );
            }
        }

        public long decodeULong(final byte[] encoded) {
            try {
                // The whole byte array is sent to the server for decoding, so decoding many
                // attribute values costs one round trip per value.
                return remoteFunctions.decodeULong(encoded);
            } catch (RemoteException e) {
                throw new RuntimeException(StringTable.get(214024) + e );
            }
        }

        public byte[] encodeBool(boolean value) {
            try {
                return remoteFunctions.encodeBool(value);
            } catch (RemoteException e) {
                throw new RuntimeException(StringTable.get(214024) + e );
            }
        }

        public boolean decodeBool(final byte[] encoded) {
            try {
                return remoteFunctions.decodeBool(encoded);
            } catch (RemoteException e) {
                throw new RuntimeException(StringTable.get(214024) + e );
            }
        }

        // Year, month and day travel as separate strings and are encoded remotely; decodeDate
        // returns them as a String array from the server.
        public byte[] encodeDate(String year, String month, String day) {
            try {
                return remoteFunctions.encodeDate(year, month, day);
            } catch (RemoteException e) {
                throw new RuntimeException(StringTable.get(214024) + e );
            }
        }

        public String[] decodeDate(final byte[] encoded) {
            try {
                return remoteFunctions.decodeDate(encoded);
            } catch (RemoteException e) {
                throw new RuntimeException(StringTable.get(214024) + e );
            }
        }
    };

    }

    
    /**
     * Returns the same encoder instance on every call.
     */
    public LocalEncoder getLocalEncoder(){
        return localEncoder;
    }

    /**
     * Pattern shared by the methods below: forward the call, return the remote result unchanged,
     * and on RemoteException throw a RuntimeException built from a table string plus the
     * exception's text. The RemoteException is not attached as the cause, so only its toString
     * output survives.
     */
    public void initialize() {
        try {
            remoteFunctions.initialize();
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The signature matches Object.finalize, so besides explicit calls the JVM may also invoke it
     * when this client becomes unreachable, and that too sends the remote finalize call.
     */
    public void finalize() {
        try {
            remoteFunctions.finalize();
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public GetInfoResult getInfo() {
        try {
            return remoteFunctions.getInfo();
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * dontBlock is passed through unchanged; the meaning of the flag is decided on the server.
     */
    public SlotListResult getSlotList(boolean dontBlock) {
        try {
            return remoteFunctions.getSlotList(dontBlock);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public GetSlotInfoResult getSlotInfo(SlotId slotId) {
        try {
            return remoteFunctions.getSlotInfo(slotId);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public GetTokenInfoResult getTokenInfo(SlotId slotId) {
        try {
            return remoteFunctions.getTokenInfo(slotId);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * If the server waits for an event, the calling thread stays blocked inside this RMI call
     * until the reply arrives.
     */
    public WaitForSlotEventResult waitForSlotEvent(boolean dontBlock) {
        try {
            return remoteFunctions.waitForSlotEvent(dontBlock);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public GetMechanismListResult getMechanismList(SlotId slotId) {
        try {
            return remoteFunctions.getMechanismList(slotId);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public GetMechanismInfoResult getMechanismInfo(SlotId slotId, MechanismType type) {
        try {
            return remoteFunctions.getMechanismInfo(slotId, type);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The PIN and label are sent to the server as String arguments of one remote call, and the
     * returned status is not checked here.
     */
    public ReturnValue initToken(SlotId slotId, String pin, String label) {
        try {
            return remoteFunctions.initToken(slotId, pin, label);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue initPIN(SessionHandle session, String pin) {
        try {
            return remoteFunctions.initPIN(session, pin);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue setPIN(SessionHandle session, String oldPin, String newPin) {
        try {
            return remoteFunctions.setPIN(session, oldPin, newPin);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * This overload also passes the callback to the server as a call argument; the overload below
     * omits it.
     */
    public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags, NotifyEventHandler callback) {
        try {
            return remoteFunctions.openSession(slotId, flags, callback);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags) {
        try {
            return remoteFunctions.openSession(slotId, flags);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The client keeps no record of open sessions, so closing one changes no local object.
     */
    public ReturnValue closeSession(SessionHandle session) {
        try {
            return remoteFunctions.closeSession(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue closeAllSessions(SlotId slotId) {
        try {
            return remoteFunctions.closeAllSessions(slotId);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * Returns the remote result unchanged whether or not it reports success.
     */
    public GetSessionInfoResult getSessionInfo(SessionHandle session) {
        try {
            GetSessionInfoResult result = remoteFunctions.getSessionInfo(session);

            // A null result skips the check. Example: if the remote side answers with any value
            // other than ReturnValue.OK, one debug line is logged with the current stack, and then
            // the same result object is returned.
            if ( result != null && result.getResult().getValue() != ReturnValue.OK ) {
                // thrown and caught only to log the caller's stack trace
                try {
                    throw new Exception( StringTable.get(214043) );      
                }
                catch (Exception e) {
                    log.debug( StringTable.get(214067), e );  
                }
            }
            return result;
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public GetOperationStateResult getOperationState(SessionHandle session) {
        try {
            return remoteFunctions.getOperationState(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue setOperationState(SessionHandle session, byte[] operationState, Handle encryptionKey, Handle authenticationKey) {
        try {
            return remoteFunctions.setOperationState(session, operationState, encryptionKey, authenticationKey);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The user type and PIN go to the server together in one call; the returned status is passed
     * back as is.
     */
    public ReturnValue login(SessionHandle session, UserType userType, String pin) {
        try {
            return remoteFunctions.login(session, userType, pin);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue logout(SessionHandle session) {
        try {
            return remoteFunctions.logout(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public CreateObjectResult createObject(SessionHandle session, TemplateAttribute[] template) {
        try {
            return remoteFunctions.createObject(session, template);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public CopyObjectResult copyObject(SessionHandle session, Handle object, TemplateAttribute[] template) {
        try {
            return remoteFunctions.copyObject(session, object, template);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue destroyObject(SessionHandle session, Handle object) {
        try {
            return remoteFunctions.destroyObject(session, object);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public GetObjectSizeResult getObjectSize(SessionHandle session, Handle object) {
        try {
            return remoteFunctions.getObjectSize(session, object);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The server answers with a two-element array: element 0 is the ReturnValue and element 1 is
     * the filled template. The template must be copied back because the server filled only its own
     * serialized copy of the caller's array.
     */
    public ReturnValue getAttributeValue(SessionHandle session, Handle object, TemplateAttribute[] template) {
        try {
            Object[] result = remoteFunctions.getAttributeValue(session, object, template);

            ReturnValue ret      = (ReturnValue) result[0];
            TemplateAttribute[] t = (TemplateAttribute[]) result[1];

            // When element 1 is null, the caller's array is left as it was and only the status is
            // returned.
            if (t == null) {
                return ret;
            }
            // Copies by index into the caller's array, replacing its elements with the server's
            // objects. Example: with a template of length 3, a returned array of 3 replaces
            // entries 0 to 2, while a returned array of 2 leaves entry 2 as the caller set it. A
            // returned array longer than template throws ArrayIndexOutOfBoundsException.
            for (int x = 0; x < t.length; x++) {
                template[x] = t[x];
            }
            return ret;
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue setAttributeValue(SessionHandle session, Handle object, TemplateAttribute[] template) {
        try {
            return remoteFunctions.setAttributeValue(session, object, template);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * Forwarding only. Pairing findObjectsInit, findObjects and findObjectsFinal on the same
     * session is left to the server.
     */
    public ReturnValue findObjectsInit(SessionHandle session, TemplateAttribute[] template) {
        try {
            return remoteFunctions.findObjectsInit(session, template);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * Same two-element reply shape as getAttributeValue, with a FindObjectsResult at index 0 and
     * the found handles at index 1.
     */
    public FindObjectsResult findObjects(SessionHandle session, Handle[] objects) {
        try {
            Object[] result    = remoteFunctions.findObjects(session, objects);
            FindObjectsResult ret = (FindObjectsResult) result[0];
            Handle[] h       = (Handle[]) result[1];

            if (h == null) {
                return ret;
            }
            // Fills objects from index 0 with the returned handles. Example: with objects of
            // length 10 and 4 returned handles, entries 0 to 3 are set and entries 4 to 9 keep
            // what was passed in. More returned handles than objects.length throws
            // ArrayIndexOutOfBoundsException.
            for (int x = 0; x < h.length; x++) {
                objects[x] = h[x];
            }
            return ret;
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue findObjectsFinal(SessionHandle session) {
        try {
            return remoteFunctions.findObjectsFinal(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * value is passed along unchanged with the mechanism and key handle, in the order received.
     */
    public ReturnValue encryptInit(SessionHandle session, MechanismType mechanism, byte[] value, Handle key) {
        try {
            return remoteFunctions.encryptInit(session, mechanism, value, key);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * data, length and size are forwarded unchanged, and only the server interprets length and
     * size. Output arrives in the returned CipherResult, not in a caller buffer.
     */
    public CipherResult encrypt(SessionHandle session, byte[] data, int length, int size) {
        try {
            return remoteFunctions.encrypt(session, data, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public CipherResult encryptUpdate(SessionHandle session, byte[] part, int length, int size) {
        try {
            return remoteFunctions.encryptUpdate(session, part, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * Takes no data; any output the server produces comes back in the CipherResult.
     */
    public CipherResult encryptFinal(SessionHandle session) {
        try {
            return remoteFunctions.encryptFinal(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue decryptInit(SessionHandle session, MechanismType mechanism, byte[] value, Handle key) {
        try {
            return remoteFunctions.decryptInit(session, mechanism, value, key);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * Mirrors encrypt, with the same argument handling and result type.
     */
    public CipherResult decrypt(SessionHandle session, byte[] encryptedData, int length, int size) {
        try {
            return remoteFunctions.decrypt(session, encryptedData, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public CipherResult decryptUpdate(SessionHandle session, byte[] encryptedPart, int length, int size) {
        try {
            return remoteFunctions.decryptUpdate(session, encryptedPart, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public CipherResult decryptFinal(SessionHandle session) {
        try {
            return remoteFunctions.decryptFinal(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue digestInit(SessionHandle session, MechanismType mechanism, byte[] param) {
        try {
            return remoteFunctions.digestInit(session, mechanism, param);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * Returns a DigestResult carrying output, whereas digestUpdate and digestKey return only a
     * status.
     */
    public DigestResult digest(SessionHandle session, byte[] data, int length, int size) {
        try {
            return remoteFunctions.digest(session, data, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue digestUpdate(SessionHandle session, byte[] part, int length, int size) {
        try {
            return remoteFunctions.digestUpdate(session, part, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue digestKey(SessionHandle session, Handle key) {
        try {
            return remoteFunctions.digestKey(session, key);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public DigestResult digestFinal(SessionHandle session) {
        try {
            return remoteFunctions.digestFinal(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The sign, verify and recover init methods each forward the mechanism, param and key handle
     * in the same order as received.
     */
    public ReturnValue signInit(SessionHandle session, MechanismType mechanism, byte[] param, Handle key) {
        try {
            return remoteFunctions.signInit(session, mechanism, param, key);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public SignResult sign(SessionHandle session, byte[] data, int length, int size) {
        try {
            return remoteFunctions.sign(session, data, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue signUpdate(SessionHandle session, byte[] part, int length, int size) {
        try {
            return remoteFunctions.signUpdate(session, part, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public SignResult signFinal(SessionHandle session) {
        try {
            return remoteFunctions.signFinal(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue signRecoverInit(SessionHandle session, MechanismType mechanism, byte[] param, Handle key) {
        try {
            return remoteFunctions.signRecoverInit(session, mechanism, param, key);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public SignResult signRecover(SessionHandle session, byte[] data, int length, int size) {
        try {
            return remoteFunctions.signRecover(session, data, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue verifyInit(SessionHandle session, MechanismType mechanism, byte[] param, Handle key) {
        try {
            return remoteFunctions.verifyInit(session, mechanism, param, key);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * l1 and l2 are forwarded unchanged along with signature; their meaning is set by the remote
     * verify.
     */
    public ReturnValue verify(SessionHandle session, byte[] data, int l1, int l2, byte[] signature) {
        try {
            return remoteFunctions.verify(session, data, l1, l2, signature);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue verifyUpdate(SessionHandle session, byte[] part, int length, int size) {
        try {
            return remoteFunctions.verifyUpdate(session, part, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue verifyFinal(SessionHandle session, byte[] signature) {
        try {
            return remoteFunctions.verifyFinal(session, signature);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue verifyRecoverInit(SessionHandle session, MechanismType mechanism, byte[] param, Handle key) {
        try {
            return remoteFunctions.verifyRecoverInit(session, mechanism, param, key);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * Recovered output comes back in a CipherResult, the same type the encrypt and decrypt calls
     * return.
     */
    public CipherResult verifyRecover(SessionHandle session, byte[] signature) {
        try {
            return remoteFunctions.verifyRecover(session, signature);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The four dual-function update calls share one shape: a part with length and size goes in,
     * and a CipherResult comes out.
     */
    public CipherResult digestEncryptUpdate(SessionHandle session, byte[] part, int length, int size) {
        try {
            return remoteFunctions.digestEncryptUpdate(session, part, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public CipherResult decryptDigestUpdate(SessionHandle session, byte[] part, int length, int size) {
        try {
            return remoteFunctions.decryptDigestUpdate(session, part, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public CipherResult signEncryptUpdate(SessionHandle session, byte[] part, int length, int size) {
        try {
            return remoteFunctions.signEncryptUpdate(session, part, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public CipherResult decryptVerifyUpdate(SessionHandle session, byte[] part, int length, int size) {
        try {
            return remoteFunctions.decryptVerifyUpdate(session, part, length, size);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The mechanism parameter and template are forwarded in the order received. The new key's
     * handle is reported through the GenerateKeyResult.
     */
    public GenerateKeyResult generateKey(SessionHandle session, MechanismType mechanism, byte[] param, TemplateAttribute[] template) {
        try {
            return remoteFunctions.generateKey(session, mechanism, param, template);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The public and private templates are forwarded as separate arrays in that order.
     */
    public GenerateKeyPairResult generateKeyPair(
            SessionHandle session,
            MechanismType mechanism,
            byte[] param,
            TemplateAttribute[] publicKeyTemplate,
            TemplateAttribute[] privateKeyTemplate) {
        try {
            return remoteFunctions.generateKeyPair(
                    session, mechanism, param, publicKeyTemplate, privateKeyTemplate);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * wrappingKey comes before key in both this signature and the remote call, so reordering
     * either list would make the server wrap with the other key.
     */
    public WrapKeyResult wrapKey(SessionHandle session, MechanismType mechanism, byte[] param, Handle wrappingKey, Handle key) {
        try {
            return remoteFunctions.wrapKey(session, mechanism, param, wrappingKey, key);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * The unwrapped key is reported in a GenerateKeyResult, the same type generateKey and
     * deriveKey return.
     */
    public GenerateKeyResult unwrapKey(SessionHandle session, MechanismType mechanism, byte[] param, Handle unwrappingKey, byte[] wrappedKey, TemplateAttribute[] keyTemplate) {
        try {
            return remoteFunctions.unwrapKey(session, mechanism, param, unwrappingKey, wrappedKey, keyTemplate);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(214024) + e );
        }
    }

    public GenerateKeyResult deriveKey(SessionHandle session, MechanismType mechanism, byte[] param, Handle baseKey, TemplateAttribute[] template) {
        try {
            return remoteFunctions.deriveKey(session, mechanism, param, baseKey, template);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * seed is forwarded unchanged, and nothing is copied back into it.
     */
    public ReturnValue seedRandom(SessionHandle session, byte[] seed) {
        try {
            return remoteFunctions.seedRandom(session, seed);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * randomData is sent as an argument, but the random bytes come back in element 1 of the reply
     * and are copied into it here.
     */
    public ReturnValue generateRandom(SessionHandle session, byte[] randomData) {
        try {
            Object[] result = remoteFunctions.generateRandom(session, randomData);

            ReturnValue r = (ReturnValue) result[0];
            byte[] data  = (byte[]) result[1];

            if (data == null) {
                return r;
            }
            // Copies data.length bytes to the start of randomData. Example: with a 16-byte buffer,
            // 16 returned bytes overwrite it fully, while 8 returned bytes leave bytes 8 to 15
            // unchanged. More returned bytes than randomData.length throws
            // IndexOutOfBoundsException.
            System.arraycopy(data, 0, randomData, 0, data.length);
            return r;
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    /**
     * Session status and cancel calls are forwarded like the rest, with no local handling of the
     * returned value.
     */
    public ReturnValue getFunctionStatus(SessionHandle session) {
        try {
            return remoteFunctions.getFunctionStatus(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }

    public ReturnValue cancelFunction(SessionHandle session) {
        try {
            return remoteFunctions.cancelFunction(session);
        } catch (RemoteException e) {
            throw new RuntimeException(StringTable.get(213998) + e );
        }
    }
}
