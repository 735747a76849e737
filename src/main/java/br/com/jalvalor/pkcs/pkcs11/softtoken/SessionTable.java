package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.OpenSessionFlags;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.UserType;

import java.util.HashMap;
import java.util.Map;

/**
 * The open sessions of one soft token slot and the login state they share. Session handles are
 * unique in the process, so a handle alone finds its slot.
 */
class SessionTable {

	/**
	 * Static, so one counter serves every table in the process; the first handle is 1, never 0.
	 */
	private static long lastHandle = 0;

	private final Map sessions = new HashMap();

	private boolean userLogged;

	private boolean soLogged;

	/**
	 * Uses the class lock, not the table lock, because every table shares lastHandle.
	 */
	private static synchronized long nextHandle() {
		return ++lastHandle;
	}

	/**
	 * A read-only session cannot be opened while the SO is logged in
	 * (CKR_SESSION_READ_WRITE_SO_EXISTS).
	 */
	public synchronized SessionHandle openSession(OpenSessionFlags flags) throws SoftTokenException {
		if (soLogged && !flags.isReadWrite()) {
			throw new SoftTokenException("read-only session while the SO is logged in", new ReturnValue(ReturnValue.SESSION_READ_WRITE_SO_EXISTS));
		}
		long handle = nextHandle();
		// Keyed by a boxed Long so that getSession and closeSession find it. The read/write mode
		// is fixed for the life of the session.
		sessions.put(new Long(handle), new SoftSession(handle, flags.isReadWrite(), this));
		return new SessionHandle(handle);
	}

	/**
	 * Closing the last session logs the token out.
	 */
	public synchronized SoftSession closeSession(SessionHandle handle) throws SoftTokenException {
		SoftSession session = (SoftSession) sessions.remove(new Long(handle.getHandle()));
		if (session == null) {
			throw new SoftTokenException("session handle invalid", new ReturnValue(ReturnValue.SESSION_HANDLE_INVALID));
		}
		if (sessions.isEmpty()) {
			setLogout();
		}
		return session;
	}

	/**
	 * Unlike closeSession, this never fails on an empty table, and it always ends the login.
	 */
	public synchronized void closeAllSessions() {
		sessions.clear();
		setLogout();
	}

	public synchronized SoftSession getSession(long handle) {
		return (SoftSession) sessions.get(new Long(handle));
	}

	public synchronized long getSessionCount() {
		return sessions.size();
	}

	public synchronized int getOpenedSessionsCount() {
		return sessions.size();
	}

	public synchronized boolean isUserLogged() {
		return userLogged;
	}

	public synchronized boolean isSoLogged() {
		return soLogged;
	}

	/**
	 * Any user type other than SYSTEM_OPERATOR counts as the normal user login.
	 */
	public synchronized void setLogon(UserType userType) {
		if (userType == UserType.SYSTEM_OPERATOR) {
			soLogged = true;
		} else {
			userLogged = true;
		}
	}

	/**
	 * Clears both flags, so one logout ends either login.
	 */
	public synchronized void setLogout() {
		soLogged = false;
		userLogged = false;
	}
}
