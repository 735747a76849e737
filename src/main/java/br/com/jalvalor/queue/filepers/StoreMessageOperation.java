/*
 * Replays putting a message into a queue while the store's log is read back. There are two forms:
 * one carries the encoded bytes and is written the first time an id is stored, and one carries
 * only the id, whose bytes process looks up in encodedMessages from an earlier full store. process
 * also records the id's queue and its position in the log, which the loader later uses to sort
 * each queue.
 */
package br.com.jalvalor.queue.filepers;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.queue.QueueMessageIdentification;

import java.util.Map;

class StoreMessageOperation extends FilePersistentStoreOperation {
  private String queueName;
  private QueueMessageIdentification id;
  private byte[] encodedMessage;
  
  public StoreMessageOperation(String queueName, QueueMessageIdentification id) {
    Debug.checkParam(queueName != null, StringTable.get(188867)); //$NON-NLS-1$
    Debug.checkParam(id != null, StringTable.get(188892)); //$NON-NLS-1$
    
    this.queueName = queueName;
    this.id = id;
    this.encodedMessage = null;
  }

  public StoreMessageOperation(String queueName, QueueMessageIdentification id, byte[] message) {
    Debug.checkParam(queueName != null, StringTable.get(188867)); //$NON-NLS-1$
    Debug.checkParam(id != null, StringTable.get(188892)); //$NON-NLS-1$
    Debug.checkParam(message != null, StringTable.get(188910)); //$NON-NLS-1$
    
    this.queueName = queueName;
    this.id = id;
    this.encodedMessage = message;
  }

  public void process(Map queues, Map encodedMessages, Map messageQueues, int order, Map messageOrder) {
    Debug.checkParam(queues != null, StringTable.get(188732)); //$NON-NLS-1$
    Debug.checkParam(encodedMessages != null, StringTable.get(188754)); //$NON-NLS-1$
    Debug.checkParam(messageQueues != null, StringTable.get(188789)); //$NON-NLS-1$
    
    // First of all, remove any previous processed messages, if necessary
    DeleteMessageOperation.deleteMessage(this.queueName, this.id,queues, messageQueues);
    
    // Then, store the message, but first of all, find the queue
    Map queueMessages = (Map)queues.get(this.queueName);
    // Stores aimed at a queue that was not yet added, or was already removed, are dropped.
    if (queueMessages == null) return;
    
    byte[] localEncodedMessage = this.encodedMessage;
    if (localEncodedMessage == null) {
      localEncodedMessage = (byte[])encodedMessages.get(this.id);
      // An id-only store with no earlier bytes in encodedMessages is dropped too.
      if (localEncodedMessage == null) return;
    }
      
    queueMessages.put(this.id, localEncodedMessage);
    messageQueues.put(this.id, this.queueName);
    if (this.encodedMessage != null) 
      encodedMessages.put(this.id, this.encodedMessage);
    // order is the index of this operation in the log; for example, the fourth operation read
    // records 3. A later re-store of the same id overwrites it, which moves the message later in
    // the sorted queue.
    messageOrder.put(this.id, new Integer(order));
  }

  public QueueMessageIdentification getId() {
    return this.id;
  }
  
  public String toString() {
    String result = 
        StringTable.get(188666)
      + this.id
      + StringTable.get(188696) //$NON-NLS-1$
      + this.queueName;
    if (this.encodedMessage != null)
      result += StringTable.get(188708)+this.encodedMessage.length;
    return result + StringTable.get(2270); //$NON-NLS-1$
  }
}
