/*
 * Builds the module's values from ASN.1 value assignments in two passes. Walking the syntax tree
 * registers each ValueAssignment as a named ASNValue in the module and queues it with three of its
 * child nodes. createValues then replays each queued group: it makes the queued value current and
 * visits its nodes. During the replay, type nodes set the current value's type and record its
 * named numbers, and signed numbers or names among those named numbers set a Long content.
 * Compound values become an object identifier component array plus a text form registered with the
 * module, with names resolved through imports in other modules of the module list.
 */
package br.com.jalvalor.asn1.parser.visitor;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.asn1model.ASNBitStringType;
import br.com.jalvalor.asn1.parser.asn1model.ASNBooleanType;
import br.com.jalvalor.asn1.parser.asn1model.ASNEnumeratedType;
import br.com.jalvalor.asn1.parser.asn1model.ASNIntegerType;
import br.com.jalvalor.asn1.parser.asn1model.ASNObjectIdentifierType;
import br.com.jalvalor.asn1.parser.asn1model.ASNOctetStringType;
import br.com.jalvalor.asn1.parser.asn1model.ASNType;
import br.com.jalvalor.asn1.parser.asn1model.ASNValue;
import br.com.jalvalor.asn1.parser.asn1model.ImportedSymbol;
import br.com.jalvalor.asn1.parser.asn1model.Module;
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
import br.com.jalvalor.asn1.parser.syntaxtree.NamedNumber;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedNumberList;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedType;
import br.com.jalvalor.asn1.parser.syntaxtree.Node;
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
import br.com.jalvalor.asn1.parser.syntaxtree.Tag;
import br.com.jalvalor.asn1.parser.syntaxtree.TagClass;
import br.com.jalvalor.asn1.parser.syntaxtree.TaggedType;
import br.com.jalvalor.asn1.parser.syntaxtree.TextualConventionMacroType;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ValueAssignmentVisitor extends DepthFirstVisitor {

	/**
	 * Receives every defined value and object identifier text, and is searched together with its
	 * module list to resolve type and value names.
	 */
	private Module module;

	/**
	 * The value being filled in. createValues sets it for each queued group, and every handler
	 * that writes a type or content writes here, so it must be set before any of those handlers
	 * runs.
	 */
	private ASNValue currentValue;

	/**
	 * Components of the object identifier being built by the latest CompoundValue: a Long for each
	 * numeric form and an ASNValue for each resolved name. It stays null until a CompoundValue
	 * runs, so NumberForm and NameAndNumberForm need one above them.
	 */
	private List oidComponents;

	/**
	 * Text form built alongside oidComponents, registered with the module under the current
	 * value's name.
	 */
	private StringBuffer oidText;

	// Groups of four entries: the value followed by its three syntax nodes.
	private List pendingAssignments;

	/**
	 * Named numbers of the current value's type, by name, so a value given by one of those names
	 * takes that number. This is reset for each value.
	 */
	private Map namedNumbers;

	/**
	 * namedNumbers and oidText start unset. namedNumbers is created only in createValues, so the
	 * NamedNumber and DefinedValue handlers can run only inside that replay.
	 */
	public ValueAssignmentVisitor(Module module) {

		this.module = module;
		this.currentValue = null;
		this.oidComponents = null;
		this.pendingAssignments = new ArrayList();
	}

	/**
	 * Reads the queue four entries at a time, in the order visit(ValueAssignment) added them. The
	 * casts depend on that layout, and an incomplete final group would raise
	 * NoSuchElementException. The three nodes are visited in queue order, so whatever a later node
	 * sets replaces what an earlier one set.
	 */
	public void createValues() {

		// Prints progress messages taken from the string table; they do not affect the values
		// built.
		System.out.println(StringTable.get(232928));

		Iterator iterator = this.pendingAssignments.iterator();

		System.out.println(StringTable.get(232944) + iterator);

		while (iterator.hasNext()) {

			System.out.println(StringTable.get(232956));

			this.currentValue = (ASNValue) iterator.next();
			// A fresh map per value keeps one value's named numbers from resolving names while the
			// next value is built.
			this.namedNumbers = new HashMap();

			((Node) iterator.next()).accept(this);

			((Node) iterator.next()).accept(this);

			((Node) iterator.next()).accept(this);
		}
	}

	/**
	 * Records the value and queues it; its type and content are filled in later by createValues.
	 * Registering it in the first pass lets an object identifier name refer to any value of the
	 * module, even one assigned further down, although that value's content may still be unset
	 * when it is referenced. The f2 child is not queued.
	 */
	public void visit(ValueAssignment node) {

		this.currentValue = new ASNValue(node.f0.f0.toString());

		this.module.addDefinedValue(this.currentValue);

		this.pendingAssignments.add(this.currentValue);
		this.pendingAssignments.add(node.f1);
		this.pendingAssignments.add(node.f3);
		this.pendingAssignments.add(node.f4);
	}

	public void visit(Value node) {

		node.f0.accept(this);
	}

	/**
	 * An unqualified name that is one of the type's named numbers takes that named number's value.
	 */
	public void visit(DefinedValue node) {

		// A module-qualified reference (f0 present) never matches a named number. A bare name is
		// looked up only among the names recorded so far for the current value.
		NamedNumber named = node.f0.present() ? null
				: (NamedNumber) this.namedNumbers.get(node.f1.f0.toString());
		if (named != null) {
			// The recorded node's f2 child is visited in place of this reference, so the content
			// comes from whatever handler that child reaches.
			named.f2.accept(this);
			return;
		}
		node.f0.accept(this);
		node.f1.accept(this);
	}

	/**
	 * Resolves the name in order: a builtin type with that name, a type named in this module, then
	 * the type in the module named by the import. An import whose module is not in the module list
	 * throws at once. Any other failure, including an exporting module that lacks the type,
	 * reaches the final throw. Nothing below this node is visited.
	 */
	public void visit(DefinedType node) {

		String name = node.f1.f0.toString();
		ASNType type = Module.getBuiltinType(name);
		if (type == null) {
			type = this.module.getNamedType(name);
		}

		if (type == null) {
			Module tmpModule = this.module;
			ImportedSymbol symbol = tmpModule.getImportedSymbol(name);
			if (symbol != null) {
				tmpModule = this.module.getModuleList().getModule(
						symbol.getModule());
				if (tmpModule != null) {
					// The exporting module is searched under the imported symbol's own name.
					type = tmpModule.getNamedType(symbol.getName());
				} else {
					throw new RuntimeException(StringTable.get(232862)
							+ symbol);
				}
			}

		}

		if (type != null) {
			this.currentValue.setType(type);
		} else {
			throw new RuntimeException(StringTable.get(232898));
		}
	}

	/**
	 * Chooses the type by the index of the grammar alternative, not by its text. Indices 0, 1, 8,
	 * 9, 10 and 12 give the integer, bit string, enumerated, octet string, object identifier and
	 * boolean types, and every other index throws. Each value gets a new type instance.
	 */
	public void visit(BuiltinType node) {

		ASNType builtinType = null;

		switch (node.f0.which) {

		case 0:
			builtinType = new ASNIntegerType();
			break;

		case 12:
			builtinType = new ASNBooleanType();
			break;

		case 1:
			builtinType = new ASNBitStringType();
			break;

		case 9:
			builtinType = new ASNOctetStringType();
			break;
			
		case 8:
			builtinType = new ASNEnumeratedType();
			break;
			
		case 10:
			builtinType = new ASNObjectIdentifierType();
			break;			
			
		default:
			throw new IllegalArgumentException(StringTable.get(232810) + node.f0.which
					+ StringTable.get(232839));
		}

		this.currentValue.setType(builtinType);

		// Visiting the chosen alternative records any named numbers it lists for the current
		// value.
		node.f0.accept(this);
	}
	
	/**
	 * Walks every child in order, so the named numbers listed in the type reach
	 * visit(NamedNumber).
	 */
	public void visit(EnumeratedType node) {

		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		node.f3.accept(this);
		
	}
	
	public void visit(IntegerType node) {

		node.f0.accept(this);

		node.f1.accept(this);
	}
	
	public void visit(BitStringType node) {

		node.f0.accept(this);

		node.f1.accept(this);

		node.f2.accept(this);
	}		
	
	public void visit(NamedNumberList node) {

		node.f0.accept(this);

		node.f1.accept(this);
	}		
	

	/**
	 * A type's named number is recorded, so that a value given by its name takes its number.
	 */
	public void visit(NamedNumber node) {

		// A repeated name replaces the earlier entry, so the last named number with that name
		// wins.
		this.namedNumbers.put(node.f0.f0.toString(), node);

		node.f0.accept(this);

		node.f1.accept(this);

		node.f2.accept(this);

		node.f3.accept(this);
	}		
	
	/**
	 * Parses the digits as a long and applies the optional leading minus. For example, "-5" gives
	 * -1 * 5 = -5. Digits beyond the long range raise NumberFormatException, which is rethrown
	 * naming the current value. Note that the number also replaces the current value's content
	 * when it comes from a type's named numbers; the value, visited after its type, sets it last.
	 */
	public void visit(SignedNumber node) {

		// The magnitude is parsed before the sign is applied. So -9223372036854775808 fails even
		// though it fits a long, because 9223372036854775808 exceeds Long.MAX_VALUE.
		long multiplier = node.f0.present() ? -1 : 1;

		long numberValue;

		try {
			numberValue = multiplier
					* Long.parseLong(node.f1.choice.toString());
		} catch (NumberFormatException e) {
			throw new RuntimeException(StringTable.get(232761)
					+ node.f1.choice + StringTable.get(232801)
					+ this.currentValue);
		}

		this.currentValue.setValue(new Long(numberValue));
	}		
	
	/**
	 * This and the constructed-type, tag, constraint and value handlers below only walk their
	 * children in order. Any DefinedType, BuiltinType, named number or signed number reached
	 * inside them still acts on the current value.
	 */
	public void visit(SetOrSequenceOfType node) {

		node.f0.accept(this);

		node.f1.accept(this);

		node.f2.accept(this);

		node.f3.accept(this);
	}
	
	public void visit(SetOrSequenceType node) {

		node.f0.accept(this);

		node.f1.accept(this);

		node.f2.accept(this);

		node.f3.accept(this);
	}
	
	public void visit(ChoiceType node) {

		node.f0.accept(this);

		node.f1.accept(this);
		
		node.f2.accept(this);

		node.f3.accept(this);		
	}	
	
	public void visit(ElementTypeList node) {

		node.f0.accept(this);

		node.f1.accept(this);		
	}	
	
	public void visit(ElementType node) {
		
		node.f0.accept(this);
	}
	
	public void visit(ComponentsType node) {

		node.f0.accept(this);

		node.f1.accept(this);

		node.f2.accept(this);
	}	
	
	public void visit(NamedType node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	
	
	public void visit(SelectionType node) {
		
		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		
	}
	
	public void visit(TaggedType node) {

		node.f0.accept(this);

		node.f1.accept(this);

		node.f2.accept(this);
	}	
	
	public void visit(Tag node) {

		node.f0.accept(this);

		node.f1.accept(this);

		node.f2.accept(this);

		node.f3.accept(this);
	}
	
	public void visit(ClassNumber node) {

		node.f0.accept(this);
	}	
	
	public void visit(TagClass node) {
		
		node.f0.accept(this);
	}
	
	public void visit(AnyType node) {
		
		node.f0.accept(this);
		
		node.f1.accept(this);		
		
	}
	
	public void visit(SubtypeSpec node) {

		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
	}	
	
	public void visit(SubtypeValueSetList node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	
	
	public void visit(SubtypeValueSet node) {

		node.f0.accept(this);
	}	
	
	public void visit(ContainedSubtype node) {

		node.f0.accept(this);
		
		node.f1.accept(this);
	}	
	
	public void visit(SingleValue node) {

		node.f0.accept(this);
	}	
	
	public void visit(ValueRange node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	

	public void visit(SizeConstraint node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	
	
	public void visit(PermittedAlphabet node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	
	
	public void visit(InnerTypeConstraints node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	
	
	public void visit(SingleTypeConstraint node) {

		node.f0.accept(this);
	}	
	
	public void visit(MultipleTypeConstraints node) {

		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		node.f3.accept(this);
	}	
	
	public void visit(TypeConstraints node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	
	
	public void visit(NamedConstraint node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	
	
	public void visit(Constraint node) {
		
		node.f0.accept(this);
		node.f1.accept(this);		
		
	}
	
	public void visit(ValueConstraint node) {
		
		node.f0.accept(this);

	}
	
	public void visit(PresenceConstraint node) {
		
		node.f0.accept(this);
		
	}
	
	
	/**
	 * Starts a new component list and text for each compound value and visits only its f1 child.
	 * It then registers the text under the current value's name and stores the components as an
	 * Object array. For example, a resolved name x followed by the number 5 gives the array {x's
	 * ASNValue, Long 5} and the text x, the table's joining string, then 5.
	 */
	public void visit(CompoundValue node) {

		this.oidComponents = new ArrayList();
		this.oidText = new StringBuffer();

		node.f1.accept(this);

		this.module.addOID(this.currentValue.getName(), this.oidText
				.toString());
		this.currentValue.setValue(this.oidComponents.toArray());
	}

	public void visit(BuiltinValue node) {

		node.f0.accept(this);
	}

	public void visit(BooleanValue node) {

		node.f0.accept(this);
	}

	public void visit(SpecialRealValue node) {

		node.f0.accept(this);
	}

	public void visit(NullValue node) {

		node.f0.accept(this);
	}

	public void visit(ObjectIdentifierValue node) {

		node.f0.accept(this);

		node.f1.accept(this);

		node.f2.accept(this);
	}

	public void visit(ObjIdComponentList node) {

		node.f0.accept(this);

		node.f1.accept(this);
	}

	public void visit(ObjIdComponent node) {

		node.f0.accept(this);
	}

	public void visit(NumberForm node) {

		// The joining string goes before every component except the first, which is detected by
		// the text still being empty.
		if (this.oidText.length() > 0) {
			this.oidText.append(StringTable.get(859) + node.f0.f0.choice);
		} else {
			this.oidText.append(node.f0.f0.choice);
		}

		// The digits are parsed again into a Long; a number beyond the long range raises
		// NumberFormatException here without the wrapping SignedNumber adds.
		this.oidComponents.add(new Long(node.f0.f0.choice.toString()));
	}

	public void visit(NameAndNumberForm node) {

		// When f1 is present only f1 is visited, and the name is neither appended to the text nor
		// resolved.
		if (node.f1.present()) {
			node.f1.accept(this);
		} else {
			String name = node.f0.f0.toString();

			if (this.oidText.length() > 0) {
				this.oidText.append(StringTable.get(859) + name);
			} else {
				this.oidText.append(name);
			}

			// Looks for a defined value of this module first, then follows the import to the
			// exporting module and searches it under the same name.
			ASNValue v = this.module.getDefinedValue(name);
			if (v == null) {
				Module tmpModule = this.module;
				ImportedSymbol symbol = tmpModule.getImportedSymbol(name);
				if (symbol != null) {
					tmpModule = this.module.getModuleList().getModule(
							symbol.getModule());
					if (tmpModule != null) {
						v = tmpModule.getDefinedValue(name);
					} else {
						throw new RuntimeException(StringTable.get(232672)
								+ symbol.getModule() + StringTable.get(232695) + v);
					}
				}

			}

			// A name found nowhere, including one whose exporting module defines no such value,
			// throws naming the current value.
			if (v == null) {
				throw new RuntimeException(StringTable.get(232717) + name
						+ StringTable.get(232750) + this.currentValue);
			}

			// The ASNValue object itself is stored, not its content, so the component shows
			// content that createValues sets later.
			this.oidComponents.add(v);
		}
	}

	public void visit(BinaryString node) {

		node.f0.accept(this);
	}

	public void visit(HexString node) {

		node.f0.accept(this);
	}

	public void visit(CharString node) {

		node.f0.accept(this);
	}

	public void visit(number node) {

		node.f0.accept(this);
	}

	public void visit(identifier node) {

		node.f0.accept(this);
	}

	public void visit(modulereference node) {

		node.f0.accept(this);
	}
	
	public void visit(typereference node) {

		node.f0.accept(this);
	}
	
	
	public void visit(DefinedMacroType node) {

		node.f0.accept(this);
	}	
	
	public void visit(DefinedMacroName node) {

		node.f0.accept(this);
	}	


	/**
	 * Walks all eleven parts in order, so a type or number inside an object-type macro also acts
	 * on the current value.
	 */
	public void visit(SnmpObjectTypeMacroType node) {

		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		node.f3.accept(this);
		node.f4.accept(this);
		node.f5.accept(this);
		node.f6.accept(this);
		node.f7.accept(this);
		node.f8.accept(this);
		node.f9.accept(this);
		node.f10.accept(this);
	}	
	
	public void visit(SnmpAccess node) {

		node.f0.accept(this);
	}	
	
	public void visit(SnmpStatus node) {

		node.f0.accept(this);
	}	
	
	public void visit(SnmpDescrPart node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}
	
	public void visit(SnmpReferPart node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}
	
	public void visit(SnmpIndexPart node) {

		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		node.f3.accept(this);
	}
	
	public void visit(TypeOrValueList node) {

		node.f0.accept(this);
		node.f1.accept(this);
	}	
	
	public void visit(TypeOrValue node) {

		node.f0.accept(this);
	}	
	
	/**
	 * Walks all four parts; a number inside a default-value part sets the current value's content
	 * like any other number.
	 */
	public void visit(SnmpDefValPart node) {
		
		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		node.f3.accept(this);
	}
	
	/**
	 * Walks all eight parts in order; as with the object-type macro, nested types and numbers act
	 * on the current value.
	 */
	public void visit(TextualConventionMacroType node){
		
		node.f0.accept(this);
		node.f1.accept(this);
		node.f2.accept(this);
		node.f3.accept(this);
		node.f4.accept(this);
		node.f5.accept(this);
		node.f6.accept(this);
		node.f7.accept(this);
	}
	
	public void visit(DisplayHint node){
		
		node.f0.accept(this);
		
		node.f1.accept(this);
		
	}
}
