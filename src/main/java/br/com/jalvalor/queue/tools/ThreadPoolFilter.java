package br.com.jalvalor.queue.tools;

import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueWriteEnd;
import br.com.jalvalor.threadpool.ThreadPool;

/**
 * A queue write end that hands each <code>QueueMessage</code> to a thread pool,
 * which submits it downstream in a separate thread.
 * 
 *
 */
public class ThreadPoolFilter implements QueueWriteEnd {
	private final ThreadPool threadPool;
	private final String name;
	private final QueueWriteEnd downstream;
	
	/**
	 * Constructs a new filter using the specified thread pool.
	 * @param name the name of this filter
	 * @param threadPool the pool running the downstream calls
	 * @param downstream the downstream component
	 */
	public ThreadPoolFilter(String name, ThreadPool threadPool, QueueWriteEnd downstream) {
		this.threadPool = threadPool;
		this.name = name;
		this.downstream = downstream;
	}
	
	/**
	 * Returns the thread pool this filter adds tasks to.
	 * @return thread pool this filter adds tasks to.
	 */
	public ThreadPool getThreadPool() {
		return threadPool;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Passes the message downstream in a pool thread and returns it at once.
	 */
	public QueueMessage putMessage(final QueueMessage msg) {
		// The message is only queued for a pool thread, so downstream failures never reach the
		// caller and delivery order across messages is up to the pool.
		threadPool.executeTask(new Runnable(){
			public void run() {
				downstream.putMessage(msg);
			}			
		});
		// Returns the original message immediately, not whatever downstream returns.
		return msg;
	}
}
