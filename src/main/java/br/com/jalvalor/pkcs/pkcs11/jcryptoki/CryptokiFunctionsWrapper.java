/*
 * Decorates another CryptokiFunctions implementation by forwarding every call to the delegate with
 * the same arguments and returning the same result object. Calls from getLocalEncoder through
 * getSessionInfo pass straight through. Every call from getOperationState onward routes its
 * ReturnValue through checkDeviceError before returning. When such a call reports FUNCTION_FAILED,
 * checkDeviceError makes one extra getSessionInfo call on the same session and, if that succeeds,
 * stores the session's device error code on the very ReturnValue the caller receives. The wrapper
 * holds no state besides the delegate and adds no call-ordering rules of its own.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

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

public class CryptokiFunctionsWrapper implements CryptokiFunctions {

    /**
     * Sole state, set once in the constructor and used by every method, including the session-info
     * lookup in checkDeviceError.
     */
    private CryptokiFunctions delegate;

    /**
     * Stores the delegate as given, with no null check and no copy.
     */
    public CryptokiFunctionsWrapper(CryptokiFunctions delegate) {
        this.delegate = delegate;
    }

    /**
     * From here through getSessionInfo, calls are forwarded with no device-error lookup, including
     * session-taking ones such as initPIN, setPIN and closeSession.
     */
    @Override
    public LocalEncoder getLocalEncoder() {
        return delegate.getLocalEncoder();
    }

    @Override
    public void initialize() {
        delegate.initialize();
    }

    @Override
    public void finalize() {
        delegate.finalize();
    }

    @Override
    public GetInfoResult getInfo() {
        return delegate.getInfo();
    }

    /**
     * tokenPresent is passed as given; any filtering of slots is done by the delegate.
     */
    @Override
    public SlotListResult getSlotList(boolean tokenPresent) {
        return delegate.getSlotList(tokenPresent);
    }

    @Override
    public GetSlotInfoResult getSlotInfo(SlotId slotId) {
        return delegate.getSlotInfo(slotId);
    }

    @Override
    public GetTokenInfoResult getTokenInfo(SlotId slotId) {
        return delegate.getTokenInfo(slotId);
    }

    /**
     * doBlock passes through unchanged, so a blocking delegate blocks the calling thread here too.
     */
    @Override
    public WaitForSlotEventResult waitForSlotEvent(boolean doBlock) {
        return delegate.waitForSlotEvent(doBlock);
    }

    @Override
    public GetMechanismListResult getMechanismList(SlotId slotId) {
        return delegate.getMechanismList(slotId);
    }

    @Override
    public GetMechanismInfoResult getMechanismInfo(SlotId slotId, MechanismType mechType) {
        return delegate.getMechanismInfo(slotId, mechType);
    }

    /**
     * The PIN and label strings go straight to the delegate; the wrapper keeps no copy of them.
     */
    @Override
    public ReturnValue initToken(SlotId slotId, String soPIN, String label) {
        return delegate.initToken(slotId, soPIN, label);
    }

    @Override
    public ReturnValue initPIN(SessionHandle hSession, String pin) {
        return delegate.initPIN(hSession, pin);
    }

    @Override
    public ReturnValue setPIN(SessionHandle hSession, String oldPIN, String newPIN) {
        return delegate.setPIN(hSession, oldPIN, newPIN);
    }

    /**
     * The two openSession overloads forward separately rather than one calling the other, so the
     * delegate alone decides what the handler-less form means.
     */
    @Override
    public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags, NotifyEventHandler handler) {
        return delegate.openSession(slotId, flags, handler);
    }

    @Override
    public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags) {
        return delegate.openSession(slotId, flags);
    }

    /**
     * closeSession and closeAllSessions are unchecked, so a FUNCTION_FAILED here comes back
     * without a device error code.
     */
    @Override
    public ReturnValue closeSession(SessionHandle session) {
        return delegate.closeSession(session);
    }

    @Override
    public ReturnValue closeAllSessions(SlotId slotId) {
        return delegate.closeAllSessions(slotId);
    }

    /**
     * Forwarded without checkDeviceError; checkDeviceError itself calls delegate.getSessionInfo
     * directly, so a session-info lookup never triggers a further lookup.
     */
    @Override
    public GetSessionInfoResult getSessionInfo(SessionHandle session) {
        return delegate.getSessionInfo(session);
    }

    /**
     * First checked method: result objects expose their status through getResult(), and
     * checkDeviceError updates that ReturnValue, so the caller finds the device error on
     * r.getResult().
     */
    @Override
    public GetOperationStateResult getOperationState(SessionHandle session) {
        GetOperationStateResult r = delegate.getOperationState(session);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    /**
     * opState and both key handles are forwarded unchanged; the wrapper does not inspect the saved
     * state.
     */
    @Override
    public ReturnValue setOperationState(SessionHandle session, byte[] opState, Handle hEncryptionKey, Handle hAuthenticationKey) {
        ReturnValue r = delegate.setOperationState(session, opState, hEncryptionKey, hAuthenticationKey);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * Example: if the delegate's login returns a ReturnValue whose value is FUNCTION_FAILED,
     * checkDeviceError calls getSessionInfo(session); when that result is OK, the session's device
     * error code is set on this same r before it is returned, and any other outcome returns r
     * untouched.
     */
    @Override
    public ReturnValue login(SessionHandle session, UserType userType, String pin) {
        ReturnValue r = delegate.login(session, userType, pin);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public ReturnValue logout(SessionHandle session) {
        ReturnValue r = delegate.logout(session);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * The template array is forwarded as is; the wrapper neither copies nor validates the
     * attributes.
     */
    @Override
    public CreateObjectResult createObject(SessionHandle session, TemplateAttribute[] template) {
        CreateObjectResult r = delegate.createObject(session, template);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public CopyObjectResult copyObject(SessionHandle session, Handle hObject, TemplateAttribute[] newTemplate) {
        CopyObjectResult r = delegate.copyObject(session, hObject, newTemplate);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public ReturnValue destroyObject(SessionHandle session, Handle hObject) {
        ReturnValue r = delegate.destroyObject(session, hObject);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public GetObjectSizeResult getObjectSize(SessionHandle session, Handle hObject) {
        GetObjectSizeResult r = delegate.getObjectSize(session, hObject);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    /**
     * Returns only a ReturnValue; the template array the caller passed is the same one the
     * delegate receives.
     */
    @Override
    public ReturnValue getAttributeValue(SessionHandle session, Handle hObject, TemplateAttribute[] template) {
        ReturnValue r = delegate.getAttributeValue(session, hObject, template);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public ReturnValue setAttributeValue(SessionHandle session, Handle hObject, TemplateAttribute[] template) {
        ReturnValue r = delegate.setAttributeValue(session, hObject, template);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * findObjectsInit, findObjects and findObjectsFinal are forwarded as three separate calls; the
     * wrapper keeps no search state, so the caller must maintain the Init, repeated find, Final
     * sequence with the delegate.
     */
    @Override
    public ReturnValue findObjectsInit(SessionHandle session, TemplateAttribute[] template) {
        ReturnValue r = delegate.findObjectsInit(session, template);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * outputBuffer goes to the delegate unchanged; the wrapper reads only the returned status,
     * never the buffer.
     */
    @Override
    public FindObjectsResult findObjects(SessionHandle session, Handle[] outputBuffer) {
        FindObjectsResult r = delegate.findObjects(session, outputBuffer);
        checkDeviceError(r.getResult(), session);

        return r;
    }

    @Override
    public ReturnValue findObjectsFinal(SessionHandle session) {
        ReturnValue r = delegate.findObjectsFinal(session);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * In the encrypt family, Init, one-shot, Update and Final are each checked on their own, so a
     * failed Update gets its own device error even though the operation began earlier.
     */
    @Override
    public ReturnValue encryptInit(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hKey) {
        ReturnValue r = delegate.encryptInit(session, pMechanism, parameter, hKey);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public CipherResult encrypt(SessionHandle session, byte[] data, int length, int from) {
        CipherResult r = delegate.encrypt(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public CipherResult encryptUpdate(SessionHandle session, byte[] data, int length, int from) {
        CipherResult r = delegate.encryptUpdate(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public CipherResult encryptFinal(SessionHandle session) {
        CipherResult r = delegate.encryptFinal(session);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    /**
     * The decrypt family mirrors encrypt, with each step checked independently.
     */
    @Override
    public ReturnValue decryptInit(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hKey) {
        ReturnValue r = delegate.decryptInit(session, pMechanism, parameter, hKey);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public CipherResult decrypt(SessionHandle session, byte[] data, int length, int from) {
        CipherResult r = delegate.decrypt(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public CipherResult decryptUpdate(SessionHandle session, byte[] data, int length, int from) {
        CipherResult r = delegate.decryptUpdate(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public CipherResult decryptFinal(SessionHandle session) {
        CipherResult r = delegate.decryptFinal(session);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    /**
     * digestInit takes no key handle. digestUpdate and digestKey return a plain ReturnValue, while
     * digest and digestFinal return DigestResult, and both shapes reach checkDeviceError.
     */
    @Override
    public ReturnValue digestInit(SessionHandle session, MechanismType pMechanism, byte[] parameter) {
        ReturnValue r = delegate.digestInit(session, pMechanism, parameter);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public DigestResult digest(SessionHandle session, byte[] data, int length, int from) {
        DigestResult r = delegate.digest(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public ReturnValue digestUpdate(SessionHandle session, byte[] data, int length, int from) {
        ReturnValue r = delegate.digestUpdate(session, data, length, from);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public ReturnValue digestKey(SessionHandle session, Handle hKey) {
        ReturnValue r = delegate.digestKey(session, hKey);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public DigestResult digestFinal(SessionHandle session) {
        DigestResult r = delegate.digestFinal(session);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    /**
     * In the sign family, sign, signFinal and signRecover return SignResult, while the Init and
     * Update calls return a plain ReturnValue that is checked directly.
     */
    @Override
    public ReturnValue signInit(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hKey) {
        ReturnValue r = delegate.signInit(session, pMechanism, parameter, hKey);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public SignResult sign(SessionHandle session, byte[] data, int length, int from) {
        SignResult r = delegate.sign(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public ReturnValue signUpdate(SessionHandle session, byte[] data, int length, int from) {
        ReturnValue r = delegate.signUpdate(session, data, length, from);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public SignResult signFinal(SessionHandle session) {
        SignResult r = delegate.signFinal(session);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public ReturnValue signRecoverInit(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hKey) {
        ReturnValue r = delegate.signRecoverInit(session, pMechanism, parameter, hKey);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public SignResult signRecover(SessionHandle session, byte[] data, int length, int from) {
        SignResult r = delegate.signRecover(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public ReturnValue verifyInit(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hKey) {
        ReturnValue r = delegate.verifyInit(session, pMechanism, parameter, hKey);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * The trailing byte array is forwarded as is; verify returns only a ReturnValue, so the check
     * runs on it directly.
     */
    @Override
    public ReturnValue verify(SessionHandle session, byte[] data, int length, int from, byte[] signLength) {
        ReturnValue r = delegate.verify(session, data, length, from, signLength);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public ReturnValue verifyUpdate(SessionHandle session, byte[] data, int length, int from) {
        ReturnValue r = delegate.verifyUpdate(session, data, length, from);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public ReturnValue verifyFinal(SessionHandle session, byte[] signature) {
        ReturnValue r = delegate.verifyFinal(session, signature);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public ReturnValue verifyRecoverInit(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hKey) {
        ReturnValue r = delegate.verifyRecoverInit(session, pMechanism, parameter, hKey);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * Takes the whole array with no length/from pair, unlike the other data calls.
     */
    @Override
    public CipherResult verifyRecover(SessionHandle session, byte[] data) {
        CipherResult r = delegate.verifyRecover(session, data);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    /**
     * Dual-function updates return CipherResult and are checked like any single update.
     */
    @Override
    public CipherResult digestEncryptUpdate(SessionHandle session, byte[] data, int length, int from) {
        CipherResult r = delegate.digestEncryptUpdate(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public CipherResult decryptDigestUpdate(SessionHandle session, byte[] data, int length, int from) {
        CipherResult r = delegate.decryptDigestUpdate(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public CipherResult signEncryptUpdate(SessionHandle session, byte[] data, int length, int from) {
        CipherResult r = delegate.signEncryptUpdate(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public CipherResult decryptVerifyUpdate(SessionHandle session, byte[] data, int length, int from) {
        CipherResult r = delegate.decryptVerifyUpdate(session, data, length, from);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    /**
     * Key-producing calls, including unwrapKey and deriveKey, return GenerateKeyResult, whose
     * getResult() carries the status checked here.
     */
    @Override
    public GenerateKeyResult generateKey(SessionHandle session, MechanismType pMechanism, byte[] parameter, TemplateAttribute[] template) {
        GenerateKeyResult r = delegate.generateKey(session, pMechanism, parameter, template);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public GenerateKeyPairResult generateKeyPair(SessionHandle session, MechanismType pMechanism, byte[] parameter, TemplateAttribute[] publicKeyTemplate, TemplateAttribute[] privateKeyTemplate) {
        GenerateKeyPairResult r = delegate.generateKeyPair(session, pMechanism, parameter, publicKeyTemplate, privateKeyTemplate);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public WrapKeyResult wrapKey(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hWrappingKey, Handle hKey) {
        WrapKeyResult r = delegate.wrapKey(session, pMechanism, parameter, hWrappingKey, hKey);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public GenerateKeyResult unwrapKey(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hUnwrappingKey, byte[] wrappedKey, TemplateAttribute[] template) {
        GenerateKeyResult r = delegate.unwrapKey(session, pMechanism, parameter, hUnwrappingKey, wrappedKey, template);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public GenerateKeyResult deriveKey(SessionHandle session, MechanismType pMechanism, byte[] parameter, Handle hBaseKey, TemplateAttribute[] template) {
        GenerateKeyResult r = delegate.deriveKey(session, pMechanism, parameter, hBaseKey, template);
        checkDeviceError(r.getResult(), session);
        return r;
    }

    @Override
    public ReturnValue seedRandom(SessionHandle session, byte[] seed) {
        ReturnValue r = delegate.seedRandom(session, seed);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * buffer is handed to the delegate; the wrapper neither allocates nor reads it, and only the
     * returned status is checked.
     */
    @Override
    public ReturnValue generateRandom(SessionHandle session, byte[] buffer) {
        ReturnValue r = delegate.generateRandom(session, buffer);
        checkDeviceError(r, session);
        return r;
    }

    /**
     * getFunctionStatus and cancelFunction are session-bound and go through the same check.
     */
    @Override
    public ReturnValue getFunctionStatus(SessionHandle session) {
        ReturnValue r = delegate.getFunctionStatus(session);
        checkDeviceError(r, session);
        return r;
    }

    @Override
    public ReturnValue cancelFunction(SessionHandle session) {
        ReturnValue r = delegate.cancelFunction(session);
        checkDeviceError(r, session);
        return r;
    }

    // On return code 6, attach the device error code reported by the session info.
    private void checkDeviceError(ReturnValue r, SessionHandle session) {
        // The null test covers result objects whose getResult() is null. Only FUNCTION_FAILED
        // triggers the lookup, so other failure codes cost no extra call.
        if (r != null && r.getValue() == ReturnValue.FUNCTION_FAILED) {
            // An extra delegate call on the same session, made on the delegate directly rather
            // than through this wrapper's getSessionInfo; both behave alike since that method only
            // forwards.
            GetSessionInfoResult gsir = delegate.getSessionInfo(session);
            // The device code is copied only when the session-info call itself reports OK; a null
            // result or failed lookup leaves r unchanged, and r keeps FUNCTION_FAILED either way.
            if (gsir != null && gsir.getResult().getValue() == ReturnValue.OK) {
                // Mutates r in place, which is why each caller returns the same r it passed in.
                r.setDeviceError(gsir.getInfo().getDeviceErrorCode());
            }
        }
    }

}
