/*
 * Tests the queue tools against in-memory and file-backed queues: a connector moving messages from
 * one queue to another and ending its pumping thread when the source read end closes, a persistent
 * container building missing queues through its factory, a read synchronizer whose close ends a
 * timed read, and a file store reloaded from its log. The two static probes inspect every live
 * thread in the JVM, so the tests can watch worker threads without holding a handle to them. Each
 * wait is a bounded sleep loop that sits inside the test's timeout.
 */
package br.com.jalvalor.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.queue.filepers.FilePersistentStore;
import br.com.jalvalor.queue.filepers.MessageEncoderDecoder;
import br.com.jalvalor.queue.tools.QueueConnector;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueueConnectorTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();
	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * True when any live thread has QueueConnector.pumpMessages on its stack; it sees every
	 * connector in the JVM, not only the one this test built.
	 */
	static boolean pumping() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().equals(QueueConnector.class.getName()) && f.getMethodName().equals("pumpMessages")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test(timeout = 20000)
	public void pumpsMessagesAndStopsWhenTheSourceCloses() throws Exception {
		Queue source = new ArrayListQueue("source");
		Queue target = new ArrayListQueue("target");
		// Nothing else is called on the connector, so pumping has to begin from construction for
		// the message below to arrive.
		new QueueConnector(source.getQueueReadEnd(), target.getQueueWriteEnd());
		SimpleMessage first = new SimpleMessage();
		source.getQueueWriteEnd().putMessage(first);
		// Polls up to 100 times, 50 ms apart (about 5 s), then reads regardless; if nothing
		// arrived, assertSame compares against whatever readMessage gives back.
		for (int i = 0; i < 100 && target.getQueueReadEnd().getNumQueuedMessages() == 0; i++) {
			Thread.sleep(50);
		}
		assertSame(first, target.getQueueReadEnd().readMessage());

		// Closing the source read end disconnects the connector, which ends its pumping thread.
		source.getQueueReadEnd().close();
		// Up to 50 checks, 100 ms apart (about 5 s), for the pumping thread to leave pumpMessages;
		// the assertion then checks once more.
		for (int i = 0; i < 50 && pumping(); i++) {
			Thread.sleep(100);
		}
		assertFalse(pumping());
	}

	/**
	 * Encodes a message as its identification bytes alone, and decodes them into a lambda message
	 * whose only method returns that identification, so reloaded messages can be compared only by
	 * id.
	 */
	static final MessageEncoderDecoder IDS = new MessageEncoderDecoder() {
		public byte[] encodeMessage(QueueMessage message) {
			return message.getIdentification().getId();
		}
		public QueueMessage decodeMessage(byte[] data) {
			final QueueMessageIdentification id = new QueueMessageIdentification(data);
			return () -> id;
		}
	};

	/** A container creates the queues that it does not hold with its factory. */
	@Test(timeout = 20000)
	public void containerCreatesMissingQueuesWithItsFactory() throws Exception {
		FilePersistentStore store = new FilePersistentStore(new File(tmp.getRoot(), "factory.log").getPath(), IDS);
		// "c" was never added to the store, so the container has to create it, and the instanceof
		// check shows that SortedMapQueue::new did so.
		PersistentQueueContainer container = new PersistentQueueContainer(store, SortedMapQueue::new);
		assertTrue(container.getQueue("c") instanceof SortedMapQueue);
		container.close();
	}

	/** A timed read that the synchronizer's close ends gives null, as an untimed read does. */
	@Test(timeout = 20000)
	public void closeEndsATimedReadWithNull() throws Exception {
		// The queue is empty, so the read can only end through the close that another thread makes
		// after 300 ms; if the close did not end it, the read would wait 10 s.
		final QueueReadSynchronizer synchronizer = new QueueReadSynchronizer(new ArrayListQueue("empty").getQueueReadEnd());
		new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			synchronizer.close(false);
		}).start();
		assertNull(synchronizer.readMessage(10000));
	}

	/**
	 * True while any live thread's class is nested in FilePersistentStore, that is, its name
	 * starts with the store's class name followed by "$"; the test polls this after close so the
	 * log is reread only once no such thread is left.
	 */
	static boolean storeWriting() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(FilePersistentStore.class.getName() + "$")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A message stored in two queues, as a connector passes it on, and then released from the first
	 * is still in the second after the store is reloaded.
	 */
	@Test(timeout = 20000)
	public void storeKeepsAMessageReleasedFromAnotherQueue() throws Exception {
		String path = new File(tmp.getRoot(), "queues.log").getPath();
		FilePersistentStore store = new FilePersistentStore(path, IDS);
		QueueMessage message = new SimpleMessage();
		store.addQueue("a");
		store.addQueue("b");
		store.storeMessage("a", message);
		store.storeMessage("b", message);
		// The same message is stored under both "a" and "b", and the delete names only "a", so the
		// reload checks that a delete leaves the other queue's copy in place.
		store.deleteMessage("a", message);
		store.close();
		// Up to 100 checks, 50 ms apart (about 5 s).
		for (int i = 0; i < 100 && storeWriting(); i++) {
			Thread.sleep(50);
		}

		// Same path and same codec, so the messages come back id-only and are compared by
		// identification below.
		FilePersistentStore reloaded = new FilePersistentStore(path, IDS);
		assertEquals(0, reloaded.getStoredMessages("a").length);
		assertEquals(1, reloaded.getStoredMessages("b").length);
		assertEquals(message.getIdentification(), reloaded.getStoredMessages("b")[0].getIdentification());
		reloaded.close();
	}
}
