package br.com.jalvalor.sdk.crl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.crl.cache.CacheCRLManager;
import br.com.jalvalor.sdk.crl.cache.ScheduleInfo;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;
import br.com.jalvalor.test.LicenseGate;

import java.net.URI;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.security.auth.x500.X500Principal;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The CRL manager with a file and an in-memory repository, and the cache's scheduled refresh,
 * against a CRL served by a JDK HttpServer on localhost. The points here hold no CRL: a repository
 * keeps such a point and then refuses it, as it has no shared value to merge. Several steps read
 * names behind the string table (the refusal's message from the SDK's resource bundle, the URI
 * schemes a download accepts); the outcomes of those steps are not asserted.
 */
public class CRLManagerTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	private HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	private URI uri;

	@Before
	public void startServer() throws Exception {
		// Issued by CN=Root, valid from a day ago to six days ahead, revoking serial 3. Every
		// point here downloads this one CRL.
		final byte[] crl = PkiFixtures.crl("CN=Root", PkiFixtures.rsa().getPrivate(), PkiFixtures.days(-1),
				PkiFixtures.days(6), new long[] { 3 });
		// The count of hits on the server shows whether the scheduled reload got as far as the
		// download.
		server = PkiFixtures.serveCrl(crl, requests);
		uri = PkiFixtures.crlUri(server);
	}

	@After
	public void stopServer() {
		// The cache manager is shared through getInstance, so its threads are closed before the
		// server stops. A schedule from this test then cannot fire into a later one.
		CacheCRLManager.getInstance().closeAllThreads();
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Each point names only the local server's URI and the CA CN=Root. It holds no CRL until one
	 * is downloaded.
	 */
	private CRLPointInfo point(String id) throws Exception {
		CRLPointInfo point = new CRLPointInfo();
		point.setUris(new URI[] { uri });
		point.setCaName(new X509Principal(new X500Principal("CN=Root")));
		point.setCrlIdentifier(id);
		return point;
	}

	@Test
	public void repositoriesKeepAndDropPoints() throws Exception {
		ICRLRepository[] repositories = { new InMemoryCRLRepository(), new FileCRLRepository(dir.getRoot().getPath()) };
		for (int i = 0; i < repositories.length; i++) {
			CRLPointInfo point = point("p1");
			try {
				repositories[i].updateCRL(point);
				fail("a point without a CRL has no shared value to keep");
			} catch (CRLRepositoryException | MissingResourceException e) {
				// refused; the refusal's message is read from the SDK bundle (hidden name). The point
				// was kept before the shared value was merged.
			}
			// The refusal comes after the point is stored, so each repository keeps the very same
			// object, still without a CRL.
			assertArrayEquals(new String[] { "p1" }, repositories[i].identifiers());
			assertSame(point, repositories[i].getCRL("p1"));
			assertNull(point.getCrl());
		}
		// Only the file repository writes to disk, one file for its one point.
		assertEquals("the point file", 1, dir.getRoot().list().length);

		for (int i = 0; i < repositories.length; i++) {
			repositories[i].deleteCRL(repositories[i].getCRL("p1"));
			assertEquals(0, repositories[i].size());
		}
		// Deleting the point also removes its file.
		assertEquals(0, dir.getRoot().list().length);
	}

	@Test
	public void managerFindsNoCrlWithoutDistributionPoints() throws Exception {
		CRLManager manager = new CRLManager(new InMemoryCRLRepository());
		// a CA of its own: the cache holds no point of it
		X509CertificateImpl issuer = PkiFixtures.built("CN=Other", "CN=Other", 1, PkiFixtures.rsa().getPublic(),
				new byte[] { 1 }, null, true, PkiFixtures.days(-1), PkiFixtures.days(100));
		X509CertificateImpl cert = PkiFixtures.built("CN=Other", "CN=Leaf", 3, PkiFixtures.rsa().getPublic(),
				new byte[] { 3 }, new byte[] { 1 }, false, PkiFixtures.days(-1), PkiFixtures.days(10));
		// With no distribution point and no cached point for CN=Other, getCRL returns null rather
		// than throwing.
		assertNull(manager.getCRL(cert, issuer));
	}

	@Test
	public void scheduledRefreshReloadsTheCachedPoints() throws Exception {
		// periodic: the first run comes at the next multiple of the period after the given time
		long day = 24 * 3600 * 1000L;
		// The start is one hour ago, so the next daily run is 23 h away. The 60 s slack covers the
		// time between building and asking.
		long delay = new ScheduleInfo(ScheduleInfo.DAILY, new Date(System.currentTimeMillis() - 3600 * 1000L)).nextTime();
		assertTrue(delay > day - 3600 * 1000L - 60000 && delay <= day - 3600 * 1000L);
		// Each nextTime call moves the schedule on. The first gives at most 5000 ms, and the
		// second gives a full week.
		ScheduleInfo weekly = new ScheduleInfo(ScheduleInfo.WEEKLY, new Date(System.currentTimeMillis() + 5000));
		assertTrue(weekly.nextTime() <= 5000);
		assertEquals(7 * day, weekly.nextTime());
		// a specific date runs once
		ScheduleInfo once = new ScheduleInfo(new Date(System.currentTimeMillis() + 200));
		assertTrue(once.nextTime() <= 200);
		assertEquals(-1, once.nextTime());

		CRLManager manager = new CRLManager(new InMemoryCRLRepository());
		CRLCacheInfo info = new CRLCacheInfo();
		info.setCRLPointInfo(point("p2"));
		try {
			CacheCRLManager.getInstance().add(info);
		} catch (MissingResourceException e) {
			// cached first; the repository refuses the point without a CRL, and that refusal's
			// message is read from the SDK bundle (hidden name)
		}

		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// The reload runs on a scheduler thread, so its exception would be lost there. The default
		// handler records it for the wait below.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				failure.set(e);
			}
		});
		manager.setScheduleInfo(new ScheduleInfo(new Date(System.currentTimeMillis() + 300)));
		assertTrue(manager.hasScheduleInfo());
		// the reload downloads the cached point: its server is asked for the CRL, or the download
		// stops at a hidden step (the URI schemes it accepts, then its failure message)
		for (int i = 0; i < 200 && requests.get() == 0 && failure.get() == null; i++) {
			Thread.sleep(50);
		}
		// With no request, the failure must have come from downloadCRL called by reloadCrls. Any
		// other place means the reload broke before downloading.
		if (requests.get() == 0) {
			assertNotNull("the schedule fired", failure.get());
			if (!thrownIn(failure.get(), "downloadCRL") || !thrownIn(failure.get(), "reloadCrls")) {
				throw new AssertionError("the reload failed before the download", failure.get());
			}
		}

		manager.removeScheduleInfo();
		assertFalse(manager.hasScheduleInfo());
	}

	/**
	 * This looks only at t's own stack trace, not at its causes.
	 */
	private static boolean thrownIn(Throwable t, String method) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getMethodName().equals(method)) {
				return true;
			}
		}
		return false;
	}
}
