/*
 * Loads a PKCS#11 library, takes the token in slot 0, logs in as security officer or as user, and
 * binds a RemoteCryptokiFunctionsProxy for that token under an RMI name. Login has to happen here,
 * before binding, because the proxy answers remote login and logout without touching the token.
 */
package br.com.jalvalor.pkcs.pkcs11.rmi;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;

import java.rmi.Naming;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;

/*
 * API JAVA PRA INTERFACE PKCS11
 */

/**
 * Simple Server that exposes a {@link Token} via RMI.
 * 
 */
public class TokenServer
{
  private static final Logger logger = Logger.getLogger(TokenServer.class);
  
  public static void main(String[] args) throws Exception
  {
    // Three or four arguments are accepted; any other count prints several table-string lines and
    // exits with status 0.
    if (args.length != 3 && args.length != 4)
    {
      System.out.println(StringTable.decode(212487)
          + TokenServer.class + StringTable.decode(212502));
      System.out.println();
      System.out.println(StringTable.decode(212556));
      System.out.println(StringTable.decode(212563));
      System.out.println(StringTable.decode(212617));
      System.out.println(StringTable.decode(212668));
      System.out.println(StringTable.decode(212716));
      System.out.println(StringTable.decode(212766));
      System.out.println(StringTable.decode(212823));
      System.exit(0);
    }
    // Configure Log:
    BasicConfigurator.configure(new FileAppender(new TTCCLayout(), StringTable.decode(212876)));

    
    // Retrieve library name, bind name, login mode and password from parameters:
    String libraryName = args[0];
    String bindName = args[1];
    // asSo is true only when args[2] equals a fixed table string; any other value selects user
    // login.
    boolean asSo = args[2].equals(StringTable.decode(856));
    String userPw;
    // The optional fourth argument is the PIN; with only three arguments a fixed table string is
    // used instead.
    if (args.length > 3)
      userPw = args[3];
    else
      userPw = StringTable.decode(212884);
    logger.info(StringTable.decode(212888) + libraryName
        + StringTable.decode(212905) + bindName);
    // Find Token:
    Cryptoki.setDebug(true);
    // libraryName is used for both parameters of Cryptoki.load, and only slot 0 is published.
    Token tk = Cryptoki.load(libraryName, libraryName).getSlot(0).getToken();
    tk.use();
    // Login:
    char[] password = new char[userPw.length()];
    // The PIN is copied into a char array because loginSo and loginUser take char[].
    userPw.getChars(0, userPw.length(), password, 0);
    if (asSo)
      tk.loginSo(password);
    else
      tk.loginUser(password);
    // Bind service:
    RemoteCryptokiFunctionsProxy rcfp = new RemoteCryptokiFunctionsProxy(tk);
    // rebind replaces any existing binding under bindName instead of failing when the name is
    // already in use.
    Naming.rebind(bindName, rcfp);
  }
}
