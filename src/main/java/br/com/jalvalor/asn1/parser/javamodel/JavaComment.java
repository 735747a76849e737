/*
 * Collects comment lines in the order they are added and writes them as a block: an opening line,
 * then each stored line behind a fixed prefix, then a closing line.
 */
package br.com.jalvalor.asn1.parser.javamodel;

import StringDecoder.StringTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JavaComment {

    private List lines;

    public JavaComment () {
        lines = new ArrayList();
    }
    
    public void addLine (String line) {
        lines.add(line);
    }

    /**
     * A comment with no lines still writes the opening and closing lines.
     */
    public void createSource (IndentedWriter iw, SourceCreationConfiguration scc) throws IOException {
        iw.println (StringTable.get(227041)); //$NON-NLS-1$
        for (Iterator it = lines.iterator(); it.hasNext();)
            iw.println (StringTable.get(227045) + it.next()); //$NON-NLS-1$
        iw.println (StringTable.get(227048)); //$NON-NLS-1$
    }
}
