/*
 * Gives Java callers each Cryptoki operation as a method, with slots, sessions, handles and
 * mechanism types as objects and with data passed as an array plus offset and length in place of C
 * pointers. As PKCS#11 requires, initialize comes before any other call and finalize ends use of
 * the library. Work on a session runs in stages: an Init call starts an operation, then either one
 * single-part call or a series of Update calls closed by a Final call. Templates are
 * TemplateAttribute arrays whose value bytes follow the encoder given by getLocalEncoder.
 */
package br.com.jalvalor.pkcs.pkcs11;

/**
 * The Cryptoki (PKCS#11 v2.x) calls, one method per C_ function. Each call answers with a
 * ReturnValue or a result that carries one, in place of the C return code. Implementations: the
 * native bridge, the soft token, the RMI client and the filters over another CryptokiFunctions.
 */
public interface CryptokiFunctions
{
	void initialize();

	void finalize();

	/**
	 * The byte form this implementation wants for CK_ULONG, CK_BBOOL and CK_DATE; an
	 * AttributeFilter built with it converts template values before and after calls.
	 */
	LocalEncoder getLocalEncoder();

	GetInfoResult getInfo();

	/**
	 * With tokenPresent true only slots holding a token are listed; false lists every slot.
	 */
	SlotListResult getSlotList(boolean tokenPresent);

	GetSlotInfoResult getSlotInfo(SlotId slotId);

	GetTokenInfoResult getTokenInfo(SlotId slotId);

	/**
	 * With blocking false the call returns at once; per PKCS#11 it answers CKR_NO_EVENT when no
	 * slot changed.
	 */
	WaitForSlotEventResult waitForSlotEvent(boolean blocking);

	GetMechanismListResult getMechanismList(SlotId slotId);

	GetMechanismInfoResult getMechanismInfo(SlotId slotId, MechanismType type);

	ReturnValue initToken(SlotId slotId, String pin, String label);

	ReturnValue initPIN(SessionHandle session, String pin);

	ReturnValue setPIN(SessionHandle session, String oldPin, String newPin);

	OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags, NotifyEventHandler callback);

	OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags);

	ReturnValue closeSession(SessionHandle session);

	ReturnValue closeAllSessions(SlotId slotId);

	GetSessionInfoResult getSessionInfo(SessionHandle session);

	GetOperationStateResult getOperationState(SessionHandle session);

	/**
	 * The state bytes must come from getOperationState; per PKCS#11 the two key handles are needed
	 * only when the saved operation used such keys.
	 */
	ReturnValue setOperationState(SessionHandle session, byte[] operationState, Handle encryptionKey, Handle authenticatingKey);

	ReturnValue login(SessionHandle session, UserType userType, String pin);

	ReturnValue logout(SessionHandle session);

	CreateObjectResult createObject(SessionHandle session, TemplateAttribute[] template);

	CopyObjectResult copyObject(SessionHandle session, Handle objectHandle, TemplateAttribute[] template);

	ReturnValue destroyObject(SessionHandle session, Handle objectHandle);

	GetObjectSizeResult getObjectSize(SessionHandle session, Handle objectHandle);

	/**
	 * Answers only with a return value, so the values read are written into the given template
	 * entries themselves.
	 */
	ReturnValue getAttributeValue(SessionHandle session, Handle objectHandle, TemplateAttribute[] values);

	ReturnValue setAttributeValue(SessionHandle session, Handle objectHandle, TemplateAttribute[] values);

	ReturnValue findObjectsInit(SessionHandle session, TemplateAttribute[] template);

	/**
	 * Called between findObjectsInit and findObjectsFinal; the length of the handle array caps how
	 * many handles one call can give.
	 */
	FindObjectsResult findObjects(SessionHandle session, Handle[] objectHandles);

	ReturnValue findObjectsFinal(SessionHandle session);

	ReturnValue encryptInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key);

	/**
	 * Single-part: encrypts data from offset for length bytes in one call after encryptInit and
	 * ends the operation; per PKCS#11 it cannot be mixed with encryptUpdate in the same operation.
	 */
	CipherResult encrypt(SessionHandle session, byte[] data, int offset, int length);

	CipherResult encryptUpdate(SessionHandle session, byte[] part, int offset, int length);

	CipherResult encryptFinal(SessionHandle session);

	ReturnValue decryptInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key);

	CipherResult decrypt(SessionHandle session, byte[] encryptedData, int offset, int length);

	CipherResult decryptUpdate(SessionHandle session, byte[] encryptedPart, int offset, int length);

	CipherResult decryptFinal(SessionHandle session);

	ReturnValue digestInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter);

	DigestResult digest(SessionHandle session, byte[] data, int offset, int length);

	ReturnValue digestUpdate(SessionHandle session, byte[] part, int offset, int length);

	ReturnValue digestKey(SessionHandle session, Handle key);

	DigestResult digestFinal(SessionHandle session);

	ReturnValue signInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key);

	SignResult sign(SessionHandle session, byte[] data, int offset, int length);

	ReturnValue signUpdate(SessionHandle session, byte[] part, int offset, int length);

	SignResult signFinal(SessionHandle session);

	ReturnValue signRecoverInit(SessionHandle session, MechanismType type, byte[] mechanismParameter, Handle key);

	SignResult signRecover(SessionHandle session, byte[] data, int offset, int length);

	ReturnValue verifyInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key);

	/**
	 * The verdict is carried by the return value alone; per PKCS#11 a mismatch answers
	 * CKR_SIGNATURE_INVALID.
	 */
	ReturnValue verify(SessionHandle session, byte[] data, int offset, int length, byte[] signature);

	ReturnValue verifyUpdate(SessionHandle session, byte[] part, int offset, int length);

	ReturnValue verifyFinal(SessionHandle session, byte[] signature);

	ReturnValue verifyRecoverInit(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle key);

	CipherResult verifyRecover(SessionHandle session, byte[] signature);

	/**
	 * Dual-function calls: each needs both matching operations already active on the session, as
	 * set by their Init calls.
	 */
	CipherResult digestEncryptUpdate(SessionHandle session, byte[] part, int offset, int length);

	CipherResult decryptDigestUpdate(SessionHandle session, byte[] encryptedPart, int offset, int length);

	CipherResult signEncryptUpdate(SessionHandle session, byte[] part, int offset, int length);

	CipherResult decryptVerifyUpdate(SessionHandle session, byte[] encryptedPart, int offset, int length);

	GenerateKeyResult generateKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, TemplateAttribute[] template);

	GenerateKeyPairResult generateKeyPair(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, TemplateAttribute[] publicKeyTemplate, TemplateAttribute[] privateKeyTemplate);

	WrapKeyResult wrapKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle wrappingKey, Handle key);

	GenerateKeyResult unwrapKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle wrappingKey, byte[] wrappedKey, TemplateAttribute[] template);

	GenerateKeyResult deriveKey(SessionHandle session, MechanismType mechanism, byte[] mechanismParameter, Handle baseKey, TemplateAttribute[] template);

	ReturnValue seedRandom(SessionHandle session, byte[] seed);

	/**
	 * Fills the given array with random bytes; its length sets how many.
	 */
	ReturnValue generateRandom(SessionHandle session, byte[] data);

	ReturnValue getFunctionStatus(SessionHandle session);

	ReturnValue cancelFunction(SessionHandle session);
}
