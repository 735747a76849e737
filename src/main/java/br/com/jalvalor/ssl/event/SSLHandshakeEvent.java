package br.com.jalvalor.ssl.event;

import br.com.jalvalor.ssl.SSLSession;

import java.util.EventObject;

/**
 * A handshake started (ID 1) or finished (ID 2).
 * The code tells why it started or how it finished; a finished event carries the session.
 */
public class SSLHandshakeEvent extends EventObject {

    /** First handshake of the connection. */
    public static final byte FIRST_HDSHK = 1;
    /** New handshake asked for by the client. */
    public static final byte HDSHK_REINIT_BY_CLIENT_RQ = 2;
    /** New handshake asked for by the server (hello request). */
    public static final byte HDSHK_REINIT_BY_SERVER_RQ = 3;
    /** Handshake completed, the session is not kept for resumption. */
    public static final byte SCSS_HDSHK = 4;
    /** Handshake completed and the session was kept for resumption. */
    public static final byte SCSS_HDSHK_WITH_SESSION = 5;

    private final int id;
    private final int code;
    private final String message;
    private final transient SSLSession session;

    /** Event of a handshake that starts. */
    public SSLHandshakeEvent(Object source, String message, int code) {
        super(source);
        this.id = 1;
        this.code = code;
        this.message = message;
        this.session = null;
    }

    /** Event of a handshake that finished with the given session. */
    public SSLHandshakeEvent(Object source, SSLSession session, String message, byte code) {
        super(source);
        this.id = 2;
        this.code = code;
        this.message = message;
        this.session = session;
    }

    public int getID() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public SSLSession getSession() {
        return session;
    }

    public String toString() {
        return getClass().getName() + "[id=" + id + ",code=" + code + ",message=" + message + "]";
    }
}
