/*
 * Implements a software token that keeps its configuration and key objects in one slot directory
 * and serves token operations through sessions. The constructor loads or defaults a
 * SoftTokenConfig, then builds a SessionTable and an ObjectStore2 over that same directory. create
 * wipes and recreates the directory before initialize persists the settings. Login state is
 * queried and set on the session table as a whole rather than on one session, and a user login
 * decrypts private objects into the store with a key recovered from the PIN. Object, key, search,
 * sign and encrypt methods first resolve the session handle, then the object handle, check key
 * type and usage attributes, and pass the work to the session or a helper; search, sign and
 * encrypt are split into Init, Update or find, and Final calls that keep their state in the
 * SoftSession between calls.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionFlags;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.SessionInformation;
import br.com.jalvalor.pkcs.pkcs11.SessionInformationFlags;
import br.com.jalvalor.pkcs.pkcs11.SessionState;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TokenInformation;
import br.com.jalvalor.pkcs.pkcs11.TokenInformationFlags;
import br.com.jalvalor.pkcs.pkcs11.UserType;
import br.com.jalvalor.pkcs.pkcs11.Version;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.GenericSecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyPairObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PrivateKeyObject2;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PublicKeyObject2;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.OperationSource;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.SecretKeyObject;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Manages a soft token slot.
 * 
 */
class SoftTokenSlot {
	/**
	 * Name of the PIN try limit setting.
	 */
	public static final String PIN_TRY_LIMIT = "PIN_TRY_LIMIT";

	/**
	 * Default limit of wrong PIN.
	 */
	public static final int DEFAULT_PIN_TRY_LIMIT = 3;

	/**
	 * Slot configuration
	 */
	private SoftTokenConfig config;

	/**
	 * Slot directory
	 */
	private File storageDir;

	/**
	 * Open sessions
	 */
	private SessionTable sessionTable;

	/**
	 * Related token slot
	 */
	private TokenSlot tokenSlot;

	/**
	 * All token objects
	 */
	private ObjectStore2 objectStore;

	/**
	 * Creates a software token slot, loading its configuration from the slot
	 * directory or using default values when no configuration file exists.
	 * 
	 * @param storageDir
	 * @param tokenSlot
	 * @throws SoftTokenException
	 */
	public SoftTokenSlot(File storageDir, TokenSlot tokenSlot) throws SoftTokenException {
		// The directory is kept for the life of the slot, because saveConfig and the object store
		// both resolve their files relative to it.
		this.storageDir = storageDir;

		// When a regular file with the configuration name is present, its saved settings,
		// including the PIN fail counters, are loaded. A directory with that name, or no entry at
		// all, falls back to the built-in defaults below.
		File configFile = new File(storageDir, StringDecoder.StringTable.get(131880));
		if (configFile.exists() && configFile.isFile()) {
			SoftTokenConfig loadedConfig = new SoftTokenConfig();

			loadedConfig.load(configFile);

			this.config = loadedConfig;
		} else {
			// Defaults are SO and user PIN try limits of 10 with zero failures and a minimum user
			// PIN length of 4, so a fresh slot reports no lock flags. Both PINs start from the
			// same table string. Nothing here is written to disk; create calls initialize
			// afterwards to persist.
			SoftTokenConfig config = new SoftTokenConfig();

			config.setLabel(StringDecoder.StringTable.get(133448));
			config.setSerialNumber(StringDecoder.StringTable.get(133456));
			config.setSOPin(StringDecoder.StringTable.get(133465));
			config.setSoPinFailCount(0);
			config.setSoPinTryLimit(10);
			config.setUsrPin(StringDecoder.StringTable.get(133465));
			config.setUsrPinFailCount(0);
			config.setUsrPinMinLengt(4);
			config.setUsrPinTryLimit(10);

			this.config = config;
		}

		// The session table starts empty on every construction, so no session carries over to a
		// new SoftTokenSlot instance.
		this.sessionTable = new SessionTable();
		this.tokenSlot = tokenSlot;

		// tokenSlot must already be assigned and must be non-null, because its encoder is read
		// here to build the object store over the same directory.
		this.objectStore = new ObjectStore2(this.storageDir, this.tokenSlot.getEncoder());
	}

	/**
	 * Builds token information from the current config on each call. The flag expressions set one
	 * flag when any failure is counted, one when exactly one try remains (limit 3, count 2: 3 - 2
	 * == 1) and one when the count equals the limit. The session count comes from the session
	 * table, and the time field is a fresh Date.
	 */
	public TokenInformation getTokenInformation() {
		TokenInformationFlags tiflags = new TokenInformationFlags(
				false,
				true,
				true,
				(this.config == null) ? false : this.config.isPinInitialized(),
				false,
				false,
				false,
				false,
				(this.config != null),
				false,
				(this.config == null) ? false : (this.config.getUsrPinFailCount() != 0),
				(this.config == null) ? false : ((this.config.getUsrPinTryLimit() - this.config.getUsrPinFailCount()) == 1),
				(this.config == null) ? false : (this.config.getUsrPinTryLimit() == this.config.getUsrPinFailCount()),
				false,
				(this.config == null) ? false : (this.config.getSoPinFailCount() != 0),
				(this.config == null) ? false : ((this.config.getSoPinTryLimit() - this.config.getSoPinFailCount()) == 1),
				(this.config == null) ? false : (this.config.getSoPinTryLimit() == this.config.getSoPinFailCount()),
				false
				);

		// Only the label has a fallback for a missing config or label. The serial number and
		// minimum user PIN length are read straight from the config.
		TokenInformation tokenInfo = new TokenInformation(
				(this.config == null || this.config.getLabel() == null) ? StringDecoder.StringTable.get(132753) : this.config.getLabel(),
				StringDecoder.StringTable.get(132764),
				StringDecoder.StringTable.get(132770),
				this.config.getSerialNumber(),
				tiflags,
				0L,
				this.sessionTable.getSessionCount(),
				0L,
				-1L,
				0x7e,
				this.config.getUsrPinMinLengt(),
				-1L,
				-1L,
				-1L,
				-1L,
				new Version(1,0), //hardwareVersion 
				new Version(1,0), //firmwareVersion
				new Date() 
				);

		return tokenInfo;
	}

	/**
	 * Creates a new software token within a new directory inside the token
	 * slot's internal path, replacing any existing one.
	 * 
	 * @param tokenSlot
	 *            The token slot that will hold the new token's directory
	 * @param soPin
	 *            The security OFFICER's PIN
	 * @param soPinTryLimit
	 *            The PIN try limit for the SO
	 * @param label
	 *            The token's label
	 * @param usrPinMinLength
	 *            The minimun length of a user's PIN.
	 * @throws SoftTokenException
	 *             In case of failure.
	 */
	static SoftTokenSlot create(TokenSlot tokenSlot, String soPin, int soPinTryLimit, String label, int usrPinMinLength) throws SoftTokenException {
		// Arguments are checked before anything on disk is touched, so a rejected call leaves any
		// existing token directory as it was. The SO PIN needs at least 4 characters and the try
		// limit at least 1. A limit of 0 would make the fail count of 0 equal the limit from the
		// start, and authenticate would report the SO PIN locked.
		if (tokenSlot == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(120088));
		}

		if (soPin == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(120108));
		}

		if (soPin.length() < 4) {
			throw new SoftTokenException(StringDecoder.StringTable.get(120129));
		}

		if (soPinTryLimit < 1) {
			throw new SoftTokenException(StringDecoder.StringTable.get(120156));
		}

		// An existing token directory of that name is deleted recursively first, so create
		// replaces the previous token along with everything stored under it.
		File slotPath = new File(tokenSlot.getInternalPath(), StringDecoder.StringTable.get(120189));
		if (slotPath.exists()) {
			FileUtils.deepDelete(slotPath);
		}

		slotPath.mkdir();

		// The fresh directory has no configuration file, so the constructor falls back to
		// defaults. initialize then overwrites the label, SO PIN, try limit, serial number and
		// minimum user PIN length and writes the file. The user PIN and its try limit keep their
		// defaults until initUserPIN runs.
		SoftTokenSlot newToken = new SoftTokenSlot(slotPath, tokenSlot);
		newToken.initialize(soPin, soPinTryLimit, label, usrPinMinLength);

		return newToken;
	}

	/**
	 * Overwrites the token identity and SO settings on the current config and persists them at
	 * once. The serial number is the current time in milliseconds written as a decimal string.
	 */
	public void initialize(String soPin, int soPinTryLimit, String label, int usrPinMinLength) throws SoftTokenException {
		if (this.config == null) {
			this.config = new SoftTokenConfig();
		}

		this.config.setLabel(label);
		this.config.setSOPin(soPin);
		this.config.setSoPinTryLimit(soPinTryLimit);
		this.config.setSerialNumber(System.currentTimeMillis() + "");
		this.config.setUsrPinMinLengt(usrPinMinLength);

		saveConfig();
	}

	/**
	 * Persists the configuration into the slot directory.
	 * 
	 * @throws SoftTokenException
	 */
	private void saveConfig() throws SoftTokenException {
		// Writes to the same file name the constructor reads, so the settings and fail counters
		// saved here are what the next SoftTokenSlot for this directory loads.
		File configFile = new File(this.storageDir, StringDecoder.StringTable.get(131880));
		this.config.persist(configFile);
	}

	/**
	 * Checks the slot directory integrity.
	 * 
	 * @param slotPath
	 * 
	 * @throws SoftTokenStructureException
	 */
	static boolean hasValidStorage(File slotPath) throws SoftTokenStructureException {
		// slotPath must be an existing directory, because listFiles returns null otherwise and its
		// length is read directly. An empty directory means no token yet (false). Exactly one
		// entry with the token directory name is a valid layout (true). Any other content is a
		// structure error.
		File[] list = slotPath.listFiles();
		if (list.length == 0) {
			return false;
		}

		if (list.length != 1) {
			throw new SoftTokenStructureException(StringDecoder.StringTable.get(133482));
		}
		if (!list[0].getName().equals(StringDecoder.StringTable.get(120189))) {
			throw new SoftTokenStructureException(StringDecoder.StringTable.get(133531));
		}

		return true;
	}

	/**
	 * Each open reloads the public objects into the store using two fixed table strings, so public
	 * token objects are reachable before any login. The method is synchronized with closeSession
	 * and closeAllSessions, so an open cannot interleave with a close and its unload.
	 */
	public synchronized SessionHandle openSession(OpenSessionFlags sessionInfo) throws SoftTokenException {
		SessionHandle ret = this.sessionTable.openSession(sessionInfo);
		objectStore.loadPublicObjects(StringDecoder.StringTable.get(132044), StringDecoder.StringTable.get(132060));
		return ret;
	}

	public synchronized void closeSession(SessionHandle handle) throws SoftTokenException {
		// When the last session closes, every loaded object is unloaded. Otherwise only the
		// handles recorded as the closed session's own objects are passed to the store for
		// unloading.
		SoftSession session = sessionTable.closeSession(handle);
		if (sessionTable.getOpenedSessionsCount() == 0) {
			objectStore.unloadAllObjects();
		} else {
			Set sessionObjs = session.getSessionObjects();
			objectStore.unloadObjectsByHandle(sessionObjs);
		}
	}

	/**
	 * Closes every session and unloads all objects in one synchronized step, matching the
	 * last-session branch of closeSession.
	 */
	public synchronized void closeAllSessions() {
		sessionTable.closeAllSessions();
		objectStore.unloadAllObjects();
	}

	/**
	 * The method that handles the login operation. First, checks if the user
	 * sending a valid PIN. Second, checks if the PIN doesn't exceed the try
	 * limit. If the check has exceeded the try limit, the token is locked.
	 * 
	 * @param userType
	 *            The token's owner or SO
	 * @param providedPin
	 *            The pin informed by the user
	 * @param sessionHandle
	 *            The related session handle
	 * @throws SoftTokenException
	 *             In case of failure.
	 */
	public void login(long sessionHandle, UserType userType, String providedPin) throws SoftTokenException {
		// Checks run in a fixed order: a repeated login by the same role, a login while the other
		// role is logged in, a missing config, an uninitialized user PIN, an unknown session and,
		// for the SO, a read-only session. The PIN is tried only after all of these pass, so these
		// rejections never change the fail counters.
		if (this.sessionTable.isUserLogged() && userType == UserType.USER) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132690), new ReturnValue(ReturnValue.USER_ALREADY_LOGGED_IN));
		} else if (this.sessionTable.isSoLogged() && userType == UserType.SYSTEM_OPERATOR) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132710), new ReturnValue(ReturnValue.USER_ALREADY_LOGGED_IN));
		} else if (this.sessionTable.isUserLogged() || this.sessionTable.isSoLogged()) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132710), new ReturnValue(ReturnValue.USER_ANOTHER_ALREADY_LOGGED_IN));
		}

		if (this.config == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132710), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}

		if (userType == UserType.USER && !config.isPinInitialized()) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132728), new ReturnValue(ReturnValue.USER_PIN_NOT_INITIALIZED));
		}

		SoftSession session = this.sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		if (userType == UserType.SYSTEM_OPERATOR && !session.isReadWrite()) {
			throw new SoftTokenException(StringDecoder.StringTable.get(126466), new ReturnValue(ReturnValue.SESSION_READ_ONLY_EXISTS));
		}
		
		// authenticate throws on a wrong or locked PIN, so setLogon is reached only after success.
		// The returned key is null for the SO and is the recovered encryption key for the user.
		byte[] encKey = authenticate(userType, providedPin);

		// The logon is recorded on the session table as a whole, not on the session whose handle
		// was passed.
		this.sessionTable.setLogon(userType);

		if (userType == UserType.USER) {
			// Only a user login decrypts private objects, using the key recovered from the PIN and
			// the user salt from the config. An SO login loads nothing extra.
			this.objectStore.loadPrivateObjects(encKey, this.config.getSaltUsr());
		}
	}

	/**
	 * The method that checks if a user is entering a valid PIN, otherwise
	 * increments its failure counter and locks the token if a try limit is
	 * reached.
	 * 
	 * @param userType
	 *            The token's owner or SO
	 * @param providedPin
	 *            The pin informed by the user
	 * @throws SoftTokenException
	 *             In case of failure.
	 */
	private byte[] authenticate(UserType userType, String providedPin) throws SoftTokenException {
		// ret stays null in the SO branch. result stays false for a user type that matches neither
		// case, which then ends in PIN_INCORRECT after the config is saved.
		boolean result = false;
		byte[] ret = null;

		switch (userType.getNum()) {
		case UserType.USER_SO:
			String pin = this.config.getSOPin();

			// The lock check comes before the comparison and does not count the attempt. With a
			// limit of 3, three wrong PINs move the count 0, 1, 2, 3, and the fourth call then
			// fails with PIN_LOCKED even if the PIN is right.
			if (this.config.getSoPinFailCount() == this.config.getSoPinTryLimit()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(132308), new ReturnValue(ReturnValue.PIN_LOCKED));
			}

			result = pinMatches(pin, providedPin);

			if (!result) {
				this.config.incrementSoPinFailCount();
			} else {
				this.config.resetSO();
			}

			break;

		case UserType.USER_USER:
			// Uses the same lock rule as the SO branch. The user PIN is never compared directly:
			// it counts as correct only when recoverEncKey returns a key, and any exception from
			// that call is treated as a wrong PIN.
			if (this.config.getUsrPinFailCount() == this.config.getUsrPinTryLimit()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(132296), new ReturnValue(ReturnValue.PIN_LOCKED));
			}

			try {
				ret = this.config.recoverEncKey(providedPin);
			} catch (Exception e) {
				// never mind.
			}
			if (ret == null) {
				this.config.incrementUsrPinFailCount();
			} else {
				result = true;
				this.config.resetUsr();
			}
			break;
		}

		// The config is saved whether the attempt passed or failed, so the updated fail counter
		// reaches disk before PIN_INCORRECT is thrown and is reloaded by the next construction.
		saveConfig();

		if (!result) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132318), new ReturnValue(ReturnValue.PIN_INCORRECT));
		}

		return ret;
	}

	/**
	 * Checks the provided PIN
	 * 
	 * @param pin
	 *            The saved PIN.
	 * @param providedPin
	 *            The provided PIN
	 * @return true if both PINs are equal
	 */
	private boolean pinMatches(String pin, String providedPin) {
		// Compares without stopping at the first difference. The XOR of the two lengths seeds
		// diff, and the loop always walks the whole stored PIN, padding a shorter input with char
		// 0. For example, stored "1234" and provided "123" give 4 ^ 3 = 7, so diff is non-zero and
		// the result is false. Because bits are only ORed in, any differing character also leaves
		// a bit set. A null input is rejected up front.
		if (providedPin == null) {
			return false;
		}
		int providedLength = providedPin.length();
		int diff = pin.length() ^ providedLength;
		for (int i = 0; i < pin.length(); i++) {
			char c = (i < providedLength) ? providedPin.charAt(i) : 0;
			diff |= pin.charAt(i) ^ c;
		}
		return diff == 0;
	}

	/**
	 * The method that returns information of a session handle
	 * 
	 * @param sessionHandle
	 *            The session handle
	 * @return A SessionInformation object with the session information
	 * @throws SoftTokenException
	 *             In case of failure.
	 */
	public SessionInformation getSessionInfo(SessionHandle sessionHandle) throws SoftTokenException {
		// The public state is built from the ordinal of the internal state, so the order of the
		// SessionStateInternal constants must match the numbering SessionState expects. The second
		// flag is always true, and the device error field is always 0.
		SoftSession session = this.sessionTable.getSession(sessionHandle.getHandle());
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(129474), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}

		SessionState sessionState = new SessionState(session.getState().ordinal());

		SessionInformationFlags sFlags = new SessionInformationFlags(session.isReadWrite(), true);
		
		return new SessionInformation(tokenSlot.getSlotId(), sessionState, sFlags, 0);
	}

	/**
	 * Logs out the current owner, unloading the private objects if a user was
	 * logged in.
	 * 
	 * @param sessionHandle
	 * @throws SoftTokenException
	 */
	public void logout(long sessionHandle) throws SoftTokenException {
		// The handle is only validated here. The logout itself applies to whichever role the
		// session table reports, not to this particular session.
		if (this.sessionTable.getSession(sessionHandle) == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}

		if (!(this.sessionTable.isSoLogged() || this.sessionTable.isUserLogged())) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132397), new ReturnValue(ReturnValue.USER_NOT_LOGGED_IN));
		}

		// The role is captured before setLogout changes the login state, so the unload decision
		// below reflects the role that was logged in.
		boolean indeedUser = this.sessionTable.isUserLogged();
		this.sessionTable.setLogout();

		// Private objects are loaded only on a user login, so only a user logout unloads them. An
		// SO logout leaves the store as it was.
		if (indeedUser) {
			objectStore.unloadPrivateObjects();
		}
	}

	/**
	 * Only a session in the read-write SO functions state may set the user PIN. Every other state
	 * is reported as USER_NOT_LOGGED_IN.
	 */
	public void initUserPIN(long sessionHandle, String providedPin) throws SoftTokenException {
		SoftSession session = this.sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		if (session.getState() != SessionStateInternal.CKS_RW_SO_FUNCTIONS) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132328), new ReturnValue(ReturnValue.USER_NOT_LOGGED_IN));
		}

		int minLenPin = this.config.getUsrPinMinLengt();

		// The length check uses the minimum stored in the config: 4 by default, or the value given
		// to initialize. The try limit is then taken from readPinTryLimit rather than from the
		// config, so it can differ from the earlier value.
		if (providedPin.length() < minLenPin) {
			throw new SoftTokenException(StringDecoder.StringTable.get(132367) + minLenPin + StringDecoder.StringTable.get(131869), new ReturnValue(ReturnValue.PIN_LEN_RANGE));
		}

		this.config.setUsrPin(providedPin);
		this.config.setUsrPinTryLimit(readPinTryLimit());

		saveConfig();
	}

	/**
	 * Reads the PIN try limit configured in the system
	 * 
	 * @return the PIN try limit configured in the system
	 */
	private int readPinTryLimit() {
		// The environment variable takes precedence over the system property of the same name. If
		// neither is set, the limit is DEFAULT_PIN_TRY_LIMIT (3). A value that is not a decimal
		// integer makes Integer.parseInt throw NumberFormatException, and initUserPIN then fails
		// before the config is saved.
		String limit = System.getenv(StringDecoder.StringTable.get(132383));
		if (limit == null) {
			limit = System.getProperty(StringDecoder.StringTable.get(132383));
		}

		int pinLimit = DEFAULT_PIN_TRY_LIMIT;
		if (limit != null) {
			pinLimit = Integer.parseInt(limit);
		}
		return pinLimit;
	}

	/**
	 * Only the three read-write session states are accepted. Any read-only state gets
	 * SESSION_READ_ONLY.
	 */
	public void setPIN(long sessionHandle, String oldPin, String newPin) throws SoftTokenException {
		SoftSession session = this.sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		if (!((session.getState() == SessionStateInternal.CKS_RW_PUBLIC_SESSION)
				|| (session.getState() == SessionStateInternal.CKS_RW_USER_FUNCTIONS)
				|| (session.getState() == SessionStateInternal.CKS_RW_SO_FUNCTIONS))) {
			throw new SoftTokenException(StringDecoder.StringTable.get(131819), new ReturnValue(ReturnValue.SESSION_READ_ONLY));
		}

		// The SO PIN is changed only while the SO is logged in; in a public or user session, the
		// user PIN is changed. The old PIN goes through authenticate, so wrong attempts count
		// toward the lock, and a locked PIN blocks the change.
		UserType userType = UserType.USER;

		if (this.sessionTable.isSoLogged()) {
			userType = UserType.SYSTEM_OPERATOR;
		}

		authenticate(userType, oldPin);

		switch (userType.getNum()) {
		case UserType.USER_SO:
			this.config.setSOPin(newPin);

			break;

		case UserType.USER_USER:
			int minLenPin = this.config.getUsrPinMinLengt();

			// This length check runs after authenticate has accepted the old PIN and saved the
			// config, so a too-short new PIN is rejected and the old PIN stays in place. The SO
			// branch applies no length check to its new PIN.
			if (newPin.length() < minLenPin) {
				throw new SoftTokenException(StringDecoder.StringTable.get(131848) + minLenPin + StringDecoder.StringTable.get(131869), new ReturnValue(ReturnValue.PIN_LEN_RANGE));
			}

			this.config.setUsrPin(newPin);

			break;
		}

		// Saved again because the save inside authenticate ran before the new PIN was set.
		saveConfig();
	}

	public Handle createObject(long sessionHandle, TemplateAttribute[] objectAttrs, LocalEncoder localEncoder) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}

		// The factory builds the object from the template in this session's context, tagged as
		// coming from object creation.
		StoredObject tobj = ObjectFactory.createObjectProperties(objectAttrs, localEncoder, session, OperationSource.CREATE_OBJECT);
		// Token objects are persisted to the directory, and session objects are added to the
		// session, which closeSession later uses for unloading. Both kinds are registered with
		// handleIt so that objectStore.get can find them. A result that is not a TokenObject is
		// neither stored nor registered, yet its handle is still returned.
		if (tobj instanceof br.com.jalvalor.pkcs.pkcs11.softtoken.objects.TokenObject) {
			br.com.jalvalor.pkcs.pkcs11.softtoken.objects.TokenObject objectProperties = (br.com.jalvalor.pkcs.pkcs11.softtoken.objects.TokenObject) tobj;
			if (objectProperties.isToken() == true) {
				objectStore.persistObject(objectProperties);
			} else {
				session.addSessionObject(objectProperties);
			}
			objectStore.handleIt(tobj);
		}
		return new Handle(tobj.getHandle());
	}

	public void getAttributes(long sessionHandle, long objectHandle, TemplateAttribute[] templateAttributes) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		StoredObject tobj = objectStore.get(objectHandle);
		if (tobj == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129838), new ReturnValue(ReturnValue.OBJECT_HANDLE_INVALID));
		}
		// Requested types go into a set, so duplicate types in the template collapse into one
		// lookup.
		HashSet attributeSet = new HashSet(templateAttributes.length);
		for (int i = 0; i < templateAttributes.length; i++) {
			attributeSet.add(templateAttributes[i].getType());
		}

		HashMap attributeMap = new HashMap(templateAttributes.length);

		tobj.getAttributes(session, attributeSet, attributeMap);
		// If any type is still in the set after the object fills attributeMap, the call fails with
		// ATTRIBUTE_TYPE_INVALID before a single template value is written.
		if(attributeSet.size() != 0){
			throw new SoftTokenException(StringDecoder.StringTable.get(131771), new ReturnValue(ReturnValue.ATTRIBUTE_TYPE_INVALID));
		}
		
		// Values are copied back in template order. A type missing from the map gets null, and
		// duplicate template entries all receive the same value.
		for (int i = 0; i < templateAttributes.length; i++) {
			templateAttributes[i].setValue(attributeMap.get(templateAttributes[i].getType()));
		}
	}

	public void setAttributes(long sessionHandle, long objectHandle, TemplateAttribute[] templateAttributes) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		StoredObject tobj = objectStore.get(objectHandle);
		if (tobj == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129838), new ReturnValue(ReturnValue.OBJECT_HANDLE_INVALID));
		}
		// The stored object is cast to TokenObject without a type check, so a handle to any other
		// kind of StoredObject ends in ClassCastException.
		br.com.jalvalor.pkcs.pkcs11.softtoken.objects.TokenObject optokenObject = (br.com.jalvalor.pkcs.pkcs11.softtoken.objects.TokenObject) tobj;
		if (!session.isReadWrite() && optokenObject.isToken()) {
			throw new SoftTokenException(StringDecoder.StringTable.get(131647), new ReturnValue(ReturnValue.SESSION_READ_ONLY));
		}
		
		SessionStateInternal sessionState = session.getState();
		// Private objects may be changed only from a user functions state, read-only or
		// read-write, so an SO session is refused as well.
		if (optokenObject.isPrivate() && !(sessionState == SessionStateInternal.CKS_RO_USER_FUNCTIONS || sessionState == SessionStateInternal.CKS_RW_USER_FUNCTIONS)) {
			throw new SoftTokenException(StringDecoder.StringTable.get(131711), new ReturnValue(ReturnValue.USER_NOT_LOGGED_IN));
		}
		
		HashMap attributeMap = new HashMap(templateAttributes.length);
		// With duplicate types in the template, the later value replaces the earlier one in the
		// map.
		for (int i = 0; i < templateAttributes.length; i++) {
			attributeMap.put(templateAttributes[i].getType(), templateAttributes[i].getValue());
		}

		optokenObject.setAttributes(session, attributeMap);
		// Any entries left in the map after setAttributes are reported as ATTRIBUTE_TYPE_INVALID,
		// and the persist below is then skipped.
		if (attributeMap.size() != 0) {
			throw new SoftTokenException(StringDecoder.StringTable.get(131771), new ReturnValue(ReturnValue.ATTRIBUTE_TYPE_INVALID));
		}
		// Only token objects are rewritten to disk; session objects are not written.
		if (optokenObject.isToken()) {
			objectStore.persistObject(optokenObject);
		}
	}

	public void destroyObject(long sessionHandle, long objectHandle) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		StoredObject tobj = objectStore.get(objectHandle);
		if (tobj == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129838), new ReturnValue(ReturnValue.OBJECT_HANDLE_INVALID));
		}
		// The same cast and access rules apply as in setAttributes: a read-only session cannot
		// destroy token objects, and private objects need a user functions state.
		br.com.jalvalor.pkcs.pkcs11.softtoken.objects.TokenObject optokenObject = (br.com.jalvalor.pkcs.pkcs11.softtoken.objects.TokenObject) tobj;
		if (!session.isReadWrite() && optokenObject.isToken()) {
			throw new SoftTokenException(StringDecoder.StringTable.get(131521), new ReturnValue(ReturnValue.SESSION_READ_ONLY));
		}
		
		SessionStateInternal sessionState = session.getState();
		if (optokenObject.isPrivate() && !(sessionState == SessionStateInternal.CKS_RO_USER_FUNCTIONS || sessionState == SessionStateInternal.CKS_RW_USER_FUNCTIONS)) {
			throw new SoftTokenException(StringDecoder.StringTable.get(131586), new ReturnValue(ReturnValue.USER_NOT_LOGGED_IN));
		}
		// A session object is removed from the session's records as well. The store removal below
		// runs for both kinds.
		if (!optokenObject.isToken()) {
			session.destroyObject(tobj);
		}
		objectStore.destroyObject(optokenObject);
	}

	/**
	 * Starts a search whose state lives in the session. findObjects then asks the session for
	 * results, and findObjectsFinal ends the search. A null template raises
	 * IllegalArgumentException rather than a token error.
	 */
	public void findObjectsInit(long sessionHandle, TemplateAttribute[] templateAttributes, LocalEncoder localEncoder) throws SoftTokenException {
		if (templateAttributes == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.get(131497));
		}
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		session.initiateObjectSearching(templateAttributes, objectStore, localEncoder);
	}

	/**
	 * The return value comes straight from the session's search for the given non-null array.
	 */
	public int findObjects(long sessionHandle, Handle[] objectHandle) throws SoftTokenException {
		if (objectHandle == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.get(131474));
		}
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		return session.getSearchingResult(objectHandle);
	}

	public void findObjectsFinal(long sessionHandle) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}

		session.terminateObjectSearching();
	}

	public Handle[] generateKeyPair(long sessionHandle, MechanismType mechanismType, byte[] par, TemplateAttribute[] publicAttributes, TemplateAttribute[] privateAttributes, LocalEncoder localEncoder) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		// A missing mechanism, or a null or empty template on either side, is treated as a bad
		// argument.
		if (mechanismType == null || privateAttributes == null || privateAttributes.length == 0 || publicAttributes == null || publicAttributes.length == 0) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129819), new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}
		// The mechanism must be registered and flagged for key pair generation. An unknown
		// mechanism and one lacking that flag both give MECHANISM_INVALID.
		MechanismInformation mi = MechanismRegistry.getMechanismInformation(mechanismType);
		if (mi == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(126032), new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}
		if (!mi.getFlags().canGenerateKeyPair()) {
			throw new SoftTokenException(StringDecoder.StringTable.get(130939), new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}
		
		KeyPairFactory kpf = new KeyPairFactory(mechanismType, par);
		kpf.init(publicAttributes, privateAttributes);
		KeyPairObject kpo = kpf.generateKeyPair(localEncoder, session);
		
		// Only the public key's token attribute decides where both keys go, so the pair is kept
		// together, either on disk or in the session.
		if (kpo.getPubKey().isToken()) {
			objectStore.persistObject(kpo.getPubKey());
			objectStore.persistObject(kpo.getPrvKey());
		} else {
			session.addSessionObject(kpo.getPubKey());
			session.addSessionObject(kpo.getPrvKey());
		}
		objectStore.handleIt(kpo.getPubKey());
		objectStore.handleIt(kpo.getPrvKey());
		// The handles are returned with the private key first and the public key second.
		Handle[] handleList = new Handle[2];
		handleList[0] = new Handle(kpo.getPrvKey().getHandle());
		handleList[1] = new Handle(kpo.getPubKey().getHandle());
		return handleList;
	}

	public Handle generateKey(long sessionHandle, MechanismType mechanismType, byte[] par, TemplateAttribute[] secretAttributes, LocalEncoder localEncoder) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		// Mirrors generateKeyPair with one secret template and the key generation flag. The key is
		// stored on disk or in the session according to its own token attribute, and it is
		// registered either way.
		if (mechanismType == null || secretAttributes == null || secretAttributes.length == 0) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129819), new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}
		
		MechanismInformation mi = MechanismRegistry.getMechanismInformation(mechanismType);
		if (mi == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(126032), new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}
		if (!mi.getFlags().canGenerateKey()) {
			throw new SoftTokenException(StringDecoder.StringTable.get(130330), new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}
		
		KeyGeneration keyGen = new KeyGeneration(mechanismType, par);
		keyGen.init(secretAttributes);
		SecretKeyObject secretKeyObject = keyGen.generateKey(localEncoder, session);
		if (secretKeyObject.isToken()) {
			objectStore.persistObject(secretKeyObject);
		} else {
			session.addSessionObject(secretKeyObject);
		}
		objectStore.handleIt(secretKeyObject);
		
		return new Handle(secretKeyObject.getHandle());
	}

	/**
	 * sign selects signing or verification. The key type and usage attribute are checked here, so
	 * the later update and final calls need only the session.
	 */
	public void signInit(long sessionHandle, long keyHandle, MechanismType type, byte[] par, LocalEncoder localEncoder, boolean sign) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		StoredObject tobj = objectStore.get(keyHandle);
		if (tobj == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129838), new ReturnValue(ReturnValue.OBJECT_HANDLE_INVALID));
		}
		if (sign) {
			// Signing needs a private or secret key. Private keys need the sign attribute, and so
			// do secret keys, except GenericSecretKeyObject, which skips that check.
			if (!(tobj instanceof PrivateKeyObject2) && !(tobj instanceof SecretKeyObject)) {
				throw new SoftTokenException(StringDecoder.StringTable.get(130098), new ReturnValue(ReturnValue.KEY_TYPE_INCONSISTENT));
			}
			if (tobj instanceof PrivateKeyObject2 && !((PrivateKeyObject2) tobj).isSign()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(130136), new ReturnValue(ReturnValue.KEY_FUNCTION_NOT_PERMITTED));
			}
			if (tobj instanceof SecretKeyObject && !(tobj instanceof GenericSecretKeyObject) &&  !((SecretKeyObject) tobj).isSign()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(130174), new ReturnValue(ReturnValue.KEY_FUNCTION_NOT_PERMITTED));
			}
		} else {
			// Verification mirrors this with public keys and the verify attribute, again exempting
			// GenericSecretKeyObject.
			if (!(tobj instanceof PublicKeyObject2) && !(tobj instanceof SecretKeyObject)) {
				throw new SoftTokenException(StringDecoder.StringTable.get(130211), new ReturnValue(ReturnValue.KEY_TYPE_INCONSISTENT));
			}
			if (tobj instanceof PublicKeyObject2 && !((PublicKeyObject2) tobj).isVerify()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(130251), new ReturnValue(ReturnValue.KEY_FUNCTION_NOT_PERMITTED));
			}
			if (tobj instanceof SecretKeyObject && !(tobj instanceof GenericSecretKeyObject) && !((SecretKeyObject) tobj).isVerify()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(130291), new ReturnValue(ReturnValue.KEY_FUNCTION_NOT_PERMITTED));
			}
		}
		session.initiateSigning(type, par, (br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject) tobj, sign);
	}

	public void signUpdate(long sessionHandle, byte[] data, int offset, int length, boolean sign) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		// offset must point inside data, so an empty array is rejected even with a length of 0.
		// For example, with 10 bytes, offset 4 and length 6 pass (4 + 6 = 10), while length 7
		// fails (11 > 10).
		if (data == null || offset < 0 || offset >= data.length || length < 0 || (offset + length) > data.length) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129819), new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}
		
		session.signingUpdate(data, offset, length, sign);
	}

	public byte[] signFinal(long sessionHandle) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		// Completes the operation started by signInit and returns whatever the session's signing
		// step produces.
		return session.signingFinal();
	}

	/**
	 * @param mode:
	 *            1 for Public Key (and Encrypt attribute), 2 for Private Key
	 *            (Decrypt attribute)
	 */
	public void encInit(long sessionHandle, long keyHandle, MechanismType type, byte[] par, LocalEncoder localEncoder, int mode) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		StoredObject tobj = objectStore.get(keyHandle);
		if (tobj == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129838), new ReturnValue(ReturnValue.OBJECT_HANDLE_INVALID));
		}
		// Mode 1 requires a public or secret key with the encrypt attribute, and mode 2 a private
		// or secret key with the decrypt attribute; unlike signInit, no secret key type is exempt.
		// Any other mode skips every key check and is passed to the session unchanged.
		if (mode == 1) {
			if (!(tobj instanceof PublicKeyObject2) && !(tobj instanceof SecretKeyObject)) {
				throw new SoftTokenException(StringDecoder.StringTable.get(129860), new ReturnValue(ReturnValue.KEY_TYPE_INCONSISTENT));
			}
			if (tobj instanceof PublicKeyObject2 && !((PublicKeyObject2) tobj).isEncrypt()) { 
				throw new SoftTokenException(StringDecoder.StringTable.get(129900), new ReturnValue(ReturnValue.KEY_FUNCTION_NOT_PERMITTED));
			}
			if (tobj instanceof SecretKeyObject && !((SecretKeyObject) tobj).isEncrypt()) { 
				throw new SoftTokenException(StringDecoder.StringTable.get(129940), new ReturnValue(ReturnValue.KEY_FUNCTION_NOT_PERMITTED));
			}
		} else if (mode == 2) {
			if (!(tobj instanceof PrivateKeyObject2) && !(tobj instanceof SecretKeyObject)) {
				throw new SoftTokenException(StringDecoder.StringTable.get(129979), new ReturnValue(ReturnValue.KEY_TYPE_INCONSISTENT));
			}
			if (tobj instanceof PrivateKeyObject2 && !((PrivateKeyObject2) tobj).isDecrypt()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(130019), new ReturnValue(ReturnValue.KEY_FUNCTION_NOT_PERMITTED));
			}
			if (tobj instanceof SecretKeyObject && !((SecretKeyObject) tobj).isDecrypt()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(130059), new ReturnValue(ReturnValue.KEY_FUNCTION_NOT_PERMITTED));
			}
		}
		session.initiateEncrypting(type, par, (br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject) tobj, mode);
	}

	public byte[] encUpdate(long sessionHandle, byte[] data, int offset, int length) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		// Uses the same bounds rule as signUpdate. Unlike signing, each update returns bytes from
		// the session.
		if (data == null || offset < 0 || offset >= data.length || length < 0 || (offset + length) > data.length) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129819), new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}
		return session.encryptingUpdate(data, offset, length);
		
	}

	public byte[] encFinal(long sessionHandle) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		// Finishes the operation begun by encInit in either mode and returns the session's final
		// output.
		return session.encryptingFinal();
	}

	public void verifyFinal(long sessionHandle, byte[] signature) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		// Ends a verification started by signInit with sign set to false. Nothing is returned, so
		// any outcome can only reach the caller as an exception from the session.
		session.verifyingFinal(signature);
	}

	public byte[] wrapKey(long sessionHandle, MechanismType mechanismType, byte[] par, Long wrappingKeyHandle, Long keyHandle) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		
		StoredObject tobj1 = objectStore.get(wrappingKeyHandle);
		// Reads as: no object, or neither a public key with wrap set nor a secret key with wrap
		// set. So a public key without wrap is rejected, and a private key can never act as the
		// wrapping key.
		if (tobj1 == null
				|| (!(tobj1 instanceof PublicKeyObject2) || !(((PublicKeyObject2) tobj1).isWrap()))
				&& (!(tobj1 instanceof SecretKeyObject) || !(((SecretKeyObject) tobj1).isWrap()))) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129678), new ReturnValue(ReturnValue.WRAPPING_KEY_HANDLE_INVALID));
		}

		StoredObject tobj2 = objectStore.get(keyHandle);
		if (tobj2 == null) {
			throw new SoftTokenException(StringDecoder.StringTable.get(129713), new ReturnValue(ReturnValue.KEY_HANDLE_INVALID));
		}
		// Only private and secret keys can be wrapped, and each must be extractable. Public keys
		// and any other objects give KEY_HANDLE_INVALID.
		if (tobj2 instanceof PrivateKeyObject2 || tobj2 instanceof SecretKeyObject) {
			if (tobj2 instanceof PrivateKeyObject2 && !((PrivateKeyObject2) tobj2).isExtractable() || tobj2 instanceof SecretKeyObject && !((SecretKeyObject) tobj2).isExtractable()) {
				throw new SoftTokenException(StringDecoder.StringTable.get(129795), new ReturnValue(ReturnValue.KEY_UNEXTRACTABLE));
			}
		} else {
			throw new SoftTokenException(StringDecoder.StringTable.get(129747), new ReturnValue(ReturnValue.KEY_HANDLE_INVALID));
		}
		KeyWrapper keyWrapper = new KeyWrapper(mechanismType, par);
		// The wrapped bytes come straight from KeyWrapper, and nothing is stored or registered.
		return keyWrapper.wrap((br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject) tobj1, (br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject) tobj2);
	}

	public Handle unwrapKey(long sessionHandle, MechanismType mechanismType, byte[] par, long unwrappingKeyHandle, byte[] data, TemplateAttribute[] keyAttributes, LocalEncoder localEncoder) throws SoftTokenException {
		SoftSession session = sessionTable.getSession(sessionHandle);
		if(session==null){
			throw new SoftTokenException(StringDecoder.StringTable.get(120195), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		StoredObject tobj = objectStore.get(unwrappingKeyHandle);
		// The unwrapping key must be a private or secret key with its unwrap attribute set; the
		// condition has the same shape as the one in wrapKey.
		if (tobj == null
				|| (!(tobj instanceof PrivateKeyObject2) || !(((PrivateKeyObject2) tobj).isUnwrap()))
				&& (!(tobj instanceof SecretKeyObject) || !(((SecretKeyObject) tobj).isUnwrap()))) {
			throw new SoftTokenException(StringDecoder.StringTable.get(120218), new ReturnValue(ReturnValue.UNWRAPPING_KEY_HANDLE_INVALID));
		}
		KeyWrapper keyWrapper = new KeyWrapper(mechanismType, par);
		// The result of KeyWrapper.unwrap is passed to the factory in place of a template, with
		// the unwrap source. The new object is cast to KeyObject, then stored and registered the
		// same way as in createObject.
		br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject objectProperties = (br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject) ObjectFactory.createObjectProperties(keyWrapper.unwrap((br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject) tobj, data, keyAttributes), localEncoder, session, OperationSource.UNWRAP_KEY);
		if (objectProperties.isToken() == true) {
			objectStore.persistObject(objectProperties);
		} else {
			session.addSessionObject(objectProperties);
		}
		objectStore.handleIt(objectProperties);
		
		return new Handle(objectProperties.getHandle());
	}
}
