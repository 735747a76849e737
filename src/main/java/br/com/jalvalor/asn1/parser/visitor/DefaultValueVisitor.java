package br.com.jalvalor.asn1.parser.visitor;

import br.com.jalvalor.asn1.parser.asn1model.ASNConstructedElement;
import br.com.jalvalor.asn1.parser.asn1model.ASNReference;
import br.com.jalvalor.asn1.parser.asn1model.Module;
import br.com.jalvalor.asn1.parser.syntaxtree.BooleanValue;
import br.com.jalvalor.asn1.parser.syntaxtree.BuiltinValue;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedValue;
import br.com.jalvalor.asn1.parser.syntaxtree.SignedNumber;

/**
 * Sets the DEFAULT value of a component: a number becomes a Long, a boolean a Boolean, a name an
 * ASNReference resolved when the class is generated; any other literal is kept as its source text.
 */
public class DefaultValueVisitor extends DepthFirstVisitor {
    private ASNConstructedElement element;
    private Module module;

    public DefaultValueVisitor(ASNConstructedElement element, Module module) {
        this.element = element;
        this.module = module;
    }

    public void visit(BuiltinValue n) {
        // Alternatives 0 (BooleanValue) and 3 (SignedNumber) have their own visits.
        if (n.f0.which == 0 || n.f0.which == 3) {
            n.f0.accept(this);
        } else {
            CodeCaptureVisitor text = new CodeCaptureVisitor();
            n.f0.accept(text);
            element.setDefaultValue(text.toString());
        }
    }

    public void visit(SignedNumber n) {
        // A magnitude above Long.MAX_VALUE makes parseLong throw NumberFormatException, and the
        // sign comes from f0, so -5 parses "5" and then negates it.
        long value = Long.parseLong(n.f1.choice.toString());
        element.setDefaultValue(new Long(n.f0.present() ? -value : value));
    }

    public void visit(BooleanValue n) {
        // Alternative 0 of the choice gives true, and every other alternative gives false.
        element.setDefaultValue(Boolean.valueOf(n.f0.which == 0));
    }

    public void visit(DefinedValue n) {
        // Only the name in f1 is kept and tied to this module, and f0 is not read.
        element.setDefaultValue(new ASNReference(n.f1.f0.toString(), module));
    }
}
