package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.misc.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * <code>PacketStreamConnector</code> holds a <code>Queue</code> and
 * connects it to an input and an output stream, so thar messages
 * are read from the stream input and put in the queue, and messages
 * in the queue are committed to the stream.
 */
public class PacketStreamConnector
{


	/**
	 * Send and retrieve messages from memory queue.
	 *
	 */
	private void writeLoop()
	{
		logger.info(StringTable.decode(205228));
		
		// The three lists are reused across iterations and cleared before each use, so no garbage
		// is created per cycle.
		List closePacketList = new ArrayList();
		List sendPacketList = new ArrayList();
		List packetList = new ArrayList();
		
		for (;;)
		{
			boolean toClose;
			boolean toSend;
			
			if (logger.isDebugEnabled()) { logger.debug(StringTable.decode(205247) + closed); }
			// Checked before taking the lock so a close requested while writing ends the loop on
			// the next pass.
			if (closed) {
				closeCommunication();
				logger.info(StringTable.decode(205667));
				return;
			}
			
			synchronized (lock) {
				toClose = (pendingCloses.size() > 0);
				if (logger.isDebugEnabled()) { logger.debug(StringTable.decode(205270) + readEnd.getNumQueuedMessages()); }
				// Nothing new is sent while any sent message is still awaiting its open packet;
				// handleOpenPacket wakes this loop once closedMessages empties.
				toSend = ((closedMessages.size() == 0) && (readEnd.getNumQueuedMessages() > 0));
				if (logger.isDebugEnabled()) { logger.debug(StringTable.decode(205303) + toClose + StringTable.decode(205324) + toSend + StringTable.decode(205334) + decodeRequested); }
				// Sleep only when there is no pending close, nothing sendable and no decode
				// request; every producer notifies lock after changing one of these.
				if (!toClose &&
					!toSend && 
					!decodeRequested)
				{
					try {
						logger.debug(StringTable.decode(205346));
						lock.wait();
					} catch (InterruptedException e) {
						// interrompido.
					}
					// Re-evaluates all conditions after a wake-up, since notify may be spurious or
					// meant for closing.
					continue;
				}
			}
			
			closePacketList.clear();
			if (logger.isDebugEnabled()) { logger.debug(StringTable.decode(205359) + toClose); }
			if (toClose) {
				// processando packets pendentes.
				synchronized (pendingCloses) {
					closePacketList.addAll(pendingCloses);
					logger.debug(StringTable.decode(205379));
					pendingCloses.clear();
				}
			}
			
			sendPacketList.clear();
			if (logger.isDebugEnabled()) { logger.debug(StringTable.decode(205415) + toSend); }
			if (toSend) {
				QueueMessage[] unclosedMessages = null; 
				try {
					if (logger.isDebugEnabled()) {
						logger.debug(StringTable.decode(205448));
						logger.debug(StringTable.decode(205503) + readEnd.getName());
						logger.debug(StringTable.decode(205530) + readEnd.getClass().getName());
					}
					unclosedMessages = readEnd.readAllMessages();
					if (logger.isDebugEnabled()) { logger.debug(StringTable.decode(205564) + unclosedMessages.length); }
				} catch (ClosedReadEndException e) {
					logger.warn(StringTable.decode(205585), e);
					closeCommunication();
					logger.info(StringTable.decode(205667));
					return;
				}

				for (int i = 0; i < unclosedMessages.length; i++) {
					QueueMessage qm = unclosedMessages[i];
										
					// A message already awaiting acknowledgement or sent within the last 60
					// seconds is skipped, so readAllMessages returning it again does not resend
					// it.
					if (registerIfNew(qm.getIdentification())) {
						// Recorded before encoding so handleOpenPacket can later remove it and
						// release the message from the read end.
						closedMessages.add(qm.getIdentification());
						Packet p = null;
						try {
							p = packetFactory.encodeMessage(qm);
						} catch (QueueMessageEncodingException e) {
							logger.warn(StringTable.decode(205600), e);
							// Any encoding failure ends the whole connection rather than skipping
							// the single message.
							notifyEncodingError(e);
							closeCommunication();
							logger.info(StringTable.decode(205667));
							return;
						}
						if (logger.isDebugEnabled()) {
							logger.info(StringTable.decode(205623) + qm);
						}
						sendPacketList.add(p);
					}
				}
			}
			
			packetList.clear();
			// Close packets go out before new messages so the peer sees acknowledgements first.
			packetList.addAll(closePacketList);
			packetList.addAll(sendPacketList);
			
			try {
				writePackets(packetList);
				packetList.clear();
			} catch (IOException e) {
				logger.warn(StringTable.decode(205640), e);
				notifyIoError(e);
				closeCommunication();
				logger.info(StringTable.decode(205667));
				return;
			}
		}
	}
	
	/**
	 * Idempotent: only the first caller flips closed and closes the streams, read end and
	 * listeners; later callers just log.
	 */
	public void closeCommunication() {
		logger.info(StringTable.decode(207533));
		
		boolean notify = false;

		synchronized (lock) {
			if (!closed) {
				closed = true;
				// Wakes the write loop so it sees closed and exits.
				lock.notify();
				synchronized (keepAliveLock) {
					// Wakes the keep-alive thread if it is waiting for a positive delay.
					keepAliveLock.notifyAll();
					notify = true;
				}
			}
		}
		
		logger.debug(StringTable.decode(207562) + notify);
			
		if (notify) {
			try {
				input.close();
				output.close();
				// Closing the read end may call back readEndClosed, which re-enters here and
				// returns because closed is already true.
				if (!readEnd.isClosed()) {
					readEnd.close();
				}
			} catch (IOException e) {
				logger.warn(StringTable.decode(207574), e);
			}
			readEnd.unregisterQueueReadEndListener(readEndListener);
			notifyClosed();
		}
		logger.info(StringTable.decode(207586));
	}
	
	/**
	 * Synchronized so keep-alive packets from the other thread never interleave with a batch from
	 * the write loop.
	 */
	private synchronized void writePackets(final List packetList) throws IOException {
		logger.info(StringTable.decode(205799));
		Iterator i = packetList.iterator();
		while (i.hasNext()) {
			// Stops mid-batch once closed; the remaining packets are dropped and the stream is not
			// flushed.
			if (closed) {
				return;
			}
			Packet p = (Packet)i.next();
			output.writePacket(p);
		}
		output.flush();
		logger.info(StringTable.decode(205825));
	}
	
	private void notifyOpened() {
		logger.info(StringTable.decode(207323));
		
		synchronized (statusListeners) {
			Iterator i = statusListeners.iterator();
			logger.debug(StringTable.decode(205732) + statusListeners.size());
			while (i.hasNext()) {
				PacketStreamConnectorStatusListener l = (PacketStreamConnectorStatusListener)i.next();
				l.communicationOpened();
			}
		}
		
		logger.info(StringTable.decode(207357));
	}

	private void notifyClosed() {
		logger.info(StringTable.decode(207617));
		
		synchronized (statusListeners) {
			Iterator i = statusListeners.iterator();
			logger.debug(StringTable.decode(205732) + statusListeners.size());
			while (i.hasNext()) {
				PacketStreamConnectorStatusListener l = (PacketStreamConnectorStatusListener)i.next();
				l.communicationClosed();
			}
		}
		
		logger.info(StringTable.decode(207651));
	}

	private void notifyIoError(IOException e) {
		logger.info(StringTable.decode(205688));
		
		synchronized (statusListeners) {
			Iterator i = statusListeners.iterator();
			logger.debug(StringTable.decode(205732) + statusListeners.size());
			while (i.hasNext()) {
				PacketStreamConnectorStatusListener l = (PacketStreamConnectorStatusListener)i.next();
				l.ioExceptionOcurred(e);
			}
		}
		
		logger.info(StringTable.decode(205753));
	}
	
	private void notifyDecodingError(QueueMessageDecodingException e) {
		logger.info(StringTable.decode(206445));
		
		synchronized (statusListeners) {
			Iterator i = statusListeners.iterator();
			logger.debug(StringTable.decode(205732) + statusListeners.size());
			while (i.hasNext()) {
				PacketStreamConnectorStatusListener l = (PacketStreamConnectorStatusListener)i.next();
				l.messageDecodingExceptionOcurred(e);
			}
		}
		
		logger.info(StringTable.decode(206520));
	}

	private void notifyEncodingError(QueueMessageEncodingException e) {
		logger.info(StringTable.decode(205853));
		
		synchronized (statusListeners) {
			Iterator i = statusListeners.iterator();
			logger.debug(StringTable.decode(205732) + statusListeners.size());
			while (i.hasNext()) {
				PacketStreamConnectorStatusListener l = (PacketStreamConnectorStatusListener)i.next();
				l.messageEncodingExceptionOcurred(e);
			}
		}
		
		logger.info(StringTable.decode(205928));
	}
	
	public void addStatusListener(final PacketStreamConnectorStatusListener l) {
		Debug.checkParam(l != null, StringTable.decode(112254));
		synchronized (statusListeners) {
			statusListeners.add(l);
		}
	}
	
	public void removeStatusListener(final PacketStreamConnectorStatusListener l) {
		Debug.checkParam(l != null, StringTable.decode(112254));
		synchronized (statusListeners) {
			statusListeners.remove(l);
		}
	}
	
	/**
	 * Reads until end of stream, an I/O error, or a type 0 or decoding/encoding failure, then
	 * closes the connection.
	 */
	private void readLoop() {
		logger.info(StringTable.decode(206227));
		
		for (;;) {
			if (logger.isDebugEnabled()) {
				logger.debug(StringTable.decode(206249) + closed);
			}
			if (closed) break;
			Packet p = null;
			try {
				p = input.nextPacket();
				if (logger.isDebugEnabled()) { logger.debug(StringTable.decode(206286) + ((p != null)?(p.getType() + ""):StringTable.decode(802))); }
				// A null packet means the input stream ended.
				if (p == null) break;
			} catch (IOException e) {
				logger.error(StringTable.decode(206303), e);
				notifyIoError(e);
				break;
			}
			
			boolean errorFound = false;
			
			// Type 0 acknowledges a message sent by this side; type 1 is a keep-alive; any other
			// type carries a message.
			if (p.getType() == 0) {
					try {
						handleOpenPacket(p);
					} catch (ClosedReadEndException e) {
						logger.warn(StringTable.decode(206317), e);
						errorFound = true;
					}
			} else if (p.getType() == 1) {
				logger.debug(StringTable.decode(206331));
			} else {
					try {
						handleClosePacket(p);
					} catch (QueueMessageDecodingException e) {
						logger.error(StringTable.decode(206343), e);
						notifyDecodingError(e);
						errorFound = true;
					} catch (QueueMessageEncodingException e) {
						logger.error(StringTable.decode(206366), e);
						errorFound = true;
					} catch (Exception e) {
						logger.error(StringTable.decode(206405), e);
						// agrupa em uma exception decoding.
						notifyDecodingError(new QueueMessageDecodingException(e));
					}
			}
			
			if (errorFound) break;
		}
		closeCommunication();
		logger.info(StringTable.decode(206422));
	}

	/**
	 * Queues a close packet for the given message and wakes up the write loop.
	 * @param qm
	 */
	private void queueClosePacket(QueueMessage qm) {
		logger.info(StringTable.decode(206862));
		
		if (logger.isDebugEnabled()) {
			logger.debug(StringTable.decode(206911) + Tools.toHex(qm.getIdentification().getId()));
		}
		// The close packet is a type 0 packet carrying only the message identification bytes.
		Packet closedPacket = new Packet(0, qm.getIdentification().getId());
		synchronized (pendingCloses) {
			pendingCloses.add(closedPacket);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(StringTable.decode(206930) + pendingCloses.size());
		}

		synchronized (lock) {
			lock.notify();
		}
		
		logger.info(StringTable.decode(206961));
	}
	
	/**
	 * A message is acknowledged to the peer before it is put on the local write end.
	 */
	private void handleClosePacket(Packet p) throws QueueMessageDecodingException, QueueMessageEncodingException {
		logger.info(StringTable.decode(206597));
		QueueMessage qm = null;
		
		try {
			qm = packetFactory.decodeMessage(p);
		} catch (QueueMessageDecodingException e) {
			logger.warn(StringTable.decode(206639), e);
			// Generated before the flag checks, so the factory sees every decoding error even when
			// it is rethrown.
			QueueMessage decodeErrorMessage = packetFactory.generateErrorOnDecodingPacket(p, e);
			if (throwOnDecodeError) {
				logger.info(StringTable.decode(206677));
				throw e;
			}
			if (clearOnDecodeError) {
				logger.info(StringTable.decode(206715));
				if (decodeErrorMessage != null) {
					queueClosePacket(decodeErrorMessage);
				} else {
					logger.warn(StringTable.decode(206767));
				}
			}
			logger.info(StringTable.decode(206799));
			return;
		}
		
		if (logger.isDebugEnabled()) {
			logger.info(StringTable.decode(206843) + qm);
		}
		queueClosePacket(qm);
		writeEnd.putMessage(qm);
		logger.info(StringTable.decode(206799));
	}
	
	private void handleOpenPacket(Packet p) throws ClosedReadEndException {
		logger.info(StringTable.decode(207012));
		// The packet content is the identification of a message previously sent by this side.
		QueueMessageIdentification qmi = new QueueMessageIdentification(p.getContent());
		synchronized (lock) {
			closedMessages.remove(qmi);
			// Releasing lets the read end discard the acknowledged message.
			readEnd.releaseMessage(qmi);
			if (closedMessages.size() == 0) {
				lock.notify();
			}
		}
		logger.info(StringTable.decode(207062));
	}

	private QueueMessagePacketFactory packetFactory;
	private volatile boolean closed = false;
	private PacketOutputStream output;
	private PacketInputStream input;
	private boolean throwOnDecodeError;
	private boolean clearOnDecodeError;
	private static final Logger logger = Logger.getLogger(PacketStreamConnector.class);
	private Object lock = new Object();
	private List pendingCloses = new ArrayList();
	private Set closedMessages = new HashSet();
	private QueueReadEnd readEnd;
	private QueueWriteEnd writeEnd;
	private List statusListeners = new ArrayList();
	private final Object keepAliveLock = new Object();
	/**
	 * Milliseconds between keep-alive packets; 10000 means one every 10 seconds.
	 */
	private volatile long keepAliveDelay = 10000;
	private volatile boolean decodeRequested = false;
	
	/**
	 * Empty until startCommunication appends to it; read-end notifications block until then so
	 * listeners get communicationOpened before any traffic.
	 */
	private final StringBuffer startSignal = new StringBuffer(1);
	
	private QueueReadEndListener readEndListener = new QueueReadEndListenerAdapter() {
		public void messageArrived(QueueReadEnd readEnd, QueueMessage message) {
			synchronized (startSignal) {
				while (startSignal.length() == 0) {
					try {
						startSignal.wait();
					} catch (InterruptedException e) {
						// ignored
					}
				}
			}
			synchronized (lock) {
				logger.debug(StringTable.decode(207725) + readEnd.getName());
				lock.notify();
			}
		}
		public void readEndClosed(QueueReadEnd readEnd) {
			logger.info(StringTable.decode(207687));
			closeCommunication();
		}
	};
	

	/**
	 * Creates a <code>PacketStreamConnector</code> that rethrows
	 * decoding errors and does not send close packets for them.
	 * 
	 * @param input The input stream for packet-oriented data.
	 * @param output The output stream for packet-oriented data.
	 * @param readEnd The com.esec.queue read end.
	 * @param writeEnd The com.esec.queue write end.
	 * @param packetFactory The packet factory.
	 */
	public PacketStreamConnector(final PacketInputStream input, 
							   final PacketOutputStream output, 
							   final QueueReadEnd readEnd, 
							   final QueueWriteEnd writeEnd, 
							   final QueueMessagePacketFactory packetFactory) {
		// Defaults are throwOnDecodeError true and clearOnDecodeError false.
		this(input, output, readEnd, writeEnd, packetFactory, true, false);
	}

	/**
	 * Creates a <code>PacketStreamConnector</code> that is totally
	 * independent from other objects. It doesn't know about queues,
	 * stores, etc.. For this reason, it allows one to send and
	 * mock objects into the respective <code>Input</code> and 
	 * <code>Output</code> streams.
	 * 
	 * <p>The <code>input</code> and <code>output</code> must be
	 * <i>packet-oriented</i> abstractions for input and output
	 * streams, that is, they convert byte streams into or from
	 * {@link Packet} objects, which represents discrete units
	 * of data.
	 * 
	 * <p>The <code>QueueMessagePacketFactory</code> object encodes messages
	 * into <code>Packet</code> objects and decodes them back.
	 * 
	 * <p>The constructor parameters <code>throwOnDecodeError</code> and
	 * <code>clearOnDecodeError</code> regulate the behaviour of the object
	 * when a message inside a {@link Packet} cannot be decoded by the
	 * <code>QueueMessagePacketFactory</code> object.
	 * 
	 * @param input The input stream for packet-oriented data.
	 * @param output The output stream for packet-oriented data.
	 * @param readEnd The com.esec.queue read end.
	 * @param writeEnd The com.esec.queue write end.
	 * @param packetFactory The packet factory. This guy has the
	 * dirty work about encoding, decoding and packet convertions.
	 * @param throwOnDecodeError Set to true to rethrow the <code>QueueMessageDecodingException</code>, which closes the communication.
	 * @param clearOnDecodeError Set to true to send a close packet for the error message generated by the <code>QueueMessagePacketFactory</code> when a <code>QueueMessageDecodingException</code> occurs.
	 *
	 */
	public PacketStreamConnector(final PacketInputStream input, 
							   final PacketOutputStream output, 
							   final QueueReadEnd readEnd, 
							   final QueueWriteEnd writeEnd, 
							   final QueueMessagePacketFactory packetFactory,
							   boolean throwOnDecodeError,
							   boolean clearOnDecodeError) {
		
		Debug.checkParam(input != null, StringTable.decode(207393));
		Debug.checkParam(output != null, StringTable.decode(207426));
		Debug.checkParam(readEnd != null, StringTable.decode(189695));
		Debug.checkParam(writeEnd != null, StringTable.decode(207460));
		Debug.checkParam(packetFactory != null, StringTable.decode(207484));
		this.input = input;
		this.output = output;
		this.readEnd = readEnd;
		this.writeEnd = writeEnd;
		this.packetFactory = packetFactory;
		this.throwOnDecodeError = throwOnDecodeError;
		this.clearOnDecodeError = clearOnDecodeError;
		
		String threadNamePrefix = Thread.currentThread().getName();
		
		
		// The keep-alive thread starts here, before startCommunication, and writes to output as
		// soon as its first delay expires.
		Thread keepAliveThread = new Thread(new Runnable() {
			public void run() {
				keepAliveLoop();
			}
		}, threadNamePrefix + StringTable.decode(207514));
		keepAliveThread.setDaemon(true);
		keepAliveThread.start();
	}

	/**
	 * Starts the readLoop() and writeLoop() threads, which make this
	 * object to start exchanging packets with its pair object.
	 * This method returns immediately.
	 */
	public void startCommunication() {
		
		// The listener is registered before the threads start so no arrival is missed; its
		// callbacks wait on startSignal.
		readEnd.registerQueueReadEndListener(readEndListener);
		String threadNamePrefix = Thread.currentThread().getName();
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				readLoop();
			}
		}, threadNamePrefix + StringTable.decode(207261));
		t1.setDaemon(true);
		t1.start();
		Thread t2 = new Thread(new Runnable() {
			public void run() {
				writeLoop();
			}
		}, threadNamePrefix + StringTable.decode(207290));
		t2.setDaemon(true);
		t2.start();
		notifyOpened();
		synchronized (startSignal) {
			startSignal.append(StringTable.decode(207321));
			startSignal.notifyAll();
		}
	}

	/**
	 * 
	 * @return True if the communication represented by this
	 * object is open.
	 */
	public boolean getStatus() {
		return !closed;
	}
	
	/**
	 * Set the keepAlive delay to the value specified. Use 
	 * delay <= 0 to avoid sending keepAlive messages.
	 * @param delay
	 */
	public void setKeepAliveDelay(long delay) {
		synchronized (keepAliveLock) {
			keepAliveDelay = delay;
			keepAliveLock.notifyAll();
		}
	}
	
	/**
	 * Main keepAlive loop.
	 */
	private void keepAliveLoop() {
		logger.info(StringTable.decode(207114));
		List keepAlivePacket = new ArrayList(1);
		keepAlivePacket.add(new Packet(1, new byte[0]));
		
		while (!closed) {
			synchronized (keepAliveLock) {
				// A delay of zero or less parks the thread until setKeepAliveDelay or
				// closeCommunication notifies.
				while (keepAliveDelay <= 0 && !closed) {
					try {
						keepAliveLock.wait();
					} catch (InterruptedException e) {
						// ignorada
					}
				}
				if (closed) break;
			}
			try {
				// The delay is read again after the wait, so a change made in between is used for
				// this sleep.
				Thread.sleep(keepAliveDelay);
			} catch (InterruptedException e) {
				// ignorada
			}
			
			try {
				// Write failures are only logged; the loop keeps going until closed.
				writePackets(keepAlivePacket);
			} catch (IOException e) {
				logger.warn(StringTable.decode(207143), e);
				//Não faz nada.
			}
		}
		
		logger.debug(StringTable.decode(207185));
		
		logger.info(StringTable.decode(207230));
	}
	
	/**
	 * Registers a packet identification in the connector.
	 * @param qmi Identification to be registered.
	 * @return true if the identification includes a newly
	 * read packet, in which case it registers it.
	 */
	private boolean registerIfNew(QueueMessageIdentification qmi) {
		logger.info(StringTable.decode(206005));
		
		long now = System.currentTimeMillis();
		
		// removing old packets
		while (recentTimes.size() > 0) {
			Long time = (Long)recentTimes.firstKey();
			if (time >= now - 60000) 
				break;
			recentIdentifications.remove(recentTimes.remove(time));
		}
		
		
		if (closedMessages.contains(qmi)) {
			logger.info(StringTable.decode(206054));
			return false;
		} else if (recentIdentifications.contains(qmi)) {
			logger.info(StringTable.decode(206112));
			return false;
		} else {
			recentIdentifications.add(qmi);
			// Keyed by millisecond time; a taken key is moved forward so registrations in the
			// same millisecond each keep their own map entry.
			long key = System.currentTimeMillis();
			while (recentTimes.containsKey(new Long(key))) key++;
			recentTimes.put(new Long(key), qmi);
			logger.info(StringTable.decode(206170));
			return true;
		}
	}
	
	private Set recentIdentifications = new HashSet();
	private TreeMap recentTimes = new TreeMap();
}
