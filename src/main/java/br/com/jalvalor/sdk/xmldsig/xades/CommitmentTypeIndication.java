/*
 * Groups a commitment type identifier, a target and optional qualifiers. The target is either one
 * object reference or all signed data objects. The setters keep the two target choices exclusive,
 * and decodeElement fills fields from recognized children. appendElement writes identifier, target
 * and qualifiers in that order, supplying the all-objects choice when no reference is set.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommitmentTypeIndication extends XadesElement
{
	public static String Type = StringTable.INSTANCE.getString(103415);

	private CommitmentTypeId commitmentTypeId;
	private ObjectReference objectReference;
	private AllSignedDataObjects allSignedDataObjects;
	private CommitmentTypeQualifiers qualifiers;

	public CommitmentTypeIndication()
	{
		super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
	}

	public void setCommitmentTypeId(CommitmentTypeId commitmentTypeId)
	{
		this.commitmentTypeId = commitmentTypeId;
	}

	public CommitmentTypeId getCommitmentTypeId()
	{
		return commitmentTypeId;
	}

	public void setObjectReference(ObjectReference objectReference)
	{
		this.objectReference = objectReference;
		// Setting a reference clears the all-objects choice, so only one target is written.
		allSignedDataObjects = null;
	}

	public ObjectReference getObjectReference()
	{
		return objectReference;
	}

	public void setAllSignedDataObjects(AllSignedDataObjects allSignedDataObjects)
	{
		this.allSignedDataObjects = allSignedDataObjects;
		// This clears the reference. Passing null leaves neither target set, and appendElement
		// then creates an empty AllSignedDataObjects.
		this.objectReference = null;
	}

	public AllSignedDataObjects getAllSignedDataObjects()
	{
		return allSignedDataObjects;
	}

	public void setCommitmentTypeQualifiers(CommitmentTypeQualifiers qualifiers)
	{
		this.qualifiers = qualifiers;
	}

	public CommitmentTypeQualifiers getCommitmentTypeQualifiers()
	{
		return qualifiers;
	}

	public void decodeElement(Node element)
	{
		this.element = element;
		XadesElement xadesElement;

		NodeList allChids = element.getChildNodes();
		int qtd = allChids.getLength();

		// Unlike the setters, decoding clears nothing. A node carrying both targets leaves both
		// set, and appendElement then writes only the reference. Fields with no matching child
		// keep their earlier values.
		for (int i = 0; i < qtd; i++)
		{
			Node node = allChids.item(i);
			xadesElement = getProperty(node, node.getNodeName());

			if (xadesElement != null)
			{
				if (xadesElement.getElementType().equals(CommitmentTypeId.Type))
				{
					this.commitmentTypeId = (CommitmentTypeId) xadesElement;
				}
				else if (xadesElement.getElementType().equals(ObjectReference.Type))
				{
					this.objectReference = (ObjectReference) xadesElement;
				}
				else if (xadesElement.getElementType().equals(AllSignedDataObjects.Type))
				{
					this.allSignedDataObjects = (AllSignedDataObjects) xadesElement;
				}
				else if (xadesElement.getElementType().equals(CommitmentTypeQualifiers.Type))
				{
					this.qualifiers = (CommitmentTypeQualifiers) xadesElement;
				}
			}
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

			Element element = XadesElement.
			    createElementInXadesSpace(document, this);

			if (this.commitmentTypeId != null)
			{
				this.commitmentTypeId.appendElement(element);
			}

			if (this.objectReference != null)
			{
				this.objectReference.appendElement(element);
			}
			else
			{
				// The created default is stored in the field, so after this call
				// getAllSignedDataObjects no longer returns null, even if the append later fails.
				if (this.allSignedDataObjects == null)
				{
					this.allSignedDataObjects = new AllSignedDataObjects();
				}

				this.allSignedDataObjects.appendElement(element);
			}

			if (this.qualifiers != null)
			{
				this.qualifiers.appendElement(element);
			}

			node.appendChild(element);

			this.element = element;

			return element;
		}
		catch (Exception e)
		{
			// Null is returned, and node stays without the new element when the failure comes
			// before it is appended.
			return null;
		}

	}

	public String getElementType()
	{
		return Type;
	}

}
