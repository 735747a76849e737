/*
 * Numeric string type that is set from numbers. Its generated classes get no-argument, primitive
 * long and Long constructors, and its setter helpers offer Long and long variants. The parameter,
 * assignment and validation arrays are parallel, with entry i of each describing the same setter
 * variant.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

public class ASNNumericString extends ASNAbstractStringType
{
	public String toString(String tabs)
	{
		return StringTable.StringDecoder(229857);
	}
	
	protected JavaClass generateClass(JavaProject jp)
	{
		return jp.getPackage(StringTable.StringDecoder(227486)).getClass(StringTable.StringDecoder(229839));
	}
	
	/**
	 * Same three constructors as the integer type, in the same order, and the two numeric ones
	 * have identical bodies.
	 */
	public void fillDerivedClass( JavaCreatedClass jcc )
	{
		JavaConstructorSignature constructorSignature = new JavaConstructorSignature();
		jcc.createConstructor( constructorSignature, 0, null ).addLine(StringTable.StringDecoder(227422));
        
		constructorSignature = new JavaConstructorSignature();
		constructorSignature.addParameter( new JavaParameter(JavaType.LONG_TYPE, StringTable.StringDecoder(227545)) );
		jcc.createConstructor( constructorSignature, 0, null ).addLine(StringTable.StringDecoder(227551));
		
		JavaClass longClass = jcc.getProject().getPackage(StringTable.StringDecoder(229682)).getClass(StringTable.StringDecoder(229692));
		
		constructorSignature = new JavaConstructorSignature();
		constructorSignature.addParameter( new JavaParameter(longClass, StringTable.StringDecoder(227545)) );
		jcc.createConstructor( constructorSignature, 0, null ).addLine(StringTable.StringDecoder(227551));
	}
	
	/**
	 * Two variants, the Long object first and then primitive long; unlike the integer type, there
	 * is no variant taking this type's own class.
	 */
	public JavaParameter[][] getSetMethodParameters( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
		JavaClass longClass = jcc.getProject().getPackage(StringTable.StringDecoder(229682)).getClass(StringTable.StringDecoder(229692));
		
		return new JavaParameter[][] 
		{
			{ new JavaParameter( longClass, varName) },
			{ new JavaParameter( JavaType.LONG_TYPE, varName) }
		};
	}
	
	public String[] getSetMethodAssignmentCode( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
		// The returned class is discarded; the two assignment lines are identical.
		this.getJavaClass(jcc.getProject());
		return new String[]
		{
			StringTable.StringDecoder(227521)+jc.getName()+StringTable.StringDecoder(1705)+varName+StringTable.StringDecoder(33),
			StringTable.StringDecoder(227521)+jc.getName()+StringTable.StringDecoder(1705)+varName+StringTable.StringDecoder(33)
		};
	}
	
	/**
	 * Only the Long variant gets a validation line; the primitive long entry is null.
	 */
	public String[] getSetMethodValidationCode( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
		return new String[]
		{
			varName+StringTable.StringDecoder(226499),
			null
		};
	}
}
