/*
 * Represents a numeric status code plus an optional device error code attached after construction.
 * The long constants name the PKCS #11 CKR_ codes. A static map, built once at class load, ties
 * each code (boxed as a Long) to a description from StringTable. toString looks the held code up
 * in that map, falls back to hex for unknown codes, and appends the device error in hex when one
 * is set. isOk checks only the code, so a value carrying a device error can still report OK.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ReturnValue implements Serializable {

	/**
	 * These are int literals widened to long. Every code up to MUTEX_NOT_LOCKED is small and
	 * positive, so widening leaves it unchanged.
	 */
	public final static long OK 								= 0x00000000;
	public final static long CANCEL 							= 0x00000001;
	public final static long HOST_MEMORY 						= 0x00000002;
	public final static long SLOT_ID_INVALID 					= 0x00000003;
	/**
	 * No constant uses 4, so ReturnValue(4) has no map entry and toString shows it through the hex
	 * fallback as "4" after a StringTable prefix.
	 */
	public final static long GENERAL_ERROR 						= 0x00000005;
	public final static long FUNCTION_FAILED 					= 0x00000006;
	public final static long ARGUMENTS_BAD 						= 0x00000007;
	public final static long NO_EVENT 							= 0x00000008;
	public final static long NEED_TO_CREATE_THREADS 			= 0x00000009;
	/**
	 * The general codes stop at 0xA, and the attribute codes start at 0x10, so 0xB through 0xF
	 * have no name and no description.
	 */
	public final static long CANT_LOCK 							= 0x0000000A;
	
	// CKR_ATTRIBUTE
	public final static long ATTRIBUTE_READ_ONLY 				= 0x00000010;
	public final static long ATTRIBUTE_SENSITIVE 				= 0x00000011;
	public final static long ATTRIBUTE_TYPE_INVALID 			= 0x00000012;
	public final static long ATTRIBUTE_VALUE_INVALID 			= 0x00000013;
	
	// CKR_DATA
	public final static long DATA_INVALID 						= 0x00000020;
	public final static long DATA_LEN_RANGE 					= 0x00000021;
	
	// CKR_DEVICE
	public final static long DEVICE_ERROR 						= 0x00000030;
	public final static long DEVICE_MEMORY 						= 0x00000031;
	public final static long DEVICE_REMOVED 					= 0x00000032;

	public final static long ENCRYPTED_DATA_INVALID 			= 0x00000040;
	public final static long ENCRYPTED_DATA_LEN_RANGE 			= 0x00000041;
	
	// CKR_FUNCTION
	public final static long FUNCTION_CANCELED 					= 0x00000050;
	public final static long FUNCTION_NOT_PARALLEL 				= 0x00000051;
	/**
	 * The function codes jump from 0x51 to 0x54, so 0x52 and 0x53 are unnamed and would print in
	 * hex.
	 */
	public final static long FUNCTION_NOT_SUPPORTED 			= 0x00000054;
	
	// CKR_KEY
	public final static long KEY_HANDLE_INVALID 				= 0x00000060;
	/**
	 * KEY_SIZE_RANGE follows KEY_HANDLE_INVALID at 0x62, which leaves 0x61 without a description.
	 */
	public final static long KEY_SIZE_RANGE 					= 0x00000062;
	public final static long KEY_TYPE_INCONSISTENT 				= 0x00000063;
	public final static long KEY_NOT_NEEDED 					= 0x00000064;
	public final static long KEY_CHANGED 						= 0x00000065;
	public final static long KEY_NEEDED 						= 0x00000066;
	public final static long KEY_INDIGESTIBLE 					= 0x00000067;
	public final static long KEY_FUNCTION_NOT_PERMITTED 		= 0x00000068;
	public final static long KEY_NOT_WRAPPABLE 					= 0x00000069;
	public final static long KEY_UNEXTRACTABLE 					= 0x0000006A;
	
	// CKR_MECHANISM
	public final static long MECHANISM_INVALID 					= 0x00000070;
	public final static long MECHANISM_PARAM_INVALID 			= 0x00000071;

	// CKR_OBJECT
	public final static long OBJECT_HANDLE_INVALID 				= 0x00000082;

	// CKR_OPERATION
	public final static long OPERATION_ACTIVE 					= 0x00000090;
	public final static long OPERATION_NOT_INITIALIZED 			= 0x00000091;

	// CKR_PIN
	public final static long PIN_INCORRECT 						= 0x000000A0;
	public final static long PIN_INVALID 						= 0x000000A1;
	public final static long PIN_LEN_RANGE 						= 0x000000A2;
	public final static long PIN_EXPIRED 						= 0x000000A3;
	public final static long PIN_LOCKED 						= 0x000000A4;
	
	// CKR_SESSION
	public final static long SESSION_CLOSED 					= 0x000000B0;
	public final static long SESSION_COUNT 						= 0x000000B1;
	/**
	 * 0xB2 is skipped between SESSION_COUNT and SESSION_HANDLE_INVALID.
	 */
	public final static long SESSION_HANDLE_INVALID 			= 0x000000B3;
	public final static long SESSION_PARALLEL_NOT_SUPPORTED 	= 0x000000B4;
	public final static long SESSION_READ_ONLY 					= 0x000000B5;
	public final static long SESSION_EXISTS 					= 0x000000B6;
	public final static long SESSION_READ_ONLY_EXISTS 			= 0x000000B7;
	public final static long SESSION_READ_WRITE_SO_EXISTS 		= 0x000000B8;

	// CKR_SIGNATURE	
	public final static long SIGNATURE_INVALID 					= 0x000000C0;
	public final static long SIGNATURE_LEN_RANGE 				= 0x000000C1;

	// CKR_TEMPLATE	
	public final static long TEMPLATE_INCOMPLETE 				= 0x000000D0;
	public final static long TEMPLATE_INCONSISTENT 				= 0x000000D1;
	
	// CKR_TOKEN
	public final static long TOKEN_NOT_PRESENT 					= 0x000000E0;
	public final static long TOKEN_NOT_RECOGNIZED 				= 0x000000E1;
	public final static long TOKEN_WRITE_PROTECTED 				= 0x000000E2;
	
	// CKR_UNWRAPPING_KEY
	public final static long UNWRAPPING_KEY_HANDLE_INVALID 		= 0x000000F0;
	public final static long UNWRAPPING_KEY_SIZE_RANGE 			= 0x000000F1;
	public final static long UNWRAPPING_KEY_TYPE_INCONSISTENT 	= 0x000000F2;

	// CKR_USER
	public final static long USER_ALREADY_LOGGED_IN 			= 0x00000100;
	public final static long USER_NOT_LOGGED_IN 				= 0x00000101;
	public final static long USER_PIN_NOT_INITIALIZED 			= 0x00000102;
	public final static long USER_TYPE_INVALID 					= 0x00000103;
	public final static long USER_ANOTHER_ALREADY_LOGGED_IN 	= 0x00000104;
	public final static long USER_TOO_MANY_TYPES 				= 0x00000105;
	
	// CKR_WRAPPED_KEY
	public final static long WRAPPED_KEY_INVALID 				= 0x00000110;
	/**
	 * 0x111 is not named, and the wrapping-key codes continue straight on from 0x113.
	 */
	public final static long WRAPPED_KEY_LEN_RANGE 				= 0x00000112;
	
	// CKR_WRAPPING_KEY
	public final static long WRAPPING_KEY_HANDLE_INVALID 		= 0x00000113;
	public final static long WRAPPING_KEY_SIZE_RANGE 			= 0x00000114;
	public final static long WRAPPING_KEY_TYPE_INCONSISTENT 	= 0x00000115;

	public final static long RANDOM_SEED_NOT_SUPPORTED  		= 0x00000120;
	public final static long RANDOM_NO_RNG 						= 0x00000121;
	public final static long DOMAIN_PARAMS_INVALID 				= 0x00000130;
	/**
	 * 0x140 has no constant here, so a returned 0x140 prints in hex.
	 */
	public final static long BUFFER_TOO_SMALL 					= 0x00000150;
	public final static long SAVED_STATE_INVALID 				= 0x00000160;
	public final static long INFORMATION_SENSITIVE 				= 0x00000170;
	public final static long STATE_UNSAVEABLE 					= 0x00000180;
	public final static long CRYPTOKI_NOT_INITIALIZED 			= 0x00000190;
	public final static long CRYPTOKI_ALREADY_INITIALIZED 		= 0x00000191;
	public final static long MUTEX_BAD 							= 0x000001A0;
	public final static long MUTEX_NOT_LOCKED 					= 0x000001A1;
	
	/**
	 * A long literal, so it is the unsigned vendor base 0x80000000 and not the sign-extended
	 * 0xFFFFFFFF80000000L an int literal would widen to.
	 */
	public final static long VENDOR_DEFINED 					= 0x80000000L;

	/**
	 * The reference is final, but the HashMap itself is mutable. Being private, it is written only
	 * in the static initializer below and read only by toString.
	 */
	private static final Map returnValueDescriptions;
	
	static {
		// Each of the 85 constants above gets one entry keyed by its value, so any named code
		// prints its description rather than hex.
		returnValueDescriptions = new HashMap();
		
		// The key is boxed as a Long, and Long equality compares the numeric value. So the boxed
		// lookup in toString for ReturnValue(0x82) finds the OBJECT_HANDLE_INVALID entry.
		returnValueDescriptions.put(new Long(OK),                              	 StringTable.get(118232));
		returnValueDescriptions.put(new Long(CANCEL),                          	 StringTable.get(118235));
		returnValueDescriptions.put(new Long(HOST_MEMORY),                     	 StringTable.get(118242));
		returnValueDescriptions.put(new Long(SLOT_ID_INVALID),                 	 StringTable.get(118254));
		returnValueDescriptions.put(new Long(GENERAL_ERROR),                   	 StringTable.get(118270));
		returnValueDescriptions.put(new Long(FUNCTION_FAILED),                 	 StringTable.get(118284));
		returnValueDescriptions.put(new Long(ARGUMENTS_BAD),                   	 StringTable.get(118300));
		returnValueDescriptions.put(new Long(NO_EVENT),                        	 StringTable.get(118314));
		returnValueDescriptions.put(new Long(NEED_TO_CREATE_THREADS),          	 StringTable.get(118323));
		returnValueDescriptions.put(new Long(CANT_LOCK),                       	 StringTable.get(118346));
		returnValueDescriptions.put(new Long(ATTRIBUTE_READ_ONLY),             	 StringTable.get(118356));
		returnValueDescriptions.put(new Long(ATTRIBUTE_SENSITIVE),             	 StringTable.get(118376));
		returnValueDescriptions.put(new Long(ATTRIBUTE_TYPE_INVALID),          	 StringTable.get(118396));
		returnValueDescriptions.put(new Long(ATTRIBUTE_VALUE_INVALID),         	 StringTable.get(118419));
		returnValueDescriptions.put(new Long(DATA_INVALID),                    	 StringTable.get(118443));
		returnValueDescriptions.put(new Long(DATA_LEN_RANGE),                  	 StringTable.get(118456));
		returnValueDescriptions.put(new Long(DEVICE_ERROR),                    	 StringTable.get(118471));
		returnValueDescriptions.put(new Long(DEVICE_MEMORY),                   	 StringTable.get(118484));
		returnValueDescriptions.put(new Long(DEVICE_REMOVED),                  	 StringTable.get(118498));
		returnValueDescriptions.put(new Long(ENCRYPTED_DATA_INVALID),          	 StringTable.get(118513));
		returnValueDescriptions.put(new Long(ENCRYPTED_DATA_LEN_RANGE),           StringTable.get(118536));
		returnValueDescriptions.put(new Long(FUNCTION_CANCELED),                  StringTable.get(118561));
		returnValueDescriptions.put(new Long(FUNCTION_NOT_PARALLEL),              StringTable.get(118579));
		returnValueDescriptions.put(new Long(FUNCTION_NOT_SUPPORTED),             StringTable.get(118601));
		returnValueDescriptions.put(new Long(KEY_HANDLE_INVALID),                 StringTable.get(118624));
		returnValueDescriptions.put(new Long(KEY_SIZE_RANGE),                     StringTable.get(118643));
		returnValueDescriptions.put(new Long(KEY_TYPE_INCONSISTENT),              StringTable.get(118658));
		returnValueDescriptions.put(new Long(KEY_NOT_NEEDED),                     StringTable.get(118680));
		returnValueDescriptions.put(new Long(KEY_CHANGED),                        StringTable.get(118695));
		returnValueDescriptions.put(new Long(KEY_NEEDED),                         StringTable.get(118707));
		returnValueDescriptions.put(new Long(KEY_INDIGESTIBLE),                   StringTable.get(118718));
		returnValueDescriptions.put(new Long(KEY_FUNCTION_NOT_PERMITTED),         StringTable.get(118735));
		returnValueDescriptions.put(new Long(KEY_NOT_WRAPPABLE),                  StringTable.get(118762));
		returnValueDescriptions.put(new Long(KEY_UNEXTRACTABLE),                  StringTable.get(118780));
		returnValueDescriptions.put(new Long(MECHANISM_INVALID),                  StringTable.get(118798));
		returnValueDescriptions.put(new Long(MECHANISM_PARAM_INVALID),            StringTable.get(118816));
		returnValueDescriptions.put(new Long(OBJECT_HANDLE_INVALID),              StringTable.get(118840));
		returnValueDescriptions.put(new Long(OPERATION_ACTIVE),                   StringTable.get(118862));
		returnValueDescriptions.put(new Long(OPERATION_NOT_INITIALIZED),          StringTable.get(118879));
		returnValueDescriptions.put(new Long(PIN_INCORRECT),                      StringTable.get(118905));
		returnValueDescriptions.put(new Long(PIN_INVALID),                        StringTable.get(118919));
		returnValueDescriptions.put(new Long(PIN_LEN_RANGE),                      StringTable.get(118931));
		returnValueDescriptions.put(new Long(PIN_EXPIRED),                        StringTable.get(118945));
		returnValueDescriptions.put(new Long(PIN_LOCKED),                         StringTable.get(118957));
		returnValueDescriptions.put(new Long(SESSION_CLOSED),                     StringTable.get(118968));
		returnValueDescriptions.put(new Long(SESSION_COUNT),                      StringTable.get(118983));
		returnValueDescriptions.put(new Long(SESSION_HANDLE_INVALID),             StringTable.get(118997));
		returnValueDescriptions.put(new Long(SESSION_PARALLEL_NOT_SUPPORTED),     StringTable.get(119020));
		returnValueDescriptions.put(new Long(SESSION_READ_ONLY),                  StringTable.get(119051));
		returnValueDescriptions.put(new Long(SESSION_EXISTS),                     StringTable.get(119069));
		returnValueDescriptions.put(new Long(SESSION_READ_ONLY_EXISTS),           StringTable.get(119084));
		returnValueDescriptions.put(new Long(SESSION_READ_WRITE_SO_EXISTS),       StringTable.get(119109));
		returnValueDescriptions.put(new Long(SIGNATURE_INVALID),                  StringTable.get(119138));
		returnValueDescriptions.put(new Long(SIGNATURE_LEN_RANGE),                StringTable.get(119156));
		returnValueDescriptions.put(new Long(TEMPLATE_INCOMPLETE),                StringTable.get(119176));
		returnValueDescriptions.put(new Long(TEMPLATE_INCONSISTENT),              StringTable.get(119196));
		returnValueDescriptions.put(new Long(TOKEN_NOT_PRESENT),                  StringTable.get(119218));
		returnValueDescriptions.put(new Long(TOKEN_NOT_RECOGNIZED),               StringTable.get(119236));
		returnValueDescriptions.put(new Long(TOKEN_WRITE_PROTECTED),              StringTable.get(119257));
		returnValueDescriptions.put(new Long(UNWRAPPING_KEY_HANDLE_INVALID),      StringTable.get(119279));
		returnValueDescriptions.put(new Long(UNWRAPPING_KEY_SIZE_RANGE),          StringTable.get(119309));
		returnValueDescriptions.put(new Long(UNWRAPPING_KEY_TYPE_INCONSISTENT),   StringTable.get(119335));
		returnValueDescriptions.put(new Long(USER_ALREADY_LOGGED_IN),             StringTable.get(119368));
		returnValueDescriptions.put(new Long(USER_NOT_LOGGED_IN),                 StringTable.get(119391));
		returnValueDescriptions.put(new Long(USER_PIN_NOT_INITIALIZED),           StringTable.get(119410));
		returnValueDescriptions.put(new Long(USER_TYPE_INVALID),                  StringTable.get(119435));
		returnValueDescriptions.put(new Long(USER_ANOTHER_ALREADY_LOGGED_IN),     StringTable.get(119453));
		returnValueDescriptions.put(new Long(USER_TOO_MANY_TYPES),                StringTable.get(119484));
		returnValueDescriptions.put(new Long(WRAPPED_KEY_INVALID),                StringTable.get(119504));
		returnValueDescriptions.put(new Long(WRAPPED_KEY_LEN_RANGE),              StringTable.get(119524));
		returnValueDescriptions.put(new Long(WRAPPING_KEY_HANDLE_INVALID),        StringTable.get(119546));
		returnValueDescriptions.put(new Long(WRAPPING_KEY_SIZE_RANGE),            StringTable.get(119574));
		returnValueDescriptions.put(new Long(WRAPPING_KEY_TYPE_INCONSISTENT),     StringTable.get(119598));
		// The order of puts in this block does not matter because the map is keyed by value. A
		// repeated value would replace the earlier description.
		returnValueDescriptions.put(new Long(RANDOM_SEED_NOT_SUPPORTED),                  StringTable.get(119629));
		returnValueDescriptions.put(new Long(RANDOM_NO_RNG),                      StringTable.get(119655));
		returnValueDescriptions.put(new Long(DOMAIN_PARAMS_INVALID),              StringTable.get(119669));
		returnValueDescriptions.put(new Long(BUFFER_TOO_SMALL),                   StringTable.get(119691));
		returnValueDescriptions.put(new Long(SAVED_STATE_INVALID),                StringTable.get(119708));
		returnValueDescriptions.put(new Long(INFORMATION_SENSITIVE),              StringTable.get(119728));
		returnValueDescriptions.put(new Long(STATE_UNSAVEABLE),                   StringTable.get(119750));
		returnValueDescriptions.put(new Long(CRYPTOKI_NOT_INITIALIZED),           StringTable.get(119767));
		returnValueDescriptions.put(new Long(CRYPTOKI_ALREADY_INITIALIZED),       StringTable.get(119792));
		returnValueDescriptions.put(new Long(MUTEX_BAD),                          StringTable.get(119821));
		returnValueDescriptions.put(new Long(MUTEX_NOT_LOCKED),                   StringTable.get(119831));
		// Only the exact value 0x80000000 is described. A code such as 0x80000001 has no entry and
		// prints in hex.
		returnValueDescriptions.put(new Long(VENDOR_DEFINED),                     StringTable.get(119848));
	}
	
	/**
	 * Set once by the constructor, and no method changes it afterwards.
	 */
	private long value;
	/**
	 * Stays 0 unless setDeviceError is called. toString treats 0 as "no device error", so a device
	 * error of exactly 0 is never shown.
	 */
	private long deviceErrorCode;
	
	/**
	 * Only the status code is set here. A device error must be attached later through
	 * setDeviceError.
	 */
	public ReturnValue(long value) {
		this.value = value;
	}
	
	public long getValue() {
		return value;
	}
	
	public String toString() {
		// Boxes the held code to match the map's Long keys. A miss returns null, which the next
		// step replaces.
		String mess = (String) returnValueDescriptions.get(new Long(value));
		if (mess == null) {
			// An unknown code becomes a StringTable prefix plus lowercase hex without leading
			// zeros. For example, ReturnValue(0x52) yields that prefix followed by "52".
			mess = StringTable.get(119863) + Long.toHexString(value);
		}
		// Any nonzero device error, negative ones included, is appended in hex. Long.toHexString
		// renders a negative as its 64-bit two's-complement form, so -1 shows as sixteen f digits.
		if (deviceErrorCode != 0) {
			mess = mess + StringTable.get(119866) + Long.toHexString(deviceErrorCode) + StringTable.get(33);
		}
		
		// The message, with any device-error suffix already added, is wrapped between two
		// StringTable pieces.
		return StringTable.get(119870) + mess + StringTable.get(2270);
	}
	
	/**
	 * Compares only the code with OK (0). A device error set through setDeviceError does not
	 * change the result.
	 */
	public boolean isOk() {
		return value == OK;
	}

	/**
	 * Replaces any earlier device error. Passing 0 hides the device error from toString again.
	 */
	public void setDeviceError(long deviceErrorCode) {
		this.deviceErrorCode = deviceErrorCode;
	}
	
	/**
	 * Returns 0 when no device error was set.
	 */
	public long getDeviceErrorCode() {
		return deviceErrorCode;
	}
	
}
