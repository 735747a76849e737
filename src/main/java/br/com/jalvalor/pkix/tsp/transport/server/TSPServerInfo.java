package br.com.jalvalor.pkix.tsp.transport.server;

import br.com.jalvalor.pkix.tsp.transport.server.device.ContainerInfo;
import br.com.jalvalor.pkix.tsp.transport.server.serialnumber.SerialNumberGenerator;
import br.com.jalvalor.pkix.tsp.transport.server.time.CurrentTimeGenerator;

/**
 * What a {@link TSPResponder} needs to make tokens: the policy it stamps under, its clock, its
 * serial numbers and the key and certificate it signs with.
 */
public class TSPServerInfo {

	private String tspPolicy;
	private CurrentTimeGenerator currentTimeGenerator;
	private SerialNumberGenerator serialNumberGenerator;
	private ContainerInfo containerInfo;

	/**
	 * Leaves every field null, so every getter returns null.
	 */
	public TSPServerInfo() {
	}

	/**
	 * @param tspPolicy OID of the TSA policy, in dotted form
	 */
	public TSPServerInfo(String tspPolicy, CurrentTimeGenerator currentTimeGenerator,
			SerialNumberGenerator serialNumberGenerator, ContainerInfo containerInfo) {
		// Values are stored as given, with no check for null.
		this.tspPolicy = tspPolicy;
		this.currentTimeGenerator = currentTimeGenerator;
		this.serialNumberGenerator = serialNumberGenerator;
		this.containerInfo = containerInfo;
	}

	public String getTspPolicy() {
		return tspPolicy;
	}

	public CurrentTimeGenerator getCurrentTimeGenerator() {
		return currentTimeGenerator;
	}

	public SerialNumberGenerator getSerialNumberGenerator() {
		return serialNumberGenerator;
	}

	public ContainerInfo getContainerInfo() {
		return containerInfo;
	}
}
