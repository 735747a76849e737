/*
 * Gives a default for each handleXXX method of the CMP message-type handler, one per imported
 * message class. Every default forwards to handleDefault, which logs the message and throws a
 * rejection exception. A subclass overrides only the methods for the message types it supports.
 * handleException only logs, so a rejected message produces a log entry unless the caller sends
 * the exception's error message back.
 */
package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.CMPCAKeyUpdateAnnMessage;
import br.com.jalvalor.pkix.cmp.CMPCertificateAnnMessage;
import br.com.jalvalor.pkix.cmp.CMPCertificateConfirmationMessage;
import br.com.jalvalor.pkix.cmp.CMPCertificationRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPCertificationResponseMessage;
import br.com.jalvalor.pkix.cmp.CMPConfirmMessage;
import br.com.jalvalor.pkix.cmp.CMPCrlAnnMessage;
import br.com.jalvalor.pkix.cmp.CMPCrossCertificationRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPCrossCertificationResponseMessage;
import br.com.jalvalor.pkix.cmp.CMPErrorMessage;
import br.com.jalvalor.pkix.cmp.CMPGeneralMessage;
import br.com.jalvalor.pkix.cmp.CMPGeneralResponse;
import br.com.jalvalor.pkix.cmp.CMPInitializationRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPInitializationResponseMessage;
import br.com.jalvalor.pkix.cmp.CMPKeyRecoveryRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPKeyRecoveryResponseMessage;
import br.com.jalvalor.pkix.cmp.CMPKeyUpdateRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPKeyUpdateResponseMessage;
import br.com.jalvalor.pkix.cmp.CMPNestedMessage;
import br.com.jalvalor.pkix.cmp.CMPPKCS10CertificationRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPPopChallengeMessage;
import br.com.jalvalor.pkix.cmp.CMPPopResponseMessage;
import br.com.jalvalor.pkix.cmp.CMPRevocationAnnMessage;
import br.com.jalvalor.pkix.cmp.CMPRevocationRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPRevocationResponseMessage;
import br.com.jalvalor.pkix.cmp.CMPStatus;
import br.com.jalvalor.pkix.cmp.CMPStatusInfo;

import org.apache.log4j.Category;

/**
 * Base implementation of CMPMessageTypeHandler. It provides a handle method for each type of CMP
 * protocol message, and each of these methods calls handleDefault. Subclass and override only
 * the handleXXXX() methods of interest; the others call handleDefault, which rejects the message
 * by throwing a CMPMessageHandlerException.
 *
 */
public class CMPMessageTypeHandlerAdapter implements CMPMessageTypeHandler
{

	private static final Category logger = Category.getInstance(CMPMessageTypeHandlerAdapter.class.getName());

	/**
	 * Never returns normally. It throws a CMPMessageHandlerException with a rejection status and
	 * no error details, and the exception text names the runtime class of the decoded message. It
	 * is protected so that overridden handlers can also reject a message this way.
	 */
	protected void handleDefault(CMPQueueMessage queueMessage) throws CMPMessageHandlerException
	{
		logger.info(StringTable.lookup(188295));
		// Gives the status explicitly. buildErrorMessage would fall back to the same rejection
		// status if null were passed.
		CMPStatusInfo statusInfo = new CMPStatusInfo(CMPStatus.STATUS_REJECTION);
		CMPMessageHandlerException exception = new CMPMessageHandlerException(
        StringTable.lookup(188329) + queueMessage.getDecodedMessage().getClass().getName(),
				statusInfo, null);
		//Keep track of the original message, so the appropriate error message can be sent back to the client.
		exception.setOriginalMsg(queueMessage);
		// The thrown exception already holds the queue message, so its buildErrorMessage addresses
		// the reply to the sender and copies the transaction identifier.
		throw exception;
	}

  /**
   * The typed decodedMessage argument is not used by any default. Only the queue message goes to
   * handleDefault, which reads the class name from it again.
   */
  public void handleCMPInitializationRequestMessage(CMPQueueMessage queueMessage,
                                                    CMPInitializationRequestMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPInitializationResponseMessage(CMPQueueMessage queueMessage,
                                                     CMPInitializationResponseMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPCertificationRequestMessage(CMPQueueMessage queueMessage,
                                                   CMPCertificationRequestMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPCertificationResponseMessage(CMPQueueMessage queueMessage,
                                                    CMPCertificationResponseMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * An override of this method receives the decoded message already typed as a PKCS#10
   * certification request, so it needs no cast of its own.
   */
  public void handleCMPPKCS10CertificationRequestMessage(CMPQueueMessage queueMessage,
                                                         CMPPKCS10CertificationRequestMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * The proof-of-possession challenge and response are separate methods, so a subclass can accept
   * one and still reject the other.
   */
  public void handleCMPPopChallengeMessage(CMPQueueMessage queueMessage,
                                           CMPPopChallengeMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPPopResponseMessage(CMPQueueMessage queueMessage,
                                          CMPPopResponseMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPKeyUpdateRequestMessage(CMPQueueMessage queueMessage,
                                               CMPKeyUpdateRequestMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPKeyUpdateResponseMessage(CMPQueueMessage queueMessage,
                                                CMPKeyUpdateResponseMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPKeyRecoveryRequestMessage(CMPQueueMessage queueMessage,
                                                 CMPKeyRecoveryRequestMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPKeyRecoveryResponseMessage(CMPQueueMessage queueMessage,
                                                  CMPKeyRecoveryResponseMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPRevocationRequestMessage(CMPQueueMessage queueMessage,
                                                CMPRevocationRequestMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPRevocationResponseMessage(CMPQueueMessage queueMessage,
                                                 CMPRevocationResponseMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * Cross-certification request and response are rejected by default like the other request and
   * response pairs.
   */
  public void handleCMPCrossCertificationRequestMessage(
                CMPQueueMessage queueMessage,
                CMPCrossCertificationRequestMessage decodedMessage
  ) throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPCrossCertificationResponseMessage(
                CMPQueueMessage queueMessage,
                CMPCrossCertificationResponseMessage decodedMessage
  ) throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * Announcement messages, including certificate, revocation and CRL announcements below, are also
   * rejected by default, with an exception thrown back to the caller.
   */
  public void handleCMPCAKeyUpdateAnnMessage(
                CMPQueueMessage queueMessage,
                CMPCAKeyUpdateAnnMessage decodedMessage
  ) throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPCertificateAnnMessage(
                CMPQueueMessage queueMessage,
                CMPCertificateAnnMessage decodedMessage
  ) throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPRevocationAnnMessage(
                CMPQueueMessage queueMessage,
                CMPRevocationAnnMessage decodedMessage
  ) throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPCrlAnnMessage(CMPQueueMessage queueMessage, CMPCrlAnnMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * A confirmation that is not overridden is answered like any other unsupported message, with a
   * rejection error message built from the exception.
   */
  public void handleCMPConfirmMessage(CMPQueueMessage queueMessage,
                                      CMPConfirmMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * The default rejects the nested wrapper as a whole and does not look at the messages inside it.
   */
  public void handleCMPNestedMessage(CMPQueueMessage queueMessage,
                                      CMPNestedMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * CMPGeneralMessageRouter.process takes the same queue message and casts its decoded message to
   * CMPGeneralMessage, so an override here can pass queueMessage straight to it.
   */
  public void handleCMPGeneralMessage(CMPQueueMessage queueMessage,
                                      CMPGeneralMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPGeneralResponse(CMPQueueMessage queueMessage,
                                      CMPGeneralResponse decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * An error message received from a peer is rejected too unless this method is overridden, and
   * the resulting exception builds an error message of its own in reply.
   */
  public void handleCMPErrorMessage(CMPQueueMessage queueMessage,
                                    CMPErrorMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  public void handleCMPCertificateConfirmationMessage(CMPQueueMessage queueMessage,
                                                      CMPCertificateConfirmationMessage decodedMessage)
    throws CMPMessageHandlerException
  {
    handleDefault(queueMessage);
  }

  /**
   * Building the log text calls the exception's toString, which builds and caches its error
   * message. A later setOriginalMsg call therefore no longer changes that message's header.
   */
  public void handleException(CMPMessageHandlerException cmphe)
  {
    logger.error(StringTable.lookup(188258) + cmphe, cmphe);
  }
}
