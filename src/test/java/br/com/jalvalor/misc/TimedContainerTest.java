/*
 * Runs CreateAndLeave in a child JVM on the same classpath and requires it to exit with status 0
 * within 30 seconds. The wait fails if the container's expiry thread keeps that JVM alive after
 * main returns.
 */
package br.com.jalvalor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The container's expiry thread.
 */
public class TimedContainerTest {

	/** Creates a container and returns from main. */
	public static class CreateAndLeave {
		public static void main(String[] args) {
			new TimedContainer(1000).put("a");
		}
	}

	@Test
	public void aJvmThatCreatedAContainerStillExits() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), CreateAndLeave.class.getName())
				.redirectErrorStream(true).redirectOutput(new File("timed-container.out")).start();
		try {
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			// This ends the child even when the wait timed out, so no JVM outlives the test.
			p.destroyForcibly();
		}
	}
}
