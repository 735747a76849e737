package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Provides queue storage through a <code>MessagePersistentStore</code>,
 * which defines storage and retrieval functions for queues and messages.
 */
public class PersistentQueueContainer implements QueueContainer {

	/**
	 * Queues by name; reads and changes are synchronized on this map.
	 */
	private static final Category logger = Category.getInstance(PersistentQueueContainer.class.getName());
	private MessagePersistentStore store;
	private Map queues = new HashMap();
	private ReadEndListener readEndListener = new ReadEndListener();
	private boolean createOnDemand = true;
	private QueueFactory queueFactory = new DefaultQueueFactory();
	private QueueContainerListenerContainer listenerContainer = new QueueContainerListenerContainer();
	private volatile boolean closed = false;
	
	/**
	 * Creates a <code>PersistentQueueContainer</code> using
	 * the specified queue-oriented persistent store.
	 * As default, queues fetched via the <code>getQueue()</code> method which
	 * don't exist are created. You can change this
	 * behaviour via the <code>setCreateOnDemand()</code> method.
	 * 
	 * <p>The queues are created using an instance of <code>ArrayListQuqeue</code>.
	 * 
	 * @param store The store to use.
	 */
	public PersistentQueueContainer (MessagePersistentStore store) {
		Debug.checkParam(store != null, StringTable.decode(208510));
		this.store = store;
		// Stored messages are put on each queue before listeners are registered, so reloading them
		// does not store them again.
		loadStoredQueues();
		registerQueueListeners();
	}
	
	/**
	 * Creates a <code>PersistentQueueContainer</code> using
	 * the specified queue-oriented persistent store and the specified
	 * queue factory.
	 * As default, queues fetched via the <code>getQueue()</code> method which
	 * don't exist are created. You can change this
	 * behaviour via the <code>setCreateOnDemand()</code> method.
	 * 
	 * @param store The store to use.
	 * @param queueFactory The object which creates the queues requested by <code>getQueue()</code>.
	 */
	public PersistentQueueContainer (MessagePersistentStore store, QueueFactory queueFactory) {
		// This constructor does not check store for null, unlike the single-argument one.
		this.store = store;
		this.queueFactory = queueFactory;
		loadStoredQueues();
		registerQueueListeners();
	}

	/**
	 * Sets the 'create on demand' behaviour, which defines
	 * whether a queue is created from the <code>QueueContainer</code>
	 * in case of a request and its not found there.
	 * 
	 * <p>As default, <code>true</code> is set.
	 * 
	 * @param aCreateOnDemand
	 */
	public void setCreateOnDemand(boolean aCreateOnDemand) {
		createOnDemand = aCreateOnDemand;
	}
	
	/**
	 * 
	 * @return <code>true</code> if this <code>QueueContainer</code>
	 * is set to create queues on demand.
	 * @see #setCreateOnDemand
	 */
	public boolean isCreateOnDemand() {
		return createOnDemand;
	}
	
	/**
	 * Gets the queue names from the store and creates them. In the
	 * create handling, fetches all messages from the store and
	 * put them in the queue.
	 */
	private void loadStoredQueues() {
		if (logger.isDebugEnabled()) {
			logger.debug(StringTable.decode(208450));
		}
		String[] queueNames = store.getStoredQueues();
		for (int i = 0; i < queueNames.length; i++) {
			if (logger.isDebugEnabled()) {
				logger.debug(StringTable.decode(208478) + queueNames[i]);
			}
			Queue queue = queueFactory.createQueue(queueNames[i]);
			QueueMessage[] storedMessages = store.getStoredMessages(queueNames[i]);
			for (int j = 0; j < storedMessages.length; j++) {
				if (logger.isDebugEnabled()) {
					logger.debug(StringTable.decode(208493) + storedMessages[j].getIdentification());
				}
				queue.getQueueWriteEnd().putMessage(storedMessages[j]);
			}
			queues.put(queue.getName(), queue);
		}
	}
	
	/**
	 * Registers read end listeners for all queues. This listener
	 * will handle message persistency for all events, should also
	 * notify <code>QueueContainerListener</code> for all queue removal 
	 * events.
	 */
	private void registerQueueListeners() {
		Iterator i = queues.values().iterator();
		while (i.hasNext()) {
			Queue q = (Queue)i.next();
			q.getQueueReadEnd().registerQueueReadEndListener(readEndListener);
		}
	}
	private class ReadEndListener implements QueueReadEndListener {
		/**
		 * Released messages are deleted from the store, so only unacknowledged messages persist.
		 */
		public void messageReleased(QueueReadEnd readEnd, QueueMessage message) {
			Debug.checkParam(readEnd != null, StringTable.decode(208370));
			Debug.checkParam(message != null, StringTable.decode(175013));
			store.deleteMessage(readEnd.getName(), message);
		}
		public void messageArrived(QueueReadEnd readEnd, QueueMessage message) {
			Debug.checkParam(readEnd != null, StringTable.decode(208370));
			Debug.checkParam(message != null, StringTable.decode(175013));
			try {
				store.storeMessage(readEnd.getName(), message);
			} catch (QueueMessageEncodingException e) {
				logger.error("Message could not be stored on queue " + readEnd.getName(), e);
			}
		}
		/**
		 * Closing a queue's read end removes the queue from the container and the store.
		 */
		public void readEndClosed(QueueReadEnd readEnd) {
			Debug.checkParam(readEnd != null, StringTable.decode(208370));
			removeQueue(readEnd.getName());
		}
	}
	
	/**
	 * Returns the queue identified by its name.
	 * If the queue doesn't exist and <code>createOnDemand</code>
	 * is <code>true</code>, a queue is created by the queue factory,
	 * added via the <code>addQueue()</code> method
	 * and returned.
	 * If the queue doesn't exist and <code>createOnDemand</code> is
	 * <code>false</code>, <code>null</code> is returned.
	 * 
	 * @param queueName The name of the queue.
	 * @return The resgistered queue, or <code>null</code> if
	 * the queue is not found.
	 */
	public Queue getQueue(String queueName) {
		Debug.checkParam(queueName != null, StringTable.decode(22281));
		synchronized (queues) {
			Queue result = (Queue)queues.get(queueName);
			if (result == null
					&& createOnDemand) {
				// On-demand queues are created by queueFactory.
				result = queueFactory.createQueue(queueName);
				addQueue(result);
			}
			return result;
		}
	}

	/**
	 * Adds the specified queue to this container. If a queue with the
	 * same name is already in the container, the parameter check fails.
	 * @param queue
	 */
	public void addQueue(Queue queue) {
		Debug.checkParam(queue != null, StringTable.decode(208349));
		// Checked outside the queues lock, so two concurrent adds of the same name can both pass.
		Debug.checkParam(!queues.containsKey(queue.getName()), StringTable.decode(208398) + queue.getName() + StringTable.decode(1729));
		queue.getQueueReadEnd().registerQueueReadEndListener(readEndListener);
		synchronized (queues) {
			store.addQueue(queue.getName());
			queues.put(queue.getName(), queue);
			try {
				// Messages already in the queue are persisted; a closed read end skips this step.
				QueueMessage[] messages = queue.getQueueReadEnd().readAllMessages();
				for (int i = 0; i < messages.length; i++) {
					try {
						store.storeMessage(queue.getName(), messages[i]);
					} catch (QueueMessageEncodingException e) {
						logger.error("Message could not be stored on queue " + queue.getName(), e);
					}
				}
			} catch (ClosedReadEndException e) {
				// ignored
			}
		}
		// Listeners are fired outside the queues lock.
		listenerContainer.fireQueueAdded(queue);
	}

	/**
	 * Removes the specified queue from this container. Does 
	 * nothing if the queue is not registered.
	 * @param queueName
	 */
	public void removeQueue(String queueName) {
		Debug.checkParam(queueName != null, StringTable.decode(22281));
		Queue q;
		synchronized (queues) {
			q = (Queue)queues.remove(queueName);
			if (q == null) return;
			q.getQueueReadEnd().unregisterQueueReadEndListener(readEndListener);
			store.removeQueue(q.getName());
		}
		// Listeners are fired outside the queues lock, after the store has dropped the queue.
		listenerContainer.fireQueueRemoved(q);
	}

	public void addQueueContainerListener(QueueContainerListener l) {
		Debug.checkParam(l != null, StringTable.decode(112254));
		listenerContainer.addQueueContainerListener(l);
	}

	public void removeQueueContainerListener(QueueContainerListener l) {
		Debug.checkParam(l != null, StringTable.decode(112254));
		listenerContainer.removeQueueContainerListener(l);
	}

	/**
	 * Returns the names of all registered queues.
	 *
	 * @return The names of all registered queues.
	 */
	public String[] getQueueNames() {
		String[] result = null;
		synchronized (queues) {
			result = new String[queues.size()];
			queues.keySet().toArray(result);
		}
		return result;
	}
	
	/**
	 * Closes this container and its stores. After the
	 * container is closed, no methods should be called.
	 */
	public void close() {
		// Only the first call closes the store.
		synchronized (this) {
			if (!closed) {
				store.close();
				closed = true;
			}
		}
	}
	private class DefaultQueueFactory implements QueueFactory {
		public Queue createQueue(String queueName) {
			Debug.checkParam(queueName != null, StringTable.decode(22281));
			return new ArrayListQueue(queueName);
		}
	}

}
