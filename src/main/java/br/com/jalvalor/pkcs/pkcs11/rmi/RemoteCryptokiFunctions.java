/*
 * Declares each Cryptoki function as a remote call, so a client can drive a token library held by
 * another process. Every method throws RemoteException, as RMI requires on a Remote interface.
 * Arguments and results travel by serialization, so each side works on its own copies. The usual
 * Cryptoki order applies: initialize first, open a session and log in before using private
 * objects, and call an operation's Init before its single-part, Update or Final calls on the same
 * session.
 */
package br.com.jalvalor.pkcs.pkcs11.rmi;

import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CopyObjectResult;
import br.com.jalvalor.pkcs.pkcs11.CreateObjectResult;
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

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The Cryptoki calls as an RMI remote interface, published by RemoteCryptokiFunctionsProxy and used
 * by RemoteCryptokiFunctionsClient. Calls that fill a caller's array (getAttributeValue,
 * generateRandom) answer with {ReturnValue, the filled array}, since RMI passes arguments by copy;
 * the LocalEncoder calls of the served functions are offered as well.
 */
public interface RemoteCryptokiFunctions extends Remote
{
	/**
	 * Mirrors C_Initialize and must come before the other calls.
	 */
	void initialize() throws RemoteException;

	/**
	 * Mirrors C_Finalize and ends what initialize began; other calls fail until initialize runs
	 * again.
	 */
	void finalize() throws RemoteException;

	GetInfoResult getInfo() throws RemoteException;

	SlotListResult getSlotList(boolean state) throws RemoteException;

	GetSlotInfoResult getSlotInfo(SlotId id) throws RemoteException;

	GetTokenInfoResult getTokenInfo(SlotId id) throws RemoteException;

	WaitForSlotEventResult waitForSlotEvent(boolean state) throws RemoteException;

	GetMechanismListResult getMechanismList(SlotId id) throws RemoteException;

	GetMechanismInfoResult getMechanismInfo(SlotId id, MechanismType mt) throws RemoteException;

	ReturnValue initToken(SlotId slotId, String pin, String label) throws RemoteException;

	ReturnValue initPIN(SessionHandle sessionHandle, String pin) throws RemoteException;

	ReturnValue setPIN(SessionHandle sessionHandle, String oldPin, String newPin) throws RemoteException;

	/**
	 * The two overloads differ only in whether a NotifyEventHandler is passed.
	 */
	OpenSessionResult openSession(SlotId id, OpenSessionFlags flags, NotifyEventHandler notifier) throws RemoteException;

	OpenSessionResult openSession(SlotId id, OpenSessionFlags flags) throws RemoteException;

	ReturnValue closeSession(SessionHandle id) throws RemoteException;

	/**
	 * In Cryptoki, closing the last session of an application on a token also ends its login.
	 */
	ReturnValue closeAllSessions(SlotId id) throws RemoteException;

	GetSessionInfoResult getSessionInfo(SessionHandle id) throws RemoteException;

	GetOperationStateResult getOperationState(SessionHandle id) throws RemoteException;

	ReturnValue setOperationState(SessionHandle id, byte[] state, Handle encryptionKey, Handle authenticationKey) throws RemoteException;

	/**
	 * In Cryptoki a login covers all of the application's sessions on that token, not just the one
	 * given.
	 */
	ReturnValue login(SessionHandle sessionHandle, UserType userType, String pin) throws RemoteException;

	ReturnValue logout(SessionHandle sessionHandle) throws RemoteException;

	CreateObjectResult createObject(SessionHandle id, TemplateAttribute[] templ) throws RemoteException;

	CopyObjectResult copyObject(SessionHandle id, Handle objectHandle, TemplateAttribute[] templ) throws RemoteException;

	ReturnValue destroyObject(SessionHandle id, Handle objectHandle) throws RemoteException;

	GetObjectSizeResult getObjectSize(SessionHandle id, Handle objectHandle) throws RemoteException;

	Object[] getAttributeValue(SessionHandle id, Handle objectHandle, TemplateAttribute[] templ) throws RemoteException;

	ReturnValue setAttributeValue(SessionHandle id, Handle objectHandle, TemplateAttribute[] templ) throws RemoteException;

	/**
	 * Starts a search on the session. findObjects may then be called repeatedly, and
	 * findObjectsFinal must end the search before another can start on that session.
	 */
	ReturnValue findObjectsInit(SessionHandle id, TemplateAttribute[] templ) throws RemoteException;

	/**
	 * As with getAttributeValue, the answer is an Object array, because changes the server makes
	 * to its copy of handles never reach the caller.
	 */
	Object[] findObjects(SessionHandle id, Handle[] handles) throws RemoteException;

	ReturnValue findObjectsFinal(SessionHandle id) throws RemoteException;

	/**
	 * After encryptInit, either a single encrypt call or a series of encryptUpdate calls closed by
	 * encryptFinal completes the operation; the single-part call ends it on its own. The decrypt,
	 * digest, sign and verify groups below follow the same pattern.
	 */
	ReturnValue encryptInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle key) throws RemoteException;

	CipherResult encrypt(SessionHandle sessionHandle, byte[] body, int maxOutLength, int maxOutOffset) throws RemoteException;

	CipherResult encryptUpdate(SessionHandle sessionHandle, byte[] body, int maxOutLength, int maxOutOffset) throws RemoteException;

	CipherResult encryptFinal(SessionHandle sessionHandle) throws RemoteException;

	ReturnValue decryptInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle key) throws RemoteException;

	CipherResult decrypt(SessionHandle sessionHandle, byte[] body, int maxOutLength, int maxOutOffset) throws RemoteException;

	CipherResult decryptUpdate(SessionHandle sessionHandle, byte[] body, int maxOutLength, int maxOutOffset) throws RemoteException;

	CipherResult decryptFinal(SessionHandle sessionHandle) throws RemoteException;

	ReturnValue digestInit(SessionHandle id, MechanismType mt, byte[] parameter) throws RemoteException;

	DigestResult digest(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	ReturnValue digestUpdate(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	/**
	 * In Cryptoki this adds a secret key's value to a digest already started with digestInit and
	 * not yet finished.
	 */
	ReturnValue digestKey(SessionHandle id, Handle key) throws RemoteException;

	DigestResult digestFinal(SessionHandle id) throws RemoteException;

	ReturnValue signInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle privateKey) throws RemoteException;

	SignResult sign(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	ReturnValue signUpdate(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	SignResult signFinal(SessionHandle id) throws RemoteException;

	ReturnValue signRecoverInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle privateKey) throws RemoteException;

	SignResult signRecover(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	ReturnValue verifyInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle publicKey) throws RemoteException;

	ReturnValue verify(SessionHandle id, byte[] data, int length, int offset, byte[] signature) throws RemoteException;

	ReturnValue verifyUpdate(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	ReturnValue verifyFinal(SessionHandle id, byte[] data) throws RemoteException;

	/**
	 * Recovers the data from a signature made with a recovery mechanism, pairing with signRecover.
	 */
	ReturnValue verifyRecoverInit(SessionHandle id, MechanismType mt, byte[] parameter, Handle publicKey) throws RemoteException;

	CipherResult verifyRecover(SessionHandle id, byte[] data) throws RemoteException;

	/**
	 * Dual-function calls need both operations already initialized on the same session through
	 * their Init calls; each call feeds one chunk through both.
	 */
	CipherResult digestEncryptUpdate(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	CipherResult decryptDigestUpdate(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	CipherResult signEncryptUpdate(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	CipherResult decryptVerifyUpdate(SessionHandle id, byte[] data, int length, int offset) throws RemoteException;

	GenerateKeyResult generateKey(SessionHandle id, MechanismType mt, byte[] parameter, TemplateAttribute[] templ) throws RemoteException;

	/**
	 * The public and private templates are separate, as Cryptoki fills two new objects.
	 */
	GenerateKeyPairResult generateKeyPair(SessionHandle id, MechanismType mt, byte[] parameter, TemplateAttribute[] publicTemplate, TemplateAttribute[] privateTemplate) throws RemoteException;

	WrapKeyResult wrapKey(SessionHandle id, MechanismType mt, byte[] parameter, Handle wrappingKey, Handle key) throws RemoteException;

	GenerateKeyResult unwrapKey(SessionHandle id, MechanismType mt, byte[] parameter, Handle unwrappingKey, byte[] wrappedKey, TemplateAttribute[] templ) throws RemoteException;

	GenerateKeyResult deriveKey(SessionHandle id, MechanismType mt, byte[] parameter, Handle privateKey, TemplateAttribute[] templ) throws RemoteException;

	/**
	 * Mixes extra seed bytes into the token's random generator.
	 */
	ReturnValue seedRandom(SessionHandle id, byte[] seed) throws RemoteException;

	Object[] generateRandom(SessionHandle id, byte[] data) throws RemoteException;

	/**
	 * In Cryptoki these are legacy calls for parallel functions.
	 */
	ReturnValue getFunctionStatus(SessionHandle id) throws RemoteException;

	ReturnValue cancelFunction(SessionHandle id) throws RemoteException;

	/**
	 * These encoding calls run on the server, so values come back encoded and decoded as the
	 * served functions do it, not as the client's own encoder would.
	 */
	byte[] encodeULong(long ulong) throws RemoteException;

	long decodeULong(byte[] ulong) throws RemoteException;

	byte[] encodeBool(boolean b) throws RemoteException;

	boolean decodeBool(byte[] bool) throws RemoteException;

	/**
	 * A Cryptoki CK_DATE holds the year, month and day as 4, 2 and 2 characters.
	 */
	byte[] encodeDate(String year, String month, String day) throws RemoteException;

	String[] decodeDate(byte[] date) throws RemoteException;
}
