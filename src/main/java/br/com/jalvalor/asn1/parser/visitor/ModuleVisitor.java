/*
 * Builds the model for one parsed module definition. Visiting a ModuleDefinition creates the
 * Module in the shared list and a type visitor bound to it, then walks the tag default and the
 * body. Imports in the body go to a separate ImportsVisitor. Each assignment is routed by its kind
 * to the type visitor or to a value visitor. createTypes may only be called after a
 * ModuleDefinition has been visited, since the type visitor exists only from then.
 */
package br.com.jalvalor.asn1.parser.visitor;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.asn1model.Module;
import br.com.jalvalor.asn1.parser.asn1model.ModuleList;
import br.com.jalvalor.asn1.parser.syntaxtree.AssignedIdentifier;
import br.com.jalvalor.asn1.parser.syntaxtree.Assignment;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleBody;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleDefinition;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleIdentifier;
import br.com.jalvalor.asn1.parser.syntaxtree.TagDefault;

/**
 * ModuleVisitor visitor
 *
 * Processes the definition of the module
 */
public class ModuleVisitor extends DepthFirstVisitor {
    /**
     * Stays null until visit(ModuleDefinition) runs; the TagDefault and assignment visits depend
     * on it being set.
     */
    private Module module = null;
    private ModuleList moduleList;
    private TypeAssignmentVisitor typeVisitor = null;
    /**
     * Created at the first value assignment only, so null means no value assignments were seen and
     * createValues does nothing.
     */
    private ValueAssignmentVisitor valueVisitor = null;

    public ModuleVisitor(final ModuleList list) {
        moduleList = list;
    }

    public Module getModule() {
        return module;
    }

    public void createTypes() {
        typeVisitor.createTypes();
    }

    public void createValues() {
        if (valueVisitor != null) {
            valueVisitor.createValues();
        }
    }

    /**
     * Process the definition of the module
     */
    @Override
    public void visit(final ModuleDefinition n) {
        final String moduleName = n.f0.f0.f0.toString();
        System.out.println(StringTable.getString(233032) + moduleName);

        module = moduleList.createModule(moduleName);

        typeVisitor = new TypeAssignmentVisitor(module);

        // Only the tag default (f2) and body (f5) are walked; the other children are skipped.
        n.f2.accept(this);
        n.f5.accept(this);
    }

    /**
     * Obtain default tag
     */
    @Override
    public void visit(final TagDefault n) {
        System.out.println(StringTable.getString(233009));

        // Choice alternative 0 turns default tagging on; every other alternative turns it off.
        if (n.f0.which == 0) {
            module.setDefaultTagging(true);
        } else {
            module.setDefaultTagging(false);
        }
    }

    /**
     * Module identifier processing, doesn't store it
     */
    @Override
    public void visit(final ModuleIdentifier n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    /**
     * Visits the assigned identifier without storing it
     */
    @Override
    public void visit(final AssignedIdentifier n) {
        n.f0.accept(this);
    }

    /**
     * Process module body
     */
    @Override
    public void visit(final ModuleBody n) {
        n.f0.accept(this);

        final ImportsVisitor visitor = new ImportsVisitor(module);
        System.out.println(StringTable.getString(232976));
        n.f1.accept(visitor);

        System.out.println(StringTable.getString(232993));
        n.f2.accept(this);
    }

    /**
     * Process Assignment
     */
    @Override
    public void visit(final Assignment n) {
        // Alternative 0 is only logged, 1 goes to the type visitor, 2 to the value visitor, and
        // others are ignored.
        switch (n.f0.which) {
            case 0:
                System.out.println(StringTable.getString(232652));
                break;

            case 1:
                n.f0.accept(typeVisitor);
                break;

            case 2:
                // One value visitor is shared across all value assignments of the module.
                if (valueVisitor == null) {
                    valueVisitor = new ValueAssignmentVisitor(module);
                }
                n.f0.accept(valueVisitor);
                break;

            default:
                break;
        }
    }
}
