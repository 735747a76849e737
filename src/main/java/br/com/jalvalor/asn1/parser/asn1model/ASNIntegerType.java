/*
 * Models an ASN.1 integer with optional named numbers and supplies the pieces used to generate its
 * Java class. A filled derived class gets three constructors (no argument, primitive long, Long
 * object) plus one constant per named number, each built by buildConstantExpression. The
 * set-method helpers return parallel arrays, where entry i of the parameters, assignment lines and
 * validation lines all belong to the same setter variant.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaField;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ASNIntegerType extends ASNType implements NamedNumberContainerType
{
	/**
	 * Constant entries in the order they were added; duplicates are kept.
	 */
	private List namedNumbers = new ArrayList();
	
    
    /**
     * Name and value of one named number; the int passed to addNamedNumber is widened to long
     * here.
     */
    public class Constant
    {
        public Constant(String name, long num)
        {
            this.name = name;
            this.num  = num;
        }
        
        public String    name;
        public long      num;
        public JavaField field;
    }

    
	public Iterator getConstants()
	{
		return namedNumbers.iterator();
	}
	
	public String toString( String tabs )
	{
        return StringTable.StringDecoder(229718);
	}
	
	public void addNamedNumber( String name, int num )
	{
		namedNumbers.add( new Constant(name,num) );
	}
	
	protected JavaClass generateClass(JavaProject jp)
	{
        return jp.getPackage(StringTable.StringDecoder(227486)).getClass(StringTable.StringDecoder(229706));
	}
	
	public void fillDerivedClass( JavaCreatedClass jcc )
	{
		JavaProject jp = jcc.getProject();
		JavaClass longClass = jp.getPackage(StringTable.StringDecoder(229682)).getClass(StringTable.StringDecoder(229692));
	
		JavaConstructorSignature constructorSignature = new JavaConstructorSignature();
		jcc.createConstructor( constructorSignature, 0, null ).addLine(StringTable.StringDecoder(227422));
		
		constructorSignature = new JavaConstructorSignature();
		constructorSignature.addParameter( new JavaParameter(JavaType.LONG_TYPE, StringTable.StringDecoder(227545)) );
		jcc.createConstructor( constructorSignature, 0, null ).addLine(StringTable.StringDecoder(227551));
	
		constructorSignature = new JavaConstructorSignature();
		constructorSignature.addParameter( new JavaParameter(longClass, StringTable.StringDecoder(227545)) );
		jcc.createConstructor( constructorSignature, 0, null ).addLine(StringTable.StringDecoder(227551));
			
		
		// create constants
		for( Iterator it = namedNumbers.iterator() ; it.hasNext() ; )
		{
			Constant pair = (Constant)it.next();
			String constName =  nameToConstantName(pair.name);
			String definedVar = buildConstantExpression( new Long(pair.num), jcc, jcc );
			jcc.createConstant(jcc, constName, 0, definedVar );
		}
	}
	
	/**
	 * Only Long values produce an expression around the class name jc; any other value gives a
	 * table string followed by the value's text.
	 */
	public String buildConstantExpression( Object val, JavaCreatedClass jcc, JavaClass jc )
	{
		if( val instanceof Long )
            return StringTable.StringDecoder(227521)+jc.getName()+StringTable.StringDecoder(1705)+((Long)val).longValue()+StringTable.StringDecoder(229703);
		else
            return StringTable.StringDecoder(229634)+val;
	}
	
	/**
	 * Three setter variants, in this order: this type's own Java class, the Long object class, and
	 * primitive long.
	 */
	public JavaParameter[][] getSetMethodParameters( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
		JavaClass longClass = jcc.getProject().getPackage(StringTable.StringDecoder(229682)).getClass(StringTable.StringDecoder(229692));
		
		
		JavaClass javaClass = this.getJavaClass(jcc.getProject());
		
		return new JavaParameter[][] 
		{
			{ new JavaParameter( javaClass, varName ) },
			{ new JavaParameter( longClass, varName) },
			{ new JavaParameter( JavaType.LONG_TYPE, varName) }
		};
	}
	
	/**
	 * The first line differs from the other two only in its closing string, matching the first
	 * variant, which takes this type's class instead of a number.
	 */
	public String[] getSetMethodAssignmentCode( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
		JavaProject jp = jcc.getProject();
		JavaClass cls = this.getJavaClass(jp);
		
		return new String[]
		{
			StringTable.StringDecoder(227521)+jc.getName()+StringTable.StringDecoder(1705)+varName+StringTable.StringDecoder(229669),
			StringTable.StringDecoder(227521)+jc.getName()+StringTable.StringDecoder(1705)+varName+StringTable.StringDecoder(33),
			StringTable.StringDecoder(227521)+jc.getName()+StringTable.StringDecoder(1705)+varName+StringTable.StringDecoder(33)
		};
	}
	
	/**
	 * The primitive long variant gets null and so has no validation line; the two object variants
	 * get the same check built from the variable name.
	 */
	public String[] getSetMethodValidationCode( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
        return new String[]
		{
			varName+StringTable.StringDecoder(226499),
			varName+StringTable.StringDecoder(226499),
			null				
		};
	}
	
}
