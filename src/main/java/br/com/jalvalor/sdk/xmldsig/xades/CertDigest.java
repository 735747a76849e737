/*
 * Pairs a digest algorithm with a digest value as DigestMethod and DigestValue children. They are
 * built from the two values or by decodeElement from a parsed node, and appendElement writes them
 * back in that order.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CertDigest extends XadesElement
{
	public static String Type = StringTable.INSTANCE.getString(102635);
	private DigestMethod digestMethod;
	private DigestValue digestValue;

	public CertDigest()
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
	}

	public CertDigest(String algoritm, byte[] _digestValue)
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));

		this.digestMethod = new DigestMethod(algoritm);
		this.digestValue = new DigestValue(_digestValue);
	}

	/**
	 * Returns the algorithm held by the DigestMethod child, and throws if neither a constructor
	 * nor decodeElement has set that child.
	 */
	public String getDigestMethod()
	{
		return this.digestMethod.getAlgorithm();
	}

	public byte[] getDigestValue()
	{
		return this.digestValue.getDigestValue();
	}

	public void decodeElement(Node element)
	{

		this.element = element;

		NodeList list  = element.getChildNodes();
		int      lSize = list.getLength();

		Node    e;
		XadesElement e2;

		for (int i = 0; i < lSize; i++)
		{
			e  = list.item(i);
			e2 = getProperty(e, e.getNodeName());

			// Nodes for which getProperty gives null, and children of any other type, are skipped.
			// A repeated child replaces the earlier one.
			if (e2 != null)
			{
				if (e2.getElementType().equals(DigestMethod.Type))
				{
					this.digestMethod = (DigestMethod) e2;
				}
				else if (e2.getElementType().equals(DigestValue.Type))
				{
					this.digestValue = (DigestValue) e2;
				}
			}
		}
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

			// Both children are required here. If one is missing, the exception's trace is printed
			// and null is returned with node unchanged.
			this.digestMethod.appendElement(element);
			this.digestValue.appendElement(element);

			node.appendChild(element);
			this.element = element;

			return element;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return null;
		}
	}

	public String getElementType()
	{
		return Type;
	}
}
