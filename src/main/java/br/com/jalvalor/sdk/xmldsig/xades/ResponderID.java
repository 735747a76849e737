/*
 * Identifies a responder either by name or by key and converts that choice to and from a DOM
 * element. The public constructors set exactly one of byName or byKey. decodeElement keeps
 * whichever ByName or ByKey children the node holds, and appendElement writes back at most one,
 * preferring the name. Each getter returns null for the alternative that is not set.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509Principal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResponderID extends XadesElement {

	public static String Type = StringDecoder.StringTable.decode(102011);

	private ByName byName;
	private ByKey byKey;

	public String getByName() {
		return this.byName != null ? this.byName.getName() : null;
	}

	public byte[] getByKey() {
		return this.byKey != null ? this.byKey.getKey() : null;
	}

	/**
	 * Leaves both alternatives null, to be filled through decodeElement.
	 */
	protected ResponderID() {
		super(StringDecoder.StringTable.decode(89165), StringDecoder.StringTable.decode(89199));
	}

	public ResponderID(final X509Principal name) {
		super(StringDecoder.StringTable.decode(89165), StringDecoder.StringTable.decode(89199));
		this.byName = new ByName(name);
		this.byKey = null;
	}

	public ResponderID(final byte[] key) {
		super(StringDecoder.StringTable.decode(89165), StringDecoder.StringTable.decode(89199));
		this.byName = null;
		this.byKey = new ByKey(key);
	}

	@Override
	public void decodeElement(final Node node) {
		this.element = node;

		final NodeList nodes = node.getChildNodes();
		final int len = nodes.getLength();
		Node nd;
		XadesElement xadesElement;
		for (int i = 0; i < len; i++) {
			nd = nodes.item(i);
			// Unrecognised and text children are skipped; if both ByName and ByKey children
			// appear, both are kept.
			xadesElement = this.getProperty(nd, nd.getNodeName());
			if (xadesElement != null) {
				if (xadesElement.getElementType().equals(ByName.Type)) {
					this.byName = (ByName) xadesElement;
				} else if (xadesElement.getElementType().equals(ByKey.Type)) {
					this.byKey = (ByKey) xadesElement;
				} else {
					continue;
				}
			} else {
				continue;
			}
		}
	}

	@Override
	public Node appendElement(final Node parent) {

		try {
			Document doc = parent.getOwnerDocument();
			if (doc == null) {
				doc = (Document) parent;
			}

			final Element xadesElement = XadesElement.createElementInXadesSpace(doc, this);
			// Only one choice is written, so when decoding set both, the key is left out of the
			// output.
			if (this.byName != null) {
				this.byName.appendElement(xadesElement);
			} else if (this.byKey != null) {
				this.byKey.appendElement(xadesElement);
			}
			parent.appendChild(xadesElement);

			this.element = xadesElement;

			return xadesElement;
		} catch (final Exception e) {
			// Errors are printed and reported as a null return.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getElementType() {
		return ResponderID.Type;
	}

}
