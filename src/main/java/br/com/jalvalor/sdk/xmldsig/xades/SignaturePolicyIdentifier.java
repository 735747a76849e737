package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds either an implied policy or an explicit SignaturePolicyId; the setters keep at most one of
 * the two non-null.
 */
public class SignaturePolicyIdentifier extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(103440);
	private SignaturePolicyImplied signaturePolicyImplied;
	private SignaturePolicyId signaturePolicyId;

	public SignaturePolicyIdentifier()
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
	}

	public void setSignaturePolicyImplied(boolean implied)
	{
		this.signaturePolicyImplied = new SignaturePolicyImplied(implied);

		// Passing false still stores a SignaturePolicyImplied object and keeps any existing id, so
		// appendElement will then write neither.
		if (implied)
		{
			this.signaturePolicyId = null;
		}
	}

	public boolean isSignaturePolicyImplied()
	{
		if (this.signaturePolicyImplied == null)
		{
			return false;
		}
		else
		{
			return this.signaturePolicyImplied.isSignaturePolicyImplied();
		}
	}

	public void setSignaturePolicyId(SignaturePolicyId signaturePolicyId)
	{
		// Setting an id always clears the implied marker, even when the id passed is null.
		this.signaturePolicyId = signaturePolicyId;
		this.signaturePolicyImplied = null;
	}

	public SignaturePolicyId getSignaturePolicyId()
	{
		return this.signaturePolicyId;
	}

	@Override
	public void decodeElement(Node node)
	{
		this.element = node;

		// Leading non-element children such as whitespace are skipped. A node with no children fails
		// with a NullPointerException below.
		Node n = node.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE && n.getNextSibling() != null)
		{
			n = n.getNextSibling();
		}
		String child = n.getNodeName();

		if (child.equalsIgnoreCase(StringDecoder.StringTable.get(102165)))
		{
			this.signaturePolicyImplied = new SignaturePolicyImplied(true);
			this.signaturePolicyId = null;
		}
		else
		{
			XadesElement qualif = getProperty(n, child);

			if (qualif != null && qualif.getElementType().equals(SignaturePolicyId.Type))
			{
				this.signaturePolicyId = (SignaturePolicyId) qualif;
				this.signaturePolicyImplied = null;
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

			// The implied marker takes precedence over an id when both are set.
			if (signaturePolicyImplied != null)
			{
				signaturePolicyImplied.appendElement(e);
			}
			else if (signaturePolicyId != null)
			{
				signaturePolicyId.appendElement(e);
			}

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

	/**
	 * tests if the policy given is the same as this SignaturePolicyId define
	 * 
	 * @param policy
	 * @return true if the policy given is the same policy as this
	 *         SignaturePolicyIdentifier identifies
	 */
	public boolean identify(ETSISignaturePolicy policy)
	{
		boolean result = false;

		// Only an implied marker set with true makes every policy match.
		if (isSignaturePolicyImplied())
		{
			return true;
		}
		// Needs an id with a hash when the policy is not implied; a missing one throws
		// NullPointerException.
		SigPolicyHash sigPolicyHash = this.signaturePolicyId.getSigPolicyHash();

		if (Arrays.equals(policy.getPolicyHash(), sigPolicyHash.getDigestValue()))
			result = true;

		return result;
	}
}
