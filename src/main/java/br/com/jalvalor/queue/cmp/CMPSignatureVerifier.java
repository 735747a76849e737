package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.cmp.CMPException;
import br.com.jalvalor.pkix.cmp.CMPMessage;
import br.com.jalvalor.pkix.cmp.CMPProtection;
import br.com.jalvalor.pkix.cmp.CMPProtectionVerificationAdapter;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueWriteEnd;

import java.security.Principal;
import java.security.PublicKey;

import org.apache.log4j.Category;

/**
 * A QueueWriteEnd implementation that verifies the CMP messages
 * signatures. If the signature is successfully verified, the message is
 * sent to the next write end. Otherwise, a specified invalid message
 * handler is called if present.
 * 
 */
public class CMPSignatureVerifier implements QueueWriteEnd {
  /**
   * Logger.
   */
  private static final Category log = Category.getInstance(CMPSignatureVerifier.class.getName());
  /**
   * The next write-end in the queue pipeline.
   */
  private final QueueWriteEnd next;
  private CMPInvalidMessageHandler invalidHandler;
  private CMPSignatureVerifierAuthorizer  authorizer;

  /**
   * Authorizer that returns one fixed key whatever the sender, used by the key-based constructors.
   */
  private static class SimpleAuthorizer implements CMPSignatureVerifierAuthorizer {
    private final PublicKey key;
    public SimpleAuthorizer(final PublicKey key){
      this.key = key;
    }
    /* (non-Javadoc)
     * @see br.com.jalvalor.queue.cmp.CMPSignatureVerifierAuthorizer#authorize(java.security.Principal)
     */
    
    public PublicKey authorize(Principal senderName) {
      return key;
    }    
  }

  /**
   * Constructs the CMPSignatureVerifier.
   * 
   * @param next
   *  the next write-end in the queue pipeline.
   * @param authorizer
   *  the CMPSignatureVerifierAuthorizer.
   */
  public CMPSignatureVerifier(final QueueWriteEnd next, final CMPSignatureVerifierAuthorizer authorizer) {
    this(next, authorizer, null);
  }
  public CMPSignatureVerifier(final QueueWriteEnd next, final  PublicKey key) {
    this(next, new SimpleAuthorizer(key), null);
  }
  public CMPSignatureVerifier(final QueueWriteEnd next, final PublicKey key, CMPInvalidMessageHandler handler) {
    this(next, new SimpleAuthorizer(key), handler);
  }

  /**
   * Constructs the CMPSignatureVerifier with a custom invalid message
   * handler.
   * 
   * @param next
   *  the next write-end in the queue pipeline.
   * @param authorizer
   *  the CMPSignatureVerifierAuthorizer.
   * @param invalidHandler
   *  the invalid message handler.
   */
  public CMPSignatureVerifier(final QueueWriteEnd next, final CMPSignatureVerifierAuthorizer  authorizer,
                              final CMPInvalidMessageHandler invalidHandler) {
    this.next = next;
    this.authorizer = authorizer;
    this.invalidHandler = invalidHandler;
  }
  /**
   * Sets the CMP Invalid Message Handler
   * @param invalidHandler
   *  the invalid message handler.
   */
  public void setHandler(CMPInvalidMessageHandler invalidHandler) {
    this.invalidHandler=invalidHandler;
  }

  /**
   * Verifies the CMP message integrity and if that succeeds forwards
   * the message to the next write-end in the queue pipeline. If the
   * verification of a cmp message failed and an Invalid message handler
   * is specified, the invalid message handler is notified.
   */
  public QueueMessage putMessage(final QueueMessage message) {
    // getting the message.

    final CMPQueueMessage cmpMessage = (CMPQueueMessage) message;

    CMPMessage decodedMessage = cmpMessage.getDecodedMessage();

    final CMPProtection protection = decodedMessage.getProtection();

    // A message with no protection is rejected without notifying the invalid handler, unlike the
    // other failure paths below.
    if (protection == null){//there is no protection structure to transfer the signature.
      log.error(StringTable.get(187636));//$NON-NLS-1$
      return message;
    }
    // Assumes the sender is an X509DirectoryName; any other kind throws ClassCastException before
    // verification.
    X509Principal name = ((X509DirectoryName) decodedMessage.getHeader().getSender()).getName();



    // A non-signature protection type is only logged; processing continues and verify decides the
    // outcome.
    if (protection.getProtectionType() != CMPProtection.SIGNATURE){//we have a protection structure, but it is not a signature!!!
      log.error(StringTable.get(187655) + protection);//$NON-NLS-1$
    }
    // A null key means the sender is not authorized; that path skips verification and falls
    // through to the invalid handler.
    final PublicKey pubKey = authorizer.authorize(name);

    if (pubKey != null){
        log.info(StringTable.get(187681)+ Tools.toHex(pubKey.getEncoded()));//$NON-NLS-1$

        // Adapter that hands the authorized key to verify, so each call checks against the key
        // resolved for this sender.
        CMPProtectionVerificationAdapter verifier = new CMPProtectionVerificationAdapter() {
  
          public PublicKey getPublicKey() {
            return pubKey;
          }
        };
  
        try {
          if (decodedMessage.verify(verifier)){
            // Only a verified message reaches the next write end; its return value is passed back
            // unchanged.
            return next.putMessage(cmpMessage);
          } else {
          log.error(StringTable.get(187711) + cmpMessage);//$NON-NLS-1$
          }
        } catch (CMPException e) {
          // A verification error is treated like a bad signature: logged, then handed to the
          // invalid handler.
          log.error(StringTable.get(187754) + cmpMessage, e);//$NON-NLS-1$
        }
    }
    if (invalidHandler != null) {
      invalidHandler.handleInvalidMessage(cmpMessage);
    }
    // Returning the original message tells the caller it was not forwarded.
    return message;
  }

  public String getName() {
    return next.getName();
  }

}
