package br.com.jalvalor.pkcs.pkcs11.rmi;

import StringDecoder.StringTable;

import java.rmi.Naming;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Simple server that publishes a {@link NullCryptokiFunctions} via RMI for
 * testing remote functions.
 */
public class TestServer
{
  public static void main(String[] args) throws Exception
  {
    // Takes exactly one argument, the RMI bind name. Any other count prints usage and exits with
    // status 0.
    if (args.length != 1)
    {
      System.out.println(StringTable.decode(212939)
          + TestServer.class + StringTable.decode(212953));
      System.exit(0);
    }
    // Configure Log:
    BasicConfigurator.configure();
    Logger.getRootLogger().setLevel(Level.DEBUG);
    // Retrieve bind name from parameters:
    String bindName = args[0];
    // Instance proxy:
    NullCryptokiFunctions ncf = new NullCryptokiFunctions();
    // Naming.rebind needs a reachable RMI registry. It replaces anything already bound under that
    // name.
    RemoteCryptokiFunctionsProxy rcfp = new RemoteCryptokiFunctionsProxy(
        ncf);
    // Bind service:
    Naming.rebind(bindName, rcfp);
  }
}
