/*
 * Builds the module's type model from the parsed syntax tree in two passes. visit(TypeAssignment)
 * registers each non-builtin named type with the module and queues it together with its type node
 * in pendingTypes. createTypes then replays each queued node, so a type reference can resolve to
 * any name registered in the first pass. During the descent, shared fields carry the context:
 * inNamedType chooses whether a built type attaches to currentNamedType or to currentElement of
 * currentConstructedType, and the tag fields collect class, number and explicit flag between the
 * Tag visits and visit(TaggedType). Each constructed-type visit saves currentConstructedType and
 * currentElement, visits its children, then restores both.
 */
package br.com.jalvalor.asn1.parser.visitor;

import I.I_2;

import br.com.jalvalor.asn1.parser.asn1model.ASNAnyType;
import br.com.jalvalor.asn1.parser.asn1model.ASNBitStringType;
import br.com.jalvalor.asn1.parser.asn1model.ASNBooleanType;
import br.com.jalvalor.asn1.parser.asn1model.ASNChoiceType;
import br.com.jalvalor.asn1.parser.asn1model.ASNConstructedElement;
import br.com.jalvalor.asn1.parser.asn1model.ASNConstructedType;
import br.com.jalvalor.asn1.parser.asn1model.ASNEnumeratedType;
import br.com.jalvalor.asn1.parser.asn1model.ASNExternalType;
import br.com.jalvalor.asn1.parser.asn1model.ASNIntegerType;
import br.com.jalvalor.asn1.parser.asn1model.ASNNamedType;
import br.com.jalvalor.asn1.parser.asn1model.ASNNullType;
import br.com.jalvalor.asn1.parser.asn1model.ASNObjectIdentifierType;
import br.com.jalvalor.asn1.parser.asn1model.ASNOctetStringType;
import br.com.jalvalor.asn1.parser.asn1model.ASNRealType;
import br.com.jalvalor.asn1.parser.asn1model.ASNSequenceOfType;
import br.com.jalvalor.asn1.parser.asn1model.ASNSequenceType;
import br.com.jalvalor.asn1.parser.asn1model.ASNSetOfType;
import br.com.jalvalor.asn1.parser.asn1model.ASNSetType;
import br.com.jalvalor.asn1.parser.asn1model.ASNTag;
import br.com.jalvalor.asn1.parser.asn1model.ASNType;
import br.com.jalvalor.asn1.parser.asn1model.ImportedSymbol;
import br.com.jalvalor.asn1.parser.asn1model.Module;
import br.com.jalvalor.asn1.parser.asn1model.NamedNumberContainerType;
import br.com.jalvalor.asn1.parser.syntaxtree.AnyType;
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
import br.com.jalvalor.asn1.parser.syntaxtree.HexString;
import br.com.jalvalor.asn1.parser.syntaxtree.InnerTypeConstraints;
import br.com.jalvalor.asn1.parser.syntaxtree.IntegerType;
import br.com.jalvalor.asn1.parser.syntaxtree.MultipleTypeConstraints;
import br.com.jalvalor.asn1.parser.syntaxtree.NameAndNumberForm;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedNumberList;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedType;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedValue;
import br.com.jalvalor.asn1.parser.syntaxtree.Node;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeChoice;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeOptional;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeSequence;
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
import br.com.jalvalor.asn1.parser.syntaxtree.Tag;
import br.com.jalvalor.asn1.parser.syntaxtree.TagClass;
import br.com.jalvalor.asn1.parser.syntaxtree.TaggedType;
import br.com.jalvalor.asn1.parser.syntaxtree.TextualConventionMacroType;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cria os tipos encontrados no módulo.
 */
public class TypeAssignmentVisitor extends DepthFirstVisitor {

    /**
     * Keeps the module that receives every named type created here; pendingTypes starts empty and
     * inNamedType starts true through its field initializer.
     */
    public TypeAssignmentVisitor(Module module) {
		super();
		this.module = module;
        pendingTypes = new ArrayList();
    }

    /**
     * Upper-cases only the first character, e.g. "address" becomes "Address"; used to name the
     * implicit named type created for a constructed component. An empty string throws from
     * charAt(0).
     */
    public String upperCaseFirstLetter(String nonTerminal) {
        return
            Character.toUpperCase(nonTerminal.charAt(0))
            + nonTerminal.substring(1);
    }

    /**
     * Derives the name of the one implicit element of a SET OF / SEQUENCE OF from its named type:
     * the first letter is lowered and a fixed suffix is appended, so "Hosts" becomes "hosts"
     * followed by that suffix. An empty name throws from charAt(0).
     */
    public String setOfNameToEntryName(String name) {
        StringBuffer result = new StringBuffer(name);
        // make first letter lower case.
        result.setCharAt(0, Character.toLowerCase(result.charAt(0)));
        result.append(I_2.I(233551));
        return result.toString();
    }


	/**
	 * Second pass. pendingTypes only ever grows in pairs from visit(TypeAssignment), a named type
	 * followed by its type node, so each loop step reads two entries in that order.
	 */
	public void createTypes() {
        Iterator i = pendingTypes.iterator();
        while (i.hasNext()) {
            ASNNamedType namedType = (ASNNamedType)i.next();
            Node typeNode = (Node)i.next();
            currentNamedType = namedType;
            // Reset for every pair because constructed-type visits set inNamedType to false and
            // never restore it; without this the next assignment's type would attach to a leftover
            // component instead of its own named type.
            inNamedType = true;
            typeNode.accept(this);
        }
	}
	
	
    /**
     * First pass: records the named type and defers its type node to createTypes; f2 is not
     * visited here, so no model type is built yet.
     */
    public void visit(TypeAssignment typeAssignment) {
        // o f0 ira guardar o nome do tipo
    	String typeName = typeAssignment.f0.f0.toString();
	    System.out.println(I_2.I(233522) + typeName);
    	
		// Builtin names are skipped entirely: nothing is added to the module and nothing is
		// queued.
		if (Module.getBuiltinType(typeName) != null) {
			// Nao cria tipo builtin.
			return;
		}
		
    	ASNNamedType namedType = new ASNNamedType(typeName);
        
    	// One CodeCaptureVisitor receives the three children in source order, and its string form
    	// becomes the named type's code.
    	CodeCaptureVisitor ccv = new CodeCaptureVisitor();
        // f0, f1 e f2 sao, nessa ordem, nt, assignment symbol e type.
    	typeAssignment.f0.accept(ccv);
    	typeAssignment.f1.accept(ccv);
    	typeAssignment.f2.accept(ccv);
    	namedType.setCode(ccv.toString());
        
		// adiciona o tipo no modulo...
		module.addNamedType(namedType);

        // adiciona em uma lista de tipos pendentes...
        pendingTypes.add(namedType);

        // f2 e o tipo associado ao nome.
        pendingTypes.add(typeAssignment.f2);
    }

    /**
     * Resolves a type reference by name in this order: builtin types, named types of this module,
     * then an imported symbol looked up in the module that defines it. The found type becomes
     * currentNamedType's derived type in a named-type context, otherwise the type of
     * currentElement. No new model type is created for a reference.
     */
    public void visit(DefinedType definedType) {
    	// Only f1 is read to get the referenced name.
    	String definedTypeName = definedType.f1.f0.toString();
	    System.out.println(I_2.I(233417) + definedTypeName);

        // tentar pegar o tipo definido ...

        // 1. procura entre os tipos builtin.
        ASNType referredType = Module.getBuiltinType(definedTypeName);
        
        // 2. procura no modulo atual.
        if (referredType == null) {
        	// Finds any named type the module already holds, including every one registered by
        	// visit(TypeAssignment) before createTypes ran.
        	referredType = module.getNamedType(definedTypeName);
        }
        
        if (referredType == null) {
        	// 3. procura dentre os simbolos importados.
        	ImportedSymbol importedSymbol = module.getImportedSymbol(definedTypeName);
        	// An imported name is resolved through the module list, using the defining module's
        	// name carried by the symbol.
        	if (importedSymbol != null) {
        		// ache o modulo no qual o simbolo esta definido.
        		Module definingModule = module.getModuleList().getModule(importedSymbol.getModule());
                // If that module is not in the list, the list's dump() runs and a RuntimeException
                // is thrown.
                if (definingModule == null) {
                    module.getModuleList().dump();
        			throw new RuntimeException(
	        			 I_2.I(233444) + importedSymbol);
        		}
                // Can still be null when the defining module has no named type of that name; the
                // check below then throws.
                referredType = definingModule.getNamedType(importedSymbol.getName());
        	}
        }

		// Reached when none of the lookups found the name.
		if (referredType == null) {
			throw new RuntimeException(I_2.I(233484) + module);
		}

        // The same flag chooses the target as in the builtin and constructed visits: true from
        // createTypes' reset until the first constructed type below the assignment.
        if (inNamedType) {
            // A: Atual tipo de referencia para o tipo.
            currentNamedType.setDerivedType(referredType);
        } else {
            // Atualiza o tipo referenciado
            currentElement.setType(referredType);
        }
    }

    /**
     * Maps the builtin alternative index to a new model type: indexes 0, 1 and 7 to 14 create one
     * here, e.g. index 0 gives an ASNIntegerType. Any other index goes straight to the default
     * branch, which only visits the child so that its own visit method builds the model.
     */
    public void visit(BuiltinType builtinType) {

        System.out.println(I_2.I(233389) + builtinType.f0.which);
        ASNType result = null;

        switch (builtinType.f0.which) {
        case 0:
            result = new ASNIntegerType();
            break;

        case 1:
            result = new ASNBitStringType();
            break;

        // The tag is already attached at this point, because visit(TaggedType) sets it on the
        // target before visiting the inner type.
        case 7:
            result = new ASNAnyType();
            // a tag de um ANY e sempre explicita.
            if (inNamedType && currentNamedType.hasTag()) {
                currentNamedType.getTag().setExplicit(true);
                break;
            }
            // Outside a named-type context the component's tag, if there is one, is made explicit.
            if (!inNamedType && currentElement.hasTag()) {
                currentElement.getTag().setExplicit(true);
            }
            break;

        case 8:
            result = new ASNEnumeratedType();
            break;

        case 9:
            result = new ASNOctetStringType();
            break;

        case 10:
            result = new ASNObjectIdentifierType();
            break;

        case 11:
            result = new ASNRealType();
            break;

        case 12:
            result = new ASNBooleanType();
            break;

        case 13:
            result = new ASNNullType();
            break;

        case 14:
            result = new ASNExternalType();
            break;

        // Returns early so the attach step and currentType below are skipped for these
        // alternatives.
        default:
            builtinType.f0.accept(this);
            return;
        }

        // Attaches the new type to the named type as its derived type, or to the current component
        // as its type.
        if (inNamedType) {
            currentNamedType.setDerivedType(result);
        } else {
            currentElement.setType(result);
        }
        // currentType is what visit(NamedNumberList) fills, reached through the child IntegerType,
        // EnumeratedType or BitStringType visit.
        currentType = result;
        // The child is visited only after currentType is set, which the named-number lookup
        // depends on.
        builtinType.f0.accept(this);
    }

    /**
     * Walks all four children in order; only the NamedNumberList does work, adding its entries to
     * currentType as set by the enclosing builtin visit.
     */
    public void visit(EnumeratedType enumeratedType) {
        // enumerated ...
        enumeratedType.f0.accept(this);
        // '{' ...
        enumeratedType.f1.accept(this);
        // NamedNumberList ...
        enumeratedType.f2.accept(this);
        // '}' ...
        enumeratedType.f3.accept(this);
    }

    /**
     * The named number list is optional; when absent nothing is added to the integer type.
     */
    public void visit(IntegerType integerType) {
        // Integer ...
        integerType.f0.accept(this);
        // OptionalNamedNumberList ...
        integerType.f1.accept(this);
    }

    /**
     * Only f2 is visited; the keyword and braces carry no model data.
     */
    public void visit(BitStringType bitStringType) {
        // bitstring...
        // '{' ...
        // NamedNumberList...
        bitStringType.f2.accept(this);
        // '}'
    }

    /**
     * Casts currentType to NamedNumberContainerType, so a ClassCastException follows if the last
     * builtin created is not such a container. The first entry and the tail go to one
     * NamedNumberVisitor, so both fill the same type.
     */
    public void visit(NamedNumberList namedNumberList) {
        NamedNumberVisitor namedNumberVisitor =
                new NamedNumberVisitor((NamedNumberContainerType)currentType);

        // NamedNumber ...
        namedNumberList.f0.accept(namedNumberVisitor);
        // NamedNumberTail.
        namedNumberList.f1.accept(namedNumberVisitor);

    }

    /**
     * Explicita o tipo dos componentes de um SetOfType/SequenceOfType.
     */
    public void visit(SetOrSequenceOfType setOfType) {
        // A component's SET OF / SEQUENCE OF gets its own named type, named after the component
        // and added to the module; a top-level one reuses currentNamedType. Either way the named
        // type derives from a new constructed type that holds one implicit element, and f3 gives
        // that element its type. Example: component "hosts" gives named type "Hosts", whose
        // element is named from "Hosts" by setOfNameToEntryName.
        System.out.println(I_2.I(233315));
        
        ASNNamedType currentType;

        if (inNamedType) {
            currentType = currentNamedType;
        } else {
            // Precisa criar um tipo nomeado implicito com o nome
            // do componente.
            String implicitNamedTypeName = upperCaseFirstLetter(currentElement.getName());
            // Added to the module right away, so later references by this name can resolve.
            currentType = new ASNNamedType(implicitNamedTypeName);

            module.addNamedType(currentType);
            // A: Salva o tipo nomeado criado.
            currentNamedType = currentType;

            currentElement.setType(currentType);
        }

        ASNConstructedType constructedType;
        // Alternative 0 is SET OF; any other alternative is SEQUENCE OF.
        if (setOfType.f0.which == 0) {
            constructedType = new ASNSetOfType();
        } else {
            constructedType = new ASNSequenceOfType();
        }

        currentType.setDerivedType(constructedType);
        // Salva o estado corrente...
        ASNConstructedType prevConstructed = currentConstructedType;
        // currentElement is replaced by the implicit element here; restoring it afterwards lets
        // the caller's ElementType still mark its own component OPTIONAL or DEFAULT.
        ASNConstructedElement prevElement = currentElement;
        
        currentConstructedType = constructedType;
        // Everything inside f3 now attaches to the implicit element rather than to the named type;
        // this stays false until createTypes resets it.
        inNamedType = false;

        // Elemento implicito que representa os componentes do
        // SET OF / SEQUENCE OF; o nome comeca com minuscula.
        ASNConstructedElement dummyElement =
            new ASNConstructedElement(setOfNameToEntryName(currentType.getName()));
        
        // The element is added before f3 is visited, so a type built there lands on it; a nested
        // constructed type is named from this element's name with its first letter upper-cased.
        currentConstructedType.addElement(dummyElement);
        currentElement = dummyElement;
        
        // Tipo dos componentes.
        setOfType.f3.accept(this);
        
        // Restaura o estado corrente
        currentConstructedType = prevConstructed;
        currentElement = prevElement;
    }

    /**
     * Same pattern as the SET OF / SEQUENCE OF visit but without an implicit element: each
     * component in f2 becomes an element of a new SET (f0 alternative 0) or SEQUENCE (any other
     * alternative).
     */
    public void visit(SetOrSequenceType setType) {
        // Atualiza a estrutura que representa o tipo.
        System.out.println(I_2.I(233272));
        
        ASNNamedType currentType;
        // True only for the type of a top-level assignment; inside another constructed type the
        // component provides the name instead.
        if (inNamedType) {
            // S1: processar um TypeAssignment. Neste caso
            // currentNamedType aponta para aquele nt.
            currentType = currentNamedType;
            System.out.println(I_2.I(233294) + currentNamedType);
        } else {
            // Cria um tipo nomeado implicito com o nome do componente,
            // sempre com inicial maiuscula.
            String implicitNamedTypeName =
                upperCaseFirstLetter(currentElement.getName());
            
            // Example: a component "address" with a SEQUENCE type gives a new named type
            // "Address", added to the module and set as the component's type.
            currentType = new ASNNamedType(implicitNamedTypeName);

            module.addNamedType(currentType);
            // A: Salva o tipo nomeado criado.
            currentNamedType = currentType;

            currentElement.setType(currentType);
        }

        ASNConstructedType constructedType;
        if (setType.f0.which == 0) {
            constructedType = new ASNSetType();
        } else {
            constructedType = new ASNSequenceType();
        }

        System.out.println(I_2.I(233304) + currentType);
        // The constructed type is attached before its elements exist; the ElementTypeList visit
        // fills it in place.
        currentType.setDerivedType(constructedType);
        // Salva o estado corrente...
        ASNConstructedType prevConstructed = currentConstructedType;
        // Saved because every NamedType visit in f2 overwrites currentElement; restoring lets the
        // enclosing ElementType act on its own component.
        ASNConstructedElement prevElement = currentElement;
        
        currentConstructedType = constructedType;
        // Components visited in f2 attach to their elements, not to the named type.
        inNamedType = false;

        // ElementTypeList...
        setType.f2.accept(this);
        
        // Restaura o estado corrente
        currentConstructedType = prevConstructed;
        currentElement = prevElement;
    }

    /**
     * Works like the SET / SEQUENCE visit, but always builds an ASNChoiceType and first marks any
     * tag already on the target as explicit.
     */
    public void visit(ChoiceType choiceType) {
        System.out.println(I_2.I(233223));
        ASNNamedType currentType;

        if (inNamedType) {
            currentType = currentNamedType;
            // The tag was set earlier by visit(TaggedType), before it visited this inner type.
            if (currentType.hasTag()) {
                // sets the 'explicit' flag for this type.
                currentType.getTag().setExplicit(true);
            }
            System.out.println(I_2.I(233236) + currentType.getName());
        } else {
            // For a component, the element's tag is made explicit; the implicit named type created
            // below gets no tag.
            if (currentElement.hasTag()) {
                currentElement.getTag().setExplicit(true);
            }
            // Cria um tipo nomeado implicito com o nome do componente.
            String implicitNamedTypeName =
                upperCaseFirstLetter(currentElement.getName());
            System.out.println(I_2.I(233255) + implicitNamedTypeName);
            currentType = new ASNNamedType(implicitNamedTypeName);

            module.addNamedType(currentType);
            // A: Salva o tipo nomeado criado.
            currentNamedType = currentType;
            currentElement.setType(currentType);
        }
        // Each alternative in f2 becomes an element of this choice through visit(NamedType).
        ASNConstructedType constructed = new ASNChoiceType();

        currentType.setDerivedType(constructed);
        System.out.println(currentType);

        // Salva o estado corrente...
        ASNConstructedType prevConstructed = currentConstructedType;
        ASNConstructedElement prevElement = currentElement;
        
        currentConstructedType = constructed;
        // Alternatives attach to their own elements; the flag stays false until createTypes resets
        // it.
        inNamedType = false;

        // ElementTypeList...
        choiceType.f2.accept(this);
        
        // Restaura o estado corrente
        currentConstructedType = prevConstructed;
        currentElement = prevElement;
    }

    /**
     * Recurses through the comma-separated list, so each ElementType is visited once in source
     * order.
     */
    public void visit(ElementTypeList elementTypeList) {
        // ElementType ...
        elementTypeList.f0.accept(this);
        // , ElementTypeList ...
        elementTypeList.f1.accept(this);
    }

    /**
     * f0's choice is cast to NodeSequence. A sequence longer than one is a component followed by
     * an optional OPTIONAL / DEFAULT choice; otherwise the whole of f0 is visited.
     */
    public void visit(ElementType elementType) {
        System.out.println(I_2.I(233140));

        NodeSequence seq = (NodeSequence)elementType.f0.choice;
        if (currentElement != null) {
            System.out.println(I_2.I(233148) + currentElement);
        }
        if (seq.size() > 1) {
            // Visiting the component sets currentElement to it through visit(NamedType); the
            // constructed visits restore it, so the handling below applies to this component.
            seq.elementAt(0).accept(this);
            // 1: OPTIONAL e' 0.
            NodeChoice option =
                (NodeChoice)((NodeOptional)seq.elementAt(1)).node;

            // An absent NodeOptional has a null node, meaning neither OPTIONAL nor DEFAULT was
            // written.
            if (option != null) {
                // Alternative 0 marks the element optional; any other alternative is handed to a
                // DefaultValueVisitor with the element and module.
                if (option.which == 0) {
                    System.out.println(I_2.I(233168) + 
                            currentElement);
                    System.out.println(I_2.I(233189));
                    // Marca o elemento como opcional.
                    currentElement.setOptional(true);
                } else {
                    System.out.println(I_2.I(145617));
                    System.out.println(currentElement.getName());
                    option.accept(
                        new DefaultValueVisitor(currentElement, module));
                }
            } else {
                // Nem OPTIONAL nem DEFAULT.
                System.out.println(I_2.I(233198));
            }
        } else {
            System.out.println(I_2.I(233205));
        	// No OPTIONAL / DEFAULT part to handle, so f0 is walked as a whole.
        	elementType.f0.accept(this);
        }
        System.out.println(I_2.I(233218));
    }

    /**
     * Visits COMPONENTS, OF and the type in order; no element is created here, so a type in f2
     * attaches by whatever context is current.
     */
    public void visit(ComponentsType componentsType) {
        // COMPONENTS
        componentsType.f0.accept(this);
        // OF
        componentsType.f1.accept(this);
        // Type
        componentsType.f2.accept(this);
    }

    /**
     * Creates the component element and adds it to the current constructed type before visiting
     * its type, so that visit can set the element's type and tag, or name an implicit named type
     * after it.
     */
    public void visit(NamedType namedType) {
        // identifier ...
        identifier id = (identifier)namedType.f0.node;
        
        // Replaces currentElement; ElementType and the tag and type visits read it afterwards.
        currentElement = new ASNConstructedElement(id.f0.toString());

        // Requires currentConstructedType to be set, which only the constructed-type visits do.
        currentConstructedType.addElement(currentElement);

        System.out.println(I_2.I(233116) + id.f0.toString());

        // Type ...
        namedType.f1.accept(this);
    }

    /**
     * Walks the identifier, '<' and type in order; no element is created here.
     */
    public void visit(SelectionType selectionType) {
        // identifier ...
        selectionType.f0.accept(this);
        // '<' ...
        selectionType.f1.accept(this);
        // Type ...
        selectionType.f2.accept(this);
    }

    /**
     * tagClass is reset to context-specific before the Tag is visited; visit(TagClass) overwrites
     * it only when a class is present, and visit(ClassNumber) sets tagNumber. Example: class
     * alternative 1, number 3 and f1 alternative 1 give ASNTag(APPLICATION_CLASS, false, 3).
     */
    public void visit(TaggedType taggedType) {
        // Tag ... (context-specific se nao houver classe)
        tagClass = ASNTag.CONTEXT_SPECIFIC_CLASS;

        taggedType.f0.accept(this);

        // An explicit marker gives true for alternative 0 and false for the other; with none
        // present, the module's default tagging decides.
        if (taggedType.f1.present()) {
            if (((NodeChoice)taggedType.f1.node).which == 0) {
                explicitTag = true;
            } else {
                explicitTag = false;
            }
        } else {
            // usa o tagging default do modulo
            explicitTag = module.isDefaultTaggingExplicit();
        }

        // Built from the shared fields right after the Tag visit, before f2 is visited; a nested
        // tag inside f2 overwrites those fields only after this tag exists.
        ASNTag tag =
            new ASNTag(tagClass, explicitTag, tagNumber);

        // The tag is attached before the inner type is visited, so an ANY or CHOICE inside can
        // then mark it explicit.
        if (inNamedType) {
            currentNamedType.setTag(tag);
        } else {
            currentElement.setTag(tag);
        }

        // Type ...
        taggedType.f2.accept(this);
    }

    /**
     * f1 sets the class if present, then f2 sets the number.
     */
    public void visit(Tag tag) {
        // C: Explicita o tag class caso presente.
        tag.f1.accept(this);
        tag.f2.accept(this);
    }

    /**
     * Only alternative 0 is accepted; any other throws a RuntimeException. The token text is
     * parsed, e.g. "5" gives tagNumber 5; text outside the int range throws NumberFormatException,
     * which becomes a RuntimeException.
     */
    public void visit(ClassNumber classNumber) {
        if (classNumber.f0.which != 0) {
            throw new RuntimeException(I_2.I(233049));
        }

        try {
            String value =
                ((number)classNumber.f0.choice).f0.choice.toString();

            System.out.println(I_2.I(233077) + value);

            tagNumber = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new RuntimeException(I_2.I(233088));
        }

        // Walks the number node only after tagNumber is set; visit(number) changes no field.
        classNumber.f0.accept(this);
    }

    /**
     * Alternatives 0, 1 and 2 give universal, application and private; any other leaves the
     * context-specific class set by visit(TaggedType).
     */
    public void visit(TagClass tagClass) {
        switch (tagClass.f0.which) {
        case 0:
            this.tagClass = ASNTag.UNIVERSAL_CLASS;
            break;
        case 1:
            this.tagClass = ASNTag.APPLICATION_CLASS;
            break;
        case 2:
            this.tagClass = ASNTag.PRIVATE_CLASS;
            break;
        default:
            break;
        };
    }

    public void visit(AnyType anyType) {
        anyType.f0.accept(this);
        anyType.f1.accept(this);
    }

    /**
     * Subtype and constraint nodes from here down to PresenceConstraint build no model of their
     * own; they walk their children in order.
     */
    public void visit(SubtypeSpec subtypeSpec) {
        // '('
        subtypeSpec.f0.accept(this);
        // SubtypeValueSet
        subtypeSpec.f1.accept(this);
        // ')'
        subtypeSpec.f2.accept(this);
    }

    public void visit(SubtypeValueSetList subtypeValueSetList) {
        subtypeValueSetList.f0.accept(this);
        // | SubtypeValueSet ...
        subtypeValueSetList.f1.accept(this);
    }

    public void visit(SubtypeValueSet subtypeValueSet) {
        subtypeValueSet.f0.accept(this);
    }

    /**
     * f1 is a Type, so a builtin or reference found here passes through the same type visits and
     * attaches by the current context.
     */
    public void visit(ContainedSubtype containedSubtype) {
        // INCLUDES
        containedSubtype.f0.accept(this);
        // Type
        containedSubtype.f1.accept(this);
    }

    public void visit(SingleValue singleValue) {
        // Value
        singleValue.f0.accept(this);
    }

    public void visit(ValueRange valueRange) {
        // LowerEndValue
        valueRange.f0.accept(this);
        // UpperEndValue
        valueRange.f1.accept(this);
    }

    public void visit(SizeConstraint sizeConstraint) {
        // Sizeconstraint
        sizeConstraint.f0.accept(this);
        sizeConstraint.f1.accept(this);
    }

    public void visit(PermittedAlphabet permittedAlphabet) {
        // permittedAlphabet
        permittedAlphabet.f0.accept(this);
        // fromconstraint
        permittedAlphabet.f1.accept(this);
    }

    /**
     * Walks the WITH COMPONENT part, then its constraint; no element or tag is touched here.
     */
    public void visit(InnerTypeConstraints innerTypeConstraints) {
        // with component
        innerTypeConstraints.f0.accept(this);
        // constraint
        innerTypeConstraints.f1.accept(this);
    }

    public void visit(SingleTypeConstraint singleTypeConstraint) {
        singleTypeConstraint.f0.accept(this);
    }

    /**
     * Walks the full and partial specification parts and the separator in order.
     */
    public void visit(MultipleTypeConstraints multipleTypeConstraints) {
        // 1. FullSpecification
        multipleTypeConstraints.f0.accept(this);
        // 2. PractSpecification;
        multipleTypeConstraints.f1.accept(this);
        // , e
        multipleTypeConstraints.f2.accept(this);
        // 3. Partial specification
        multipleTypeConstraints.f3.accept(this);
    }

    public void visit(TypeConstraints typeConstraints) {
        // { lista de named constraints }
        typeConstraints.f0.accept(this);
        // '}'
        typeConstraints.f1.accept(this);
    }

    public void visit(NamedConstraint namedConstraint) {
        // Identifier
        namedConstraint.f0.accept(this);
        // constraint
        namedConstraint.f1.accept(this);
    }

    public void visit(Constraint constraint) {
        // valueconstraint
        constraint.f0.accept(this);
        // presenceConstraint
        constraint.f1.accept(this);
    }

    public void visit(ValueConstraint valueConstraint) {
        // subtype constraint...
        valueConstraint.f0.accept(this);
    }

    public void visit(PresenceConstraint presenceConstraint) {
        // optional,present ou absent...
        presenceConstraint.f0.accept(this);
    }

    /**
     * Walks the assignment's five children in order; no named type or element is created for it
     * here.
     */
    public void visit(ValueAssignment valueAssignment) {
        // valuereference
        valueAssignment.f0.accept(this);
        // Type
        valueAssignment.f1.accept(this);
        // assignment symbol
        valueAssignment.f2.accept(this);
        // Value
        valueAssignment.f3.accept(this);
        valueAssignment.f4.accept(this);
    }

    /**
     * Value nodes from here down to typereference only walk their children; none of these methods
     * changes the model or the shared fields.
     */
    public void visit(Value value) {
        value.f0.accept(this);
    }

    public void visit(DefinedValue definedValue) {
        // modulereference
        definedValue.f0.accept(this);
        definedValue.f1.accept(this);
    }

    public void visit(BuiltinValue builtinValue) {
        builtinValue.f0.accept(this);
    }

    public void visit(CompoundValue compoundValue) {
        // '{'
        compoundValue.f0.accept(this);
        // CompoundValueTail
        compoundValue.f1.accept(this);
        compoundValue.f2.accept(this);
    }

    public void visit(BooleanValue booleanValue) {
        booleanValue.f0.accept(this);
    }

    public void visit(SpecialRealValue specialRealValue) {
        specialRealValue.f0.accept(this);
    }

    public void visit(NullValue nullValue) {
        nullValue.f0.accept(this);
    }

    public void visit(NamedValue namedValue) {
        namedValue.f0.accept(this);
    }

    /**
     * Walks the opening token, the component list and the closing token in order.
     */
    public void visit(ObjectIdentifierValue objectIdentifierValue) {
        objectIdentifierValue.f0.accept(this);
        objectIdentifierValue.f1.accept(this);
        objectIdentifierValue.f2.accept(this);
    }

    /**
     * Recurses through the list, so each ObjIdComponent is visited in source order.
     */
    public void visit(ObjIdComponentList objIdComponentList) {
        // ObjIdComponent ...
        objIdComponentList.f0.accept(this);
        // <ObjIdComponentList>
        objIdComponentList.f1.accept(this);
    }

    public void visit(ObjIdComponent objIdComponent) {
        // NameForm , NumberForm .. etc
        objIdComponent.f0.accept(this);
    }

    public void visit(NumberForm numberForm) {
        numberForm.f0.accept(this);
    }

    public void visit(NameAndNumberForm nameAndNumberForm) {
        // identifier
        nameAndNumberForm.f0.accept(this);
        // ( NumberForm )
        nameAndNumberForm.f1.accept(this);
    }

    public void visit(BinaryString binaryString) {
        binaryString.f0.accept(this);
    }

    public void visit(HexString hexString) {
        hexString.f0.accept(this);
    }

    public void visit(CharString charString) {
        charString.f0.accept(this);
    }

    /**
     * Also reached from visit(ClassNumber) after tagNumber has been read.
     */
    public void visit(number number) {
        number.f0.accept(this);
    }

    public void visit(identifier identifier) {
        identifier.f0.accept(this);
    }

    public void visit(modulereference modulereference) {
        modulereference.f0.accept(this);
    }

    public void visit(typereference typereference) {
        typereference.f0.accept(this);
    }

    // Related to MACROs...

    public void visit(DefinedMacroType definedMacroType) {
        // definedMacroName
        definedMacroType.f0.accept(this);
    }

    /**
     * Walks the macro name; no model type is created for it.
     */
    public void visit(DefinedMacroName definedMacroName) {
        definedMacroName.f0.accept(this);
    }

    /**
     * Walks all eleven parts f0 to f10 in order; a type found in the syntax part goes through the
     * same type visits as any other.
     */
    public void visit(SnmpObjectTypeMacroType snmpObjectTypeMacroType) {
        // objecttype
        snmpObjectTypeMacroType.f0.accept(this);
        // syntaxpart
        snmpObjectTypeMacroType.f1.accept(this);
        // UNITSPART
        snmpObjectTypeMacroType.f2.accept(this);
        // ACCESS
        snmpObjectTypeMacroType.f3.accept(this);
        // MaxAccessPart
        snmpObjectTypeMacroType.f4.accept(this);
        // StatusPart
        snmpObjectTypeMacroType.f5.accept(this);
        // DescrPart
        snmpObjectTypeMacroType.f6.accept(this);
        // reference part
        snmpObjectTypeMacroType.f7.accept(this);
        // index part
        snmpObjectTypeMacroType.f8.accept(this);
        // DEFVAL part
        snmpObjectTypeMacroType.f9.accept(this);
        // ValueAssignent
        snmpObjectTypeMacroType.f10.accept(this);
    }

    /**
     * Walks the access token only.
     */
    public void visit(SnmpAccess snmpAccess) {
        snmpAccess.f0.accept(this);
    }

    public void visit(SnmpStatus snmpStatus) {
        snmpStatus.f0.accept(this);
    }

    public void visit(SnmpDescrPart snmpDescrPart) {
        // DESCRIPTION
        snmpDescrPart.f0.accept(this);
        // cstring
        snmpDescrPart.f1.accept(this);
    }

    /**
     * Walks the REFERENCE keyword and its string in order.
     */
    public void visit(SnmpReferPart snmpReferPart) {
        snmpReferPart.f0.accept(this);
        snmpReferPart.f1.accept(this);
    }

    /**
     * Walks the index keyword, the list and the two remaining parts in order.
     */
    public void visit(SnmpIndexPart snmpIndexPart) {
        // index
        snmpIndexPart.f0.accept(this);
        // typeorvaluelist
        snmpIndexPart.f1.accept(this);
        snmpIndexPart.f2.accept(this);
        snmpIndexPart.f3.accept(this);
    }

    /**
     * Recurses through the comma-separated list; an empty tail ends it.
     */
    public void visit(TypeOrValueList typeOrValueList) {
        //Type || value
        typeOrValueList.f0.accept(this);
        // , typeorvaluelist || lambda
        typeOrValueList.f1.accept(this);
    }

    public void visit(TypeOrValue typeOrValue) {
        typeOrValue.f0.accept(this);
    }

    /**
     * Walks DEFVAL, the braces and the value in order; no default is recorded on any element here.
     */
    public void visit(SnmpDefValPart snmpDefValPart) {
        // DEFVAL
        snmpDefValPart.f0.accept(this);
        // {
        snmpDefValPart.f1.accept(this);
        // Value
        snmpDefValPart.f2.accept(this);
        // }
        snmpDefValPart.f3.accept(this);
    }

    /**
     * Walks the eight parts f0 to f7 in order; no named type is created here.
     */
    public void visit(TextualConventionMacroType textualConventionMacroType) {
        // TEXTUAL-CONVENTION
        textualConventionMacroType.f0.accept(this);
        textualConventionMacroType.f1.accept(this);
        textualConventionMacroType.f2.accept(this);
        textualConventionMacroType.f3.accept(this);
        textualConventionMacroType.f4.accept(this);
        textualConventionMacroType.f5.accept(this);
        textualConventionMacroType.f6.accept(this);
        textualConventionMacroType.f7.accept(this);
    }

    /**
     * Walks both children in order.
     */
    public void visit(DisplayHint displayHint) {
        displayHint.f0.accept(this);
        displayHint.f1.accept(this);
    }

    /**
     * True while visiting the type of a top-level assignment; constructed-type visits set it false
     * and createTypes sets it true again for each pair.
     */
    private boolean inNamedType = true;
    /**
     * Raw list of alternating ASNNamedType and Node entries, filled by visit(TypeAssignment) and
     * read by createTypes, which casts each entry.
     */
    private List pendingTypes;
    /**
     * The named type that receives derived types in a named-type context; constructed visits
     * repoint it to the implicit named types they create.
     */
    private ASNNamedType currentNamedType;
    /**
     * The constructed type that visit(NamedType) adds elements to; saved and restored around each
     * constructed visit.
     */
    private ASNConstructedType currentConstructedType;
    /**
     * The component whose type and tag are being set; replaced by visit(NamedType) and restored by
     * the constructed visits.
     */
    private ASNConstructedElement currentElement;
    /**
     * Last type created by visit(BuiltinType); visit(NamedNumberList) adds its entries to it.
     */
    private ASNType currentType;
    private Module module;
	/**
	 * Set by visit(ClassNumber) and read once by visit(TaggedType).
	 */
	private int tagNumber;
    /**
     * Chosen in visit(TaggedType) from the explicit marker or the module default.
     */
    private boolean explicitTag;
    // classe da tag: 0 universal, 1 application, 2 context-specific, 3 private
	private int tagClass;
}
