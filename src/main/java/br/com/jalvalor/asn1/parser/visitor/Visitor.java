/*
 * Declares one void visit overload per syntax-tree class of the ASN.1 parser. The first six take
 * the Node classes, and the rest each take one of the grammar classes imported above. Since every
 * method returns void, an implementation keeps whatever it builds in its own fields from call to
 * call. Java picks the overload from the argument's compile-time type, so the class a node is held
 * as decides which method runs. A concrete implementer must define every method, so adding a node
 * class means adding an overload here and a body in each implementer.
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
 * All void visitors must implement this interface.
 */
public interface Visitor {

    //
    // Auto class visitors
    //

    public void visit(NodeList n);

    /**
     * The overloads share the name visit and differ only in parameter type, so a concrete visitor
     * that cares about a few node classes still has to give the others a body, even an empty one.
     */
    public void visit(NodeListOptional n);

    public void visit(NodeOptional n);

    public void visit(NodeSequence n);

    /**
     * Overloads are resolved statically: a node held in a NodeToken variable comes here even when
     * its runtime class also has an overload below.
     */
    public void visit(NodeToken n);

    public void visit(NodeChoice n);

    //
    // User-generated visitor methods below
    //

    public void visit(AnyType n);

    /**
     * The grammar overloads run in ASCII order of their class names, which is why the lower-case
     * identifier, modulereference, number and typereference come after ValueRange; a new class
     * slots in by the same order.
     */
    public void visit(AssignedIdentifier n);

    public void visit(Assignment n);

    public void visit(BinaryString n);

    public void visit(BitStringType n);

    public void visit(BooleanValue n);

    public void visit(BuiltinType n);

    public void visit(BuiltinValue n);

    public void visit(CharString n);

    public void visit(ChoiceType n);

    public void visit(ClassNumber n);

    public void visit(ComponentsType n);

    public void visit(CompoundValue n);

    /**
     * Constraint and the more specific constraint classes below each have their own overload;
     * nothing in this interface passes from one to another, so an implementation that wants both
     * must call them itself.
     */
    public void visit(Constraint n);

    public void visit(ContainedSubtype n);

    public void visit(DefinedMacroName n);

    public void visit(DefinedMacroType n);

    public void visit(DefinedType n);

    public void visit(DefinedValue n);

    public void visit(DisplayHint n);

    public void visit(ElementType n);

    public void visit(ElementTypeList n);

    public void visit(EnumeratedType n);

    public void visit(ExportSymbolList n);

    public void visit(Exports n);

    public void visit(GlobalType n);

    public void visit(HexString n);

    public void visit(Imports n);

    public void visit(InnerTypeConstraints n);

    public void visit(Input n);

    public void visit(IntegerType n);

    public void visit(MacroDefinition n);

    public void visit(MacroReference n);

    public void visit(ModuleBody n);

    public void visit(ModuleDefinition n);

    public void visit(ModuleIdentifier n);

    public void visit(MultipleTypeConstraints n);

    public void visit(NameAndNumberForm n);

    public void visit(NamedConstraint n);

    public void visit(NamedNumber n);

    public void visit(NamedNumberList n);

    public void visit(NamedType n);

    public void visit(NamedValue n);

    public void visit(NullValue n);

    public void visit(NumberForm n);

    public void visit(ObjIdComponent n);

    public void visit(ObjIdComponentList n);

    public void visit(ObjectIdentifierValue n);

    public void visit(PermittedAlphabet n);

    public void visit(PresenceConstraint n);

    public void visit(SelectionType n);

    public void visit(SetOrSequenceOfType n);

    public void visit(SetOrSequenceType n);

    public void visit(SignedNumber n);

    public void visit(SingleTypeConstraint n);

    public void visit(SingleValue n);

    public void visit(SizeConstraint n);

    public void visit(SnmpAccess n);

    public void visit(SnmpDefValPart n);

    public void visit(SnmpDescrPart n);

    public void visit(SnmpIndexPart n);

    public void visit(SnmpObjectTypeMacroType n);

    public void visit(SnmpReferPart n);

    public void visit(SnmpStatus n);

    public void visit(SpecialRealValue n);

    public void visit(SubtypeSpec n);

    public void visit(SubtypeValueSet n);

    public void visit(SubtypeValueSetList n);

    public void visit(Symbol n);

    public void visit(SymbolList n);

    public void visit(SymbolsExported n);

    public void visit(SymbolsFromModule n);

    public void visit(SymbolsFromModuleList n);

    public void visit(SymbolsImported n);

    public void visit(Tag n);

    public void visit(TagClass n);

    public void visit(TagDefault n);

    public void visit(TaggedType n);

    public void visit(TextualConventionMacroType n);

    /**
     * Type and Value are parameter types separate from BuiltinType, DefinedType, BuiltinValue and
     * DefinedValue; reaching the specific overload from here is left to the implementation.
     */
    public void visit(Type n);

    public void visit(TypeAssignment n);

    public void visit(TypeConstraints n);

    public void visit(TypeOrValue n);

    public void visit(TypeOrValueList n);

    public void visit(Value n);

    public void visit(ValueAssignment n);

    public void visit(ValueConstraint n);

    public void visit(ValueRange n);

    /**
     * identifier, modulereference, number and typereference are class names exactly as written, in
     * lower case.
     */
    public void visit(identifier n);

    public void visit(modulereference n);

    public void visit(number n);

    /**
     * The interface has no default methods, so each overload is abstract and a concrete visitor
     * that leaves out any one fails to compile.
     */
    public void visit(typereference n);
}
