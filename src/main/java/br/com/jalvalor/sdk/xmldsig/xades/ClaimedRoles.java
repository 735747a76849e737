/*
 * Keeps claimed roles as plain strings. decodeElement takes the text of each element child, and
 * appendElement writes each string as its own child element inside one new element, in list order.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClaimedRoles extends XadesElement
{

	public static String Type = StringTable.INSTANCE.getString(104703);
	private ArrayList roles;

	public ClaimedRoles() {
		super(StringTable.INSTANCE.getString(103933), StringTable.INSTANCE.getString(89199));
		roles = new ArrayList();
	}

	public void addClaimedRole(String role) {
		roles.add(role);
	}

	public String[] getClaimedRoleList() {
		// Returns a new array, so the stored list is not exposed.
		return (String[]) roles.toArray(new String[0]);
	}

	public void decodeElement(Node element) {
		this.element = element;
		// Decoding replaces roles added earlier.
		roles = new ArrayList();
		
		NodeList list = element.getChildNodes();
		int lSize = list.getLength();
		
		Node n;
		
		for (int i = 0; i < lSize; i++) {
			n = list.item(i);
			// Only element children carry a role; whitespace text nodes between them are skipped.
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// Each role element must have a child, or this throws. Only the first child's value is
			// kept.
			String claimed =n.getFirstChild().getNodeValue();
			roles.add(claimed);
		}
	}

	public Node appendElement(Node node) {
		Document document;
		
		try
		{
			document = node.getOwnerDocument();
			
			if (document == null)
			{
				document = (Document) node;
			}
			
			Element element = XadesElement.createElementInXadesSpace(document, this);
			Element element2;
			// For example, a container created with prefix "xades" gets children named
			// "xades:ClaimedRole", and one with no prefix gets "ClaimedRole".
			for (int i = 0; i < roles.size(); i++)
			{
				// Each role is a ClaimedRole element (the XAdES name of a claimed role) in the
				// container's namespace and prefix.
				element2 = document.createElementNS(getElementNS(),
						element.getPrefix() == null ? "ClaimedRole" : element.getPrefix() + ":ClaimedRole");
				element2.appendChild(document.createTextNode((String)roles.get(i)));
				element.appendChild(element2);
			}
			
			node.appendChild(element);
			
			this.element = element;
			
			return element;
		}
		catch (Exception e)
		{
			// Any exception returns null and leaves node without the new element.
			return null;
		}
	}

	public String getElementType() {
		return Type;
	}

}
