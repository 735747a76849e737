/*
 * Generates the Java class for an ASN.1 CHOICE from its elements. fillDerivedClass runs in a fixed
 * order: base work first, then one int index constant per element, then a field and a tag-pair
 * array constant, the static block, the constructor, and finally the per-element setters, getter
 * and boolean check. The index constants must exist before the static block and the methods run,
 * because both read each element's index field. fillVisitMethod separately emits visitor dispatch
 * lines, but only for elements whose type is a named type in the same package as the method.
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
import br.com.jalvalor.asn1.parser.javamodel.JavaStaticBlock;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

/**
 *  Describes an ASN1 constructed choice type
 */
public class ASNChoiceType
	extends ASNConstructedType
{

	public String toString( String indent )
	{
		// The element text comes from the parent class, with the indent extended by a fixed
		// fragment so the alternatives sit one level inside the choice.
		return StringTable.get(229249) +
			super.toString( indent + StringTable.get(5110)) +
			StringTable.get(2270);
	}
	
	protected JavaClass generateClass( JavaProject project )
	{
		return project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(229238) );
	}

	public boolean hasDefinedTag()
	{
		// A CHOICE has no tag of its own. The tags of its elements are registered in
		// fillStaticBlock instead.
		return false;
	}
	
	public void fillTagMapConstant( JavaCreatedClass createdClass )
	{
		JavaProject project = createdClass.getProject();
		createdClass.createField(
			project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(229169) ),
			StringTable.get(229082),
			1, true, null );
		
		JavaClass tagPairClass = project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(229183) );
		createdClass.useName( tagPairClass );
		JavaArrayType tagPairArray = new JavaArrayType( tagPairClass, 1 );
		// The initializer embeds the element count between fixed fragments. For example, a choice
		// with three alternatives embeds 3.
		createdClass.createConstant(
			tagPairArray, StringTable.get(229205),
			1, StringTable.get(229211) + getNumElements() + StringTable.get(2270) );

	}
	
	public void createIndexFields( JavaCreatedClass parentClass )
	{
		int size = getNumElements();
		for( int i = 0; i < size; i++ )
		{
			ASNConstructedElement element = getElement(i);
			// Constant values are the element positions, from 0 to n-1, so the first alternative
			// gets 0. Each element keeps a reference to its constant, and the later steps read it
			// from there.
			String constantName = nameToConstantName( element.getName() ) + StringTable.get(229176);
			element.setIndexField( parentClass.createConstant(
				JavaType.INT_TYPE, constantName,
				1, "" + i ) );
		}
	}
	
	public void fillStaticBlock( JavaCreatedClass clazz )
	{
		JavaProject project = clazz.getProject();
		JavaStaticBlock staticBlock = clazz.getStaticBlock();
		staticBlock.addLine( StringTable.get(229048));
		int size = getNumElements();
		for( int i = 0; i < size; i++ )
		{
			ASNConstructedElement element = getElement(i);
			JavaClass fieldClass = element.getType().getJavaClass( project );
			String indexFieldName = element.getIndexField().getName();
			// For a tagged element, the lines carry the tag field name and the explicit flag along
			// with the field class, the shared field and the index. For an untagged element, the
			// lines carry only the field class, the shared field and the index.
			if ( element.hasTag() )
			{
				String tagFieldName = element.getTagField().getName();
				ASNTag tag = element.getTag();
				staticBlock.addLine( StringTable.get(227521) + fieldClass.getName() + StringTable.get(229067) +
					StringTable.get(229082) + StringTable.get(-24761) + tag.isExplicit() + StringTable.get(-24761));
				staticBlock.addLine( true, tagFieldName + StringTable.get(-24761) );
				staticBlock.addLine( indexFieldName + StringTable.get(226646));
				staticBlock.addLine( false, StringTable.get(229087) +
					indexFieldName + StringTable.get(229094));
				staticBlock.addLine( true, StringTable.get(229097) +
					tag.isExplicit() + StringTable.get(-24761) );
				staticBlock.addLine( tagFieldName + StringTable.get(226646));
				staticBlock.decIndent();
			} else
			{
				staticBlock.addLine( StringTable.get(227521) + fieldClass.getName() + StringTable.get(229124) +
					StringTable.get(229082) + StringTable.get(-24761));
				staticBlock.addLine( true, indexFieldName +
					StringTable.get(226646));
				staticBlock.addLine( false, StringTable.get(229087) +
					indexFieldName + StringTable.get(229094));
				staticBlock.addLine( true, StringTable.get(229140));
				staticBlock.decIndent();
			}
			// Each element's field class, and after the loop the class of the shared field, are
			// passed to useName, because the generated lines refer to them by their simple names.
			clazz.useName( fieldClass );
		}
		clazz.useName( project.getPackage( StringTable.get(227486) ).getClass( StringTable.get(229169) ) );
	}

	public void fillConstructors( JavaCreatedClass clazz )
	{
		JavaConstructor parameterlessConstructor = clazz.createConstructor( new JavaConstructorSignature(), 0, null );
		parameterlessConstructor.addLine( StringTable.get(229028));
		parameterlessConstructor.addLine( true, StringTable.get(229040));
		parameterlessConstructor.decIndent();
	}

	public void fillSetAndGetMethods( JavaCreatedClass parentClass, ASNConstructedElement element )
	{
		String methodNameBase = nameToMethodName( element.getName() );
		String fieldIndexName = element.getIndexField().getName();
		JavaProject project = parentClass.getProject();
		JavaClass fieldClass = element.getType().getJavaClass( project );
		String fieldClassName = fieldClass.getName();
		String fieldName = nameToFieldName( element.getName() );
		// The four arrays are parallel: entry i of the parameters, assignment code, validation
		// code and exceptions describes one setter overload. A null exceptions array or a null
		// validation entry means that overload has none. For example, an ANY element yields two
		// setters, and only the second declares the exception class.
		JavaParameter[][] setMethodParameters = element.getType().getSetMethodParameters( parentClass, fieldClass, fieldName );
		String[] setMethodAssignmentCode = element.getType().getSetMethodAssignmentCode( parentClass, fieldClass, fieldName );
		String[] setMethodValidationCode = element.getType().getSetMethodValidationCode( parentClass, fieldClass, fieldName );
		JavaClass[][] setMethodExceptions = element.getType().getSetMethodExceptions( project );
		for( int i=0; i < setMethodParameters.length; i++ )
		{
			JavaParameter[] methodParameters = setMethodParameters[i];
			String methodCode = setMethodAssignmentCode[i];
			JavaClass[] exceptionArray = setMethodExceptions != null ? setMethodExceptions[i] : null;

			// Every overload has the same name and returns the parent class type. The overloads
			// differ only in their parameter types.
			JavaMethodSignature sig = new JavaMethodSignature( StringTable.get(227602) + methodNameBase, parentClass );
			for( int j = 0; j < methodParameters.length; j++ )
			{
				sig.addParameter( methodParameters[j] );
			}

			JavaMethod method = parentClass.createMethod( sig, 0, exceptionArray );
			String validationCode = setMethodValidationCode[i];
			// When there is validation code, it becomes a guarded block, placed before the
			// assignment, that mentions the element's name. A null entry, such as BOOLEAN's,
			// produces no block.
			if ( validationCode != null )
			{
				method.addLine( StringTable.get(228879) + validationCode + StringTable.get(228884));
				method.addLine( true, StringTable.get(228888));
				method.addLine( true, StringTable.get(228924) + element.getName() + StringTable.get(228951));
				method.decIndent();
				method.addLine( false, StringTable.get(74910));
			}
			// The assignment line combines the element's index constant with that overload's
			// assignment code.
			method.addLine( StringTable.get(228955) +
				fieldIndexName + StringTable.get(-24761) + methodCode + StringTable.get(226646));
			method.addLine( StringTable.get(228967));
		}
		
		// One getter returning the field class and one boolean check based on the index constant
		// follow. They are made once per element, however many setter overloads there are.
		JavaMethod method = parentClass.createMethod( new JavaMethodSignature( StringTable.get(228980) + methodNameBase, fieldClass ), 0, null );
		method.addLine( StringTable.get(228984) + fieldClassName + StringTable.get(228994));
		
		method = parentClass.createMethod( new JavaMethodSignature( StringTable.get(227577) + methodNameBase, JavaType.BOOLEAN_TYPE ), 0, null );
		method.addLine( StringTable.get(229011) + fieldIndexName + StringTable.get(1645));
	}

	public void fillSetAndGetMethods( JavaCreatedClass clazz )
	{
		int size = getNumElements();
		for( int i = 0; i < size; i++ )
		{
			ASNConstructedElement element = getElement(i);
			fillSetAndGetMethods( clazz, element );
		}
	}

	public void fillDerivedClass( JavaCreatedClass clazz )
	{
		super.fillDerivedClass( clazz );
		createIndexFields( clazz );
		fillTagMapConstant( clazz );
		fillStaticBlock( clazz );
		fillConstructors( clazz );
		fillSetAndGetMethods( clazz );
	}

	public void fillVisitMethod( JavaProject project, JavaMethod method, String param, JavaClass visitorInterface )
	{
		System.out.println( StringTable.get(227733) );
		method.addLine( StringTable.get(227754) + param + StringTable.get(227762));
		method.incIndent();
		
		int size = getNumElements();
		String name = visitorInterface.getName();
		// An element is skipped, with a console message, when its type is not an ASNNamedType or
		// when its class lives in a different package from the method's owner. Only the remaining
		// elements get a dispatch line.
		for( int i = 0; i < size; i++ )
		{
			ASNConstructedElement element = getElement(i);
			ASNType type = element.getType();
			if ( !( type instanceof ASNNamedType ) )
			{
				System.out.println( element.getName() + StringTable.get(227774) );
			} else
			{
				JavaClass fieldClass = ( ( ASNNamedType )type ).getJavaClass( project );
				// Packages are compared with !=, so an element passes only if its class belongs to
				// the very same package object.
				if ( fieldClass.getOwnerPackage() != method.getOwnerClass().getOwnerPackage() )
				{
					System.out.println( element.getName() + StringTable.get(227804) +
						fieldClass.getOwnerPackage() + StringTable.get(2268) + method.getOwnerClass().getOwnerPackage() );
				} else
				{
					// The dispatch line combines the visitor interface name, the element's index
					// constant, the parameter and the method name derived from the element name.
					method.addLine( StringTable.get(227839) +
						name + StringTable.get(859) +
						element.getIndexField().getName() + StringTable.get(-30587) +
						param + StringTable.get(227845) +
						nameToMethodName( element.getName() ) +
						StringTable.get(227850));
					method.addLine( true, StringTable.get(227867));
					method.decIndent();
				}
			}
		}
		
		// Closes the block opened before the loop.
		method.addLine( false, StringTable.get(74910) );
	}

}
