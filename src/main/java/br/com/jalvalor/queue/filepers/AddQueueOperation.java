/*
 * Replays the creation of a named queue while the store's log is read back. process puts an empty
 * id-to-encoded-message map under the queue name, after first discarding any queue of that name
 * together with its message-to-queue records.
 */
package br.com.jalvalor.queue.filepers;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.util.HashMap;
import java.util.Map;

class AddQueueOperation extends FilePersistentStoreOperation {
  private String queueName;
  public AddQueueOperation(String name) {
    Debug.checkParam(name != null, StringTable.get(188867)); //$NON-NLS-1$
    this.queueName = name;
  }

  public void process(Map queues, Map encodedMessages, Map messageQueues, int order, Map messageOrder) {
    Debug.checkParam(queues != null, StringTable.get(188732)); //$NON-NLS-1$
    Debug.checkParam(encodedMessages != null, StringTable.get(188754)); //$NON-NLS-1$
    Debug.checkParam(messageQueues != null, StringTable.get(188789)); //$NON-NLS-1$
    
    // Re-adding an existing name empties that queue: its old messages leave both queues and
    // messageQueues, while encodedMessages keeps their bytes.
    if (queues.containsKey(this.queueName)) {
      // Remove the existing queue
      RemoveQueueOperation.removeQueue(this.queueName, queues, encodedMessages,messageQueues);
    }

    // Adds the queue
    Map queueMessages = new HashMap();
    queues.put(this.queueName, queueMessages);
  }

  public String toString() {
    return StringTable.get(189116) //$NON-NLS-1$
      + this.queueName
      + StringTable.get(188961); //$NON-NLS-1$ 
  }
}
