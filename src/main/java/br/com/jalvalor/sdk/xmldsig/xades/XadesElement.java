/*
 * Base type for XAdES property elements: each subclass decodes itself from a DOM node, builds its
 * own DOM form under a parent and names its element type. A shared static registry maps type names
 * to subclasses, so getProperty can build the right subclass for a node by instantiating it
 * reflectively and then calling its decodeElement. The registry is filled by registerProperties,
 * which the constructors run, so lookups find entries only after some element has been constructed
 * or registerProperties has been called directly. createElementInXadesSpace builds a subclass's
 * DOM element with its namespace and prefix, and the algorithms map resolves digest names to
 * XML-DSig URIs.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.sdk.xmldsig.XMLUtil;

import java.util.HashMap;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds a namespace, prefix, state and DOM node for each instance; getProperty can only build
 * subclasses whose no-argument constructor Class.newInstance can reach, and otherwise it returns
 * null.
 */
public abstract class XadesElement {
	/**
	 * Set once registerProperties has filled decodeElement, which turns later calls into no-ops so
	 * the map is built just once.
	 */
	private static boolean containsKey = false;
	/**
	 * Registry from element type name to subclass Class; it is empty until registerProperties
	 * runs, and getProperty reads it without filling it first.
	 */
	private static HashMap decodeElement = new HashMap();

	/**
	 * Digest method URI by digest name: each XML-DSig digest URI Santuario knows is found under
	 * itself, under its JCE name and under that name without '-', each also in lower case.
	 */
	protected static final HashMap algorithms = new HashMap();

	static {
		// getFields returns only public fields, inherited ones included; each public static String
		// constant among them is taken as a digest URI.
		java.lang.reflect.Field[] fields = org.apache.xml.security.algorithms.MessageDigestAlgorithm.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			// Instance fields and non-String constants are skipped, so Field.get(null) below reads
			// only static strings.
			if (!java.lang.reflect.Modifier.isStatic(fields[i].getModifiers()) || fields[i].getType() != String.class)
				continue;
			try {
				String uri = (String) fields[i].get(null);
				String jce = org.apache.xml.security.algorithms.JCEMapper.translateURItoJCEID(uri);
				// When the mapper has a JCE name for the URI, three spellings become keys,
				// otherwise only the URI; for example, a JCE name "SHA-256" gives the keys URI,
				// "SHA-256" and "SHA256", and the lower-case pass adds "sha-256" and "sha256", all
				// mapping to that one URI.
				String[] keys = jce == null ? new String[] { uri } : new String[] { uri, jce, jce.replace("-", "") };
				for (int k = 0; k < keys.length; k++) {
					algorithms.put(keys[k], uri);
					// A lower-cased query finds the entry whatever the case of the original
					// spelling; for a key already in lower case, this second put rewrites the same
					// entry.
					algorithms.put(keys[k].toLowerCase(), uri);
				}
			} catch (IllegalAccessException e) {
				// public constant, cannot happen
			}
		}
	}

	/**
	 * getProperty calls this on a fresh instance made by the no-argument constructor, so decoding
	 * starts from default state.
	 */
	abstract public void decodeElement(Node element);
	
	abstract public Node appendElement(Node parent);
	
	/**
	 * createElementInXadesSpace uses this as the element's local name, after any prefix.
	 */
	abstract public String getElementType();	

	/**
	 * Serialized by getElementAsString and returned by getElement, which casts it to Element.
	 */
	protected Node element;
	
	public String getElementAsString() {
		try {
			// Either transformer failure is swallowed and reported as null rather than thrown.
			return XMLUtil.getDocumentAsString(element, true);
		} catch (TransformerConfigurationException e2) {
			return null;
		} catch (TransformerException e1) {
			return null;
		}		
	}
	
	protected XadesElement() {
		// Fills the type registry before any lookup that follows construction; after the first
		// call this is only a flag check.
		registerProperties();
	}

	/**
	 * Where an element stands in a properties list: read from a signature, added since, or
	 * marked for removal.
	 */
	public enum State { READ, ADDED, REMOVED }

	/**
	 * Null until setState is called; neither constructor sets it.
	 */
	private State state;
	private String elementNS;
	private String elementNSPrefix;

	/**
	 * @param namespace namespace URI of the element
	 * @param prefix prefix the element is written with
	 */
	protected XadesElement(String namespace, String prefix) {
		// Chains to the no-argument constructor so registration still happens.
		this();
		this.elementNS = namespace;
		this.elementNSPrefix = prefix;
	}

	public String getElementNS() {
		return elementNS;
	}

	public String getElementNSPrefix() {
		return elementNSPrefix;
	}

	/**
	 * @return the element last decoded or appended, or null.
	 */
	public Element getElement() {
		return (Element) element;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Creates the element of xadesElement (its type as local name) in its namespace, with its
	 * prefix and the declaration of that prefix, as XML-DSig canonicalization needs it in the tree.
	 */
	public static Element createElementInXadesSpace(Document document, XadesElement xadesElement) {
		String ns = xadesElement.getElementNS();
		String prefix = xadesElement.getElementNSPrefix();
		// With no prefix, the namespace is declared as the default one instead, and only when ns
		// is non-null; a null ns gives an element in no namespace.
		if (prefix == null || prefix.length() == 0) {
			Element e = document.createElementNS(ns, xadesElement.getElementType());
			if (ns != null)
				e.setAttributeNS(org.apache.xml.security.utils.Constants.NamespaceSpecNS, "xmlns", ns);
			return e;
		}
		// For example, prefix "xades" and type "SigningTime" give the qualified name
		// xades:SigningTime plus an xmlns:xades attribute holding ns.
		Element e = document.createElementNS(ns, prefix + ":" + xadesElement.getElementType());
		e.setAttributeNS(org.apache.xml.security.utils.Constants.NamespaceSpecNS, "xmlns:" + prefix, ns);
		return e;
	}
	
	/**
	 * Cached Class objects, one per registered subclass, assigned on the first registration and
	 * reused by any later one.
	 */
	static Class sigPolicyIdClass;
	static Class signingTimeClass;
	static Class digestAlgAndValueClass;
	static Class qualifyingPropertiesClass;
	static Class signaturePolicyIdClass;
	static Class signedDataObjectPropertiesClass;
	static Class signedPropertiesClass;
	static Class signedSignaturePropertiesClass;
	static Class sigPolicyHashClass;
	static Class sigPolicyQualifierClass;
	static Class sigPolicyQualifiersClass;
	static Class spuriClass;
	static Class unSignedPropertiesClass;
	static Class unsignedSignaturePropertiesClass;
	static Class signaturePolicyIdentifierClass;
	static Class commitmentTypeIndicationClass;
	static Class commitmentTypeQualifierClass;
	static Class commitmentTypeQualifiersClass;
	static Class allSignedDataObjectsClass;
	static Class objectReferenceClass;
	static Class commitmentTypeIdClass;
	static Class allDataObjectsTimeStampClass;
	static Class encapsulatedTimeStampClass;
	static Class hashDataInfoClass;
	static Class individualDataObjectsTimeStampClass;
	static Class xmlTimeStampClass;
	static Class timeStampClass;
	static Class signatureTimeStampClass;
	static Class sigAndRefsTimeStampClass;
	static Class refsOnlyTimeStampClass;
	static Class certClass;
	static Class certDigestClass;
	static Class issuerSerialClass;
	static Class certRefsClass;
	static Class completeCertificateRefsClass;
	static Class completeRevocationRefsClass;
	static Class crlIdentifierClass;
	static Class crlRefClass;
	static Class crlRefsClass;
	static Class signingCertificateClass;
	static Class signatureProductionPlaceClass;
	static Class xadesObjectClass;
		
	public static void registerProperties() {
	
		// Only the first call builds the map, replacing the field with a fresh HashMap before
		// filling it.
		if (containsKey == false) {
	
			decodeElement = new HashMap();
			
			// Each entry maps a subclass's Type constant to its Class, and the conditional fills
			// the cache field when it is empty; if two subclasses shared a Type value, the later
			// put would win.
			decodeElement.put(SigPolicyId.Type, sigPolicyIdClass == null ? sigPolicyIdClass = SigPolicyId.class : sigPolicyIdClass);
			decodeElement.put(SigningTime.Type, signingTimeClass == null ? signingTimeClass = SigningTime.class : signingTimeClass);
			decodeElement.put(DigestAlgAndValue.Type, digestAlgAndValueClass == null ? digestAlgAndValueClass = DigestAlgAndValue.class : digestAlgAndValueClass);		
			decodeElement.put(QualifyingProperties.Type, qualifyingPropertiesClass == null ? qualifyingPropertiesClass = QualifyingProperties.class : qualifyingPropertiesClass);			
			decodeElement.put(SignaturePolicyId.Type, signaturePolicyIdClass == null ? signaturePolicyIdClass = SignaturePolicyId.class : signaturePolicyIdClass);		
			decodeElement.put(SignedDataObjectProperties.Type, signedDataObjectPropertiesClass == null ? signedDataObjectPropertiesClass = SignedDataObjectProperties.class : signedDataObjectPropertiesClass);
			decodeElement.put(SignedProperties.Type, signedPropertiesClass == null ? signedPropertiesClass = SignedProperties.class :  signedPropertiesClass);		
			decodeElement.put(SignedSignatureProperties.Type, signedSignaturePropertiesClass == null ? signedSignaturePropertiesClass = SignedSignatureProperties.class : signedSignaturePropertiesClass);
			decodeElement.put(SigPolicyHash.Type, sigPolicyHashClass == null ? sigPolicyHashClass = SigPolicyHash.class : sigPolicyHashClass);
			decodeElement.put(SigPolicyQualifier.Type, sigPolicyQualifierClass == null ? sigPolicyQualifierClass = SigPolicyQualifier.class : sigPolicyQualifierClass);
			decodeElement.put(SigPolicyQualifiers.Type, sigPolicyQualifiersClass == null ? sigPolicyQualifiersClass = SigPolicyQualifiers.class : sigPolicyQualifiersClass);
			decodeElement.put(SPURI.Type, spuriClass == null ? spuriClass = SPURI.class : spuriClass);
			decodeElement.put(UnsignedProperties.Type, unSignedPropertiesClass == null ? unSignedPropertiesClass = UnsignedProperties.class : unSignedPropertiesClass);		
			decodeElement.put(UnsignedSignatureProperties.Type, unsignedSignaturePropertiesClass == null ? unsignedSignaturePropertiesClass = UnsignedSignatureProperties.class : unsignedSignaturePropertiesClass);
			decodeElement.put(SignaturePolicyIdentifier.Type, signaturePolicyIdentifierClass == null ? signaturePolicyIdentifierClass = SignaturePolicyIdentifier.class : signaturePolicyIdentifierClass);
			decodeElement.put(CommitmentTypeIndication.Type, commitmentTypeIndicationClass == null ? commitmentTypeIndicationClass = CommitmentTypeIndication.class : commitmentTypeIndicationClass);
			decodeElement.put(CommitmentTypeQualifier.Type, commitmentTypeQualifierClass == null ? commitmentTypeQualifierClass = CommitmentTypeQualifier.class : commitmentTypeQualifierClass);
			decodeElement.put(CommitmentTypeQualifiers.Type, commitmentTypeQualifiersClass == null ? commitmentTypeQualifiersClass = CommitmentTypeQualifiers.class : commitmentTypeQualifiersClass);
			decodeElement.put(AllSignedDataObjects.Type, allSignedDataObjectsClass == null ? allSignedDataObjectsClass = AllSignedDataObjects.class : allSignedDataObjectsClass);
			decodeElement.put(ObjectReference.Type, objectReferenceClass == null ? objectReferenceClass = ObjectReference.class : objectReferenceClass);
			decodeElement.put(CommitmentTypeId.Type, commitmentTypeIdClass == null ? commitmentTypeIdClass = CommitmentTypeId.class : commitmentTypeIdClass);
			decodeElement.put(AllDataObjectsTimeStamp.Type, allDataObjectsTimeStampClass == null ? allDataObjectsTimeStampClass = AllDataObjectsTimeStamp.class : allDataObjectsTimeStampClass);
			decodeElement.put(EncapsulatedTimeStamp.Type, encapsulatedTimeStampClass == null ? encapsulatedTimeStampClass = EncapsulatedTimeStamp.class : encapsulatedTimeStampClass);
			decodeElement.put(HashDataInfo.Type, hashDataInfoClass == null ? hashDataInfoClass = HashDataInfo.class : hashDataInfoClass);
			decodeElement.put(IndividualDataObjectsTimeStamp.Type, individualDataObjectsTimeStampClass == null ? individualDataObjectsTimeStampClass = IndividualDataObjectsTimeStamp.class : individualDataObjectsTimeStampClass);
			decodeElement.put(XMLTimeStamp.Type, xmlTimeStampClass == null ? xmlTimeStampClass = XMLTimeStamp.class : xmlTimeStampClass);
			decodeElement.put(TimeStamp.Type, timeStampClass == null ? timeStampClass = TimeStamp.class : timeStampClass);
			decodeElement.put(SignatureTimeStamp.Type, signatureTimeStampClass == null ? signatureTimeStampClass = SignatureTimeStamp.class : signatureTimeStampClass);
			decodeElement.put(SigAndRefsTimeStamp.Type, sigAndRefsTimeStampClass == null ? sigAndRefsTimeStampClass = SigAndRefsTimeStamp.class : sigAndRefsTimeStampClass);
			decodeElement.put(RefsOnlyTimeStamp.Type, refsOnlyTimeStampClass == null ? refsOnlyTimeStampClass = RefsOnlyTimeStamp.class : refsOnlyTimeStampClass); 
			decodeElement.put(Cert.Type, certClass == null ? certClass = Cert.class : certClass);
			decodeElement.put(CertDigest.Type, certDigestClass == null ? certDigestClass = CertDigest.class : certDigestClass);
			decodeElement.put(IssuerSerial.Type, issuerSerialClass == null ? issuerSerialClass = IssuerSerial.class : issuerSerialClass);
			decodeElement.put(CertRefs.Type, certRefsClass == null ? certRefsClass = CertRefs.class : certRefsClass);
			decodeElement.put(CompleteCertificateRefs.Type, completeCertificateRefsClass == null ? completeCertificateRefsClass = CompleteCertificateRefs.class : completeCertificateRefsClass);	
			decodeElement.put(CompleteRevocationRefs.Type, completeRevocationRefsClass == null ? completeRevocationRefsClass = CompleteRevocationRefs.class : completeRevocationRefsClass);
			decodeElement.put(CRLIdentifier.Type, crlIdentifierClass == null ? crlIdentifierClass = CRLIdentifier.class : crlIdentifierClass);
			decodeElement.put(CRLRef.Type, crlRefClass == null ? crlRefClass = CRLRef.class : crlRefClass);	
			decodeElement.put(CRLRefs.Type, crlRefsClass == null ? crlRefsClass = CRLRefs.class : crlRefsClass);	
			decodeElement.put(SigningCertificate.Type, signingCertificateClass == null ? signingCertificateClass = SigningCertificate.class : signingCertificateClass);	
			decodeElement.put(SignatureProductionPlace.Type, signatureProductionPlaceClass == null ? signatureProductionPlaceClass = SignatureProductionPlace.class : signatureProductionPlaceClass);
			decodeElement.put(XadesObject.Type, xadesObjectClass == null ? xadesObjectClass = XadesObject.class : xadesObjectClass);
			
			// Raised only after all 42 entries are in, so a call that skips the block sees the
			// complete map.
			containsKey = true;
		}		
	}
		
	/**
	 * As getProperty(element, type), but an element in the XAdES namespace (isXades) is looked up
	 * by its local name, whatever its prefix.
	 */
	public static XadesElement getProperty(Node element, String type, boolean isXades) {
		// getLocalName is null for nodes made by DOM Level 1 methods, so such nodes fall back to
		// the caller's type; a node named xades:SigningRime-style with a local name is looked up
		// by that local name, e.g. "SigningTime", even if type names something else.
		if (isXades && element.getLocalName() != null)
			return getProperty(element, element.getLocalName());
		return getProperty(element, type);
	}

	public static XadesElement getProperty(Node element, String type) {
		
		// An unknown type, or any lookup before registerProperties has ever run, returns null
		// without touching element.
		if (decodeElement.containsKey(type) == false)
			return null;
		
		Class objectClass = (Class)decodeElement.get(type);
	
		XadesElement property = null;
		
		try {
		
			// newInstance runs the subclass's no-argument constructor, where registerProperties is
			// then a no-op; an abstract class or a missing nullary constructor throws
			// InstantiationException, and an unreachable one throws IllegalAccessException.
			property = ((XadesElement)objectClass.newInstance());		
		
			// Runtime exceptions from decoding are not caught here and reach the caller.
			property.decodeElement(element);
		
		} catch (InstantiationException ie) {
			// Construction failures give null, the same result as an unknown type, so callers
			// cannot tell the two apart.
			return null;		
			
		} catch (IllegalAccessException iae2) {
			return null;
		}

		return property;
	}
}
