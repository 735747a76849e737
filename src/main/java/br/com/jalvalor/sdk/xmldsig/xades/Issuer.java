/*
 * Element holding an issuer distinguished name as text. When built from an X509Principal it stores
 * the principal's reversed name form, and getIssuerDN rebuilds a principal from that text.
 * Decoding accepts the text only if X509Principal can parse it.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Issuer extends XadesElement {
	public static String Type = I.I_2.I(102216);
	
	private String issuerName;

	protected Issuer() {
		super(I.I_2.I(89165), I.I_2.I(89199));
	}

	protected Issuer(X509Principal issuer) {
		super(I.I_2.I(89165), I.I_2.I(89199));
		this.issuerName = issuer.getReversedName();
		
	}

	public String getIssuer() {
		return issuerName;
	}

	public X509Principal getIssuerDN() throws X509Exception {
		return new X509Principal(this.issuerName, true);
	}

	public void decodeElement(Node node){
		// A null node is ignored, and issuerName keeps its previous value.
		if (node != null){
			Node subNode = node.getFirstChild();
			try {
				String std = subNode.getNodeValue();
				// The parsed principal is discarded and serves only to check the text; on either
				// exception below issuerName stays unchanged and nothing is reported.
				new X509Principal(std);
				this.issuerName = std;
			} catch (X509Exception e) {
			} catch (DOMException e) {
			}
		}
	}

	public Node appendElement(Node parent) {
		// Nothing here is caught, so DOM or cast failures reach the caller instead of becoming a
		// null return.
		Document doc = parent.getOwnerDocument();
        if (doc == null)
            doc = (Document) parent;
        
        Element prop = XadesElement.createElementInXadesSpace(doc, this);
		
		Text txt = doc.createTextNode(issuerName);
		prop.appendChild(txt);
		parent.appendChild(prop);
		return prop;
	}

	public String getElementType() {
		return Type;
	}
}
