/*
 * Replays the removal of one message from one queue while the log is loaded. The static
 * deleteMessage is also reused by StoreMessageOperation to clear a message's slot before storing
 * it again.
 */
package br.com.jalvalor.queue.filepers;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.queue.QueueMessageIdentification;

import java.util.Map;

class DeleteMessageOperation extends FilePersistentStoreOperation {
  private String queueName;
  private QueueMessageIdentification id;
  public DeleteMessageOperation(String queueName, QueueMessageIdentification id) {
    Debug.checkParam(queueName != null, StringTable.get(188867)); //$NON-NLS-1$
    Debug.checkParam(id != null, StringTable.get(188892)); //$NON-NLS-1$
    this.queueName = queueName;
    this.id = id;
  }

  public void process(Map queues, Map encodedMessages,Map messageQueues, int order, Map messageOrder) {
    Debug.checkParam(queues != null,StringTable.get(188732)); //$NON-NLS-1$
    Debug.checkParam(encodedMessages != null, StringTable.get(188754)); //$NON-NLS-1$
    Debug.checkParam(messageQueues != null, StringTable.get(188789)); //$NON-NLS-1$
    
    deleteMessage(this.queueName, this.id, queues, messageQueues);
  }
  
  static void deleteMessage(String queueName,
                            QueueMessageIdentification id, 
                            Map queues,
                            Map messageQueues) {
    // A missing queue makes the call a no-op, so a delete logged after its queue was removed
    // changes nothing.
    if (!queues.containsKey(queueName)) return;
    // The message is removed from the named queue; the recorded queue for the id is cleared only
    // when it is the named queue.
    String correctQueue = (String) messageQueues.get(id);
    
    Map queueMessages = (Map) queues.get(queueName);
    queueMessages.remove(id);
    // Example: if the id is recorded under queue B but deleted from queue A, A loses the entry
    // while messageQueues still maps the id to B. encodedMessages and messageOrder are not touched
    // here, so the bytes stay available to later id-only stores.
    if (queueName.equals(correctQueue)) {
      messageQueues.remove(id);
    }
    
  }

  public String toString() {
    return StringTable.get(188822) //$NON-NLS-1$
      + this.id
      + StringTable.get(188853) //$NON-NLS-1$
      + this.queueName
      + StringTable.get(2270); //$NON-NLS-1$
  }
}
