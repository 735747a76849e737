package br.com.jalvalor.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Small DOM helpers.
 */
public class XMLTool {

	/**
	 * @return the text of the element: its text and CDATA children joined in document order.
	 */
	public static String getElementText(Element element) {
		StringBuffer sb = new StringBuffer();
		// Only direct children count; text inside nested elements, comments and processing
		// instructions is left out.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(n.getNodeValue());
		}
		// An element with no text or CDATA children gives an empty string, never null.
		return sb.toString();
	}
}
