package br.com.jalvalor.threadpool;

/**
 * Runs tasks on threads kept by the pool.
 */
public interface ThreadPool {
	/**
	 * Hands the task to a pool thread, waiting while the pool has no thread free.
	 */
	void executeTask(Runnable runnable);
}
