package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Represents a single token in the grammar: its text, its kind (a constant of AsnParserConstants,
 * -1 when built without the parser) and where it starts in the input.
 */
public class NodeToken implements Node {
    public String tokenImage;
    public int kind;
    public int beginLine;
    public int beginColumn;

    /**
     * For tokens built outside the parser: kind, line and column are all -1, so no position is
     * known.
     */
    public NodeToken(String s) {
        this(s, -1, -1, -1);
    }

    public NodeToken(String s, int kind, int beginLine, int beginColumn) {
        tokenImage = s;
        this.kind = kind;
        this.beginLine = beginLine;
        this.beginColumn = beginColumn;
    }

    @Override
    public String toString() {
        // The image as read, so a node can be printed directly.
        return tokenImage;
    }

    @Override
    public void accept(Visitor v) {
        v.visit(this);
    }

    @Override
    public Object accept(ObjectVisitor v, Object argu) {
        return v.visit(this, argu);
    }
}
