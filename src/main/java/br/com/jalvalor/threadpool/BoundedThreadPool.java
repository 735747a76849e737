/*
 * Runs Runnables on reusable daemon threads, with at most maxThreads tasks running at once;
 * executeTask blocks callers while that many are running. executeTask takes an idle thread from
 * the list or creates one, counts it busy, and hands it the task. The thread runs the task, then
 * calls releaseThread, which either returns it to the idle list or kills it when the pool is above
 * its minimum, and wakes blocked callers. Pool counters and the idle list are guarded by the pool
 * lock; each thread has its own lock for the task handoff.
 */
package br.com.jalvalor.threadpool;

import strings.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

public class BoundedThreadPool implements ThreadPool {
	private static final Category logger = Category.getInstance(BoundedThreadPool.class.getName());

	/**
	 * Only read and incremented inside the synchronized nextThreadName, so each thread name gets a
	 * distinct suffix.
	 */
	private static int counter = 0;

	private static synchronized String nextThreadName() {
		return StringTable.getString(168684) + counter++;
	}

	private final Object lock  = new Object();
	private final List   threads = new ArrayList();
	/**
	 * Idle threads sit in the threads list and threads running a task are counted here;
	 * threadCount is the sum.
	 */
	private int  busyThreads = 0;
	private int  minThreads  = 0;
	private int  maxThreads  = 0;

	public BoundedThreadPool(int minThreads, int maxThreads) {
		setBounds(minThreads, maxThreads);
	}

	public int getMinThreads() {
		return minThreads;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	private int threadCount() {
		return threads.size() + busyThreads;
	}

	public void setBounds(int minThreads, int maxThreads) {
		// The minimum must be at least 1 and not above the maximum, so (0,5) and (3,2) are both
		// rejected.
		if (maxThreads < 0 || minThreads <= 0 || minThreads > maxThreads) {
			throw new IllegalArgumentException(StringTable.getString(168757) + minThreads 
				+ StringTable.getString(2935) + maxThreads + StringTable.getString(33));
		}
		int oldMin;
		int oldMax;

		synchronized (lock) {
			oldMin = this.minThreads;
			oldMax = this.maxThreads;

			this.minThreads = minThreads;
			this.maxThreads = maxThreads;
			// Shrinking drops idle threads from the head of the list until the total reaches the
			// new minimum or none is idle; busy threads are left alone.
			if (minThreads < oldMin) {
				while (threadCount() > minThreads &&
					threads.size() > 0) {
					threads.remove(0);
				}
			} else if (minThreads > oldMin) {
				// Growing creates threads until the total reaches the new minimum; each starts at
				// once and waits idle.
				while (threadCount() < minThreads) {
					threads.add(new TaskThread());
				}
			}
		}
	}

	public void executeTask(Runnable runnable) {
		logger.debug(StringTable.getString(168695) + runnable + StringTable.getString(168713));
		synchronized (lock) {
			// Blocks while the maximum number of tasks is running; an interrupt is ignored and the
			// condition is checked again.
			while (busyThreads >= maxThreads) {
				try {
					lock.wait();
				} catch (InterruptedException ie) {
				}
			}

			TaskThread thread;

			if (threads.size() > 0) {
				thread = (TaskThread) threads.remove(0);
			} else {
				thread = new TaskThread();
			}
			// Counted busy under the pool lock before the handoff, so concurrent callers see the
			// slot as taken.
			busyThreads++;
			logger.debug(StringTable.getString(168721) + runnable + 
				StringTable.getString(168745) + thread.getName());
			thread.assignTask(runnable);
		}
	}

	private void releaseThread(TaskThread thread) {
		logger.debug(StringTable.getString(168648) + thread.getName());
		synchronized (lock) {
			// The count still includes this thread because busyThreads is decremented afterwards:
			// with min 2, one idle and two busy, the count is 3 > 2, so this thread is killed.
			if (threadCount() > minThreads) {
				thread.kill();
			} else {
				threads.add(thread);
			}
			busyThreads--;
			// Wakes executeTask callers waiting for a free slot.
			lock.notifyAll();
		}
		logger.debug(StringTable.getString(168666) + thread.getName() + StringTable.getString(168674));
	}

	private class TaskThread extends Thread {
		private final Object   lock = new Object();
		private boolean  killed = false;
		private volatile Runnable task   = null;

		public TaskThread() {
			super(nextThreadName());
			setDaemon(true);
			// Started in the constructor; run then waits on this thread's own lock until a task or
			// a kill arrives.
			start();
		}

		public void run() {
			while (true) {
				final Runnable t;

				synchronized (lock) {
					while (task == null && !killed) {
						logger.debug(StringTable.getString(168503));
						try {
							lock.wait();
						} catch (InterruptedException ie) {
						}
						logger.debug(StringTable.getString(168529));
					}
					logger.debug(StringTable.getString(168560));
					t = task;
					task = null;
				}
				// Checked after taking any task, so a killed thread exits without running it.
				if (killed) {
					logger.debug(StringTable.getString(168632) + getName() + StringTable.getString(168640));
					return;
				}
				try {
					logger.debug(StringTable.getString(168582) + t);
					t.run();
					logger.debug(StringTable.getString(168598) + t + StringTable.getString(168604));
				} catch (Throwable ex) {
					logger.error(StringTable.getString(168598) + t + StringTable.getString(168614), ex);
				}
				releaseThread(this);
			}
		}

		public void assignTask(Runnable r) {
			synchronized (lock) {
				logger.debug(StringTable.getString(168481));
				task = r;
				lock.notifyAll();
			}
		}

		public void kill() {
			synchronized (lock) {
				killed = true;
				lock.notifyAll();
			}
		}
	}
}
