/*
 * Maps the ASN.1 NULL type to a library class looked up by name in a fixed project package, and
 * renders as a fixed table string.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public class ASNNullType extends ASNType 
{
	public String toString( String tabs )
	{
		return StringTable.StringDecoder(229832);
	}
	
	protected JavaClass generateClass(JavaProject jp)
	{
		return jp.getPackage(StringTable.StringDecoder(227486)).getClass(StringTable.StringDecoder(229823));
	}
}
