/*
 * Keeps an ordered list of Cert entries. Entries are added one per certificate with a digest
 * method, or rebuilt by decodeElement from the element children of a parsed node. appendElement
 * writes them back in list order inside one new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CertRefs extends XadesElement
{
	public static String Type  = StringTable.INSTANCE.getString(102613);

	private List certs;

	public CertRefs()
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
	    certs = new ArrayList();
	}

	public void addCertificate(X509CertificateImpl x509Cert, String digestMethod)
	{
		// The Cert constructor hashes the certificate at once, so an unknown digest method or an
		// encoding error surfaces here as IllegalArgumentException and nothing is added.
		certs.add(new Cert(x509Cert, digestMethod));
	}

	public List getCertList()
	{
		// Returns the live list, so a caller's changes alter what appendElement writes.
		return certs;
	}

	public void decodeElement(Node element)
	{
		this.element = element;
		// Decoding replaces any certificates added earlier rather than merging with them.
		certs         = new ArrayList();

		NodeList list  = element.getChildNodes();
		int      lSize = list.getLength();

		Node e;
		Cert c;

		// Every element child becomes a Cert; other nodes such as whitespace text are skipped.
		for (int i = 0; i < lSize; i++)
		{
			e = list.item(i);
			if (e.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			c = new Cert();
			c.decodeElement(e);
			certs.add(c);
		}
	}

	public Node appendElement(Node node)
	{
		Document document;

		try
		{
			document = node.getOwnerDocument();

			if (document == null)
			{
				document = (Document) node;
			}

			Element element = XadesElement.createElementInXadesSpace(document, this);

			for (int i = 0; i < certs.size(); i++)
			{
				((Cert) certs.get(i)).appendElement(element);
			}

			node.appendChild(element);

			this.element = element;

			return element;
		}
		catch (Exception e)
		{
			// A Cert that fails returns null itself, so only exceptions raised directly in this
			// method reach here.
			return null;
		}
	}

	public String getElementType()
	{
		return Type;
	}
}
