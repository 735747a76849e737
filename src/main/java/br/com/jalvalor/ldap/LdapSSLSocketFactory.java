/*
 * Supplies TLS client sockets for LDAP connections from one static SSLSocketFactory that init
 * builds from a single key manager and a single trust manager. Every instance, including the new
 * one getDefault returns on each call, delegates to that shared factory. init must therefore run
 * before any socket or cipher-suite call, because the factory is null until then. Each overload
 * that opens a new connection passes the socket through configureSocket, so the handshake has
 * finished before the socket is returned.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Category;

public class LdapSSLSocketFactory extends SSLSocketFactory
{
	private static final Category logger = Category.getInstance(LdapSSLSocketFactory.class.getName());
    
	/**
	 * Shared by all instances and written only by init, so a second init changes the factory for
	 * every later socket.
	 */
	private static SSLSocketFactory ssf;
	
	public static SocketFactory getDefault()
	{
		return new LdapSSLSocketFactory();
	}
	 
	public static void init(KeyManager p_km, TrustManager p_tm) throws NoSuchAlgorithmException, KeyManagementException
	{
		ssf = createSocketFactory(p_km,p_tm);
	}
	
	public String[] getDefaultCipherSuites()
	{
		return ssf.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites()
	{
		return ssf.getSupportedCipherSuites();
	}
	
	private static SSLContext createSslContext(KeyManager p_km, TrustManager p_tm) throws NoSuchAlgorithmException, KeyManagementException
	{
		logger.info(StringTable.get(216372));
		// The protocol name comes from the string table. The context gets exactly one key manager
		// and one trust manager, so certificate choice and trust checks come only from the objects
		// passed to init.
		SSLContext result = SSLContext.getInstance(StringTable.get(80617));
		result.init(new KeyManager[] {p_km},new TrustManager[] {p_tm},new SecureRandom());
		return result; 
	}

	private static SSLSocketFactory createSocketFactory(KeyManager p_km,TrustManager p_tm) throws NoSuchAlgorithmException, KeyManagementException
	{
		logger.info(StringTable.get(216348));
		SSLContext ctx = createSslContext(p_km, p_tm);
		return ctx.getSocketFactory();
	}

	/**
	 * Habilita autenticação do cliente, as suítes e protocolos padrão e inicia o handshake.
	 */
	private void configureSocket(SSLSocket p_ssls) throws IOException
	{
		logger.info(StringTable.get(216210) + p_ssls);
		
	    // setNeedClientAuth is called after setWantClientAuth and overrides it, so the need
	    // setting is the one left in effect.
	    p_ssls.setWantClientAuth(true);
	    p_ssls.setUseClientMode(true);
	    p_ssls.setNeedClientAuth(true);

	    // The default suites and protocols are kept enabled; the peer chooses among them.
	    String[] saEnabledCipherSuites = p_ssls.getEnabledCipherSuites();
	    logger.info(StringTable.get(216229) + toString(saEnabledCipherSuites));
	    p_ssls.setEnabledCipherSuites(saEnabledCipherSuites);

	    String[] saProtocols = p_ssls.getEnabledProtocols();
	    logger.info(StringTable.get(216254) + toString(saProtocols));
	    p_ssls.setEnabledProtocols(saProtocols);

	    p_ssls.setEnableSessionCreation(true);

	    SSLParameters params = p_ssls.getSSLParameters();
	    // The LDAPS algorithm makes JSSE check the server certificate against the host name during
	    // the handshake, and it must be set before startHandshake to take effect.
	    params.setEndpointIdentificationAlgorithm("LDAPS");
	    p_ssls.setSSLParameters(params);

	    // Handshaking here makes certificate or protocol failures surface as IOException from
	    // createSocket, instead of on the first LDAP read or write.
	    p_ssls.startHandshake();
	    logger.info(StringTable.get(216275));
	}

	public Socket createSocket(Socket p_s,String p_sHost,int p_iPort, boolean p_b) throws IOException
	{
		// Layers TLS over an already connected socket through the shared factory, and p_b is
		// passed on as the flag that closes the underlying socket along with this one.
		Socket ssls = ssf.createSocket(p_s, p_sHost, p_iPort, p_b);
		return ssls;
	}

	public Socket createSocket(String p_sHost,int p_iPort) throws IOException, UnknownHostException
	{
		logger.info(StringTable.get(216317) + p_sHost + StringTable.get(166467) + p_iPort + StringTable.get(33));
		// The cast holds because a factory obtained from SSLContext produces SSLSocket instances.
		SSLSocket ssls = (SSLSocket) ssf.createSocket(p_sHost,p_iPort);
		configureSocket(ssls);
		logger.info(StringTable.get(216193) + ssls);
		return ssls;
	}

	public Socket createSocket(String p_sHost,int p_iPort, InetAddress p_iaLocalHost, int p_iLocalPort) throws IOException, UnknownHostException
	{
		logger.info(StringTable.get(216317) + p_sHost + StringTable.get(166467) + p_iPort + StringTable.get(216336) + p_iaLocalHost + StringTable.get(216305) + p_iLocalPort + StringTable.get(33));
		SSLSocket ssls = (SSLSocket) ssf.createSocket(p_sHost, p_iPort, p_iaLocalHost, p_iLocalPort);
		configureSocket(ssls);
		logger.info(StringTable.get(216193) + ssls);
		return ssls;
	}

	public Socket createSocket(InetAddress p_iaHost,int p_iPort, InetAddress p_iaLocalHost,int p_iLocalPort) throws IOException
	{
		logger.info(StringTable.get(216171) + p_iaHost + StringTable.get(166467) + p_iPort + StringTable.get(216290) + p_iaLocalHost + StringTable.get(216305) + p_iLocalPort + StringTable.get(33));
		SSLSocket ssls = (SSLSocket) ssf.createSocket(p_iaHost, p_iPort, p_iaLocalHost, p_iLocalPort);
		configureSocket(ssls);
		logger.info(StringTable.get(216193) + ssls);
		return ssls;
	}

	public Socket createSocket(InetAddress p_iaAdress,int p_iPort) throws IOException, UnknownHostException
	{
		logger.info(StringTable.get(216171) + p_iaAdress + StringTable.get(166467) + p_iPort + StringTable.get(33));
		SSLSocket ssls = (SSLSocket) ssf.createSocket(p_iaAdress,p_iPort);
		configureSocket(ssls);
		logger.info(StringTable.get(216193) + ssls);
		return ssls;
	}
	
	/**
	 * Formats an array for the log, where null and empty each give their own fixed text. Otherwise
	 * the first element is framed by the same table entry on both sides and each later one is
	 * preceded by a separator. Three suites therefore give the opening text, the framed first
	 * suite, two separator-suite pairs and the closing text.
	 */
	private static String toString(String[] p_saCipherSuites)
	{
		StringBuffer sbLog = new StringBuffer();

		if (p_saCipherSuites == null)
			return StringTable.get(17410);

		if (p_saCipherSuites.length == 0)
			return StringTable.get(175125);

		sbLog.append(StringTable.get(2266));
		sbLog.append(StringTable.get(119952) + p_saCipherSuites[0] + StringTable.get(119952));
		for (int i = 1; i < p_saCipherSuites.length; i++)
			sbLog.append(StringTable.get(-24761) + p_saCipherSuites[i]);
		sbLog.append(StringTable.get(2270));

		return sbLog.toString();
	}
}
