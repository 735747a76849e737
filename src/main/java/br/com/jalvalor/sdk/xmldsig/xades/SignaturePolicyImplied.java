/*
 * Represents the implied-policy marker as a boolean. Decoding sets the flag from whether a node is
 * given. Appending emits an empty element only while the flag is true.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SignaturePolicyImplied extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(102165);
	private boolean implied;

	protected SignaturePolicyImplied()
	{
		super(StringDecoder.StringTable.get(89165), StringDecoder.StringTable.get(89199));
	}

	protected SignaturePolicyImplied(boolean isImplied)
	{
		super(StringDecoder.StringTable.get(89165), StringDecoder.StringTable.get(89199));
		this.implied = isImplied;
	}

	public boolean isSignaturePolicyImplied()
	{
		return this.implied;
	}

	@Override
	public void decodeElement(Node node)
	{
		// Presence alone counts: any non-null node, whatever its content, sets implied to true.
		if (node != null)
		{
			this.implied = true;
		}
		else
		{
			this.implied = false;
		}
	}

	@Override
	public Node appendElement(Node node)
	{
		Element e = null;
		Document doc = null;
		if (this.implied)
		{
			doc = node.getOwnerDocument();

			if (doc == null)
			{ // then the node must be a document
				doc = (Document) node;
			}

			e = createElementInXadesSpace(doc, this);
			node.appendChild(e);

			return e;
		}
		// When the policy is not implied, nothing is added to the parent and null is returned.
		return null;
	}

	@Override
	public String getElementType()
	{
		return Type;
	}
}
