/*
 * Wraps another CryptokiFunctions implementation and forwards every PKCS#11 operation to it
 * unchanged, writing a debug log entry that records the call's arguments and, for most calls, the
 * result. Most methods call the delegate first, then log, then return the delegate's result as is;
 * getLocalEncoder, initialize and finalize log before forwarding and record no result. PIN
 * arguments are replaced by a fixed mask, template and handle arrays are expanded element by
 * element, and some byte arrays are hex-encoded while the rest are concatenated as plain objects.
 * The only state is the delegate reference, set once in the constructor, and the shared static
 * logger. getSessionInfo also writes an error entry with a stack trace when the returned code is
 * not OK.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.misc.Tools;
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
import br.com.jalvalor.pkcs.pkcs11.HexTool;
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

import org.apache.log4j.Category;

/**
 * Logger filter for all PKCS#11 methods.
 */
public class CryptokiFunctionsLogFilter implements CryptokiFunctions {
	/**
	 * All entries go through this one static log4j Category, named after this class, and all but
	 * one are at debug level. The error entry in getSessionInfo is the exception, so turning debug
	 * on or off for this category name controls the whole trace.
	 */
	private static final Category	logger	= Category.getInstance(CryptokiFunctionsLogFilter.class.getName());
	// Valor registrado no log no lugar dos PINs.
	private static final String		PIN_MASK	= "****";
	// Onde serao repassadas as chamadas de metodo para efeito do log.
	private CryptokiFunctions		delegate;

	/**
	 * Construtor que recebe a instancia delegada
	 *
	 * @param functions
	 *            a funcao a ser usada
	 */
	public CryptokiFunctionsLogFilter(final CryptokiFunctions functions) {
		// The non-null test is handed to Debug.checkParam. Every method below dereferences
		// delegate without a check of its own, so a null delegate that got past this point would
		// surface as a NullPointerException at the first forwarded call.
		Debug.checkParam(functions != null, I.I_2.I(22179));
		// delegate is assigned only here and never replaced, so one wrapper forwards to the same
		// implementation for its whole life.
		this.delegate = functions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LocalEncoder getLocalEncoder() {
		// Unlike most methods, the entry here is written before forwarding and carries no result.
		// It therefore appears even if the delegate call throws.
		logger.debug(I.I_2.I(141847));
		return this.delegate.getLocalEncoder();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize() {
		// The entry is logged before forwarding, as in getLocalEncoder. If the delegate's
		// initialize throws, this entry is still in the log, but no entry with an outcome follows
		// it.
		logger.debug(I.I_2.I(141827));
		this.delegate.initialize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finalize() {
		// This method overrides Object.finalize with public access. Besides explicit calls, the
		// JVM may invoke it when this wrapper becomes unreachable, and that also forwards the call
		// to the delegate.
		logger.debug(I.I_2.I(141810));
		this.delegate.finalize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetInfoResult getInfo() {
		// The delegate runs first and the entry is written afterwards. If the delegate throws,
		// nothing is logged for the call, and the exception reaches the caller untouched.
		final GetInfoResult result = this.delegate.getInfo();
		logger.debug(I.I_2.I(141781) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SlotListResult getSlotList(final boolean onlyTokenPresent) {
		final SlotListResult result = this.delegate.getSlotList(onlyTokenPresent);
		// The message pieces and the result's toString are concatenated before logger.debug is
		// entered. The string is therefore built on every call, whatever level is configured.
		logger.debug(I.I_2.I(141728) + onlyTokenPresent + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetSlotInfoResult getSlotInfo(final SlotId slotId) {
		final GetSlotInfoResult result = this.delegate.getSlotInfo(slotId);
		logger.debug(I.I_2.I(141687) + slotId + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetTokenInfoResult getTokenInfo(final SlotId slotId) {
		final GetTokenInfoResult result = this.delegate.getTokenInfo(slotId);
		logger.debug(I.I_2.I(141645) + slotId + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WaitForSlotEventResult waitForSlotEvent(final boolean doNotBlock) {
		final WaitForSlotEventResult result = this.delegate.waitForSlotEvent(doNotBlock);
		// The entry is written only after the delegate returns. For a call that waits inside the
		// delegate, nothing appears in the log until that wait ends.
		logger.debug(I.I_2.I(141600) + doNotBlock + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetMechanismListResult getMechanismList(final SlotId slotId) {
		final GetMechanismListResult result = this.delegate.getMechanismList(slotId);
		logger.debug(I.I_2.I(141558) + slotId + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetMechanismInfoResult getMechanismInfo(final SlotId slotId, final MechanismType type) {
		final GetMechanismInfoResult result = this.delegate.getMechanismInfo(slotId, type);
		// The entry holds both the slot and the mechanism type next to the result, so a failure
		// can be tied to the exact pair that was queried.
		logger.debug(I.I_2.I(141505) + slotId + I.I_2.I(141551) + type + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue initToken(final SlotId slotId, final String soPin, final String label) {
		final ReturnValue result = this.delegate.initToken(slotId, soPin, label);
		// soPin is passed to the delegate intact, but the log shows PIN_MASK in its place, while
		// the label is logged as given. The mask is the same fixed text for every PIN, so neither
		// the content nor the length of a PIN shows in the log.
		logger.debug(I.I_2.I(141458) + slotId + I.I_2.I(140916) + PIN_MASK + I.I_2.I(141497) + label + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue initPIN(final SessionHandle sessionHandle, final String userPin) {
		final ReturnValue result = this.delegate.initPIN(sessionHandle, userPin);
		// The user PIN is masked the same way as in initToken. Only the session handle and the
		// result identify the call.
		logger.debug(I.I_2.I(141414) + sessionHandle + I.I_2.I(140916) + PIN_MASK + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue setPIN(final SessionHandle sessionHandle, final String oldPin, final String newPin) {
		final ReturnValue result = this.delegate.setPIN(sessionHandle, oldPin, newPin);
		// The old and new PINs are each replaced by PIN_MASK, so two entries can't be compared to
		// tell whether the PIN actually changed.
		logger.debug(I.I_2.I(141353) + sessionHandle + I.I_2.I(141396) + PIN_MASK + I.I_2.I(141405) + PIN_MASK + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OpenSessionResult openSession(final SlotId slotId, final OpenSessionFlags flags, final NotifyEventHandler notifyApplicationHandler) {
		final OpenSessionResult result = this.delegate.openSession(slotId, flags, notifyApplicationHandler);
		// The calling thread is read after the delegate returns, and its name is put in the entry.
		// Session opens can then be matched to the threads that made them, alongside the
		// closeSession entries, which record the thread too.
		final Thread currentThread = Thread.currentThread();
		logger.debug(I.I_2.I(141263) + currentThread.getName() + I.I_2.I(141317) + slotId + I.I_2.I(141309) + flags
				+ I.I_2.I(141343) + notifyApplicationHandler + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OpenSessionResult openSession(final SlotId slotId, final OpenSessionFlags flags) {
		// This two-argument overload logs the same fields as the overload above except the
		// notification handler. It uses a different text piece before slotId.
		final OpenSessionResult result = this.delegate.openSession(slotId, flags);
		final Thread currentThread = Thread.currentThread();
		logger.debug(I.I_2.I(141263) + currentThread.getName() + I.I_2.I(141284) + slotId + I.I_2.I(141309) + flags
				+ I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue closeSession(final SessionHandle sessionHandle) {
		final ReturnValue result = this.delegate.closeSession(sessionHandle);
		final Thread currentThread = Thread.currentThread();
		// The thread name is logged here as in openSession, so a session's open and close entries
		// can be paired by thread as well as by handle.
		logger.debug(I.I_2.I(141211) + currentThread.getName() + I.I_2.I(141233) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue closeAllSessions(final SlotId slotId) {
		final ReturnValue result = this.delegate.closeAllSessions(slotId);
		logger.debug(I.I_2.I(141165) + slotId + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetSessionInfoResult getSessionInfo(final SessionHandle sessionHandle) {
		final GetSessionInfoResult result = this.delegate.getSessionInfo(sessionHandle);
		logger.debug(I.I_2.I(141084) + sessionHandle + I.I_2.I(138610) + result);
		// result and result.getResult() are dereferenced without checks. A null from the delegate
		// therefore raises a NullPointerException here, after the debug entry has been written.
		// Any value other than ReturnValue.OK, compared by getValue, leads to the error entry.
		if (result.getResult().getValue() != ReturnValue.OK) {
			try {
				// The exception is thrown only to be caught straight away. Constructing it records
				// the current stack trace, so the error entry shows which caller asked for session
				// info that failed, and its message carries the non-OK result.
				throw new Exception(I.I_2.I(141128) + result.getResult());
			} catch (final Exception t) {
				// The entry is logged at error level together with the exception, so it shows even
				// when debug is off. The exception never leaves this method, and the caller still
				// gets the unchanged result.
				logger.error(I.I_2.I(141141), t);
			}
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetOperationStateResult getOperationState(final SessionHandle sessionHandle) {
		final GetOperationStateResult result = this.delegate.getOperationState(sessionHandle);
		logger.debug(I.I_2.I(141028) + sessionHandle + I.I_2.I(141070) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue setOperationState(final SessionHandle sessionHandle, byte[] operationState, final Handle encryptionKeyHandle,
			final Handle authenticationKeyHandle) {
		final ReturnValue result = this.delegate.setOperationState(sessionHandle, operationState, encryptionKeyHandle, authenticationKeyHandle);
		// operationState is a byte array concatenated directly, so Java's default array toString
		// is used: a type tag and an identity hash, not the bytes. Two entries can show the same
		// text only when the same array object was passed.
		logger.debug(
		I.I_2.I(140922) + sessionHandle + I.I_2.I(140969) + operationState + I.I_2.I(140980)
		+ encryptionKeyHandle + I.I_2.I(141002) + authenticationKeyHandle + I.I_2.I(138610)
		+ result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue login(final SessionHandle sessionHandle, final UserType userType, final String userPinChars) {
		final ReturnValue result = this.delegate.login(sessionHandle, userType, userPinChars);
		// userType is logged as given, and the PIN is replaced by PIN_MASK. A failed login still
		// shows which user type and session were involved.
		logger.debug(I.I_2.I(140869) + sessionHandle + I.I_2.I(140905) + userType + I.I_2.I(140916) + PIN_MASK
				+ I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue logout(final SessionHandle sessionHandle) {
		final ReturnValue result = this.delegate.logout(sessionHandle);
		logger.debug(I.I_2.I(140832) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CreateObjectResult createObject(final SessionHandle sessionHandle, final TemplateAttribute[] objectAttributes) {
		// The attribute list is built before the delegate call here. Each entry is appended after
		// a separator using TemplateAttribute's toString, and the list is then closed. For two
		// entries a and b, the text is opening + separator + a + separator + b + closing. A null
		// array and an empty array both produce only the opening and closing pieces.
		final StringBuffer attributesString = new StringBuffer(I.I_2.I(138766));
		for (int i = 0; objectAttributes != null && i < objectAttributes.length; i++) {
			attributesString.append(I.I_2.I(2268) + objectAttributes[i]);
		}
		attributesString.append(I.I_2.I(2270));

		// The list text was fixed before forwarding, so the entry shows the template exactly as it
		// was passed in. Methods that build it after the call show the entries as they are after
		// the delegate has run.
		final CreateObjectResult result = this.delegate.createObject(sessionHandle, objectAttributes);
		logger.debug(
				I.I_2.I(140789) + sessionHandle + I.I_2.I(-11670) + attributesString + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CopyObjectResult copyObject(final SessionHandle sessionHandle, final Handle sourceObjectHandle,
			final TemplateAttribute[] objectAttributes) {
		// Here the delegate runs before the list is built, so any change the delegate makes to the
		// template entries appears in the logged text.
		final CopyObjectResult result = this.delegate.copyObject(sessionHandle, sourceObjectHandle, objectAttributes);
		final StringBuffer attributesString = new StringBuffer(I.I_2.I(138766));
		for (int i = 0; objectAttributes != null && i < objectAttributes.length; i++) {
			attributesString.append(I.I_2.I(2268) + objectAttributes[i]);
		}
		attributesString.append(I.I_2.I(2270));
		logger.debug(I.I_2.I(140733) + sessionHandle + I.I_2.I(140774) + sourceObjectHandle
				+ I.I_2.I(-11670) + attributesString + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue destroyObject(final SessionHandle sessionHandle, final Handle objectHandle) {
		final ReturnValue result = this.delegate.destroyObject(sessionHandle, objectHandle);
		logger.debug(
				I.I_2.I(140689) + sessionHandle + I.I_2.I(140588) + objectHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetObjectSizeResult getObjectSize(final SessionHandle sessionHandle, final Handle objectHandle) {

		final GetObjectSizeResult result = this.delegate.getObjectSize(sessionHandle, objectHandle);
		logger.debug(
				I.I_2.I(140645) + sessionHandle + I.I_2.I(140588) + objectHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue getAttributeValue(final SessionHandle sessionHandle, final Handle objectHandle, final TemplateAttribute template[]) {
		final ReturnValue result = this.delegate.getAttributeValue(sessionHandle, objectHandle, template);
		// The template is rendered after the delegate returns. If the delegate writes values into
		// the template entries, the log shows that written state rather than the request as it was
		// sent.
		final StringBuffer attributesString = new StringBuffer(I.I_2.I(138766));
		for (int i = 0; template != null && i < template.length; i++) {
			attributesString.append(I.I_2.I(2268) + template[i]);
		}
		attributesString.append(I.I_2.I(2270));

		logger.debug(I.I_2.I(140597) + sessionHandle + I.I_2.I(140588) + objectHandle + I.I_2.I(-11670)
+ attributesString + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue setAttributeValue(final SessionHandle sessionHandle, final Handle objectHandle, final TemplateAttribute[] objectAttributes) {
		// As in getAttributeValue, the list is built after the call, using the same null-tolerant
		// loop. A null template logs as an empty list.
		final ReturnValue result = this.delegate.setAttributeValue(sessionHandle, objectHandle, objectAttributes);
		final StringBuffer attributesString = new StringBuffer(I.I_2.I(138766));
		for (int i = 0; objectAttributes != null && i < objectAttributes.length; i++) {
			attributesString.append(I.I_2.I(2268) + objectAttributes[i]);
		}
		attributesString.append(I.I_2.I(2270));
		logger.debug(
				I.I_2.I(140540) + sessionHandle + I.I_2.I(140588) + objectHandle + I.I_2.I(-11670)
				+ attributesString + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue findObjectsInit(final SessionHandle sessionHandle, final TemplateAttribute[] objectAttributes) {
		// This method renders the list before forwarding, as createObject does, so the entry
		// records the search template as it was passed.
		final StringBuffer attributesString = new StringBuffer(I.I_2.I(138766));
		for (int i = 0; objectAttributes != null && i < objectAttributes.length; i++) {
			attributesString.append(I.I_2.I(2268) + objectAttributes[i]);
		}
		attributesString.append(I.I_2.I(2270));
		final ReturnValue result = this.delegate.findObjectsInit(sessionHandle, objectAttributes);
		logger.debug(I.I_2.I(140494) + sessionHandle + I.I_2.I(-11670) + attributesString + I.I_2.I(138610)
				+ result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FindObjectsResult findObjects(final SessionHandle sessionHandle, final Handle[] objectHandlesArray) {
		// The delegate runs before the array is read, so the entry shows whatever handles the
		// delegate left in objectHandlesArray. String concatenation prints an unfilled null slot
		// as the text null.
		final FindObjectsResult result = this.delegate.findObjects(sessionHandle, objectHandlesArray);
		final StringBuffer handlesString = new StringBuffer(I.I_2.I(140442));
		// The null test comes before the loop here instead of inside the loop condition. The
		// effect is the same: a null array logs as just the opening text and ']'.
		if (objectHandlesArray != null) {
			for (int i = 0; i < objectHandlesArray.length; i++) {
				handlesString.append(I.I_2.I(2268) + objectHandlesArray[i]);
			}
		}
		handlesString.append(']');
		logger.debug(I.I_2.I(140452) + sessionHandle + I.I_2.I(-11670) + handlesString + I.I_2.I(138610)
				+ result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue findObjectsFinal(final SessionHandle sessionHandle) {
		// Only the session handle and the result are logged, which marks where a search sequence
		// that began with findObjectsInit ends.
		final ReturnValue result = this.delegate.findObjectsFinal(sessionHandle);
		logger.debug(I.I_2.I(140395) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue encryptInit(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle encryptionKeyHandle) {
		final ReturnValue result = this.delegate.encryptInit(sessionHandle, mechanismType, mechanismData, encryptionKeyHandle);
		// mechanismData is run through Tools.toHex, unlike the plain byte arrays logged elsewhere,
		// so its bytes can be read in the entry. The key handle and mechanism type sit next to it.
		logger.debug(I.I_2.I(140353) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138960)
				+ encryptionKeyHandle + I.I_2.I(140219) + Tools.toHex(mechanismData) + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult encrypt(final SessionHandle sessionHandle, final byte[] plainText, final int inputOffset, final int inputLength) {
		final CipherResult result = this.delegate.encrypt(sessionHandle, plainText, inputOffset, inputLength);
		// plainText is concatenated as a plain array, so only its identity text appears, together
		// with the offset and length of the range handed to the delegate.
		logger.debug(I.I_2.I(140315) + sessionHandle + I.I_2.I(139214) + plainText + I.I_2.I(136881) + inputOffset
				+ I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult encryptUpdate(final SessionHandle sessionHandle, final byte[] plainTextChunk, final int inputOffset, final int inputLength) {
		final CipherResult result = this.delegate.encryptUpdate(sessionHandle, plainTextChunk, inputOffset, inputLength);
		// The chunk appears in the same identity form as in encrypt. Offset and length are the
		// only numbers that tell successive update entries apart.
		logger.debug(I.I_2.I(140271) + sessionHandle + I.I_2.I(139214) + plainTextChunk + I.I_2.I(136881)
				+ inputOffset + I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult encryptFinal(final SessionHandle sessionHandle) {
		// Only the session and the result are logged. The output carried by the CipherResult
		// appears only through that object's toString.
		final CipherResult result = this.delegate.encryptFinal(sessionHandle);
		logger.debug(I.I_2.I(140228) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue decryptInit(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle decryptionKeyHandle) {
		final ReturnValue result = this.delegate.decryptInit(sessionHandle, mechanismType, mechanismData, decryptionKeyHandle);
		// mechanismData is hex-encoded with Tools.toHex, as in encryptInit, next to the decryption
		// key handle and mechanism type.
		logger.debug(I.I_2.I(140177) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138960)
				+ decryptionKeyHandle + I.I_2.I(140219) + Tools.toHex(mechanismData) + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult decrypt(final SessionHandle sessionHandle, final byte[] cipherText, final int inputOffset, final int inputLength) {
		final CipherResult result = this.delegate.decrypt(sessionHandle, cipherText, inputOffset, inputLength);
		// HexTool.toHex gets the whole cipherText array, not just the range from inputOffset for
		// inputLength bytes. The entry therefore covers every byte of the buffer. For example,
		// offset 16 and length 32 on a 64-byte array still log all 64 bytes.
		logger.debug(I.I_2.I(140139) + sessionHandle + I.I_2.I(139214)
				+ HexTool.toHex(cipherText) + I.I_2.I(136881) + inputOffset + I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult decryptUpdate(final SessionHandle sessionHandle, final byte[] cipherTextChunk, final int inputOffset, final int inputLength) {
		final CipherResult result = this.delegate.decryptUpdate(sessionHandle, cipherTextChunk, inputOffset, inputLength);
		// Unlike decrypt, the chunk here is concatenated as a plain array, so only its identity
		// text is logged, not its bytes.
		logger.debug(I.I_2.I(140095) + sessionHandle + I.I_2.I(139214) + cipherTextChunk + I.I_2.I(136881)
				+ inputOffset + I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult decryptFinal(final SessionHandle sessionHandle) {
		final CipherResult result = this.delegate.decryptFinal(sessionHandle);
		logger.debug(I.I_2.I(140052) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue digestInit(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData) {
		final ReturnValue result = this.delegate.digestInit(sessionHandle, mechanismType, mechanismData);
		// The mechanism type is logged, but mechanismData is left out of the entry, although it is
		// forwarded to the delegate.
		logger.debug(I.I_2.I(140011) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DigestResult digest(final SessionHandle sessionHandle, final byte[] dataChunk, final int inputOffset, final int inputLength) {
		final DigestResult result = this.delegate.digest(sessionHandle, dataChunk, inputOffset, inputLength);
		// dataChunk appears in identity form. Offset and length show which range of it was
		// digested.
		logger.debug(I.I_2.I(139974) + sessionHandle + I.I_2.I(139214) + dataChunk + I.I_2.I(136881) + inputOffset
				+ I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue digestUpdate(final SessionHandle sessionHandle, final byte[] dataChunk, final int inputOffset, final int inputLength) {
		final ReturnValue result = this.delegate.digestUpdate(sessionHandle, dataChunk, inputOffset, inputLength);
		logger.debug(I.I_2.I(139931) + sessionHandle + I.I_2.I(139214) + dataChunk + I.I_2.I(136881) + inputOffset
				+ I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue digestKey(final SessionHandle sessionHandle, final Handle keyHandle) {
		final ReturnValue result = this.delegate.digestKey(sessionHandle, keyHandle);
		// Both the session and the key handle fed into the digest are logged with the result.
		logger.debug(I.I_2.I(139880) + sessionHandle + I.I_2.I(139919) + keyHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DigestResult digestFinal(final SessionHandle sessionHandle) {
		final DigestResult result = this.delegate.digestFinal(sessionHandle);
		logger.debug(I.I_2.I(139838) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue signInit(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle signatureKeyHandle) {
		final ReturnValue result = this.delegate.signInit(sessionHandle, mechanismType, mechanismData, signatureKeyHandle);
		// The signing key handle and mechanism type are logged, while mechanismData is forwarded
		// without being logged.
		logger.debug(I.I_2.I(139799) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138960)
				+ signatureKeyHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SignResult sign(final SessionHandle sessionHandle, final byte[] dataChunk, final int inputOffset, final int inputLength) {
		final SignResult result = this.delegate.sign(sessionHandle, dataChunk, inputOffset, inputLength);
		// Only the array's identity text and the offset and length are logged, so the signed bytes
		// don't appear in the entry.
		logger.debug(I.I_2.I(139764) + sessionHandle + I.I_2.I(139214) + dataChunk + I.I_2.I(136881) + inputOffset
				+ I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue signUpdate(final SessionHandle sessionHandle, final byte[] dataChunk, final int inputOffset, final int inputLength) {
		final ReturnValue result = this.delegate.signUpdate(sessionHandle, dataChunk, inputOffset, inputLength);
		logger.debug(I.I_2.I(139723) + sessionHandle + I.I_2.I(139214) + dataChunk + I.I_2.I(136881) + inputOffset
				+ I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SignResult signFinal(final SessionHandle sessionHandle) {
		final SignResult result = this.delegate.signFinal(sessionHandle);
		logger.debug(I.I_2.I(139683) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue signRecoverInit(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle signatureKeyHandle) {
		final ReturnValue result = this.delegate.signRecoverInit(sessionHandle, mechanismType, mechanismData, signatureKeyHandle);
		// The fields are the same as in signInit: mechanism type and key handle, without
		// mechanismData.
		logger.debug(I.I_2.I(139637) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138960)
				+ signatureKeyHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SignResult signRecover(final SessionHandle sessionHandle, final byte[] dataChunk, final int inputOffset, final int inputLength) {
		final SignResult result = this.delegate.signRecover(sessionHandle, dataChunk, inputOffset, inputLength);
		logger.debug(I.I_2.I(139595) + sessionHandle + I.I_2.I(139214) + dataChunk + I.I_2.I(136881) + inputOffset
				+ I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue verifyInit(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle verifyKeyHandle) {
		final ReturnValue result = this.delegate.verifyInit(sessionHandle, mechanismType, mechanismData, verifyKeyHandle);
		// The verification key handle and mechanism type are logged, and mechanismData is not.
		logger.debug(I.I_2.I(139554) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138960)
				+ verifyKeyHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue verify(final SessionHandle sessionHandle, final byte[] dataChunk, final int inputOffset, final int inputLength,
			final byte[] signature) {
		final ReturnValue result = this.delegate.verify(sessionHandle, dataChunk, inputOffset, inputLength, signature);
		// Both dataChunk and signature are concatenated as plain arrays, so the entry shows their
		// identity texts, not their bytes.
		logger.debug(I.I_2.I(139517) + sessionHandle + I.I_2.I(139214) + dataChunk + I.I_2.I(136881) + inputOffset
				+ I.I_2.I(4619) + inputLength + I.I_2.I(139372) + signature + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue verifyUpdate(final SessionHandle sessionHandle, final byte[] dataChunk, final int inputOffset, final int inputLength) {
		final ReturnValue result = this.delegate.verifyUpdate(sessionHandle, dataChunk, inputOffset, inputLength);
		logger.debug(I.I_2.I(139474) + sessionHandle + I.I_2.I(139214) + dataChunk + I.I_2.I(136881) + inputOffset
				+ I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue verifyFinal(final SessionHandle sessionHandle, final byte[] signature) {
		final ReturnValue result = this.delegate.verifyFinal(sessionHandle, signature);
		// The signature is logged in identity form, next to the session and the result of the
		// final verification step.
		logger.debug(I.I_2.I(139432) + sessionHandle + I.I_2.I(139372) + signature + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue verifyRecoverInit(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle verifyKeyHandle) {
		final ReturnValue result = this.delegate.verifyRecoverInit(sessionHandle, mechanismType, mechanismData, verifyKeyHandle);
		logger.debug(I.I_2.I(139384) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138960)
				+ verifyKeyHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult verifyRecover(final SessionHandle sessionHandle, final byte[] signature) {
		final CipherResult result = this.delegate.verifyRecover(sessionHandle, signature);
		// The signature is logged as a plain array. The recovered data is visible only through the
		// CipherResult's toString.
		logger.debug(I.I_2.I(139328) + sessionHandle + I.I_2.I(139372) + signature + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult digestEncryptUpdate(final SessionHandle sessionHandle, final byte[] plainTextChunk, final int inputOffset, final int inputLength) {
		final CipherResult result = this.delegate.digestEncryptUpdate(sessionHandle, plainTextChunk, inputOffset, inputLength);
		// This entry has the same shape as encryptUpdate, with its own label piece before the
		// chunk. The chunk is again logged only as an array identity.
		logger.debug(I.I_2.I(139271) + sessionHandle + I.I_2.I(139321) + plainTextChunk
				+ I.I_2.I(136881) + inputOffset + I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult decryptDigestUpdate(final SessionHandle sessionHandle, final byte[] cipherTextChunk, final int inputOffset, final int inputLength) {
		final CipherResult result = this.delegate.decryptDigestUpdate(sessionHandle, cipherTextChunk, inputOffset, inputLength);
		// The label piece before the chunk here is shared with decryptVerifyUpdate. The
		// method-specific opening text tells the two apart in the log.
		logger.debug(I.I_2.I(139221) + sessionHandle + I.I_2.I(139150) + cipherTextChunk + I.I_2.I(136881)
				+ inputOffset + I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult signEncryptUpdate(final SessionHandle sessionHandle, final byte[] plainTextChunk, final int inputOffset, final int inputLength) {
		final CipherResult result = this.delegate.signEncryptUpdate(sessionHandle, plainTextChunk, inputOffset, inputLength);
		logger.debug(I.I_2.I(139166) + sessionHandle + I.I_2.I(139214) + plainTextChunk + I.I_2.I(136881)
				+ inputOffset + I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CipherResult decryptVerifyUpdate(final SessionHandle sessionHandle, final byte[] cipherTextChunk, final int inputOffset, final int inputLength) {
		final CipherResult result = this.delegate.decryptVerifyUpdate(sessionHandle, cipherTextChunk, inputOffset, inputLength);
		logger.debug(I.I_2.I(139100) + sessionHandle + I.I_2.I(139150) + cipherTextChunk + I.I_2.I(136881)
				+ inputOffset + I.I_2.I(4619) + inputLength + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GenerateKeyResult generateKey(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final TemplateAttribute[] objectAttributes) {
		// The attribute list is built after the delegate returns, and mechanismData is not logged.
		// The result carries whatever the delegate reports about the generated key.
		final GenerateKeyResult result = this.delegate.generateKey(sessionHandle, mechanismType, mechanismData, objectAttributes);
		final StringBuffer attributesString = new StringBuffer(I.I_2.I(138766));
		for (int i = 0; objectAttributes != null && i < objectAttributes.length; i++) {
			attributesString.append(I.I_2.I(2268) + objectAttributes[i]);
		}
		attributesString.append(I.I_2.I(2270));
		logger.debug(I.I_2.I(139058) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(-11670)
				+ attributesString + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GenerateKeyPairResult generateKeyPair(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final TemplateAttribute[] publicKeyAttributes, final TemplateAttribute[] privateKeyAttributes) {
		final GenerateKeyPairResult result = this.delegate.generateKeyPair(sessionHandle, mechanismType, mechanismData, publicKeyAttributes,
				privateKeyAttributes);
		// Two separate lists are built with different opening pieces, one for each template. Each
		// uses the same null-tolerant loop, so either template may be null and log as an empty
		// list.
		final StringBuffer publicKeyAttributesString = new StringBuffer(I.I_2.I(138966));
		for (int i = 0; publicKeyAttributes != null && i < publicKeyAttributes.length; i++) {
			publicKeyAttributesString.append(I.I_2.I(2268) + publicKeyAttributes[i]);
		}

		publicKeyAttributesString.append(I.I_2.I(2270));
		final StringBuffer privateKeyAttributesString = new StringBuffer(I.I_2.I(138984));
		for (int i = 0; privateKeyAttributes != null && i < privateKeyAttributes.length; i++) {
			privateKeyAttributesString.append(I.I_2.I(2268) + privateKeyAttributes[i]);
		}
		privateKeyAttributesString.append(I.I_2.I(2270));
		// Both lists follow the mechanism type, joined by the usual separator. The piece before
		// the result differs from the one most other methods use.
		logger.debug(I.I_2.I(139003) + sessionHandle + I.I_2.I(138817) + mechanismType
				+ I.I_2.I(-11670) + publicKeyAttributesString + I.I_2.I(-11670) + privateKeyAttributesString + I.I_2.I(139049)
				+ result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WrapKeyResult wrapKey(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle wrappingKeyHandle, final Handle keyHandle) {
		final WrapKeyResult result = this.delegate.wrapKey(sessionHandle, mechanismType, mechanismData, wrappingKeyHandle, keyHandle);
		// The wrapping key handle and the handle of the key being wrapped are logged with separate
		// labels. mechanismData is not logged.
		logger.debug(I.I_2.I(138908) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138946)
				+ wrappingKeyHandle + I.I_2.I(138960) + keyHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GenerateKeyResult unwrapKey(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle unwrappingKeyHandle, final byte[] wrappedKeyChars, final TemplateAttribute[] objectAttributes) {
		final GenerateKeyResult result = this.delegate.unwrapKey(sessionHandle, mechanismType, mechanismData, unwrappingKeyHandle, wrappedKeyChars,
				objectAttributes);
		final StringBuffer attributesString = new StringBuffer(I.I_2.I(138766));
		for (int i = 0; objectAttributes != null && i < objectAttributes.length; i++) {
			attributesString.append(I.I_2.I(2268) + objectAttributes[i]);
		}
		attributesString.append(I.I_2.I(2270));

		// wrappedKeyChars is concatenated as a plain array, so only its identity text appears,
		// followed by the attribute list built after the call.
		logger.debug(I.I_2.I(138839) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138879)
				+ unwrappingKeyHandle + I.I_2.I(138895) + wrappedKeyChars + I.I_2.I(-11670) + attributesString + I.I_2.I(138610)
				+ result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GenerateKeyResult deriveKey(final SessionHandle sessionHandle, final MechanismType mechanismType, final byte[] mechanismData,
			final Handle baseKeyHandle, final TemplateAttribute[] objectAttributes) {
		final GenerateKeyResult result = this.delegate.deriveKey(sessionHandle, mechanismType, mechanismData, baseKeyHandle, objectAttributes);
		final StringBuffer attributesString = new StringBuffer(I.I_2.I(138766));
		for (int i = 0; objectAttributes != null && i < objectAttributes.length; i++) {
			attributesString.append(I.I_2.I(2268) + objectAttributes[i]);
		}
		attributesString.append(I.I_2.I(2270));
		// The base key handle is logged between the mechanism type and the attribute list.
		// mechanismData is forwarded but not logged.
		logger.debug(I.I_2.I(138777) + sessionHandle + I.I_2.I(138817) + mechanismType + I.I_2.I(138829)
				+ baseKeyHandle + I.I_2.I(-11670) + attributesString + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue seedRandom(final SessionHandle sessionHandle, final byte[] seed) {
		final ReturnValue result = this.delegate.seedRandom(sessionHandle, seed);
		// The seed is concatenated as a plain array, so only its identity text, not its bytes,
		// reaches the log.
		logger.debug(I.I_2.I(138718) + sessionHandle + I.I_2.I(138759) + seed + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue generateRandom(final SessionHandle sessionHandle, final byte[] randomData) {
		final ReturnValue result = this.delegate.generateRandom(sessionHandle, randomData);
		// randomData is logged after the delegate has run, but as a plain array. The produced
		// bytes therefore don't appear, only the array's identity.
		logger.debug(I.I_2.I(138667) + sessionHandle + I.I_2.I(138712) + randomData + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue getFunctionStatus(final SessionHandle sessionHandle) {
		final ReturnValue result = this.delegate.getFunctionStatus(sessionHandle);
		// This is a plain forward: only the session and the returned code are logged.
		logger.debug(I.I_2.I(138619) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReturnValue cancelFunction(final SessionHandle sessionHandle) {
		final ReturnValue result = this.delegate.cancelFunction(sessionHandle);
		// The method is a plain forward like getFunctionStatus. The entry records the session and
		// the code the delegate returned.
		logger.debug(I.I_2.I(138565) + sessionHandle + I.I_2.I(138610) + result);
		return result;
	}
}
