package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueWriteEnd;

import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * A generic recipient based message router.
 *
 */
public class CMPRecipientRouter 
implements QueueWriteEnd {
    /**
     * Private log to access log messages file.
     */
    private static final Category logger = Category.getInstance(CMPRecipientRouter.class
            .getName());

    /**
     * Map of recipients to queues.
     */
    private Map/*<Principal,QueueWriteEnd>*/ targets;
        
    /**
     * Queue to send messages which recipients have no specified queue.
     */
    private QueueWriteEnd append;
    
    /**
     * Name of this router instance.
     */
    private String routerName;

    /**
     * Create a new router that sends messages to the given append queue
     * unless a target queue is registered for their recipient.
     * @param name Name of the router for debugging purposes
     * @param append Queue to which send messages without a registered target. 
     */
    public CMPRecipientRouter(String name, QueueWriteEnd append) {
        // The map is synchronized so targets can be added or removed while messages are being
        // routed.
        targets = Collections.synchronizedMap(new HashMap());
        this.append = append;
        this.routerName = name;
    }
    
    /**
     * Add a recipient to distribute messages to a given queue.
     * @param recipient Recipient to redirect to the queue. Implies that all messages
     * sent to this queue for the given recipient will actually go
     * to the given target queue.
     * @param target Queue to redirect to when sending a message to
     * the given recipient by this queue.
     */
    public void addTarget(Principal recipient, QueueWriteEnd target) {
        targets.put(recipient, target);
    }
    
    /**
     * Stop redirecting messages to the specific queue.
     * @param recipient Recipient which redirection should be stoped.
     */
    public void removeTarget(Principal recipient) {
        targets.remove(recipient);
    }
    
    /*
     * QueueWriteEnd implementation 
     */

    /* (non-Javadoc)
     * @see br.com.jalvalor.queue.QueueWriteEnd#putMessage(br.com.jalvalor.queue.QueueMessage)
     */
    @Override
    public QueueMessage putMessage(QueueMessage rawMessage) {
        CMPQueueMessage message = (CMPQueueMessage) rawMessage;
        
        // The recipient must be an X509DirectoryName; another Principal type throws
        // ClassCastException, and a missing recipient throws NullPointerException.
        X509DirectoryName recipient = 
            (X509DirectoryName)message.getDecodedMessage()
                .getHeader().getRecipient();        
        X509Principal recipientName = recipient.getName();
        // Lookup uses the recipient's X509Principal, so a target registered under a Principal that
        // is not equal to that value is never found and the message goes to the default queue.
        QueueWriteEnd target = (QueueWriteEnd) targets.get(recipientName);
        if(target == null) {
            target = append;
        }

        logger.info(StringTable.getString(187919)
                +recipientName+StringTable.getString(168835)
                +target.getName());

        // The result of the chosen queue is returned as is; a null default queue throws
        // NullPointerException when no target matches.
        return target.putMessage(message);
    }
    
    /* (non-Javadoc)
     * @see br.com.jalvalor.queue.QueueWriteEnd#getName()
     */
    @Override
    public String getName() {
        return routerName;
    }
}
