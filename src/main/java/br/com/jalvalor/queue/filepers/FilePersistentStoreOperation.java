package br.com.jalvalor.queue.filepers;

import java.io.Serializable;
import java.util.Map;

/**
 * One change to a {@link FilePersistentStore}, written to its log file. Loading replays the
 * operations in order on the maps of queues and messages.
 */
abstract class FilePersistentStoreOperation implements Serializable {

  /**
   * The log is read back by Java serialization; changing this makes existing log files unreadable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Applies this operation.
   *
   * @param queues queue name to its map of message identification to encoded message
   * @param encodedMessages message identification to encoded message
   * @param messageQueues message identification to the name of its queue
   * @param order position of this operation in the log
   * @param messageOrder message identification to the position of the operation that stored it
   */
  public abstract void process(Map queues, Map encodedMessages, Map messageQueues, int order, Map messageOrder);
}
