package br.com.jalvalor.pkix.tsp;

import br.com.jalvalor.pkix.tsp.transport.Requester;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the requesters known by name (host, separator and protocol name). A requester keeps
 * the state of one query at a time, so {@link #getRequester(String)} hands out a copy of the
 * registered one made by {@link Requester#cloneRequester()}.
 */
public class RequesterFactory {

	/**
	 * Maps name to Requester. It is guarded by the class lock, since every accessor is static
	 * synchronized.
	 */
	private static final Map requesters = new HashMap();

	private RequesterFactory() {
	}

	public static synchronized void register(String name, Requester requester) {
		// Registering a name that is already present replaces the earlier requester.
		requesters.put(name, requester);
	}

	public static synchronized void unregister(String name) {
		requesters.remove(name);
	}

	/**
	 * @return a copy of the requester registered under the name, or null if there is none
	 */
	public static synchronized Requester getRequester(String name) {
		Requester requester = (Requester) requesters.get(name);
		return requester == null ? null : requester.cloneRequester();
	}
}
