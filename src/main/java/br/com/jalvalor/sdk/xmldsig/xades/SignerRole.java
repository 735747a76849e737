/*
 * Holds a signer role as optional claimed roles and certified roles. decodeElement picks up either
 * part from the node's children, whatever their order. appendElement always writes claimed roles
 * before certified roles beneath a new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignerRole extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(104692);
	private ClaimedRoles claimedRoles;
	private CertifiedRoles certifiedRoles;

	public SignerRole()
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
	}

	public void setClaimedRoles(ClaimedRoles claimedRoles)
	{
		this.claimedRoles = claimedRoles;
	}

	public void setCertifiedRoless(CertifiedRoles certifiedRoles)
	{
		this.certifiedRoles = certifiedRoles;
	}

	public ClaimedRoles getClaimedRoles()
	{
		return this.claimedRoles;
	}

	public CertifiedRoles getCertifiedRoles()
	{
		return this.certifiedRoles;
	}

	@Override
	public void decodeElement(Node node)
	{
		// Sets the inherited element field before the local variable of the same name is declared.
		// Later uses of that name in this method refer to the local.
		element = node;
		NodeList nl = node.getChildNodes();
		Node n = null;
		String child = null;
		XadesElement element = null;

		for (int i = 0, count = nl.getLength(); i < count; i++)
		{
			n = nl.item(i);
			child = n.getNodeName();
			element = getProperty(n, child);

			// Children that getProperty cannot resolve, or that have another type, are ignored. A
			// second occurrence of either role list replaces the first.
			if (element != null)
			{
				if (element.getElementType().equals(CertifiedRoles.Type))
				{
					this.certifiedRoles = (CertifiedRoles) element;
				}
				else if (element.getElementType().equals(ClaimedRoles.Type))
				{
					this.claimedRoles = (ClaimedRoles) element;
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
			if (claimedRoles != null)
			{
				claimedRoles.appendElement(e);
			}
			if (certifiedRoles != null)
			{
				certifiedRoles.appendElement(e);
			}

			// Either part may be null and is then skipped. With neither part set, an empty element
			// is still appended.
			node.appendChild(e);
			element = e;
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
