package br.com.jalvalor.sdk.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.JKSCertificateManager;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ICPBrasilCACertificates bringing the bundled ICP-Brasil CA certificates into a certificate
 * manager, offline: a manager that already holds a publication is left as it is. (One that holds
 * none loads the bundle, whose resource name is behind the string table: not tested.)
 */
public class ICPBrasilCACertificatesTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void managerWithAPublicationIsLeftAsItIs() throws Exception {
		JKSCertificateManager manager = new JKSCertificateManager(new File(dir.getRoot(), "icp.jks").getPath());
		manager.load("secret".toCharArray());
		CertificatePath path = manager.getCertificatePath();
		ICPBrasilCACertificates icp = ICPBrasilCACertificates.getInstance();
		// With online update off, the check works from what the manager already holds and fetches
		// nothing.
		icp.setOnlineUpdate(false);

		// A stored publication hash means no new version: the check returns false, leaves "A1B2"
		// as it was and adds no root CA.
		manager.setLastICPBrasilPublishHash("A1B2");
		assertFalse(icp.checkNewVersion(path));
		assertEquals("A1B2", manager.getLastICPBrasilPublishHash());
		assertEquals(0, manager.size(CertificateManager.ROOT_CA_DOMAIN));
	}
}
