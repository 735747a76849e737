/*
 * Checks BoundedThreadPool's bounds: six sleeping tasks must all finish while a shared counter
 * records how many ran at once, raising the minimum is judged by the live thread count, and a
 * minimum above the maximum must be refused.
 */
package br.com.jalvalor.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.test.LicenseGate;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;

public class BoundedThreadPoolTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test(timeout = 10000)
	public void runsEveryTaskWithNoMoreThanMaxThreadsAtOnce() throws Exception {
		ThreadPool pool = new BoundedThreadPool(1, 2);
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger peak = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(6);
		for (int i = 0; i < 6; i++) {
			pool.executeTask(new Runnable() {
				public void run() {
					int now = running.incrementAndGet();
					// peak keeps the largest count ever seen; with a maximum of 2, a third task
					// running at once would make it 3 and fail the check below.
					peak.accumulateAndGet(now, Math::max);
					try {
						// The sleep keeps tasks overlapping, so an excess of threads would show in
						// peak.
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					running.decrementAndGet();
					done.countDown();
				}
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue("peak " + peak.get(), peak.get() <= 2);
	}

	@Test(timeout = 10000)
	public void raisingTheMinimumStartsIdleThreads() throws Exception {
		BoundedThreadPool pool = new BoundedThreadPool(1, 4);
		int before = countPoolThreads();
		pool.setBounds(3, 4);
		// The two extra idle threads start at once, before any task is given.
		assertEquals(before + 2, countPoolThreads());
		assertEquals(3, pool.getMinThreads());
	}

	@Test(expected = IllegalArgumentException.class)
	public void minimumAboveMaximumIsRefused() {
		new BoundedThreadPool(3, 2);
	}

	private static int countPoolThreads() {
		// Each test runs in its own JVM, so a change in the live thread count is the pool's doing.
		return Thread.activeCount();
	}
}
