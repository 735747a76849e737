/*
 * Wraps another CryptokiFunctions implementation and passes every call to it unchanged, returning
 * the delegate's result as is. Subclasses extend it and override only the calls they want to
 * intercept, reaching the wrapped instance through super. The filter keeps no state beyond the
 * wrapped reference. Session handles, the order of init, update and final calls, and error codes
 * all come from the wrapped implementation. Because the filter is itself a CryptokiFunctions,
 * filters can wrap one another in a chain.
 */
package br.com.jalvalor.pkcs.pkcs11;

/**
 * Declared abstract although it has no abstract methods, so it can only be used through a
 * subclass, even one that overrides nothing.
 */
public abstract class CryptokiFunctionsFilter implements CryptokiFunctions
{
  /**
   * The delegate that every method forwards to; being final, a filter stays bound to the one
   * instance given at construction.
   */
  private final CryptokiFunctions functions;

  /**
   * No null check is made here, so a null argument surfaces later as a NullPointerException on the
   * first forwarded call.
   */
  public CryptokiFunctionsFilter(CryptokiFunctions functions)
  {
    this.functions = functions;
  }

  /**
   * The filter does not record whether initialize has been called, so it neither rejects other
   * calls made before it nor rejects a repeated call.
   */
  public void initialize()
  {
    functions.initialize();
  }

  /**
   * This signature overrides Object.finalize, so besides explicit calls the garbage collector may
   * also invoke it on an unreachable filter, which then forwards to the wrapped instance.
   */
  public void finalize()
  {
    functions.finalize();
  }

  /**
   * Returns the same LocalEncoder the delegate returns; the filter neither wraps nor replaces it.
   */
  public LocalEncoder getLocalEncoder()
  {
    return functions.getLocalEncoder();
  }

  public GetInfoResult getInfo()
  {
    return functions.getInfo();
  }

  /**
   * tokenPresent is passed through unchanged, and the returned SlotListResult is the delegate's
   * own object.
   */
  public SlotListResult getSlotList(boolean tokenPresent)
  {
    return functions.getSlotList(tokenPresent);
  }

  public GetSlotInfoResult getSlotInfo(SlotId slotId)
  {
    return functions.getSlotInfo(slotId);
  }

  public GetTokenInfoResult getTokenInfo(SlotId slotId)
  {
    return functions.getTokenInfo(slotId);
  }

  /**
   * Whether this call blocks depends only on the delegate; the filter adds no waiting of its own,
   * so the calling thread is held exactly as long as the delegate holds it.
   */
  public WaitForSlotEventResult waitForSlotEvent(boolean blocking)
  {
    return functions.waitForSlotEvent(blocking);
  }

  public GetMechanismListResult getMechanismList(SlotId slotId)
  {
    return functions.getMechanismList(slotId);
  }

  public GetMechanismInfoResult getMechanismInfo(SlotId slotId, MechanismType type)
  {
    return functions.getMechanismInfo(slotId, type);
  }

  /**
   * The PIN and label go to the delegate as the same String references; the filter keeps no copy
   * of them.
   */
  public ReturnValue initToken(SlotId slotId, String pin, String label)
  {
    return functions.initToken(slotId, pin, label);
  }

  public ReturnValue initPIN(SessionHandle session, String pin)
  {
    return functions.initPIN(session, pin);
  }

  public ReturnValue setPIN(SessionHandle session, String oldPin, String newPin)
  {
    return functions.setPIN(session, oldPin, newPin);
  }

  /**
   * Each openSession overload forwards to the matching overload on the delegate, so a subclass
   * that overrides only one leaves calls through the other one unintercepted.
   */
  public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags, NotifyEventHandler callback)
  {
    return functions.openSession(slotId, flags, callback);
  }

  public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags)
  {
    return functions.openSession(slotId, flags);
  }

  public ReturnValue closeSession(SessionHandle session)
  {
    return functions.closeSession(session);
  }

  public ReturnValue closeAllSessions(SlotId slotId)
  {
    return functions.closeAllSessions(slotId);
  }

  public GetSessionInfoResult getSessionInfo(SessionHandle session)
  {
    return functions.getSessionInfo(session);
  }


  public GetOperationStateResult getOperationState(SessionHandle session)
  {
    return functions.getOperationState(session);
  }

  /**
   * operationState and both key handles reach the delegate untouched; the byte array is the
   * caller's own reference, not a copy.
   */
  public ReturnValue setOperationState(SessionHandle session, byte[] operationState, Handle encryptionKey, Handle authenticatingKey)
  {
    return functions.setOperationState(session, operationState, encryptionKey, authenticatingKey);
  }

  public ReturnValue login(SessionHandle session, UserType userType, String pin)
  {
    return functions.login(session, userType, pin);
  }


  public ReturnValue logout(SessionHandle session)
  {
    return functions.logout(session);
  }

  /**
   * The template array is handed over by reference, so the delegate sees the caller's
   * TemplateAttribute objects themselves.
   */
  public CreateObjectResult createObject(SessionHandle session, TemplateAttribute[] template)
  {
    return functions.createObject(session, template);
  }

  public CopyObjectResult copyObject(SessionHandle session, Handle objectHandle, TemplateAttribute[] template)
  {
    return functions.copyObject(session, objectHandle, template);
  }

  public ReturnValue destroyObject(SessionHandle session, Handle objectHandle)
  {
    return functions.destroyObject(session, objectHandle);
  }

  public GetObjectSizeResult getObjectSize(SessionHandle session, Handle objectHandle)
  {
    return functions.getObjectSize(session, objectHandle);
  }


  /**
   * values is passed by reference, so whatever the delegate stores into its TemplateAttribute
   * entries is visible to the caller after return.
   */
  public ReturnValue getAttributeValue(SessionHandle session, Handle objectHandle, TemplateAttribute[] values)
  {
    return functions.getAttributeValue(session, objectHandle, values);
  }

  public ReturnValue setAttributeValue(SessionHandle session, Handle objectHandle, TemplateAttribute[] values)
  {
    return functions.setAttributeValue(session, objectHandle, values);
  }

  /**
   * Each step of the find sequence forwards on its own; with no record of an active search, the
   * filter neither rejects findObjects without a prior findObjectsInit nor ends a search itself.
   */
  public ReturnValue findObjectsInit(SessionHandle session, TemplateAttribute[] template)
  {
    return functions.findObjectsInit(session, template);
  }

  /**
   * objectHandles is the caller's own array passed straight on, not a copy.
   */
  public FindObjectsResult findObjects(SessionHandle session, Handle[] objectHandles)
  {
    return functions.findObjects(session, objectHandles);
  }

  public ReturnValue findObjectsFinal(SessionHandle session)
  {
    return functions.findObjectsFinal(session);
  }

  /**
   * Init, single-part and update/final calls for encryption each forward independently, so any
   * check on their order happens in the delegate, not here.
   */
  public ReturnValue encryptInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key)
  {
    return functions.encryptInit(session, mechanism, mechanismParameter, key);
  }

  /**
   * offset and length are forwarded without being checked against the length of data; range
   * validation is left to the delegate.
   */
  public CipherResult encrypt(SessionHandle session, byte[] data, int offset, int length)
  {
    return functions.encrypt(session, data, offset, length);
  }

  public CipherResult encryptUpdate(SessionHandle session, byte[] part, int offset, int length)
  {
    return functions.encryptUpdate(session, part, offset, length);
  }

  public CipherResult encryptFinal(SessionHandle session)
  {
    return functions.encryptFinal(session);
  }

  public ReturnValue decryptInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key)
  {
    return functions.decryptInit(session, mechanism, mechanismParameter, key);
  }

  public CipherResult decrypt(SessionHandle session, byte[] encryptedData, int offset, int length)
  {
    return functions.decrypt(session, encryptedData, offset, length);
  }

  public CipherResult decryptUpdate(SessionHandle session, byte[] encryptedPart, int offset, int length)
  {
    return functions.decryptUpdate(session, encryptedPart, offset, length);
  }

  public CipherResult decryptFinal(SessionHandle session)
  {
    return functions.decryptFinal(session);
  }

  public ReturnValue digestInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter)
  {
    return functions.digestInit(session, mechanism, mechanismParameter);
  }

  public DigestResult digest(SessionHandle session, byte[] data, int offset, int length)
  {
    return functions.digest(session, data, offset, length);
  }

  public ReturnValue digestUpdate(SessionHandle session, byte[] part, int offset, int length)
  {
    return functions.digestUpdate(session, part, offset, length);
  }

  /**
   * Only the key handle passes through the filter; no key bytes are seen here.
   */
  public ReturnValue digestKey(SessionHandle session, Handle key)
  {
    return functions.digestKey(session, key);
  }

  public DigestResult digestFinal(SessionHandle session)
  {
    return functions.digestFinal(session);
  }

  public ReturnValue signInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key)
  {
    return functions.signInit(session, mechanism, mechanismParameter, key);
  }

  /**
   * The sign calls return SignResult while signUpdate returns only a ReturnValue, mirroring the
   * delegate's signatures one to one.
   */
  public SignResult sign(SessionHandle session, byte[] data, int offset, int length)
  {
    return functions.sign(session, data, offset, length);
  }

  public ReturnValue signUpdate(SessionHandle session, byte[] part, int offset, int length)
  {
    return functions.signUpdate(session, part, offset, length);
  }

  public SignResult signFinal(SessionHandle session)
  {
    return functions.signFinal(session);
  }

  public ReturnValue signRecoverInit(SessionHandle session, MechanismType type, byte[] mechanismParameter, Handle key)
  {
    return functions.signRecoverInit(session, type, mechanismParameter, key);
  }

  public SignResult signRecover(SessionHandle session, byte[] data, int offset, int length)
  {
    return functions.signRecover(session, data, offset, length);
  }

  public ReturnValue verifyInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key)
  {
    return functions.verifyInit(session, mechanism, mechanismParameter, key);
  }

  /**
   * The outcome is reported only through the returned ReturnValue; the filter does not turn a
   * failed verification into an exception.
   */
  public ReturnValue verify(SessionHandle session, byte[] data, int offset, int length, byte[] signature)
  {
    return functions.verify(session, data, offset, length, signature);
  }

  public ReturnValue verifyUpdate(SessionHandle session, byte[] part, int offset, int length)
  {
    return functions.verifyUpdate(session, part, offset, length);
  }

  public ReturnValue verifyFinal(SessionHandle session, byte[] signature)
  {
    return functions.verifyFinal(session, signature);
  }

  public ReturnValue verifyRecoverInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key)
  {
    return functions.verifyRecoverInit(session, mechanism, mechanismParameter, key);
  }

  /**
   * Unlike verify, this takes the whole signature array with no offset or length, and the
   * recovered data comes back as a CipherResult.
   */
  public CipherResult verifyRecover(SessionHandle session, byte[] signature)
  {
    return functions.verifyRecover(session, signature);
  }

  /**
   * Each of the four combined updates forwards as a single call, so a subclass that intercepts,
   * for example, encryptUpdate does not see data that goes through digestEncryptUpdate or
   * signEncryptUpdate.
   */
  public CipherResult digestEncryptUpdate(SessionHandle session, byte[] part, int offset, int length)
  {
    return functions.digestEncryptUpdate(session, part, offset, length);
  }

  public CipherResult decryptDigestUpdate(SessionHandle session, byte[] encryptedPart, int offset, int length)
  {
    return functions.decryptDigestUpdate(session, encryptedPart, offset, length);
  }

  public CipherResult signEncryptUpdate(SessionHandle session, byte[] part, int offset, int length)
  {
    return functions.signEncryptUpdate(session, part, offset, length);
  }

  public CipherResult decryptVerifyUpdate(SessionHandle session, byte[] encryptedPart, int offset, int length)
  {
    return functions.decryptVerifyUpdate(session, encryptedPart, offset, length);
  }

  public GenerateKeyResult generateKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, TemplateAttribute[] template)
  {
    return functions.generateKey(session, mechanism, mechanismParameter, template);
  }

  /**
   * The public and private key templates keep their order in the delegate call, public first, so
   * the attributes of each array apply to the matching key.
   */
  public GenerateKeyPairResult generateKeyPair(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, TemplateAttribute[] publicKeyTemplate, TemplateAttribute[] privateKeyTemplate)
  {
    return functions.generateKeyPair(session, mechanism, mechanismParameter, publicKeyTemplate, privateKeyTemplate);
  }

  public WrapKeyResult wrapKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle wrappingKey, Handle key)
  {
    return functions.wrapKey(session, mechanism, mechanismParameter, wrappingKey, key);
  }

  /**
   * unwrapKey and deriveKey return GenerateKeyResult, the same single-handle result type that
   * generateKey uses.
   */
  public GenerateKeyResult unwrapKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle wrappingKey, byte[] wrappedKey, TemplateAttribute[] template)
  {
    return functions.unwrapKey(session, mechanism, mechanismParameter, wrappingKey, wrappedKey, template);
  }

  public GenerateKeyResult deriveKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle baseKey, TemplateAttribute[] template)
  {
    return functions.deriveKey(session, mechanism, mechanismParameter, baseKey, template);
  }

  public ReturnValue seedRandom(SessionHandle session, byte[] seed)
  {
    return functions.seedRandom(session, seed);
  }

  /**
   * data is the caller's buffer passed by reference, so any bytes the delegate writes into it
   * reach the caller directly.
   */
  public ReturnValue generateRandom(SessionHandle session, byte[] data)
  {
    return functions.generateRandom(session, data);
  }

  public ReturnValue getFunctionStatus(SessionHandle session)
  {
    return functions.getFunctionStatus(session);
  }

  public ReturnValue cancelFunction(SessionHandle session)
  {
    return functions.cancelFunction(session);
  }
}
