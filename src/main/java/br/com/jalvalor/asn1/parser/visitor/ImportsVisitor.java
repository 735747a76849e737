package br.com.jalvalor.asn1.parser.visitor;

import br.com.jalvalor.asn1.parser.asn1model.ImportedSymbol;
import br.com.jalvalor.asn1.parser.asn1model.Module;
import br.com.jalvalor.asn1.parser.syntaxtree.Symbol;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsFromModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds to the module every symbol of its IMPORTS clause, with the name of the module it comes
 * from.
 */
public class ImportsVisitor extends DepthFirstVisitor {
    private Module module;
    /**
     * Names gathered from the FROM clause currently being visited; visit(Symbol) appends to it.
     */
    private List symbols;

    public ImportsVisitor(final Module module) {
        this.module = module;
    }

    /**
     * The symbols are gathered first; the module they come from follows them in the source.
     */
    public void visit(final SymbolsFromModule n) {
        // A fresh list for each clause, so names from an earlier clause are not added again under
        // this module.
        symbols = new ArrayList();
        // The symbols come before the module name in the clause, so they are collected first and
        // tagged afterwards.
        n.f0.accept(this);
        final String moduleName = n.f2.f0.f0.toString();
        for (Iterator it = symbols.iterator(); it.hasNext();) {
            module.addImportedSymbol(new ImportedSymbol((String) it.next(), moduleName));
        }
    }

    /**
     * Only valid inside visit(SymbolsFromModule): outside it the list is null, or the list of the
     * last clause.
     */
    public void visit(final Symbol n) {
        // A separate capture visitor per symbol, so each name holds only its own text.
        final CodeCaptureVisitor name = new CodeCaptureVisitor();
        n.f0.accept(name);
        symbols.add(name.toString());
    }
}
