package br.com.jalvalor.asn1.parser.visitor;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.asn1model.NamedNumberContainerType;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedValue;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedNumber;
import br.com.jalvalor.asn1.parser.syntaxtree.SignedNumber;

/**
 * Add a named number to the type containerType
 */
public class NamedNumberVisitor extends DepthFirstVisitor {
    private NamedNumberContainerType containerType;
    private int currentNumber;

    public NamedNumberVisitor(final NamedNumberContainerType type) {
        containerType = type;
    }

    /**
     * Adds a named number to the container type
     */
    @Override
    public void visit(final NamedNumber n) {
        final String name = n.f0.f0.toString();
        n.f2.accept(this);

        containerType.addNamedNumber(name, currentNumber);
    }

    /**
     * Set the current number to process
     */
    @Override
    public void visit(final SignedNumber n) {
        try {
            // An unparsable or out-of-int-range number leaves the value from the previous named
            // number, or 0 if none came before.
            currentNumber = Integer.parseInt(n.f1.choice.toString());
        } catch (NumberFormatException numEx) {
            // an unparsable number keeps the previous value
        }

        // The sign is applied after parsing, so a present minus turns 5 into -5, and also negates
        // a kept previous value.
        if (n.f0.present()) {
            currentNumber = -currentNumber;
        }
    }

    /**
     * DefinedValue is not supported
     */
    @Override
    public void visit(DefinedValue n) {
        // Named numbers given by a reference instead of a literal abort the whole parse.
        throw new RuntimeException(StringTable.getString(233343));
    }
}
