package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * CMS v2004 SignedData type.
 */
public class SignedData extends ASN1Sequence {
	
	
	
	/** Tag for the optional certificates field. */
	public static final Tag CERTIFICATES_TAG = new Tag(2, 0);
	/** Tag for the optional crls field. */
	public static final Tag CRLS_TAG = new Tag(2, 1);
	
	
	/**
	 * Field order matches the encoding order used by every method below; the fields are only null
	 * until set or decoded.
	 */
	private CMSVersion version;
	private DigestAlgorithmIdentifiers digestAlgorithms;
	private EncapsulatedContentInfo encapContentInfo;
	private CertificateSet certificates;
	private RevocationInfoChoices crls;
	private SignerInfos signerInfos;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		
		int size = 0;
		
		// version, digestAlgorithms, encapContentInfo and signerInfos are mandatory, so a missing
		// one aborts sizing with an unchecked exception instead of producing a short length.
		if(version == null) {
			throw new RuntimeException(StringTable.decode(19049));
		}
		// Each child is locked while it recomputes and reports its size, so its size cannot change
		// between those two calls.
		synchronized(version) {
			version._recalculateSize(encoder);
			size += version.get_Size();
		}
		
		if(digestAlgorithms == null) {
			throw new RuntimeException(StringTable.decode(84328));
		}
		synchronized(digestAlgorithms) {
			digestAlgorithms._recalculateSize(encoder);
			size += digestAlgorithms.get_Size();
		}
		
		if(encapContentInfo == null) {
			throw new RuntimeException(StringTable.decode(84369));
		}
		synchronized(encapContentInfo) {
			encapContentInfo._recalculateSize(encoder);
			size += encapContentInfo.get_Size();
		}
		
		// Optional fields add nothing when null. When present they are sized with their context
		// tag, so the size includes that tag instead of the child's own.
		if(certificates != null) {
			synchronized(certificates) {
				// The flag and tag passed here must equal those in encodeContent and
				// decodeContent, or the computed size will not match the bytes written.
				certificates.recalculateSize(encoder, false, CERTIFICATES_TAG);
				size += certificates.get_Size();
			}
		}
		
		if(crls != null) {
			synchronized(crls) {
				crls.recalculateSize(encoder, false, CRLS_TAG);
				size += crls.get_Size();
			}
		}
		
		if(signerInfos == null) {
			throw new RuntimeException(StringTable.decode(84410));
		}
		synchronized(signerInfos) {
			signerInfos._recalculateSize(encoder);
			size += signerInfos.get_Size();
		}
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if(version == null) {
			throw new EncodingException(StringTable.decode(19049));
		}
		version._encode(encoder);
		
		if(digestAlgorithms == null) {
			throw new EncodingException(StringTable.decode(84328));
		}
		digestAlgorithms._encode(encoder);
		
		if(encapContentInfo == null) {
			throw new EncodingException(StringTable.decode(84369));
		}
		encapContentInfo._encode(encoder);
		
		// The optional fields go between encapContentInfo and signerInfos. Moving them would make
		// the output undecodable by decodeContent, which looks for them at this point.
		if(certificates != null) {
			certificates.encode(encoder, false, CERTIFICATES_TAG);
		}
		
		if(crls != null) {
			crls.encode(encoder, false, CRLS_TAG);
		}
		
		if(signerInfos == null) {
			throw new EncodingException(StringTable.decode(84410));
		}
		signerInfos._encode(encoder);
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		if(version == null) {
			version = new CMSVersion();
		}
		version._decode(decoder);
		
		if(digestAlgorithms == null) {
			digestAlgorithms = new DigestAlgorithmIdentifiers();
		}
		digestAlgorithms._decode(decoder);
		
		if(encapContentInfo == null) {
			encapContentInfo = new EncapsulatedContentInfo();
		}
		encapContentInfo._decode(decoder);
		
		// The optional fields are recognised only by peeking at the next tag. Any other tag means
		// the field is absent, and the field is set to null so a value from an earlier decode does
		// not survive.
		if(decoder.peekTag().equals(CERTIFICATES_TAG)) {
			if(certificates == null) {
				certificates = new CertificateSet();
			}
			certificates.decode(decoder, false, CERTIFICATES_TAG);
		} else {
			certificates = null;
		}
		
		// The crls check comes after certificates because the certificates field, when present,
		// comes first in the encoding.
		if(decoder.peekTag().equals(CRLS_TAG)) {
			if(crls == null) {
				crls = new RevocationInfoChoices();
			}
			crls.decode(decoder, false, CRLS_TAG);
		} else {
			crls = null;
		}
		
		if(signerInfos == null) {
			signerInfos = new SignerInfos();
		}
		signerInfos._decode(decoder);
	}

	@Override
	public void toString(String indent, StringBuffer buffer) {
		buffer.append(indent + StringTable.decode(84091));
		
		if(version != null) {
			buffer.append(indent + StringTable.decode(18397));
			version.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(18409));
		}
		
		if(digestAlgorithms != null) {
			buffer.append(indent + StringTable.decode(84111));
			digestAlgorithms.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(84132));
		}
		
		if(encapContentInfo != null) {
			buffer.append(indent + StringTable.decode(84160));
			encapContentInfo.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(84181));
		}
		
		if(certificates != null) {
			buffer.append(indent + StringTable.decode(84209));
			certificates.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(84226));
		}
		
		if(crls != null) {
			buffer.append(indent + StringTable.decode(66022));
			crls.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(66031));
		}
		
		if(signerInfos != null) {
			buffer.append(indent + StringTable.decode(84250));
			signerInfos.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(84266));
		}
	}
	public SignedData() { 
	} 


	/**
	 * Sets the version field.
	 * @param version the version value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if version is <code>null</code>
	 */
	public SignedData setVersion(ASN1Integer version) {
		if(version == null)
			throw new IllegalArgumentException(StringTable.decode(18340));
		this.version = new CMSVersion(version.getValue());
		return this;
	}
	/**
	 * Sets the version field.
	 * @param version the version value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if version is <code>null</code>
	 */
	public SignedData setVersion(BigInteger version) {
		if(version == null)
			throw new IllegalArgumentException(StringTable.decode(18340));
		this.version = new CMSVersion(version);
		return this;
	}
	/**
	 * Sets the version field.
	 * @param version the version value
	 * @return <code>this</code> (the receiver object)
	 */
	public SignedData setVersion(long version) {
		this.version = new CMSVersion(version);
		return this;
	}
	/**
	 * Gets the version field.
	 * @return the version field
	 */
	public CMSVersion getVersion() {
		return version;
	}

	/**
	 * Sets the digestAlgorithms field.
	 * @param digestAlgorithms the digestAlgorithms value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if digestAlgorithms is <code>null</code>
	 */
	public SignedData setDigestAlgorithms(DigestAlgorithmIdentifiers digestAlgorithms) {
		if(digestAlgorithms == null)
			throw new IllegalArgumentException(StringTable.decode(84049));
		// Stores the given object itself, so later changes to it show up in this SignedData.
		this.digestAlgorithms = digestAlgorithms;
		return this;
	}
	/**
	 * Gets the digestAlgorithms field.
	 * @return the digestAlgorithms field
	 */
	public DigestAlgorithmIdentifiers getDigestAlgorithms() {
		return digestAlgorithms;
	}

	/**
	 * Sets the encapContentInfo field.
	 * @param encapContentInfo the encapContentInfo value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if encapContentInfo is <code>null</code>
	 */
	public SignedData setEncapContentInfo(EncapsulatedContentInfo encapContentInfo) {
		if(encapContentInfo == null)
			throw new IllegalArgumentException(StringTable.decode(84007));
		this.encapContentInfo = encapContentInfo;
		return this;
	}
	/**
	 * Gets the encapContentInfo field.
	 * @return the encapContentInfo field
	 */
	public EncapsulatedContentInfo getEncapContentInfo() {
		return encapContentInfo;
	}

	/**
	 * Sets the certificates field.
	 * @param certificates the certificates value
	 * @return <code>this</code> (the receiver object)
	 */
	public SignedData setCertificates(CertificateSet certificates) {
		this.certificates = certificates;
		return this;
	}
	/**
	 * Gets the certificates field.
	 * @return the certificates field
	 */
	public CertificateSet getCertificates() {
		return certificates;
	}
	/**
	 * Gets whether the certificates field has been set.
	 * 
	 * @return <code>true</code> if the field has been set, 
	 *         <code>false</code> otherwise
	 */
	public boolean hasCertificates() {
		return certificates != null;
	}
	/** Removes the certificates field. */
	public SignedData removeCertificates() {
		certificates = null;
		return this;
	}

	/**
	 * Sets the crls field.
	 * @param crls the crls value
	 * @return <code>this</code> (the receiver object)
	 */
	public SignedData setCrls(RevocationInfoChoices crls) {
		this.crls = crls;
		return this;
	}
	/**
	 * Gets the crls field.
	 * @return the crls field
	 */
	public RevocationInfoChoices getCrls() {
		return crls;
	}
	/**
	 * Gets whether the crls field has been set.
	 * 
	 * @return <code>true</code> if the field has been set, 
	 *         <code>false</code> otherwise
	 */
	public boolean hasCrls() {
		return crls != null;
	}
	/** Removes the crls field. */
	public SignedData removeCrls() {
		crls = null;
		return this;
	}

	/**
	 * Sets the signerInfos field.
	 * @param signerInfos the signerInfos value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if signerInfos is <code>null</code>
	 */
	public SignedData setSignerInfos(SignerInfos signerInfos) {
		if(signerInfos == null)
			throw new IllegalArgumentException(StringTable.decode(83970));
		this.signerInfos = signerInfos;
		return this;
	}
	/**
	 * Gets the signerInfos field.
	 * @return the signerInfos field
	 */
	public SignerInfos getSignerInfos() {
		return signerInfos;
	}


	/**
	* Accepts a visitor.
	* 
	* @param visitor the visitor to be called back
	* @exception VisitorException
	*/
public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
}

}
