package br.com.jalvalor.pkcs.pkcs11.tools;

/**
 * Told by a TokenEventMethod that the token status may have changed.
 */
public interface TokenEventMethodListener {

	/**
	 * A call means only that the status may have changed.
	 */
	void tokenStatusChanged();
}
