/*
 * Models BIT STRING in one of two forms: either with no named bits, or with a list of name and
 * number pairs added through addNamedNumber. Whether that list exists decides the runtime class,
 * the text form and what fillDerivedClass generates. Without it, the class gets plain constructors
 * for a raw byte array. With it, each bit gets an int constant, a boolean getter and a setter,
 * plus a no-argument constructor sized from the highest bit number. getFlags exposes the pairs.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaArrayType;
import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructor;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethod;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethodSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Class to model BitString regular asn1 types
 */
public class ASNBitStringType
	extends ASNType
	implements NamedNumberContainerType
{
	/**
	 * Each entry is an Object array holding a String name and an Integer number. The list stays
	 * null until the first addNamedNumber, and that null is what marks the unnamed form.
	 */
	private List namedNumbers = null;

	public String toString( String indent )
	{
		if ( namedNumbers == null )
		{
			return StringTable.get(227654);
		} else
		{
			StringBuffer buf = new StringBuffer();
			buf.append( StringTable.get(227667) );
			for ( Iterator i = namedNumbers.iterator(); i.hasNext(); )
			{
				Object[] pair = ( Object[] )i.next();
				// Each pair becomes one line: the indent, then the name and the number between
				// fixed fragments.
				buf.append( indent + StringTable.get(5110) + pair[0] + StringTable.get(227680) + pair[1] + StringTable.get(2032));
			}
			buf.append( indent + StringTable.get(2270));
			return buf.toString();
		}
	}
	
	protected JavaClass generateClass( JavaProject project )
	{
		if ( namedNumbers == null )
		{
			return project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227624) );
		} else
		{
			return project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(227640) );
		}
	}

	public void addNamedNumber( String name, int number )
	{
		if ( namedNumbers == null )
		{
			namedNumbers = new ArrayList();
		}
		
		// Pairs are appended in call order with no check for repeated names or numbers. That order
		// is kept in toString, in the generated members and in getFlags.
		namedNumbers.add( new Object[]{name,new Integer(number)});
	}
	
	public void fillDerivedClass( JavaCreatedClass clazz )
	{
		if ( namedNumbers == null )
		{
			JavaConstructor parameterlessConstructor = clazz.createConstructor( new JavaConstructorSignature(), 0, null );
			parameterlessConstructor.addLine( StringTable.get(227422) );
			JavaConstructorSignature constSignature = new JavaConstructorSignature();
			// The value constructor takes a one-dimensional byte array.
			JavaArrayType arrayOfBytes = new JavaArrayType( JavaType.BYTE_TYPE, 1 );
			constSignature.addParameter( new JavaParameter( arrayOfBytes, StringTable.get(227545) ));
			JavaConstructor valueConstructor = clazz.createConstructor( constSignature, 0, null );
			valueConstructor.addLine( StringTable.get(227551) );
		} else
		{
			// Starts at 0, so if every number is 0 or negative the size embedded below is 1.
			int maxNumber = 0;
			for ( Iterator i = namedNumbers.iterator(); i.hasNext(); )
			{
				Object[] pair = ( Object[] )i.next();
				String name = ( String )pair[0];
				int number = ( ( Integer )pair[1] ).intValue();
				if ( maxNumber < number )
				{
					maxNumber = number;
				}
				// For each name, an int constant holds its number, and the generated getter and
				// setter bodies refer to that constant.
				String nameConstant = nameToConstantName( name ) + StringTable.get(227571);
				String nameMethod = nameToMethodName( name );
				clazz.createConstant( JavaType.INT_TYPE, nameConstant, 1, "" + number );
				JavaMethodSignature sig = new JavaMethodSignature( StringTable.get(227577) + nameMethod, JavaType.BOOLEAN_TYPE );
				JavaMethod getMethod = clazz.createMethod( sig, 0, null );
				getMethod.addLine( StringTable.get(227580) + nameConstant + StringTable.get(226646));
				sig = new JavaMethodSignature( StringTable.get(227602) + nameMethod, null );
				sig.addParameter( new JavaParameter( JavaType.BOOLEAN_TYPE, StringTable.get(227545) ) );
				JavaMethod setMethod = clazz.createMethod( sig, 0, null );
				setMethod.addLine( StringTable.get(227606) + nameConstant + StringTable.get(227615));
			}

			JavaConstructor parameterlessConstructor = clazz.createConstructor( new JavaConstructorSignature(), 0, null );
			// The constructor line embeds maxNumber + 1, which is one past the highest bit number.
			// For bits numbered 0, 3 and 5 it embeds 6.
			parameterlessConstructor.addLine( StringTable.get(226639) + ( maxNumber + 1 ) + StringTable.get(226646));
		}
	}

	public Iterator getFlags()
	{
		if ( namedNumbers == null )
		{
			// Returns null rather than an empty iterator when no named bits were added, so callers
			// must check for null.
			return null;
		}
		
		return namedNumbers.iterator();
	}
	
}
