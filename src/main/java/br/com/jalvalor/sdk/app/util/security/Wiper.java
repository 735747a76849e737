package br.com.jalvalor.sdk.app.util.security;

import java.util.Arrays;

/**
 * Clears secrets from memory once they are no longer needed.
 */
public class Wiper {

	/**
	 * Overwrites every character of the password with zero.
	 */
	public static void wipe(char[] password) {
		// A null array is ignored. Copies already made from it, such as Strings, are not cleared.
		if (password != null) {
			Arrays.fill(password, '\0');
		}
	}
}
