package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.queue.ClosedReadEndException;
import br.com.jalvalor.queue.QueueReadEnd;
import br.com.jalvalor.queue.QueueReadEndListenerAdapter;
import br.com.jalvalor.queue.QueueWriteEnd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Manage transfer of CMPQueueMessages from an arbitrary source QueueReadEnd to
 * one of many destination QueueWriteEnds, based on the class (and superclasses) of the
 * messages stored in the queue.
 * <p> If a specific <code>QueueWriteEnd</code> is not found for some class,
 * the <code>QueueWriteEnd</code> installed as the "default output queue"
 * will be used.
 *
 */
public class CMPClassRouter
{
	/**
	 * Category is the older log4j logger type; callers see it only through isInfoEnabled, info and
	 * debug.
	 */
	private static final Category logger = Category.getInstance(CMPClassRouter.class.getName());

	/** Map with class keys and QueueWriteEnd values. */
	private Map outputQueues = Collections.synchronizedMap(new HashMap());

	/** Source QueueReadEnd. */
	private QueueReadEnd sourceReadEnd;

	/** Destination QueueWriteEnd. */
	private QueueWriteEnd defaultWriteEnd;

	/**
	 * True while routing is enabled; the routing thread waits until this and messagesPending are
	 * both set.
	 */
	private volatile boolean routing = false;

	/** Routing thread stop flag */
	private volatile boolean stopped = false;

	/**
	 * Set by the listener when a message arrives and cleared after a batch is read, so repeated
	 * arrivals cost one wake-up.
	 */
	private volatile boolean messagesPending = false;

	/**
	 * All three flags are changed while holding this thread's monitor, so a notify can never land
	 * between the thread's check and its wait.
	 */
	private RoutingThread routingThread;


	/**
	 * Creates a new <code>CMPClassRouter</code>.
	 * @param sourceReadEnd source <code>QueueReadEnd</code>
	 * @param defaultWriteEnd destination <code>QueueWriteEnd</code> for unidentified messages
	 */
	public CMPClassRouter(QueueReadEnd sourceReadEnd, QueueWriteEnd defaultWriteEnd)
	{
		Debug.checkParam(sourceReadEnd != null, StringTable.lookup(188528));
		Debug.checkParam(defaultWriteEnd != null, StringTable.lookup(188554));

		this.sourceReadEnd = sourceReadEnd;
		// The thread is named after the source read end, so it can only be created once that is set.
		routingThread = new RoutingThread();
		// The listener may call back as soon as it is registered, so routingThread must already
		// exist for it to lock on.
		this.sourceReadEnd.registerQueueReadEndListener(new SourceReadEndListener());
		this.defaultWriteEnd = defaultWriteEnd;

		// As a daemon thread, a router that is never stopped does not keep the JVM alive.
		routingThread.setDaemon(true);
		routingThread.start();

		// Routing begins enabled; messages that arrive before construction ends are handled once
		// messagesPending is set.
		startRouting();
	}

	/**
	 * Start or continue transferring messages. Does nothing if it's already running.
	 */
	public void startRouting()
	{
		synchronized (routingThread)
		{
			if (routing)
			{
				return;
			}

			routing = true;
			// Wakes the thread in case messages were already pending while routing was paused.
			routingThread.notify();
		}
	}

	/**
	 * Pause message transfer. Only stops new routing. If a message is being routed when this call takes effect,
	 * it will be transferred to the output queue completely.
	 */
	public void pauseRouting()
	{
		synchronized (routingThread)
		{
			// No notify is needed: the thread sees the change the next time it checks the wait
			// condition, so a batch already read is still delivered.
			routing = false;
		}
	}

	/**
	 * Stops message transfer forever, optionally closing source <code>QueueReadEnd</code>.
	 */
	public void stopRouting(boolean closeReadEnd)
	{
		synchronized (routingThread)
		{
			routing = false;

			// Closing the read end makes readEndClosed set stopped and notify, so the thread ends
			// that way instead of being signalled here.
			if (closeReadEnd)
			{
				sourceReadEnd.close();
			}
			else
			{
				stopped = true;
				routingThread.notify();
			}
		}
	}

	/** Search for a <code>QueueWriteEnd</code> based on the class of the message. */
	private QueueWriteEnd findOutputQueue(Class messageClass)
	{
		QueueWriteEnd outputQueue = null;
		// The walk stops before Object, so a mapping registered for Object.class is never
		// consulted.
		Class mostDirectSuperclass = Object.class;

		// Checks the exact class first, then each superclass, so the most specific registration
		// wins.
		while (messageClass != mostDirectSuperclass)
		{
			outputQueue = (QueueWriteEnd)outputQueues.get(messageClass);

			if (outputQueue != null)
			{
				break;
			}

			messageClass = messageClass.getSuperclass();
		}

		// Null when no class in the chain, up to but excluding Object, is registered.
		if (outputQueue == null)
		{
			outputQueue = defaultWriteEnd;
		}

		return outputQueue;
	}

	/**
	 * Registers an output <code>QueueWriteEnd</code> where messages of a certain class will
	 * be moved to. An existing <code>QueueWriteEnd</code> for the same class will be replaced.
	 * @param messageClass Java <code>Class</code> of the messages to be sent to the output queue
	 * @param outputQueue destination <code>QueueWriteEnd</code>
	 */
	public void registerOutputQueue(Class messageClass, QueueWriteEnd outputQueue)
	{
		// The map is synchronized, so this is safe to call while the routing thread is looking up
		// classes.
		outputQueues.put(messageClass, outputQueue);
	}

	/**
	 * Unregisters a destination <code>QueueWriteEnd</code> for a certain class of messages.
	 * <p>Messages of that class will then go to the default destination <code>QueueWriteEnd</code>.
	 *
	 */
	public void unregisterOutputQueue(Class messageClass)
	{
		// Removing a class that was never registered does nothing.
		outputQueues.remove(messageClass);
	}

	/**
	 * Inner class that responds to {@link QueueReadEndListener callbacks} from the source queue.
	 */
	protected class SourceReadEndListener extends QueueReadEndListenerAdapter
	{
		/**
		 * Sets a flag (to indicate messages are waiting for routing) and notifies the
		 * internal thread. If the flag has already been set, does nothing.
		 */
		public void messageArrived(QueueReadEnd readEnd, br.com.jalvalor.queue.QueueMessage message)
		{
			synchronized (routingThread)
			{
				// Ignores further arrivals until the thread has read the current batch and cleared
				// the flag.
				if (messagesPending)
				{
					return;
				}

				messagesPending = true;
				routingThread.notify();
			}
		}

		public void readEndClosed(QueueReadEnd readEnd)
		{
			synchronized (routingThread)
			{
				stopped = true;
				routingThread.notify();
			}
		}
	}

	/**
	 * Inner class that transfers messages from the source queue to their
	 * respective destinations in a separate thread.
	 */
	private class RoutingThread extends Thread
	{
		public RoutingThread()
		{
			// Uses sourceReadEnd, so it must only be built after that field is assigned.
			super (StringTable.lookup(188639) + sourceReadEnd.getName()
				+ StringTable.lookup(33));
		}

		public void run()
		{
			while (!stopped)
			{
				try
				{
					CMPQueueMessage[] messages;

					synchronized (this)
					{
						// Loops on the full condition so that spurious wake-ups and interrupts do
						// not start a read too early.
						while ((!routing || !messagesPending) && !stopped)
						{
							try
							{
								this.wait();
							}
							catch (InterruptedException ie) { }
						}

						if (stopped)
						{
							break;
						}

						// The batch is read under the lock, so a message arriving during the read
						// sets the flag again and is picked up in the next pass.
						messages = java.util.Arrays.asList(sourceReadEnd.readAllMessages()).toArray(new CMPQueueMessage[0]);
						messagesPending = false;
					}

					// Delivery happens outside the lock, so pause and stop calls do not block
					// behind slow output queues; a paused router still finishes this batch.
					for (int i = 0; i < messages.length; i++)
					{
						Class messageClass = messages[i].getDecodedMessage().getClass();
						QueueWriteEnd outputQueue = findOutputQueue(messageClass);

						outputQueue.putMessage(messages[i]);
						// Released only after putMessage returns, so a message is freed from the
						// source only once it has been handed to its destination.
						sourceReadEnd.releaseMessage();

						if (logger.isInfoEnabled())
						{
							logger.info(sourceReadEnd.getName() + StringTable.lookup(188588)
								+ messages[i].getIdentification() + StringTable.lookup(91629)
								+ outputQueue.getName());
						}
					}
				}
				catch (ClosedReadEndException cree)
				{
					// Ends the loop when the source is closed while it is being read or released.
					stopped = true;
				}
			}

			logger.debug(StringTable.lookup(188598));
		}
	}
}
