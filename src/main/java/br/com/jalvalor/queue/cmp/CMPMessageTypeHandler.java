/*
 * Declares one callback per CMP message body type, 25 in all. Each callback receives the queue
 * message together with its body, already decoded into the matching class from the pkix.cmp
 * package, so an implementation works with a typed message and needs no casts. A callback that
 * fails throws CMPMessageHandlerException. handleException takes such an exception without the
 * message it came from.
 */
package br.com.jalvalor.queue.cmp;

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

/**
 * Handles a CMP message by its type; {@link CMPMessageTypeRouter} calls the method of the
 * message's type, and {@link #handleException(CMPMessageHandlerException)} when that fails.
 */
public interface CMPMessageTypeHandler {

    /**
     * ir in CMP is an end entity's first request for a certificate from a CA. The initialization
     * response below is its reply.
     */
    public void handleCMPInitializationRequestMessage(CMPQueueMessage queueMessage, CMPInitializationRequestMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPInitializationResponseMessage(CMPQueueMessage queueMessage, CMPInitializationResponseMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPCertificationRequestMessage(CMPQueueMessage queueMessage, CMPCertificationRequestMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPCertificationResponseMessage(CMPQueueMessage queueMessage, CMPCertificationResponseMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * p10cr is a certification request carried in PKCS#10 form instead of CMP's own request
     * format.
     */
    public void handleCMPPKCS10CertificationRequestMessage(CMPQueueMessage queueMessage, CMPPKCS10CertificationRequestMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * popdecc (this method) and popdecr (the next) make up the CMP proof-of-possession exchange
     * for a key that cannot sign: the CA sends a challenge and the requester answers it.
     */
    public void handleCMPPopChallengeMessage(CMPQueueMessage queueMessage, CMPPopChallengeMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPPopResponseMessage(CMPQueueMessage queueMessage, CMPPopResponseMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * kur asks for a new certificate for a key update by an end entity that already holds a
     * certificate. kup is its response.
     */
    public void handleCMPKeyUpdateRequestMessage(CMPQueueMessage queueMessage, CMPKeyUpdateRequestMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPKeyUpdateResponseMessage(CMPQueueMessage queueMessage, CMPKeyUpdateResponseMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * krr asks the CA to give back a key pair it keeps as a backup. krp is its response.
     */
    public void handleCMPKeyRecoveryRequestMessage(CMPQueueMessage queueMessage, CMPKeyRecoveryRequestMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPKeyRecoveryResponseMessage(CMPQueueMessage queueMessage, CMPKeyRecoveryResponseMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPRevocationRequestMessage(CMPQueueMessage queueMessage, CMPRevocationRequestMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPRevocationResponseMessage(CMPQueueMessage queueMessage, CMPRevocationResponseMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * ccr is one CA asking another CA to certify it. ccp is its response.
     */
    public void handleCMPCrossCertificationRequestMessage(CMPQueueMessage queueMessage, CMPCrossCertificationRequestMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPCrossCertificationResponseMessage(CMPQueueMessage queueMessage, CMPCrossCertificationResponseMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * The four announcements from here on (CA key update, certificate, revocation, CRL) are sent
     * by a CA on its own initiative, not as answers to a request.
     */
    public void handleCMPCAKeyUpdateAnnMessage(CMPQueueMessage queueMessage, CMPCAKeyUpdateAnnMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPCertificateAnnMessage(CMPQueueMessage queueMessage, CMPCertificateAnnMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPRevocationAnnMessage(CMPQueueMessage queueMessage, CMPRevocationAnnMessage decodedMessage) throws CMPMessageHandlerException;

    public void handleCMPCrlAnnMessage(CMPQueueMessage queueMessage, CMPCrlAnnMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * pkiconf is the general acknowledgement in CMP, for example the CA's reply to a certConf.
     */
    public void handleCMPConfirmMessage(CMPQueueMessage queueMessage, CMPConfirmMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * nested wraps one or more other CMP messages, for instance so that a registration authority
     * can add its own protection to them.
     */
    public void handleCMPNestedMessage(CMPQueueMessage queueMessage, CMPNestedMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * A genm carries a sequence of infos. CMPGeneralMessageHandler processes them one at a time,
     * each located by its index in that sequence.
     */
    public void handleCMPGeneralMessage(CMPQueueMessage queueMessage, CMPGeneralMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * genp is the answer to a genm and carries infos of the same form.
     */
    public void handleCMPGeneralResponse(CMPQueueMessage queueMessage, CMPGeneralResponse decodedMessage) throws CMPMessageHandlerException;

    /**
     * error reports a failed request and is sent in place of the expected response.
     */
    public void handleCMPErrorMessage(CMPQueueMessage queueMessage, CMPErrorMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * certConf is the end entity telling the CA whether it accepts the certificates it was issued.
     */
    public void handleCMPCertificateConfirmationMessage(CMPQueueMessage queueMessage, CMPCertificateConfirmationMessage decodedMessage) throws CMPMessageHandlerException;

    /**
     * Unlike every other method here, this one declares no checked exception, so an implementation
     * cannot pass the failure on as another CMPMessageHandlerException.
     */
    public void handleException(CMPMessageHandlerException cmphe);

}
