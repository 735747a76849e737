/*
 * Exposes a set of file-backed soft tokens through the CryptokiFunctions interface, turning each
 * call into work on a TokenSlot and its SoftTokenSlot token. initialize must run first: it
 * resolves the configuration directory, builds the library information and loads the slot list,
 * and a slot id's value is used as the index into that list. openSession records each new session
 * handle against its slot in a synchronized map, and later session-based calls look the slot up
 * there, forward to the token and turn a SoftTokenException into the ReturnValue it carries.
 * Multi-part operations follow the init, update, final order, and the single-part forms chain
 * update and final. Attribute values pass through a LocalEncoder that stores numbers, booleans and
 * dates as text.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CopyObjectResult;
import br.com.jalvalor.pkcs.pkcs11.CreateObjectResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.CryptokiInformation;
import br.com.jalvalor.pkcs.pkcs11.CryptokiInformationFlags;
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
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.NotifyEventHandler;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionFlags;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionResult;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.SessionInformation;
import br.com.jalvalor.pkcs.pkcs11.SignResult;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.SlotInformation;
import br.com.jalvalor.pkcs.pkcs11.SlotInformationFlags;
import br.com.jalvalor.pkcs.pkcs11.SlotListResult;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TokenInformation;
import br.com.jalvalor.pkcs.pkcs11.UserType;
import br.com.jalvalor.pkcs.pkcs11.Version;
import br.com.jalvalor.pkcs.pkcs11.WaitForSlotEventResult;
import br.com.jalvalor.pkcs.pkcs11.WrapKeyResult;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * @see br.com.jalvalor.pkcs.pkcs11.softtoken.TokenSlot
 * @see br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions
 */
public class SoftTokenCryptokiFunctions implements CryptokiFunctions {

	public static final String SOFT_TKN_PATH = "SOFT_TKN_PATH";
	/**
	 * Number of security officer PIN attempts handed to the token when initToken sets it up.
	 */
	public static final int SO_PIN_TRY_LIMIT = 10;

	/**
	 * Shared success value returned by most methods instead of allocating one per call;
	 * getSlotInfo and getTokenInfo build their own OK instances.
	 */
	private static final ReturnValue RETURN_OK = new ReturnValue(ReturnValue.OK);

	/**
	 * Character set for the text form the LocalEncoder gives to numbers and booleans, and for
	 * reading that text back.
	 */
	private static final Charset CHARSET = Charset.forName(StringDecoder.StringTable.decode(-12376));

	/**
	 * Explicit configuration directory set through setSoftTokenPath; being static it applies to
	 * every instance, and when non-null it takes precedence over the environment and system
	 * property lookups in loadPathConf().
	 */
	private static String softTokenPath = null;

	/**
	 * Library description returned by getInfo; null before initialize and after finalize, which is
	 * how getInfo and getSlotList detect an uninitialized library.
	 */
	private CryptokiInformation cryptokiInformation;
	/**
	 * TokenSlot objects in load order; a SlotId's numeric value is cast to int and used directly
	 * as the index into this list.
	 */
	private List slots;

	/**
	 * Maps each open session handle, boxed as Long, to the TokenSlot it was opened on; filled by
	 * openSession, pruned by closeSession, closeAllSessions and getSessionInfo, and set to null by
	 * finalize.
	 */
	private Map sessionSlots;

	/**
	 * Created lazily by getLocalEncoder and then reused, so every token call made from here shares
	 * one encoder and its calendar.
	 */
	private LocalEncoder localEncoder;

	/**
	 * <p>Sets the path to the SoftToken</p>
	 * @param inSoftTokenPath
	 */
	public static void setSoftTokenPath(String inSoftTokenPath){
		// Only affects later calls to loadPathConf(), such as the one in initialize; slots that
		// are already loaded are not reloaded.
		softTokenPath=inSoftTokenPath;
	}

	/**
	 * Returns the value last set, or null; it does not consult the environment variable or system
	 * property that loadPathConf also reads.
	 */
	public static String getSoftTokenPath(){
		return softTokenPath;
	}
	/**
	 * <p>
	 * A new LocalEncoder instance is created. The localEncoder member is only created once.
	 * </p>
	 * 
	 * @see br.com.jalvalor.pkcs.pkcs11.LocalEncoder#encodeULong(long)
	 * @see br.com.jalvalor.pkcs.pkcs11.LocalEncoder#encodeBool(boolean)
	 * @see br.com.jalvalor.pkcs.pkcs11.LocalEncoder#decodeULong(byte[])
	 * @see br.com.jalvalor.pkcs.pkcs11.LocalEncoder#decodeBool(byte[])
	 * @see br.com.jalvalor.pkcs.pkcs11.LocalEncoder#encodeDate(String, String, String)
	 * @return The LocalEncoder instance
	 */
	@Override
	public LocalEncoder getLocalEncoder() {
		// The encoder is built on the first call and cached in the field; later calls return the
		// same object.
		if (localEncoder == null) {
			localEncoder = new LocalEncoder() {

				// Calendar shared by encodeDate and decodeDate and fixed to one time zone so both
				// directions agree; Calendar is not thread-safe, hence the synchronized blocks
				// around each use.
				private final Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone(StringDecoder.StringTable.decode(134850)));

				@Override
				public byte[] encodeULong(long value) {
					// Longs are stored as decimal text, e.g. 1024 becomes the four bytes of
					// "1024"; a negative value keeps its minus sign.
					return String.valueOf(value).getBytes(CHARSET);
				}

				@Override
				public byte[] encodeBool(boolean value) {
					// Booleans become the text "true" or "false".
					return String.valueOf(value).getBytes(CHARSET);
				}

				@Override
				public long decodeULong(byte[] value) {
					// A missing attribute value is rejected here with IllegalArgumentException
					// before any decoding is attempted.
					if (value == null) {
						throw new IllegalArgumentException(StringDecoder.StringTable.decode(134854));
					}
					// Long.parseLong throws NumberFormatException for text that is not a plain
					// decimal number, such as "abc".
					return Long.parseLong(new String(value, CHARSET));
				}

				@Override
				public boolean decodeBool(byte[] value) {
					if (value == null) {
						throw new IllegalArgumentException(StringDecoder.StringTable.decode(134854));
					}
					// Boolean.parseBoolean yields true only for "true" in any letter case; every
					// other text, including malformed data, reads as false.
					return Boolean.parseBoolean(new String(value, CHARSET));
				}

				@Override
				public byte[] encodeDate(String year, String month, String day) {
					Date date = null;
					// Scope of the synchronized block should be minimal.
					synchronized (calendar) {
						// Only day, month and year are set, so hour, minute, second and
						// millisecond keep whatever the shared calendar last held: its creation
						// time or the last instant decoded. Month is zero-based as in Calendar, so
						// "0" means January.
						calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
						calendar.set(Calendar.MONTH, Integer.parseInt(month));
						calendar.set(Calendar.YEAR, Integer.parseInt(year));
						date = calendar.getTime();
					}
					// The instant is stored like any other ulong, as decimal milliseconds since
					// the epoch.
					return encodeULong(date.getTime());
				}

				@Override
				public String[] decodeDate(byte[] value) {
					// This reverses encodeDate: decimal text to milliseconds, then the year, month
					// and day in the calendar's time zone.
					long millis = decodeULong(value);
					Date date = new Date(millis);
					String[] dates;
					synchronized (calendar) {
						// Setting the time recomputes all fields, so the three reads below reflect
						// this value; the month comes back zero-based, matching what encodeDate
						// expects.
						calendar.setTime(date);
						dates = new String[]{String.valueOf(calendar.get(Calendar.YEAR)),
								String.valueOf(calendar.get(Calendar.MONTH)), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))};
					}
					return dates;
				}
			};
		}
		return localEncoder;
	}

	@Override
	public void initialize() {
		// Clears any previous state first, so re-initializing drops the old slot list and every
		// recorded session; handles obtained before can no longer be found.
		this.finalize();
		// Resolved from setSoftTokenPath, the environment or a system property, in that order;
		// null unless the location is an existing directory.
		File path = loadPathConf();

		if (path == null)
		{
			// ERROR, couldn't find a path for the soft token configuration
			// files.
			throw new IllegalStateException(StringDecoder.StringTable.decode(134658));
		}

		// Cryptoki version 2.11
		Version cryptokiVersion = new Version(2, 11);

		CryptokiInformationFlags pkcsFlags = new CryptokiInformationFlags();

		// libraryDescription is sent on the getInfo operation
		String libraryDescription = StringDecoder.StringTable.decode(134689);
		Version libraryVersion = new Version(1, 0);

		cryptokiInformation = new CryptokiInformation(cryptokiVersion,
				StringDecoder.StringTable.decode(132764), pkcsFlags, libraryDescription, libraryVersion);

		// A loading failure is printed and otherwise swallowed: slots stays null, so getSlotList
		// answers GENERAL_ERROR while getMechanismList, getMechanismInfo, initToken and
		// openSession answer CRYPTOKI_NOT_INITIALIZED.
		try {
			// The same encoder instance later passed with templates is handed to the slot loader.
			slots = TokenSlot.loadSlots(path, getLocalEncoder());
		}
		catch (SoftTokenStructureException e) {
			e.printStackTrace();
		}
		catch (SoftTokenException e) {
			e.printStackTrace();
		}

		// Synchronized so concurrent session calls can share it; iterating it still needs an
		// explicit lock on the map, as closeAllSessions takes. A fresh map means no session
		// survives re-initialization.
		sessionSlots = Collections.synchronizedMap(new HashMap());
	}


	/**
	 * <p>Loads a path where the PKCS#11 Soft Token will be allocated</p>
	 * @return Path where the PKCS#11 Soft Token will be allocated
	 */
	public static File loadPathConf() {
		// Order of precedence: the static path, then an environment variable, then a system
		// property looked up under the same name.
		String confPath = softTokenPath;

		if (confPath == null) {
			confPath = System.getenv( StringDecoder.StringTable.decode(134644) );
			if (confPath == null) {
				confPath = System.getProperty( StringDecoder.StringTable.decode(134644) );
			}
		}
		// Only the first non-null source is validated by the overload, so a set but wrong location
		// yields null rather than falling back to the next source.
		return loadPathConf(confPath);
	}

	/**
	 * <p>Loads and checks the file given by "inPath"</p>
	 * @param inPath Path to the configuration directory to be loaded
	 * @return File specified by "inPath", in case its the location is a directory, or null if it is anything else
	 */
	public static File loadPathConf( String inPath ){
		File soft_path;

		// Short-circuit order matters: the File is only built for a non-null path, and isDirectory
		// is only asked of a path that exists; a plain file gives null.
		if ((inPath != null)
				&& ((soft_path = new File(inPath)).exists())
				&& (soft_path.isDirectory())) {

			return soft_path;

		}
		return null;
	}

	@Override
	public GetInfoResult getInfo() {
		ReturnValue returnValue = RETURN_OK;
		// The null field is the only initialization test here; the info object is returned as is,
		// which is null when uninitialized.
		if (cryptokiInformation == null) {
			returnValue = new ReturnValue(ReturnValue.CRYPTOKI_NOT_INITIALIZED);
		}

		return new GetInfoResult(cryptokiInformation, returnValue);
	}

	@Override
	public SlotListResult getSlotList(boolean tokenPresent) {
		ReturnValue returnValue = RETURN_OK;

		SlotId[] slotList = null;

		// The two checks report different failures: never initialized or finalized gives
		// CRYPTOKI_NOT_INITIALIZED, initialized but with slots that failed to load gives
		// GENERAL_ERROR.
		if (cryptokiInformation == null) {
			returnValue = new ReturnValue(ReturnValue.CRYPTOKI_NOT_INITIALIZED);
		}
		else if (slots == null) {
			returnValue = new ReturnValue(ReturnValue.GENERAL_ERROR);
		}

		// The list is built whenever slots exist, independently of the status chosen above.
		if (slots != null) {
			ArrayList slotId = new ArrayList();

			for (Iterator i = slots.iterator(); i.hasNext();) {
				TokenSlot slot = (TokenSlot) i.next();
				// With tokenPresent true, slots without a token are skipped; with false, every
				// slot is listed. Example: three slots with a token only in the second give one id
				// or all three.
				if (!slot.isTokenPresent() && tokenPresent) {
					continue;
				}
				slotId.add(slot.getSlotId());
			}

			// Ids keep the order of the slot list.
			slotList = (SlotId[]) slotId.toArray(new SlotId[slotId.size()]);
		}

		return new SlotListResult(slotList, returnValue);
	}

	@Override
	public GetSlotInfoResult getSlotInfo(SlotId slotId) {
		ReturnValue returnValue = new ReturnValue(ReturnValue.OK);

		SlotInformation slotInformation = null;

		if (slotId == null) {
			returnValue = new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}
		else {
			try {
				// The id is cast to int and used as a list index; a negative id or one past the
				// end throws IndexOutOfBoundsException, reported below as SLOT_ID_INVALID. A long
				// beyond int range is truncated by the cast, e.g. 4294967296 becomes index 0.
				TokenSlot tslot = (TokenSlot) slots.get((int) slotId.getId());
				SlotInformationFlags slotInfoFlags = tslot.getSlotInfoFlags();
				// Default description is a fixed prefix followed by the numeric id; a present
				// token with a non-blank label replaces it with the trimmed label, e.g. "  Main "
				// becomes "Main".
				String description = StringDecoder.StringTable.decode(134409) + slotId.getId();
				if (tslot.isTokenPresent()) {
					TokenInformation tokenInfo = tslot.getToken().getTokenInformation();
					String label = tokenInfo.getLabel();
					if (label != null && label.trim().length() > 0) {
						description = label.trim();
					}
				}

				// Hardware and firmware versions are both reported as 1.0.
				slotInformation = new SlotInformation(description, StringDecoder.StringTable.decode(132764), slotInfoFlags, new Version(1, 0),
						new Version(1, 0));
			}
			catch (IndexOutOfBoundsException e) {
				returnValue = new ReturnValue(ReturnValue.SLOT_ID_INVALID);
			}
		}
		return new GetSlotInfoResult(slotInformation, returnValue);
	}

	@Override
	public GetTokenInfoResult getTokenInfo(SlotId slotId) {
		ReturnValue returnValue = new ReturnValue(ReturnValue.OK);

		TokenSlot tokenSlot = null;

		if (slotId == null) {
			returnValue = new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}
		else {
			try {
				// On a bad index tokenSlot stays null, and the early return below carries the
				// reason chosen here.
				tokenSlot = (TokenSlot) slots.get((int) slotId.getId());
			}
			catch (IndexOutOfBoundsException e) {
				returnValue = new ReturnValue(ReturnValue.SLOT_ID_INVALID);
			}
		}

		if (tokenSlot == null) {
			return new GetTokenInfoResult(null, returnValue);
		}

		// A known slot with no token is reported as TOKEN_NOT_PRESENT with null information.
		if (!tokenSlot.isTokenPresent()) {
			return new GetTokenInfoResult(null, new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT));
		}

		TokenInformation tokenInformation = tokenSlot.getToken().getTokenInformation();
		return new GetTokenInfoResult(tokenInformation, returnValue);
	}

	@Override
	public WaitForSlotEventResult waitForSlotEvent(boolean dontBlock) {
		return new WaitForSlotEventResult(null, new ReturnValue(ReturnValue.GENERAL_ERROR));
	}

	@Override
	public GetMechanismListResult getMechanismList(SlotId slotId) {
		ReturnValue returnValue = RETURN_OK;

		TokenSlot slotInstance = null;

		// Arguments are checked before initialization, so a null id reports ARGUMENTS_BAD even
		// when the library is not initialized.
		if (slotId == null) {
			returnValue = new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}
		else if (slots == null) {
			returnValue = new ReturnValue(ReturnValue.CRYPTOKI_NOT_INITIALIZED);
		}
		else {
			try {
				slotInstance = (TokenSlot) slots.get((int) slotId.getId());
				// Clearing slotInstance marks the failure for the single return below: no token
				// gives TOKEN_NOT_PRESENT, an uninitialized token gives DEVICE_ERROR.
				if (!slotInstance.isTokenPresent()) {
					slotInstance = null;
					returnValue = new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
				}
				else if (!slotInstance.getToken().getTokenInformation().getFlags().isTokenInitialized()) {
					slotInstance = null;
					returnValue = new ReturnValue(ReturnValue.DEVICE_ERROR);
				}
			}
			catch (IndexOutOfBoundsException e) {
				returnValue = new ReturnValue(ReturnValue.SLOT_ID_INVALID);
			}
		}

		if (slotInstance == null) {
			return new GetMechanismListResult(null, returnValue);
		}
		// Every usable slot reports the same list, taken from the registry rather than from the
		// slot itself.
		MechanismType[] mechanismList = MechanismRegistry.getSupportedMechanisms();
		return new GetMechanismListResult(mechanismList, returnValue);
	}

	@Override
	public GetMechanismInfoResult getMechanismInfo(SlotId slotId, MechanismType type) {
		ReturnValue returnValue = RETURN_OK;

		TokenSlot slotInstance = null;

		if (slotId == null || type == null) {
			returnValue = new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}
		else if (slots == null) {
			returnValue = new ReturnValue(ReturnValue.CRYPTOKI_NOT_INITIALIZED);
		}
		else {
			try {
				slotInstance = (TokenSlot) slots.get((int) slotId.getId());
				if (!slotInstance.isTokenPresent()) {
					slotInstance = null;
					returnValue = new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
				}
				else if (!slotInstance.getToken().getTokenInformation().getFlags().isTokenInitialized()) {
					slotInstance = null;
					returnValue = new ReturnValue(ReturnValue.DEVICE_ERROR);
				}
			}
			catch (IndexOutOfBoundsException e) {
				returnValue = new ReturnValue(ReturnValue.SLOT_ID_INVALID);
			}
		}

		if (slotInstance == null) {
			return new GetMechanismInfoResult(null, returnValue);
		}
		// The registry decides support; an unknown type gives MECHANISM_INVALID together with null
		// information.
		MechanismInformation mechInfo = MechanismRegistry.getMechanismInformation(type);

		if (mechInfo == null) {
			returnValue = new ReturnValue(ReturnValue.MECHANISM_INVALID);
		}
		return new GetMechanismInfoResult(mechInfo, returnValue);
	}

	@Override
	public ReturnValue initToken(SlotId slotId, String soPin, String label) {
		// Initialization is checked before arguments here, the reverse of openSession and
		// getMechanismList.
		if (slots == null) {
			return new ReturnValue(ReturnValue.CRYPTOKI_NOT_INITIALIZED);
		}
		if (slotId == null || soPin == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		TokenSlot tokenSlot;
		try {
			tokenSlot = (TokenSlot) slots.get((int) slotId.getId());
		}
		catch (IndexOutOfBoundsException e) {
			return new ReturnValue(ReturnValue.SLOT_ID_INVALID);
		}

		// Token presence is tested by a null token here, rather than through isTokenPresent as in
		// the session methods.
		SoftTokenSlot token = tokenSlot.getToken();
		if (token == null) {
			return new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
		}

		try {
			// The token is set up with the SO PIN, the fixed try limit, the label as given and the
			// minimum PIN length read by TokenSlot; a SoftTokenException becomes the returned
			// code.
			token.initialize(soPin, SO_PIN_TRY_LIMIT, label, TokenSlot.loadMinPinLength());
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue initPIN(SessionHandle hSession, String pin) {
		if (hSession == null || pin == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		// Sessions are found only through the map filled by openSession; an unknown or already
		// closed handle gives SESSION_HANDLE_INVALID.
		TokenSlot tokenSlot = (TokenSlot) sessionSlots.get(hSession.getHandle());

		if (tokenSlot == null) {
			return new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID);
		}

		if (!tokenSlot.isTokenPresent()) {
			return new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
		}

		SoftTokenSlot token = tokenSlot.getToken();

		try {
			// The token receives the raw handle value; any failure it raises as SoftTokenException
			// becomes the returned value.
			token.initUserPIN(hSession.getHandle(), pin);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue setPIN(SessionHandle hSession, String oldPin, String newPin) {
		if (hSession == null || oldPin == null || newPin == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		TokenSlot tokenSlot = (TokenSlot) sessionSlots.get(hSession.getHandle());

		if (tokenSlot == null) {
			return new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID);
		}

		if (!tokenSlot.isTokenPresent()) {
			return new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
		}

		SoftTokenSlot token = tokenSlot.getToken();

		try {
			token.setPIN(hSession.getHandle(), oldPin, newPin);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags, NotifyEventHandler notify) {
		// The notification handler is ignored; the call behaves exactly like the two-argument
		// form.
		return openSession(slotId, flags);
	}

	@Override
	public OpenSessionResult openSession(SlotId slotId, OpenSessionFlags flags) {
		ReturnValue returnValue = RETURN_OK;

		TokenSlot slotInstance = null;

		if (slotId == null || flags == null) {
			returnValue = new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}
		else if (slots == null) {
			returnValue = new ReturnValue(ReturnValue.CRYPTOKI_NOT_INITIALIZED);
		}
		else {
			try {
				// Same slot checks as getMechanismList: a session is only opened on a present,
				// initialized token.
				slotInstance = (TokenSlot) slots.get((int) slotId.getId());
				if (!slotInstance.isTokenPresent()) {
					slotInstance = null;
					returnValue = new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
				}
				else if (!slotInstance.getToken().getTokenInformation().getFlags().isTokenInitialized()) {
					slotInstance = null;
					returnValue = new ReturnValue(ReturnValue.DEVICE_ERROR);
				}
			}
			catch (IndexOutOfBoundsException e) {
				returnValue = new ReturnValue(ReturnValue.SLOT_ID_INVALID);
			}
		}

		// A null slotInstance means one of the checks above failed and returnValue already holds
		// the reason.
		if (slotInstance == null) {
			return new OpenSessionResult(null, returnValue);
		}

		SessionHandle hSession = null;
		try {
			// Only a successfully opened session is recorded, so a failed open leaves no entry in
			// the map and a null handle in the result.
			hSession = slotInstance.getToken().openSession(flags);
			// This mapping is what later session calls, including getSlotForSession, rely on to
			// find the slot.
			sessionSlots.put(hSession.getHandle(), slotInstance);
		}
		catch (SoftTokenException e) {
			returnValue = e.getReturnValue();
		}

		return new OpenSessionResult(hSession, returnValue);
	}

	@Override
	public ReturnValue closeSession(SessionHandle hSession) {
		if (hSession == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		TokenSlot tokenSlot = (TokenSlot) sessionSlots.get(hSession.getHandle());

		if (tokenSlot == null) {
			return new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID);
		}

		// With the token gone the handle is forgotten anyway, so later calls on it answer
		// SESSION_HANDLE_INVALID instead of TOKEN_NOT_PRESENT.
		if (!tokenSlot.isTokenPresent()) {
			sessionSlots.remove(Long.valueOf(hSession.getHandle()));
			return new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
		}

		try {
			tokenSlot.getToken().closeSession(hSession);
			// The mapping is removed only after the token closes the session; if the token throws,
			// the handle stays mapped and the close can be retried.
			sessionSlots.remove(Long.valueOf(hSession.getHandle()));
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue closeAllSessions(SlotId slotId) {
		// Tracks whether any open session matched the slot; the token's closeAllSessions runs at
		// most once, on the first match.
		boolean slotExists = false;
		ReturnValue returnValue = null;
		// Iterating a synchronized map needs the map's own lock; holding it also keeps other
		// sessions from being added or removed during the sweep.
		synchronized (sessionSlots) {
			Iterator sessionsKeys = sessionSlots.keySet().iterator();

			// Matching handles are collected and removed after the iteration, since removing
			// through the map while its key iterator is live would make the iterator throw
			// ConcurrentModificationException.
			ArrayList sessionHandlesToRemove = new ArrayList();
			Long key;
			while (sessionsKeys.hasNext()) {
				key = (Long) sessionsKeys.next();
				TokenSlot tokenSlot = (TokenSlot) sessionSlots.get(key);
				// Matching relies on SlotId.equals against the slot's own id, so a null slotId
				// matches no session.
				if (tokenSlot.getSlotId().equals(slotId)) {
					if (!slotExists) {
						// An absent token is recorded as TOKEN_NOT_PRESENT, but its handles are
						// still removed below.
						if (tokenSlot.isTokenPresent()) {
							tokenSlot.getToken().closeAllSessions();
						}
						else {
							returnValue = new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
						}
						slotExists = true;
					}
					sessionHandlesToRemove.add(key);
				}
			}
			if (sessionHandlesToRemove.size() > 0) {
				for (int i = 0; i < sessionHandlesToRemove.size(); i++) {
					sessionSlots.remove(sessionHandlesToRemove.get(i));
				}
			}
		}
		// A slot with no open sessions has nothing to close, which is success; only an id outside
		// the slot list is reported as 3.
		if (!slotExists && (slots == null || slotId == null || slotId.getId() < 0 || slotId.getId() >= slots.size())) {
			return new ReturnValue(ReturnValue.SLOT_ID_INVALID);
		}
		// Example with two loaded slots: id 5 with no sessions gives SLOT_ID_INVALID, id 1 with no
		// sessions gives OK, and id 1 with sessions on an absent token gives TOKEN_NOT_PRESENT
		// after those handles are dropped.
		if (returnValue != null) {
			return returnValue;
		}
		return RETURN_OK;
	}

	@Override
	public GetSessionInfoResult getSessionInfo(SessionHandle hSession) {
		ReturnValue returnValue = RETURN_OK;

		if (hSession == null) {
			return new GetSessionInfoResult(null, new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}

		TokenSlot tokenSlot = (TokenSlot) sessionSlots.get(hSession.getHandle());

		if (tokenSlot == null) {
			return new GetSessionInfoResult(null, new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}

		if (!tokenSlot.isTokenPresent()) {
			// As in closeSession, an absent token also drops the handle from the map.
			sessionSlots.remove(Long.valueOf(hSession.getHandle()));
			return new GetSessionInfoResult(null, new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT));
		}

		SessionInformation sessionInfo = null;
		// On failure the result carries null information with the token's code.
		try {
			sessionInfo = tokenSlot.getToken().getSessionInfo(hSession);
		}
		catch (SoftTokenException e) {
			returnValue = e.getReturnValue();
		}

		return new GetSessionInfoResult(sessionInfo, returnValue);
	}

	@Override
	public GetOperationStateResult getOperationState(SessionHandle hSession) {
		return null;
	}

	@Override
	public ReturnValue setOperationState(SessionHandle hSession, byte[] operationState,
			Handle hEncryptionKey, Handle hAuthenticationKey) {
		return null;
	}

	@Override
	public ReturnValue login(SessionHandle hSession, UserType userType, String pin) {
		if (hSession == null || userType == null || pin == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		TokenSlot tokenSlot = (TokenSlot) sessionSlots.get(hSession.getHandle());

		if (tokenSlot == null) {
			return new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID);
		}

		if (!tokenSlot.isTokenPresent()) {
			return new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
		}

		SoftTokenSlot token = tokenSlot.getToken();
		try {
			token.login(hSession.getHandle(), userType, pin);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue logout(SessionHandle hSession) {
		if (hSession == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		TokenSlot tokenSlot = (TokenSlot) sessionSlots.get(hSession.getHandle());

		if (tokenSlot == null) {
			return new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID);
		}

		if (!tokenSlot.isTokenPresent()) {
			return new ReturnValue(ReturnValue.TOKEN_NOT_PRESENT);
		}

		SoftTokenSlot token = tokenSlot.getToken();
		try {
			token.logout(hSession.getHandle());
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public CreateObjectResult createObject(SessionHandle hSession,
			TemplateAttribute[] template) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e1) {
			// Failures are printed as well as returned, with a null handle in the result.
			e1.printStackTrace();
			return new CreateObjectResult(null, e1.getReturnValue());
		}

		// The session is checked before the template, so with both wrong the caller sees the
		// session error; an empty template is refused.
		if (template == null || template.length == 0) {
			return new CreateObjectResult(null, new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}

		Handle hObject = null;
		try {
			// The shared encoder instance is passed to the token along with the template.
			hObject = tokenSlot.getToken().createObject(hSession.getHandle(), template, getLocalEncoder());
			return new CreateObjectResult(hObject, RETURN_OK);
		}
		catch (SoftTokenException e) {
			e.printStackTrace();
			// hObject is still null here, because the assignment only happens when the token call
			// returns normally.
			return new CreateObjectResult(hObject, e.getReturnValue());
		}
	}

	/**
	 * Shared lookup for the object, crypto and key methods: a null handle becomes ARGUMENTS_BAD
	 * and an unmapped one SESSION_HANDLE_INVALID, both carried inside the thrown exception. Unlike
	 * the PIN and session methods, it does not test whether the token is present.
	 */
	private TokenSlot getSlotForSession(SessionHandle hSession) throws SoftTokenException {
		if (hSession == null) {
			throw new SoftTokenException(StringDecoder.StringTable.decode(133596), new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}

		TokenSlot tokenSlot = (TokenSlot) sessionSlots.get(hSession.getHandle());

		if (tokenSlot == null) {
			throw new SoftTokenException(StringDecoder.StringTable.decode(133618), new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		return tokenSlot;
	}

	@Override
	public CopyObjectResult copyObject(SessionHandle hSession, Handle hObject,
			TemplateAttribute[] template) {
		return null;
	}

	@Override
	public ReturnValue destroyObject(SessionHandle hSession, Handle hObject) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		if (hObject == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}
		try {
			// Objects are addressed by their raw handle value.
			tokenSlot.getToken().destroyObject(hSession.getHandle(), hObject.getValue());
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public GetObjectSizeResult getObjectSize(SessionHandle hSession, Handle hObject) {
		throw new UnsupportedOperationException( StringDecoder.StringTable.decode(134118) );
	}

	@Override
	public ReturnValue getAttributeValue(SessionHandle hSession, Handle hObject,
			TemplateAttribute[] template) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		if (hObject == null || template == null || template.length == 0) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		try {
			// Only a status is returned, so the template array passed in is the only channel for
			// attribute results.
			tokenSlot.getToken().getAttributes(hSession.getHandle(), hObject.getValue(), template);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue setAttributeValue(SessionHandle hSession, Handle hObject,
			TemplateAttribute[] template) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		if (hObject == null || template == null || template.length == 0) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		try {
			tokenSlot.getToken().setAttributes(hSession.getHandle(), hObject.getValue(), template);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue findObjectsInit(SessionHandle hSession, TemplateAttribute[] template) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		// Only a null template is refused; an empty array is passed on to the token, unlike
		// createObject and setAttributeValue.
		if (template == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		try {
			tokenSlot.getToken().findObjectsInit(hSession.getHandle(), template, getLocalEncoder());
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public FindObjectsResult findObjects(SessionHandle hSession, Handle[] hObjectBuffer) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new FindObjectsResult(0, e.getReturnValue());
		}

		// The buffer must hold at least one element; the token writes into it and the count it
		// returns goes into the result.
		if (hObjectBuffer == null || hObjectBuffer.length == 0) {
			return new FindObjectsResult(0, new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}

		int found = 0;
		try {
			found = tokenSlot.getToken().findObjects(hSession.getHandle(), hObjectBuffer);
			return new FindObjectsResult(found, RETURN_OK);
		}
		catch (SoftTokenException e) {
			// A failure reports zero objects found.
			return new FindObjectsResult(0, e.getReturnValue());
		}
	}

	@Override
	public ReturnValue findObjectsFinal(SessionHandle hSession) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		try {
			// Ends the search begun by findObjectsInit on this session.
			tokenSlot.getToken().findObjectsFinal(hSession.getHandle());
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue encryptInit(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hKey) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		if (mechanism == null || hKey == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		try {
			// mode 1: encryption
			tokenSlot.getToken().encInit(hSession.getHandle(), hKey.getValue(), mechanism, parameter, getLocalEncoder(), 1);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public CipherResult encrypt(SessionHandle hSession, byte[] data, int offset, int length) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new CipherResult(null, e.getReturnValue());
		}

		byte[] encryptedData = null;

		try {
			// Single-part encryption is an update followed by a final on the current operation,
			// with the two outputs concatenated, e.g. 16 bytes from update and 16 from final give
			// 32. Data, offset and length reach the token unchecked.
			byte[] partialEncryptedData = tokenSlot.getToken().encUpdate(hSession.getHandle(), data, offset, length);
			byte[] finalEncryptedData = tokenSlot.getToken().encFinal(hSession.getHandle());
			encryptedData = ByteArrays.addAll(partialEncryptedData, finalEncryptedData);
		}
		catch (SoftTokenException e) {
			return new CipherResult(null, e.getReturnValue());
		}

		return new CipherResult(encryptedData, RETURN_OK);
	}

	@Override
	public CipherResult encryptUpdate(SessionHandle hSession, byte[] data, int offset, int length) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new CipherResult(null, e.getReturnValue());
		}

		byte[] encryptedData = null;

		try {
			encryptedData = tokenSlot.getToken().encUpdate(hSession.getHandle(), data, offset, length);

		}
		catch (SoftTokenException e) {
			return new CipherResult(null, e.getReturnValue());
		}

		return new CipherResult(encryptedData, RETURN_OK);
	}

	@Override
	public CipherResult encryptFinal(SessionHandle hSession) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new CipherResult(null, e.getReturnValue());
		}

		byte[] encryptedData = null;

		try {

			// Finishes the operation begun by encryptInit or decryptInit and returns the remaining
			// output.
			encryptedData = tokenSlot.getToken().encFinal(hSession.getHandle());
		}
		catch (SoftTokenException e) {
			return new CipherResult(null, e.getReturnValue());
		}

		return new CipherResult(encryptedData, RETURN_OK);
	}

	@Override
	public ReturnValue decryptInit(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hKey) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e1) {
			return e1.getReturnValue();
		}

		if (mechanism == null || hKey == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		try {
			// mode 2: decryption
			tokenSlot.getToken().encInit(hSession.getHandle(), hKey.getValue(), mechanism, parameter, getLocalEncoder(), 2);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public CipherResult decrypt(SessionHandle hSession, byte[] encryptedData, int offset,
			int length) {
		// decryptInit passes mode 2 to encInit, and decryption then runs through the same
		// encUpdate and encFinal calls as encryption, so decrypt, decryptUpdate and decryptFinal
		// reuse the encryption methods.
		return encrypt(hSession, encryptedData, offset, length);
	}

	@Override
	public CipherResult decryptUpdate(SessionHandle hSession, byte[] encryptedData, int offset,
			int length) {
		return encryptUpdate(hSession, encryptedData, offset, length);
	}

	@Override
	public CipherResult decryptFinal(SessionHandle hSession) {
		return encryptFinal(hSession);
	}

	@Override
	public ReturnValue digestInit(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter) {
		return null;
	}

	@Override
	public DigestResult digest(SessionHandle hSession, byte[] data, int offset, int length) {
		return null;
	}

	@Override
	public ReturnValue digestUpdate(SessionHandle hSession, byte[] data, int offset, int length) {
		return null;
	}

	@Override
	public ReturnValue digestKey(SessionHandle hSession, Handle hKey) {
		return null;
	}

	@Override
	public DigestResult digestFinal(SessionHandle hSession) {
		return null;
	}

	@Override
	public ReturnValue signInit(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hKey) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		if (mechanism == null || hKey == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		try {
			// The trailing true marks the signing path; verifyInit passes false to the same
			// signInit call.
			tokenSlot.getToken().signInit(hSession.getHandle(), hKey.getValue(), mechanism, parameter,
					getLocalEncoder(), true);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public SignResult sign(SessionHandle hSession, byte[] data, int offset, int length) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new SignResult(null, e.getReturnValue());
		}

		byte[] signature = null;
		try {
			// Single-part signing feeds all data as one update and then finishes; the true flag
			// matches the one given to signInit.
			tokenSlot.getToken().signUpdate(hSession.getHandle(), data, offset, length, true);
			signature = tokenSlot.getToken().signFinal(hSession.getHandle());
		}
		catch (SoftTokenException e) {
			return new SignResult(null, e.getReturnValue());
		}

		return new SignResult(signature, RETURN_OK);
	}

	@Override
	public ReturnValue signUpdate(SessionHandle hSession, byte[] data, int offset, int length) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		try {
			// Can be called repeatedly to feed data in pieces before signFinal.
			tokenSlot.getToken().signUpdate(hSession.getHandle(), data, offset, length, true);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}
		return RETURN_OK;
	}

	@Override
	public SignResult signFinal(SessionHandle hSession) {

		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new SignResult(null, e.getReturnValue());
		}

		byte[] signature = null;

		try {
			signature = tokenSlot.getToken().signFinal(hSession.getHandle());
		}
		catch (SoftTokenException e) {
			return new SignResult(null, e.getReturnValue());
		}

		return new SignResult(signature, RETURN_OK);
	}

	@Override
	public ReturnValue signRecoverInit(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hKey) {
		return null;
	}

	@Override
	public SignResult signRecover(SessionHandle hSession, byte[] data, int offset, int length) {
		return null;
	}

	@Override
	public ReturnValue verifyInit(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hKey) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		if (mechanism == null || hKey == null) {
			return new ReturnValue(ReturnValue.ARGUMENTS_BAD);
		}

		try {
			tokenSlot.getToken().signInit(hSession.getHandle(), hKey.getValue(), mechanism, parameter,
					getLocalEncoder(), false);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue verify(SessionHandle hSession, byte[] data, int offset, int length,
			byte[] signature) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		try {
			// Single-part verification: one update with the false flag used by verifyInit, then
			// verifyFinal checks the given signature; a rejection arrives as a SoftTokenException
			// whose code is returned.
			tokenSlot.getToken().signUpdate(hSession.getHandle(), data, offset, length, false);
			tokenSlot.getToken().verifyFinal(hSession.getHandle(), signature);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}
		return RETURN_OK;
	}

	@Override
	public ReturnValue verifyUpdate(SessionHandle hSession, byte[] data, int offset, int length) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}
		try {
			tokenSlot.getToken().signUpdate(hSession.getHandle(), data, offset, length, false);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}
		return RETURN_OK;
	}

	@Override
	public ReturnValue verifyFinal(SessionHandle hSession, byte[] signature) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e1) {
			return e1.getReturnValue();
		}

		try {
			// Only a status comes back; OK means the token accepted the signature.
			tokenSlot.getToken().verifyFinal(hSession.getHandle(), signature);
		}
		catch (SoftTokenException e) {
			return e.getReturnValue();
		}

		return RETURN_OK;
	}

	@Override
	public ReturnValue verifyRecoverInit(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hKey) {
		return null;
	}

	@Override
	public CipherResult verifyRecover(SessionHandle hSession, byte[] signature) {
		return null;
	}

	@Override
	public CipherResult digestEncryptUpdate(SessionHandle hSession, byte[] bytes, int offset,
			int length) {
		throw new UnsupportedOperationException( StringDecoder.StringTable.decode(133965) );
	}

	@Override
	public CipherResult decryptDigestUpdate(SessionHandle hSession, byte[] bytes, int offset,
			int length) {
		throw new UnsupportedOperationException( StringDecoder.StringTable.decode(133888) );
	}

	@Override
	public CipherResult signEncryptUpdate(SessionHandle hSession, byte[] bytes, int offset,
			int length) {
		throw new UnsupportedOperationException( StringDecoder.StringTable.decode(133813) );
	}

	@Override
	public CipherResult decryptVerifyUpdate(SessionHandle hSession, byte[] bytes, int offset,
			int length) {
		throw new UnsupportedOperationException( StringDecoder.StringTable.decode(133736) );
	}

	@Override
	public GenerateKeyResult generateKey(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, TemplateAttribute[] template) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new GenerateKeyResult(null, e.getReturnValue());
		}

		// Null or empty templates are refused before reaching the token.
		if (mechanism == null || template == null || template.length == 0) {
			return new GenerateKeyResult(null, new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}

		try {
			Handle keyHandle = tokenSlot.getToken().generateKey(hSession.getHandle(), mechanism, parameter,
					template, getLocalEncoder());
			return new GenerateKeyResult(keyHandle, RETURN_OK);
		}
		catch (SoftTokenException e) {
			return new GenerateKeyResult(null, e.getReturnValue());
		}
	}

	@Override
	public GenerateKeyPairResult generateKeyPair(SessionHandle hSession,
			MechanismType mechanism, byte[] parameter, TemplateAttribute[] publicTemplate,
			TemplateAttribute[] secretTemplate) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new GenerateKeyPairResult(null, null, e.getReturnValue());
		}

		// Both templates must be non-empty, as well as the mechanism present.
		if (mechanism == null || publicTemplate == null || publicTemplate.length == 0
				|| secretTemplate == null || secretTemplate.length == 0) {
			return new GenerateKeyPairResult(null, null, new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}

		Handle[] keyPairHandles = null;
		try {
			// The token call takes secretTemplate before publicTemplate, the reverse of this
			// method's parameters; handles [0] and [1] fill the result's first and second
			// positions in that order.
			keyPairHandles = tokenSlot.getToken().generateKeyPair(hSession.getHandle(), mechanism, parameter,
					secretTemplate, publicTemplate, getLocalEncoder());
			return new GenerateKeyPairResult(keyPairHandles[0], keyPairHandles[1], RETURN_OK);
		}
		catch (SoftTokenException e) {
			return new GenerateKeyPairResult(null, null, e.getReturnValue());
		}
	}

	@Override
	public WrapKeyResult wrapKey(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hWrappingKey, Handle hKey) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			return new WrapKeyResult(null, e.getReturnValue());
		}

		if (mechanism == null || hWrappingKey == null || hKey == null) {
			return new WrapKeyResult(null, new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}

		try {
			// The wrapped key bytes come back from the token; the result holds null bytes on any
			// failure.
			byte[] keyWrapped = tokenSlot.getToken().wrapKey(hSession.getHandle(), mechanism, parameter,
					hWrappingKey.getValue(), hKey.getValue());
			return new WrapKeyResult(keyWrapped, RETURN_OK);
		}
		catch (SoftTokenException e) {
			return new WrapKeyResult(null, e.getReturnValue());
		}
	}

	@Override
	public GenerateKeyResult unwrapKey(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hWrappingKey, byte[] bytes, TemplateAttribute[] template) {
		TokenSlot tokenSlot;
		try {
			tokenSlot = getSlotForSession(hSession);
		}
		catch (SoftTokenException e) {
			e.printStackTrace();
			return new GenerateKeyResult(null, e.getReturnValue());
		}

		// Besides the mechanism and wrapping key, the wrapped bytes and the template must be
		// non-empty.
		if (mechanism == null || hWrappingKey == null || bytes == null
				|| bytes.length == 0 || template == null || template.length == 0) {
			return new GenerateKeyResult(null, new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}

		try {
			// The token builds the new key from the wrapped bytes and the template and returns its
			// handle.
			Handle keyHandle = tokenSlot.getToken().unwrapKey(hSession.getHandle(), mechanism, parameter,
					hWrappingKey.getValue(), bytes, template, getLocalEncoder());
			return new GenerateKeyResult(keyHandle, RETURN_OK);
		}
		catch (SoftTokenException e) {
			e.printStackTrace();
			return new GenerateKeyResult(null, e.getReturnValue());
		}
	}

	@Override
	public GenerateKeyResult deriveKey(SessionHandle hSession, MechanismType mechanism,
			byte[] parameter, Handle hBaseKey, TemplateAttribute[] template) {
		return null;
	}

	@Override
	public ReturnValue seedRandom(SessionHandle hSession, byte[] seed) {
		return null;
	}

	@Override
	public ReturnValue generateRandom(SessionHandle hSession, byte[] random) {
		return null;
	}

	@Override
	public ReturnValue getFunctionStatus(SessionHandle hSession) {
		return null;
	}

	@Override
	public ReturnValue cancelFunction(SessionHandle hSession) {
		return null;
	}

	/**
	 * Because this method overrides Object.finalize, the garbage collector may also call it;
	 * initialize calls it first to reset state.
	 */
	@Override
	public void finalize() {
		// Clearing these fields marks the library uninitialized: getInfo and getSlotList then
		// report CRYPTOKI_NOT_INITIALIZED until initialize runs again.
		cryptokiInformation = null;
		slots = null;
		sessionSlots = null;
	}

	/**
	 * Create a new token in an empty place and return its index
	 * 
	 */
	public int createSlot(String soPin, int soPinTryLimit, String userPin, int userPinTryLimit)
			throws SoftTokenException, SoftTokenStructureException {
		// Requires a loaded slot list; otherwise a SoftTokenException is thrown.
		if (slots == null) {
			throw new SoftTokenException(StringDecoder.StringTable.decode(119886));
		}

		// createSlot must return the new index;
		TokenSlot.createSlot(slots.size(), loadPathConf(), getLocalEncoder(), soPin, soPinTryLimit, userPin, userPinTryLimit);
		// The new slot is requested at index slots.size(), just past the loaded ones, under the
		// directory loadPathConf resolves now; the value returned is slots.size() read after that
		// call. Example: with 2 loaded slots the new token is placed at index 2.
		return slots.size();
	}
}
