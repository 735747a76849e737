/*
 * Implements the CryptokiFunctions contract with methods that do no token work: each one writes a
 * debug line through the shared class logger and then returns, and every method with a result type
 * returns null. The log text comes from StringTable by a numeric key. Each method has its own key,
 * except the two openSession overloads, which share one. The class has no field besides the
 * logger, so calls keep no state, need no particular order and ignore their arguments, including
 * null references, empty arrays and invalid offsets. Callers must check each returned result for
 * null before reading from it.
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

import org.apache.log4j.Logger;

public class NullCryptokiFunctions implements CryptokiFunctions {

	/**
	 * Static, so every instance writes through the same logger. Its category is this class name,
	 * so debug output from these methods can be switched on or off separately from the rest of the
	 * program.
	 */
	private final static Logger logger = Logger.getLogger(NullCryptokiFunctions.class);

	@Override
	public void initialize() {
		// StringTable.getString is evaluated before logger.debug is entered, so the table lookup
		// runs on every call even when debug logging is disabled. The same holds for every method
		// below. Nothing is set up here, so later calls behave the same whether or not initialize
		// ran first.
		logger.debug(StringTable.getString(213965));
	}

	/**
	 * A public no-argument void method named finalize also overrides Object.finalize. The garbage
	 * collector may therefore call it before reclaiming an instance, and its debug line can appear
	 * without any explicit call.
	 */
	@Override
	public void finalize() {
		logger.debug(StringTable.getString(213954));
	}

	@Override
	public LocalEncoder getLocalEncoder() {
		// Returns null rather than an encoder object, so code that encodes through the returned
		// value must handle a missing encoder.
		logger.debug(StringTable.getString(213936));
		return null;
	}

	@Override
	public GetInfoResult getInfo() {
		logger.debug(StringTable.getString(213926));
		return null;
	}

	@Override
	public SlotListResult getSlotList(boolean returnSlotsOnlyWithTokens) {
		logger.debug(StringTable.getString(213912));
		// The flag is never read, and the result is null rather than an empty slot list. A caller
		// that loops over the slots has to test for null first.
		return null;
	}

	@Override
	public GetSlotInfoResult getSlotInfo(SlotId slotId) {
		logger.debug(StringTable.getString(213898));
		return null;
	}

	@Override
	public GetTokenInfoResult getTokenInfo(SlotId slotId) {
		logger.debug(StringTable.getString(213883));
		return null;
	}

	@Override
	public WaitForSlotEventResult waitForSlotEvent(boolean blocking) {
		logger.debug(StringTable.getString(213864));
		// Returns at once even when blocking is true. A loop that waits for slot events and keeps
		// calling this method will therefore spin without pausing.
		return null;
	}

	@Override
	public GetMechanismListResult getMechanismList(SlotId slotId) {
		logger.debug(StringTable.getString(213845));
		return null;
	}

	@Override
	public GetMechanismInfoResult getMechanismInfo(SlotId slotId,
			MechanismType type) {
		logger.debug(StringTable.getString(213826));
		return null;
	}

	@Override
	public ReturnValue initToken(SlotId slotId, String soPIN, String label) {
		// Only the fixed table string is logged, so the PIN and label values passed in never reach
		// the log. The same holds for initPIN, setPIN and login.
		logger.debug(StringTable.getString(213814));
		return null;
	}

	@Override
	public ReturnValue initPIN(SessionHandle session, String pin) {
		logger.debug(StringTable.getString(213804));
		return null;
	}

	@Override
	public ReturnValue setPIN(SessionHandle session, String oldPIN, String newPIN) {
		logger.debug(StringTable.getString(213795));
		return null;
	}

	@Override
	public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags,
			NotifyEventHandler notifyEventHandler) {
		// Uses the same message key as the two-argument overload below, so the log cannot show
		// which overload was called. The event handler is neither stored nor invoked.
		logger.debug(StringTable.getString(213781));
		return null;
	}

	@Override
	public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags) {
		// Does not delegate to the three-argument overload. Each overload logs and returns on its
		// own.
		logger.debug(StringTable.getString(213781));
		return null;
	}

	@Override
	public ReturnValue closeSession(SessionHandle session) {
		logger.debug(StringTable.getString(213766));
		return null;
	}

	@Override
	public ReturnValue closeAllSessions(SlotId slotId) {
		logger.debug(StringTable.getString(213747));
		return null;
	}

	@Override
	public GetSessionInfoResult getSessionInfo(SessionHandle session) {
		logger.debug(StringTable.getString(213730));
		return null;
	}

	@Override
	public GetOperationStateResult getOperationState(SessionHandle session) {
		logger.debug(StringTable.getString(213710));
		return null;
	}

	@Override
	public ReturnValue setOperationState(SessionHandle session, byte[] operationState,
			Handle encryptionKey, Handle authenticationKey) {
		// The operation state bytes and both key handles are ignored, so a state saved elsewhere
		// cannot be restored through this class.
		logger.debug(StringTable.getString(213690));
		return null;
	}

	@Override
	public ReturnValue login(SessionHandle session, UserType userType, String pin) {
		logger.debug(StringTable.getString(213682));
		return null;
	}

	@Override
	public ReturnValue logout(SessionHandle session) {
		logger.debug(StringTable.getString(213673));
		return null;
	}

	@Override
	public CreateObjectResult createObject(SessionHandle session,
			TemplateAttribute[] template) {
		logger.debug(StringTable.getString(213658));
		return null;
	}

	@Override
	public CopyObjectResult copyObject(SessionHandle session, Handle originalObject,
			TemplateAttribute[] template) {
		logger.debug(StringTable.getString(213645));
		return null;
	}

	@Override
	public ReturnValue destroyObject(SessionHandle session, Handle object) {
		logger.debug(StringTable.getString(213629));
		return null;
	}

	@Override
	public GetObjectSizeResult getObjectSize(SessionHandle session, Handle object) {
		logger.debug(StringTable.getString(213613));
		return null;
	}

	@Override
	public ReturnValue getAttributeValue(SessionHandle session, Handle object,
			TemplateAttribute[] template) {
		logger.debug(StringTable.getString(213593));
		return null;
	}

	@Override
	public ReturnValue setAttributeValue(SessionHandle session, Handle object,
			TemplateAttribute[] template) {
		logger.debug(StringTable.getString(213573));
		return null;
	}

	@Override
	public ReturnValue findObjectsInit(SessionHandle session, TemplateAttribute[] template) {
		// No search context is recorded, so findObjects and findObjectsFinal below work the same
		// whether or not this method was called first.
		logger.debug(StringTable.getString(213555));
		return null;
	}

	@Override
	public FindObjectsResult findObjects(SessionHandle session, Handle[] result) {
		// The caller's result array is neither read nor written, so its contents after the call
		// are exactly what the caller put in.
		logger.debug(StringTable.getString(213541));
		return null;
	}

	@Override
	public ReturnValue findObjectsFinal(SessionHandle session) {
		logger.debug(StringTable.getString(213522));
		return null;
	}

	@Override
	public ReturnValue encryptInit(SessionHandle session, MechanismType mechanism,
			byte[] parameter, Handle key) {
		logger.debug(StringTable.getString(213508));
		return null;
	}

	@Override
	public CipherResult encrypt(SessionHandle session, byte[] data, int offset, int length) {
		// Offset and length are never checked against the array, so an invalid range raises no
		// exception here. The same applies to every other method below that takes an offset and a
		// length.
		logger.debug(StringTable.getString(213498));
		return null;
	}

	@Override
	public CipherResult encryptUpdate(SessionHandle session, byte[] part, int offset,
			int length) {
		logger.debug(StringTable.getString(213482));
		return null;
	}

	@Override
	public CipherResult encryptFinal(SessionHandle session) {
		logger.debug(StringTable.getString(213467));
		// Also returns null when no encryptInit or encryptUpdate came before it, because no
		// pending operation is tracked.
		return null;
	}

	@Override
	public ReturnValue decryptInit(SessionHandle session, MechanismType mechanism,
			byte[] parameter, Handle key) {
		logger.debug(StringTable.getString(213453));
		return null;
	}

	@Override
	public CipherResult decrypt(SessionHandle session, byte[] data, int offset, int length) {
		logger.debug(StringTable.getString(213443));
		return null;
	}

	@Override
	public CipherResult decryptUpdate(SessionHandle session, byte[] part, int offset,
			int length) {
		logger.debug(StringTable.getString(213427));
		return null;
	}

	@Override
	public CipherResult decryptFinal(SessionHandle session) {
		logger.debug(StringTable.getString(213412));
		return null;
	}

	@Override
	public ReturnValue digestInit(SessionHandle session, MechanismType mechanism,
			byte[] parameter) {
		
		// Like every init method here, it records no mechanism or parameter, so the matching
		// digest, digestUpdate and digestFinal calls do not depend on it.
		logger.debug(StringTable.getString(213399));
		
		return null;
	}

	@Override
	public DigestResult digest(SessionHandle session, byte[] data, int offset, int length) {
		logger.debug(StringTable.getString(213390));
		return null;
	}

	@Override
	public ReturnValue digestUpdate(SessionHandle session, byte[] part, int offset,
			int length) {
		logger.debug(StringTable.getString(213375));
		return null;
	}

	@Override
	public ReturnValue digestKey(SessionHandle session, Handle key) {
		logger.debug(StringTable.getString(213363));
		return null;
	}

	@Override
	public DigestResult digestFinal(SessionHandle session) {
		logger.debug(StringTable.getString(213349));
		return null;
	}

	@Override
	public ReturnValue signInit(SessionHandle session, MechanismType mechanism,
			byte[] parameter, Handle key) {
		logger.debug(StringTable.getString(213338));
		return null;
	}

	@Override
	public SignResult sign(SessionHandle session, byte[] data, int offset, int length) {
		logger.debug(StringTable.getString(213331));
		return null;
	}

	@Override
	public ReturnValue signUpdate(SessionHandle session, byte[] part, int offset,
			int length) {
		logger.debug(StringTable.getString(213318));
		return null;
	}

	@Override
	public SignResult signFinal(SessionHandle session) {
		logger.debug(StringTable.getString(213306));
		return null;
	}

	@Override
	public ReturnValue signRecoverInit(SessionHandle session, MechanismType mechanism,
			byte[] parameter, Handle key) {
		logger.debug(StringTable.getString(213288));
		return null;
	}

	@Override
	public SignResult signRecover(SessionHandle session, byte[] data, int offset, int length) {
		logger.debug(StringTable.getString(213274));
		return null;
	}

	@Override
	public ReturnValue verifyInit(SessionHandle session, MechanismType mechanism,
			byte[] parameter, Handle key) {
		logger.debug(StringTable.getString(213261));
		return null;
	}

	@Override
	public ReturnValue verify(SessionHandle session, byte[] data, int offset, int length, byte[] signature) {
		// Returns null rather than a ReturnValue, so no verification outcome can be read from the
		// result, whatever signature is passed.
		logger.debug(StringTable.getString(213252));
		return null;
	}

	@Override
	public ReturnValue verifyUpdate(SessionHandle session, byte[] part, int offset,
			int length) {
		logger.debug(StringTable.getString(213237));
		return null;
	}

	@Override
	public ReturnValue verifyFinal(SessionHandle session, byte[] signature) {
		logger.debug(StringTable.getString(213223));
		return null;
	}

	@Override
	public ReturnValue verifyRecoverInit(SessionHandle session,
			MechanismType mechanism, byte[] parameter, Handle key) {
		logger.debug(StringTable.getString(213203));
		return null;
	}

	@Override
	public CipherResult verifyRecover(SessionHandle session, byte[] signature) {
		
		// Returns null rather than a CipherResult holding recovered data, whatever signature bytes
		// are given.
		logger.debug(StringTable.getString(213187));
		
		return null;
	}

	@Override
	public CipherResult digestEncryptUpdate(SessionHandle session, byte[] part, int offset, int length) {
		// The combined update methods, this one through decryptVerifyUpdate, each log their own
		// key and return null. None of them calls the single-operation update methods above.
		logger.debug(StringTable.getString(213165));
		return null;
	}

	@Override
	public CipherResult decryptDigestUpdate(SessionHandle session, byte[] encryptedPart, int offset,
			int length) {
		logger.debug(StringTable.getString(213143));
		return null;
	}

	@Override
	public CipherResult signEncryptUpdate(SessionHandle session, byte[] part, int offset, int length) {
		logger.debug(StringTable.getString(213123));
		return null;
	}

	@Override
	public CipherResult decryptVerifyUpdate(SessionHandle session, byte[] encryptedPart, int offset,
			int length) {
		logger.debug(StringTable.getString(213101));
		return null;
	}

	@Override
	public GenerateKeyResult generateKey(SessionHandle session,
			MechanismType mechanism, byte[] parameter, TemplateAttribute[] template) {
		logger.debug(StringTable.getString(213087));
		return null;
	}

	@Override
	public GenerateKeyPairResult generateKeyPair(SessionHandle session,
			MechanismType mechanism, byte[] parameter, TemplateAttribute[] publicKeyTemplate,
			TemplateAttribute[] privateKeyTemplate) {
		// Neither template array is read, so no key handles come back for either half of the pair.
		logger.debug(StringTable.getString(213069));
		return null;
	}

	@Override
	public WrapKeyResult wrapKey(SessionHandle session, MechanismType mechanism,
			byte[] parameter, Handle wrappingKey, Handle keyToBeWrapped) {
		logger.debug(StringTable.getString(213059));
		return null;
	}

	@Override
	public GenerateKeyResult unwrapKey(SessionHandle session, MechanismType mechanism, byte[] parameter,
			Handle unwrappingKey, byte[] wrappedKey, TemplateAttribute[] template) {
		// The wrapped key bytes are ignored, and null is returned in place of a handle for the
		// unwrapped key.
		logger.debug(StringTable.getString(213047));
		return null;
	}

	@Override
	public GenerateKeyResult deriveKey(SessionHandle session, MechanismType mechanism,
			byte[] parameter, Handle baseKey, TemplateAttribute[] template) {
		logger.debug(StringTable.getString(213035));
		return null;
	}

	@Override
	public ReturnValue seedRandom(SessionHandle session, byte[] seed) {
		logger.debug(StringTable.getString(213022));
		// The seed bytes are discarded without being read.
		return null;
	}

	@Override
	public ReturnValue generateRandom(SessionHandle session, byte[] part) {
		// The part buffer is not filled, so it keeps whatever bytes the caller passed in.
		logger.debug(StringTable.getString(213005));
		return null;
	}

	@Override
	public ReturnValue getFunctionStatus(SessionHandle session) {
		logger.debug(StringTable.getString(212985));
		// Returns null in place of a status value. A caller comparing the result against a
		// particular ReturnValue constant will see a mismatch, not an exception.
		return null;
	}

	@Override
	public ReturnValue cancelFunction(SessionHandle session) {
		logger.debug(StringTable.getString(212968));
		// Logs under the last key in the class and returns null, like the other methods.
		return null;
	}

}
