/*
 * Keeps an ordered list of signature properties and a signed flag that makes addProperty throw
 * once true. decodeElement replaces the list with every child that getProperty resolves, in
 * document order. appendElement writes the list back in that same order under a new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertySignedException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignedSignatureProperties extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(104340);
	private List properties;
	/**
	 * Checked only by addProperty. decodeElement, and callers holding the list from getProperties,
	 * can still change the list after the flag is set.
	 */
	private boolean signed = false;

	/**
	 * Construtor padrão.
	 */
	public SignedSignatureProperties()
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
		properties = new ArrayList();
	}

	public void setSigned(boolean signed)
	{
		this.signed = signed;
	}

	public boolean isSigned()
	{
		return signed;
	}

	public void addProperty(XadesElement element) throws PropertySignedException
	{
		if (signed == true)
			throw new PropertySignedException(StringDecoder.StringTable.get(104366));
		properties.add(element);
	}

	public List getProperties()
	{
		// Returns the live list, not a copy, so changes made through it skip the signed check.
		return properties;
	}

	@Override
	public void decodeElement(Node node)
	{
		this.element = node;
		properties = new ArrayList();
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
				properties.add(element);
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
			// Each entry is cast to XadesElement. Any exception inside the loop makes the method
			// return null without attaching the element to the parent.
			for (int i = 0; i < properties.size(); i++)
			{
				((XadesElement) properties.get(i)).appendElement(e);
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
}
