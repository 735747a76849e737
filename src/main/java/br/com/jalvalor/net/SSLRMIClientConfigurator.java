package br.com.jalvalor.net;

/**
 * Holds the SSL settings the RMI client side uses. The {@link SSLRMIClientSocketFactory} is
 * serialized to the client, so its settings are looked up here, in the client's JVM, when it
 * makes a socket. With none set, sockets keep the SSL socket's defaults.
 */
public class SSLRMIClientConfigurator
{
	/**
	 * Static, so one setting per JVM; both accessors lock the class, so a set is seen by later
	 * gets. Null means none.
	 */
	private static SSLRMISocketConfig config;

	private SSLRMIClientConfigurator()
	{
	}

	public static synchronized SSLRMISocketConfig getSSLRMISocketConfig()
	{
		return config;
	}

	public static synchronized void setSSLRMISocketConfig(SSLRMISocketConfig socketConfig)
	{
		config = socketConfig;
	}
}
