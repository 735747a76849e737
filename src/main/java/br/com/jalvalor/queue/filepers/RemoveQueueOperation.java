/*
 * Replays dropping a whole queue while the log is loaded. The queue's map is removed from queues,
 * and each of its message ids is removed from messageQueues.
 */
package br.com.jalvalor.queue.filepers;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.queue.QueueMessageIdentification;

import java.util.Iterator;
import java.util.Map;

class RemoveQueueOperation extends FilePersistentStoreOperation {
  private String queueName;
  public RemoveQueueOperation(String name) {
    Debug.checkParam(name != null, StringTable.get(188867)); //$NON-NLS-1$
    this.queueName = name;
  }

  public void process(Map queues, Map encodedMessages, Map messageQueues, int order, Map messageOrder) {
    Debug.checkParam(queues != null, StringTable.get(188732)); //$NON-NLS-1$
    Debug.checkParam(encodedMessages != null, StringTable.get(188754)); //$NON-NLS-1$
    Debug.checkParam(messageQueues != null, StringTable.get(188789)); //$NON-NLS-1$
    
    if (queues.containsKey(this.queueName)) {
      removeQueue(this.queueName, queues, encodedMessages, messageQueues);
    }
  }
  
  /**
   * Also called by AddQueueOperation before it recreates a name. A null lookup makes it a no-op.
   * encodedMessages is accepted but left unchanged, so stored bytes survive for other queues that
   * refer to the same id.
   */
  static void removeQueue(String queueName, Map queues, Map encodedMessages, Map messageQueues) {
    Map queueMessages = (Map)queues.get(queueName);
    if (queueMessages != null) {
      for (Iterator iter = queueMessages.keySet().iterator(); iter.hasNext();) {
        QueueMessageIdentification id = (QueueMessageIdentification)iter.next();
        // The mapping is removed whatever queue it currently names.
        messageQueues.remove(id);
      }
      queues.remove(queueName);
    }
  }

  public String toString() {
    return StringTable.get(188940) //$NON-NLS-1$
      + this.queueName
      + StringTable.get(188961); //$NON-NLS-1$
  }
}
