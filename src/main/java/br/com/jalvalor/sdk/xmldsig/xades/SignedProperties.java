package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertySignedException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe que engloba a propriedade SignedProperties
 */
public class SignedProperties extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(104437);
	private SignedSignatureProperties signedSignatureProperties;
	private SignedDataObjectProperties signedDataObjectProperties;
	private String id;
	private boolean signed = false;
	/**
	 * -1 means no reference index has been set.
	 */
	private int referenceIndex = -1;
	private byte[] referencedBytes;

	/**
	 * Construtor padrão
	 */
	public SignedProperties()
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
	}

	public void setReferenceIndex(int index)
	{
		this.referenceIndex = index;
	}

	public int getReferenceIndex()
	{
		return this.referenceIndex;
	}

	public void setReferencedBytes(byte[] bytes)
	{
		this.referencedBytes = bytes;
	}

	public byte[] getReferencedBytes()
	{
		return this.referencedBytes;
	}

	/**
	 * Altera o status de assinatura da propriedade <code>SignedProperties</code>. Se a propriedade já foi assinada (igual a true), seus filhos não poderão
	 * ser alterados.
	 * 
	 * @param signed
	 */
	public void setSigned(boolean signed)
	{
		this.signed = signed;
	}

	/**
	 * Retorna o status de assinatura da propriedade <code>SignedProperties</code>. Se a propriedade já foi assinada (igual a true), seus filhos não poderão
	 * ser alterados.
	 * 
	 * @return o status de assinatura da propriedade <code>SignedProperties</code>
	 */
	public boolean isSigned()
	{
		return this.signed;
	}

	/**
	 * Define um valor de atributo Id para a propriedade
	 * 
	 * @param id
	 */
	public void setId(String id)
	{
		// Rejects an id that starts with a digit, since an XML ID must not; null and "" are
		// accepted. Example: "1abc" throws, "abc1" passes.
		if (id != null && id.length() > 0 && Character.isDigit(id.charAt(0)))
		{
			throw new IllegalArgumentException(StringDecoder.StringTable.get(104454));
		}
		this.id = id;
	}

	/**
	 * Retorna o valor do atributo Id da propriedade.
	 * 
	 * @return String
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * Define o valor de <code>SignedSignatureProperties</code>
	 * 
	 * @param signedSignatureProperties
	 * @throws PropertySignedException
	 *             caso a propriedade <code>SignedProperties</code> já tenha sido assinada. Isto ocorre caso o seu status esteja marcado como true usando o
	 *             método <code>setSigned</code>
	 */
	public void setSignedSignatureProperties(SignedSignatureProperties signedSignatureProperties) throws PropertySignedException
	{
		// Both setters refuse changes after setSigned(true); decodeElement assigns the fields
		// directly and skips this check.
		if (this.signed == true)
			throw new PropertySignedException(StringDecoder.StringTable.get(104366));
		this.signedSignatureProperties = signedSignatureProperties;
	}

	/**
	 * Define o valor para a propriedade <code>SignedDataObjectProperties</code>
	 * 
	 * @param signedDataObjectProperties
	 * @throws PropertySignedException
	 *             caso a propriedade <code>SignedProperties</code> já tenha sido assinada. Isto ocorre caso o seu status esteja marcado como true usando o
	 *             método <code>setSigned</code>
	 */
	public void setSignedDataObjectProperties(SignedDataObjectProperties signedDataObjectProperties) throws PropertySignedException
	{
		if (this.signed == true)
			throw new PropertySignedException(StringDecoder.StringTable.get(104366));

		this.signedDataObjectProperties = signedDataObjectProperties;

	}

	/**
	 * Retorna o valor de <code>SignedSignatureProperties</code>
	 * 
	 * @return SignedSignatureProperties
	 */
	public SignedSignatureProperties getSignedSignatureProperties()
	{
		return this.signedSignatureProperties;
	}

	/**
	 * Retorna o valor de <code>SignedDataObjectProperties</code>
	 * 
	 * @return SignedDataObjectProperties
	 */
	public SignedDataObjectProperties getSignedDataObjectProperties()
	{
		return this.signedDataObjectProperties;
	}

	@Override
	public void decodeElement(Node node)
	{
		this.element = node;
		NamedNodeMap nnm = node.getAttributes();
		Node attr = null;

		// The attribute map is null for non-element nodes, so it is checked before lookup.
		if (nnm != null && nnm.getLength() > 0)
		{
			attr = nnm.getNamedItem(StringDecoder.StringTable.get(90289));

			if (attr != null)
			{
				// A decoded id is not checked for a leading digit, unlike setId.
				this.id = attr.getNodeValue();
			}
		}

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
				if (element.getElementType().equals(SignedDataObjectProperties.Type))
				{
					this.signedDataObjectProperties = (SignedDataObjectProperties) element;
				}
				else if (element.getElementType().equals(SignedSignatureProperties.Type))
				{
					this.signedSignatureProperties = (SignedSignatureProperties) element;
				}
			}
		}
	}

	/**
	 * Builds the element in the node's document but does not attach it; that lets the
	 * signed-properties element be built on its own, apart from the tree, while the same document
	 * is still used.
	 */
	public Node createElement(Node node)
	{
		return buildElement(node, false);
	}

	@Override
	public Node appendElement(Node node)
	{
		return buildElement(node, true);
	}

	// builds the element; it is attached to the given node only when append is true
	private Node buildElement(Node node, boolean append)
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

			// An empty id leaves the attribute off.
			if (id != null && !id.equals(""))
			{
				e.setAttributeNS(null, StringDecoder.StringTable.get(90289), id);
			}

			// Signature properties are written before data-object properties whatever order the
			// input had.
			if (signedSignatureProperties != null)
			{
				signedSignatureProperties.appendElement(e);
			}
			if (signedDataObjectProperties != null)
			{
				signedDataObjectProperties.appendElement(e);
			}

			if (append)
			{
				node.appendChild(e);
			}
			// The element is recorded even when not appended, so it refers to the detached element
			// after createElement.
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
