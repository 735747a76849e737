/*
 * Dispatches CMP queue messages to a CMPMessageTypeHandler according to the decoded message's type
 * number. A class-wide table of 25 slots is filled once in the static initializer. Each slot maps
 * a type constant to a small MessageHandler that downcasts the decoded message and calls the one
 * matching handleCMP method. putMessage looks up the slot for the incoming message, calls it with
 * the handler given to the constructor, and passes any CMPMessageHandlerException to that same
 * handler's handleException instead of throwing. The table is static and shared by every router
 * instance; only the target handler and the name differ per instance, and messages whose type has
 * no slot are logged and handed back untouched.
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
import br.com.jalvalor.pkix.cmp.CMPMessage;
import br.com.jalvalor.pkix.cmp.CMPNestedMessage;
import br.com.jalvalor.pkix.cmp.CMPPKCS10CertificationRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPPopChallengeMessage;
import br.com.jalvalor.pkix.cmp.CMPPopResponseMessage;
import br.com.jalvalor.pkix.cmp.CMPRevocationAnnMessage;
import br.com.jalvalor.pkix.cmp.CMPRevocationRequestMessage;
import br.com.jalvalor.pkix.cmp.CMPRevocationResponseMessage;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueWriteEnd;

import org.apache.log4j.Category;

/**
 * Class responsible for routing messages based on type to appropriate handlers.
 */
public class CMPMessageTypeRouter implements QueueWriteEnd {
    /** Logging facility. */
    private static final Category logger = Category.getInstance(
            CMPMessageTypeRouter.class.getName());

    /** Array of registered message handlers, indexed by message type. */
    private static MessageHandler[] handlers = new MessageHandler[25];

    /** Registers a new message handler. */
    private static void registerHandler(int type, MessageHandler handler) {
        // There is no bounds check here: a type outside 0..24 throws
        // ArrayIndexOutOfBoundsException, and inside the static initializer that fails class
        // initialization. Registering the same type twice keeps only the last handler.
        handlers[type] = handler;
    }

    /** Returns the registered message handler, or null if none is registered for the type. */
    private static MessageHandler getHandler(int type) {
        // Unlike registerHandler, lookups accept any int: type 30 or -1, for example, yields null,
        // which putMessage turns into a warning rather than an exception. An in-range slot that
        // was never filled also yields null.
        if (type < 0 || type >= handlers.length) {
            return null;
        }
        return handlers[type];
    }

    /**
     * Subclasses of MessageHandler must implement this method to route messages to the
     * appropriate handler method.
     */
    private static abstract class MessageHandler {
        /**
         * Receives the router's own target handler and the queue message. Implementations read the
         * decoded message from the queue message and cast it to the concrete class expected for
         * their registered type. Only CMPMessageHandlerException is declared, and that is the
         * exception putMessage catches.
         */
        public abstract void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                throws CMPMessageHandlerException;
    }

    /** Statically register handlers for all message types. */
    static {
        // Each registration below pairs a CMPMessage type constant with an anonymous
        // MessageHandler. The cast in each one assumes the decoded message's concrete class agrees
        // with its type number; a mismatch throws ClassCastException, which putMessage does not
        // catch. Adding a message type needs both a slot here and a matching handleCMP method on
        // CMPMessageTypeHandler, and its constant must stay below 25, the table length.
        registerHandler(CMPMessage.INITIALIZATION_REQUEST,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        // The queue message is passed along with the cast decoded message, so the
                        // handler keeps access to the identification and the DER encoding, not
                        // only the parsed object.
                        handler.handleCMPInitializationRequestMessage(
                                message, (CMPInitializationRequestMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.INITIALIZATION_RESPONSE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPInitializationResponseMessage(
                                message, (CMPInitializationResponseMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.CERTIFICATION_REQUEST,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPCertificationRequestMessage(
                                message, (CMPCertificationRequestMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.CERTIFICATION_RESPONSE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPCertificationResponseMessage(
                                message, (CMPCertificationResponseMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.PKCS10_CERTIFICATION_REQUEST,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPPKCS10CertificationRequestMessage(
                                message, (CMPPKCS10CertificationRequestMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.POP_CHALLENGE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPPopChallengeMessage(
                                message, (CMPPopChallengeMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.POP_RESPONSE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPPopResponseMessage(
                                message, (CMPPopResponseMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.KEY_UPDATE_REQUEST,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPKeyUpdateRequestMessage(
                                message, (CMPKeyUpdateRequestMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.KEY_UPDATE_RESPONSE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPKeyUpdateResponseMessage(
                                message, (CMPKeyUpdateResponseMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.KEY_RECOVERY_REQUEST,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPKeyRecoveryRequestMessage(
                                message, (CMPKeyRecoveryRequestMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.KEY_RECOVERY_RESPONSE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPKeyRecoveryResponseMessage(
                                message, (CMPKeyRecoveryResponseMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.REVOCATION_REQUEST,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPRevocationRequestMessage(
                                message, (CMPRevocationRequestMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.REVOCATION_RESPONSE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPRevocationResponseMessage(
                                message, (CMPRevocationResponseMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.CROSS_CERTIFICATION_REQUEST,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPCrossCertificationRequestMessage(
                                message, (CMPCrossCertificationRequestMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.CROSS_CERTIFICATION_RESPONSE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPCrossCertificationResponseMessage(
                                message, (CMPCrossCertificationResponseMessage)(message.getDecodedMessage()));
                    }
                });
        // The constant spelled KEY_UPDATE_ANNOUCEMENT is routed to the CA key update announcement
        // method.
        registerHandler(CMPMessage.KEY_UPDATE_ANNOUCEMENT,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPCAKeyUpdateAnnMessage(
                                message, (CMPCAKeyUpdateAnnMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.CERTIFICATE_ANNOUNCEMENT,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPCertificateAnnMessage(
                                message, (CMPCertificateAnnMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.REVOCATION_ANNOUNCEMENT,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPRevocationAnnMessage(
                                message, (CMPRevocationAnnMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.CRL_ANNOUNCEMENT,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPCrlAnnMessage(
                                message, (CMPCrlAnnMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.CONFIRM_MESSAGE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPConfirmMessage(
                                message, (CMPConfirmMessage)(message.getDecodedMessage()));
                    }
                });
        // The nested message is handed over as it is; this router does not unwrap or re-route the
        // messages inside it.
        registerHandler(CMPMessage.NESTED_MESSAGE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPNestedMessage(
                                message, (CMPNestedMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.GENERAL_MESSAGE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        // Only the general message handler is bracketed by info log entries, one
                        // before the call and one after it.
                        logger.info(StringTable.getString(188174));
                        handler.handleCMPGeneralMessage(
                                message, (CMPGeneralMessage)(message.getDecodedMessage()));
                        // Skipped when handleCMPGeneralMessage throws, because the exception
                        // leaves this method before reaching this line; a first entry without a
                        // second one therefore marks a failed call.
                        logger.info(StringTable.getString(188212));
                    }
                });
        registerHandler(CMPMessage.GENERAL_RESPONSE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPGeneralResponse(
                                message, (CMPGeneralResponse)(message.getDecodedMessage()));
                    }
                });
        // An error message received from the peer goes to handleCMPErrorMessage. This is separate
        // from handleException, which only receives failures raised while a message is being
        // handled.
        registerHandler(CMPMessage.ERROR_MESSAGE,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPErrorMessage(
                                message, (CMPErrorMessage)(message.getDecodedMessage()));
                    }
                });
        registerHandler(CMPMessage.CERTIFICATE_CONFIRMATION,
                new MessageHandler() {
                    @Override
                    public void handle(CMPMessageTypeHandler handler, CMPQueueMessage message)
                    throws CMPMessageHandlerException {
                        handler.handleCMPCertificateConfirmationMessage(
                                message, (CMPCertificateConfirmationMessage)(message.getDecodedMessage()));
                    }
                });
    }
    /**
     * Handler that receives the routed messages.
     */
    private final CMPMessageTypeHandler append;
    /** Name of this router. */
    private final String debug;
    /**
     * Constructor.
     * @param append reference to handler of messages.
     * @param debug name of this router.
     */
    public CMPMessageTypeRouter(CMPMessageTypeHandler append, String debug) {
        // The handler is fixed for the life of the router and is used for every dispatch,
        // including the exception callback in putMessage.
        this.append = append;
        // Used only as the value getName returns.
        this.debug = debug;
    }
    /**
     * Related with QueueWriteEnd. Return the same where entered.
     * This method extract the type of Message and call the correct method
     * to process the incoming message.
     */
    @Override
    public QueueMessage putMessage(QueueMessage message) {
        // Any other QueueMessage implementation throws ClassCastException here, before anything is
        // logged.
        CMPQueueMessage cmpmsg = (CMPQueueMessage)message;
        CMPMessage msg = cmpmsg.getDecodedMessage();


        // The string concatenation runs even when debug logging is off, so a queue message whose
        // decoded form is null fails here with NullPointerException before any lookup.
        logger.debug(StringTable.getString(188152) +
                CMPMessage.getTypeName(msg.getMessageType()));

        // Type numbers outside 0..24 and in-range types with no registration both give null.
        MessageHandler handler = getHandler(msg.getMessageType());
        if (handler == null) {
            logger.warn("No handler registered for message type " + msg.getMessageType());
            // Unroutable messages are not treated as errors: the caller gets its own message back
            // and no handler method is invoked.
            return message;
        }
        try {
            // The router's stored handler receives the actual call; the slot object only selects
            // the method and performs the cast.
            handler.handle(append, cmpmsg);
        } catch (CMPMessageHandlerException cmphandl) {
            // Handler failures are reported back to the same handler instead of propagating, so
            // the caller of putMessage never sees CMPMessageHandlerException. Unchecked
            // exceptions, such as a failed cast, still propagate.
            append.handleException(cmphandl);
        }

        //NUNCA RETORNA NULL
        return message;
    }

    @Override
    public String getName() {
        // Returns the name given as the second constructor argument.
        return debug;
    }
}
