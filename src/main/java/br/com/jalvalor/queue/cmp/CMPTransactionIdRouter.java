package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.cmp.CMPMessage;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueWriteEnd;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * A QueueWriteEnd implementation that routes CMP messages based on 
 * their transaction identifiers. In a CMP session, the server and 
 * the client must maintain the same transaction Id for all messages.
 * Hence, using the this filter, it's possible to route responses to
 * an specific client thread.
 * 
 * The transaction Ids are initialized from outside, using the 
 * addTarget method before sending the request
 * message. Then, the response to that request will be sent using the
 * specified transaction Id to the next write end in the filter 
 * pipeline. The transaction Id route is then removed from inside the
 * filter, using the removeTarget(byte[] transactionId) method.
 * Messages without a registered route go to the fallback write end.
 * 
 */
public class CMPTransactionIdRouter implements QueueWriteEnd {
  private static final Category log = Category.getInstance(CMPTransactionIdRouter.class.getName());
  /**
   * Wrapped as synchronized in the constructor, so routes may be added and removed from client
   * threads while messages are routed.
   */
  private Map targets = new HashMap();
  private QueueWriteEnd fallback;
  private String name;
  
  public CMPTransactionIdRouter(String name, QueueWriteEnd fallback) {
    this.targets = Collections.synchronizedMap(targets);
    this.fallback = fallback;
    this.name = name;
  }

  /**
   * Register before sending the request, or the response may arrive first and go to the fallback.
   * The array is kept, not copied, so later changes to it break lookup.
   */
  public void addTarget(byte[] transactionId, QueueWriteEnd writeEnd) {
    this.targets.put(new TransactionId(transactionId), writeEnd);
  }
  
  /**
   * Removing an unknown id does nothing; routes left in place keep their write ends reachable.
   */
  public void removeTarget(byte[] transactionId) {
    this.targets.remove(new TransactionId(transactionId));
  }

  public QueueMessage putMessage(QueueMessage message) {
    CMPQueueMessage cmpMessage = (CMPQueueMessage) message;
    CMPMessage decodedMessage = cmpMessage.getDecodedMessage();
    TransactionId transactionId = new TransactionId(decodedMessage.getHeader().getTransactionIdentifier());

    if (log.isDebugEnabled()) {
      log.debug(StringTable.get(168784) + transactionId);
      log.debug(cmpMessage.toString());
    }
    // Unregistered transaction ids go to the fallback; a null fallback throws NullPointerException
    // on the next line.
    QueueWriteEnd received = (QueueWriteEnd) this.targets.get(transactionId);
    if (received == null)
      received = this.fallback;
    log.debug(StringTable.get(168801) + received.getName() + StringTable.get(-11670)+received.getClass().getName()); //$NON-NLS-1$
    log.info(StringTable.get(168811) + transactionId + StringTable.get(168835) + received.getName()); //$NON-NLS-1S
  
    return received.putMessage(message);
  }

  public String getName() {
    return this.name;
  }

  /**
   * Wraps a byte array so the map compares ids by content instead of array identity.
   */
  private static class TransactionId {
    public final byte[] id;
    private int hash;

    public TransactionId(byte[] id) {
      this.id = id;
      this.hash = computeHash(id);
    }

    public int hashCode() {
      return this.hash;
    }

    public boolean equals(Object other) {
      TransactionId _other = (TransactionId) other;
      // Cheap hash check first, then a full content comparison. The cast assumes the other object
      // is always a TransactionId.
      return (this.hash == _other.hash) && (Arrays.equals(this.id, _other.id));
    }

    public String toString() {
      return StringTable.get(2266) + Tools.toHexLine(id) + StringTable.get(2270);
    }
    
    /**
     * XORs each byte into one of four byte lanes by position; for example bytes 01 02 at positions
     * 0 and 1 give 0x0201. Bytes at positions i and i+4 share a lane.
     */
    private static int computeHash(byte[] id) {
      int hash = 0;
      for (int i = 0; i < id.length; ++i) {
        hash ^= (id[i] & 0xff) << ((i & 0x3) << 3);
      }
      return hash;
    }
  }

}
