/*
 * ASN.1 external type that renders as a fixed table string; asking it to generate a Java class
 * throws a RuntimeException.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public class ASNExternalType extends ASNType 
{
	public String toString( String tabs )
	{
		return StringTable.StringDecoder(229747);
	}
	
	protected JavaClass generateClass(JavaProject jp)
	{    
        throw new RuntimeException(StringTable.StringDecoder(229728));
	}
}
