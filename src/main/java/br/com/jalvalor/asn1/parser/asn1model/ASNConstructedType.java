/*
 * Holds the member elements of a constructed ASN.1 type in two places: an ordered list and a
 * name-keyed TreeMap. It renders them as nested text and, when a Java class is generated for the
 * type, adds per-element constants to that class. fillDerivedClass walks the elements in insertion
 * order and, for each one, builds a default-value constant and then a tag constant. A default that
 * is an ASNReference is first turned into a JavaField by resolve, which searches the element
 * type's class, then the module's constants class, then an imported module.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaField;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ASNConstructedType extends ASNType
{
	/**
	 * Name-keyed index of the elements; a second element with the same name replaces the first
	 * here, while the elements list keeps both.
	 */
	private Map elementsByName;
	/**
	 * Elements in insertion order; rendering, iteration, getElement and constant generation all
	 * follow this order.
	 */
	private List elements;
	private boolean add = false;
	
	
	public ASNConstructedType()
	{
		elementsByName = new TreeMap();
		elements = new ArrayList();
	}
	
	public void addElement( ASNConstructedElement e )
	{
		elementsByName.put(e.getName(), e );
		elements.add(e);     
	}
	
	/**
	 * For each element, appends the tabs prefix and its name, then its tag if set, a marker when
	 * it is optional, and its default value if any. The element type is then rendered one indent
	 * level deeper, and a closing string with tabs ends the text. With no elements, only the
	 * opening and closing strings appear.
	 */
	public String toString(String tabs)
	{
		Iterator it = elements.iterator();
        StringBuffer ret = new StringBuffer();
        ret.append(StringTable.StringDecoder(23912));
		while( it.hasNext() )
		{
            ASNConstructedElement element = (ASNConstructedElement)it.next();			
            ret.append(tabs+StringTable.StringDecoder(5110));
            ret.append(element.getName());
			if( element.getTag() != null )
                ret.append(StringTable.StringDecoder(2268)+element.getTag());
            
			if( element.isOptional() )  
                ret.append(StringTable.StringDecoder(229614));
			
			if( element.hasDefaultValue() )
                ret.append(StringTable.StringDecoder(229624)+element.getDefaultValue());
            
			ret.append(StringTable.StringDecoder(9382));
			ret.append(element.getType().toString(tabs+StringTable.StringDecoder(6105)));
			ret.append(StringTable.StringDecoder(2032));
		} 
        ret.append(tabs+StringTable.StringDecoder(2270));
		return ret.toString();   
	}
	
	
	/**
	 * Succeeds only by calling elem.setDefaultValue with the found JavaField, so afterwards the
	 * element's default is a field rather than the reference. Each later lookup runs only while
	 * nothing has been found.
	 */
	public void resolve(JavaProject jp, ASNConstructedElement elem, ASNReference ref )
	{
        System.out.println(StringTable.StringDecoder(229370)+ref);
        
        JavaField constant = null;
		String constantName = nameToConstantName(ref.id);
		
		// First looks at the variable type
		JavaClass varType = elem.getType().getJavaClass(jp);
		// Only generated classes can hold constants, so a library class skips straight to the
		// module lookup.
		if( varType instanceof JavaCreatedClass )
		{
			JavaCreatedClass jcc = (JavaCreatedClass)varType;
			System.out.println(StringTable.StringDecoder(229391)+jcc);
			constant = jcc.getConstant(constantName);
			
		}
		
		// if not found, looks at the constants module
		if( constant == null )
		{
			JavaCreatedClass constModule = ref.module.getConstantsClass(jp);
			System.out.println(StringTable.StringDecoder(229419));
			constant = constModule.getConstant(constantName);
		}
	
		// if not found, looks at the imported module
		if( constant == null )
		{	
			System.out.println(StringTable.StringDecoder(229447));
			// The imported symbol names its source module, which is fetched from the shared module
			// list; its constants class is searched with the same constant name.
			ImportedSymbol is = ref.module.getImportedSymbol(ref.id);
			if( is != null )
			{
				System.out.println(StringTable.StringDecoder(229485)+is);
				Module impModule = ref.module.getModuleList().getModule(is.getModule());
				if( impModule != null )
				{
					System.out.println(StringTable.StringDecoder(229507)+impModule);
					constant = impModule.getConstantsClass(jp).getConstant(constantName);
				}
			}
			
		}
		
		// All three lookups failed; the exception text carries the reference and this type.
		if( constant == null )
			throw new RuntimeException(StringTable.StringDecoder(229530)+ref+
									   StringTable.StringDecoder(229549)+this);
		else
		{
			elem.setDefaultValue(constant);
		}	
	}
	
	
	/**
	 * Does nothing when the element has no default. The created constant is typed with the
	 * element's Java class and is stored back on the element through setConstantField.
	 */
	public void fillDefaultConstant( JavaCreatedClass jcc, ASNConstructedElement element )
	{
		JavaProject jp = jcc.getProject();
		Object defaultVal = element.getDefaultValue();
        if( defaultVal == null ) return;
        
        System.out.println(StringTable.StringDecoder(229265)+defaultVal+StringTable.StringDecoder(229281)+this);
		if( defaultVal instanceof ASNReference )
		{
			this.resolve(jp, element, (ASNReference)defaultVal );
			// Re-read because resolve replaced the reference with a JavaField.
			defaultVal = element.getDefaultValue();
            System.out.println(StringTable.StringDecoder(229292)+defaultVal);
		}	
		
		String constName = nameToConstantName(element.getName())+StringTable.StringDecoder(229305);
		String definedVar;
		if( defaultVal instanceof JavaField )
		{
			JavaField f = (JavaField)defaultVal;
            System.out.println(StringTable.StringDecoder(229314)+f.getOwnerClass().getQName());
			// Registers the owner class with jcc, because the expression below refers to the field
			// by owner simple name, a table string, and field name.
			jcc.useName(f.getOwnerClass());
			definedVar = f.getOwnerClass().getName()+StringTable.StringDecoder(859)+f.getName();
		}
		else
		{
			definedVar = element.getType().buildConstantExpression(defaultVal,jcc,element.getType().getJavaClass(jp));		
		}
		
		System.out.println(StringTable.StringDecoder(229326)+constName);
		JavaField defaultVarConst = jcc.createConstant(element.getType().getJavaClass(jp), constName, 
										0, definedVar );

		element.setConstantField(defaultVarConst);		
	}
	
	/**
	 * Returns early for untagged elements. When the element type has no tag of its own, the tag is
	 * forced explicit. This changes the shared ASNTag object itself, so every later reader sees it
	 * as explicit.
	 */
	public void fillTagField( JavaCreatedClass jcc, ASNConstructedElement element )
	{
		ASNTag tag = element.getTag();
		if( tag == null ) return;
		
		if( !element.getType().hasDefinedTag() && !tag.isExplicit() )
		{
			tag.setExplicit(true);
            System.out.println(StringTable.StringDecoder(228858)+element.getName()+
							   StringTable.StringDecoder(229258)+this);
		} 
		
		String constName = nameToConstantName(element.getName())+StringTable.StringDecoder(228295);
		String definedVar = tag.getConstantExpression();
		
		JavaProject jp = jcc.getProject();
		JavaField tagField = jcc.createConstant(
										jp.getPackage(StringTable.StringDecoder(227486)).getClass(StringTable.StringDecoder(228291)),
										constName, 
										0, 
										definedVar );
		
		element.setTagField(tagField);
	}
	
	/**
	 * For each element the default constant is created before the tag constant, so the constants
	 * appear in the class in element order.
	 */
	public void fillDerivedClass( JavaCreatedClass jcc )
	{
		for( Iterator it = elements.iterator() ; it.hasNext() ; )
		{	
			ASNConstructedElement element = (ASNConstructedElement)it.next();
			fillDefaultConstant( jcc, element );
			fillTagField     ( jcc, element );
		}
	}
	
	public Iterator iterator()
	{
		return this.elements.iterator();	
	}
	
	/**
	 * Index is zero-based and must be below getNumElements(); otherwise the list throws
	 * IndexOutOfBoundsException.
	 */
	public ASNConstructedElement getElement(int i)
	{
		return (ASNConstructedElement)elements.get(i);
	}
	
	public int getNumElements()
	{
		return elements.size();
	}
}
