/*
 * Holds the Java-generation steps shared by the ASN.1 string types, so each subclass only supplies
 * its runtime class and text form. This base adds the constructors of the derived class and one
 * setter variant, with its assignment and validation code, for a parent class. The constructor and
 * the setter both take a type looked up by the same package and class keys.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructor;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

/**
 *  Abstract base class for simple string types.
 *  <P>
 *  It defines constructors and methods required for setting different string types.
 */
abstract class ASNAbstractStringType
	extends ASNType
{

	/**
	 *  Fills the derived class with a parameterless constructor and a value constructor.
	 */
	public void fillDerivedClass( JavaCreatedClass clazz )
	{
		JavaProject project = clazz.getProject();
		// This is the same package and class key pair used in getSetMethodParameters, so the
		// generated constructor and the parent's setter accept the same value type.
		JavaClass derivedClassClass = project.getPackage( StringTable.get(226888) ).getClass( StringTable.get(144089) );
		// Two constructors are made: one without arguments and one taking that value. Each body is
		// a single fixed line.
		JavaConstructor parameterlessConstructor = clazz.createConstructor( new JavaConstructorSignature(), 0, null );
		parameterlessConstructor.addLine( StringTable.get(227422) );
		JavaConstructorSignature constSignature = new JavaConstructorSignature();
		constSignature.addParameter( new JavaParameter( derivedClassClass, StringTable.get(225542) ) );
		JavaConstructor valueConstructor = clazz.createConstructor( constSignature, 0, null );
		valueConstructor.addLine( StringTable.get(227431) );
	}
	
	
	/**
	 * Returns one variant with one parameter, so a parent gets one setter per string field. The
	 * outer array length must match the assignment and validation arrays, because ASNChoiceType
	 * indexes all of them with the same i.
	 */
	public JavaParameter[][] getSetMethodParameters( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		JavaProject project = parentClass.getProject();
		JavaClass derivedClassClass = project.getPackage( StringTable.get(226888) ).getClass( StringTable.get(144089) );
		return new JavaParameter[][]
			{{
				new JavaParameter( derivedClassClass, fieldName )
			}};
	}
		
	public String[] getSetMethodAssignmentCode( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		// The one code line is put together from fixed fragments around the field name, which
		// appears twice, and the generated field class name.
		return new String[]{
			StringTable.get(1705) + fieldName + StringTable.get(226506) + fieldClass.getName() + StringTable.get(1705) + fieldName + StringTable.get(226520)
		};
	}
	
	public String[] getSetMethodValidationCode( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		// The field name followed by a fixed fragment. ASNChoiceType places this expression in a
		// guarded block before the assignment.
		return new String[]{fieldName + StringTable.get(226499)};
	}

}
