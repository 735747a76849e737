/*
 * Keeps one shared set of per-protocol proxy settings for the JVM. The settings are read from
 * system properties when the instance is first built and written back to them on every change. The
 * constructor calls readProxyInformation once for each protocol key to fill the map. Each setter
 * or clear method replaces one or all map entries and then calls applySystemProxySettings. That
 * method rewrites the host, port and non-proxy-host properties and installs a default
 * Authenticator for any protocol that has credentials.
 */
package br.com.jalvalor.net;

import StringDecoder.StringTable;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.HashMap;

/**
 *  Holds the proxy configuration for this JVM and checks if the system properties hold a proxy configuration that can be used.
 */
public class ProxyConfiguration
{
 /**
  * Map keys for the four protocols; HashMap lookups use equals, so any Integer with the same value
  * finds the entry.
  */
 public static final Integer HTTP = new Integer(0);
 public static final Integer HTTPS = new Integer(1);
 public static final Integer FTP = new Integer(2);
 public static final Integer SOCKS = new Integer(3);

 /**
  * Protocol key to ProxyInformation; the constructor fills all four keys and later calls only
  * replace entries, so applySystemProxySettings can read each of them without a null check.
  */
 private HashMap proxies = new HashMap();

 /**
  * Non-proxy host list; any semicolons in it are turned into '|' when it is written to the system
  * properties.
  */
 private String nonProxyHosts;

 private static ProxyConfiguration instance;

 /**
  * Builds the instance lazily on the first call; clearConfiguration later swaps in a new one, so a
  * reference kept from before a clear points to the replaced object.
  */
 public static ProxyConfiguration getInstance()
 {
  if (instance == null)
   instance = new ProxyConfiguration();

  return instance;
 }

 private ProxyConfiguration()
 {
  // Each protocol is read with a property-name prefix from the string table; the HTTP and HTTPS
  // prefixes are the same entries URLStreamHandlerFactoryImpl matches protocol names against.
  proxies.put(HTTP, readProxyInformation(StringTable.getString(1587)));
  proxies.put(HTTPS, readProxyInformation(StringTable.getString(1331)));
  proxies.put(FTP, readProxyInformation(StringTable.getString(1592)));
  proxies.put(SOCKS, readProxyInformation(StringTable.getString(1596)));
 }

 /**
  * Builds one protocol's settings from system properties named by the prefix plus a fixed suffix.
  * A missing or empty host yields the no-argument ProxyInformation. Otherwise the port, user and
  * password are read, and credentials are kept only when the user name is non-empty.
  */
 private ProxyInformation readProxyInformation(String protocol)
 {
  String proxyHost = System.getProperty(protocol + StringTable.getString(1337));

  try
  {
   if ((proxyHost == null) || proxyHost.isEmpty())
   {
    // With no host set, the non-proxy host list may still come from this protocol's properties;
    // only the first protocol read with a non-empty list sets it, since later calls find
    // nonProxyHosts already non-null.
    String temp = System.getProperty(protocol + StringTable.getString(1628));
    if ((nonProxyHosts == null) && (temp != null) && !temp.isEmpty())
     nonProxyHosts = temp.replace(StringTable.getString(1643), StringTable.getString(1645));

    return new ProxyInformation();
   }

   // A missing or non-numeric port makes parseInt throw, which the catch below turns into an empty
   // entry; for example, a host with port "abc" leaves that protocol without a proxy.
   int proxyPort = Integer.parseInt(System.getProperty(protocol + StringTable.getString(1348)));
   String userName = System.getProperty(protocol + StringTable.getString(1602));
   String userPassword = System.getProperty(protocol + StringTable.getString(1613));


   // Only the user name decides whether credentials are stored; the password is passed on as read,
   // possibly null.
   if ((userName != null) && !userName.isEmpty())
    return new ProxyInformation(proxyHost, proxyPort, userName, userPassword);
   else
    return new ProxyInformation(proxyHost, proxyPort);
  }
  catch (Exception ex)
  {
   return new ProxyInformation();
  }
 }


 /**
  * Empties every protocol entry and the non-proxy host list, writes them to the system proxy
  * properties (which the setters had filled), and then replaces the shared instance with a fresh,
  * now empty, read of them.
  */
 public void clearConfiguration()
 {
  proxies.put(HTTP, new ProxyInformation());
  proxies.put(HTTPS, new ProxyInformation());
  proxies.put(FTP, new ProxyInformation());
  proxies.put(SOCKS, new ProxyInformation());
  nonProxyHosts = null;
  applySystemProxySettings();
  instance = new ProxyConfiguration();
 }

 /**
  * Resets only the given key and rewrites all properties from the map; nonProxyHosts and the
  * shared instance are left as they are.
  */
 public void clearConfiguration(Integer protocol)
 {
  proxies.put(protocol, new ProxyInformation());
  applySystemProxySettings();
 }

 /**
  * Applies one host and port to all four protocols without credentials; nonProxyHosts keeps its
  * current value.
  */
 public void setProxyConfiguration(String proxyHost, int proxyPort)
 {
  proxies.put(HTTP, new ProxyInformation(proxyHost, proxyPort));
  proxies.put(HTTPS, new ProxyInformation(proxyHost, proxyPort));
  proxies.put(FTP, new ProxyInformation(proxyHost, proxyPort));
  proxies.put(SOCKS, new ProxyInformation(proxyHost, proxyPort));
  applySystemProxySettings();
 }

 public void setProxyConfiguration(String proxyHost, int proxyPort, Integer protocol)
 {
  proxies.put(protocol, new ProxyInformation(proxyHost, proxyPort));
  applySystemProxySettings();
 }

 /**
  * Same as the two-argument form but with credentials in every entry, so applySystemProxySettings
  * can install an authenticator from them.
  */
 public void setProxyConfiguration(String proxyHost, int proxyPort, String proxyUserName, String proxyUserPassword)
 {
  proxies.put(HTTP, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  proxies.put(HTTPS, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  proxies.put(FTP, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  proxies.put(SOCKS, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  applySystemProxySettings();
 }

 /**
  * Also replaces nonProxyHosts, even with null, which makes the write below clear the non-proxy
  * properties.
  */
 public void setProxyConfiguration(String proxyHost, int proxyPort, String proxyUserName, String proxyUserPassword, String nonProxyHosts)
 {
  proxies.put(HTTP, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  proxies.put(HTTPS, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  proxies.put(FTP, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  proxies.put(SOCKS, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  this.nonProxyHosts = nonProxyHosts;
  applySystemProxySettings();
 }

 public void setProxyConfiguration(String proxyHost, int proxyPort, String proxyUserName,  String proxyUserPassword, Integer protocol)
 {
  proxies.put(protocol, new ProxyInformation(proxyHost, proxyPort, proxyUserName, proxyUserPassword));
  applySystemProxySettings();
 }


 /**
  * Returns null for an Integer not used as a key; the four protocol keys always have an entry.
  */
 public ProxyInformation getProxyInformation(Integer protocol)
 {
  return (ProxyInformation)proxies.get(protocol);
 }


 public void setProxyAuthorization(boolean proxyAuthorization)
 {
 }


 /**
  * Writes each protocol's host and port properties. Both are set to empty strings when that entry
  * is not a proxy connection, so values from an earlier setting are overwritten. The port becomes
  * text by concatenation, for example 8080 becomes "8080".
  */
 private void applySystemProxySettings()
 {
  //SOCKS
  ProxyInformation pi = (ProxyInformation)proxies.get(SOCKS);

  if (pi.isProxyConnection())
  {
   System.setProperty(StringTable.getString(1388), pi.getProxyHost());
   System.setProperty(StringTable.getString(1404), "" + pi.getProxyPort());
  }
  else
  {
   System.setProperty(StringTable.getString(1388), "");
   System.setProperty(StringTable.getString(1404), "");
  }

  //FTP
  pi = (ProxyInformation)proxies.get(FTP);

  if (pi.isProxyConnection())
  {
   System.setProperty(StringTable.getString(1420), pi.getProxyHost());
   System.setProperty(StringTable.getString(1434), "" + pi.getProxyPort());
  }
  else
  {
   System.setProperty(StringTable.getString(1420), "");
   System.setProperty(StringTable.getString(1434), "");
  }

  //HTTPS
  pi = (ProxyInformation)proxies.get(HTTPS);

  if (pi.isProxyConnection())
  {
   System.setProperty(StringTable.getString(1448), pi.getProxyHost());
   System.setProperty(StringTable.getString(1464), "" + pi.getProxyPort());
  }
  else
  {
   System.setProperty(StringTable.getString(1448), "");
   System.setProperty(StringTable.getString(1464), "");
  }

  //HTTP
  pi = (ProxyInformation)proxies.get(HTTP);

  if (pi.isProxyConnection())
  {
   System.setProperty(StringTable.getString(1480), pi.getProxyHost());
   System.setProperty(StringTable.getString(1495), "" + pi.getProxyPort());
  }
  else
  {
   System.setProperty(StringTable.getString(1480), "");
   System.setProperty(StringTable.getString(1495), "");
  }

  //Hosts that do not need a proxy
  if ((nonProxyHosts != null) && !nonProxyHosts.isEmpty())
  {
   // The same list goes to four properties, with each ';' changed to '|'; for example, "a;b" is
   // written as "a|b".
   System.setProperty(StringTable.getString(1510), nonProxyHosts.replace(';', '|'));
   System.setProperty(StringTable.getString(1529), nonProxyHosts.replace(';', '|'));
   System.setProperty(StringTable.getString(1549), nonProxyHosts.replace(';', '|'));
   System.setProperty(StringTable.getString(1567), nonProxyHosts.replace(';', '|'));
  }
  else
  {
   System.setProperty(StringTable.getString(1510), "");
   System.setProperty(StringTable.getString(1529), "");
   System.setProperty(StringTable.getString(1549), "");
   System.setProperty(StringTable.getString(1567), "");
  }

  //authenticators
  pi = (ProxyInformation)proxies.get(SOCKS);
  // Each protocol with authorization replaces the JVM-wide default Authenticator, in the order
  // SOCKS, FTP, HTTPS, HTTP, so the last match wins. If SOCKS and HTTP both carry credentials,
  // HTTP's are given to every request. When no entry has authorization, any earlier default stays
  // in place.
  if (pi.isProxyAuthorization())
   Authenticator.setDefault(new ProxyAuthenticator(pi.getProxyUserName(), pi.getProxyUserPassword()));

  pi = (ProxyInformation)proxies.get(FTP);
  if (pi.isProxyAuthorization())
   Authenticator.setDefault(new ProxyAuthenticator(pi.getProxyUserName(), pi.getProxyUserPassword()));

  pi = (ProxyInformation)proxies.get(HTTPS);
  if (pi.isProxyAuthorization())
   Authenticator.setDefault(new ProxyAuthenticator(pi.getProxyUserName(), pi.getProxyUserPassword()));

  pi = (ProxyInformation)proxies.get(HTTP);
  if (pi.isProxyAuthorization())
   Authenticator.setDefault(new ProxyAuthenticator(pi.getProxyUserName(), pi.getProxyUserPassword()));
 }

 /**
  * Answers every password request with the one stored user name and password, whatever host or
  * scheme asks.
  */
 private class ProxyAuthenticator extends Authenticator
 {
  private String userName, password;

  public ProxyAuthenticator(String userName, String password)
  {
   this.userName = userName;
   this.password = password;
  }

  protected PasswordAuthentication getPasswordAuthentication()
  {
   // Called by the JVM when a connection needs credentials; a new char array is made from the
   // password on each call.
   return new PasswordAuthentication(userName, password.toCharArray());
  }

 }

}
