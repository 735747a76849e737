/*
 * Loads a signature configuration from an XML file into a SignatureConfiguration and writes one
 * back. open parses the file with external entities and DTD loading off, turns each element under
 * a single root into a TemplateItem and replaces the held configuration. save rebuilds the same
 * shape, one element per item with a required attribute and one child element per value, and
 * overwrites the file. The path is set by the constructor or setFilePath and must be set before
 * either call.
 */
package br.com.jalvalor.sdk.signaturepolicy.template;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SignatureConfigurationFile
{
	private String filePath;
	private SignatureConfiguration configuration;

	public SignatureConfigurationFile(String filePath)
	{
		this.filePath = filePath;
	}

	public SignatureConfigurationFile()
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

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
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
				// Only the first child node's value is kept, which for a text-only element is its
				// text.
				al.add(childV.getFirstChild().getNodeValue());
			}
		}
		return al;
	}

	public void open() 
		throws IOException, ParserConfigurationException, SAXException
	{
		File xmlFile = new File(filePath);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(xmlFile);

		// Items are built only when exactly one root element with this tag exists; otherwise the
		// held configuration is left as it was.
		NodeList nodeList = document.getElementsByTagName(I.I_2.I(10516));
		if (nodeList.getLength() == 1)
		{
			HashMap items = new HashMap();
			// Only direct children of that root become items; text nodes such as whitespace are
			// skipped by the element check.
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
					// The flag is read only when the element has any attribute; Boolean.valueOf
					// turns anything but a case-insensitive true into false.
					if (nChild.getAttributes().getLength() > 0)
						required = Boolean.valueOf(
									nChild.getAttributes()
										.getNamedItem(I.I_2.I(10492))
										.getNodeValue())
									.booleanValue();

					// A repeated tag name replaces the earlier item.
					items.put(key, new TemplateItem(key, ar, required));
				}
			}
			// A fresh configuration replaces the previous one instead of merging with it.
			configuration = new SignatureConfiguration();
			configuration.addSignatureTemplateItems(items);
		}
	}

	public void save() throws ParserConfigurationException,
			TransformerFactoryConfigurationError, TransformerException,
			IOException
	{
		// Writes only when a configuration is set and the path is not the empty string.
		if (!"".equals(filePath) && configuration != null)
		{

			Document document = null;
			if (configuration != null)
			{
				DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				document = builder.newDocument();

				// Uses the same root tag and attribute name that open reads, so a saved file can
				// be opened again.
				Node root = document.createElement(I.I_2.I(10516));

				HashMap items = configuration.getSignatureTemplateItems();
				Iterator keys = items.keySet().iterator();
				// Items are written in HashMap iteration order, not in the order they were added.
				while (keys.hasNext())
				{
					String key = (String) keys.next();
					boolean required = ((TemplateItem) items.get(key))
							.isRequired();
					Iterator values = ((TemplateItem) items.get(key))
							.getValues().iterator();
					// The item key becomes the element name, so it must be a valid XML name or
					// element creation fails.
					Node parentNode = document.createElement(key);
					NamedNodeMap map = parentNode.getAttributes();
					Attr attrParent = document.createAttribute(I.I_2.I(10492));
					// The attribute is written for every item, false included.
					attrParent.setValue(String.valueOf(required));
					map.setNamedItem(attrParent);

					while (values.hasNext())
					{
						String value = (String) values.next();
						// Each value gets its own child element; open reads the text of any
						// element child back as a value.
						Node childNode = document.createElement(I.I_2.I(10539));
						childNode.setTextContent(value);
						parentNode.appendChild(childNode);
					}
					root.appendChild(parentNode);
				}
				document.appendChild(root);
			}

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer
					.setOutputProperty(I.I_2.I(10545), I.I_2.I(10552));
			transformer.setOutputProperty(I.I_2.I(10556), I.I_2.I(10552));

			// The document is serialized to a string first and then written in one call.
			StreamResult sr = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(document);
			transformer.transform(source, sr);

			String xmlString = sr.getWriter().toString();

			// FileWriter overwrites any existing file and encodes with the platform default
			// charset.
			FileWriter fr = new FileWriter(filePath);
			fr.write(xmlString);
			fr.flush();
			fr.close();
		}
	}
}
