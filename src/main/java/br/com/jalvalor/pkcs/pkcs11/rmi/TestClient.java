/*
 * Connects to an RMI-published function set using the two command-line arguments, then calls the
 * CryptokiFunctions methods one after another, passing null, zero or false and discarding the
 * results. The run checks that each remote method can be reached; it does not check what the
 * methods return. Any exception ends main, because main declares throws Exception.
 */
package br.com.jalvalor.pkcs.pkcs11.rmi;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * API JAVA PRA INTERFACE PKCS11
 */

/**
 * Simple client that allows to query a given RMI-published C_* set.
 * 
 * 
 */
public class TestClient
{
  public static void main(String[] args) throws Exception
  {
    // With any argument count other than two, it prints a message built from table strings around
    // the class name and exits with status 0 before connecting.
    if (args.length != 2)
    {
      System.out.println(StringTable.decode(212487)
          + TestClient.class + StringTable.decode(213978));
      System.exit(0);
    }
    
    // Configure Log:
    BasicConfigurator.configure();
    // Setting DEBUG on the root logger lets every logger that inherits its level write debug
    // messages to the console appender installed by BasicConfigurator.
    Logger.getRootLogger().setLevel(Level.DEBUG);
    // Connect to service:
    CryptokiFunctions cf = new RemoteCryptokiFunctionsClient(
        args[0], args[1]);
    // The arguments are passed to RemoteCryptokiFunctionsClient in order; args[0] comes first and
    // args[1] second.
    cf.getLocalEncoder();
    cf.initialize();
    // Against a RemoteCryptokiFunctionsProxy server both initialize and finalize are empty, so
    // calling finalize this early does not stop the calls that follow.
    cf.finalize();
    cf.getInfo();
    cf.getSlotList(false);
    cf.getSlotInfo(null);
    cf.getTokenInfo(null);
    cf.waitForSlotEvent(false);
    cf.getMechanismList(null);
    cf.getMechanismInfo(null, null);
    cf.initToken(null, null, null);
    cf.initPIN(null, null);
    cf.setPIN(null, null, null);
    // Both openSession overloads are exercised; the proxy forwards both to the same local call and
    // drops the notifier.
    cf.openSession(null, null, null);
    cf.openSession(null, null);
    cf.closeSession(null);
    cf.closeAllSessions(null);
    cf.getSessionInfo(null);
    cf.getOperationState(null);
    cf.setOperationState(null, null, null, null);
    // On the proxy these two return OK without reaching the token.
    cf.login(null, null, null);
    cf.logout(null);
    cf.createObject(null, null);
    cf.copyObject(null, null, null);
    cf.destroyObject(null, null);
    cf.getObjectSize(null, null);
    // This, findObjects and generateRandom are the calls for which the proxy returns an Object[]
    // pairing a status with the array argument.
    cf.getAttributeValue(null, null, null);
    cf.setAttributeValue(null, null, null);
    cf.findObjectsInit(null, null);
    cf.findObjects(null, null);
    cf.findObjectsFinal(null);
    cf.encryptInit(null, null, null, null);
    cf.encrypt(null, null, 0, 0);
    cf.encryptUpdate(null, null, 0, 0);
    cf.encryptFinal(null);
    cf.decryptInit(null, null, null, null);
    cf.decrypt(null, null, 0, 0);
    cf.decryptUpdate(null, null, 0, 0);
    cf.decryptFinal(null);
    cf.digestInit(null, null, null);
    cf.digest(null, null, 0, 0);
    cf.digestUpdate(null, null, 0, 0);
    cf.digestKey(null, null);
    cf.digestFinal(null);
    cf.signInit(null, null, null, null);
    cf.sign(null, null, 0, 0);
    cf.signUpdate(null, null, 0, 0);
    cf.signFinal(null);
    cf.signRecoverInit(null, null, null, null);
    cf.signRecover(null, null, 0, 0);
    cf.verifyInit(null, null, null, null);
    cf.verify(null, null, 0, 0, null);
    cf.verifyUpdate(null, null, 0, 0);
    cf.verifyFinal(null, null);
    cf.verifyRecoverInit(null, null, null, null);
    cf.verifyRecover(null, null);
    cf.digestEncryptUpdate(null, null, 0, 0);
    cf.decryptDigestUpdate(null, null, 0, 0);
    cf.signEncryptUpdate(null, null, 0, 0);
    cf.decryptVerifyUpdate(null, null, 0, 0);
    cf.generateKey(null, null, null, null);
    cf.generateKeyPair(null, null, null, null, null);
    cf.wrapKey(null, null, null, null, null);
    cf.unwrapKey(null, null, null, null, null, null);
    cf.deriveKey(null, null, null, null, null);
    cf.seedRandom(null, null);
    cf.generateRandom(null, null);
    cf.getFunctionStatus(null);
    cf.cancelFunction(null);
  }
}
