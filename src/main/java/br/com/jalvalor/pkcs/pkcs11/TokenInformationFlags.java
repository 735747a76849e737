/*
 * Records token capability and state flags as plain booleans fixed at construction, with one read
 * accessor per flag and no way to change them afterwards. After the capability and setup flags
 * come two parallel groups, one for the user PIN and one for the sOPin. toString(StringBuffer,
 * String) writes one labelled line per flag, in declaration order, one indent step deeper than the
 * caller's indent. TokenInformation nests this block inside its own output.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

public class TokenInformationFlags implements Serializable {

	private boolean randomNumberGenerator;
	private boolean writeProtected;
	private boolean loginRequired;
	private boolean userPINInitialized;
	private boolean restoreKeyNotNeeded;
	private boolean clockOnToken;
	private boolean protectedAuthenticationPath;
	private boolean doDualOperations;
	private boolean tokenInitialized;
	private boolean secondaryAuthentication;
	/**
	 * These are independent booleans, so any combination is accepted, including final try together
	 * with locked.
	 */
	private boolean userPINCountLow;
	private boolean userPINFinalTry;
	private boolean userPINLocked;
	private boolean userPINToBeChanged;
	/**
	 * The sOPin group mirrors the user PIN group field for field and in the same order, in the
	 * constructor, the getters and toString.
	 */
	private boolean sOPinCountLow;
	private boolean sOPinFinalTry;
	private boolean sOPinLocked;
	private boolean sOPinToBeChanged;

	/**
	 * Takes eighteen positional booleans in field order. The compiler cannot catch two swapped
	 * arguments, so callers must match this order exactly.
	 */
	public TokenInformationFlags(boolean randomNumberGenerator, boolean writeProtected, boolean loginRequired,
			boolean userPINInitialized, boolean restoreKeyNotNeeded, boolean clockOnToken,
			boolean protectedAuthenticationPath, boolean doDualOperations, boolean tokenInitialized,
			boolean secondaryAuthentication, boolean userPINCountLow, boolean userPINFinalTry, boolean userPINLocked,
			boolean userPINToBeChanged, boolean sOPinCountLow, boolean sOPinFinalTry, boolean sOPinLocked,
			boolean sOPinToBeChanged) {
		this.randomNumberGenerator = randomNumberGenerator;
		this.writeProtected = writeProtected;
		this.loginRequired = loginRequired;
		this.userPINInitialized = userPINInitialized;
		this.restoreKeyNotNeeded = restoreKeyNotNeeded;
		this.clockOnToken = clockOnToken;
		this.protectedAuthenticationPath = protectedAuthenticationPath;
		this.doDualOperations = doDualOperations;
		this.tokenInitialized = tokenInitialized;
		this.secondaryAuthentication = secondaryAuthentication;
		this.userPINCountLow = userPINCountLow;
		this.userPINFinalTry = userPINFinalTry;
		this.userPINLocked = userPINLocked;
		this.userPINToBeChanged = userPINToBeChanged;
		this.sOPinCountLow = sOPinCountLow;
		this.sOPinFinalTry = sOPinFinalTry;
		this.sOPinLocked = sOPinLocked;
		this.sOPinToBeChanged = sOPinToBeChanged;
	}

	/**
	 * Accessor prefixes vary between has, is and can, so look up a flag's getter by field name
	 * rather than by a common prefix.
	 */
	public boolean hasRandomNumberGenerator() {
		return randomNumberGenerator;
	}

	public boolean isWriteProtected() {
		return writeProtected;
	}

	public boolean isLoginRequired() {
		return loginRequired;
	}

	public boolean isUserPINInitialized() {
		return userPINInitialized;
	}

	/**
	 * Returns the flag exactly as stored. The negative wording lives in the name, so true means
	 * the named condition holds and nothing is inverted here.
	 */
	public boolean isRestoreKeyNotNeeded() {
		return restoreKeyNotNeeded;
	}

	public boolean hasClockOnToken() {
		return clockOnToken;
	}

	public boolean hasProtectedAuthenticationPath() {
		return protectedAuthenticationPath;
	}

	public boolean canDoDualOperations() {
		return doDualOperations;
	}

	public boolean isTokenInitialized() {
		return tokenInitialized;
	}

	public boolean hasSecondaryAuthentication() {
		return secondaryAuthentication;
	}

	public boolean isUserPINCountLow() {
		return userPINCountLow;
	}

	public boolean isUserPINFinalTry() {
		return userPINFinalTry;
	}

	public boolean isUserPINLocked() {
		return userPINLocked;
	}

	public boolean isUserPINToBeChanged() {
		return userPINToBeChanged;
	}

	public boolean isSOPinCountLow() {
		return sOPinCountLow;
	}

	public boolean isSOPinFinalTry() {
		return sOPinFinalTry;
	}

	public boolean isSOPinLocked() {
		return sOPinLocked;
	}

	public boolean isSOPinToBeChanged() {
		return sOPinToBeChanged;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// An empty indent makes the flag lines carry just one subindent step.
		toString(sb, "");
		return sb.toString();
	}

	public void toString(StringBuffer sb, String indent) {

		// One copy of the indent step is added per nesting level. TokenInformation passes its own
		// subindent here, so nested flags sit two steps in.
		String subindent = indent + StringTable.get(5110);

		sb.append(StringTable.get(133095));
		// Each line appends the boolean directly, which StringBuffer renders as true or false.
		sb.append(subindent).append(StringTable.get(133119)).append(randomNumberGenerator).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133142)).append(writeProtected).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133158)).append(loginRequired).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133173)).append(userPINInitialized).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133193)).append(restoreKeyNotNeeded).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133214)).append(clockOnToken).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133228)).append(protectedAuthenticationPath).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133257)).append(doDualOperations).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133275)).append(tokenInitialized).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133293)).append(secondaryAuthentication).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133318)).append(userPINCountLow).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133335)).append(userPINFinalTry).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133352)).append(userPINLocked).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133367)).append(userPINToBeChanged).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133387)).append(sOPinCountLow).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133402)).append(sOPinFinalTry).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133417)).append(sOPinLocked).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133430)).append(sOPinToBeChanged).append(StringTable.get(2032));
		// The closing text uses the caller's indent and ends the block. Callers that nest it, like
		// TokenInformation, add their own newline after it.
		sb.append(indent).append(StringTable.get(2270));
	}

}
