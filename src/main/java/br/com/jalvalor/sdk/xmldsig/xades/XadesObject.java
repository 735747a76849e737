/*
 * Represents the outer object that holds a QualifyingProperties child and an optional identifier
 * attribute. decodeElement reads the attribute, whose name comes from StringTable, into id, and
 * takes the QualifyingProperties child by element type, recording that it found one. appendElement
 * writes the attribute when id is set and then the qualifying properties. isXadesObject reports
 * whether decoding found qualifying properties, not whether any are currently set.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XadesObject represents the base Xades data structure.
 */
public class XadesObject extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(102483);
	
	/**
	 * Never set back to false, so decoding a later element that has no qualifying properties still
	 * reports true.
	 */
	private boolean qualifyingPropertiesSet = false;
	
    public XadesObject() {
  		super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
  	}
  
	/**
     * Create an instance of XadesObject with specified qualifying properties.
     * @param qualProp the qualifying properties for this xades object
     */
    public XadesObject(QualifyingProperties qualProp)
    {
    	super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
    	this.qualifyingProperties = qualProp;
    }

    public void setId(String id){
    	this.id = id;
    }
       
    /** @return id */
    public String getId(){
    	return this.id;
    }
    
    /** @return qualifying properties */
    public QualifyingProperties getQualifyingProperties(){
    	return this.qualifyingProperties;
    }

    @Override
    public void decodeElement(Node element)
    {
		super.element = element;
		NamedNodeMap map = element.getAttributes();
		// An element without attributes keeps any id that was set earlier.
		if (map != null && map.getLength() > 0)
		{
			Node attr = map.getNamedItem(StringTable.INSTANCE.get(90289));
			if (attr != null)
			{
				this.id = attr.getNodeValue();
			}
		}
		XadesElement prop;
		NodeList nodeList = element.getChildNodes();
		Node nd;
		int listLength = nodeList.getLength();
		for(int i = 0; i < listLength; i++) {
			nd = nodeList.item(i);
			prop = getProperty(nd,nd.getNodeName());
			if(prop!=null){
				// Other children are ignored; when several children match, the last one wins.
				if (prop.getElementType().equals(QualifyingProperties.Type))
				{
					this.qualifyingProperties = ((QualifyingProperties)prop);
					qualifyingPropertiesSet = true;
				}
			}
		}
	}

    @Override
    public Node appendElement(Node parentNode)
    {
    	Node element = null;
    	try {
    		Document document = parentNode.getOwnerDocument();
    		
    		if (document == null) document = (Document)parentNode;
    			
    		element = 
    			XadesElement.createElementInXadesSpace(document,this);
    		
    		if (this.id != null && this.id != "")
    			((Element)element).setAttribute(StringTable.INSTANCE.get(90289), id);
    		
    		// Without qualifying properties, the element is written with only the optional
    		// attribute.
    		if (this.qualifyingProperties != null)
    		{
    			this.qualifyingProperties.appendElement(element);
    		}
    		    		
    		parentNode.appendChild(element);
    		super.element = element;
        		    	
    	} catch (Exception ignore) {		
    		element = null;
    	}
    	return element;
    }
	
    /** unique xades object id */
    private String id;
    
    /** qualifying properties of this kind of an xades object */
    private QualifyingProperties qualifyingProperties;


	@Override
	public String getElementType() {
		return Type;
	}
	
	// true once qualifying properties were decoded from an element
	public boolean isXadesObject()
	{
		return qualifyingPropertiesSet;
	}
}
