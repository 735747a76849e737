/*
 * Holds the description of one component of a constructed type. The name is fixed when the object
 * is built, and every other property is filled in later through setters. Presence of a tag or a
 * default value is inferred from whether that field is null, and the JavaField slots hold
 * references paired with this component.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import br.com.jalvalor.asn1.parser.javamodel.JavaField;

/**
 * A ASNConstructedElement represents element (component) of a constructed type.
 */

public class ASNConstructedElement
{
    /**
     * The name has no setter, so it cannot change after construction.
     */
    private String name;
    private ASNType type;
    /**
     * Null means the component has no tag of its own, which is the state hasTag tests.
     */
    private ASNTag tag = null;
    private boolean optional;
    /**
     * Null doubles as "no default value", so hasDefaultValue reports false whenever this is null.
     */
    private Object defaultValue;
    /**
     * None of the five JavaField slots is set by the constructor, so each getter returns null
     * until its setter has been called.
     */
    private JavaField constantField = null;
    private JavaField tagField = null;
    private JavaField indexField;
    private JavaField protoField;
    private JavaField elementField;
    
    /**
     * Type stays null until setType is called, and optional starts false.
     */
    public ASNConstructedElement( String name )
    {
        this.name = name;
        type = null;
        optional = false;
        defaultValue = null;
    }
    
    
    public void setType( ASNType type )
    {
        this.type = type;
    }
    
    
    public ASNType getType()
    {
        return type;
    }
    
    
    public String getName()
    {
        return name;
    }
    
    
    public void setTag( ASNTag tag )
    {
        this.tag = tag;
    }
    
    
    public ASNTag getTag()
    {
        return tag;
    }
    
    
    public boolean hasTag()
    {
        // Tracks the field directly, so calling setTag(null) after setTag(someTag) makes this
        // return false again.
        return ( tag != null ? true : false );
    }
    
    
    public void setOptional( boolean optional )
    {
        this.optional = optional;
    }
    
    
    public boolean isOptional()
    {
        return optional;
    }
    
    
    public void setDefaultValue( Object defaultValue )
    {
        this.defaultValue = defaultValue;
    }
    
    
    public Object getDefaultValue()
    {
        return defaultValue;
    }
    
    
    public boolean hasDefaultValue()
    {
        return ( defaultValue != null ? true : false );
    }
    
    
    public void setConstantField( JavaField constantField )
    {
        this.constantField = constantField;
    }
    
    
    public void setTagField( JavaField tagField )
    {
        this.tagField = tagField;
    }
    
    
    public JavaField getConstantField()
    {
        return constantField;
    }
    
    
    public JavaField getTagField()
    {
        return tagField;
    }
    
    public void setIndexField( JavaField indexField )
    {
        this.indexField = indexField;
    }
    
    public JavaField getIndexField()
    {
        return indexField;
    }

    public void setProtoField( JavaField protoField )
    {
        this.protoField = protoField;
    }


    public JavaField getProtoField()
    {
        return protoField;
    }
    
    
    public void setElementField( JavaField elementField )
    {
        this.elementField = elementField;
    }
    
    
    public JavaField getElementField()
    {
        return elementField;
    }
}
