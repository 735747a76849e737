/*
 * Immutable record of one token operation: the constructor stores all seven values once, and each
 * getter returns its value unchanged. Nothing is checked, so any of them may be null.
 */
package br.com.jalvalor.sdk.app.util.tokenManager;

/**
 * The device an operation ran on (manufacturer, model, serial number, terminal), the passwords it
 * used and the outcome of the operation.
 */
public class TokenRequestInfo {

	private final String tokenManufacterID;
	private final String tokenModel;
	private final String tokenSerialNumber;
	/**
	 * Only this reference is final. The status and response inside it can still change through the
	 * CertRequestInfo setters.
	 */
	private final CertRequestInfo tokenRequest;
	/**
	 * Stored exactly as given. When the operation used no such PIN, the value may be null.
	 */
	private final String tokenPassword;
	private final String tokenSOPassword;
	private final String terminalName;

	public TokenRequestInfo(String tokenManufacterID, String tokenModel, String tokenSerialNumber,
			CertRequestInfo tokenRequest, String tokenPassword, String tokenSOPassword, String terminalName) {
		this.tokenManufacterID = tokenManufacterID;
		this.tokenModel = tokenModel;
		this.tokenSerialNumber = tokenSerialNumber;
		this.tokenRequest = tokenRequest;
		this.tokenPassword = tokenPassword;
		this.tokenSOPassword = tokenSOPassword;
		this.terminalName = terminalName;
	}

	public String getTokenManufacterID() {
		return tokenManufacterID;
	}

	public String getTokenModel() {
		return tokenModel;
	}

	public String getTokenSerialNumber() {
		return tokenSerialNumber;
	}

	public CertRequestInfo getTokenRequest() {
		return tokenRequest;
	}

	public String getTokenPassword() {
		return tokenPassword;
	}

	public String getTokenSOPassword() {
		return tokenSOPassword;
	}

	public String getTerminalName() {
		return terminalName;
	}
}
