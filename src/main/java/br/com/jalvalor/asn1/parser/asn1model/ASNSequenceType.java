/*
 * Generates the Java class for a constructed type whose elements are kept in declaration order,
 * writing its fields and method bodies into a JavaCreatedClass as source lines through addLine.
 * fillDerivedClass drives the work: after the superclass part it adds proto constants, element
 * fields, and then the size, encode, decode, string and accessor methods. Each generator that
 * takes one element has a class-level partner that creates the signature and loops over
 * getElement(0) to getNumElements()-1. The order matters because every later generator reads
 * getElementField, which fillElementFields sets, and decoding reads getProtoField, which
 * fillProtoConstants sets.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaField;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethod;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethodSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

public


class ASNSequenceType
extends ASNConstructedType
{


/**
 * Wraps the superclass rendering between two table strings, handing it the prefix extended by one
 * more table string so nested output sits one level deeper.
 */
@Override
public
	String
toString(String prefix)
{
	return	  StringTable.get(231577)
		+ super.toString(prefix + StringTable.get(5110))
		+ StringTable.get(2270);
}

// protected ------------------------------------------------------------------

@Override
protected
	JavaClass
generateClass(JavaProject proj)
{
	// Fails with an unchecked exception instead of returning null when there is no project or the
	// package lookup fails.
	if (proj == null)
		throw new RuntimeException(StringTable.get(231536));

	if (proj.getPackage(StringTable.get(227486)) == null)
		throw new RuntimeException(StringTable.get(231550));

	// Looks the package up again; whatever getClass returns, possibly null, goes straight to the
	// caller.
	return proj.getPackage(StringTable.get(227486)).getClass(StringTable.get(231564));
}

protected
	void
fillProtoConstants(JavaCreatedClass clazz)
{
	int numberOfElements = getNumElements();

	for (int i = 0; i < numberOfElements; i++)
	{
		ASNConstructedElement element = getElement(i);
		
		// Only untagged optional or defaulted elements get a proto constant, because
		// fillDecodeContent opens such an element's conditional block on the tag field when there
		// is one and on this constant otherwise.
		if ((element.isOptional() || element.hasDefaultValue()) && !element.hasTag())
		{
			JavaClass elementType = element.getType().getJavaClass(clazz.getProject());

			// Stored on the element with setProtoField so the decoder reaches it through the
			// element rather than by rebuilding its name.
			element.setProtoField(clazz.createConstant(
					elementType,
					nameToConstantName(element.getName()) + StringTable.get(231526),
					0,
					StringTable.get(227521) + elementType.getName() + StringTable.get(231533)));
		}
	}
}

protected
	void
fillElementFields(JavaCreatedClass clazz)
{
	JavaProject proj =  clazz.getProject();
	
	int numberOfElements = getNumElements();

	for (int i = 0; i < numberOfElements; i++)
	{
		ASNConstructedElement element = getElement(i);
		JavaClass elementType = element.getType().getJavaClass(proj);
		String theName = nameToFieldName(element.getName());

		String initialization = null;

		// A defaulted element gets two fields: its element field, given an initialiser built from
		// its constant field, and a companion named with the table prefix plus the field name and
		// no initialiser, which the decoder writes for untagged defaulted elements.
		if (element.hasDefaultValue())
		{
			initialization =
				StringTable.get(1705) + elementType.getName() + StringTable.get(10293) +
				element.getConstantField().getName() + StringTable.get(231517);

			clazz.createField(elementType, StringTable.get(512) + theName,
					1, false, null);
		}

		// Every element's field is recorded with setElementField; all later generators take the
		// field name from there.
		element.setElementField(clazz.createField(elementType, theName,
					1, false, initialization));
	}
}

/**
 * Appends the size code for one element. An optional element is wrapped in a block opened here; a
 * mandatory one gets a guard line with a single indented statement. A defaulted element opens a
 * further block built from its field and its constant field, and every element opens one more
 * block for the size lines. The closing lines at the end undo these in reverse order, inner block
 * first, so the indentation ends where it started.
 */
protected
	void
fillRecalculateSizeMethod(JavaCreatedClass clazz, JavaMethod method, ASNConstructedElement element)
{
	String elementName = element.getElementField().getName();

	if (element.isOptional())
	{
		method.addLine(StringTable.get(231058) + elementName + StringTable.get(230598));

		method.incIndent();
	}
	else
	{
		method.addLine(StringTable.get(231058) + elementName + StringTable.get(231092));

		method.addLine(true, 
			  StringTable.get(231392) + elementName
			+ StringTable.get(231229));

		method.addLine(false, StringTable.get(74910));
	}

	if (element.hasDefaultValue())
	{
		method.addLine(StringTable.get(231251) + elementName + StringTable.get(231256) +
				element.getConstantField().getName() + StringTable.get(231265) +  elementName + StringTable.get(231274) +
				elementName + StringTable.get(231256) + element.getConstantField().getName() + StringTable.get(231290));

		method.incIndent();
	}

	method.addLine(
		  StringTable.get(231427)
		+ elementName + StringTable.get(228884));

	method.incIndent();


	// A tagged element puts its tag's explicit flag and its tag field's name into the generated
	// line; an untagged one gets a fixed suffix instead.
	if (element.hasTag())
	{
		ASNTag	tag = element.getTag();
		JavaField tagField = element.getTagField();

		method.addLine(
			  elementName 
			+ StringTable.get(231442) + tag.isExplicit() 
			+ StringTable.get(-11670)
			+ tagField.getName()
			+ StringTable.get(226646));
	}
	else
		method.addLine(
				  elementName
				+ StringTable.get(231469));

	method.addLine(
		  StringTable.get(231497) + elementName
		+ StringTable.get(231504));


	method.addLine(false, StringTable.get(74910));
	
	
	if (element.hasDefaultValue())
		method.addLine(false, StringTable.get(74910));

	if (element.isOptional())
		method.addLine(false, StringTable.get(74910));
}

protected
	void
fillRecalculateSizeMethod(JavaCreatedClass clazz)
{
	// first create the mehtod signature.

	JavaMethodSignature sig = new JavaMethodSignature(StringTable.get(231334), null);
	// The parameter class comes from the same package generateClass uses.
	JavaClass paramClass = clazz.getProject().getPackage(StringTable.get(227486)).getClass(StringTable.get(231177));
	sig.addParameter(new JavaParameter(paramClass, StringTable.get(231185)));

	JavaMethod m = clazz.createMethod(sig, 2, null);

	// One opening line, then one block per element in order, then one closing line; with no
	// elements only these two fixed lines are produced.
	m.addLine(StringTable.get(231357));

	// for all the elements ...

	int noOfElements = getNumElements();

	for(int i = 0; i < noOfElements; i++)
		fillRecalculateSizeMethod(clazz, m, getElement(i));

	m.addLine(StringTable.get(231369));
}

/**
 * Same shape as the per-element size code, but without the extra inner block, so only the default
 * and optional blocks need closing at the end.
 */
protected
	void
fillEncodeContent(JavaCreatedClass clazz, JavaMethod method, ASNConstructedElement element)
{
	String elementName = element.getElementField().getName();

	if (element.isOptional())
	{
		method.addLine(StringTable.get(231058) + elementName + StringTable.get(230598));

		method.incIndent();
	}
	else
	{
		method.addLine(StringTable.get(231058) + elementName + StringTable.get(231092));

		method.addLine(true, 
			  StringTable.get(231193) + elementName
			+ StringTable.get(231229));

		method.addLine(false, StringTable.get(74910));
	}


	if (element.hasDefaultValue())
	{
		method.addLine(StringTable.get(231251) + elementName + StringTable.get(231256) +
				element.getConstantField().getName() + StringTable.get(231265) +  elementName + StringTable.get(231274) +
				elementName + StringTable.get(231256) + element.getConstantField().getName() + StringTable.get(231290));

		method.incIndent();
	}


	if (element.hasTag())
	{
		ASNTag	tag = element.getTag();
		JavaField tagField = element.getTagField();

		method.addLine(
			  elementName 
			+ StringTable.get(231297) + tag.isExplicit() 
			+ StringTable.get(-11670)
			+ tagField.getName()
			+ StringTable.get(226646));
	}
	else
		method.addLine(
				  elementName
				+ StringTable.get(231315));


	if (element.hasDefaultValue())
		method.addLine(false, StringTable.get(74910));


	if (element.isOptional())
		method.addLine(false, StringTable.get(74910));
}

protected
	void
fillEncodeContent(JavaCreatedClass clazz)
{
	// first create the mehtod signature.

	JavaMethodSignature sig = new JavaMethodSignature(StringTable.get(231163), null);
	JavaProject proj = clazz.getProject();
	// The thrown class is declared on the encode method, which unlike the size method gets no
	// opening or closing line around the element blocks.
	JavaClass thrownClass = proj.getPackage(StringTable.get(227486)).getClass(StringTable.get(227503));
	JavaClass paramClass = proj.getPackage(StringTable.get(227486)).getClass(StringTable.get(231177));
	sig.addParameter(new JavaParameter(paramClass, StringTable.get(231185)));

	JavaMethod m = clazz.createMethod(sig, 2, new JavaClass [] { thrownClass });

	// for all the elements ...

	int noOfElements = getNumElements();

	for(int i = 0; i < noOfElements; i++)
		fillEncodeContent(clazz, m, getElement(i));
}

/**
 * Appends the decode code for one element. Optional and defaulted elements go inside a conditional
 * block opened on the tag field when tagged and on the proto constant when not. Mandatory elements
 * get no block and none of the closing branches below.
 */
protected
	void
fillDecodeContent(JavaCreatedClass clazz, JavaMethod method, ASNConstructedElement element)
{
	String elementName = element.getElementField().getName();
	JavaProject proj = clazz.getProject();

	if (element.isOptional() || element.hasDefaultValue())
	{
		if (element.hasTag())
		{
			String tagName = element.getTagField().getName();
			method.addLine(StringTable.get(231024) + tagName + StringTable.get(231053));
			method.incIndent();
		}
		else
		{
			method.addLine(StringTable.get(231058) + element.getProtoField().getName() + StringTable.get(231062));
			method.incIndent();
		}
	}

	// The guard line and its single indented line name the element's Java type; addLine(false)
	// brings the indentation back.
	method.addLine(StringTable.get(231058) + elementName + StringTable.get(231092));

	method.addLine(true,
		elementName + StringTable.get(231102) +
		element.getType().getJavaClass(proj).getName() + StringTable.get(231108));

	method.addLine(false, StringTable.get(74910));

	if (element.hasTag())
	{
		ASNTag	tag = element.getTag();
		JavaField tagField = element.getTagField();

		method.addLine(
			  elementName
			+ StringTable.get(231112) + tag.isExplicit()
			+ StringTable.get(-11670)
			+ tagField.getName()
			+ StringTable.get(226646));
	}
	else
	{
		method.addLine(
				  elementName
				+ StringTable.get(231130));

		// Only an untagged defaulted element also writes the companion field from
		// fillElementFields, named with the same table prefix plus the field name.
		if (element.hasDefaultValue())
			method.addLine(StringTable.get(512) + elementName +
				StringTable.get(231149) + element.getType().getJavaClass(proj).getName() + StringTable.get(10293) +
				elementName + StringTable.get(231153));
	}

	// The addLine(false), addLine(true), addLine(false) run leaves the indentation one level
	// lower, which closes the block opened at the top; the optional branch uses the same fragment
	// as the trailing-element code, the default branch assigns the constant field.
	if (element.isOptional())
	{
		method.addLine(false, StringTable.get(230673));
		
		method.addLine(true,elementName + StringTable.get(230771));
		
		method.addLine(false, StringTable.get(74910));
	}
	else if (element.hasDefaultValue())
	{
		method.addLine(false, StringTable.get(230673));
		
		method.addLine(true, elementName + StringTable.get(25333)
			+ element.getConstantField().getName() + StringTable.get(1645));

		method.addLine(false, StringTable.get(74910));
	}
}

protected
	void
fillDecodeContent(JavaCreatedClass clazz)
{
	// first create the mehtod signature.

	JavaMethodSignature sig = new JavaMethodSignature(StringTable.get(230778), null);
	JavaProject proj = clazz.getProject();
	JavaClass thrownClass = proj.getPackage(StringTable.get(227486)).getClass(StringTable.get(230792));
	JavaClass paramClass = proj.getPackage(StringTable.get(227486)).getClass(StringTable.get(230810));

	sig.addParameter(new JavaParameter(paramClass, StringTable.get(230818)));
	// The decode method takes a second, int, parameter.
	sig.addParameter(new JavaParameter(JavaType.INT_TYPE, StringTable.get(230826)));

	JavaMethod m = clazz.createMethod(sig, 2, new JavaClass [] { thrownClass });

	// find the last element that is neither optional nor has a default value

	int lastMandatoryElement = -1;

	// With no elements there is no last element and nothing is decoded. If the last element is
	// mandatory, lastMandatoryElement becomes the element count so the trailing branch never
	// fires.
	ASNConstructedElement lastElement = getNumElements() > 0 ? getElement(getNumElements()-1) : null;

	// Example: for elements [A mandatory, B optional, C defaulted], C is not mandatory, so the
	// scan starts at B, passes it, and stops at A, giving lastMandatoryElement 0. For [A optional,
	// B mandatory] the else branch sets it to 2, so no trailing block is made even for A. If every
	// element is optional or defaulted it stays -1.
	if (lastElement != null && (lastElement.isOptional() || lastElement.hasDefaultValue()))
	{
		for (int i = getNumElements() - 2; i >= 0; i--)
		{
			ASNConstructedElement element = getElement(i);

			if (!element.isOptional() && !element.hasDefaultValue())
			{
				lastMandatoryElement = i;
				break;
			}
		}

		// This line is added only when the last element is optional or defaulted.
		m.addLine(StringTable.get(230833));
	}
	else
		lastMandatoryElement = getNumElements();

	// for all the elements ...

	int noOfElements = getNumElements();

	for(int i = 0; i < noOfElements; i++)
	{
		ASNConstructedElement element = getElement(i);

		// Before each element after the last mandatory one, a block is emitted that sets that
		// element and every later one. With lastMandatoryElement 0 and three elements, the block
		// before B covers B and C, and the block before C covers C alone.
		if (i > lastMandatoryElement)
		{
			m.addLine(StringTable.get(230876));

			m.incIndent();

			for (int j = i; j < noOfElements; j++)
			{
				ASNConstructedElement element2 = getElement(j);

				// Every element from i on is optional or defaulted here, so a non-optional one is
				// taken to have a constant field.
				if (element2.isOptional())
					m.addLine(element2.getElementField().getName() + StringTable.get(230771));
				else
					m.addLine(element2.getElementField().getName() + StringTable.get(25333) + element2.getConstantField().getName() + StringTable.get(1645));
			}

			m.addLine(StringTable.get(231016));

			m.addLine(false, StringTable.get(74910));
		}

		fillDecodeContent(clazz, m, element);
	}
}

/**
 * Generates the accessors for one element. The element's type returns parallel arrays with one
 * entry per setter variant: parameter lists, assignment code, validation code and, unless null,
 * thrown classes. Each variant becomes a setter returning clazz, so every array needs at least
 * simpleParams.length entries. A getter follows, and optional elements also get a
 * boolean-returning method and a clazz-returning method built from the fragment the decoder uses
 * for absent optional elements.
 */
private
	void
fillSetterAndGetterMethods(JavaCreatedClass clazz, ASNConstructedElement element)
{
	String elementNameAsMethodName = nameToMethodName(element.getName());

	JavaProject proj =  clazz.getProject();

	JavaClass elementJavaType = element.getType().getJavaClass(proj);
	String elementName = element.getElementField().getName();

	JavaParameter[][] simpleParams =
				element.getType().getSetMethodParameters(clazz, elementJavaType, elementName);

	String [] elementFieldValue = element.getType().getSetMethodAssignmentCode(clazz, elementJavaType, elementName);

	String [] validationCode =
			element.getType().getSetMethodValidationCode(clazz, elementJavaType, elementName);

	JavaClass [][] exceptions = element.getType().getSetMethodExceptions(proj);

	for(int i = 0; i < simpleParams.length; i++)
	{
		JavaParameter [] params = simpleParams[i];
		String myElementFieldValue = elementFieldValue[i];

		JavaClass [] theExceptions = null;

		if (exceptions != null)
			theExceptions = exceptions[i];

		JavaMethodSignature sig = new JavaMethodSignature(StringTable.get(227602) +
				elementNameAsMethodName, clazz);

		for (int p = 0; p < params.length; p++)
		{
			sig.addParameter(params[p]);
		}

		// Prints each setter signature to standard output as it is created.
		System.out.println(StringTable.get(230714) + i + StringTable.get(1359) + sig + StringTable.get(230732) + clazz.getName());

		JavaMethod m = clazz.createMethod(sig, 0, theExceptions);

		String vc = validationCode[i];

		// Validation is skipped for optional elements and when the type gives no code for this
		// variant. The two indented lines, then decIndent, then addLine(false) bring the
		// indentation back to where it started.
		if (!element.isOptional() && vc != null)
		{
			m.addLine(
				  StringTable.get(228879) + vc
				+ StringTable.get(228884));

			m.addLine(true, 
				  StringTable.get(228888));

			m.addLine(true, 
				  StringTable.get(228924)+ element.getName()
				+ StringTable.get(228951));

			m.decIndent();

			m.addLine(false, StringTable.get(74910));
		}

		// The field gets this variant's assignment code, and the setter ends with the same fixed
		// line used by the other clazz-returning methods.
		m.addLine(
			  StringTable.get(230745) + elementName
			+ StringTable.get(25333) + myElementFieldValue + StringTable.get(1645));

		m.addLine(StringTable.get(228967));
	}

	JavaMethodSignature sig2 = new JavaMethodSignature(StringTable.get(228980) +
			elementNameAsMethodName, elementJavaType);

	JavaMethod m2 = clazz.createMethod(sig2, 0, null);

	m2.addLine(StringTable.get(230751) + elementName + StringTable.get(1645));

	if (element.isOptional())
	{
		JavaMethodSignature sig3 = new JavaMethodSignature(StringTable.get(230759) +
			elementNameAsMethodName, JavaType.BOOLEAN_TYPE);
		
		JavaMethod m3 = clazz.createMethod(sig3, 0, null);
		
		m3.addLine(StringTable.get(230751) + elementName + StringTable.get(230763));
		
		JavaMethodSignature sig4 = new JavaMethodSignature(StringTable.get(230437) +
			elementNameAsMethodName, clazz);
		
		JavaMethod m4 = clazz.createMethod(sig4, 0, null);
		
		m4.addLine(elementName + StringTable.get(230771));
		
		m4.addLine(StringTable.get(228967));
	}
}

protected
	void
fillSetAndGetMethods(JavaCreatedClass clazz)
{
	int noOfElements = getNumElements();

	for(int i = 0; i < noOfElements; i++)
		fillSetterAndGetterMethods(clazz, getElement(i));
}


/**
 * Creates a method with two parameters whose classes come from a second package. For each element
 * it emits a test on the element field and two branches: the first uses the element's name, the
 * second the field name. Each element's lines return to the starting indentation.
 */
public
	void
fillToStringMethod(JavaCreatedClass clazz)

{
	JavaProject proj =  clazz.getProject();

	JavaClass secondParamClass = proj.getPackage(StringTable.get(226888)).getClass(StringTable.get(144089));
	JavaClass firstParamClass = proj.getPackage(StringTable.get(226888)).getClass(StringTable.get(230539));
	JavaMethodSignature sig = new JavaMethodSignature(StringTable.get(230552), null);
	sig.addParameter(new JavaParameter(firstParamClass, StringTable.get(230561)));
	sig.addParameter(new JavaParameter(secondParamClass, StringTable.get(230565)));

	JavaMethod m = clazz.createMethod(sig, 0, null);
	
	m.addLine(StringTable.get(230568) + clazz.getName() +
		  StringTable.get(230589));
		  
	int noOfElements = getNumElements();

	for(int i = 0; i < noOfElements; i++)
	{
	  ASNConstructedElement element = getElement(i);

	  String elementFieldName = element.getElementField().getName();

	  m.addLine(
			StringTable.get(228879) + elementFieldName
		  + StringTable.get(230598));

	  m.addLine(true, 
			StringTable.get(230608) + element.getName()
		  + StringTable.get(230626));

	  m.addLine(elementFieldName + StringTable.get(230632));

	  m.addLine(
			StringTable.get(230656));

	  m.addLine(false, StringTable.get(230673));

	  m.addLine(true, 
			StringTable.get(230682) + elementFieldName
		  + StringTable.get(230701));

	  m.addLine(false, StringTable.get(74910));		
	}
}

// public --------------------------------------------------------------------

@Override
public
	void
fillDerivedClass(JavaCreatedClass clazz)
{
	// Order is required: fields and proto constants must exist before the size, encode, decode,
	// string and accessor generators read them.
	super.fillDerivedClass(clazz);

	fillProtoConstants(clazz);

	fillElementFields(clazz);

	fillRecalculateSizeMethod(clazz);

	fillEncodeContent(clazz);

	fillDecodeContent(clazz);

	fillToStringMethod(clazz);
	
	fillSetAndGetMethods(clazz);
}

/**
 * Adds one visit call per element to an existing method. An element is skipped with a message on
 * standard output when its type is not an ASNNamedType, or when its Java class's package object
 * differs by reference from the package of the method's owner class. Optional elements put the
 * call inside a block derived from the accessor name of the field.
 */
@Override
public
	void
fillVisitMethod(JavaProject proj, JavaMethod method, String varName, JavaClass visitorClass)
{
	System.out.println(StringTable.get(227733));

	int noOfElements = getNumElements();

	// for all the elements ...

	for(int i = 0; i < noOfElements; i++)
	{
		ASNConstructedElement element = getElement(i);

		String elementFieldName = element.getElementField().getName();

		// check if the element has a name only if it is and ASNType get its name.

		ASNType type = element.getType();

		if (!(type instanceof ASNNamedType))
		{
			System.out.println(elementFieldName + StringTable.get(227774));
		}
		else
		{
			JavaClass elementJavaType =
				((ASNNamedType) type).getJavaClass(proj);

			if (elementJavaType.getOwnerPackage() != method.getOwnerClass().getOwnerPackage())
			{
				System.out.println(elementFieldName + StringTable.get(227804) + elementJavaType.getOwnerPackage()
					+ StringTable.get(2268) + method.getOwnerClass().getOwnerPackage());
			}
			else
			{
				// The block opened for an optional element is closed right after its single call,
				// so indentation stays balanced.
				if (element.isOptional())
				{
					method.addLine(
						  StringTable.get(228879)
						+ varName + StringTable.get(230528) + nameToMethodName(elementFieldName)
						+ StringTable.get(230533));

					method.incIndent();
				}

				method.addLine(
					  varName + StringTable.get(227845) + nameToMethodName(elementFieldName)
					+ StringTable.get(227850));

				if (element.isOptional())
				{
					method.addLine(false, StringTable.get(74910));
				}
			}
		}
	}
}

}
