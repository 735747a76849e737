/*
 * Wraps an optional SignedProperties element together with an optional Id attribute. The
 * hasSignedProperties flag, read through isSignedPropertiesObject, becomes true when the
 * one-argument constructor is used or when decoding finds a SignedProperties child. Nothing here
 * resets it to false.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignedPropertiesObject extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(102483);
	private SignedProperties signedProperties;
	private String id;
	/**
	 * The one-argument constructor sets this even for a null argument. So new
	 * SignedPropertiesObject(null) reports true from isSignedPropertiesObject while
	 * getSignedProperties returns null.
	 */
	private boolean hasSignedProperties = false;

	public SignedPropertiesObject()
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
	}

	public SignedPropertiesObject(SignedProperties signedProperties)
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
		this.signedProperties = signedProperties;
		this.hasSignedProperties = true; // otherwise let it be untouched (defaulted as false)
	}

	/**
	 * The value is not checked here, unlike SignedProperties.setId, which rejects ids that start
	 * with a digit.
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return this.id;
	}

	public SignedProperties getSignedProperties()
	{
		return signedProperties;
	}

	@Override
	public void decodeElement(Node node)
	{
		this.element = node;
		NamedNodeMap nnm = node.getAttributes();
		Node attr = null;

		// The Id attribute is read only when the node has attributes. A missing attribute leaves
		// any earlier id in place.
		if (nnm != null && nnm.getLength() > 0)
		{
			attr = nnm.getNamedItem(StringDecoder.StringTable.get(90289));

			if (attr != null)
			{
				this.id = attr.getNodeValue();
			}
		}

		NodeList nl = node.getChildNodes();
		Node n = null;
		String child = null;
		XadesElement element = null;

		for (int i = 0, count = nl.getLength(); i < count; i++)
		{
			n = nl.item(i);
			child = n.getNodeName();
			element = getProperty(n, child);

			if (element != null)
			{
				if (element.getElementType().equals(SignedProperties.Type))
				{
					this.signedProperties = (SignedProperties) element;
					this.hasSignedProperties = true;
				}
			}
		}
	}

	@Override
	public Node appendElement(Node node)
	{
		Element e = null;
		Document doc = null;

		try
		{
			doc = node.getOwnerDocument();

			if (doc == null)
			{ // then the node must be a document
				doc = (Document) node;
			}

			e = createElementInXadesSpace(doc, this);

			// Null and empty ids are both omitted. An empty id therefore comes back as null after
			// appendElement followed by decodeElement.
			if (id != null && !id.equals(""))
			{
				e.setAttribute(StringDecoder.StringTable.get(90289), id);
			}

			if (signedProperties != null)
			{
				signedProperties.appendElement(e);
			}

			node.appendChild(e);
			this.element = e;
			return e;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	@Override
	public String getElementType()
	{
		return Type;
	}

	public boolean isSignedPropertiesObject()
	{
		return this.hasSignedProperties;
	}
}
