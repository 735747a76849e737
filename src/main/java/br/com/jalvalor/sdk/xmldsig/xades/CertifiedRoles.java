/*
 * Collects CertifiedRole entries, added one at a time or decoded from each element child of a
 * parsed node. appendElement writes every entry, in order, inside one new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CertifiedRoles extends XadesElement {

	public static String Type = StringTable.INSTANCE.getString(104703);
	private ArrayList roles;

	public CertifiedRoles() {
		super(StringTable.INSTANCE.getString(103933), StringTable.INSTANCE.getString(89199));
		roles = new ArrayList();
	}

	public void addClaimedRole(CertifiedRole role) {
		roles.add(role);
	}

	public CertifiedRole[] getCertifiedRoleList() {
		// Returns a new array, so callers cannot change the stored list through it.
		return (CertifiedRole[]) roles.toArray(new CertifiedRole[0]);
	}

	public void decodeElement(Node element) {
		this.element = element;
		// Decoding replaces roles added earlier.
		roles = new ArrayList();
		
		NodeList list = element.getChildNodes();
		int lSize = list.getLength();
		
		Node n;
		CertifiedRole role;
		
		// Every element child node is decoded as a CertifiedRole. Text nodes such as
		// whitespace are skipped.
		for (int i = 0; i < lSize; i++) {
			n = list.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) continue;
			role = new CertifiedRole();
			role.decodeElement(n);
			roles.add(role);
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
			
			for (int i = 0; i < roles.size(); i++)
			{
				((CertifiedRole) roles.get(i)).appendElement(element);
			}
			
			node.appendChild(element);
			
			this.element = element;
			
			return element;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String getElementType() {
		return Type;
	}

}
