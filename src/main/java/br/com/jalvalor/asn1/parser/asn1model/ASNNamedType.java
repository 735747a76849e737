/*
 * Represents a named type assignment: a name bound to a derived type within a module, optionally
 * tagged. generateClass turns it into a Java class in the module's package that extends the
 * derived type's class. That class gets constructors from the derived type, copied constructors
 * from a generated superclass, tag lines, and the stored code as a class comment. Setter and
 * constant-expression helpers forward to the derived type. verifyTag runs once before rendering or
 * generation and may force the tag explicit.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructor;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaField;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethod;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

import java.util.Iterator;

public class ASNNamedType extends ASNType
{
	private String name;
	private ASNType derivedType;
	private ASNTag tag;
	private Module module;
	private JavaField tagConstant;
	/**
	 * Set by the first verifyTag call so the tag check runs at most once.
	 */
	private boolean verified;
	/**
	 * Text placed into the generated class comment; empty by default.
	 */
	private String code;
	private boolean constantsPending;
	
	public ASNNamedType(String name)
	{
		verified = false;
		tag = null;
		code = "";
		constantsPending = false;
		
		this.name = name;
		derivedType = null;
	}
	
	public void setModule( Module module )
	{
		this.module = module;
	}
	
	public void setDerivedType(ASNType type)
	{
		derivedType = type;
	}
	
	public void setTag(ASNTag tag)
	{
		this.tag = tag;
	}
    
    public ASNTag getTag()
    {
        return tag;
    }
    
    public boolean hasTag()
    {
        return tag != null;
    }
	
	public String getName()
	{
		return name;
	}
	
	public ASNType getDerivedType()
	{
		return derivedType;
	}
	
	/**
	 * A tag whose derived type has no tag of its own is switched to explicit. Because the check
	 * runs once, a tag or derived type set afterwards is never re-examined.
	 */
	public void verifyTag()
	{
		if( verified )
			return;
		verified = true;
		
		if( tag != null )
		{
			if( !derivedType.hasDefinedTag() && !tag.isExplicit() )
			{
                System.out.println(StringTable.StringDecoder(228858)+this);
				tag.setExplicit(true);
			}
		}
	}
    
	public String toString( String tabs )
    {
		if( !verified )
			verifyTag();
        
        return StringTable.StringDecoder(228850)+name+(
               tag != null ? (StringTable.StringDecoder(7552)+tag+StringTable.StringDecoder(2270))
                        : StringTable.StringDecoder(2270));  
	}
	
	/**
	 * Unlike toString, also renders the derived type one indent deeper; an absent tag contributes
	 * an empty string.
	 */
	public String toStringDeep(String tabs)
	{
		if( !verified )
			verifyTag();
        return StringTable.StringDecoder(228850)+name+(tag!=null?(StringTable.StringDecoder(7552)+tag):"")+  
                StringTable.StringDecoder(135727)+  
                derivedType.toString(tabs+StringTable.StringDecoder(5110));
	}
	
	protected JavaClass generateClass(JavaProject jp)
	{
        System.out.println(StringTable.StringDecoder(227874)+                   
						   name+StringTable.StringDecoder(227889)+derivedType); 
		if( !verified )
		{
			verifyTag();
		}
		
		String nameOfClass = nameToMethodName(name);
		// The cast requires that any class already in the package under this name is a generated
		// class.
		JavaCreatedClass javaClass = (JavaCreatedClass)module.getPackage(jp).getClass(nameOfClass);
		
		if( javaClass == null )
		{
			// Resolving the superclass can generate other classes and may in turn generate this
			// one, so the package is checked again right after.
			JavaClass superClass = derivedType.getJavaClass(jp);
			
			javaClass = (JavaCreatedClass)module.getPackage(jp).getClass(nameOfClass);
			if( javaClass != null )
				return javaClass;
											
            constantsPending = true;
            
            // The tag constant must exist before addConstructorTagLines reads tagConstant below.
            if( tag != null )
                createTagConstant(jp);
			
            
			// creates named class
            if( superClass == null )
				throw new RuntimeException(StringTable.StringDecoder(227903)+derivedType+
                           StringTable.StringDecoder(227917)+this+StringTable.StringDecoder(227923));

                    
            javaClass = (JavaCreatedClass)module.getPackage(jp).getClass(nameOfClass);
			if( javaClass != null )  // if it was created in the middle of this method
				return javaClass;
			
            System.out.println(StringTable.StringDecoder(227934)+javaClass)    ;
			javaClass = module.getPackage(jp).createClass( nameOfClass, superClass );	
			System.out.println(StringTable.StringDecoder(227953)+javaClass);
			setClass(javaClass);
			
			// add constructors
            System.out.println(StringTable.StringDecoder(227972)+nameOfClass)  ;
			System.out.println(StringTable.StringDecoder(227993)+derivedType.getClass().getName()+
                                       StringTable.StringDecoder(228002));
			System.out.println(StringTable.StringDecoder(228019)+javaClass.getName());
			// The derived type adds its own constructors and constants first; for an integer,
			// these are three constructors plus the named-number constants.
			derivedType.fillDerivedClass(javaClass);
    
			// Only a generated superclass has constructors to copy. They are copied after the
			// derived type's own, so every constructor exists before tag lines are added to all of
			// them.
			if( superClass instanceof JavaCreatedClass )
			{
                System.out.println(StringTable.StringDecoder(228040)+superClass+StringTable.StringDecoder(228049));
				((JavaCreatedClass)superClass).copyConstructorsTo(javaClass);
			}
            
			if( tag != null )
				addConstructorTagLines( javaClass );
				
            
			// add code
			javaClass.getComment().addLine(code);
	        System.out.println(StringTable.StringDecoder(228067) );
		}
		return javaClass;
	}
	
    /**
     * Puts the tag constant in the module's shared constants class rather than in the named class,
     * typed with a fixed library class.
     */
    private void createTagConstant(JavaProject jp)
    {
        String constName = nameToConstantName(name)+StringTable.StringDecoder(228295);
        tagConstant = module.getConstantsClass(jp).createConstant( jp.getPackage(StringTable.StringDecoder(227486)).getClass(StringTable.StringDecoder(228291)),
                                        constName, 0, tag.getConstantExpression()  );
    }
    
    /**
     * Adds one tag line to every constructor, first creating a no-argument constructor if there
     * are none so the tag is still set. The line's leading string depends on whether the tag is
     * explicit, and it names the constant as owner class name, a table string, then constant name.
     */
    private void addConstructorTagLines( JavaCreatedClass javaClass )
    {
        Iterator constructorsIterator = javaClass.getConstructorsIterator();
                                        
        if( !constructorsIterator.hasNext() )
        {
            JavaConstructorSignature constructorSignature = new JavaConstructorSignature();
            javaClass.createConstructor( constructorSignature, 0, null );

            constructorsIterator = javaClass.getConstructorsIterator();
        }
        
        while( constructorsIterator.hasNext() )
        {
            JavaConstructor constructor = (JavaConstructor)constructorsIterator.next();
            if( tag.isExplicit() )
                constructor.addLine(StringTable.StringDecoder(228096)+tagConstant.getOwnerClass().getName()+ 
                                    StringTable.StringDecoder(859)+tagConstant.getName()+StringTable.StringDecoder(226646));
            else
                constructor.addLine(StringTable.StringDecoder(228115)+tagConstant.getOwnerClass().getName()+  
                                    StringTable.StringDecoder(859)+tagConstant.getName()+StringTable.StringDecoder(226646));
        }                        
    }
    
    
	/**
	 * True when this type, or any type along its derived chain, has a tag.
	 */
	public boolean hasDefinedTag()
    {
    	return tag!=null || derivedType.hasDefinedTag();
    }
	
	/**
	 * Setter helpers forward to the derived type, so a named integer gets the same three setter
	 * variants as the integer type.
	 */
	public JavaParameter[][] getSetMethodParameters( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
		return derivedType.getSetMethodParameters(jcc,jc,varName);
	}
	
	public String[] getSetMethodAssignmentCode( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
		return derivedType.getSetMethodAssignmentCode(jcc,jc,varName);
	}
	
	public String[] getSetMethodValidationCode( JavaCreatedClass jcc, JavaClass jc, String varName )
	{
		return derivedType.getSetMethodValidationCode(jcc,jc,varName);
	}
	
	public JavaClass[][] getSetMethodExceptions( JavaProject jp )
	{
		return derivedType.getSetMethodExceptions(jp);
	}
	
	public String buildConstantExpression( Object val, JavaCreatedClass in, JavaClass cls )
	{
		return derivedType.buildConstantExpression(val,in,cls );
	}
    
	public void setCode(String code)
	{
		this.code = code;
	}
    
    public String getCode()
    {
    	return this.code;
    }
	
	

	/**
	 * Ignores targetClass and passes this type's own generated class, so the derived type fills
	 * the visit method in terms of the named class.
	 */
	public void fillVisitMethod( JavaProject jp, JavaMethod visit, String varName, JavaClass targetClass )
	{
		derivedType.fillVisitMethod( jp, visit, varName, this.getJavaClass(jp) );
	}

    
    
    public Module getModule()
    {
        return module;
    }


    /**
     * Follows the chain of named types to the first non-named one; with A defined as B and B as
     * INTEGER, both A and B return the integer type.
     */
    public ASNType getPrimitiveType()
    {
		if( derivedType instanceof ASNNamedType )
			return ((ASNNamedType)derivedType).getPrimitiveType();
		else
			return derivedType;
    }
	
	/**
	 * Built from name and module, the same fields equals compares, so equal named types get equal
	 * hash codes.
	 */
	public int hashCode()
    {
		return name.hashCode() % module.hashCode();
    }
	
	public boolean equals(Object o)
	{
		ASNNamedType namedType = (ASNNamedType)o;
		return namedType.name.equals(name) && namedType.module.equals(module);	
	}
}
