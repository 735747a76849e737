/*
 * Rewrites line endings to CRLF as bytes pass through: a lone CR or a lone LF becomes CRLF, and an
 * existing CRLF pair is written once.
 */
package br.com.jalvalor.mail.smime;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CRLFOutputStream extends FilterOutputStream {
	/**
	 * Last byte seen, kept across write calls so that a CR ending one call and an LF starting the
	 * next still yield a single CRLF.
	 */
	protected int lastb = -1;
    protected static byte newline[] = new byte[2];
    
    static {
        newline[0] = (byte)'\r';
        newline[1] = (byte)'\n';
    }
    
    public CRLFOutputStream(OutputStream os){
    	super(os);	
    }
    
    public void write(int b) throws IOException {
        if (b == '\r')
            out.write(newline);
        else if (b == '\n') {
            if (lastb != '\r')
                out.write(newline);
        } else
            out.write(b);
        lastb = b;
    }

    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte b[], int off, int len) throws IOException {
        int start = off;

        // len now marks the end index; runs between line-end bytes are written in bulk, and the
        // run after the last one is written after the loop.
        len += off;
        for (int i = start; i < len; i++) {
            if (b[i] == '\r') {
                out.write(b, start, i - start);
                out.write(newline);
                start = i + 1;
            } else if (b[i] == '\n') {
                if (lastb != '\r') {
                    out.write(b, start, i - start);
                    out.write(newline);
                }
                start = i + 1;
            }
            lastb = b[i];
        }
        if ((len - start) > 0)
            out.write(b, start, len - start);
    }
}
