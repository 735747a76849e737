/*
 * Stores a role as raw bytes that appear in XML as Base64 text. decodeElement decodes the text of
 * the node's first child, and appendElement encodes the bytes into a text child of a new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.misc.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class CertifiedRole extends XadesElement
{
	public static String Type = StringTable.INSTANCE.getString(104716);
	private byte[] certifiedRole;

	public CertifiedRole()
	{
		super(StringTable.INSTANCE.getString(103933), StringTable.INSTANCE.getString(89199));
	}

	public CertifiedRole(byte[] certifiedRole)
	{
		super(StringTable.INSTANCE.getString(103933), StringTable.INSTANCE.getString(89199));

		this.certifiedRole = certifiedRole;		
	}
	
	public byte[] getCertifiedRole()
	{
		return this.certifiedRole;
	}

	public void decodeElement(Node element)
	{
		this.element = element;
		// The node must have a child. Its text is turned into bytes with the platform default
		// charset before Base64 decoding.
		this.certifiedRole = Base64.base64Decode(element.getFirstChild().
				getNodeValue().getBytes());
		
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

			Element element = XadesElement.createElementInXadesSpace(document,
					this);

			Text xpeTxt = document.createTextNode(new String(Base64
					.base64Encode(this.certifiedRole)));

			element.appendChild(xpeTxt);
			node.appendChild(element);

			this.element = element;

			return element;
		}
		catch (Exception e)
		{
			// Any exception, including one from encoding, returns null and leaves node without the
			// new element.
			return null;
		}
	}

	public String getElementType()
	{
		return Type;
	}
}
