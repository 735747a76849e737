package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertySignedException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe que encapsula as propriedades do elemento SignedDataObjectProperties
 */
public class SignedDataObjectProperties extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(104481);
	/**
	 * Holds XadesElement items only; appendElement casts each one.
	 */
	private List properties;
	private boolean signed = false;

	/**
	 * Construtor padrão
	 */
	public SignedDataObjectProperties()
	{
		super(StringDecoder.StringTable.get(103933), StringDecoder.StringTable.get(89199));
		properties = new ArrayList();
	}

	/**
	 * Altera o status de assinatura da propriedade <code>SignedDataObjectProperties</code>. Se a propriedade já foi assinada (igual a true), novas
	 * propriedades não podem ser adicionadas à lista de propriedades.
	 * 
	 * @param signed
	 *            o status de assinatura da propriedade <code>SignedDataObjectProperties</code>
	 */
	public void setSigned(boolean signed)
	{
		this.signed = signed;
	}

	/**
	 * Retorna o status de assinatura da propriedade <code>SignedDataObjectProperties</code>. Se a propriedade já foi assinada (igual a true), novas
	 * propriedades não podem ser adicionadas à lista de propriedades.
	 * 
	 * @return o status de assinatura da propriedade <code>SignedDataObjectProperties</code>
	 */
	public boolean isSigned()
	{
		return signed;
	}

	/**
	 * Adiciona uma propriedade à lista de propriedades de <code>SignedDataObjectProperties</code>
	 * 
	 * @param element
	 *            Uma propriedade
	 * @throws PropertySignedException
	 *             se a propriedade já foi assinada.
	 */
	public void addProperty(XadesElement element) throws PropertySignedException
	{
		// Once signed, no more properties may be added; this is the only check, and the list from
		// getProperties can still be changed directly.
		if (signed == true)
			throw new PropertySignedException(StringDecoder.StringTable.get(104366));

		properties.add(element);
	}

	/**
	 * Retorna as propriedades definidas em <code>SignedDataObjectProperties</code>
	 * 
	 * @return List
	 */
	public List getProperties()
	{
		return this.properties;
	}

	@Override
	public void decodeElement(Node node)
	{
		this.element = node;
		// Decoding replaces the list rather than adding to it, and it does not look at the signed
		// flag.
		properties = new ArrayList();
		NodeList nl = node.getChildNodes();
		Node n = null;
		String child = null;
		XadesElement element = null;

		// Keeps every recognised child in document order, duplicates included.
		for (int i = 0, count = nl.getLength(); i < count; i++)
		{
			n = nl.item(i);
			child = n.getNodeName();

			element = getProperty(n, child);
			if (element != null)
			{
				this.properties.add(element);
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
			// Properties are written in list order, so the output keeps the order in which they
			// were added or decoded.
			for (int i = 0; i < properties.size(); i++)
			{
				((XadesElement) properties.get(i)).appendElement(e);
			}

			node.appendChild(e);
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
