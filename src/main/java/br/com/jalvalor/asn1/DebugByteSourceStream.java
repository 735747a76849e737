/*
 * Wraps another ByteSourceStream and forwards each call to it, keeping a running count of the
 * bytes consumed through this wrapper. When debug logging is enabled, each read, skip and
 * available call is logged with the count before and after and the wrapped stream's remaining
 * availability. A failing read is logged with its exception and then rethrown unchanged.
 * readByteSource hands back its result in a DebugByteSource with a child logger, so sub-sources
 * log on their own. getSize, mark and reset are passed straight through without logging.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Tools;

import java.io.IOException;

import org.apache.log4j.Category;

/**
 * Debug class for input streams. Logs all method calls to this stream to the
 * specified Category.
 */
public class DebugByteSourceStream implements ByteSourceStream {

    /**
     * wrapped ByteSource stream, Source of all stream data
     */
    private final ByteSourceStream wrapped;
    /**
     * Category used for logging method calls
     */
    private final Category logger;

    /**
     * Running count of bytes consumed through this wrapper, used only as the offset shown in log
     * lines; mark and reset leave it unchanged.
     */
    private int bytesRead;

    /**
     * Set by close so that a second close does not reach the wrapped stream again.
     */
    private boolean closed;

    public DebugByteSourceStream(Category logger,
	    ByteSourceStream bufferedByteSourceStream) {
	// Neither argument is checked here; the logger is dereferenced on every call, so it must not
	// be null.
	License.checkSDKJava();
	this.wrapped = bufferedByteSourceStream;
	this.logger = logger;
	this.closed = false;
    }

    public int readByte() throws ByteSourceException {
	// Snapshot taken before the read so the log line can show the range, e.g. old 0x10 and one
	// byte read logs 0x10 to 0x11.
	int old = bytesRead;
	try {
	    int ret = wrapped.readByte();
	    // A negative return marks end of data and is not counted.
	    if (ret >= 0) {
		bytesRead++;
	    }
	    // The guard keeps the string building and the extra available() call off the path when
	    // debug logging is off.
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258780) + (ret < 0 ? StringTable.get(258798) : StringTable.get(119863) + Integer.toHexString(ret)) + StringTable.get(258801) + Integer.toHexString(old) + StringTable.get(258462) + Integer.toHexString(bytesRead) + StringTable.get(4293) + wrapped.available());
	    }
	    return ret;
	} catch (ByteSourceException e) {
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258809) + bytesRead, e);
	    }
	    // Rethrown as is, so callers see the wrapped stream's own exception.
	    throw e;
	}
    }

    public int readBytes(byte[] target) throws ByteSourceException {
	int old = bytesRead;
	try {
	    int l = wrapped.readBytes(target);
	    // Only positive counts are added, so an end-of-data result of -1 leaves the running count
	    // untouched.
	    if (l > 0) {
		bytesRead += l;
	    }
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258727) + l + StringTable.get(258453) + Integer.toHexString(old) + StringTable.get(258462) + Integer.toHexString(bytesRead) + StringTable.get(4293) + wrapped.available() + StringTable.get(258743) + Tools.toHex(target));
	    }
	    return l;
	} catch (ByteSourceException e) {
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258748) + target.length, e);
	    }
	    throw e;
	}
    }

    public int readBytes(byte[] target, int targetOffset, int max) throws ByteSourceException {
	int old = bytesRead;
	try {
	    int l = wrapped.readBytes(target, targetOffset, max);
	    if (l > 0) {
		bytesRead += l;
	    }
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258646) + targetOffset + StringTable.get(258512) + max + StringTable.get(4293)
			+ wrapped.available() + StringTable.get(258666) + l + StringTable.get(258453) + Integer.toHexString(old) + StringTable.get(258671) + bytesRead
			+ StringTable.get(2711) + Tools.toHex(target, targetOffset, max));
	    }
	    return l;
	} catch (ByteSourceException e) {
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258681) + bytesRead + StringTable.get(3233) + targetOffset + StringTable.get(258708) + max + StringTable.get(258715) + target.length, e);
	    }
	    throw e;
	}
    }

    public int available() {
	int v = wrapped.available();
	if (logger.isDebugEnabled()) {
	    logger.debug(StringTable.get(258623) + (bytesRead) + StringTable.get(258641) + v);
	}
	return v;
    }

    public int skip(int skip) throws ByteSourceException {
	int old = bytesRead;
	try {
	    int l = wrapped.skip(skip);
	    bytesRead += l;
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258576) + skip + StringTable.get(258589) + l + StringTable.get(258453) + Integer.toHexString(old) + StringTable.get(4293) + wrapped.available() + StringTable.get(258462) + Integer.toHexString(bytesRead));
	    }
	    return l;
	} catch (ByteSourceException e) {
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258596) + skip + StringTable.get(258616) + bytesRead, e);
	    }
	    throw e;
	}
    }

    public ByteSource readByteSource(int max) throws ByteSourceException {
	int started = bytesRead;
	try {
	    ByteSource result = wrapped.readByteSource(max);
	    // Taken after the wrapped read but before the count is advanced, so it is the offset at
	    // which the sub-source begins.
	    int start = bytesRead;
	    // A null result counts as zero bytes; otherwise the sub-source size is added, e.g. 0x20
	    // plus a 16-byte source gives 0x30.
	    bytesRead += result == null ? 0 : result.getSize();
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258426) + (result == null ? StringTable.get(802) : "" + result.getSize()) + StringTable.get(258453) + Integer.toHexString(started) + StringTable.get(258462) + Integer.toHexString(bytesRead) + StringTable.get(4293) + wrapped.available());
	    }

	    // The child category name is built from this logger's name, the start offset and max, so
	    // each sub-source gets a distinct log category.
	    DebugByteSource ret = new DebugByteSource(Category.getInstance(logger.getName() + StringTable.get(258474) + start + StringTable.get(859) + max), result);

	    return ret;
	} catch (ByteSourceException e) {
	    if (logger.isDebugEnabled()) {
		logger.debug(StringTable.get(258480) + bytesRead + StringTable.get(258512) + max);
	    }
	    throw e;
	}
    }

    public String toString() {
	StringBuffer buf = new StringBuffer();
	toString(buf, ""); //$NON-NLS-1$
	return buf.toString();
    }

    /**
     * Writes a nested description: identity hash, byte count and logger name of this wrapper, then
     * the wrapped stream's description at a deeper prefix.
     */
    public void toString(StringBuffer buf, String prefix) {
	buf.append(StringTable.get(2032) + prefix + StringTable.get(258393));
	buf.append(prefix + StringTable.get(2386) + Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
	buf.append(prefix + StringTable.get(2444) + bytesRead + StringTable.get(258411) + logger.getName() + StringTable.get(2032));
	buf.append(prefix + StringTable.get(258417));

	wrapped.toString(buf, prefix + StringTable.get(2060));
	buf.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }

    public void close() {
	// The flag makes close idempotent; the wrapped stream is closed at most once through this
	// wrapper.
	if (!closed) {
	    if (wrapped != null) {
		wrapped.close();
	    }
	    closed = true;
	}
    }

    public long getSize() {
	return wrapped.getSize();
    }

    /**
     * Forwarded without logging; bytesRead is not rewound by a later reset.
     */
    public void mark(int arg0) {
	wrapped.mark(arg0);
    }

    public void reset() throws IOException {
	wrapped.reset();
    }
}
