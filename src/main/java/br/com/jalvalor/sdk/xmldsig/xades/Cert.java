/*
 * Describes a certificate by a digest of its encoded form plus its issuer and serial number, held
 * as CertDigest and IssuerSerial children. The two-argument constructor builds both from a
 * certificate, and decodeElement fills them from a parsed node. identify recomputes a candidate's
 * digest with the stored digest method and compares all three values. selectCert applies identify
 * across a certificate set, and appendElement writes whichever children are present.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLCertificateSet;
import org.apache.xml.security.algorithms.JCEMapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Cert extends XadesElement
{
    public static String Type = StringTable.INSTANCE.getString(-5628);

    /**
     * Both stay null after the no-argument constructor until decodeElement finds matching
     * children. identify dereferences both, so it needs them set.
     */
    private CertDigest certDigest = null;
    private IssuerSerial issuerSerial = null;

    public Cert()
    {
        super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
    }

    /**
     * Any failure here, such as an unknown digest URI or an encoding error, is rethrown as an
     * IllegalArgumentException, so no object is created.
     */
    public Cert(X509CertificateImpl x509, String algorithm)
    {
        super(StringTable.INSTANCE.getString(89165), StringTable.INSTANCE.getString(89199));
        try
        {
            byte[] hash = computeDigest(x509, algorithm);
            certDigest = new CertDigest(algorithm, hash);
            issuerSerial = new IssuerSerial(x509.getIssuer(), x509.getSerialNumber());
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /*
     * Try to get a X509CertificateImpl from a XMLCertificateSet and check if matches
     * with all elements this->CertDigest. Return the matching certificate or null
     */
    public X509CertificateImpl selectCert(XMLCertificateSet certSet)
    throws NoSuchAlgorithmException
    {
        X509CertificateImpl x509 = null;
        if (certSet != null)
        {
            Iterator iterator = certSet.iterator();
            X509CertificateImpl cert;
            // Iteration stops at the first certificate that identifies, so later matches in the
            // set are never examined.
            while (iterator.hasNext())
            {
                cert = (X509CertificateImpl) iterator.next();
                if (identify(cert))
                {
                    x509 = cert;
                    break;
                }
            }

        }
        return x509;
    }

    /*
     * Return if the signer certificate match with the certificate
     * information of this object
     */
    public boolean identify(X509CertificateImpl certificateImpl)
    throws NoSuchAlgorithmException
    {
        boolean identifies = false;
        if (certificateImpl != null)
        {
            try
            {
                // The stored digest method is a URI, so computeDigest translates it before hashing
                // the candidate. An unknown URI throws NoSuchAlgorithmException out of this method
                // instead of giving false.
                byte[] digest1 = computeDigest(certificateImpl, certDigest.getDigestMethod());
                byte[] digest2 = certDigest.getDigestValue();

                // The stored issuer is compared with the candidate issuer's reversed name, while
                // the serial numbers are compared directly with equals.
                identifies = Arrays.equals(digest1, digest2) &&
                             issuerSerial.getIssuer().equals(certificateImpl.getIssuer().getReversedName()) &&
                             issuerSerial.getSerialNumber().equals(certificateImpl.getSerialNumber()) ;
            }
            catch (CertificateEncodingException e)
            {
                identifies = false;
            }
        }

        return identifies;
    }

    private byte[] computeDigest(X509CertificateImpl x509, String algorithm)
    throws NoSuchAlgorithmException, CertificateEncodingException
    {
        // JCEMapper maps the XML signature algorithm URI to the JCE name that MessageDigest
        // expects. The hash then covers the certificate's full encoding from getEncoded.
        String digestAlgorithm = JCEMapper.translateURItoJCEID(algorithm);
        MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
        byte[] cbEncoded = x509.getEncoded();
        return digest.digest(cbEncoded);
    }

    public void decodeElement(Node element)
    {
        this.element = element;

        NodeList list = element.getChildNodes();

        int lSize = list.getLength();

        Node    e;
        XadesElement e2;

        for (int i = 0; i < lSize; i++)
        {
            e  = list.item(i);
            // Each child goes to getProperty with its node name. A null result or one of another
            // type is ignored, and a repeated child overwrites the earlier one.
            e2 = getProperty(e, e.getNodeName());

            if (e2 != null)
            {
                if (e2.getElementType().equals(CertDigest.Type))
                {
                    this.certDigest = (CertDigest) e2;
                }
                else if (e2.getElementType().equals(IssuerSerial.Type))
                {
                    this.issuerSerial = (IssuerSerial) e2;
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

            // Null children are skipped, so an object with neither part still produces an empty
            // element.
            if (certDigest != null)
            {
                certDigest.appendElement(element);
            }

            if (issuerSerial != null)
            {
                issuerSerial.appendElement(element);
            }

            node.appendChild(element);
            this.element = element;

            return element;
        }
        catch (Exception e)
        {
            // Any exception gives null, and a failure while building the children leaves node
            // without the new element.
            return null;
        }
    }

    public String getElementType()
    {
        return Type;
    }

    public CertDigest getCertDigest()
    {
        return certDigest;
    }

    public IssuerSerial getIssuerSerial()
    {
        return issuerSerial;
    }
}
