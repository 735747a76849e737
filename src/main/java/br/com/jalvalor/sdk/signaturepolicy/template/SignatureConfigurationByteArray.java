package br.com.jalvalor.sdk.signaturepolicy.template;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Builds a SignatureConfiguration from XML held in memory.
 */
public class SignatureConfigurationByteArray
{
	private byte[] data;
	private SignatureConfiguration configuration;

	public SignatureConfigurationByteArray(byte[] data)
	{
		this.data = data;
	}

	public SignatureConfigurationByteArray()
	{
	}

	public void finalize() throws Throwable
	{
		super.finalize();
	}

	public SignatureConfiguration getSignatureConfiguration()
	{
		return configuration;
	}

	public void setSignatureConfiguration(SignatureConfiguration configuration)
	{
		this.configuration = configuration;
	}

	public byte[] getByteArray()
	{
		return data;
	}
	
	/**
	 * Parses all childs values of the current root node. Each node extracted is added to
	 * an ArrayList and returned. Once the values are sometimes the inner tag content.
	 * This method does not support hierarchicals values yet. 
	 * 
	 * @param node
	 *            The root node.
	 * @return An arraylist with all values from the root node.
	 */
	private ArrayList parseChildValues(Node node)
	{
		ArrayList al = new ArrayList();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node childV = list.item(i);
			if (childV.getNodeType() == Node.ELEMENT_NODE)
			{	
				al.add(childV.getFirstChild().getNodeValue());
			}
		}
		return al;
	}

	/**
	 * Leaves configuration unchanged unless exactly one root tag with the expected name is found.
	 */
	public void open() 
		throws IOException, ParserConfigurationException, SAXException
	{
		// A null data array makes the stream constructor throw.
		InputStream is = new ByteArrayInputStream(data);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(is);

		NodeList nodeList = document.getElementsByTagName(I.I_2.I(10516));
		if (nodeList.getLength() == 1)
		{
			HashMap items = new HashMap();
			nodeList = nodeList.item(0).getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++)
			{
				Node nChild = nodeList.item(i);

				// Only get parents nodes
				if (nChild.getNodeType() == Node.ELEMENT_NODE)
				{
					String key = nChild.getNodeName();

					ArrayList ar = parseChildValues(nChild);
					
					boolean required = false;
					// Any attribute at all triggers the lookup of the required attribute, so an
					// element with other attributes but not that one throws a
					// NullPointerException.
					if (nChild.getAttributes().getLength() > 0)
						required = Boolean.valueOf(
									nChild.getAttributes()
										.getNamedItem(I.I_2.I(10492))
										.getNodeValue())
									.booleanValue();

					// Duplicate element names keep only the last one.
					items.put(key, new TemplateItem(key, ar, required));
				}
			}
			configuration = new SignatureConfiguration();
			configuration.addSignatureTemplateItems(items);
		}
	}
}
