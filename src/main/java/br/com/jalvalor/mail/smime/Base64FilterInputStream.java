/*
 * Decodes a Base64 text stream line by line: a reader over the wrapped stream supplies lines, each
 * non-empty line goes to Base64.base64Decode, and both read methods hand out bytes from that
 * decoded buffer, refilling it only once position reaches decodedLength.
 */
package br.com.jalvalor.mail.smime;

import br.com.jalvalor.misc.Base64;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Base64FilterInputStream extends FilterInputStream {

    private byte[] buffer;

    private BufferedReader reader;

    /**
     * Byte count of the current decoded line: 0 before the first read, and -1 once the reader hits
     * end of stream, which makes every later read return -1.
     */
    private int decodedLength;

    private int position;

    public Base64FilterInputStream(InputStream in) {
        super(in);

        reader = new BufferedReader(new InputStreamReader(in));
    }

    public int read() throws IOException {
        decodeNextLine();

        if (decodedLength > 0) {
            return buffer[position++] & 0xFF;
        } else {
            return -1;
        }
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(final byte[] b, final int off, int len) throws IOException {
        decodeNextLine();

        if (decodedLength > 0) {
            // Returns at most what is left of the current line, so 48 decoded bytes and len 100
            // give 48, and the next call decodes the next line.
            len = Math.min(decodedLength - position, len);

            System.arraycopy(buffer, position, b, off, len);
            position += len;
        } else {
            len = -1;
        }

        return len;
    }

    // Reads and decodes the next non-empty Base64 line once the current buffer is used up.
    private void decodeNextLine() throws IOException {
        String base64Line;
        boolean prepareNextLine = true;

        while (prepareNextLine && ((decodedLength == 0) || (decodedLength == position))) {
            base64Line = reader.readLine();

            if (base64Line == null) {
                decodedLength = -1;

                break;
            } else {
                // Blank lines are skipped, so they never replace the buffer.
                if (base64Line.length() == 0)
                    continue;

                buffer = Base64.base64Decode(base64Line.getBytes());
                decodedLength = buffer.length;
                position = 0;

                prepareNextLine = false;
            }
        }
    }

    public static void main(String[] args) {
    }
}
