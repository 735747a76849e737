/*
 * Declares one visit method per syntax-tree node class that takes a caller-supplied argument and
 * returns an Object; it is the value-returning counterpart of the Visitor walked by
 * DepthFirstVisitor. Each node's two-argument accept passes the visitor and argument straight to
 * the matching visit and returns its result, so values flow back up through the accept calls. The
 * interface fixes no traversal: whether an implementation descends into children, what argu
 * carries and what comes back are all left to the implementation, which has to supply every method
 * declared here.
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

/**
 * All visitors that take an argument and return a value must implement this interface.
 */
public interface ObjectVisitor {

    //
    // Auto class visitors
    //

    public Object visit(NodeList n, Object argu);

    /**
     * Receives an optional repetition. The DepthFirstVisitor counterpart tests present() before
     * walking; this signature leaves that test to the implementation.
     */
    public Object visit(NodeListOptional n, Object argu);

    /**
     * The wrapped node is n.node; DepthFirstVisitor reads it only after present() is true.
     */
    public Object visit(NodeOptional n, Object argu);

    /**
     * A grouped run of children; whatever this returns stands for the whole group, with no
     * combining of child results implied.
     */
    public Object visit(NodeSequence n, Object argu);

    /**
     * Leaf call; the token's text is in tokenImage, which CodeCaptureVisitor reads on the Visitor
     * side.
     */
    public Object visit(NodeToken n, Object argu);

    /**
     * The parsed alternative is n.choice and its branch index is n.which.
     */
    public Object visit(NodeChoice n, Object argu);

    //
    // User-generated visitor methods below
    //

    public Object visit(AnyType n, Object argu);

    /**
     * One child, f0.
     */
    public Object visit(AssignedIdentifier n, Object argu);

    public Object visit(Assignment n, Object argu);

    public Object visit(BinaryString n, Object argu);

    public Object visit(BitStringType n, Object argu);

    /**
     * The which index of f0 distinguishes the two values; DefaultValueVisitor treats 0 as true.
     */
    public Object visit(BooleanValue n, Object argu);

    public Object visit(BuiltinType n, Object argu);

    /**
     * f0 is a choice; DefaultValueVisitor treats alternatives 0 and 3 specially and keeps every
     * other one as captured text.
     */
    public Object visit(BuiltinValue n, Object argu);

    public Object visit(CharString n, Object argu);

    /**
     * Four children, f0 through f3.
     */
    public Object visit(ChoiceType n, Object argu);

    public Object visit(ClassNumber n, Object argu);

    public Object visit(ComponentsType n, Object argu);

    public Object visit(CompoundValue n, Object argu);

    public Object visit(Constraint n, Object argu);

    public Object visit(ContainedSubtype n, Object argu);

    public Object visit(DefinedMacroName n, Object argu);

    public Object visit(DefinedMacroType n, Object argu);

    public Object visit(DefinedType n, Object argu);

    /**
     * Two children; DefaultValueVisitor reads the referenced name as n.f1.f0.
     */
    public Object visit(DefinedValue n, Object argu);

    public Object visit(DisplayHint n, Object argu);

    public Object visit(ElementType n, Object argu);

    public Object visit(ElementTypeList n, Object argu);

    public Object visit(EnumeratedType n, Object argu);

    public Object visit(ExportSymbolList n, Object argu);

    public Object visit(Exports n, Object argu);

    public Object visit(GlobalType n, Object argu);

    public Object visit(HexString n, Object argu);

    public Object visit(Imports n, Object argu);

    public Object visit(InnerTypeConstraints n, Object argu);

    /**
     * One child, f0.
     */
    public Object visit(Input n, Object argu);

    public Object visit(IntegerType n, Object argu);

    /**
     * Six children, f0 through f5.
     */
    public Object visit(MacroDefinition n, Object argu);

    public Object visit(MacroReference n, Object argu);

    public Object visit(ModuleBody n, Object argu);

    /**
     * Seven children, f0 through f6.
     */
    public Object visit(ModuleDefinition n, Object argu);

    public Object visit(ModuleIdentifier n, Object argu);

    public Object visit(MultipleTypeConstraints n, Object argu);

    public Object visit(NameAndNumberForm n, Object argu);

    public Object visit(NamedConstraint n, Object argu);

    public Object visit(NamedNumber n, Object argu);

    public Object visit(NamedNumberList n, Object argu);

    public Object visit(NamedType n, Object argu);

    public Object visit(NamedValue n, Object argu);

    public Object visit(NullValue n, Object argu);

    public Object visit(NumberForm n, Object argu);

    public Object visit(ObjIdComponent n, Object argu);

    public Object visit(ObjIdComponentList n, Object argu);

    public Object visit(ObjectIdentifierValue n, Object argu);

    public Object visit(PermittedAlphabet n, Object argu);

    public Object visit(PresenceConstraint n, Object argu);

    public Object visit(SelectionType n, Object argu);

    public Object visit(SetOrSequenceOfType n, Object argu);

    public Object visit(SetOrSequenceType n, Object argu);

    /**
     * f0 answers present() for the sign, and f1 is a choice whose text DefaultValueVisitor parses
     * as a long.
     */
    public Object visit(SignedNumber n, Object argu);

    public Object visit(SingleTypeConstraint n, Object argu);

    public Object visit(SingleValue n, Object argu);

    public Object visit(SizeConstraint n, Object argu);

    public Object visit(SnmpAccess n, Object argu);

    /**
     * Four children, f0 through f3.
     */
    public Object visit(SnmpDefValPart n, Object argu);

    public Object visit(SnmpDescrPart n, Object argu);

    /**
     * Four children, f0 through f3.
     */
    public Object visit(SnmpIndexPart n, Object argu);

    /**
     * Eleven children, f0 through f10.
     */
    public Object visit(SnmpObjectTypeMacroType n, Object argu);

    public Object visit(SnmpReferPart n, Object argu);

    public Object visit(SnmpStatus n, Object argu);

    /**
     * Reached from SpecialRealValue.accept with argu unchanged, and its result is returned by that
     * accept; the only child is the choice in f0.
     */
    public Object visit(SpecialRealValue n, Object argu);

    /**
     * Reached from SubtypeSpec.accept; f0 and f2 are the parenthesis tokens and f1 is the list of
     * alternatives.
     */
    public Object visit(SubtypeSpec n, Object argu);

    /**
     * Reached from SubtypeValueSet.accept; f0 is the choice among six alternatives.
     */
    public Object visit(SubtypeValueSet n, Object argu);

    /**
     * f0 is the first alternative and f1 the optional list of "|" repeats.
     */
    public Object visit(SubtypeValueSetList n, Object argu);

    /**
     * f0 is the choice among three alternatives; ImportsVisitor captures its text as a symbol
     * name.
     */
    public Object visit(Symbol n, Object argu);

    /**
     * f0 is the first symbol and f1 the optional "," repeats.
     */
    public Object visit(SymbolList n, Object argu);

    public Object visit(SymbolsExported n, Object argu);

    /**
     * ImportsVisitor reads the symbols from f0 and the module name from n.f2.f0.f0.
     */
    public Object visit(SymbolsFromModule n, Object argu);

    public Object visit(SymbolsFromModuleList n, Object argu);

    public Object visit(SymbolsImported n, Object argu);

    /**
     * Four children, f0 through f3.
     */
    public Object visit(Tag n, Object argu);

    public Object visit(TagClass n, Object argu);

    public Object visit(TagDefault n, Object argu);

    public Object visit(TaggedType n, Object argu);

    /**
     * Eight children, f0 through f7.
     */
    public Object visit(TextualConventionMacroType n, Object argu);

    public Object visit(Type n, Object argu);

    public Object visit(TypeAssignment n, Object argu);

    public Object visit(TypeConstraints n, Object argu);

    public Object visit(TypeOrValue n, Object argu);

    public Object visit(TypeOrValueList n, Object argu);

    public Object visit(Value n, Object argu);

    /**
     * Five children, f0 through f4.
     */
    public Object visit(ValueAssignment n, Object argu);

    public Object visit(ValueConstraint n, Object argu);

    public Object visit(ValueRange n, Object argu);

    public Object visit(identifier n, Object argu);

    public Object visit(modulereference n, Object argu);

    public Object visit(number n, Object argu);

    /**
     * One child f0, as with identifier, modulereference and number.
     */
    public Object visit(typereference n, Object argu);
}
