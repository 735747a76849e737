/*
 * Holds a signature's qualifying properties, a container for one signed and one unsigned
 * properties object, and moves it between objects and DOM nodes in both directions. decodeElement
 * reads the target attribute and picks the signed and unsigned children out of an existing node,
 * recording each child node. buildElement does the reverse: it creates the container, writes the
 * target attribute and appends each properties object that is set. The recorded container and
 * child nodes are shared by the remove methods and appendUnsignedElement, so a decode, create or
 * append call must come first to give them a node to work on.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QualifyingProperties extends XadesElement {

	public static String Type = StringDecoder.StringTable.decode(104526);
	private SignedProperties signedProperties;

	private UnsignedProperties unsignedProperties;
	private Node signedPropertiesNode;
	private Node unsignedPropertiesNode;
	private Node qualifyingElement;

	/**
	 * Source of the numeric suffix used when setSignedProperties has to generate an id.
	 */
	private Random random = new Random();

	private String target;

	private int sequence = -1;

	public QualifyingProperties() {
		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));

	}

	public QualifyingProperties(final String target) {
		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));
		// Requires a non-empty target, since charAt(0) throws on an empty string. A target that
		// already starts with '#' is kept as is; any other target gets a fixed decoded prefix in
		// front.
		this.target = (target.charAt(0) == '#' ? "" : StringDecoder.StringTable.decode(89857)) + target;
	}

	public void setSignedProperties(final SignedProperties signedProperties) {
		this.signedProperties = signedProperties;

		// Only a null or blank id is replaced, so an id the caller already set is kept.
		if (this.signedProperties.getId() == null || this.signedProperties.getId().trim().length() == 0) {
			final String prefix = StringDecoder.StringTable.decode(104547);

			// Negative values are negated before the modulo, giving a suffix below 100000; for
			// example -1234567 becomes 1234567 and then 34567.
			int randomVal = random.nextInt();
			if (randomVal < 0) {
				randomVal = -randomVal;
			}
			randomVal = randomVal % 100000;
			final String id = prefix + StringDecoder.StringTable.decode(512) + randomVal;

			this.signedProperties.setId(id);
		}
	}

	public void setUnSignedProperties(final UnsignedProperties unsignedProperties) {
		this.unsignedProperties = unsignedProperties;
	}

	public SignedProperties getSignedProperties() {
		return this.signedProperties;
	}

	public UnsignedProperties getUnSignedProperties() {
		return this.unsignedProperties;
	}

	/**
	 * Detaches the node recorded by the last decode or build; the unsignedProperties object itself
	 * stays referenced.
	 */
	public void removeUnSignedProperties() {
		this.qualifyingElement.removeChild(this.unsignedPropertiesNode);
	}

	public void removeSignedProperties() {
		this.qualifyingElement.removeChild(this.signedPropertiesNode);
	}

	@Override
	public void decodeElement(final Node element) {
		this.element = element;
		// The decoded node is recorded as the container so the remove and append methods act on
		// the parsed tree.
		this.qualifyingElement = element;

		// The target is overwritten only when the attribute is present, so a target from the
		// constructor survives a node without one.
		Node nd = element.getAttributes().getNamedItem(StringDecoder.StringTable.decode(96555));
		if (nd != null && nd.getNodeValue() != null) {
			this.target = nd.getNodeValue();
		}

		final NodeList nodes = element.getChildNodes();
		final int len = nodes.getLength();
		Node node;
		XadesElement xadesElement;
		for (int i = 0; i < len; i++) {
			node = nodes.item(i);
			// getProperty gives a typed element or null, so text nodes and unknown children are
			// skipped; if a type appears twice, the later child wins.
			xadesElement = this.getProperty(node, node.getNodeName());
			if (xadesElement != null) {
				if (xadesElement.getElementType().equals(SignedProperties.Type)) {
					this.signedProperties = (SignedProperties) xadesElement;
					this.signedPropertiesNode = node;
				} else if (xadesElement.getElementType().equals(UnsignedProperties.Type)) {
					this.unsignedProperties = (UnsignedProperties) xadesElement;
					this.unsignedPropertiesNode = node;
				} else {
					continue;
				}
			} else {
				continue;
			}
		}
	}

	public void appendUnsignedElement() {
		if (this.unsignedProperties != null) {
			// Records the new node so removeUnSignedProperties can detach it later.
			this.unsignedPropertiesNode = this.unsignedProperties.appendElement(this.qualifyingElement);
		}
	}

	/**
	 * Builds the container and its children without attaching them; parent only supplies the owner
	 * document.
	 */
	public Node createElement(final Node parent) {
		return this.buildElement(parent, false);
	}

	@Override
	public Node appendElement(final Node parent) {
		return this.buildElement(parent, true);
	}

	private Node buildElement(final Node parent, final boolean append) {
		try {
			// getOwnerDocument returns null when parent is the Document itself, so parent is then
			// used directly.
			Document doc = parent.getOwnerDocument();
			if (doc == null) {
				doc = (Document) parent;
			}

			final Element xadesElement = XadesElement.createElementInXadesSpace(doc, this);

			xadesElement.setAttributeNS(null, StringDecoder.StringTable.decode(96555), this.target);

			// Recorded before the children are appended so later remove and append calls work on
			// this new container.
			this.qualifyingElement = xadesElement;

			if (this.signedProperties != null) {
				this.signedPropertiesNode = this.signedProperties.appendElement(xadesElement);
			}
			if (this.unsignedProperties != null) {

				this.unsignedPropertiesNode = this.unsignedProperties.appendElement(xadesElement);
			}

			if (append) {
				parent.appendChild(xadesElement);
			}

			this.element = xadesElement;

			return xadesElement;
		} catch (final Exception e) {
			// Any failure while building is reported as a null return, not an exception.
			return null;
		}
	}

	@Override
	public String getElementType() {
		return QualifyingProperties.Type;
	}

	public String getTarget() {
		return this.target;
	}
}
