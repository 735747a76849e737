/*
 * Collects written characters in memory as a list of lines, one StringBuffer per line, split on
 * '\n'. Text is appended to the last buffer, and each newline opens a new empty one.
 */
package br.com.jalvalor.misc;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class ListWriter extends Writer {
    private List lines;

    public ListWriter() { this.lines = new ArrayList(); }

    public void write(char[] cbuf) { write(cbuf, 0, cbuf.length); }
    public void write(String str) {
        switch(str.length()) {
            case 0: return;
            case 1: write(str.charAt(0)); return;
            default: {
                char[] cbuf = new char[str.length()];
                str.getChars(0, str.length(), cbuf, 0);
                write(cbuf);
            }
        }
    }
    public void write(char c) {
        // A newline opens a new empty buffer that later text is appended to.
        if (c == '\n') lines.add(new StringBuffer());
        else {
            StringBuffer buf;
            if (lines.size() == 0){
                buf = new StringBuffer(); lines.add(buf);
            }
            else buf = (StringBuffer) lines.get(lines.size()-1);
            buf.append(c);
        }
    }
    public void write(char[] cbuf, int offset, int length) {
        int lidx = 0;
        while(lidx < length) {
            StringBuffer buf;
            if (lines.size() > 0) buf = (StringBuffer) lines.get(lines.size()-1);
            else{ buf = new StringBuffer(); lines.add(buf); }

            // Scans to the next newline or to the end of the range; for example, "ab\ncd" on an
            // empty list yields ["ab","cd"], and "ab\n" yields ["ab",""].
            int i = lidx;
            while(i < length && cbuf[i + offset] != '\n') i++;
            buf.append(new String(cbuf, lidx + offset , i - lidx));
            
            if (i < length) lines.add(new StringBuffer()); //** Newline found: start a new line
            // Steps past the newline; with no newline this goes past length and ends the loop.
            lidx = i + 1;
        }
    }

    public void flush() {}
    public void close() {}

    /**
     * Returns the live list itself, so later writes still change it.
     */
    public List getList() { return lines; }
}
