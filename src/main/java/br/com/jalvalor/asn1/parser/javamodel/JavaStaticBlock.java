/*
 * Collects the lines of a generated static initializer in order, then writes them inside "static {
 * ... }" through an IndentedWriter. Lines and indent markers share one list, so the order in which
 * they are added is the layout: addLine(true, ...) opens a level before its line, and decIndent
 * closes one. createSource replays the list while counting open levels.
 */
package br.com.jalvalor.asn1.parser.javamodel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The static initializer of a generated class. Like a constructor body, it holds source lines and
 * indent markers: TRUE raises the indent from that line on, FALSE lowers it.
 */
public class JavaStaticBlock {

    private JavaCreatedClass ownerClass;
    private List body;

    JavaStaticBlock(JavaCreatedClass ownerClass) {
        this.ownerClass = ownerClass;
        body = new ArrayList();
    }

    public void addLine(String line) {
        body.add(line);
    }

    /**
     * When block is false, a closing marker goes before the line, so addLine(false, "}") dedents
     * first and then prints the brace.
     */
    public void addLine(boolean block, String line) {
        body.add(Boolean.valueOf(block));
        body.add(line);
    }

    public void decIndent() {
        body.add(Boolean.FALSE);
    }

    public void createSource(IndentedWriter iw, SourceCreationConfiguration scc) throws IOException {
        iw.println("static {");
        iw.increaseIndent();
        int open = 0;
        for (Iterator it = body.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof String) {
                iw.println(obj);
            } else if (((Boolean) obj).booleanValue()) {
                iw.increaseIndent();
                open++;
            } else if (open > 0) {
                open--;
                iw.decreaseIndent();
            } else {
                // A closing marker with no level open is rejected rather than letting the indent
                // drop below the block.
                throw new SourceCreationException("unbalanced block in the static block of " + ownerClass);
            }
        }
        // Any levels still open are closed here so that the final brace lines up with "static {".
        for (int i = 0; i < open; i++) {
            iw.decreaseIndent();
        }
        iw.decreaseIndent();
        iw.println("}");
    }
}
