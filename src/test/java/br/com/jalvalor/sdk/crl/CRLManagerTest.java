package br.com.jalvalor.sdk.crl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509URIName;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.crl.cache.CacheCRLManager;
import br.com.jalvalor.sdk.crl.cache.ScheduleInfo;
import br.com.jalvalor.test.LicenseGate;

import java.net.URI;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
 * against a CRL served by a JDK HttpServer on localhost. Every CRL a point holds is shared under
 * an id that is a digest whose algorithm name is behind the string table, and the URI schemes a
 * point accepts and the download compares are behind it too: so no CRL is ever attached to a
 * point, the server sees no request, and a failed download stops at its message from the SDK's
 * resource bundle (whose name is hidden as well). The points themselves, without a CRL, are
 * stored, read back and refreshed on schedule.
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
		final byte[] crl = PkiFixtures.crl("CN=Root", PkiFixtures.rsa().getPrivate(), PkiFixtures.days(-1),
				PkiFixtures.days(6), new long[] { 3 });
		server = PkiFixtures.serveCrl(crl, requests);
		uri = PkiFixtures.crlUri(server);
	}

	@After
	public void stopServer() {
		CacheCRLManager.getInstance().closeAllThreads();
		server.stop(0);
	}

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
			} catch (MissingResourceException e) {
				// the failure's message stops at the bundle; the point was kept before the shared
				// value was merged
			}
			assertArrayEquals(new String[] { "p1" }, repositories[i].identifiers());
			assertSame(point, repositories[i].getCRL("p1"));
			assertNull(point.getCrl());
		}
		assertEquals("the point file", 1, dir.getRoot().list().length);
		// hidden-string step: another repository reads the point file up to the CA name's text form
		assertEquals(0, new FileCRLRepository(dir.getRoot().getPath()).size());

		for (int i = 0; i < repositories.length; i++) {
			repositories[i].deleteCRL(repositories[i].getCRL("p1"));
			assertEquals(0, repositories[i].size());
		}
		assertEquals(0, dir.getRoot().list().length);
	}

	@Test
	public void managerFindsNoCrlBeforeTheHiddenSteps() throws Exception {
		CRLManager manager = new CRLManager(new InMemoryCRLRepository());
		X509CertificateImpl issuer = PkiFixtures.built("CN=Root", "CN=Root", 1, PkiFixtures.rsa().getPublic(),
				new byte[] { 1 }, null, true, PkiFixtures.days(-1), PkiFixtures.days(100));
		X509CertificateImpl cert = PkiFixtures.built("CN=Root", "CN=Leaf", 3, PkiFixtures.rsa().getPublic(),
				new byte[] { 3 }, new byte[] { 1 }, false, PkiFixtures.days(-1), PkiFixtures.days(10));
		assertNull("no distribution points", manager.getCRL(cert, issuer));

		X509GeneralNameList names = new X509GeneralNameList();
		names.add(new X509URIName(uri.toString()));
		X509DistributionPoint point = new X509DistributionPoint();
		point.setDistributionPoint(names);
		X509CRLDistributionPointsExtension cdp = new X509CRLDistributionPointsExtension(false);
		cdp.addDistributionPoint(point);
		cert.getExtensions().addExtension(cdp);
		// hidden-string steps: the point's URI schemes and the digest of its identifier
		assertNull(manager.getCRL(cert, issuer));
		assertEquals(0, requests.get());
	}

	@Test
	public void scheduledRefreshReloadsTheCachedPoints() throws Exception {
		// periodic: the first run comes at the next multiple of the period after the given time
		long day = 24 * 3600 * 1000L;
		long delay = new ScheduleInfo(ScheduleInfo.DAILY, new Date(System.currentTimeMillis() - 3600 * 1000L)).nextTime();
		assertTrue(delay > day - 3600 * 1000L - 60000 && delay <= day - 3600 * 1000L);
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
			fail("the repository keeps no point without a CRL");
		} catch (MissingResourceException e) {
			// cached first; the repository's failure message stops at the bundle
		}

		final CountDownLatch reloaded = new CountDownLatch(1);
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				failure.set(e);
				reloaded.countDown();
			}
		});
		manager.setScheduleInfo(new ScheduleInfo(new Date(System.currentTimeMillis() + 300)));
		assertTrue(manager.hasScheduleInfo());
		assertTrue("the schedule fired", reloaded.await(10, TimeUnit.SECONDS));
		// the reload downloaded the cached point: no request leaves (hidden scheme names) and the
		// failure message stops at the bundle
		assertEquals(0, requests.get());
		assertTrue(failure.get() instanceof MissingResourceException);
		boolean fromReload = false;
		for (StackTraceElement e : failure.get().getStackTrace()) {
			fromReload |= e.getMethodName().equals("reloadCrls");
		}
		assertTrue(fromReload);

		manager.removeScheduleInfo();
		assertFalse(manager.hasScheduleInfo());
	}
}
