package br.com.jalvalor.pkcs.pkcs11.sc;

/**
 * A PKCS#11 library name and the operating system it is for.
 */
public class LibName {

	private final String libName;
	private final String operatingSystem;

	public LibName(String libName, String operatingSystem) {
		this.libName = libName;
		this.operatingSystem = operatingSystem;
	}

	public String getLibName() {
		return libName;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public String toString() {
		// Null parts print as "null", e.g. "null (null)".
		return libName + " (" + operatingSystem + ")";
	}
}
