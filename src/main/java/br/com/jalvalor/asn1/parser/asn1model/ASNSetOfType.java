/*
 * Generates the Java class for a constructed type built around a single element type, repeated,
 * using only getElement(0), so at least one element must exist before fillDerivedClass runs. After
 * the superclass part it adds a selector field, static-block lines, a no-argument constructor and
 * the element accessors. The accessors are an int-indexed getter, one setter per variant from the
 * element type, two overloads that share one name (one taking an element, one an int), and an
 * int-returning method taking an element. fillVisitMethod emits a single loop-shaped block for the
 * element, or nothing when the element's type is unnamed or from another package.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethod;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethodSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaStaticBlock;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

public
class ASNSetOfType
extends ASNConstructedType
{


/**
 * Same wrapping as the sequence type, with a different leading table string.
 */
@Override
public
	String
toString(String prefix)
{
	return	  StringTable.get(6093)
		+ super.toString(prefix + StringTable.get(5110))
		+ StringTable.get(2270);
}

@Override
protected
	JavaClass
generateClass(JavaProject proj)
{
	// There is no null check, so a missing package ends in a NullPointerException here.
	return proj.getPackage(StringTable.get(227486)).getClass(StringTable.get(231791));
}


public
	void
fillSelectorConstant(JavaCreatedClass clazz)
{
	// Creates one field whose type comes from the shared package, passing true where the sequence
	// type's element fields pass false.
	clazz.createField(
		clazz.getProject().getPackage(StringTable.get(227486)).getClass(StringTable.get(231759)),
		StringTable.get(231781),
		1, true, null);
}


public
	void
fillStaticBlock(JavaCreatedClass clazz, ASNConstructedElement element)
{
	JavaProject proj =  clazz.getProject();

	// Appends lines to the class's single static block, naming the element's Java type and the
	// generated class itself. Every addLine(true) is followed by an addLine(false), and the last
	// line lowers the indentation once more.
	JavaStaticBlock sb = clazz.getStaticBlock();

	sb.addLine(
		  StringTable.get(231606));

	sb.addLine(true,
			StringTable.get(231646)
		  + element.getType().getJavaClass(proj).getName()
		  + StringTable.get(231108));

	sb.addLine(
		  StringTable.get(231666));

	sb.addLine(true,
		  StringTable.get(231702));

	sb.addLine(false, StringTable.get(74910));

	sb.addLine(
		  StringTable.get(231714));

	sb.addLine(true,
		  StringTable.get(231747) + clazz.getName() + StringTable.get(224463));

	sb.addLine(false, StringTable.get(74910));

	sb.addLine(false, StringTable.get(231756));

	// we will use this classes ...

	clazz.useName(element.getType().getJavaClass(proj));
	// The element's type and two classes from the shared package are registered with useName,
	// since the generated lines refer to them.
	clazz.useName(proj.getPackage(StringTable.get(227486)).getClass(StringTable.get(228291)));
	clazz.useName(proj.getPackage(StringTable.get(227486)).getClass(StringTable.get(227526)));
}


public
	void
fillConstructors(JavaCreatedClass clazz)
{
	JavaConstructorSignature constructorSignature =
		new JavaConstructorSignature();

	// The single constructor has no parameters and one body line.
	clazz.createConstructor(constructorSignature, 0, null).addLine(
		  StringTable.get(231588));
}

public
	void
fillSetAndGetMethods(JavaCreatedClass clazz, ASNConstructedElement element)
{
	JavaProject proj =  clazz.getProject();

	JavaMethodSignature sig2 = null;

	JavaClass elementJavaType = element.getType().getJavaClass(proj);

	// The getter takes an int and returns the element type; its line names that type.
	sig2 = new JavaMethodSignature(StringTable.get(228980), elementJavaType);

	sig2.addParameter(new JavaParameter(JavaType.INT_TYPE, StringTable.get(230325)));

	JavaMethod m2 = clazz.createMethod(sig2, 0, null);

	m2.addLine(
			StringTable.get(230329) + elementJavaType.getName()
		  + StringTable.get(230338));

	JavaParameter [][] simpleParams =
		element.getType().getSetMethodParameters(clazz, elementJavaType, StringTable.get(227545));

	String [] elementFieldValue = element.getType().getSetMethodAssignmentCode(clazz, elementJavaType, StringTable.get(227545));

	element.getType().getSetMethodValidationCode(clazz, elementJavaType, StringTable.get(227545));

	JavaClass [][] exceptions = element.getType().getSetMethodExceptions(proj);

	for(int i = 0; i < simpleParams.length; i++)
	{
		JavaParameter [] params = simpleParams[i];
		String myElementFieldValue = elementFieldValue[i];

		JavaClass [] theExceptions = null;

		if (exceptions != null)
			theExceptions = exceptions[i];

		// Every setter variant gets the same name, so the variants must differ in their parameter
		// lists to be valid overloads.
		JavaMethodSignature sig = new JavaMethodSignature(StringTable.get(230357), clazz);

		for (int p = 0; p < params.length; p++)
		{
			sig.addParameter(params[p]);
		}

		JavaMethod m = clazz.createMethod(sig, 0, theExceptions);

		m.addLine(
			  StringTable.get(230361) + myElementFieldValue
			+ StringTable.get(226646));

		m.addLine(StringTable.get(228967));
	}

	JavaMethodSignature sig3 = new JavaMethodSignature(StringTable.get(230437), clazz);

	sig3.addParameter(new JavaParameter(elementJavaType, StringTable.get(227545)));

	JavaMethod m3 = clazz.createMethod(sig3, 0, null);

	m3.addLine(StringTable.get(230444));

	m3.addLine(StringTable.get(228967));



	// Shares its name with the method above; one overload takes an element, this one an int.
	JavaMethodSignature sig4 = new JavaMethodSignature(StringTable.get(230437), clazz);

	sig4.addParameter(new JavaParameter(JavaType.INT_TYPE, StringTable.get(230325)));

	JavaMethod m4 = clazz.createMethod(sig4, 0, null);

	m4.addLine(StringTable.get(230466));

	m4.addLine(StringTable.get(228967));

	JavaMethodSignature sig5 = new JavaMethodSignature(StringTable.get(230399), JavaType.INT_TYPE);

	sig5.addParameter(new JavaParameter(elementJavaType, StringTable.get(227545)));

	JavaMethod m5 = clazz.createMethod(sig5, 0, null);

	m5.addLine(StringTable.get(230407));
}

// public ---------------------------------------------------------------------

@Override
public
	void
fillDerivedClass(JavaCreatedClass clazz)
{
	super.fillDerivedClass(clazz);

	fillSelectorConstant(clazz);

	// Uses only the first element; callers must ensure there is one.
	ASNConstructedElement theFirstOneElement = getElement(0);

	fillStaticBlock(clazz, theFirstOneElement);

	fillConstructors(clazz);

	fillSetAndGetMethods(clazz, theFirstOneElement);
}

@Override
public
	void
fillVisitMethod(JavaProject proj, JavaMethod method, String varName, JavaClass visitorClass)
{
	System.out.println(StringTable.get(227733));

	getNumElements();

	ASNConstructedElement element = getElement(0);

	// check if the element has a name only if it is and ASNType get its name.

	ASNType type = element.getType();


	// Each rejection prints to standard output and returns without adding any line to the visit
	// method.
	if (!(type instanceof ASNNamedType))
	{
		System.out.println(element.getName() + StringTable.get(227774));

		return;
	}

	JavaClass elementJavaType = ((ASNNamedType) type).getJavaClass(proj);

	if (elementJavaType.getOwnerPackage() != method.getOwnerClass().getOwnerPackage())
	{
		System.out.println(element.getName() + StringTable.get(227804) + elementJavaType.getOwnerPackage()
				+ StringTable.get(2268) + method.getOwnerClass().getOwnerPackage());

		return;
	}

	// Emits a header line naming the variable, then a fixed line and one indented line, and ends
	// with addLine(false) to close the block.
	method.addLine(
		  StringTable.get(230260)
		+ varName + StringTable.get(230269));		

	method.addLine(
		  StringTable.get(230278));

	method.addLine(true, 
		varName + StringTable.get(230303));

	method.addLine(false, StringTable.get(74910));
}

}
