package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides easy handling for <code>QueueContainerListener</code>
 * objects.
 */
public class QueueContainerListenerContainer {

	private List listeners = new ArrayList();
	
	/**
	 * Provides objects that use this class with an easy method
	 * to add thenselves as queue container listeners.
	 */
	public void addQueueContainerListener(QueueContainerListener listener) {
		Debug.checkParam(listener != null, StringTable.decode(112254));
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Provides objects that use this class with an easy method
	 * to remove thenselves from queue container listeners. 
	 */
	public void removeQueueContainerListener(QueueContainerListener listener) {
		Debug.checkParam(listener != null, StringTable.decode(112254));
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	

	/**
	 * Provides objects that use this class with an easy method
	 * to fire queue added events to their queue container listeners. 
	 */
	public void fireQueueAdded(Queue queue) {
		Debug.checkParam(queue != null, StringTable.decode(208349));
		// Listeners are called while holding the list lock, so a listener adding or removing
		// listeners from another thread waits until firing ends.
		synchronized (listeners) {
			Iterator iter = listeners.iterator();			
			while (iter.hasNext()) {
				QueueContainerListener currentListener = (QueueContainerListener)iter.next();
				currentListener.queueAdded(queue);
			}
		}
	}


	/**
	 * Provides objects that use this class with an easy method
	 * to fire queue removed events to their queue container listeners. 
	 */
	public void fireQueueRemoved(Queue queue) {
		Debug.checkParam(queue != null, StringTable.decode(208349));
		synchronized (listeners) {
			Iterator iter = listeners.iterator();			
			while (iter.hasNext()) {
				QueueContainerListener currentListener = (QueueContainerListener)iter.next();
				currentListener.queueRemoved(queue);
			}
		}
	}
	

}
