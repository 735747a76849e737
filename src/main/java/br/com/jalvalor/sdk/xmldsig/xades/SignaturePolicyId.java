/*
 * Maps a policy-identifier element to and from three optional parts: a policy id, a policy hash
 * and qualifiers. decodeElement fills these parts from a parsed node's children through the
 * inherited getProperty lookup. appendElement writes whichever parts are set beneath a new element
 * and stores that element in the inherited element field.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignaturePolicyId extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(104508);
	private SigPolicyId sigPolicyId;
	private SigPolicyHash sigPolicyHash;
	private SigPolicyQualifiers qualifiers;

	public SignaturePolicyId()
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
	}

	public SignaturePolicyId(SigPolicyId sigPolicyId, SigPolicyHash sigPolicyHash, SigPolicyQualifiers qualifiers)
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
		this.sigPolicyId = sigPolicyId;
		this.sigPolicyHash = sigPolicyHash;
		this.qualifiers = qualifiers;
	}

	@Override
	public void decodeElement(Node node)
	{
		// Records the source node before reading the children. Each child that getProperty
		// resolves is matched on its element type. Unresolved children and unknown types are
		// ignored, and a repeated type replaces the earlier one, so the last one wins.
		element = node;
		NodeList nl = node.getChildNodes();
		Node n = null;
		String child = null;
		XadesElement qualif = null;

		for (int i = 0, count = nl.getLength(); i < count; i++)
		{
			n = nl.item(i);
			child = n.getNodeName();
			qualif = getProperty(n, child);

			if (qualif != null)
			{
				if (qualif.getElementType().equals(SigPolicyId.Type))
				{
					this.sigPolicyId = (SigPolicyId) qualif;
				}
				else if (qualif.getElementType().equals(SigPolicyHash.Type))
				{
					this.sigPolicyHash = (SigPolicyHash) qualif;
				}
				else if (qualif.getElementType().equals(SigPolicyQualifiers.Type))
				{
					this.qualifiers = (SigPolicyQualifiers) qualif;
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

			// Parts are always written in the order id, hash, qualifiers, whatever order they were
			// decoded in. Null parts are skipped.
			if (sigPolicyId != null)
			{
				sigPolicyId.appendElement(e);
			}

			if (sigPolicyHash != null)
			{
				sigPolicyHash.appendElement(e);
			}

			if (qualifiers != null)
			{
				qualifiers.appendElement(e);
			}

			// The parent gets the element only after its children are built. An exception thrown
			// before this point leaves the parent untouched and the method returns null.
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

	public SigPolicyId getSigPolicyId()
	{
		return sigPolicyId;
	}

	public SigPolicyHash getSigPolicyHash()
	{
		return sigPolicyHash;
	}

	public SigPolicyQualifiers getSigPolicyQualifiers()
	{
		return qualifiers;
	}
}
