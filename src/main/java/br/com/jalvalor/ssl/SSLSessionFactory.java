package br.com.jalvalor.ssl;

import java.net.InetAddress;

/**
 * Keeps the sessions that may be resumed. A client looks its session up by the server
 * address, a server by the session ID the client offers.
 *
 * @see SSLFileSessionFactory
 */
public abstract class SSLSessionFactory {

    /** The stored session with this key, or null. */
    public abstract SSLSession loadSession(byte[] sessionID);

    /** Stores the session under its key; false if it could not be stored. */
    public abstract boolean saveSession(SSLSession session);

    /** Marks a stored session as not resumable; false if it was not found or not stored. */
    public abstract boolean invalidateSession(SSLSession session);

    /** A new client session for a connection to the given server, without a session ID. */
    SSLSession createInitialSession(InetAddress serverAddress) {
        return new SSLSession(serverAddress);
    }

    /** A new server session for a connection from the given client, with a fresh session ID. */
    SSLSession createServerSession(InetAddress clientAddress) {
        SSLSession session = new SSLSession(clientAddress);
        session.generateId();
        return session;
    }
}
