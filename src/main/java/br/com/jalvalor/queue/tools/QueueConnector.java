package br.com.jalvalor.queue.tools;

import strings.StringDecoder;

import br.com.jalvalor.queue.ClosedReadEndException;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueReadEnd;
import br.com.jalvalor.queue.QueueReadEndListenerAdapter;
import br.com.jalvalor.queue.QueueReadSynchronizer;
import br.com.jalvalor.queue.QueueWriteEnd;

import org.apache.log4j.Category;

/**
 * This class adds messages from one queue to another queue.
 * If the source <code>QueueReadEnd</code> is closed, 
 * this connector is disconnected.
 * If this <code>QueueConnector</code> is disabled, it stops 
 * adding messages from the source to the 
 * acceptor queue, but the source queue is not closed.
 * Reads and closing operations go
 * through an instance of the <code>QueueReadSynchronizer</code> class.
 *
 */
public class QueueConnector {

	private static final Category log = Category.getInstance(QueueConnector.class.getName());

	private QueueReadEnd readEnd;
	private QueueWriteEnd writeEnd;
	private final QueueReadSynchronizer synchronizer;
	
	/** Indicates if this connector is active */
	private boolean enabled = true;
	
	private volatile boolean disconnected = false;
	private final Object lock = new Object();
	/**
	 * Create a new <code>QueueConnector</code> instance.
	 * @see #setEnabled(boolean)
	 * 
	 * @param readEnd	source of messages
	 * @param writeEnd	Write end to add messages
	 *
	 */
	public QueueConnector(QueueReadEnd readEnd, QueueWriteEnd writeEnd) {
		
		this.readEnd = readEnd;
		this.writeEnd = writeEnd;
		this.synchronizer = new QueueReadSynchronizer(readEnd);
		//Close this queue connector when the supplier queue is closed	
		readEnd.registerQueueReadEndListener( new ConnectorReadEndListener() );
		
		String threadName = Thread.currentThread().getName();
		
		Thread thread = new Thread( new Runnable(){
			public void run()
			{
				pumpMessages(); 
			}			
		},threadName+StringDecoder.decode(113140)+readEnd.getName()+StringDecoder.decode(113157)+writeEnd.getName()+StringDecoder.decode(1310));
		
		// Daemon, so a connector that is still pumping does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Defines if this <code>QueueConnector</code> is enabled
	 * 
	 * @param enabled	<code>true</code> if enabled, 
	 * 					<code>false</code> otherwise 
	 *
	 */
	public void setEnabled(boolean enabled) {
		synchronized( lock ) {
			if( this.enabled == enabled ) return;
			this.enabled = enabled;
			if ( enabled ) {
				// Only enabling needs a wakeup; disabling is seen by the pump at its next pass
				// through the wait loop.
				lock.notify();
			}
		}
	}
	
	/**
	 * Disconnects this <code>QueueConnector</code> and closes
	 * its read synchronizer.
	 * 
	 * @param closeAppend	flag passed to the read synchronizer's close
	 *
	 */
	public void disconnect( boolean closeAppend ) {
		// The check and the set are not atomic, so two concurrent callers can both pass and both
		// close the synchronizer.
		if ( disconnected ) return;
		disconnected = true;
		synchronized( lock ) {
			lock.notify();
		}
		synchronizer.close(closeAppend); //QueueEnd closing
	}
	
	/**
	 * Add messages to the acceptor queue from the source queue
	 *
	 */
	private void pumpMessages() {
		// The synchronizer is created in the constructor, before this thread starts.

		while ( !disconnected ) {
			synchronized( lock )
			{
				// Loops rather than waits once, so a wakeup with the connector still disabled and
				// connected goes back to waiting; disconnect() also notifies this lock so a
				// disabled connector can exit.
				while ( !enabled && !disconnected )
				{
					try
					{
						lock.wait();
					}
					catch ( InterruptedException ex )
					{
					}						
				}
			}
			if ( disconnected )
			{	
				break;
			}
			
			try {				
				log.debug(StringDecoder.decode(112900) +
						readEnd.getName()+ StringDecoder.decode(1307)+readEnd.getClass().getName());
				QueueMessage message = synchronizer.readMessage();
				if(log.isDebugEnabled())
				{	
					log.debug(StringDecoder.decode(112936)+( message == null ));
				}	
				// A null message ends the pump for good, even while still connected.
				if(message == null)
				{
					break;
				}
				try{
					writeEnd.putMessage(message);
				} catch(Exception e){
					log.error(StringDecoder.decode(112959), e);
				}	
			} catch( ClosedReadEndException e) {
				//Not treated as an error; the loop goes on.
				continue;
			} 
	    }
		log.debug(StringDecoder.decode(112981));
	} //pumpMessages method
	
	/**
	 * Listens for a source queue closing notification
	 *
	 */
	protected class ConnectorReadEndListener extends QueueReadEndListenerAdapter {
		protected ConnectorReadEndListener() {
		}

		public void readEndClosed(QueueReadEnd queue) {
			log.debug(StringDecoder.decode(112833));
			// Passes false, so closing from the source side never forwards a close flag to the
			// synchronizer.
			disconnect(false);
		}
		
	} //ConnectorReadEndListener inner class
	
} //Class QueueConnector
