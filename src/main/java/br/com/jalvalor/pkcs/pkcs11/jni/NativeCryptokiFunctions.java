/*
 * Binds the Cryptoki (PKCS#11) interface to a native library through JNI. Loading happens in two
 * stages: the static block makes sure the JNI code itself is present, and the constructor hands a
 * library name to doInitialize. Most interface methods are declared native and pass straight
 * through. Methods that take attribute templates first run them through an AttributeFilter built
 * on getLocalEncoder, then call a public *Native counterpart, and getAttributeValue filters the
 * returned values back. The encoder sizes its buffers by asking native code, so encoded values
 * follow the native library's integer and boolean widths.
 */
package br.com.jalvalor.pkcs.pkcs11.jni;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.AttributeFilter;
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
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformationFlags;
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
import br.com.jalvalor.util.libs.DownloadLibs;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Native implementation of the Cryptoki API.
 * */
public class NativeCryptokiFunctions implements CryptokiFunctions {

    private final static Logger logger = Logger.getLogger(NativeCryptokiFunctions.class);

    private long functionsPtr;
    
    private long libraryHandlePtr;

    private int tokenType;

    /**
     * Raw set of function names. A name counts as supported unless it has been added here through
     * setUnsupported. The set starts empty, so every function is supported until a name is added.
     * waitForSlotEvent checks this set before it calls native code.
     */
    private Set unsupportedFunctions = new HashSet();

    private void setUnsupported(String s) {
        unsupportedFunctions.add(s);
    }

    private boolean isSupported(String s) {
        return !unsupportedFunctions.contains(s);
    }

    /**
     * Byte width of the native unsigned long. The encoder allocates ULong buffers of exactly this
     * size, and it rejects decode input of any other length.
     */
    private static native int getULongSize();

    private static native void encodeULong(long v, byte[] buf);

    private static native long decodeULong(byte[] bytes);

    private static native int getBoolSize();

    private static native void encodeBool(boolean b, byte[] buf);

    private static native boolean decodeBool(byte[] bytes);

    private static native int getDateSize();

    /**
     * Fills a caller-allocated buffer, whose size comes from getDateSize, from separate year,
     * month and day strings.
     */
    private static native void encodeDate(String d1, String d2, String d3, byte[] buf);

    private static native void decodeDate(byte[] bytes, char[][] buf);

    // Load the native library from the downloaded file if it is not yet available
    static {
        // check is native, so it fails if the JNI code is not yet linked. The fallback loads the
        // library file named by DownloadLibs and then checks again. If the second check fails too,
        // the error escapes the static block and the class cannot be initialised.
        try {
            check();
        } catch (Throwable t) {
            System.load(DownloadLibs.getLibFileName(StringTable.get(556)));
            check();
        }
    }

    private static native void check();
    
    

    /**
     * Initialisation order is fixed: the license check runs first, and only then is the named
     * native library loaded. A false result from doInitialize becomes a NativeCryptokiException
     * whose message carries the library name.
     */
    public NativeCryptokiFunctions(String libName) throws NativeCryptokiException {
    	
    	License.checkSDKJava();
        logger.info(StringTable.get(135808) + libName);
        boolean ret = doInitialize(libName);
        if (!ret) {
            throw new NativeCryptokiException(StringTable.get(135822) + libName);
        }
    }

	/**
	 * Does nothing, because the constructor has already run doInitialize. Calling it on a
	 * constructed instance has no effect.
	 */
	@Override
	public void initialize() {	 	
		
		return;
	}
	
	
    /**
     * Do the initialization
     */
    public native boolean doInitialize();

    
    
   
    
    /**
     * Do the initialization
     */
    public native boolean doInitialize(String libName);




    /**
     * Overrides Object.finalize, so the garbage collector runs this native code when it reclaims
     * an instance.
     */
    @Override
    public native void finalize();

    @Override
    public LocalEncoder getLocalEncoder() {
        // Each call returns a new anonymous encoder. The encoder has no fields of its own and
        // delegates to the static native helpers, so any instance behaves the same.
        return new LocalEncoder() {
            @Override
            public byte[] encodeULong(long v) {
                // The buffer length is whatever the native side reports, for example 4 or 8 bytes
                // depending on the width of the platform's unsigned long.
                byte[] buf = new byte[NativeCryptokiFunctions.getULongSize()];
                NativeCryptokiFunctions.encodeULong(v, buf);
                logger.debug(StringTable.get(135898) + v + StringTable.get(135893) + HexTool.toHex(buf));
                return buf;
            }

            @Override
            public byte[] encodeBool(boolean b) {
                byte[] buf = new byte[NativeCryptokiFunctions.getBoolSize()];
                NativeCryptokiFunctions.encodeBool(b, buf);
                logger.debug(StringTable.get(135878) + b + StringTable.get(135893) + HexTool.toHex(buf));
                return buf;
            }

            @Override
            public long decodeULong(byte[] bytes) {
                // Length is checked before the native decoder runs, so the decoder only ever
                // receives a buffer of the size it encodes.
                if (bytes == null || bytes.length != NativeCryptokiFunctions.getULongSize())
                    throw new IllegalArgumentException(StringTable.get(134854));
                return NativeCryptokiFunctions.decodeULong(bytes);
            }

            @Override
            public boolean decodeBool(byte[] bytes) {
                if (bytes == null || bytes.length != NativeCryptokiFunctions.getBoolSize())
                    throw new IllegalArgumentException(StringTable.get(134854));
                return NativeCryptokiFunctions.decodeBool(bytes);
            }

            @Override
            public byte[] encodeDate(String year, String month, String day) {
                byte[] buf = new byte[NativeCryptokiFunctions.getDateSize()];
                NativeCryptokiFunctions.encodeDate(year, month, day, buf);
                return buf;
            }

            @Override
            public String[] decodeDate(byte[] bytes) {
                final String[] dates = new String[3];
                // Decoding happens in Java and needs exactly 8 bytes: four for the year, then two
                // for the month and two for the day. Each byte becomes one character. The & 0xFF
                // mask maps a negative byte to 0–255, so byte -1 becomes char 255 instead of char
                // 65535.
                if (bytes == null || bytes.length != 8)
                    throw new IllegalArgumentException(StringTable.get(135846));
                dates[0] = "" + (char) (bytes[0] & 0xFF) + (char) (bytes[1] & 0xFF) + (char) (bytes[2] & 0xFF)
                        + (char) (bytes[3] & 0xFF);
                dates[1] = "" + (char) (bytes[4] & 0xFF) + (char) (bytes[5] & 0xFF);
                dates[2] = "" + (char) (bytes[6] & 0xFF) + (char) (bytes[7] & 0xFF);
                return dates;
            }
        };
    }

    @Override
    public native GetInfoResult getInfo();

    @Override
    public native SlotListResult getSlotList(boolean hasToken);

    @Override
    public native GetSlotInfoResult getSlotInfo(SlotId slotId);

    @Override
    public native GetTokenInfoResult getTokenInfo(SlotId slotId);

    @Override
    public WaitForSlotEventResult waitForSlotEvent(boolean blocking) {
        // If the name has been marked unsupported, native code is skipped and a result carrying
        // GENERAL_ERROR and a null first field is returned instead.
        if (isSupported(StringTable.get(135789)))
            return _waitForSlotEvent(blocking);
        else
            return new WaitForSlotEventResult(null, new ReturnValue(ReturnValue.GENERAL_ERROR));
    }

    private native WaitForSlotEventResult _waitForSlotEvent(boolean blocking);

    @Override
    public native GetMechanismListResult getMechanismList(SlotId slotId);

    /**
     * Native counterpart that writes its results into the out-parameters: flags[0] and the two
     * limits. It returns only the status code.
     */
    private native ReturnValue getMechanismInfo(SlotId slotId, MechanismType type, Object[] flags, int[] limits);

    @Override
    public GetMechanismInfoResult getMechanismInfo(SlotId slotId, MechanismType type) {
        // These one- and two-element arrays serve as out-parameters for native code. Any entry the
        // native call leaves untouched stays null or 0, and that is what goes into the
        // MechanismInformation.
        MechanismInformationFlags[] flags = new MechanismInformationFlags[1];
        int[] limits = new int[2];
        ReturnValue retv = getMechanismInfo(slotId, type, flags, limits);

        MechanismInformation mechInfo = new MechanismInformation(limits[0], limits[1], flags[0]);
        return new GetMechanismInfoResult(mechInfo, retv);
    }

    /**
     * The label and PIN strings are passed to native code as they are, with no checks or encoding
     * on the Java side.
     */
    @Override
    public native ReturnValue initToken(SlotId slotId, String soPin, String label);

    @Override
    public native ReturnValue initPIN(SessionHandle sessionHandle, String pin);

    @Override
    public native ReturnValue setPIN(SessionHandle sessionHandle, String oldPin, String newPin);

    /**
     * This overload adds a NotifyEventHandler for session notifications. The two-argument overload
     * below passes none.
     */
    @Override
    public native OpenSessionResult openSession(SlotId slotId, OpenSessionFlags type, NotifyEventHandler callback);

    @Override
    public native OpenSessionResult openSession(SlotId slotId, OpenSessionFlags type);

    @Override
    public native ReturnValue closeSession(SessionHandle sessionHandle);

    @Override
    public native ReturnValue closeAllSessions(SlotId slotId);

    @Override
    public native GetSessionInfoResult getSessionInfo(SessionHandle sessionHandle);

    /**
     * Under the Cryptoki standard, the byte array this returns is what setOperationState takes
     * later to restore an interrupted operation on a session.
     */
    @Override
    public native GetOperationStateResult getOperationState(SessionHandle sessionHandle);

    @Override
    public native ReturnValue setOperationState(SessionHandle sessionHandle, byte[] operationState,
            Handle encryptionKeyHandle, Handle authenticationKeyHandle);

    @Override
    public native ReturnValue login(SessionHandle sessionHandle, UserType userType, String pin);

    @Override
    public native ReturnValue logout(SessionHandle sessionHandle);

    @Override
    public CreateObjectResult createObject(SessionHandle sessionHandle, TemplateAttribute[] template) {
        // Template values go through AttributeFilter.filterToByteArray with this class's encoder.
        // The same array is then passed to native code. Callers that use createObjectNative
        // directly skip this step.
        AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());
        attributeFilter.filterToByteArray(template);

        return createObjectNative(sessionHandle, template);
    }

    public native CreateObjectResult createObjectNative(SessionHandle sessionHandle,
                                                        TemplateAttribute[] template);

    @Override
    public CopyObjectResult copyObject(SessionHandle sessionHandle, Handle objectHandle, TemplateAttribute[] template) {
        // Same filtering as createObject; the source object handle passes through unchanged.
        AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());
        attributeFilter.filterToByteArray(template);

        return copyObjectNative(sessionHandle, objectHandle, template);
    }

    public native CopyObjectResult copyObjectNative(SessionHandle sessionHandle, Handle objectHandle,
                                                    TemplateAttribute[] template);

    @Override
    public native ReturnValue destroyObject(SessionHandle sessionHandle, Handle objectHandle);

    @Override
    public native GetObjectSizeResult getObjectSize(SessionHandle sessionHandle, Handle objectHandle);

    @Override
    public ReturnValue getAttributeValue(SessionHandle sessionHandle, Handle objectHandle, TemplateAttribute[] template) {
        // Null checks come before the copy below, which would otherwise fail on template.length.
        Debug.checkParam(sessionHandle != null,StringTable.get(135744));
        Debug.checkParam(objectHandle != null, StringTable.get(135767));
        Debug.checkParam(template != null, StringTable.get(131497));

        // The native call works on a fresh array that has only the attribute types and null
        // values. This keeps the caller's values out of the request and leaves the caller's array
        // untouched if the call fails.
        TemplateAttribute[] template2 = new TemplateAttribute[template.length];

        for (int i = 0; i < template2.length; i++) {
            TemplateAttribute attribute = template[i];

            template2[i] = new TemplateAttribute(attribute.getType(), null);
        }

        ReturnValue ret = getAttributeValueNative(sessionHandle, objectHandle, template2);

        // OK, attribute sensitive, attribute type invalid, buffer too small
        if (ret.getValue() == ReturnValue.OK || ret.getValue() == ReturnValue.ATTRIBUTE_SENSITIVE
                || ret.getValue() == ReturnValue.ATTRIBUTE_TYPE_INVALID
                || ret.getValue() == ReturnValue.BUFFER_TOO_SMALL) {

            for (int i = 0; i < template2.length; i++) {
                // Caller entries are replaced by the new attribute objects, not updated in place.
                // For example, with two requested attributes and a result of ATTRIBUTE_SENSITIVE,
                // both slots now hold the new objects.
                template[i] = template2[i];
            }

            AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());
            // Filtering back from bytes runs only on the copied results, and after the copy, so
            // values reach the caller in their filtered form.
            attributeFilter.filterFromByteArray(template);
        }

        return ret;
    }

    public native ReturnValue getAttributeValueNative(SessionHandle sessionHandle,
                                                      Handle objectHandle,
                                                      TemplateAttribute[] template);

    @Override
    public ReturnValue setAttributeValue(SessionHandle sessionHandle, Handle objectHandle, TemplateAttribute[] template) {
        // Filtering runs before the native call, as in createObject. setAttributeValueNative alone
        // skips it.
        AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());
        attributeFilter.filterToByteArray(template);

        return setAttributeValueNative(sessionHandle, objectHandle, template);
    }

    public native ReturnValue setAttributeValueNative(SessionHandle sessionHandle,
                                                      Handle objectHandle,
                                                      TemplateAttribute[] template);

    @Override
    public ReturnValue findObjectsInit(SessionHandle sessionHandle, TemplateAttribute[] template) {
        AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());

        attributeFilter.filterToByteArray(template);

        // Building the debug text walks the whole template, so it only runs when debug logging is
        // enabled.
        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer(StringTable.get(2266));
            for (int i = 0; i < template.length; i += 1) {
                sb.append(template[i].toString() + StringTable.get(-24761));
            }
            sb.append(StringTable.get(2270));
            logger.debug(StringTable.get(135734) + sb);
        }

        // Filtering has already happened by this point, so the template logged and passed on is in
        // its filtered form.
        return findObjectsInitNative(sessionHandle, template);
    }

    public native ReturnValue findObjectsInitNative(SessionHandle sessionHandle, TemplateAttribute[] template);

    /**
     * Under the Cryptoki standard, this call is valid only between findObjectsInit and
     * findObjectsFinal on the same session. The supplied handle array is where found objects are
     * placed.
     */
    @Override
    public native FindObjectsResult findObjects(SessionHandle sessionHandle, Handle[] obj);

    @Override
    public native ReturnValue findObjectsFinal(SessionHandle sessionHandle);

    /**
     * Cryptoki operations follow an order on each session. An init call such as this comes first.
     * It is followed by either one single-part call or a series of update calls ending in a final
     * call. The decrypt, digest, sign and verify groups below follow the same order.
     */
    @Override
    public native ReturnValue encryptInit(SessionHandle sessionHandle, MechanismType mech, byte[] param, Handle key);

    /**
     * offset and length select a slice of the input array, so callers can process part of a buffer
     * without copying it.
     */
    @Override
    public native CipherResult encrypt(SessionHandle sessionHandle, byte[] encData, int offset, int length);

    @Override
    public native CipherResult encryptUpdate(SessionHandle sessionHandle, byte[] encData, int offset, int length);

    @Override
    public native CipherResult encryptFinal(SessionHandle sessionHandle);

    @Override
    public native ReturnValue decryptInit(SessionHandle sessionHandle, MechanismType mech, byte[] param, Handle key);

    @Override
    public native CipherResult decrypt(SessionHandle sessionHandle, byte[] encData, int offset, int length);

    @Override
    public native CipherResult decryptUpdate(SessionHandle sessionHandle, byte[] encData, int offset, int length);

    @Override
    public native CipherResult decryptFinal(SessionHandle sessionHandle);

    @Override
    public native ReturnValue digestInit(SessionHandle sessionHandle, MechanismType mech, byte[] param);

    @Override
    public native DigestResult digest(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public native ReturnValue digestUpdate(SessionHandle sessionHandle, byte[] data, int offset, int length);

    /**
     * Under the Cryptoki standard, this feeds the value of a key object into a digest that
     * digestInit has already started.
     */
    @Override
    public native ReturnValue digestKey(SessionHandle sessionHandle, Handle key);

    @Override
    public native DigestResult digestFinal(SessionHandle sessionHandle);

    @Override
    public native ReturnValue signInit(SessionHandle sessionHandle, MechanismType mech, byte[] param, Handle key);

    @Override
    public native SignResult sign(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public native ReturnValue signUpdate(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public native SignResult signFinal(SessionHandle sessionHandle);

    @Override
    public native ReturnValue signRecoverInit(SessionHandle sessionHandle, MechanismType mech, byte[] param, Handle key);

    @Override
    public native SignResult signRecover(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public native ReturnValue verifyInit(SessionHandle sessionHandle, MechanismType mech, byte[] param, Handle key);

    @Override
    public native ReturnValue verify(SessionHandle sessionHandle, byte[] data, int offset, int length, byte[] signature);

    @Override
    public native ReturnValue verifyUpdate(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public native ReturnValue verifyFinal(SessionHandle sessionHandle, byte[] signature);

    @Override
    public native ReturnValue verifyRecoverInit(SessionHandle sessionHandle, MechanismType mech, byte[] param, Handle key);

    @Override
    public native CipherResult verifyRecover(SessionHandle sessionHandle, byte[] signature);

    /**
     * These dual-function updates run two operations on one data slice. Each needs both of its
     * operations already initialised on the session.
     */
    @Override
    public native CipherResult digestEncryptUpdate(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public native CipherResult decryptDigestUpdate(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public native CipherResult signEncryptUpdate(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public native CipherResult decryptVerifyUpdate(SessionHandle sessionHandle, byte[] data, int offset, int length);

    @Override
    public GenerateKeyResult generateKey(SessionHandle sessionHandle, MechanismType mech, byte[] param, TemplateAttribute[] template) {
        // Only the key template is filtered; the mechanism parameter bytes are passed through
        // unchanged.
        AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());
        attributeFilter.filterToByteArray(template);

        return generateKeyNative(sessionHandle, mech, param, template);
    }

    public native GenerateKeyResult generateKeyNative(SessionHandle sessionHandle, MechanismType mech,
                                                      byte[] param, TemplateAttribute[] template);




    @Override
    public GenerateKeyPairResult generateKeyPair(SessionHandle sessionHandle, MechanismType mech, byte[] param, TemplateAttribute[] publicKeyTemplate, TemplateAttribute[] privateKeyTemplate) {
        // One filter instance handles both templates in turn, and each is passed to native code in
        // its filtered form.
        AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());
        attributeFilter.filterToByteArray(publicKeyTemplate);
        attributeFilter.filterToByteArray(privateKeyTemplate);

        return generateKeyPairNative(sessionHandle, mech, param, publicKeyTemplate, privateKeyTemplate);
    }

    public native GenerateKeyPairResult generateKeyPairNative(SessionHandle sessionHandle,
                                                              MechanismType mech,
                                                              byte[] param,
                                                              TemplateAttribute[] publicKeyTemplate,
                                                              TemplateAttribute[] privateKeyTemplate);

    @Override
    public native WrapKeyResult wrapKey(SessionHandle sessionHandle, MechanismType mech, byte[] param, Handle wrappingKey, Handle key);

    @Override
    public GenerateKeyResult unwrapKey(SessionHandle sessionHandle, MechanismType mech, byte[] unwrapMech, Handle unwrappingKey, byte[] wrappedKey, TemplateAttribute[] attribs) {
        // Only the attribute template is filtered; the wrapped key bytes and the unwrap parameter
        // bytes are passed through unchanged.
        AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());
        attributeFilter.filterToByteArray(attribs);

        return unwrapKeyNative(sessionHandle, mech, unwrapMech, unwrappingKey, wrappedKey, attribs);
    }

    public native GenerateKeyResult unwrapKeyNative(SessionHandle sessionHandle,
                                                    MechanismType mech,
                                                    byte[] unwrapMech,
                                                    Handle unwrappingKey,
                                                    byte[] wrappedKey,
                                                    TemplateAttribute[] attribs);

    @Override
    public GenerateKeyResult deriveKey(SessionHandle sessionHandle, MechanismType mech, byte[] params, Handle key, TemplateAttribute[] attribs) {
        // Only the template for the new key is filtered; the base key handle and the parameters
        // are passed through unchanged.
        AttributeFilter attributeFilter = new AttributeFilter(getLocalEncoder());
        attributeFilter.filterToByteArray(attribs);

        return deriveKeyNative(sessionHandle, mech, params, key, attribs);
    }

    public native GenerateKeyResult deriveKeyNative(SessionHandle sessionHandle,
                                                    MechanismType mech,
                                                    byte[] params,
                                                    Handle key,
                                                    TemplateAttribute[] attribs);

    @Override
    public native ReturnValue seedRandom(SessionHandle sessionHandle, byte[] seed);

    @Override
    public native ReturnValue generateRandom(SessionHandle sessionHandle, byte[] data);
    
    /**
     * getFunctionStatus and cancelFunction are the Cryptoki calls for functions running in
     * parallel, and they take only the session handle.
     */
    @Override
    public native ReturnValue getFunctionStatus(SessionHandle sessionHandle);
    @Override
    public native ReturnValue cancelFunction(SessionHandle sessionHandle); 

}
