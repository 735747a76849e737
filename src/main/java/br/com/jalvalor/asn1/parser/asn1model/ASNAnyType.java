/*
 * Models ASN.1 ANY for code generation. It maps to a fixed runtime class, reports no tag of its
 * own, gives a derived class three constructors and gives a parent class two setter variants. The
 * variants are parallel entries across getSetMethodParameters, getSetMethodAssignmentCode,
 * getSetMethodValidationCode and getSetMethodExceptions. Index 0 takes an ANY value and declares
 * no exceptions. Index 1 takes an OID value and declares the exception class.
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
 *  Class to model ANY regular asn1 types.
 */
public class ASNAnyType
	extends ASNType
{

	public String toString( String indent )
	{
		return StringTable.get(227565);
	}
	
	public JavaClass generateClass( JavaProject project )
	{
		return project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227537) );
	}
	
	public boolean hasDefinedTag()
	{
		return false;
	}

	public void fillDerivedClass( JavaCreatedClass clazz )
	{
		JavaProject project = clazz.getProject();
		JavaClass oidClass = project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227526) );
		JavaClass anyClass = project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227537) );
		JavaClass exceptionClass = project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227503) );
		// The three constructors are: one without arguments, one from an OID value that declares
		// the exception class, and one from another ANY value. Both value constructors use the
		// same body line.
		JavaConstructor parameterlessConstructor = clazz.createConstructor( new JavaConstructorSignature(), 0, null );
		parameterlessConstructor.addLine( StringTable.get(227422) );
		JavaConstructorSignature constSignature1 = new JavaConstructorSignature();
		constSignature1.addParameter( new JavaParameter( oidClass, StringTable.get(227545) ) );
		JavaConstructor oidConstructor = clazz.createConstructor( constSignature1, 0, new JavaClass[]{exceptionClass} );
		oidConstructor.addLine( StringTable.get(227551) );
		JavaConstructorSignature constSignature2 = new JavaConstructorSignature();
		constSignature2.addParameter( new JavaParameter( anyClass, StringTable.get(227545) ) );
		JavaConstructor asnConstructor = clazz.createConstructor( constSignature2, 0, null );
		asnConstructor.addLine( StringTable.get(227551) );
	}
	
	public JavaParameter[][] getSetMethodParameters( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		JavaClass oidClass = parentClass.getProject().getPackage( StringTable.get(227486) ).getClass( StringTable.get(227526) );
		JavaClass anyClass = parentClass.getProject().getPackage( StringTable.get(227486) ).getClass( StringTable.get(227537) );
		// Order matters. The ANY variant comes first and the OID variant second, matching
		// getSetMethodExceptions, where only index 1 carries an exception.
		return new JavaParameter[][]
			{{
				new JavaParameter( anyClass, fieldName )
			},{
				new JavaParameter( oidClass, fieldName )
			}};
	}
		
	public String[] getSetMethodAssignmentCode( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		JavaClass anyClass = getJavaClass( parentClass.getProject() );
		// Both variants use the same line. In the generated code, the constructor that runs is
		// chosen by the static type of the setter's parameter.
		return new String[]{
			StringTable.get(227521) + fieldClass.getName() + StringTable.get(1705) + fieldName + StringTable.get(33),
			StringTable.get(227521) + fieldClass.getName() + StringTable.get(1705) + fieldName + StringTable.get(33)
		};
	}
	
	public String[] getSetMethodValidationCode( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		// One validation entry per variant, both built in the same way from the field name.
		return new String[]{fieldName + StringTable.get(226499), fieldName + StringTable.get(226499)};
	}
	

	public JavaClass[][] getSetMethodExceptions( JavaProject project )
	{
		JavaClass exceptionClass = project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227503) );
		// A null entry at index 0 means the ANY setter declares no exceptions. Index 1 gives the
		// OID setter the exception class.
		return new JavaClass[][]{ null, {exceptionClass}};
	}

}
