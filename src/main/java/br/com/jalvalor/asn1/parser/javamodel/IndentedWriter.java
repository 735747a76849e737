package br.com.jalvalor.asn1.parser.javamodel;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A writer with control of indentation.
 */
public class IndentedWriter extends PrintWriter {

    /**
     * The string appended once per level by increaseIndent and removed once per level by
     * decreaseIndent.
     */
    private String indent;

    /**
     * True until text is written after a line terminator, so the indentation is emitted once per
     * line and not before every write.
     */
    private boolean atLineStart;

    /**
     * Holds the current indentation as repeated copies of indent; two levels of a four-space
     * indent are eight characters.
     */
    private StringBuffer indentation;

    /**
     * Constructor.
     * 
     * @param indent The string to use for one level of indentation.
     * @param out A writer to wrap.
     * @param autoFlush true to flush on println().
     */
    public IndentedWriter(final String indent, final Writer out, final boolean autoFlush) {
        super(out, autoFlush);
        this.indent = indent;
        atLineStart = true;
        indentation = new StringBuffer();
    }

    /**
     * Constructor.
     * 
     * @param indent The string to use for one level of indentation.
     * @param out A writer to wrap.
     */
    public IndentedWriter(final String indent, final Writer out) {
        this(indent, out, false);
    }

    /**
     * Increases the current indentation.
     */
    public void increaseIndent() {
        indentation.append(indent);
    }

    /**
     * Decrease the current indentation.
     */
    public void decreaseIndent() {
        // Each call removes one indent's worth of characters. Calling it more times than
        // increaseIndent makes the length negative, and setLength then throws.
        indentation.setLength(indentation.length() - indent.length());
    }

    /**
     * Writes a string, indenting it if appropriate.
     * 
     * @param s The string to write.
     */
    public void write(String s) {
        // Only the first write on a line gets the prefix, so several print calls on one line are
        // indented once.
        if (atLineStart) {
            super.write(String.valueOf(indentation));
        }
        super.write(s);
        atLineStart = false;
    }

    /**
     * Prints a line terminator.
     */
    public void println() {
        // Resets the flag after the terminator, so the next write starts a new indented line.
        super.println();
        atLineStart = true;
    }
}
