/*
 * Models BOOLEAN. It names its runtime class and gives a parent one setter that takes a primitive
 * boolean and constructs the generated field class from it. No validation line is produced.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

/**
 *  Class to model Boolean regular asn1 types
 */
public class ASNBooleanType
	extends ASNType
{

	public String toString( String indent )
	{
		return StringTable.get(227723);
	}
	
	protected JavaClass generateClass( JavaProject project )
	{
		return project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227711) );
	}
	
	public String buildConstantExpression( Object value, JavaCreatedClass parent, JavaClass fieldClass )
	{
		// The value is put into the text by string concatenation, so its toString output is placed
		// between the constructor fragments. For example, Boolean.TRUE contributes true.
		return StringTable.get(227521) + fieldClass.getName() + StringTable.get(1705) + value + StringTable.get(33);
	}

	public JavaParameter[][] getSetMethodParameters( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		return new JavaParameter[][]{{new JavaParameter( JavaType.BOOLEAN_TYPE, fieldName )}};
	}
		
	public String[] getSetMethodAssignmentCode( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		return new String[]{StringTable.get(227521) + fieldClass.getName() + StringTable.get(1705) + fieldName + StringTable.get(33)};
	}
	
	public String[] getSetMethodValidationCode( JavaCreatedClass parentClass, JavaClass fieldClass, String fieldName )
	{
		// A single null entry means one setter variant and no validation. ASNChoiceType skips the
		// guarded block when the entry is null, and a primitive boolean cannot be null anyway.
		return new String[]{null};
	}

}
