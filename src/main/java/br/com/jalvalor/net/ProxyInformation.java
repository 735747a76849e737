package br.com.jalvalor.net;

/**
 * The proxy settings of one protocol, as kept by {@link ProxyConfiguration}. The empty form means
 * a direct connection.
 */
public class ProxyInformation
{
 private String proxyHost;
 private int proxyPort;
 private String proxyUserName;
 private String proxyUserPassword;

 /**
  * No proxy: connections go direct.
  */
 public ProxyInformation()
 {
 }

 /**
  * A proxy without credentials.
  */
 public ProxyInformation(String proxyHost, int proxyPort)
 {
  // Null credentials make isProxyAuthorization false for this proxy.
  this(proxyHost, proxyPort, null, null);
 }

 /**
  * A proxy that asks for credentials.
  */
 public ProxyInformation(String proxyHost, int proxyPort, String proxyUserName, String proxyUserPassword)
 {
  this.proxyHost = proxyHost;
  this.proxyPort = proxyPort;
  this.proxyUserName = proxyUserName;
  this.proxyUserPassword = proxyUserPassword;
 }

 /**
  * @return true when connections go through a proxy host
  */
 public boolean isProxyConnection()
 {
  // A null or an empty host both mean a direct connection; the port is not looked at here.
  return (proxyHost != null) && !proxyHost.isEmpty();
 }

 /**
  * @return true when the proxy is used with a user name
  */
 public boolean isProxyAuthorization()
 {
  // A user name without a host still gives false, and the password never decides the answer.
  return isProxyConnection() && (proxyUserName != null) && !proxyUserName.isEmpty();
 }

 public String getProxyHost()
 {
  return proxyHost;
 }

 public int getProxyPort()
 {
  return proxyPort;
 }

 public String getProxyUserName()
 {
  return proxyUserName;
 }

 public String getProxyUserPassword()
 {
  return proxyUserPassword;
 }
}
