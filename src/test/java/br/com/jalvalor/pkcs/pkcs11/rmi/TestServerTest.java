package br.com.jalvalor.pkcs.pkcs11.rmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assume.assumeTrue;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.test.LicenseGate;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Rule;
import org.junit.Test;

/**
 * rmi.TestServer publishes NullCryptokiFunctions through RemoteCryptokiFunctionsProxy on the RMI
 * registry of localhost:1099, and rmi.TestClient makes every call through
 * RemoteCryptokiFunctionsClient. The client builds the registry name from hidden strings (prefix
 * and separator around host and service); the server binds the name built the same way, whatever
 * the table gives. Everything listens on the loopback address only.
 */
public class TestServerTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test(timeout = 60000)
	public void nullFunctionsServedOverRmi() throws Exception {
		// Exported stubs then name "localhost" instead of a network address of the machine.
		System.setProperty("java.rmi.server.hostname", "localhost");
		final InetAddress loopback = InetAddress.getLoopbackAddress();
		// The socket factory can be set only once per JVM. A second call throws SocketException,
		// so no other test in the same JVM may set it.
		RMISocketFactory.setSocketFactory(new RMISocketFactory() {
			public ServerSocket createServerSocket(int port) throws IOException {
				// Server sockets bind to loopback only, with a backlog of 50.
				return new ServerSocket(port, 50, loopback);
			}

			public Socket createSocket(String host, int port) throws IOException {
				// The host name is ignored, and every client socket goes to loopback.
				return new Socket(loopback, port);
			}
		});
		Registry registry;
		try {
			registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
		} catch (java.rmi.server.ExportException e) {
			// A busy port skips the test instead of failing it.
			assumeTrue("port 1099 is taken", false);
			return;
		}
		try {
			// the name RemoteCryptokiFunctionsClient looks up for host "localhost", service "nullfunctions"
			String url = strings.StringTable.get(214089) + "localhost" + strings.StringTable.get(2935) + "nullfunctions";
			// The server must be bound under this name before the client looks it up.
			TestServer.main(new String[] { url });
			TestClient.main(new String[] { "localhost", "nullfunctions" });

			RemoteCryptokiFunctions remote = (RemoteCryptokiFunctions) Naming.lookup(url);
			assertNull(remote.getInfo());
			assertNull(remote.getSlotList(true));
			// login and logout are not exposed over RMI: they answer OK without reaching the token
			assertEquals(0L, remote.login(null, null, "1234").getValue());
			TemplateAttribute[] template = { new TemplateAttribute(AttributeType.LABEL, "x") };
			// Slot 0 of the answer holds the status, and slot 1 holds the template as sent.
			Object[] answer = remote.getAttributeValue(null, null, template);
			assertNull(answer[0]);
			assertEquals("x", ((TemplateAttribute[]) answer[1])[0].getValue());
			byte[] random = { 1, 2 };
			answer = remote.generateRandom(null, random);
			assertSame(null, (ReturnValue) answer[0]);
			assertArrayEquals(random, (byte[]) answer[1]);

			Naming.unbind(url);
		} finally {
			// The registry is force-unexported even when an assertion fails, which frees port 1099
			// for the next run.
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
