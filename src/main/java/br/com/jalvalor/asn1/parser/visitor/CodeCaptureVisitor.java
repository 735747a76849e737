package br.com.jalvalor.asn1.parser.visitor;

import br.com.jalvalor.asn1.parser.syntaxtree.NodeToken;

/**
 * Collects the text of every token it visits, in source order and separated by one space, so the
 * ASN.1 text of a subtree can be copied into the generated code.
 */
public class CodeCaptureVisitor extends DepthFirstVisitor {
    private StringBuffer code = new StringBuffer();

    public void visit(NodeToken n) {
        // A space goes only between tokens, so the tokens {, a and } capture as "{ a }" with no
        // leading or trailing space.
        if (code.length() > 0) {
            code.append(' ');
        }
        code.append(n.tokenImage);
    }

    public String toString() {
        return code.toString();
    }
}
