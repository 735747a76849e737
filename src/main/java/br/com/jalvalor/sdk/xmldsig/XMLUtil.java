package br.com.jalvalor.sdk.xmldsig;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.utils.Constants;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLUtil {
	/**
	 * Load a signed XML document from a stream
	 * @param input stream with XML signed document
	 * @return Document loaded
	 * @throws XMLException 
	 */
	public static Document loadXMLFile (InputStream input) throws XMLException {
		// Prepare for parse XML document
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Namespace awareness keeps prefixed element names and their namespaces apart, so lookups
		// by qualified name on the parsed tree behave as they did when the signature was made.
		documentBuilderFactory.setNamespaceAware(true);
		DocumentBuilder documentBuilder = null;
		Document document = null;
		
		try {
			// Do not resolve external entities or load external DTDs
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Parse XML document
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(input);
			return document;
		} catch (Exception ex) {
			// The stack trace is printed and the failure is then wrapped, so every parse or
			// configuration error reaches callers as an XMLException with the original cause
			// attached.
			ex.printStackTrace();
			throw new XMLException(Strings.StringDecoder.decode(-26754), ex);
		}		
	}

	/**
	 * Create new XML Document
	 * @return Document
	 * @throws XMLException 
	 */
	public static Document createXMLDocument() throws XMLException {
		// Prepare document builder
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Built with the same namespace setting as loadXMLFile, so created and loaded documents
		// treat element names alike.
		documentBuilderFactory.setNamespaceAware(true);
		DocumentBuilder documentBuilder = null;
		Document document = null;
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new XMLException(Strings.StringDecoder.decode(-26783), e);
		}
		document = documentBuilder.newDocument();
		return document;
	}
	
	/**
	 * Get a XML Document as a String
	 * @param node XML node of a XML document
	 * @return String with XML document as a String
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	public static String getDocumentAsString(Node node) throws TransformerConfigurationException, TransformerException {
		// Delegates with indent false, so the default output carries no added whitespace.
		return getDocumentAsString(node, false);
	}
		
	public static String getDocumentAsString(Node node, boolean indent) throws TransformerConfigurationException, TransformerException {		
		DOMSource domSource = new DOMSource(node);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		if (indent) {
			// The indent property is set only on request; indentation adds whitespace text nodes
			// to the serialized form.
			transformer.setOutputProperty(Strings.StringDecoder.decode(-26873), Strings.StringDecoder.decode(10552));
		}
		// The output properties set below apply on every call, whatever the indent flag.
		transformer.setOutputProperty(Strings.StringDecoder.decode(-26852), Strings.StringDecoder.decode(5342));
		transformer.setOutputProperty(Strings.StringDecoder.decode(-26845), Strings.StringDecoder.decode(-26836));
		transformer.setOutputProperty(Strings.StringDecoder.decode(-26825), Strings.StringDecoder.decode(16370));
		transformer.setOutputProperty(Strings.StringDecoder.decode(10545), Strings.StringDecoder.decode(10552));
		StringWriter strWriter = new StringWriter();
		// The node may be a whole document or a single subtree; only that node and its descendants
		// are serialized.
		transformer.transform(domSource, new StreamResult(strWriter));
		return strWriter.toString();
	}

	/**
	 * @return the value of the element's Id attribute, or null when it has none.
	 */
	public static String getElementId(Element element) {
		Attr id = element.getAttributeNode(Constants._ATT_ID);
		return id == null ? null : id.getValue();
	}

	/**
	 * Finds, in document order from root (root included), the first element whose Id attribute,
	 * or an attribute declared as an ID, has the value id.
	 *
	 * @return the element, or null when there is none.
	 */
	public static Element getElementById(Node root, String id) {
		if (root == null || id == null)
			return null;
		if (root.getNodeType() == Node.ELEMENT_NODE) {
			Element e = (Element) root;
			if (id.equals(getElementId(e)))
				return e;
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr) attrs.item(i);
				if (a.isId() && id.equals(a.getValue()))
					return e;
			}
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			Element found = getElementById(n, id);
			if (found != null)
				return found;
		}
		return null;
	}
}
