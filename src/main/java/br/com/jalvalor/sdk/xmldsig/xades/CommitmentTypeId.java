/*
 * Holds a commitment type identifier as the text of one element. decodeElement reads it from the
 * first child, and appendElement writes it back as a text node.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CommitmentTypeId extends XadesElement
{
	public static String Type = StringTable.INSTANCE.getString(103328);
	private String identifier;

	public CommitmentTypeId()
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
	}

	public CommitmentTypeId(String identifier)
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
		this.identifier = identifier;
	}

	public String getCommitmentTypeId()
	{
		return this.identifier;
	}

	public void decodeElement(Node element)
	{
		this.element = element;
		
		// The node must have a child, and only the first child's value is taken.
		this.identifier = element.getFirstChild().getNodeValue();
	}

	public Node appendElement(Node node)
	{
		Document document;

		try
		{
			document = node.getOwnerDocument();

			if (document == null)
			{
				document = (Document) node;
			}

			Element element = XadesElement.createElementInXadesSpace(document, this);

			// A null identifier is passed on to createTextNode as it is.
			element.appendChild(document.createTextNode(this.identifier));

			node.appendChild(element);

			this.element = element;

			return element;
		}
		catch (Exception e)
		{
			// Any exception returns null and leaves node without the new element.
			return null;
		}
	}

	public String getElementType()
	{
		return Type;
	}
}
