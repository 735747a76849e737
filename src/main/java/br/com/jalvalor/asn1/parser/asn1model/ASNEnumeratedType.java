/*
 * Enumerated ASN.1 type built on the integer type: it inherits the named-number constants and
 * constructors but maps to its own library class and renders as a fixed table string.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public class ASNEnumeratedType extends ASNIntegerType
{
	public ASNEnumeratedType() 
	{
		super();		
	}
	
	public String toString( String tabs )
	{
        return StringTable.StringDecoder(229656);
	}
	
	protected JavaClass generateClass(JavaProject jp)
	{
        return jp.getPackage(StringTable.StringDecoder(227486)).getClass(StringTable.StringDecoder(229641));
	}
	
	/**
	 * Overrides the integer version, so the inherited fillDerivedClass builds named constants with
	 * this closing string; a non-Long value yields a table string plus the value's class.
	 */
	public String buildConstantExpression( Object val, JavaCreatedClass jcc, JavaClass jc )
	{
		if( val instanceof Long )
		{
            return StringTable.StringDecoder(227521)+jc.getName()+StringTable.StringDecoder(1705)+((Long)val)+StringTable.StringDecoder(33);
		}
		else
            return StringTable.StringDecoder(229634)+val.getClass();
	}
	
}
