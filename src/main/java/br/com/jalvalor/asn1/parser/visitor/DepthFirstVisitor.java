/*
 * Walks a syntax tree depth-first and returns nothing. Each production's visit calls accept on its
 * fields f0, f1, … in field order, and each node's accept calls back into the visit overload for
 * its own class, so control alternates between node and visitor all the way down. The generic node
 * kinds carry repetition, optionality, grouping and alternation, so production visits need no
 * loops or tests of their own. Token visits do nothing, which makes them the leaf hook:
 * CodeCaptureVisitor overrides only that one, while DefaultValueVisitor and ImportsVisitor
 * override a few productions and inherit the walk that brings control to them.
 */
package br.com.jalvalor.asn1.parser.visitor;

import br.com.jalvalor.asn1.parser.syntaxtree.AnyType;
import br.com.jalvalor.asn1.parser.syntaxtree.AssignedIdentifier;
import br.com.jalvalor.asn1.parser.syntaxtree.Assignment;
import br.com.jalvalor.asn1.parser.syntaxtree.BinaryString;
import br.com.jalvalor.asn1.parser.syntaxtree.BitStringType;
import br.com.jalvalor.asn1.parser.syntaxtree.BooleanValue;
import br.com.jalvalor.asn1.parser.syntaxtree.BuiltinType;
import br.com.jalvalor.asn1.parser.syntaxtree.BuiltinValue;
import br.com.jalvalor.asn1.parser.syntaxtree.CharString;
import br.com.jalvalor.asn1.parser.syntaxtree.ChoiceType;
import br.com.jalvalor.asn1.parser.syntaxtree.ClassNumber;
import br.com.jalvalor.asn1.parser.syntaxtree.ComponentsType;
import br.com.jalvalor.asn1.parser.syntaxtree.CompoundValue;
import br.com.jalvalor.asn1.parser.syntaxtree.Constraint;
import br.com.jalvalor.asn1.parser.syntaxtree.ContainedSubtype;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedMacroName;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedMacroType;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedType;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedValue;
import br.com.jalvalor.asn1.parser.syntaxtree.DisplayHint;
import br.com.jalvalor.asn1.parser.syntaxtree.ElementType;
import br.com.jalvalor.asn1.parser.syntaxtree.ElementTypeList;
import br.com.jalvalor.asn1.parser.syntaxtree.EnumeratedType;
import br.com.jalvalor.asn1.parser.syntaxtree.ExportSymbolList;
import br.com.jalvalor.asn1.parser.syntaxtree.Exports;
import br.com.jalvalor.asn1.parser.syntaxtree.GlobalType;
import br.com.jalvalor.asn1.parser.syntaxtree.HexString;
import br.com.jalvalor.asn1.parser.syntaxtree.Imports;
import br.com.jalvalor.asn1.parser.syntaxtree.InnerTypeConstraints;
import br.com.jalvalor.asn1.parser.syntaxtree.Input;
import br.com.jalvalor.asn1.parser.syntaxtree.IntegerType;
import br.com.jalvalor.asn1.parser.syntaxtree.MacroDefinition;
import br.com.jalvalor.asn1.parser.syntaxtree.MacroReference;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleBody;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleDefinition;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleIdentifier;
import br.com.jalvalor.asn1.parser.syntaxtree.MultipleTypeConstraints;
import br.com.jalvalor.asn1.parser.syntaxtree.NameAndNumberForm;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedNumber;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedNumberList;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedType;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedValue;
import br.com.jalvalor.asn1.parser.syntaxtree.Node;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeChoice;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeList;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeListOptional;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeOptional;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeSequence;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeToken;
import br.com.jalvalor.asn1.parser.syntaxtree.NullValue;
import br.com.jalvalor.asn1.parser.syntaxtree.NumberForm;
import br.com.jalvalor.asn1.parser.syntaxtree.ObjIdComponent;
import br.com.jalvalor.asn1.parser.syntaxtree.ObjIdComponentList;
import br.com.jalvalor.asn1.parser.syntaxtree.ObjectIdentifierValue;
import br.com.jalvalor.asn1.parser.syntaxtree.PermittedAlphabet;
import br.com.jalvalor.asn1.parser.syntaxtree.PresenceConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.SelectionType;
import br.com.jalvalor.asn1.parser.syntaxtree.SetOrSequenceOfType;
import br.com.jalvalor.asn1.parser.syntaxtree.SetOrSequenceType;
import br.com.jalvalor.asn1.parser.syntaxtree.SignedNumber;
import br.com.jalvalor.asn1.parser.syntaxtree.SingleTypeConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.SingleValue;
import br.com.jalvalor.asn1.parser.syntaxtree.SizeConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpAccess;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpDefValPart;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpDescrPart;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpIndexPart;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpObjectTypeMacroType;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpReferPart;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpStatus;
import br.com.jalvalor.asn1.parser.syntaxtree.SpecialRealValue;
import br.com.jalvalor.asn1.parser.syntaxtree.SubtypeSpec;
import br.com.jalvalor.asn1.parser.syntaxtree.SubtypeValueSet;
import br.com.jalvalor.asn1.parser.syntaxtree.SubtypeValueSetList;
import br.com.jalvalor.asn1.parser.syntaxtree.Symbol;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolList;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsExported;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsFromModule;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsFromModuleList;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsImported;
import br.com.jalvalor.asn1.parser.syntaxtree.Tag;
import br.com.jalvalor.asn1.parser.syntaxtree.TagClass;
import br.com.jalvalor.asn1.parser.syntaxtree.TagDefault;
import br.com.jalvalor.asn1.parser.syntaxtree.TaggedType;
import br.com.jalvalor.asn1.parser.syntaxtree.TextualConventionMacroType;
import br.com.jalvalor.asn1.parser.syntaxtree.Type;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeAssignment;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeConstraints;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeOrValue;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeOrValueList;
import br.com.jalvalor.asn1.parser.syntaxtree.Value;
import br.com.jalvalor.asn1.parser.syntaxtree.ValueAssignment;
import br.com.jalvalor.asn1.parser.syntaxtree.ValueConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.ValueRange;
import br.com.jalvalor.asn1.parser.syntaxtree.identifier;
import br.com.jalvalor.asn1.parser.syntaxtree.modulereference;
import br.com.jalvalor.asn1.parser.syntaxtree.number;
import br.com.jalvalor.asn1.parser.syntaxtree.typereference;

import java.util.Enumeration;

/**
 * Provides default methods which visit each node in the tree in depth-first order. Your visitors
 * may extend this class.
 */
public class DepthFirstVisitor implements Visitor {

    //
    // Auto class visitors--probably don't need to be overridden.
    //

    public void visit(NodeList n) {
        // Walks every element in enumeration order with no presence test, unlike the optional list
        // below. Each element is cast to Node, so a non-node element would throw
        // ClassCastException here.
        for (Enumeration e = n.elements(); e.hasMoreElements();) {
            ((Node) e.nextElement()).accept(this);
        }
    }

    /**
     * Optional repetition: when present() is false the body is skipped, so a subclass gets no
     * visit call at all for an absent clause.
     */
    public void visit(NodeListOptional n) {
        if (n.present()) {
            // Elements are visited in stored order, which keeps repeated items such as "|" or ","
            // pairs in source order.
            for (Enumeration e = n.elements(); e.hasMoreElements();) {
                ((Node) e.nextElement()).accept(this);
            }
        }
    }

    /**
     * n.node is touched only after present() is true, so an absent optional part is never
     * dereferenced here.
     */
    public void visit(NodeOptional n) {
        if (n.present()) {
            n.node.accept(this);
        }
    }

    /**
     * Walks a grouped run of children left to right, keeping the source order that token
     * collectors depend on.
     */
    public void visit(NodeSequence n) {
        for (Enumeration e = n.elements(); e.hasMoreElements();) {
            ((Node) e.nextElement()).accept(this);
        }
    }

    /**
     * Leaf of every descent. The empty body is what subclasses override to act on tokens;
     * CodeCaptureVisitor, for example, joins each tokenImage with single spaces.
     */
    public void visit(NodeToken n) {
    }

    /**
     * Forwards only to the alternative actually parsed. The which index is not read here, so a
     * subclass that needs the branch reads it itself, as DefaultValueVisitor does on BuiltinValue
     * and BooleanValue.
     */
    public void visit(NodeChoice n) {
        n.choice.accept(this);
    }

    //
    // User-generated visitor methods below
    //

    public void visit(AnyType n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(AssignedIdentifier n) {
        n.f0.accept(this);
    }

    public void visit(Assignment n) {
        n.f0.accept(this);
    }

    public void visit(BinaryString n) {
        n.f0.accept(this);
    }

    public void visit(BitStringType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    /**
     * DefaultValueVisitor replaces this walk: which == 0 becomes Boolean true, and any other
     * alternative becomes false.
     */
    public void visit(BooleanValue n) {
        n.f0.accept(this);
    }

    public void visit(BuiltinType n) {
        n.f0.accept(this);
    }

    /**
     * DefaultValueVisitor overrides this, sending alternatives 0 and 3 back through accept and
     * capturing every other alternative as text. Overriding a production without calling accept on
     * its fields prunes the walk at that node.
     */
    public void visit(BuiltinValue n) {
        n.f0.accept(this);
    }

    public void visit(CharString n) {
        n.f0.accept(this);
    }

    /**
     * Four parts visited f0 through f3; reordering these calls would reorder any text a token
     * collector gathers.
     */
    public void visit(ChoiceType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    public void visit(ClassNumber n) {
        n.f0.accept(this);
    }

    public void visit(ComponentsType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(CompoundValue n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(Constraint n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(ContainedSubtype n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(DefinedMacroName n) {
        n.f0.accept(this);
    }

    public void visit(DefinedMacroType n) {
        n.f0.accept(this);
    }

    public void visit(DefinedType n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    /**
     * Walks f0 then f1. DefaultValueVisitor overrides this and reads n.f1.f0 with toString
     * instead, so it walks nothing beneath a DefinedValue.
     */
    public void visit(DefinedValue n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(DisplayHint n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(ElementType n) {
        n.f0.accept(this);
    }

    public void visit(ElementTypeList n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(EnumeratedType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    public void visit(ExportSymbolList n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(Exports n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(GlobalType n) {
        n.f0.accept(this);
    }

    public void visit(HexString n) {
        n.f0.accept(this);
    }

    public void visit(Imports n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(InnerTypeConstraints n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    /**
     * One child; a walk started on an Input reaches every node beneath it through these chained
     * calls.
     */
    public void visit(Input n) {
        n.f0.accept(this);
    }

    public void visit(IntegerType n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    /**
     * Six parts, f0 through f5, visited in order.
     */
    public void visit(MacroDefinition n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
        n.f4.accept(this);
        n.f5.accept(this);
    }

    public void visit(MacroReference n) {
        n.f0.accept(this);
    }

    public void visit(ModuleBody n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    /**
     * Seven parts, f0 through f6, in field order; a field left out of this list would never be
     * visited.
     */
    public void visit(ModuleDefinition n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
        n.f4.accept(this);
        n.f5.accept(this);
        n.f6.accept(this);
    }

    public void visit(ModuleIdentifier n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(MultipleTypeConstraints n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    public void visit(NameAndNumberForm n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(NamedConstraint n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(NamedNumber n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    public void visit(NamedNumberList n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(NamedType n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(NamedValue n) {
        n.f0.accept(this);
    }

    public void visit(NullValue n) {
        n.f0.accept(this);
    }

    public void visit(NumberForm n) {
        n.f0.accept(this);
    }

    public void visit(ObjIdComponent n) {
        n.f0.accept(this);
    }

    public void visit(ObjIdComponentList n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(ObjectIdentifierValue n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(PermittedAlphabet n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(PresenceConstraint n) {
        n.f0.accept(this);
    }

    public void visit(SelectionType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(SetOrSequenceOfType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    public void visit(SetOrSequenceType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    /**
     * Sign part before digits. DefaultValueVisitor replaces this by parsing the text of n.f1's
     * choice as a long and negating it when n.f0 is present; a minus sign with 5 gives -5. A digit
     * string beyond the long range makes parseLong throw.
     */
    public void visit(SignedNumber n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(SingleTypeConstraint n) {
        n.f0.accept(this);
    }

    public void visit(SingleValue n) {
        n.f0.accept(this);
    }

    public void visit(SizeConstraint n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(SnmpAccess n) {
        n.f0.accept(this);
    }

    public void visit(SnmpDefValPart n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    public void visit(SnmpDescrPart n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(SnmpIndexPart n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    /**
     * Eleven parts, f0 through f10, each visited once in order.
     */
    public void visit(SnmpObjectTypeMacroType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
        n.f4.accept(this);
        n.f5.accept(this);
        n.f6.accept(this);
        n.f7.accept(this);
        n.f8.accept(this);
        n.f9.accept(this);
        n.f10.accept(this);
    }

    public void visit(SnmpReferPart n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(SnmpStatus n) {
        n.f0.accept(this);
    }

    public void visit(SpecialRealValue n) {
        n.f0.accept(this);
    }

    /**
     * Visits the opening token, the list and the closing token in that order, so a
     * CodeCaptureVisitor run over a SubtypeSpec yields the parentheses around the alternatives.
     */
    public void visit(SubtypeSpec n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(SubtypeValueSet n) {
        n.f0.accept(this);
    }

    /**
     * First alternative, then the optional "|" repeats; with none present, only f0 is walked.
     */
    public void visit(SubtypeValueSetList n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    /**
     * ImportsVisitor overrides this to capture the name's token text into its symbol list, so for
     * it the walk stops at each Symbol.
     */
    public void visit(Symbol n) {
        n.f0.accept(this);
    }

    /**
     * First symbol, then the optional "," repeats, which keeps collected names in source order.
     */
    public void visit(SymbolList n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(SymbolsExported n) {
        n.f0.accept(this);
    }

    /**
     * Walks f0, f1 and f2. ImportsVisitor overrides this: it walks only f0 to gather symbols, then
     * reads the module name from n.f2.f0.f0, so f1 is never visited by it.
     */
    public void visit(SymbolsFromModule n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(SymbolsFromModuleList n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(SymbolsImported n) {
        n.f0.accept(this);
    }

    /**
     * Four parts, f0 through f3, in order.
     */
    public void visit(Tag n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
    }

    public void visit(TagClass n) {
        n.f0.accept(this);
    }

    public void visit(TagDefault n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(TaggedType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    /**
     * Eight parts, f0 through f7, in order.
     */
    public void visit(TextualConventionMacroType n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
        n.f4.accept(this);
        n.f5.accept(this);
        n.f6.accept(this);
        n.f7.accept(this);
    }

    public void visit(Type n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(TypeAssignment n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
    }

    public void visit(TypeConstraints n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(TypeOrValue n) {
        n.f0.accept(this);
    }

    public void visit(TypeOrValueList n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    public void visit(Value n) {
        n.f0.accept(this);
    }

    /**
     * Five parts, f0 through f4, in order.
     */
    public void visit(ValueAssignment n) {
        n.f0.accept(this);
        n.f1.accept(this);
        n.f2.accept(this);
        n.f3.accept(this);
        n.f4.accept(this);
    }

    public void visit(ValueConstraint n) {
        n.f0.accept(this);
    }

    public void visit(ValueRange n) {
        n.f0.accept(this);
        n.f1.accept(this);
    }

    /**
     * The lowercase productions each have a single child f0, walked like any other field.
     */
    public void visit(identifier n) {
        n.f0.accept(this);
    }

    public void visit(modulereference n) {
        n.f0.accept(this);
    }

    public void visit(number n) {
        n.f0.accept(this);
    }

    public void visit(typereference n) {
        n.f0.accept(this);
    }
}
