/*
 * Exports a CryptokiFunctions implementation as an RMI remote object. Each constructor exports the
 * instance through UnicastRemoteObject, then captures the wrapped functions and their encoder
 * once. Most remote calls are forwarded unchanged to the wrapped object, and its result object is
 * serialized back to the client. The exceptions are these: initialize and finalize do nothing,
 * login and logout report OK without touching the token, and the notifier given to openSession is
 * dropped. Three calls that take a caller's array return an Object[] holding the status and that
 * array, because an RMI argument is a serialized copy and changes made to it here would not
 * otherwise reach the client.
 */
package br.com.jalvalor.pkcs.pkcs11.rmi;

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
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * The {@link RemoteCryptokiFunctionsProxy} extends {@link UnicastRemoteObject}
 * and implements all the {@link RemoteCryptokiFunctions} which just relays the
 * requests to the wrapped {@link CryptokiFunctions}. The
 * {@link RemoteCryptokiFunctionsProxy} is to be used for publishing a given
 * {@link CryptokiFunctions}, such as a {@link Token}, to clients on different
 * Java virtual machines, or on different physical hosts, via RMI.
 * 
 */
public class RemoteCryptokiFunctionsProxy extends UnicastRemoteObject implements RemoteCryptokiFunctions
{
  /**
   * Holds the Token given to the Token constructors, or null when the instance was built from a
   * bare CryptokiFunctions; forwarding always goes through local, never through this field.
   */
  private final Token           token;
  /**
   * The underlying {@link CryptokiFunctions} object.
   */
  private final CryptokiFunctions local;
  /**
   * Taken from the wrapped functions at construction, so every encode and decode call below uses
   * the server side's encoding rather than the calling JVM's.
   */
  private final LocalEncoder     encoder;
  
  /**
   * Creates a new instance based on the {@link CryptokiFunctions} provided.
   * 
   * @param fl
   *          The {@link CryptokiFunctions}.
   * @throws RemoteException
   */
  public RemoteCryptokiFunctionsProxy(CryptokiFunctions fl) throws RemoteException
  {
    // Exports the object on an anonymous port with the default socket factories; a failed export
    // surfaces as the declared RemoteException.
    super();
    local = fl;
    this.token = null;
    // Must come after local is assigned, since it reads local; swapping the two lines would throw
    // a NullPointerException.
    encoder = local.getLocalEncoder();
  }
  
  /**
   * Creates a new instance relaying to the functions of the {@link Token}
   * provided.
   * 
   * @param tk
   *          The {@link Token}.
   * @throws RemoteException
   */
  public RemoteCryptokiFunctionsProxy(Token tk) throws RemoteException
  {
    super();
    // The proxy relays to the token's function set, while the token itself is kept separately in
    // the token field.
    local = tk.getFunctions();
    this.token = tk;
    encoder = local.getLocalEncoder();
  }
  
  /**
   * Creates a new instance relaying to the functions of the {@link Token}
   * provided.
   * 
   * @param tk
   *          The {@link Token}.
   * @param port
   *          The port to use.
   * @throws RemoteException
   */
  public RemoteCryptokiFunctionsProxy(Token tk, int port) throws RemoteException
  {
    // Exports on the given port; by the UnicastRemoteObject contract, 0 means an anonymous port as
    // in the no-port constructors.
    super(port);
    local = tk.getFunctions();
    this.token = tk;
    encoder = local.getLocalEncoder();
  }
  
  /**
   * Creates a new instance relaying to the functions of the {@link Token}
   * provided.
   * 
   * @param tk
   *          The {@link Token}.
   * @param port
   *          The port to use.
   * @param csf
   *          The client-side {@link RMIClientSocketFactory}.
   * @param ssf
   *          The server-side {@link RMIServerSocketFactory}.
   * @throws RemoteException
   */
  public RemoteCryptokiFunctionsProxy(Token tk, int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf)
      throws RemoteException
  {
    // csf creates the sockets clients use to call in, and ssf creates the listening socket on this
    // side.
    super(port, csf, ssf);
    local = tk.getFunctions();
    this.token = tk;
    encoder = local.getLocalEncoder();
  }
  
  /**
   * Library initialization and finalization stay with the process that owns local, so a remote
   * client cannot start or shut down the wrapped library through these calls.
   */
  @Override
  public void initialize()
  {
    // DO NOTHING
  }
  
  /*
   * (non-Javadoc)
   * @see br.com.jalvalor.pkcs.pkcs11.rmi.RemoteCryptokiFunctions#finalize()
   */
  @Override
  public void finalize()
  {
    // DO NOTHING
  }
  
  /**
   * Slot, token and mechanism queries pass their arguments straight through, including null ids,
   * and hand back whatever result object local produces.
   */
  @Override
  public GetInfoResult getInfo()
  {
    return local.getInfo();
  }
  
  @Override
  public SlotListResult getSlotList(boolean state)
  {
    return local.getSlotList(state);
  }
  
  @Override
  public GetSlotInfoResult getSlotInfo(SlotId id)
  {
    return local.getSlotInfo(id);
  }
  
  @Override
  public GetTokenInfoResult getTokenInfo(SlotId id)
  {
    return local.getTokenInfo(id);
  }
  
  @Override
  public WaitForSlotEventResult waitForSlotEvent(boolean state)
  {
    return local.waitForSlotEvent(state);
  }
  
  @Override
  public GetMechanismListResult getMechanismList(SlotId id)
  {
    return local.getMechanismList(id);
  }
  
  @Override
  public GetMechanismInfoResult getMechanismInfo(SlotId id, MechanismType mt)
  {
    return local.getMechanismInfo(id, mt);
  }
  
  /**
   * Unlike login and logout below, token initialization and PIN changes are forwarded, so a remote
   * caller can change them on the real token.
   */
  @Override
  public ReturnValue initToken(SlotId slotId, String pin, String label)
  {
    return local.initToken(slotId, pin, label);
  }
  
  @Override
  public ReturnValue initPIN(SessionHandle sessionHandle, String pin)
  {
    return local.initPIN(sessionHandle, pin);
  }
  
  @Override
  public ReturnValue setPIN(SessionHandle sessionHandle, String oldPin, String newPin)
  {
    return local.setPIN(sessionHandle, oldPin, newPin);
  }
  
  /**
   * Both overloads end in the same two-argument local call, so a remote caller gets the same
   * session whether or not it passes a notifier.
   */
  @Override
  public OpenSessionResult openSession(SlotId id, OpenSessionFlags flags, NotifyEventHandler notifier)
  {
    // The notifier is ignored
    return local.openSession(id, flags);
  }
  
  @Override
  public OpenSessionResult openSession(SlotId id, OpenSessionFlags flags)
  {
    return local.openSession(id, flags);
  }
  
  @Override
  public ReturnValue closeSession(SessionHandle id)
  {
    return local.closeSession(id);
  }
  
  @Override
  public ReturnValue closeAllSessions(SlotId id)
  {
    return local.closeAllSessions(id);
  }
  
  @Override
  public GetSessionInfoResult getSessionInfo(SessionHandle id)
  {
    return local.getSessionInfo(id);
  }
  
  @Override
  public GetOperationStateResult getOperationState(SessionHandle id)
  {
    return local.getOperationState(id);
  }
  
  /**
   * The saved state bytes and both key handles are passed as received; this proxy does not check
   * that they came from getOperationState.
   */
  @Override
  public ReturnValue setOperationState(SessionHandle id, byte[] state, Handle encryptionKey,
      Handle authenticationKey)
  {
    return local.setOperationState(id, state, encryptionKey, authenticationKey);
  }
  
  /**
   * Returns a fresh OK without consulting local, so any PIN sent is never checked, and the
   * session's login state is whatever the server set up before publishing; TokenServer, for
   * example, logs in before binding.
   */
  @Override
  public ReturnValue login(SessionHandle sessionHandle, UserType userType, String pin)
  {
    // DO NOTHING - don't expose login over RMI.
    return new ReturnValue(ReturnValue.OK);
  }
  
  /**
   * Because this is a no-op, a remote client cannot end the login the server established.
   */
  @Override
  public ReturnValue logout(SessionHandle sessionHandle)
  {
    // DO NOTHING - don't expose logout over RMI.
    return new ReturnValue(ReturnValue.OK);
  }
  
  /**
   * Object creation, copying and destruction are forwarded, and the template arrays go to local
   * exactly as deserialized.
   */
  @Override
  public CreateObjectResult createObject(SessionHandle id, TemplateAttribute[] templ)
  {
    return local.createObject(id, templ);
  }
  
  @Override
  public CopyObjectResult copyObject(SessionHandle id, Handle objectHandle, TemplateAttribute[] templ)
  {
    return local.copyObject(id, objectHandle, templ);
  }
  
  @Override
  public ReturnValue destroyObject(SessionHandle id, Handle objectHandle)
  {
    return local.destroyObject(id, objectHandle);
  }
  
  @Override
  public GetObjectSizeResult getObjectSize(SessionHandle id, Handle objectHandle)
  {
    return local.getObjectSize(id, objectHandle);
  }
  
  /**
   * Element 0 is the ReturnValue and element 1 is the same templ array after the local call, so
   * any attribute values written into it travel back to the client.
   */
  @Override
  public Object[] getAttributeValue(SessionHandle id, Handle objectHandle, TemplateAttribute[] templ)
  {
    ReturnValue rv = local.getAttributeValue(id, objectHandle, templ);
    return new Object[] { rv, templ };
  }
  
  @Override
  public ReturnValue setAttributeValue(SessionHandle id, Handle objectHandle, TemplateAttribute[] templ)
  {
    return local.setAttributeValue(id, objectHandle, templ);
  }
  
  @Override
  public ReturnValue findObjectsInit(SessionHandle id, TemplateAttribute[] templ)
  {
    return local.findObjectsInit(id, templ);
  }
  
  /**
   * Pairs the FindObjectsResult with the handles array, so handles placed in the deserialized copy
   * are returned as element 1.
   */
  @Override
  public Object[] findObjects(SessionHandle id, Handle[] handles)
  {
    FindObjectsResult rv = local.findObjects(id, handles);
    return new Object[] { rv, handles };
  }
  
  @Override
  public ReturnValue findObjectsFinal(SessionHandle id)
  {
    return local.findObjectsFinal(id);
  }
  
  /**
   * Operation state lives in the session, so a remote caller must keep the PKCS#11 order:
   * encryptInit, then either encrypt or a series of encryptUpdate calls ending with encryptFinal,
   * all on the same session handle; the proxy adds no checks of its own.
   */
  @Override
  public ReturnValue encryptInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle key)
  {
    return local.encryptInit(id, mt, parameter, key);
  }
  
  @Override
  public CipherResult encrypt(SessionHandle sessionHandle, byte[] body, int maxOutLength, int maxOutOffset)
  {
    // maxOutLength and maxOutOffset are passed unchanged, so output sizing is decided entirely by
    // local.
    return local.encrypt(sessionHandle, body, maxOutLength, maxOutOffset);
  }
  
  @Override
  public CipherResult encryptUpdate(SessionHandle sessionHandle, byte[] body, int maxOutLength, int maxOutOffset)
  {
    return local.encryptUpdate(sessionHandle, body, maxOutLength, maxOutOffset);
  }
  
  @Override
  public CipherResult encryptFinal(SessionHandle sessionHandle)
  {
    return local.encryptFinal(sessionHandle);
  }
  
  /**
   * Decryption follows the same init, single-part or update, and final order as encryption, all on
   * one session handle.
   */
  @Override
  public ReturnValue decryptInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle key)
  {
    return local.decryptInit(id, mt, parameter, key);
  }
  
  @Override
  public CipherResult decrypt(SessionHandle sessionHandle, byte[] body, int maxOutLength, int maxOutOffset)
  {
    return local.decrypt(sessionHandle, body, maxOutLength, maxOutOffset);
  }
  
  @Override
  public CipherResult decryptUpdate(SessionHandle sessionHandle, byte[] body, int maxOutLength, int maxOutOffset)
  {
    return local.decryptUpdate(sessionHandle, body, maxOutLength, maxOutOffset);
  }
  
  @Override
  public CipherResult decryptFinal(SessionHandle sessionHandle)
  {
    return local.decryptFinal(sessionHandle);
  }
  
  /**
   * Digesting follows the same order: digestInit first, then either digest or any mix of
   * digestUpdate and digestKey, ending with digestFinal.
   */
  @Override
  public ReturnValue digestInit(SessionHandle id, MechanismType mt, byte[] parameter)
  {
    return local.digestInit(id, mt, parameter);
  }
  
  @Override
  public DigestResult digest(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.digest(id, data, length, offset);
  }
  
  @Override
  public ReturnValue digestUpdate(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.digestUpdate(id, data, length, offset);
  }
  
  @Override
  public ReturnValue digestKey(SessionHandle id, Handle key)
  {
    return local.digestKey(id, key);
  }
  
  @Override
  public DigestResult digestFinal(SessionHandle id)
  {
    return local.digestFinal(id);
  }
  
  /**
   * Signing follows the same order: signInit first, then either sign or signUpdate calls ending
   * with signFinal; signRecover instead needs its own signRecoverInit.
   */
  @Override
  public ReturnValue signInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle privateKey)
  {
    return local.signInit(id, mt, parameter, privateKey);
  }
  
  @Override
  public SignResult sign(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.sign(id, data, length, offset);
  }
  
  @Override
  public ReturnValue signUpdate(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.signUpdate(id, data, length, offset);
  }
  
  @Override
  public SignResult signFinal(SessionHandle id)
  {
    return local.signFinal(id);
  }
  
  @Override
  public ReturnValue signRecoverInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle privateKey)
  {
    return local.signRecoverInit(id, mt, parameter, privateKey);
  }
  
  @Override
  public SignResult signRecover(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.signRecover(id, data, length, offset);
  }
  
  /**
   * Verification pairs with verifyInit the same way, and the signature bytes for verify and
   * verifyFinal are passed through untouched.
   */
  @Override
  public ReturnValue verifyInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle publicKey)
  {
    return local.verifyInit(id, mt, parameter, publicKey);
  }
  
  @Override
  public ReturnValue verify(SessionHandle id, byte[] data, int length, int offset, byte[] signature)
  {
    return local.verify(id, data, length, offset, signature);
  }
  
  @Override
  public ReturnValue verifyUpdate(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.verifyUpdate(id, data, length, offset);
  }
  
  @Override
  public ReturnValue verifyFinal(SessionHandle id, byte[] data)
  {
    return local.verifyFinal(id, data);
  }
  
  @Override
  public ReturnValue verifyRecoverInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle publicKey)
  {
    return local.verifyRecoverInit(id, mt, parameter, publicKey);
  }
  
  @Override
  public CipherResult verifyRecover(SessionHandle id, byte[] data)
  {
    return local.verifyRecover(id, data);
  }
  
  /**
   * Each dual-function update needs both matching operations to have been initialized on the
   * session; the proxy only forwards the call.
   */
  @Override
  public CipherResult digestEncryptUpdate(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.digestEncryptUpdate(id, data, length, offset);
  }
  
  @Override
  public CipherResult decryptDigestUpdate(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.decryptDigestUpdate(id, data, length, offset);
  }
  
  @Override
  public CipherResult signEncryptUpdate(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.signEncryptUpdate(id, data, length, offset);
  }
  
  @Override
  public CipherResult decryptVerifyUpdate(SessionHandle id, byte[] data, int length, int offset)
  {
    return local.decryptVerifyUpdate(id, data, length, offset);
  }
  
  /**
   * Key generation, wrapping, unwrapping and derivation forward every mechanism parameter and
   * template unchanged and return the result object holding the new handles or wrapped bytes.
   */
  @Override
  public GenerateKeyResult generateKey(SessionHandle id, MechanismType mt, byte[] parameter,
      TemplateAttribute[] templ)
  {
    return local.generateKey(id, mt, parameter, templ);
  }
  
  @Override
  public GenerateKeyPairResult generateKeyPair(SessionHandle id, MechanismType mt, byte[] parameter,
      TemplateAttribute[] publicTemplate, TemplateAttribute[] privateTemplate)
  {
    return local.generateKeyPair(id, mt, parameter, publicTemplate, privateTemplate);
  }
  
  @Override
  public WrapKeyResult wrapKey(SessionHandle id, MechanismType mt, byte[] parameter, Handle wrappingKey, Handle key)
  {
    return local.wrapKey(id, mt, parameter, wrappingKey, key);
  }
  
  @Override
  public GenerateKeyResult unwrapKey(SessionHandle id, MechanismType mt, byte[] parameter, Handle unwrappingKey,
      byte[] wrappedKey, TemplateAttribute[] templ)
  {
    return local.unwrapKey(id, mt, parameter, unwrappingKey, wrappedKey, templ);
  }
  
  @Override
  public GenerateKeyResult deriveKey(SessionHandle id, MechanismType mt, byte[] parameter, Handle privateKey,
      TemplateAttribute[] templ)
  {
    return local.deriveKey(id, mt, parameter, privateKey, templ);
  }
  
  @Override
  public ReturnValue seedRandom(SessionHandle id, byte[] seed)
  {
    return local.seedRandom(id, seed);
  }
  
  /**
   * Element 1 is the data array after the local call, so random bytes written into the server's
   * copy reach the client; element 0 is the status.
   */
  @Override
  public Object[] generateRandom(SessionHandle id, byte[] data)
  {
    ReturnValue rv = local.generateRandom(id, data);
    return new Object[] { rv, data };
  }
  
  /**
   * Both status calls are forwarded as they are; the session's state on the server decides the
   * answer.
   */
  @Override
  public ReturnValue getFunctionStatus(SessionHandle id)
  {
    return local.getFunctionStatus(id);
  }
  
  @Override
  public ReturnValue cancelFunction(SessionHandle id)
  {
    return local.cancelFunction(id);
  }
  
  /*
   * (non-Javadoc)
   * @see
   * br.com.jalvalor.pkcs.pkcs11.rmi.RemoteCryptokiFunctions#encodeULong(long)
   */
  @Override
  public byte[] encodeULong(long ulong)
  {
    // All six encode and decode helpers use the single encoder captured at construction, so values
    // built here match what local expects in templates.
    return encoder.encodeULong(ulong);
  }
  
  /*
   * (non-Javadoc)
   * @see
   * br.com.jalvalor.pkcs.pkcs11.rmi.RemoteCryptokiFunctions#decodeULong(byte[])
   */
  @Override
  public long decodeULong(byte[] ulong)
  {
    return encoder.decodeULong(ulong);
  }
  
  /*
   * (non-Javadoc)
   * @see
   * br.com.jalvalor.pkcs.pkcs11.rmi.RemoteCryptokiFunctions#encodeBool(boolean)
   */
  @Override
  public byte[] encodeBool(boolean b)
  {
    return encoder.encodeBool(b);
  }
  
  /*
   * (non-Javadoc)
   * @see br.com.jalvalor.pkcs.pkcs11.rmi.RemoteCryptokiFunctions#decodeBool(byte[])
   */
  @Override
  public boolean decodeBool(byte[] bool)
  {
    return encoder.decodeBool(bool);
  }
  
  /*
   * (non-Javadoc)
   * @see
   * br.com.jalvalor.pkcs.pkcs11.rmi.RemoteCryptokiFunctions#encodeDate(java.lang
   * .String, java.lang.String, java.lang.String)
   */
  @Override
  public byte[] encodeDate(String year, String month, String day)
  {
    return encoder.encodeDate(year, month, day);
  }
  
  /*
   * (non-Javadoc)
   * @see
   * br.com.jalvalor.pkcs.pkcs11.rmi.RemoteCryptokiFunctions#decodeDate(byte[])
   */
  @Override
  public String[] decodeDate(byte[] date)
  {
    return encoder.decodeDate(date);
  }
}
