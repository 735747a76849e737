/*
 * Starts a timer with no delay, then sets a delay of 50 and starts it again, and requires the
 * listener to fire within ten seconds.
 */
package br.com.jalvalor.misc;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The timer's events.
 */
public class TimerTest {

	@Test
	public void firesAfterAStartWithNoDelayThenAStartWithADelay() throws Exception {
		Timer timer = new Timer();
		CountDownLatch fired = new CountDownLatch(1);
		timer.addActionListener(e -> fired.countDown());
		try {
			timer.start();
			timer.setDelay(50);
			timer.start();
			assertTrue(fired.await(10, TimeUnit.SECONDS));
		} finally {
			// Runs even when the wait fails, so the timer is always destroyed.
			timer.destroy();
		}
	}
}
