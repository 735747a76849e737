/*
 * Models BMPString by naming its runtime class and its text form. Its constructors and setters
 * come from ASNAbstractStringType.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

/**
 *  Class to model BMPString regular asn1 types
 */
public class ASNBMPString
	extends ASNAbstractStringType
{
	public String toString( String indent )
	{
		return StringTable.get(227698);
	}
	
	protected JavaClass generateClass( JavaProject project )
	{
		return project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227684) );
	}
	
}
