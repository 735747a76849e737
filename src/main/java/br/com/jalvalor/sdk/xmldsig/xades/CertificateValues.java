/*
 * Carries a list of certificates with an optional id attribute. Certificates are added one at a
 * time, in bulk, or by decodeElement, which turns each EncapsulatedX509Certificate child back into
 * a certificate. appendElement re-encodes each one into an EncapsulatedX509Certificate child of a
 * new element, keeping list order. hasValues reports whether the list is non-empty.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CertificateValues extends XadesElement
{
    public static String Type = StringTable.INSTANCE.getString(102437);
    private List certValues;
    private String id;

    public CertificateValues()
    {
        super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
        certValues = new ArrayList();
    }

    public void addCert(X509CertificateImpl x509Cert)
    {
        certValues.add(x509Cert);
    }

    public void setId(String newId)
    {
        id = newId;
    }

    public String getId()
    {
        return id;
    }

    public List getCertValuesList()
    {
        // Returns the live list, whereas getCertificatesList copies it into a new array.
        return certValues;
    }

    public void decodeElement(Node node)
    {
        this.element = node;
        // Decoding discards certificates already held. The id is overwritten only when the node
        // carries the attribute.
        certValues = new ArrayList();

        NamedNodeMap attrs = node.getAttributes();

        if ((attrs != null) && (attrs.getLength() > 0))
        {
            Node idAttr = attrs.getNamedItem(StringTable.INSTANCE.getString(90289));

            if (idAttr != null)
            {
                id = idAttr.getNodeValue();
            }
        }

        NodeList list = node.getChildNodes();
        int lSize = list.getLength();

        Node e;
        EncapsulatedX509Certificate enc;

        for (int i = 0; i < lSize; i++)
        {
            e = list.item(i);

            // Children are matched by local name alone. getLocalName is null for nodes created
            // without namespace support, so such children never match.
            if (EncapsulatedX509Certificate.Type.equals(e.getLocalName()))
            {
                enc = new EncapsulatedX509Certificate();

                enc.decodeElement(e);

                try
                {
                    certValues.add(enc.getCertificate());
                }
                catch (DecodingException e1)
                {
                    ;
                }
                catch (X509Exception e2)
                {
                    ;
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

            Element element = XadesElement.createElementInXadesSpace(document, this);

            // With no id set, the element is written without the attribute.
            if ((id != null) && (id != ""))
            {
                element.setAttribute(StringTable.INSTANCE.getString(90289), id);
            }

            X509CertificateImpl x;

            for (int i = 0; i < certValues.size(); i++)
            {
                x = (X509CertificateImpl) certValues.get(i);
                // Each certificate is written from its encoded bytes. A failure here ends the
                // whole append with null and leaves node without the new element.
                new EncapsulatedX509Certificate(x.getEncoded()).appendElement(element);
            }

            node.appendChild(element);
            this.element = element;

            return element;
        }
        catch (Exception e1)
        {
            return null;
        }
    }

    public String getElementType()
    {
        return Type;
    }

    public X509CertificateImpl[] getCertificatesList()
    {
        return (X509CertificateImpl []) certValues.toArray(new X509CertificateImpl[0]);
    }

    public void addAllCerts(X509CertificateImpl [] certs)
    {
        // The array must be non-null. Its entries are appended in order after any existing ones,
        // and duplicates are kept.
        for (int i = 0; i < certs.length; i++)
        {
            certValues.add(certs[i]);
        }
    }

    public boolean hasValues()
    {
        return (certValues.size() > 0);
    }
}
