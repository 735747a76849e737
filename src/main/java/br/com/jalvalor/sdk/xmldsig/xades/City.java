/*
 * Holds a city name as the text of a single element. decodeElement reads the first child's value,
 * and appendElement writes it back as a text node in a new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class City extends XadesElement
{
	public static String Type = StringTable.INSTANCE.getString(102235);

	private String city;

	protected City()
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
	}

	protected City(String city)
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));

		this.city = city;
	}

	public String getCity()
	{
		return city;
	}

	public void decodeElement(Node node)
	{
		// A null node leaves the city unchanged. A node with no child makes the getNodeValue call
		// throw a NullPointerException, which the catch does not cover.
		if (node != null)
		{
			Node child = node.getFirstChild();
			try
			{
				city = child.getNodeValue();
			}
			catch (DOMException e)
			{}
		}
	}

	public Node appendElement(Node node)
	{
		// There is no try block, so any DOM failure propagates to the caller instead of giving
		// null.
		Document document = node.getOwnerDocument();

		if (document == null)
		{
			document = (Document) node;
		}

		Element element = XadesElement.createElementInXadesSpace(document, this);
		Text xpeTxt = document.createTextNode(city);

		element.appendChild(xpeTxt);
		node.appendChild(element);

		return element;
	}

	public String getElementType()
	{
		return Type;
	}
}
