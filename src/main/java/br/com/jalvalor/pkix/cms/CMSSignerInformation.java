/*
 * Represents one signer of a CMS signed-data message, in two directions. The protected constructor
 * decodes a parsed SignerInfo into attribute lists, algorithm names, parameters, the signature
 * bytes and a signer identifier. generateSignerInfo goes the other way. It adds message-digest and
 * content-type attributes where needed, then either signs with the private key, feeds a
 * SignedDataDigester for two-part signing, or embeds a signature value already stored.
 * doVerifySignature checks the content-type and digest attributes against the content and verifies
 * the signature with a public key over the signed-attribute encoding kept from parsing.
 */
package br.com.jalvalor.pkix.cms;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkcs.pkcs7.MessageDigestEncodingTarget;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.SignerIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;
import br.com.jalvalor.pkcs.pkcs9.ContentTypeAttribute;
import br.com.jalvalor.pkcs.pkcs9.MessageDigestAttribute;
import br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants;
import br.com.jalvalor.pkix.cms2004.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkix.cms2004.asn1.EncapsulatedContentInfo;
import br.com.jalvalor.pkix.cms2004.asn1.SignatureAlgorithmIdentifier;
import br.com.jalvalor.pkix.cms2004.asn1.SignatureValue;
import br.com.jalvalor.pkix.cms2004.asn1.SignedAttributes;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfo;
import br.com.jalvalor.pkix.cms2004.asn1.SubjectKeyIdentifier;
import br.com.jalvalor.pkix.cms2004.asn1.UnsignedAttributes;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class CMSSignerInformation {
	private static final Logger logger = Logger.getLogger(CMSSignerInformation.class);
	/**
	 * Values of the SignerInfo version field. The parsing constructor rejects 1 with a subject key
	 * identifier and 3 with an issuer-and-serial identifier.
	 */
	public static final int VERSION_PKCS7 = 1;
	public static final int VERSION_CMS = 3;

	private SignerIdentifier signerIdentifier;
	private String digestAlgorithm;
	private String signatureAlgorithm;

	private PrivateKey privateKey;
	private AlgorithmParameters algorithmParameters;

	private int version;
	/**
	 * Non-null means generateSignerInfo embeds this value instead of signing again. Assignments go
	 * through storeSignatureValue so each change can be logged at debug level.
	 */
	private byte[] signatureValue;
	private AttributeList signedAttributes; // use setSignedAttributes to edit
											// this field
	private AttributeList unsignedAttributes;

	/**
	 * The signed attributes as decoded from the parsed SignerInfo. Verification reads their
	 * encoding directly rather than rebuilding it from signedAttributes.
	 */
	private SignedAttributes signedAttrs;
	private byte[] digestContent;
	/**
	 * Digest algorithm parameters from a parsed SignerInfo. They are copied back onto the digest
	 * AlgorithmIdentifier when generating, overriding the default that MessageDigestHandler sets.
	 */
	private ASN1Any digestParameters;
	private UnsignedAttributes unsignedAttrs;

	// instances created for their side effects when the class is loaded
	static {
		new ContentTypeAttribute();
		new MessageDigestAttribute();
	}

	/**
	 * Constructor for signing. Digest and signature algorithms, key or external signature value,
	 * and attributes are supplied afterwards through the setters, before generateSignerInfo is
	 * called.
	 */
	public CMSSignerInformation(SignerIdentifier signerIdentifier) {
		if (signerIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6308));
		}

		this.signerIdentifier = signerIdentifier;
	}

	/**
	 * Decoding constructor. Any ASN1Exception raised while reading the structure is rethrown as
	 * CMSMessageException.
	 */
	protected CMSSignerInformation(SignerInfo signerInfo) throws GeneralSecurityException, CMSMessageException {
		try {
			this.version = signerInfo.getVersion().getValue().intValue();
			signedAttributes = new AttributeList();

			if (signerInfo.hasSignedAttrs()) {
				// A present but empty signed-attribute set is rejected. An absent set leaves
				// signedAttributes as an empty list, which verification treats as the
				// no-attributes case.
				if (signerInfo.getSignedAttrs().size() == 0) {
					throw new CMSMessageException(StringTable.get(-6511));
				}

				signedAttrs = signerInfo.getSignedAttrs();

				for (int i = 0; i < signedAttrs.size(); i++) {
					X509Attribute attr = X509Attribute.getInstance(signedAttrs.get(i));
					signedAttributes.addAttribute(attr);
				}
			}

			unsignedAttributes = new AttributeList();

			if (signerInfo.hasUnsignedAttrs()) {
				if ((signerInfo.getUnsignedAttrs().size() == 0) && (System.getenv(StringTable.get(-6446)) == null)) {
					// an empty set is tolerated only when the environment variable is set
					throw new CMSMessageException(StringTable.get(-6422));
				}

				unsignedAttrs = signerInfo.getUnsignedAttrs();
				for (int i = 0; i < unsignedAttrs.size(); i++) {
					X509Attribute attr = X509Attribute.getInstance(unsignedAttrs.get(i));
					unsignedAttributes.addAttribute(attr);
				}
			}

			AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
			DigestAlgorithmIdentifier digestAlgorithm = signerInfo.getDigestAlgorithm();
			SignatureAlgorithmIdentifier signatureAlgorithm = signerInfo.getSignatureAlgorithm();
			// The AlgorithmMap turns each ASN.1 identifier into the algorithm string that the
			// Signature and MessageDigest factories are later asked for.
			this.digestAlgorithm = algorithmMap.getAlgorithm(digestAlgorithm);

			if (digestAlgorithm.hasParameters()) {
				this.digestParameters = digestAlgorithm.getParameters();
			}

			this.signatureAlgorithm = algorithmMap.getAlgorithm(signatureAlgorithm);
			
			try {
				// Signature parameters that fail to encode surface as PKCS7MessageException.
				algorithmParameters = algorithmMap.getAlgorithmParameters(signatureAlgorithm);
			} catch (EncodingException ex) {
				throw new PKCS7MessageException(ex.getMessage(), ex);
			}
	        
			storeSignatureValue(signerInfo.getSignature().getByteArray());
			signerIdentifier = readSignerIdentifier(signerInfo);

			// Identifier type must agree with the version. For example, version 3 with an
			// issuer-and-serial identifier throws. Versions other than 1 and 3 are not checked
			// here.
			if ((version == VERSION_PKCS7 && (signerIdentifier instanceof SubjectKeyIdentifierSID)) || (version == VERSION_CMS && (signerIdentifier instanceof IssuerAndSerialNumberIdentifier))) {
				throw new CMSMessageException(StringTable.get(-6355));
			}

		} catch (ASN1Exception ex) {
			throw new CMSMessageException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reads the SignerIdentifier CHOICE. The issuer-and-serial branch yields the issuer Name
	 * wrapped as an X509Principal plus the serial value; the other branch keeps the raw key
	 * identifier bytes.
	 */
	protected SignerIdentifier readSignerIdentifier(SignerInfo signerInfo) throws GeneralSecurityException {
		if (signerInfo.getSid().isIssuerAndSerialNumber()) {
			IssuerAndSerialNumber iss = signerInfo.getSid().getIssuerAndSerialNumber();
			Name name = iss.getIssuer();
			X509Principal issuer = new X509Principal(name);
			return new IssuerAndSerialNumberIdentifier(issuer, iss.getSerialNumber().getValue());
		} else {
			SubjectKeyIdentifier keyID = signerInfo.getSid().getSubjectKeyIdentifier();
			return new SubjectKeyIdentifierSID(keyID.getByteArray());
		}
	}

	public SignerIdentifier getSignerIdentifier() {
		return signerIdentifier;
	}

	public String getMessageDigestAlgorithm() {
		return digestAlgorithm;
	}

	/**
	 * Must be non-null before generateSignerInfo or createMessageDigest runs, or they throw
	 * IllegalStateException.
	 */
	public void setMessageDigestAlgorithm(String oid) {
		this.digestAlgorithm = oid;
	}

	public AttributeList getSignedAttributes() {
		return signedAttributes;
	}

	public AttributeList getUnsignedAttributes() {
		return unsignedAttributes;
	}

	/**
	 * Replaces the list. generateSignerInfo may later add message-digest and content-type
	 * attributes to it in place.
	 */
	public void setSignedAttributes(AttributeList a) {
		this.signedAttributes = a;
	}

	public void setUnsignedAttributes(AttributeList a) {
		this.unsignedAttributes = a;
	}

	/**
	 * Set the private key for further signature generation.
	 * 
	 * @param privateKey
	 *            the signer's private key
	 */
	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * Set the algorithm parameters for the signature.
	 * 
	 * @param params
	 *            an AlgorithmParameters object containing correctly initialized
	 *            parameters
	 */
	public void setAlgorithmParameters(AlgorithmParameters params) {
		this.algorithmParameters = params;
	}

	public void setSignatureAlgorithm(String oid) {
		this.signatureAlgorithm = oid;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public SignerInfo getSignerInfo(EncapsulatedContentInfo encapInfo, CMSProviderConfiguration providerConfiguration, boolean onlyHash) throws GeneralSecurityException, PKCS7MessageException {
		// true selects ONLY_HASH (the digester produces the output); false selects DISABLE, which
		// signs with the private key.
		return getSignerInfo(encapInfo, providerConfiguration, onlyHash ? TwoPartsStrategy.ONLY_HASH : TwoPartsStrategy.DISABLE);
	}
	
	public SignerInfo getSignerInfo(EncapsulatedContentInfo encapInfo, CMSProviderConfiguration providerConfiguration, TwoPartsStrategy twoPartsStrategy) throws GeneralSecurityException, PKCS7MessageException {
		// Requires either encapsulated content or a precomputed digest on encapInfo, and a
		// provider configuration.
		if (encapInfo == null || (!encapInfo.hasEContent() && encapInfo.getDigest() == null)) {
			throw new IllegalArgumentException(StringTable.get(-26291));
		} else if (providerConfiguration == null) {
			throw new IllegalArgumentException(StringTable.get(-26291));
		}

		// The content type taken from encapInfo decides whether signed attributes are forced and
		// which content-type attribute is written.
		return generateSignerInfo(encapInfo, encapInfo.getEContentType(), providerConfiguration, twoPartsStrategy);
	}

	/**
	 * Get the {@link SignerInfo} structure for this signer.
	 * 
	 * @return the SignerInfo structure
	 * @throws PKCS7MessageException
	 */
	public SignerInfo getSignerInfo() throws PKCS7MessageException, GeneralSecurityException {
		return generateSignerInfo(null, null, null, TwoPartsStrategy.DISABLE);
	}

	protected SignerInfo generateSignerInfo(EncapsulatedContentInfo encapInfo, ContentType contentType, CMSProviderConfiguration providerConfiguration, TwoPartsStrategy twoPartsStrategy) throws GeneralSecurityException, PKCS7MessageException {
		if (this.digestAlgorithm == null) {
			throw new IllegalStateException(StringTable.get(-26365));
		}

		if (this.signatureAlgorithm == null) {
			throw new IllegalStateException(StringTable.get(-26327));
		}

		try {
			SignerInfo signerInfo = new SignerInfo();


			AlgorithmMap algorithmMap = AlgorithmMap.getInstance();

			// Signed attributes are emitted when the caller supplied any, or when the content type
			// is known and is not id-data. For example, a non-data content type with an empty list
			// still receives a message-digest and a content-type attribute.
			if ((this.signedAttributes != null && this.signedAttributes.size() > 0)
					|| contentType != null && !contentType.equals(CryptographicMessageSyntax2004Constants.ID_DATA)) {

				// add the message digest and content type attributes when missing

				if (this.signedAttributes == null) {
					this.signedAttributes = new AttributeList();
				}

				// The digest for the attribute is the precomputed digest on encapInfo if present.
				// Otherwise the eContent is hashed with digestAlgorithm.
				if (this.signedAttributes.getAttribute(MessageDigestAttribute.OID) == null) {
					byte[] digestContent = encapInfo.getDigest();
					if (digestContent == null) {
						try {
							digestContent = this.generateDigest(encapInfo, providerConfiguration);
						} catch (ASN1Exception ex) {
							throw new PKCS7MessageException(ex);
						}
					}

					MessageDigestAttribute msgDigest = new MessageDigestAttribute(digestContent);
					this.signedAttributes.addAttribute(msgDigest);
				}

				if (this.signedAttributes.getAttribute(ContentTypeAttribute.OID) == null) {
					ContentType contentTypeObject = null;

					// A content-type attribute is added only when a content type is known.
					if (contentType != null) {
						ContentTypeAttribute contentTypeAttr = new ContentTypeAttribute(new ASN1ObjectIdentifier(contentType.toString()));
						this.signedAttributes.addAttribute(contentTypeAttr);
					}
				}

				SignedAttributes signedAttrs = new SignedAttributes();
				signerInfo.setSignedAttrs(signedAttrs);

				// Each attribute is copied in list order into the ASN.1 set; the encoding of this
				// set is what gets signed below.
				Iterator iterator = this.signedAttributes.iterator();
				while (iterator.hasNext()) {
					X509Attribute attr = (X509Attribute) iterator.next();
					signedAttrs.add(attr.getAttribute());
				}
			}

			// An empty unsigned list leaves the field out of the SignerInfo entirely.
			if (this.unsignedAttributes != null && this.unsignedAttributes.size() > 0) {
				UnsignedAttributes unsignedAttrs = new UnsignedAttributes();
				signerInfo.setUnsignedAttrs(unsignedAttrs);

				Iterator iterator = unsignedAttributes.iterator();
				while (iterator.hasNext()) {
					X509Attribute attr = (X509Attribute) iterator.next();
					unsignedAttrs.add(attr.getAttribute());
				}
			}

			DigestAlgorithmIdentifier digestAlg = new DigestAlgorithmIdentifier();
			SignatureAlgorithmIdentifier signatureAlg = new SignatureAlgorithmIdentifier();
			algorithmMap.getAlgorithmIdentifier(digestAlgorithm, digestAlg);
			// Parameters are first normalised by OID; parsed parameters, if any, replace them on
			// the next lines.
			MessageDigestHandler.setParametersAsNullOrAbsent(digestAlg);

			if (digestParameters != null) {
				digestAlg.setParameters(digestParameters);
			}

			algorithmMap.getAlgorithmIdentifier(signatureAlgorithm, signatureAlg);
			signerInfo.setDigestAlgorithm(digestAlg);
			signerInfo.setSignatureAlgorithm(signatureAlg);

			// Same rule as getVersion: 1 for an issuer-and-serial identifier, 3 for anything else.
			if (signerIdentifier instanceof IssuerAndSerialNumberIdentifier) {
				signerInfo.setVersion(1L);
			} else {
				signerInfo.setVersion(3L);
			}

			encodeSignerIndentifier(signerInfo);

			// After signing, the value is stored, so a later call reuses it instead of signing
			// again. clearSignatureValue resets this.
			if (this.signatureValue == null) {
				SignedDataDigester digester = null;
				Signature signature = null;
	
				// DISABLE signs in one step with the private key and requires it to be set.
				// ONLY_HASH and DATA_TO_SIGN instead build a SignedDataDigester whose output
				// becomes the stored value. Other cases leave both null.
				switch (twoPartsStrategy) {
				case DISABLE:
					if (this.privateKey == null) {
						throw new IllegalStateException(StringTable.get(-26251));
					}
					
					signature = providerConfiguration.getSignerInfoSignatureFactory().createSignature(this.signatureAlgorithm);
					signature.initSign(this.privateKey);
					break;
					
				case ONLY_HASH:
				case DATA_TO_SIGN:
					digester = new SignedDataDigester(twoPartsStrategy, this.digestAlgorithm, providerConfiguration);
					break;
					
				default:
					break;
				}
				
				// With signed attributes, the signature covers the encoded signed-attribute set
				// rather than the content itself.
				if (this.signedAttributes != null && this.signedAttributes.size() > 0) {
					byte[] signatureValue = this.computeSignatureValue(signerInfo.getSignedAttrs().getByteSource(), signature, digester);
					SignatureValue sv = new SignatureValue();
					sv.setByteArray(signatureValue);
					
					// put the signature into the signerInfo so it could be retrieved later
					storeSignatureValue(signatureValue);
					signerInfo.setSignature(sv);
					
				} else if (contentType == null || contentType.equals(CryptographicMessageSyntax2004Constants.ID_DATA)) { // signed data /plain data)
					// Without signed attributes, the eContent bytes are streamed into the
					// signature or digester directly.
					byte[] signatureValue = this.computeSignatureValue(encapInfo.getEContent().getByteSourceContent(), signature, digester);
	
					// put the signature into the signerInfo so it could be
					// retrieved later
					SignatureValue sv = new SignatureValue();
					sv.setByteArray(signatureValue);
					storeSignatureValue(signatureValue);
	
					signerInfo.setSignature(sv);
				}
			} else { // signature provided externally
				signerInfo.setSignature(new SignatureValue(signatureValue));
			}

			return signerInfo;
		} catch (ASN1Exception ex) {
			throw new PKCS7MessageException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reads the source in 1024-byte chunks into the digester when one is given, otherwise into the
	 * signature, and returns the matching final output. Any failure, including a null for both, is
	 * wrapped in CMSMessageException.
	 */
	private byte[] computeSignatureValue(ByteSource eContentBs, Signature signature, SignedDataDigester digester) throws CMSMessageException {
		try {
			ByteSourceStream eContentStream = eContentBs.getReadStream();

			byte[] b = new byte[1024];
			int bytesRead = 0;

			while ((bytesRead = eContentStream.readBytes(b)) > 0) {
				if (digester != null) {
					digester.update(b, 0, bytesRead);
				} else {
					signature.update(b, 0, bytesRead);
				}
			}

			eContentStream.close();

			return digester != null ? digester.generate() : signature.sign();
		} catch (Exception ex) {
			throw new CMSMessageException(StringTable.get(-6596), ex);
		}
	}

	/**
	 * Builds the ASN.1 SignerIdentifier CHOICE from the identifier's type. The casts rely on
	 * getASN1SignerIdentifier returning the matching ASN.1 type for each identifier kind.
	 */
	protected void encodeSignerIndentifier(SignerInfo signerInfo) throws GeneralSecurityException {
		br.com.jalvalor.pkix.cms2004.asn1.SignerIdentifier sid = new br.com.jalvalor.pkix.cms2004.asn1.SignerIdentifier();

		if (signerIdentifier instanceof IssuerAndSerialNumberIdentifier) {
			sid.setIssuerAndSerialNumber((IssuerAndSerialNumber) signerIdentifier.getASN1SignerIdentifier());
		} else {
			sid.setSubjectKeyIdentifier((SubjectKeyIdentifier) signerIdentifier.getASN1SignerIdentifier());
		}

		signerInfo.setSid(sid);
	}

	/**
	 * Verify the signature on this signerInfo with a given public key and
	 * digested data.
	 * 
	 * @param publicKey
	 *            the public key to be used for verification
	 * @param encapInfo
	 *            the encapsulated content of the signed data (must have
	 *            eContent or digest)
	 * @param providerConfiguration
	 * @throws GeneralSecurityException
	 * @throws PKCS7MessageException
	 */
	public void verifySignature(PublicKey publicKey, EncapsulatedContentInfo encapInfo, CMSProviderConfiguration providerConfiguration) throws GeneralSecurityException, PKCS7MessageException {
		this.doVerifySignature(publicKey, encapInfo, encapInfo.getEContentType(), providerConfiguration);
	}

	protected void doVerifySignature(PublicKey publicKey, EncapsulatedContentInfo encapInfo, ContentType contentType, CMSProviderConfiguration providerConfiguration) throws GeneralSecurityException, PKCS7MessageException {
		try {
			if (this.signedAttributes != null && this.signedAttributes.size() > 0) {
				// check the content type and message digest attributes
				ContentTypeAttribute contentTypeAttr = (ContentTypeAttribute) this.signedAttributes.getAttribute(ContentTypeAttribute.OID);
				MessageDigestAttribute messageDigest = (MessageDigestAttribute) this.signedAttributes.getAttribute(MessageDigestAttribute.OID);

				// The content-type attribute must exist and equal contentType whenever the
				// attribute is present or the content type is known and not id-data. For example,
				// id-data content with no attribute passes, and non-data content without the
				// attribute throws.
				if ((contentTypeAttr != null ||( contentType != null && !contentType.equals(CryptographicMessageSyntax2004Constants.ID_DATA))) && (contentTypeAttr == null || !contentTypeAttr.getContentType().equals(contentType))) {
					throw new CMSMessageException(StringTable.get(-26660) + (contentTypeAttr != null ? contentTypeAttr.getContentType() : null) + StringTable.get(-26638) + contentType + StringTable.get(33));
				}

				// Uses the digest carried by encapInfo if present, otherwise recomputes it over
				// the eContent with digestAlgorithm. The result is then compared with
				// MessageDigest.isEqual.
				byte[] digestContent = encapInfo.getDigest();
				if (digestContent == null) {
					try {
						digestContent = this.generateDigest(encapInfo, providerConfiguration);
					} catch (ASN1Exception ex) {
						throw new PKCS7MessageException(ex);
					}
				}

				// compare messageDigest attribute with digestContent
				if (!MessageDigest.isEqual(digestContent, messageDigest.getMessageDigest())) {
					throw new CMSMessageException(StringTable.get(-26813) + Tools.toHexLine(messageDigest.getMessageDigest()) + StringTable.get(-26730) + Tools.toHexLine(digestContent) + StringTable.get(-26692) + this.version);
				}

				// verify the signature over the encoded signed attributes
				this.verifyWithKey(signedAttrs.getByteSource(), this.signatureValue, this.signatureAlgorithm, this.digestAlgorithm, publicKey, providerConfiguration );
			} else {
				// Without signed attributes, only id-data or an unknown content type is accepted,
				// and the signature is checked over the raw content.
				if (contentType != null && !contentType.equals(CryptographicMessageSyntax2004Constants.ID_DATA))
					throw new CMSMessageException(StringTable.get(-26538));

				// no attributes - verify signature over full EncapsulatedContent 
				this.verifyWithKey(encapInfo.getEContent().getByteSourceContent(), this.signatureValue, this.signatureAlgorithm, this.digestAlgorithm, publicKey, providerConfiguration);
			}
		} catch (ASN1Exception ex) {
			throw new PKCS7MessageException(ex.getMessage(), ex);
		}
	}

	/**
	 * When the map finds no digest bound to the signature OID, it is combined with the digest OID
	 * to get a combined signature algorithm before the Signature is created.
	 */
	private void verifyWithKey(ByteSource bs, byte[] signature, String signatureAlgorithmOID, String digestAlgorithmOID, PublicKey publicKey, CMSProviderConfiguration providerConfiguration) throws CMSMessageException {
    	try {
    		AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
    		if (algorithmMap.getMessageDigestOid(signatureAlgorithmOID) == null) {
    			signatureAlgorithmOID =
    					algorithmMap.getSignatureAlgorithm(
    							algorithmMap.getAlgorithmOid(digestAlgorithmOID),
    							algorithmMap.getAlgorithmOid(signatureAlgorithmOID)
    					);
    		}
    		
    		Signature catSignature = providerConfiguration.getSignerInfoVerSignatureFactory().createSignature(signatureAlgorithmOID);
			catSignature.initVerify(publicKey);
			
			
			ByteSourceStream eContentStream = bs.getReadStream();
			byte[] b = new byte[1024];
	        int bytesRead = 0;
	        // Streams the signed bytes in 1024-byte chunks into the verifier.
	        while ((bytesRead = eContentStream.readBytes(b)) > 0) {
	        	catSignature.update(b, 0, bytesRead);
	        }
	        
	        eContentStream.close();
	        
	    	// A false result throws CMSMessageException, which the first catch rethrows unchanged.
	    	// Any other exception is wrapped together with the algorithm name.
	    	if (!catSignature.verify(signature)) {
	    		throw new CMSMessageException(StringTable.get(-26911));
	    	}

		} catch(CMSMessageException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new CMSMessageException(StringTable.get(-7129) + signatureAlgorithmOID + StringTable.get(33), ex);
		}
    }

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		this.toString(buffer, "");
		return buffer.toString();
	}

	/**
	 * Appends a multi-line description of the signer to the buffer. Nested attribute lists and the
	 * signature hex are indented one step further than indent.
	 */
	public void toString(StringBuffer buffer, String indent) {
		buffer.append(StringTable.get(2032) + indent + StringTable.get(-7286));

		printSignerIdentifier(buffer, indent);

		buffer.append(indent + StringTable.get(-7266) + this.digestAlgorithm + StringTable.get(2032));

		if (this.signedAttributes != null) {
			buffer.append(indent + StringTable.get(-7248));
			this.signedAttributes.toString(buffer, indent + StringTable.get(2060));
		}

		buffer.append(StringTable.get(2032) + indent + StringTable.get(-7222) + this.signatureAlgorithm + StringTable.get(2032));

		buffer.append(indent + StringTable.get(-7193));

		if (this.signatureValue != null) {
			Tools.toHex(buffer, indent + StringTable.get(2060), this.signatureValue);
		} else {
			buffer.append(StringTable.get(-7173));
		}

		if (this.unsignedAttributes != null) {
			buffer.append(StringTable.get(2032) + indent + StringTable.get(-7156));
			this.unsignedAttributes.toString(buffer, indent + StringTable.get(2060));
		}

		buffer.append(StringTable.get(2032) + indent + StringTable.get(2270));
	}

	protected void printSignerIdentifier(StringBuffer buffer, String indent) {
		if (signerIdentifier instanceof IssuerAndSerialNumberIdentifier) {
			buffer.append(indent + StringTable.get(-26973) + ((IssuerAndSerialNumberIdentifier) signerIdentifier).getIssuer() + StringTable.get(2032));
			buffer.append(indent + StringTable.get(-26963) + ((IssuerAndSerialNumberIdentifier) signerIdentifier).getSerialNumber() + StringTable.get(2032));
		} else {
			// Any identifier that is not issuer-and-serial is cast to SubjectKeyIdentifierSID
			// here.
			buffer.append(indent + StringTable.get(-7316) + Tools.toHexLine(((SubjectKeyIdentifierSID) signerIdentifier).getKeyID()) + StringTable.get(2032));
		}
	}

	/**
	 * Return digital signature value.
	 * 
	 * @return signature value (raw byte array)
	 */
	public byte[] getSignatureValue() {
		return this.signatureValue;
	}

	/**
	 * Erase the signature value from this signerInfo structure, together with
	 * the message digest and content type attributes.
	 */
	public void clearSignatureValue() {
		this.storeSignatureValue(null);
		// Removing these two attributes lets the next generateSignerInfo recompute them from the
		// content it is given.
		if (this.signedAttributes != null) {
			this.signedAttributes.removeAttributes(MessageDigestAttribute.OID);
			this.signedAttributes.removeAttributes(ContentTypeAttribute.OID);
		}
	}

	/**
	 * Single place where signatureValue changes; the new value is logged as hex only when debug
	 * logging is enabled.
	 */
	private void storeSignatureValue(byte[] value) {
		this.signatureValue = value;

		if (logger.isDebugEnabled()) {
			logger.debug(StringTable.get(-7518) + Tools.toHex(value));
		}

	}

	protected void setDigestContent(byte[] digestContent) {
		this.digestContent = digestContent;
	}

	protected byte[] generateDigest(EncapsulatedContentInfo encapInfo,
			CMSProviderConfiguration providerConfiguration) throws NoSuchAlgorithmException, NoSuchProviderException, EncodingException, DecodingException {
		if (encapInfo == null || providerConfiguration == null) {
			throw new IllegalArgumentException(StringTable.get(-27228));
		}

		MessageDigest md = null; 
		
		md = this.createMessageDigest(providerConfiguration);

		MessageDigestEncodingTarget target = new MessageDigestEncodingTarget(md);
		// The eContent is encoded into a target that feeds the bytes to the MessageDigest, so the
		// content is hashed without being collected into one array first.
		encapInfo.getEContent().encodeContent(target);

		return target.getDigest();
	}

	/**
	 * Obtains the MessageDigest for digestAlgorithm from the provider configuration's signing
	 * digest factory.
	 */
	protected MessageDigest createMessageDigest(PKCS7ProviderConfiguration providerConfiguration) throws NoSuchAlgorithmException, NoSuchProviderException {
		if (this.digestAlgorithm == null){
			throw new IllegalStateException (StringTable.get(-27292));
		}

		MessageDigest md = providerConfiguration.getSignerInfoSignMessageDigest().createMessageDigest(this.digestAlgorithm); 
		return md;
	}

	public int getVersion() {
		// Derived from the identifier type, not from the version read during parsing.
		return (signerIdentifier instanceof IssuerAndSerialNumberIdentifier ? 1 : 3);
	}

	public SignerInfo getSignerInfo(EncapsulatedContentInfo encapInfo,
			CMSProviderConfiguration providerConfiguration)
			throws PKCS7MessageException, GeneralSecurityException {
		// Uses the DISABLE strategy, which signs with the private key.
		return getSignerInfo(encapInfo, providerConfiguration, false);
	}

	/**
	 * Set an externally computed signature value.
	 * 
	 * @param encryptedHash
	 *            the signature value
	 */
	public void setEncryptedHash(byte[] encryptedHash) {
		// Once stored, generateSignerInfo embeds this value instead of computing a signature.
		this.storeSignatureValue(encryptedHash);
	}

}
