package br.com.jalvalor.pkcs.pkcs11;

import java.io.Serializable;

/**
 * A Cryptoki version number (CK_VERSION): a major and a minor part, shown as "major.minor".
 */
public class Version implements Serializable
{
	/**
	 * Each part is kept as given: new Version(2, 20) prints "2.20", not "2.2".
	 */
	private final int major;
	private final int minor;

	public Version(int major, int minor)
	{
		this.major = major;
		this.minor = minor;
	}

	@Override
	public String toString()
	{
		return major + "." + minor;
	}
}
