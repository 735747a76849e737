package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.CMPException;
import br.com.jalvalor.pkix.cmp.CMPMessage;
import br.com.jalvalor.pkix.cmp.CMPProviderConfiguration;
import br.com.jalvalor.pkix.cmp.CMPSignatureProtection;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueWriteEnd;

import java.security.Principal;
import java.security.PrivateKey;

import org.apache.log4j.Category;

/**
 * Class responsible for filtering outgoing messages to add signature protection.
 */
public class CMPSenderAndSignFilter implements QueueWriteEnd {

    /**
     * Private log to access log messages file.
     */
    private static final Category logger = Category.getInstance(CMPSenderFilter.class.getName());

    /** Queue to where messages should be redirected after being updated. */
    private final QueueWriteEnd next;
    /** Key factory used by this client. */
    private final SenderAndSignKeyFactory keyFactory; 

    /**
     * Constructor, receives a next QueueWriteEnd where messages should go after being filtered,
     * and keyFactory with the filtering rules.
     */
    public CMPSenderAndSignFilter(QueueWriteEnd next,
            SenderAndSignKeyFactory keyFactory) {
        this.next = next;
        this.keyFactory = keyFactory;
    }
    
    /**
     * Constructor, receives a next QueueWriteEnd where messages should go after being filtered,
     * and get the needed parameters to construct a simpleKey Factory with the filtering rules.
     */
    public CMPSenderAndSignFilter(QueueWriteEnd next, 
            X509CertificateImpl certEndEntity, PrivateKey key, 
            String signProvName, String signAlgName) {
        this.next = next;
        byte[] subjectKeyIdent = null;
        X509Extensions extens = certEndEntity.getExtensions();
        if (extens != null) {
            logger.debug(StringTable.getString(187891));
            // A certificate without a subject key identifier extension leaves the key identifier
            // null, and then no sender key identifier is set on outgoing messages.
            final X509SubjectKeyIdentifierExtension subjKeyExtension =
                (X509SubjectKeyIdentifierExtension) extens.getExtension(X509SubjectKeyIdentifierExtension.OID);
            if (subjKeyExtension != null)
                subjectKeyIdent = subjKeyExtension.getKeyId();
        }
        this.keyFactory = new SimpleSenderAndSignKeyFactory(certEndEntity.getSubjectDN(), key, subjectKeyIdent, signProvName, signAlgName);
    }
    
    /*
     * QueueWriteEnd implementation 
     */
    
    /**
     * Push message to the next queue after filtering. The filtering occours 
     * by changing de sender and adding signature protection to the message.
     * Related by QueueWriteEnd. 
     */
    @Override
    public QueueMessage putMessage(QueueMessage message) {
        CMPQueueMessage cmpmessage = (CMPQueueMessage) message;

        CMPMessage msg = cmpmessage.getDecodedMessage();
        // This changes the decoded message object in place, so the incoming CMPQueueMessage still
        // holds its old encoding and identification while its decoded object now carries the new
        // sender and protection.
        msg.getHeader().setSender(new X509DirectoryName(keyFactory.getSender()));
        
        if (keyFactory.getSenderKeyIdentifier() != null)
            msg.getHeader().setSenderKeyIdentifier(keyFactory.getSenderKeyIdentifier());
        
        // Protection is set before encoding because getEncoded(config) computes the signature over
        // the updated header.
        msg.setProtection(new CMPSignatureProtection(keyFactory
                .getPrivateKey(), keyFactory.getSignAlgorithm()));
        try {
            CMPProviderConfiguration config = new CMPProviderConfiguration();

            String signProv = keyFactory.getSignProvider();
            // With no provider name the default configuration is used for signing.
            if (signProv != null)
                config.setSigProtSignatureFactory(new SimpleSignatureFactory(signProv));
            
            byte[] encoded = msg.getEncoded(config);
            // A new queue message is built so its encoding and identification match the signed
            // message, since the identification includes the XOR of the encoded bytes.
            CMPQueueMessage out = new CMPQueueMessage(msg, encoded);

            return next.putMessage(out);
        } catch (CMPException cmpExc) {
             logger.error(StringTable.getString(187835) + msg, cmpExc);
            // Encoding or signing failures become an unchecked exception, so the message is not
            // passed on to the next queue.
            throw new RuntimeException(StringTable.getString(187866) + cmpExc);
        }
    }

    /**
     * Get the queue name.
     */
    @Override
    public String getName() {
        // The filter reports the name of the queue it writes to, not a name of its own.
        return next.getName();
    }

    /**
     * Implementation of SenderAndSignKeyFactory that uses the parameters as current settings
     * to the sender and signature.
     */
    private static class SimpleSenderAndSignKeyFactory implements SenderAndSignKeyFactory {

        /** Sender to be used for an specific client. */
        private final Principal sender;
        /** Private key to sign message. */
        private final PrivateKey privateKey;
        /** Provider name of algorithm to sign the message. */
        private final String signProvider;
        /** Byte identifier for the sender's key. Can be null. */
        private final byte []senderKeyIdentifier;

        private String signAlgorithm;

        /**
         * Constructor. Receive all arguments necessary to get Principal sender
         * and private key to sender.
         * 
         * @param sender Principal clients the sender.
         * @param privateKey PrivateKey sender signs this message to add protection.
         * @param senderKeyIdentifier byte identifier for the sender's key. Can be null.
         * @param signProvider String name of provider used to sign this message. Can be null. 
         * @param signAlgorithm String signature algorithm to be used.
         */
        public SimpleSenderAndSignKeyFactory(Principal sender, PrivateKey privateKey, 
                byte [] senderKeyIdentifier, String signProvider, String signAlgorithm) {
            this.sender = sender;
            this.privateKey = privateKey;
            this.signProvider = signProvider;
            this.senderKeyIdentifier = senderKeyIdentifier;
            this.signAlgorithm = signAlgorithm;
        }

        @Override
        public Principal getSender() {
            return sender;
        }

        @Override
        public PrivateKey getPrivateKey() {
            return privateKey;
        }

        @Override
        public String getSignProvider() {
            return signProvider;
        }

        @Override
        public byte [] getSenderKeyIdentifier() {
            return senderKeyIdentifier;
        }

        @Override
        public String getSignAlgorithm() {
            return signAlgorithm;
        }
    }
}
