package br.com.jalvalor.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ntp.pool.NTPPoolServer;
import br.com.jalvalor.sdk.date.ntp.NtpCurrentDate;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * Reads the time from an NTP server on loopback: Debian's chronyd, started by the test with its
 * own configuration (loopback only, no command socket, no control of the system clock).
 */
public class NtpRequesterTest {
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static Process chronyd;
	private static int port;

	@BeforeClass
	public static void startChrony() throws Exception {
		File exe = new File("/usr/sbin/chronyd");
		Assume.assumeTrue("chronyd is not installed", exe.canExecute());
		try (DatagramSocket probe = new DatagramSocket(0)) {
			port = probe.getLocalPort();
		}
		File dir = Files.createTempDirectory("chrony").toFile();
		File conf = new File(dir, "chrony.conf");
		try (FileWriter w = new FileWriter(conf)) {
			w.write("port " + port + "\nbindaddress 127.0.0.1\nallow 127.0.0.1\nlocal stratum 10\n"
					+ "cmdport 0\nbindcmdaddress /\npidfile " + new File(dir, "chronyd.pid") + "\n");
		}
		chronyd = new ProcessBuilder(exe.getPath(), "-d", "-x", "-f", conf.getPath())
				.redirectErrorStream(true).redirectOutput(new File(dir, "chronyd.log")).start();
		Thread.sleep(500);
	}

	@AfterClass
	public static void stopChrony() throws Exception {
		if (chronyd != null) {
			chronyd.destroy();
			chronyd.waitFor(5, TimeUnit.SECONDS);
		}
	}

	@Test(timeout = 20000)
	public void readsTheTimeOfTheLocalServer() throws Exception {
		long before = System.currentTimeMillis();
		NtpTimeStamp ts = new NtpRequester(new NtpHost("127.0.0.1", port)).requestDate();
		long after = System.currentTimeMillis();
		// The server runs on this machine's clock, so the corrected time lies within the exchange.
		long now = ts.getPreciseCurrentDate().getTime();
		assertTrue(now >= before - 1000 && now <= after + 1000);
		// The client clock counts milliseconds and the server's finer, so a loopback round trip can
		// come out a few microseconds below zero.
		assertTrue("delay " + ts.getRoundTripDelay(), ts.getRoundTripDelay() > -0.005 && ts.getRoundTripDelay() < 1.0);
		assertEquals(ts.getRoundTripDelay() * 1000, now - ts.getPreciseRequestDate().getTime(), 2);
	}

	@Test(timeout = 20000)
	public void poolFallsBackToTheNextServerAndFailsWhenNoneAnswers() throws Exception {
		NTPPoolServer pool = new NTPPoolServer("loopback");
		pool.addServer(new NtpHost("host.invalid", port));
		pool.addServer(new NtpHost("127.0.0.1", port));
		assertNotNull(pool.requestDate());

		NTPPoolServer dead = new NTPPoolServer("dead");
		dead.addServer(new NtpHost("host.invalid", port));
		try {
			dead.requestDate();
			fail("no server could answer");
		} catch (NtpException expected) {
		}
		// The SDK date source then falls back to the local clock, and gives no NTP reading.
		NtpCurrentDate date = new NtpCurrentDate(dead);
		assertNull(date.getNtpTimeStamp());
		assertEquals(new Date().getTime(), date.getCurrentDate().getTime(), 2000);
	}

	@Test(timeout = 20000)
	public void poolFallsBackWhenAServerDoesNotAnswer() throws Exception {
		try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			NTPPoolServer pool = new NTPPoolServer("silent first");
			pool.addServer(new NtpHost("127.0.0.1", silent.getLocalPort()));
			pool.addServer(new NtpHost("127.0.0.1", port));
			long before = System.currentTimeMillis();
			NtpTimeStamp ts = pool.requestDate();
			long now = ts.getPreciseCurrentDate().getTime();
			assertTrue(now >= before - 1000 && now <= System.currentTimeMillis() + 1000);
		}
	}

	@Test(timeout = 20000)
	public void unreachableHostIsAnNtpException() {
		try {
			new NtpRequester(new NtpHost("host.invalid")).requestDate();
			fail("the host cannot be resolved");
		} catch (NtpException expected) {
			assertNotNull(expected.getCause());
		}
	}
}
