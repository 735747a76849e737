/*
 * References one OCSP response by a digest of its full encoding plus an identifier made of the
 * responder and the production time. The OCSPResponse constructor computes both parts from a live
 * response. identify later recomputes the digest with the stored method and compares each part in
 * turn. decodeElement and appendElement map the two children to and from DOM, with the identifier
 * written first.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.ocsp.ResponderIdentifier;
import br.com.jalvalor.pkix.ocsp.ResponderKeyHash;
import br.com.jalvalor.pkix.ocsp.ResponderName;
import org.apache.xml.security.algorithms.JCEMapper;

import java.security.MessageDigest;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OCSPRef extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(102095);
    private OCSPIdentifier ocspIdentifier;
    private DigestAlgAndValue digestAlgAndValue;

    protected OCSPRef() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    public OCSPRef(OCSPResponse ocsp, String digestMethod) {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
        // digestMethod is a key into the inherited algorithms map. The mapped URI goes through
        // JCEMapper to get a JCA name, and the same URI is stored in DigestAlgAndValue so that
        // identify can repeat the computation.
        String algorithm = (String) algorithms.get(digestMethod);
        try {
            byte[] digest = MessageDigest.getInstance(JCEMapper.translateURItoJCEID(algorithm)).digest(ocsp.getEncoded());
            BasicOCSPResponse basic = (BasicOCSPResponse) ocsp.getResponse();
            ResponderID responderID;
            ResponderIdentifier responder = basic.getResponderID();
            // A responder identified by name is stored as that name; any other identifier is cast
            // to a key hash.
            if (responder instanceof ResponderName) {
                responderID = new ResponderID(((ResponderName) responder).getName());
            } else {
                responderID = new ResponderID(((ResponderKeyHash) responder).getKeyHash());
            }
            this.digestAlgAndValue = new DigestAlgAndValue(algorithm, digest);
            this.ocspIdentifier = new OCSPIdentifier(responderID, basic.getProducedAt());
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure is printed and rethrown with its cause attached. Both fields are
            // assigned only at the end of the try, so the constructor either sets both or throws.
            throw new IllegalArgumentException(e);
        }
    }

    public OCSPRef(OCSPIdentifier identifier, DigestAlgAndValue digest) {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
        this.digestAlgAndValue = digest;
        this.ocspIdentifier = identifier;
    }

    public DigestAlgAndValue getDigestAlgAndValue() {
        return this.digestAlgAndValue;
    }

    public OCSPIdentifier getOCSPIdentifier() {
        return this.ocspIdentifier;
    }

    @Override
    public void decodeElement(Node element) {
        this.element = element;
        NodeList list = element.getChildNodes();
        int size = list.getLength();
        int i = 0;
        while (i < size) {
            Node child = list.item(i);
            XadesElement elem = getProperty(child, child.getNodeName());
            if (elem != null) {
                if (elem.getElementType().equals(OCSPIdentifier.Type)) {
                    this.ocspIdentifier = (OCSPIdentifier) elem;
                } else if (elem.getElementType().equals(StringPool.INSTANCE.get(102103))) {
                    this.digestAlgAndValue = (DigestAlgAndValue) elem;
                }
            }
            i++;
        }
    }

    @Override
    public Node appendElement(Node parent) {
        try {
            Document doc = parent.getOwnerDocument();
            if (doc == null) {
                doc = (Document) parent;
            }
            Element elem = XadesElement.createElementInXadesSpace(doc, this);
            // The identifier is written before the digest. Either one is omitted when null.
            if (this.ocspIdentifier != null) {
                this.ocspIdentifier.appendElement(elem);
            }
            if (this.digestAlgAndValue != null) {
                this.digestAlgAndValue.appendElement(elem);
            }
            parent.appendChild(elem);
            this.element = elem;
            return elem;
        } catch (Exception e) {
            // Here the failure is swallowed without a trace and the caller receives null.
            return null;
        }
    }

    @Override
    public String getElementType() {
        return Type;
    }

    /**
     * Returns true only when three checks pass: the response's digest under the stored method
     * equals the stored value, its produced-at time is exactly equal, and the responder matches by
     * name or by key hash. Any exception, including an unset field, gives false.
     */
    public boolean identify(OCSPResponse ocsp) {
        String digestMethod = this.digestAlgAndValue.getDigestMethod();
        try {
            if (!Arrays.equals(MessageDigest.getInstance(JCEMapper.translateURItoJCEID(digestMethod)).digest(ocsp.getEncoded()), this.digestAlgAndValue.getDigestValue())) {
                return false;
            }
            BasicOCSPResponse basic = (BasicOCSPResponse) ocsp.getResponse();
            if (this.ocspIdentifier.getProducedAt().compareTo(basic.getProducedAt()) != 0) {
                return false;
            }
            ResponderID responderID = this.ocspIdentifier.getResponderID();
            // The name comparison runs only when both sides are name-based; otherwise both must be
            // key-hash based with equal byte arrays. For example, a stored key paired with a
            // name-based response fails both checks and returns false.
            if (responderID.getByName() == null || !(basic.getResponderID() instanceof ResponderName)) {
                if (responderID.getByKey() == null || !(basic.getResponderID() instanceof ResponderKeyHash)) {
                    return false;
                }
                if (Arrays.equals(((ResponderKeyHash) basic.getResponderID()).getKeyHash(), responderID.getByKey())) {
                    return true;
                }
                return false;
            } else if (responderID.getByName().equals(((ResponderName) basic.getResponderID()).getName().getReversedName())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
