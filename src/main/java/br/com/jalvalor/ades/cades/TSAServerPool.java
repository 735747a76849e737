package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.pkix.tsp.RequesterFactory;
import br.com.jalvalor.pkix.tsp.pool.TSAProtocol;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.transport.HttpRequester;
import br.com.jalvalor.pkix.tsp.transport.Requester;
import br.com.jalvalor.pkix.tsp.transport.SafewebWSRequester;
import br.com.jalvalor.pkix.tsp.transport.TcpRequester;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A class to add many TSA servers to the library.
 */
public class TSAServerPool {
	/**
	 * Keys are the TSA servers and values their optional certificates, so null values are allowed
	 * and a server added twice keeps only the last certificate.
	 */
	private Map tsaCerts = new HashMap(10);
	
	/**
	 * Constructs a new TSAServerPool object.
	 */
	public TSAServerPool() {
	}
	
	/**
	 * Adds a TSA server to the pool and registers a requester for its protocol.
	 * The TSA certificate can be <code>null</code>.
	 * 
	 * @param tsa TSA server to be added
	 * @param tsaCert (optional) TSA's certificate
	 * @throws IllegalArgumentException If the TSA server is a <code>null</code> reference
	 * @throws TransportValidatorException If the TSA server URL is malformed
	 */
	public void addTsaServer(TSAServer tsa, X509CertificateImpl tsaCert) throws TransportValidatorException {
		if (tsa == null) {
			throw new IllegalArgumentException(StringTable.lookup(79469));
		}
		// The server is stored before its requester is built, so a malformed URL or unknown
		// protocol still leaves it in the pool.
		tsaCerts.put(tsa, tsaCert);
		
		String tsaProtocol = tsa.getTsaProtocolName();
		Requester tspRequester = null;
		if (tsaProtocol.equalsIgnoreCase(TSAProtocol.http.name())) {
			try {
				tspRequester= new HttpRequester(
						new URL(tsa.getTsaHost()), tsa.getTspRequestAuthentication());
			} catch (MalformedURLException e) {
				throw new TransportValidatorException(StringTable.lookup(79491), e);
			}
		}
		else if (tsaProtocol.equalsIgnoreCase(TSAProtocol.tcp.name())) {
			tspRequester = new TcpRequester(tsa.getTsaHost(), tsa.getTsaPort(), 
					tsa.getTspRequestAuthentication());
		}
		else if (tsaProtocol.equalsIgnoreCase(TSAProtocol.safeweb.name())) {
			tspRequester = new SafewebWSRequester(tsa.getTsaHost(), tsa.getTspRequestAuthentication());
		}
		// An unrecognised protocol name leaves the requester null and fails here.
		tspRequester.setTryToRepairCertificateSet(tsa.isTryToRepairResponse());
		// Requesters are registered under host plus separator plus protocol; removal must build
		// the same key.
		RequesterFactory.register(tsa.getTsaHost() + StringTable.lookup(1359)
				+ tsaProtocol, tspRequester);
	}
	
	/**
	 * Gets the list of TSA servers used by the library.
	 * @return TSA server array
	 */
	public TSAServer[] getTsaServerList() {
		return (TSAServer[])tsaCerts.keySet().toArray(new TSAServer[0]);
	}
	
	/**
	 * Gets the TSA server certificate.
	 * @param tsa TSA server to be retrieved 
	 * @return TSA server certificate
	 */
	public X509CertificateImpl getTSACert(TSAServer tsa) {
		return (X509CertificateImpl)tsaCerts.get(tsa);
	}

	/**
	 * Removes a certain TSA server from the pool.
	 * @param tsa TSA server to be removed
	 */
	public void removeTsaServer(TSAServer tsa) {
		// Only servers in the pool are unregistered, so removing an unknown server does nothing.
		if (tsaCerts.containsKey(tsa)) {
			tsaCerts.remove(tsa);
			String tsaProtocol = tsa.getTsaProtocolName();
			RequesterFactory.unregister(tsa.getTsaHost() + StringTable.lookup(1359) + tsaProtocol);
		}
	}

	/**
	 * Verifies if the TSA is already registered to the library.
	 * @param tsa TSA server to verify
	 * @return <code>true</code> if the TSA server is already registered
	 */
	public boolean contains(TSAServer tsa) {
		return tsaCerts.containsKey(tsa);
	}
	
	/**
	 * Returns the total of TSA servers configured in the pool.
	 * @return The size of TSA servers registered
	 */
	public int count() {
		return tsaCerts.size();
	}
}
