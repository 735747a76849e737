/*
 * Holds a MIME type string as the text of a single element. decodeElement reads the first child's
 * value, and appendElement writes it back as a text node under a new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class MimeType2 extends XadesElement
{
	public static String Type = StringTable.INSTANCE.getString(89770);

	private String mimeType;

	protected MimeType2()
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
	}

	public MimeType2(String mimeType)
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));

		this.mimeType = mimeType;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public void decodeElement(Node node)
	{
		// A null node leaves the value unchanged. A node with no child makes the getNodeValue call
		// throw a NullPointerException, which the catch does not cover.
		if (node != null)
		{
			Node child = node.getFirstChild();
			try
			{
				mimeType = child.getNodeValue();
			}
			catch (DOMException e)
			{}
		}
	}

	public Node appendElement(Node node)
	{
		// There is no try block, so exceptions reach the caller instead of giving null.
		Document document = node.getOwnerDocument();

		if (document == null)
		{
			document = (Document) node;
		}

		Element element = XadesElement.createElementInXadesSpace(document, this);
		Text xpeTxt = document.createTextNode(mimeType);

		element.appendChild(xpeTxt);
		node.appendChild(element);

		return element;
	}

	public String getElementType()
	{
		return Type;
	}
}
