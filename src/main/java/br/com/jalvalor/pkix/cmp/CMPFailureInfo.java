/*
 * Holds the 27 CMP failure conditions as a boolean array indexed by the int constants, converting
 * to and from the ASN.1 PKIFailureInfo and rendering the set flags as text. The constants do three
 * jobs at once: array indexes, keys into the flagNames table, and the values getFlags returns, so
 * the same index means the same condition everywhere. Build from a decoded PKIFailureInfo or start
 * empty, adjust flags through the setters, then call getPKIFailureInfo to produce a fresh ASN.1
 * object for encoding. Instances are mutable and unsynchronized.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.asn1.PKIFailureInfo;

import java.util.ArrayList;
import java.util.List;

public class CMPFailureInfo {

	/**
	 * Indexes run from 0 to 26 with no gaps, so each constant is a valid slot in both flags and
	 * flagNames. A new condition needs a constant, a name entry, a line in each converter and
	 * NUM_FLAGS raised by one.
	 */
	public static final int BAD_ALGORITHM				= 0;
	public static final int BAD_MESSAGE_CHECK			= 1;
	public static final int BAD_REQUEST					= 2;
	public static final int BAD_TIME					= 3;
	public static final int BAD_CERT_ID					= 4;
	public static final int BAD_DATA_FORMAT				= 5;
	public static final int WRONG_AUTHORITY				= 6;
	public static final int INCORRECT_DATA				= 7;
	public static final int MISSING_TIME_STAMP			= 8;		
	public static final int BAD_POP						= 9;
	public static final int CERT_REVOKED				= 10;
	public static final int CERT_CONFIRMED				= 11;
	public static final int WRONG_INTEGRITY				= 12;
	public static final int BAD_RECIPIENT_NONCE			= 13;
	public static final int TIME_NOT_AVAILABLE			= 14;
	public static final int UNACCEPTED_POLICY			= 15;
	public static final int UNACCEPTED_EXTENSION		= 16;
	public static final int ADD_INFO_NOT_AVAILABLE		= 17;
	public static final int BAD_SENDER_NONCE			= 18;
	public static final int BAD_CERT_TEMPLATE			= 19;
	public static final int SIGNER_NOT_TRUSTED			= 20;
	public static final int TRANSACTION_ID_IN_USE		= 21;
	public static final int UNSUPPORTED_VERSION			= 22;
	public static final int NOT_AUTHORIZED				= 23;
	public static final int SYSTEM_UNAVAILABLE			= 24;
	public static final int SYSTEM_FAILURE				= 25;
	public static final int DUPLICATE_CERT_REQ			= 26;
	
	
	/**
	 * Sizes both arrays and bounds every loop, so it must stay one above the highest index
	 * constant; with 27 conditions that is 27.
	 */
	public static final int NUM_FLAGS					= 27;

	/**
	 * Display names indexed by the same constants, filled once when the class loads and shared by
	 * all instances.
	 */
	private static final String[] flagNames = new String[NUM_FLAGS];
	static {
		flagNames[BAD_ALGORITHM]=		StringTable.get(177719);
		flagNames[BAD_MESSAGE_CHECK]=	StringTable.get(177732);
		flagNames[BAD_REQUEST]=			StringTable.get(177748);
		flagNames[BAD_TIME]=			StringTable.get(177759);
		flagNames[BAD_CERT_ID]=			StringTable.get(177767);
		flagNames[BAD_DATA_FORMAT]=		StringTable.get(177777);
		flagNames[WRONG_AUTHORITY]=		StringTable.get(177791);
		flagNames[INCORRECT_DATA]=		StringTable.get(177806);
		flagNames[MISSING_TIME_STAMP]=	StringTable.get(177820);
		flagNames[BAD_POP]=				StringTable.get(177837);
		flagNames[CERT_REVOKED]=		StringTable.get(177844);
		flagNames[CERT_CONFIRMED]=		StringTable.get(177856);
		flagNames[WRONG_INTEGRITY]=		StringTable.get(177870);
		flagNames[BAD_RECIPIENT_NONCE]=StringTable.get(177885);
		flagNames[TIME_NOT_AVAILABLE]=	StringTable.get(177903);
		flagNames[UNACCEPTED_POLICY]=	StringTable.get(177920);
		flagNames[UNACCEPTED_EXTENSION]=StringTable.get(177937);
		flagNames[ADD_INFO_NOT_AVAILABLE]=StringTable.get(177957);
		flagNames[BAD_SENDER_NONCE]=	StringTable.get(177977);
		flagNames[BAD_CERT_TEMPLATE]=	StringTable.get(177992);
		flagNames[SIGNER_NOT_TRUSTED]=	StringTable.get(178008);
		flagNames[TRANSACTION_ID_IN_USE]=StringTable.get(178025);
		flagNames[UNSUPPORTED_VERSION]=	StringTable.get(178044);
		flagNames[NOT_AUTHORIZED]=		StringTable.get(178063);
		flagNames[SYSTEM_UNAVAILABLE]=	StringTable.get(178077);
		flagNames[SYSTEM_FAILURE]=		StringTable.get(178095);
		flagNames[DUPLICATE_CERT_REQ]=	StringTable.get(178109);
	}
	
	/**
	 * Checks bounds before indexing, so -1 or 27 yields null rather than an exception; use it when
	 * the index comes from outside this class.
	 */
	public static String getName(int i) {
		if ( i>=0 && i < flagNames.length )
			return flagNames[i];
		return null;
	}
	
	/**
	 * Indexes directly, so an argument outside 0..26 throws ArrayIndexOutOfBoundsException;
	 * toString calls it only with loop indexes already known to be in range.
	 */
	public static final String getFlagName(int i) {
		return flagNames[i];
	}

	/**
	 * One slot per condition; Java initialises them all to false, so a new instance, including one
	 * from the no-arg constructor, starts with no condition set.
	 */
	private boolean flags[] = new boolean[NUM_FLAGS];
	
	/**
	 * Copies every flag out of the decoded structure, one read per index, so afterwards this
	 * object no longer depends on failureInfo. A null argument fails at the first read with a
	 * NullPointerException.
	 */
	public CMPFailureInfo(PKIFailureInfo failureInfo) {
		flags[BAD_ALGORITHM]=failureInfo.isBadAlg();
		flags[BAD_MESSAGE_CHECK]=failureInfo.isBadMessageCheck();
		flags[BAD_REQUEST]=failureInfo.isBadRequest();
		flags[BAD_TIME]=failureInfo.isBadTime();
		flags[BAD_CERT_ID]=failureInfo.isBadCertId();
		flags[BAD_DATA_FORMAT]=failureInfo.isBadDataFormat();
		flags[WRONG_AUTHORITY]=failureInfo.isWrongAuthority();
		flags[INCORRECT_DATA]=failureInfo.isIncorrectData();
		flags[MISSING_TIME_STAMP]=failureInfo.isMissingTimeStamp();
		flags[BAD_POP]=failureInfo.isBadPOP();
		flags[CERT_REVOKED]=failureInfo.isCertRevoked();
		flags[CERT_CONFIRMED]=failureInfo.isCertConfirmed();
		flags[WRONG_INTEGRITY]=failureInfo.isWrongIntegrity();
		flags[BAD_RECIPIENT_NONCE]=failureInfo.isBadRecipientNonce();
		flags[TIME_NOT_AVAILABLE]=failureInfo.isTimeNotAvailable();
		flags[UNACCEPTED_POLICY]=failureInfo.isUnacceptedPolicy();
		flags[UNACCEPTED_EXTENSION]=failureInfo.isUnacceptedExtension();
		flags[ADD_INFO_NOT_AVAILABLE]=failureInfo.isAddInfoNotAvailable();
		flags[BAD_SENDER_NONCE]=failureInfo.isBadSenderNonce();
		flags[BAD_CERT_TEMPLATE]=failureInfo.isBadCertTemplate();
		flags[SIGNER_NOT_TRUSTED]=failureInfo.isSignerNotTrusted();
		flags[TRANSACTION_ID_IN_USE]=failureInfo.isTransactionIdInUse();
		flags[UNSUPPORTED_VERSION]=failureInfo.isUnsupportedVersion();
		flags[NOT_AUTHORIZED]=failureInfo.isNotAuthorized();
		flags[SYSTEM_UNAVAILABLE]=failureInfo.isSystemUnavail();
		flags[SYSTEM_FAILURE]=failureInfo.isSystemFailure();
		flags[DUPLICATE_CERT_REQ]=failureInfo.isDuplicateCertReq();
	}

	/**
	 * Builds a new PKIFailureInfo on each call and writes every flag, true or false, so the result
	 * mirrors this object exactly; later changes here do not reach an object already returned.
	 */
	public PKIFailureInfo getPKIFailureInfo() {
		PKIFailureInfo failureInfo = new PKIFailureInfo();

		failureInfo.setBadAlg(flags[BAD_ALGORITHM] );
		failureInfo.setBadMessageCheck(flags[BAD_MESSAGE_CHECK]);
		failureInfo.setBadRequest(flags[BAD_REQUEST]);
		failureInfo.setBadTime(flags[BAD_TIME]);
		failureInfo.setBadCertId(flags[BAD_CERT_ID]);
		failureInfo.setBadDataFormat(flags[BAD_DATA_FORMAT]);
		failureInfo.setWrongAuthority(flags[WRONG_AUTHORITY]);
		failureInfo.setIncorrectData(flags[INCORRECT_DATA]);
		failureInfo.setMissingTimeStamp(flags[MISSING_TIME_STAMP]);
		failureInfo.setBadPOP(flags[BAD_POP]);		
		failureInfo.setCertRevoked(flags[CERT_REVOKED]);
		failureInfo.setCertConfirmed(flags[CERT_CONFIRMED]);
		failureInfo.setWrongIntegrity(flags[WRONG_INTEGRITY]);
		failureInfo.setBadRecipientNonce(flags[BAD_RECIPIENT_NONCE]);
		failureInfo.setTimeNotAvailable(flags[TIME_NOT_AVAILABLE]);
		failureInfo.setUnacceptedPolicy(flags[UNACCEPTED_POLICY]);
		failureInfo.setUnacceptedExtension(flags[UNACCEPTED_EXTENSION]);
		failureInfo.setAddInfoNotAvailable(flags[ADD_INFO_NOT_AVAILABLE]);
		failureInfo.setBadSenderNonce(flags[BAD_SENDER_NONCE]);
		failureInfo.setBadCertTemplate(flags[BAD_CERT_TEMPLATE]);
		failureInfo.setSignerNotTrusted(flags[SIGNER_NOT_TRUSTED]);
		failureInfo.setTransactionIdInUse(flags[TRANSACTION_ID_IN_USE]);
		failureInfo.setUnsupportedVersion(flags[UNSUPPORTED_VERSION]);
		failureInfo.setNotAuthorized(flags[NOT_AUTHORIZED]);
		failureInfo.setSystemUnavail(flags[SYSTEM_UNAVAILABLE]);
		failureInfo.setSystemFailure(flags[SYSTEM_FAILURE]);
		failureInfo.setDuplicateCertReq(flags[DUPLICATE_CERT_REQ]);
		
		return failureInfo;
	}
		
	/**
	 * Leaves all flags false; set the wanted conditions through the setters before calling
	 * getPKIFailureInfo.
	 */
	public CMPFailureInfo() {
	}

	/**
	 * Each getter and setter pair below reads or writes only its own slot, with no checks and no
	 * effect on any other flag.
	 */
	public boolean getBadAlgorithm() {
		return flags[BAD_ALGORITHM];
	}
	
	public void setBadAlgorithm(boolean b) {
		flags[BAD_ALGORITHM]=b;
	}
	
	public boolean getBadMessageCheck() {
		return flags[BAD_MESSAGE_CHECK];
	}
	
	public void setBadMessageCheck(boolean b) {
		flags[BAD_MESSAGE_CHECK]=b;
	}

	public boolean getBadRequest() {
		return flags[BAD_REQUEST];
	}
	
	public void setBadRequest(boolean b) {
		flags[BAD_REQUEST]=b;
	}

	public boolean getBadTime() {
		return flags[BAD_TIME];
	}
	
	public void setBadTime(boolean b) {
		flags[BAD_TIME]=b;
	}
	
	

	public boolean getBadCertId() {
		return flags[BAD_CERT_ID];
	}
	
	public void setBadCertId(boolean b) {
		flags[BAD_CERT_ID]=b;
	}

	public boolean getBadDataFormat() {
		return flags[BAD_DATA_FORMAT];
	}
	
	public void setBadDataFormat(boolean b) {
		flags[BAD_DATA_FORMAT]=b;
	}

	
	public boolean getWrongAuthority() {
		return flags[WRONG_AUTHORITY];
	}
	
	public void setWrongAuthority(boolean b) {
		flags[WRONG_AUTHORITY]=b;
	}

	public boolean getIncorrectData() {
		return flags[INCORRECT_DATA];
	}
	
	public void setIncorrectData(boolean b) {
		flags[INCORRECT_DATA]=b;
	}

	public boolean getMissingTimeStamp() {
		return flags[MISSING_TIME_STAMP];
	}
	
	public void setMissingTimeStamp(boolean b) {
		flags[MISSING_TIME_STAMP]=b;
	}

	
	public boolean getBadPOP() {
		return flags[BAD_POP];
	}
	
	public void setBadPOP(boolean b) {
		flags[BAD_POP]=b;
	}

	public boolean getCertRevoked() {
		return flags[CERT_REVOKED];
	}
	public void setCertRevoked(boolean b) {
		flags[CERT_REVOKED]=b;
	}
	public boolean getCertConfirmed() {
		return flags[CERT_CONFIRMED];
	}
	public void setCertConfirmed(boolean b) {
		flags[CERT_CONFIRMED]=b;
	}
	
	public boolean getWrongIntegrity() {
		return flags[WRONG_INTEGRITY];
	}
	public void setWrongIntegrity(boolean b) {
		flags[WRONG_INTEGRITY]=b;
	}
		
	public boolean getBadRecipientNonce() {
		return flags[BAD_RECIPIENT_NONCE];
	}
	public void setBadRecipientNonce(boolean b) {
		flags[BAD_RECIPIENT_NONCE]=b;
	}
		
	public boolean getTimeNotAvailable() {
		return flags[TIME_NOT_AVAILABLE];
	}
	public void setTimeNotAvailable(boolean b) {
		flags[TIME_NOT_AVAILABLE]=b;
	}

	
	public boolean getUnacceptedPolicy() {
		return flags[UNACCEPTED_POLICY];
	}
	public void setUnacceptedPolicy(boolean b) {
		flags[UNACCEPTED_POLICY]=b;
	}
	
	public boolean getUnacceptedExtension() {
		return flags[UNACCEPTED_EXTENSION];
	}
	public void setUnacceptedExtension(boolean b) {
		flags[UNACCEPTED_EXTENSION]=b;
	}
	
	public boolean getAddInfoNotAvailable() {
		return flags[ADD_INFO_NOT_AVAILABLE];
	}
	public void setAddInfoNotAvailable(boolean b) {
		flags[ADD_INFO_NOT_AVAILABLE]=b;
	}

	public boolean getBadSenderNonce() {
		return flags[BAD_SENDER_NONCE];
	}
	public void setBadSenderNonce(boolean b) {
		flags[BAD_SENDER_NONCE]=b;
	}
	
	public boolean getBadCertTemplate() {
		return flags[BAD_CERT_TEMPLATE];
	}
	public void setBadCertTemplate(boolean b) {
		flags[BAD_CERT_TEMPLATE]=b;
	}
	
	public boolean getSignerNotTrusted() {
		return flags[SIGNER_NOT_TRUSTED];
	}
	public void setSignerNotTrusted(boolean b) {
		flags[SIGNER_NOT_TRUSTED]=b;
	}
	
	public boolean getTransactionIdInUse() {
		return flags[TRANSACTION_ID_IN_USE];
	}
	public void setTransactionIdInUse(boolean b) {
		flags[TRANSACTION_ID_IN_USE]=b;
	}
	
	public boolean getUnsupportedVersion() {
		return flags[UNSUPPORTED_VERSION];
	}
	public void setUnsupportedVersion(boolean b) {
		flags[UNSUPPORTED_VERSION]=b;
	}
	
	public boolean getNotAuthorized() {
		return flags[NOT_AUTHORIZED];
	}
	public void setNotAuthorized(boolean b) {
		flags[NOT_AUTHORIZED]=b;
	}
	
	public boolean getSystemUnavailable() {
		return flags[SYSTEM_UNAVAILABLE];
	}
	public void setSystemUnavailable(boolean b) {
		flags[SYSTEM_UNAVAILABLE]=b;
	}
	
	public boolean getSystemFailure() {
		return flags[SYSTEM_FAILURE];
	}
	public void setSystemFailure(boolean b) {
		flags[SYSTEM_FAILURE]=b;
	}
	
	public boolean getDuplicateCertReq() {
		return flags[DUPLICATE_CERT_REQ];
	}
	public void setDuplicateCertReq(boolean b) {
		flags[DUPLICATE_CERT_REQ]=b;
	}

	/**
	 * Collects, in ascending order, the indexes whose flag equals value. With only BAD_TIME (3)
	 * and BAD_POP (9) set, getFlags(true) returns {3, 9} and getFlags(false) returns the other 25
	 * indexes. An array of length 0 comes back when nothing matches, never null.
	 */
	public int[] getFlags(boolean value) {
		List l = new ArrayList(NUM_FLAGS);
		for ( int i = 0; i < NUM_FLAGS; i++ )
			if ( flags[i]==value ) l.add(new Integer(i));
		
		int[] arr = new int[l.size()];
		for (int i = 0; i < arr.length; i++)
			arr[i] = ((Integer) l.get(i)).intValue();
		return arr;
	}

	/**
	 * Starts with empty padding so the top-level rendering has no indent.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		toString(buffer,""); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Emits a header, then the name of each set flag in index order with a separator after it, and
	 * a closing line at the given padding. Every time count is a multiple of three a new padded
	 * line starts, so with flags 0, 4, 9 and 20 set, 0, 4 and 9 share a line and 20 begins a
	 * second. When no flag is set only the header and closing line appear.
	 */
	public void toString(StringBuffer buffer,String padding) {
		buffer.append(StringTable.get(177577));		
		int count = 0;
		for ( int i = 0; i < NUM_FLAGS; i++ ) {
			if ( flags[i] ) {
				// three flag names per line
				if ( count%3==0 )
					buffer.append(StringTable.get(2032)+padding+StringTable.get(8593));
				buffer.append(getFlagName(i)+StringTable.get(-11670));
				count++;
			}
		}
		buffer.append(StringTable.get(2032)+padding+StringTable.get(74910));		
	}
}
