package br.com.jalvalor.queue.filepers;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.queue.Check;
import br.com.jalvalor.queue.MessagePersistentStore;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueMessageDecodingException;
import br.com.jalvalor.queue.QueueMessageEncodingException;
import br.com.jalvalor.queue.QueueMessageIdentification;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * A QueuePersistency implementation that uses files to persist the
 * stored messages.
 * 
 * Note that two instances of the class could write the same file,
 * corrupting the file's contents.
 *
 */
public class FilePersistentStore implements MessagePersistentStore {
  /**
   * Logger.
   */
  private static final Category log = Category.getInstance(FilePersistentStore.class.getName());
  
  /**
   * The stored queues.
   */
  private Map queues;
  
  /**
   * The stored message ids.
   */
  private Set storedIds = new HashSet();
  
  /**
   * The log file path.
   */
  private String path;
  
  /**
   * The log file output stream.
   */
  private ObjectOutputStream output;
  
  /**
   * Pending operations to write. 
   */
  private List pending = new ArrayList();
  
  /**
   * The message encoder/decoder.
   */
  private MessageEncoderDecoder encoderDecoder;
  
  /**
   * The thread count.
   */
  private static int threadCount = 0;
  
  /**
   * Flag to terminate the logging thread.
   */
  private volatile boolean closed = false;
  
  /**
   * Constructs the store.
   * 
   * @param path the log file path.
   * @param dec the message encoder/decoder.
   * @throws IOException if there is some problem accessing the file.
   */
  public FilePersistentStore(String path, MessageEncoderDecoder dec) throws IOException {
    Debug.checkParam(path != null, StringTable.get(189179)); //$NON-NLS-1$
    Debug.checkParam(dec != null, StringTable.get(189206)); //$NON-NLS-1$
    
    if (log.isDebugEnabled())
      log.debug(StringTable.get(189227)+path); //$NON-NLS-1$
    
    this.path = path;
    this.encoderDecoder = dec;
    
    // Checks the existence of the log file
    if (new File(path).exists()) {
      if (log.isDebugEnabled())
        log.debug(StringTable.get(189275)); //$NON-NLS-1$
      
      // Load the file
      load();
    } else {
      if (log.isDebugEnabled())
        log.debug(StringTable.get(189323)); //$NON-NLS-1$
      
      // Creates a new queue storage
      this.queues = new HashMap();
      this.storedIds = new HashSet();
      
      // Creates a new file stream
      output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
    }
    
    // Start the logging thread
    LogQueueThread thread = new LogQueueThread();
    // Daemon thread, so pending operations not yet written are lost if the JVM exits before close.
    thread.setDaemon(true);
    thread.start();
  }
  
  /**
   * The logging thread.
   *
   */
  private class LogQueueThread extends Thread {
    public LogQueueThread() {
      super(StringTable.get(189101)+threadCount); //$NON-NLS-1$
      // The counter is static and not synchronized, so thread names can repeat when stores are
      // created concurrently.
      threadCount++;
      setPriority(getPriority() + 1);
    }
    
    public void run() {
      while (true) {
        FilePersistentStoreOperation[] ops = null;
        synchronized (pending) {
          // The thread exits only once the pending list is empty, so operations queued before
          // close are still written.
          while (pending.size() == 0) {
            if (closed) {
              try {
                output.close();
              } catch (IOException e) {
                log.error(StringTable.get(188964), e); //$NON-NLS-1$
              }
              return;
            }
            
            try {
              pending.wait();
            } catch (InterruptedException e) {
            }
          }
          
          // Takes a snapshot and clears the list under the lock, so file writes happen outside it
          // and callers are not blocked.
          ops = new FilePersistentStoreOperation[pending.size()];
          pending.toArray(ops);
          pending.clear();
        }
        
        try {
          for (int i = 0; i < ops.length; i++) {
            // Logs the operation
            FilePersistentStoreOperation op = ops[i];
            if (op instanceof StoreMessageOperation) {
              StoreMessageOperation storeOp = (StoreMessageOperation)op;
              // Store operations are reported to the Check instance just before they are written.
              Check.getInstance().queueStore(storeOp.getId());
            }
            
            output.writeObject(op);
          }
          output.flush();
        } catch (IOException e) {
          log.error(StringTable.get(188996));//$NON-NLS-1$
        }
      }
    }
  }
  
  /**
   * Loads the file contents.
   * @throws IOException if there is an error accessing the file.
   */
  private void load() throws IOException {
    // Open the file
    ObjectInputStream input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
    
    Map queues = new HashMap();
    Map encodedMessages = new HashMap();
    Map messageQueues = new HashMap();
    Map messageOrder = new HashMap();
    
    if (log.isDebugEnabled())
      log.debug(StringTable.get(189363)); //$NON-NLS-1$
    
    try {
      // Read the files, one operation per time
      int order = 0;
      // The log has no end marker; reading stops at the first IOException, such as EOF or a
      // truncated tail.
      while (true) {
        FilePersistentStoreOperation op = (FilePersistentStoreOperation)input.readObject();
        
        if (log.isDebugEnabled())
          log.debug(StringTable.get(189380) + op); //$NON-NLS-1$
        
        // A null entry also ends the replay.
        if (op == null) break;
        
        op.process(queues, encodedMessages, messageQueues, order, messageOrder);
        // Replay position becomes the message order; messages sort by it later.
        order++;
      }
    } catch (ClassNotFoundException e) {
      throw new IOException(StringTable.get(189396) + e.getMessage()); //$NON-NLS-1$
    } catch (IOException e) {
      // End of the readable log
      log.warn(StringTable.get(189444)); //$NON-NLS-1$
    }
    
    if (log.isDebugEnabled())
      log.debug(StringTable.get(189541)); //$NON-NLS-1$
    
    // Close the file
    try {
      input.close();
    } catch (IOException e) {
      log.error(StringTable.get(189567), e); //$NON-NLS-1$
    }
    
    // Compact the file
    compact(queues, messageOrder);
  } 
  
  /**
   * Compacts the file contents.
   * 
   * @param tempQueues the recovered queues.
   * @param messageOrder the recovered order of each message.
   * @throws IOException if there is a problem writing the file.
   */
  private void compact(Map tempQueues, Map messageOrder) throws IOException {
    // Open the file stream
    ObjectOutputStream output = new ObjectOutputStream(
        new BufferedOutputStream(new FileOutputStream(path)));
    
    // Copy the recovered structure
    String[] currentQueues = new String[tempQueues.size()];
    tempQueues.keySet().toArray(currentQueues);
    
    for (int i = 0; i < currentQueues.length; i++) {
      String name = currentQueues[i];
      output.writeObject(new AddQueueOperation(name));
      
      Map queue = (Map)tempQueues.get(name);
      QueueMessageIdentification[] ids = new QueueMessageIdentification[queue.size()];
      queue.keySet().toArray(ids);
      List outputQueue = new ArrayList();
      
      for (int j = 0; j < ids.length; j++) {
        QueueMessageIdentification id = ids[j];
        byte[] message = (byte[])queue.get(id);
        // Each message is written again with its bytes, so the new log does not rely on replaying
        // earlier entries.
        output.writeObject(new StoreMessageOperation(name, id, message));
        
        // Decode the message
        QueueMessage msg;
        try {
          msg = this.encoderDecoder.decodeMessage(message);
        } catch (QueueMessageDecodingException e) {
          output.close();
          throw new IOException(StringTable.get(189603) + e.getMessage()); //$NON-NLS-1$
        }
        outputQueue.add(msg);
        storedIds.add(id);
      }
      
      // Restores arrival order from replay positions; every id must have an order entry or
      // unboxing throws.
      Collections.sort(outputQueue, new Comparator() {
        public int compare(Object left, Object right) {
          QueueMessage lmsg = (QueueMessage)left;
          QueueMessage rmsg = (QueueMessage)right;
          
          return ((Integer)messageOrder.get(lmsg.getIdentification())).intValue() 
            - ((Integer)messageOrder.get(rmsg.getIdentification())).intValue();
        }
      });
      // Replaces the replayed map of id to bytes with a sorted List of decoded messages, which
      // getStoredMessages casts to.
      tempQueues.put(name, outputQueue);
    }
    
    this.queues = tempQueues;
    
    if (log.isDebugEnabled())
      log.debug(StringTable.get(189630) + this.queues.size()); //$NON-NLS-1$
    
    output.flush();
    this.output = output;
  }
  
  public QueueMessage[] getStoredMessages(String name) {
    Debug.checkParam(name != null, StringTable.get(188867)); //$NON-NLS-1$
    // Only queues recovered at startup are present; added queues go only to the log, so querying
    // one throws here.
    Debug.checkParam(queues.containsKey(name), StringTable.get(189160)); //$NON-NLS-1$
    
    List queue = (List)queues.get(name);
    QueueMessage[] messages = new QueueMessage[queue.size()];
    queue.toArray(messages);
    
    return messages;
    
  }

  public String[] getStoredQueues() {
    String[] result = new String[queues.size()];
    queues.keySet().toArray(result);
    
    return result;
  }
  
  /**
   * Stores a message in a queue. Caches the message identifications. Note
   * that if the same message is sent to distinct queues, only the first
   * time the message will be written and its identification cached. When
   * the same message is sent to another queue, only the identification is
   * added, without the encoded message values. The queue file stores the
   * order of arrival of the message, so the identification is necessary
   * to reconstruct the order. 
   */
  public void storeMessage(String name, QueueMessage message) throws QueueMessageEncodingException {
    if (log.isDebugEnabled())
      log.debug(StringTable.get(189134)+name+StringTable.get(-24761)+message.getIdentification()+StringTable.get(33)); //$NON-NLS-1$
    
    StoreMessageOperation op = null;
    // The id is already written with bytes, so only the id is logged, and replay takes the bytes
    // from the first store.
    if (storedIds.contains(message.getIdentification())) 
      op = new StoreMessageOperation(name, message.getIdentification());
    else {
      op = new StoreMessageOperation(name, message.getIdentification(), this.encoderDecoder.encodeMessage(message));
      storedIds.add(message.getIdentification());
    }    
    
    synchronized (pending) {
      pending.add(op);
      pending.notify();
    } 
  }

  public void deleteMessage(String name, QueueMessage message) {
    FilePersistentStoreOperation op = new DeleteMessageOperation(name, message.getIdentification());
    
    synchronized (pending) {
      pending.add(op);
      pending.notify();
    }
  }

  public void addQueue(String name) {
    FilePersistentStoreOperation op = new AddQueueOperation(name);
    
    synchronized (pending) {
      pending.add(op);
      pending.notify();
    }
  }

  public void removeQueue(String name) {
    FilePersistentStoreOperation op = new RemoveQueueOperation(name);
    
    synchronized (pending) {
      pending.add(op);
      pending.notify();
    }
  }

  public void close() {
    synchronized (pending) {
      closed = true;
      // Wakes the writer so it can flush remaining work, close the stream and exit.
      pending.notify();
    }
  }
}
