/*
 * Copies each write and flush to every registered stream, but closes only the streams registered
 * as enabled. Each operation first copies the stream set under the map's lock, then calls the
 * streams outside it. A stream whose call throws is dropped from the map, the remaining streams
 * still get the call, and the failure never reaches the caller.
 */
package br.com.jalvalor.misc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CopyOutputStream extends OutputStream {
    
    // Global data area
    private final Map   streams;
    
    // Constructor
    public CopyOutputStream() {
        this.streams = new HashMap();
    }
    
    // Core methods
    public CopyOutputStream add(OutputStream stream, boolean enabled) {
        // Adding a stream that is already present replaces its flag, so it still gets each write
        // only once.
        synchronized(streams) { streams.put(stream, enabled); }
        return this; //** fluent interpretation
    }
    public void remove(OutputStream stream) {
        synchronized(streams) { streams.remove(stream); }
    }

    // Private helpers
    private OutputStream[] allStreams() {
        // Writing to a copy lets a stream fail and be removed while the loop is running, without
        // holding the lock during slow writes.
        final OutputStream[] copy;
        synchronized(streams) {
            copy = new OutputStream[streams.size()];
            streams.keySet().toArray(copy);
        }
        return copy;
    }
    private OutputStream[] enabledStreams() {
        synchronized(streams) {
            List enabled = new LinkedList();
            for (Iterator stms=streams.entrySet().iterator(); stms.hasNext(); ){
                Map.Entry entry = (Map.Entry) stms.next();
                // Only close uses this filter; writes and flush also go to streams added as
                // disabled.
                if (entry.getValue().equals(Boolean.TRUE))
                    enabled.add(entry.getKey());
            }
            OutputStream[] streams = new OutputStream[enabled.size()];
            enabled.toArray(streams);
            return streams;
        }
    }

    // Overriding from/implementing OutputStream
    public void write(int b) throws IOException {
        OutputStream[] streams = allStreams();
        for (int i=0; i<streams.length; i++) {
            // A stream that throws is removed and the loop goes on with the rest.
            try        { streams[i].write(b); }
            catch(Exception ignore) { remove(streams[i]); }
        }
    }
    public void write(byte[] b) throws IOException {
        OutputStream[] streams = allStreams();
        for (int i=0; i<streams.length; i++) {
            try        { streams[i].write(b);       }
            catch(Exception ignore) { remove(streams[i]); }
        }
    }
    public void write(byte[]b, int offset, int length) throws IOException {
        OutputStream[] streams = allStreams();
        for(int i=0; i<streams.length; i++) {
            try        { streams[i].write(b, offset, length); }
            catch(Exception ignore) { remove(streams[i]); }
        }
    }
    public void flush() throws IOException {
        OutputStream[] streams = allStreams();
        for (int i=0; i<streams.length; i++) {
            try        { streams[i].flush(); }
            catch(Exception ignore) { remove(streams[i]); }
        }
    }
    public void close() throws IOException {
        OutputStream[] streams = enabledStreams();
        for (int i=0; i<streams.length; i++) {
            try        { streams[i].close(); }
            catch(Exception ignore) { remove(streams[i]); }
        }
    }
}
