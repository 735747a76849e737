package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * The Signed-Data content type.
 * 
 * SignedData :: SEQUENCE {
 *   version ,
 *   digestAlgorithms ,
 *   contentInfo ,
 *   certs ,
 *   crls ,
 *   signerInfos } ,
 * 
 * where certs and crls are optional and all other fields are mandatory.
 */
public class SignedData extends ASN1Sequence {

	/**
	 * Prototype used to detect the optional certs field.
	 */
	public static final Certs CERTS_PROTO = new Certs();  // just used for decoding

	/**
	 * Prototype used to detect the optional crls field.
	 */
	public static final CRLs CRLS_PROTO = new CRLs();     // just used for decoding
	
	private ASN1Integer version; 
	private DigestAlgorithmIdentifiers digestAlgorithms;
	private ContentInfo contentInfo;
	private Certs certs;    // optional	
	private CRLs crls;      // optional	
	private SignerInfos signerInfos;

	/**
	 * Covers the same fields as encodeContent in the same order; the two must change together or
	 * the written length will disagree with the content.
	 */
	@Override
	protected void recalculateContentSize(Encoder enc) {
		int c = 0;
		
		if (version == null) throw new RuntimeException(StringTable.decode(19049));
		synchronized (version) {
			version._recalculateSize(enc);
			c += version.get_Size();
		}
		
		if (digestAlgorithms == null) throw new RuntimeException(StringTable.decode(84328));
		synchronized (digestAlgorithms) {
			digestAlgorithms._recalculateSize(enc);								
			c += digestAlgorithms.get_Size();
		}
		
		if (contentInfo == null) throw new RuntimeException(StringTable.decode(-21467));
		synchronized (contentInfo) {
			contentInfo._recalculateSize(enc);								
			c += contentInfo.get_Size();
		}
		
		// Optional fields add zero when null, matching encodeContent which skips them.
		if (certs != null) {
			synchronized (certs) {
				certs._recalculateSize(enc);								
				c += certs.get_Size();						
			}
		}
		
		if (crls != null) {
			synchronized (crls) {
				crls._recalculateSize(enc);								
				c += crls.get_Size();						
			}
		}
		
		if (signerInfos == null) throw new RuntimeException(StringTable.decode(84410));
		synchronized (signerInfos) {
			signerInfos._recalculateSize(enc);								
			c += signerInfos.get_Size();
		}
		
		set_ContentSize(c);
	}

	/**
	 * Order follows the SEQUENCE definition; the optional certs and crls sit between contentInfo
	 * and signerInfos.
	 */
	@Override
	protected void encodeContent(Encoder enc) throws EncodingException {
		if (version == null) throw new EncodingException(StringTable.decode(19049));
		version._encode(enc);
		
		if (digestAlgorithms == null) throw new EncodingException(StringTable.decode(84328));
		digestAlgorithms._encode(enc);
		
		if (contentInfo == null) throw new EncodingException(StringTable.decode(-21467));
		contentInfo._encode(enc);
		
		if (certs != null) certs._encode(enc);
		
		if (crls != null) crls._encode(enc);
		
		if (signerInfos == null) throw new EncodingException(StringTable.decode(84410));
		signerInfos._encode(enc);
	}
			
	/**
	 * Children are reused when already present, so decoding into a used instance overwrites it
	 * rather than building a fresh tree.
	 */
	@Override
	protected void decodeContent(Decoder dec, int contentSize)
			throws DecodingException {
		if (version == null) version = new ASN1Integer();
		version._decode(dec);
		
		if (digestAlgorithms == null) digestAlgorithms = new DigestAlgorithmIdentifiers();
		digestAlgorithms._decode(dec);
		
		if (contentInfo == null) contentInfo = new ContentInfo();
		contentInfo._decode(dec);
		
		// The next tag is peeked without consuming it; when it does not match, certs is cleared so
		// a value from an earlier decode or setter is dropped.
		if (CERTS_PROTO.hasTag(dec.peekTag())) {
			if (certs == null) certs = new Certs();
			certs._decode(dec); 			
		} else certs = null;

		// Checked after certs, on whatever tag is next once certs has been taken or skipped.
		if (CRLS_PROTO.hasTag(dec.peekTag())) {
			if (crls == null) crls = new CRLs();
			crls._decode(dec); 						
		} else crls = null;

		// Decoded without a tag check, so anything left after the optional fields is read as
		// signerInfos.
		if (signerInfos == null) signerInfos = new SignerInfos();
		signerInfos._decode(dec);		
	}
	
	@Override
	public void toString(String self, StringBuffer out) {
		out.append(self + StringTable.decode(84091));
		if (version != null) {
			out.append(self + StringTable.decode(18397));
			version.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(18409));

		if (digestAlgorithms != null) {
			out.append(self + StringTable.decode(84111));
			digestAlgorithms.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(84132));
		
		if (contentInfo != null) {
			out.append(self + StringTable.decode(-21506));
			contentInfo.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(-21490));
		
		if (certs != null) {
			out.append(self + StringTable.decode(-17748));
			certs.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(-17738));
	
		if (crls != null) {
			out.append(self + StringTable.decode(66022));
			crls.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(66031));

		if (signerInfos != null) {
			out.append(self + StringTable.decode(84250));
			signerInfos.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(84266));
	}
	
	/**
	 * Set version of the pkcs7 data. This object is not referenced.
	 * In other words, changes in the object passed won't affect the
	 * internal member.
	 * @param version The pkcs7 version of the data.
	 * @return This instance.
	 */
	public SignedData setVersion(ASN1Integer version) {
		// Stores a fresh ASN1Integer holding the same value, so the argument stays separate from
		// this instance.
		if (version == null)
			throw new IllegalArgumentException(StringTable.decode(18340));
		this.version = new ASN1Integer(version.getValue());
		return this;
	}
	
	/**
	 * Set version of the pkcs7 data.
	 * @param version - value of the 'version' to be set.
	 * @return This instance.
	 */
	public SignedData setVersion(BigInteger version) {
		if (version == null)
			throw new IllegalArgumentException(StringTable.decode(18340));

		this.version = new ASN1Integer(version);
		return this;
	}

	/**
	 * Set version of the pkcs7 data.
	 * @param version - value of the 'version' to be set.
	 * @return This instance.
	 */
	public SignedData setVersion(long version) {
		this.version = new ASN1Integer(version);
		return this;
	}

	/**
	 * Return the version of the pkcs7 data.
	 * @return version of the pkcs7 data.
	 */
	public ASN1Integer getVersion() {
		return version;
	}
	
	/**
	 * Set the digestAlgorithms. This method does not copy <code>digestAlgorithms</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * @param digestAlgorithms The digestAlgorithms to be set.
	 * @return This instance.
	 */
	public SignedData setDigestAlgorithms(DigestAlgorithmIdentifiers digestAlgorithms) {
		if (digestAlgorithms == null) throw new IllegalArgumentException(StringTable.decode(84049));
		this.digestAlgorithms = digestAlgorithms;
		return this;
	}

	/**
	 * Returns the digest algorithms.
	 * @return The digestAlgorithms.
	 */
	public DigestAlgorithmIdentifiers getDigestAlgorithms() {
		return digestAlgorithms;
	}
	
	/**
	 * Set the contentInfo. This method does not copy <code>contentInfo</code>, 
	 * so any further changes in this object will affect the value inside PKCS7
	 * as well. This is a mandatory field, so it cannot be null.
	 * @param c The content info to be set. It must not be null!
	 * @return This instance.
	 */
	public SignedData setContentInfo(ContentInfo c) {
		// contentInfo is mandatory; rejecting null here keeps a setter call from leaving it empty,
		// and encodeContent checks again.
		if (c == null) throw new IllegalArgumentException(StringTable.decode(-21565));
		contentInfo = c;
		return this;
	}
	
	/**
	 * Returns the contentInfo.
	 * @return The contentInfo.
	 */
	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	/**
	 * Set the certs. This method does not copy <code>certs</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * The data type is OPTIONAL, set it to null to remove.
	 * @param certs The certs to be set.
	 * @return This instance.
	 */
	public SignedData setCerts(Certs certs) {
		// Passing null removes the field, the same as removeCerts.
		this.certs = certs;
		return this;
	}

	/**
	 * Return the certs.
	 * <b>NOTE: </b>This is an optional field. And a null value means it is not present.
	 * @return the certs.
	 */
	public Certs getCerts() {
		return certs;
	}
	
	/**
	 * Return true if <code>this</code> has certs set, because certs is optional. 
	 * @return True if <code>this</code> has certs or false otherwise.
	 */
	public boolean hasCerts() {
		return certs != null;
	}

	/**
	 * Remove CERTS from this instance, because CERTS is optional.
	 * @return This instance.
	 */
	public SignedData removeCerts() {
		certs = null;
		return this;
	}

	/**
	 * Set the crls. This method does not copy <code>crls</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * The data type is OPTIONAL, set it to null to remove.
	 * @param crls The crls to be set.
	 * @return This instance.
	 */
	public SignedData setCrls(CRLs crls) {
		this.crls = crls;
		return this;
	}

	/**
	 * Return the crls.
	 * <b>NOTE: </b>This is an optional field. And a null value means it is not present.
	 * @return the crls.
	 */
	public CRLs getCrls() {
		return crls;
	}
		
	/**
	 * Return true if <code>this</code> has CRLs set, because CRLs is optional. 
	 * @return True if <code>this</code> has CRLs or false otherwise.
	 */
	public boolean hasCrls() {
		return crls != null;
	}

	/**
	 * Remove CRLs from this instance, because CRLs is optional.
	 * @return This instance.
	 */
	public SignedData removeCrls() {
		crls = null;
		return this;
	}

	/**
	 * Set the signerInfos. This method does not copy <code>signerInfos</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * @param signerInfos The signerInfos to be set.
	 * @return This instance.
	 */
	public SignedData setSignerInfos(SignerInfos signerInfos) {
		if (signerInfos == null) throw new IllegalArgumentException(StringTable.decode(83970));
		this.signerInfos = signerInfos;
		return this;
	}

	/**
	 * Returns the signerInfos.
	 * @return The signerInfos.
	 */
	public SignerInfos getSignerInfos() {
		return signerInfos;
	}
	
	/**
	 * Double dispatch to the visitor overload for SignedData.
	 */
	public void accept(PKCS7Visitor v) throws VisitorException {
		v.visit(this);
	}
}
