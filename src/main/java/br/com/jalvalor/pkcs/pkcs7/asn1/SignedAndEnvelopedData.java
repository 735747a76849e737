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
 * The Signed and Enveloped-Data content type. 
 * SignedAndEnvelopedData : :=  SEQUENCE {
 * 	version , 
 * 	recipientInfos , 
 * 	digestAlgorithms , 
 * 	encryptedContentInfo , 
 * 	certs ,
 * 	crls ,
 * 	signerInfos } ,
 * where certs and crls are optional and all other fields are mandatory.
 */
public class SignedAndEnvelopedData extends ASN1Sequence {

	/**
	 * Prototype used to detect the optional certs field.
	 */
	public static final Certs CERTS_PROTO = new Certs();  // just used for decoding

	/**
	 * Prototype used to detect the optional crls field.
	 */
	public static final CRLs CRLS_PROTO = new CRLs();     // just used for decoding
	
	private ASN1Integer version; 
	private RecipientInfos recipientInfos;
	private DigestAlgorithmIdentifiers digestAlgorithms;	
	private EncryptedContentInfo encryptedContentInfo;	
	private Certs certs;    // optional	
	private CRLs crls;      // optional	
	private SignerInfos signerInfos;

	/**
	 * The sum must cover the same fields that encodeContent writes, in the same order, or the
	 * encoded length will not match the bytes written.
	 */
	@Override
	protected void recalculateContentSize(Encoder enc) {
		int c = 0;
		
		if (version == null) throw new RuntimeException(StringTable.decode(19049));
		// Each child is locked while its size is recomputed and read, so the size added to c is
		// the one just computed for that child.
		synchronized (version) {
			version._recalculateSize(enc);
			c += version.get_Size();
		}
		
		if (recipientInfos == null) throw new RuntimeException(StringTable.decode(-20497));
		synchronized (recipientInfos) {
			recipientInfos._recalculateSize(enc);								
			c += recipientInfos.get_Size();
		}
		
		if (digestAlgorithms == null) throw new RuntimeException(StringTable.decode(84328));
		synchronized (digestAlgorithms) {
			digestAlgorithms._recalculateSize(enc);								
			c += digestAlgorithms.get_Size();			
		}
		
		if (encryptedContentInfo == null) throw new RuntimeException(StringTable.decode(-21757));
		synchronized (encryptedContentInfo) {
			encryptedContentInfo._recalculateSize(enc);								
			c += encryptedContentInfo.get_Size();			
		}
		
		// Optional certs and crls add nothing to the size when null, which matches encodeContent
		// skipping them.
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
		
		// signerInfos is checked only after the optional fields are sized, so a missing
		// signerInfos still fails before set_ContentSize is called.
		if (signerInfos == null) throw new RuntimeException(StringTable.decode(84410));
		synchronized (signerInfos) {
			signerInfos._recalculateSize(enc);								
			c += signerInfos.get_Size();			
		}
		
		set_ContentSize(c);
	}

	/**
	 * Fields are written in the SEQUENCE order given in the class comment; a missing mandatory
	 * field throws before anything after it is written.
	 */
	@Override
	protected void encodeContent(Encoder enc) throws EncodingException {
		if (version == null) throw new EncodingException(StringTable.decode(19049));
		version._encode(enc);
		
		if (recipientInfos == null) throw new EncodingException(StringTable.decode(-20497));
		recipientInfos._encode(enc);
		
		if (digestAlgorithms == null) throw new EncodingException(StringTable.decode(84328));
		digestAlgorithms._encode(enc);
		
		if (encryptedContentInfo == null) throw new EncodingException(StringTable.decode(-21757));
		encryptedContentInfo._encode(enc);
		
		if (certs != null) certs._encode(enc);
		
		if (crls != null) crls._encode(enc);
		
		if (signerInfos == null) throw new EncodingException(StringTable.decode(84410));
		signerInfos._encode(enc);
	}
			
	/**
	 * Existing child objects are reused when present and created only when null, so decoding into
	 * an already filled instance overwrites it in place.
	 */
	@Override
	protected void decodeContent(Decoder dec, int contentSize)
			throws DecodingException {
		if (version == null) version = new ASN1Integer();
		version._decode(dec);
		
		if (recipientInfos == null) recipientInfos = new RecipientInfos();
		recipientInfos._decode(dec);
		
		if (digestAlgorithms == null) digestAlgorithms = new DigestAlgorithmIdentifiers();
		digestAlgorithms._decode(dec);
		
		if (encryptedContentInfo == null) encryptedContentInfo = new EncryptedContentInfo();
		encryptedContentInfo._decode(dec);
		
		// Optional fields are found by peeking at the next tag without consuming it; when it does
		// not match, the field is cleared so an earlier value does not survive a re-decode.
		if (CERTS_PROTO.hasTag(dec.peekTag())) {
			if (certs == null) certs = new Certs();
			certs._decode(dec); 			
		} else certs = null;

		// The crls check comes after certs, so a tag that matches the certs prototype is never
		// offered to crls.
		if (CRLS_PROTO.hasTag(dec.peekTag())) {
			if (crls == null) crls = new CRLs();
			crls._decode(dec); 						
		} else crls = null;

		// signerInfos is decoded last and without a tag check, so whatever follows the optional
		// fields is taken as signerInfos.
		if (signerInfos == null) signerInfos = new SignerInfos();
		signerInfos._decode(dec);		
	}
	
	/**
	 * Absent fields still print a line, so the output always shows all seven slots, each child
	 * indented one step more than self.
	 */
	@Override
	public void toString(String self, StringBuffer out) {
		out.append(self + StringTable.decode(242954));
		if (version != null) {
			out.append(self + StringTable.decode(18397));
			version.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(18409));

		if (recipientInfos != null) {
			out.append(self + StringTable.decode(-20542));
			recipientInfos.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(-20523));

		if (digestAlgorithms != null) {
			out.append(self + StringTable.decode(84111));
			digestAlgorithms.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(84132));
		
		if (encryptedContentInfo != null) {
			out.append(self + StringTable.decode(-21814));
			encryptedContentInfo.toString(self + StringTable.decode(5110), out);
			out.append('\n');
		} else out.append(self + StringTable.decode(-21789));
		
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
	public SignedAndEnvelopedData setVersion(ASN1Integer version) {
		// A new ASN1Integer is built from the value, so later changes to the argument do not reach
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
	public SignedAndEnvelopedData setVersion(BigInteger version) {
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
	public SignedAndEnvelopedData setVersion(long version) {
		// The long overload needs no null check, so it can never leave version null.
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
	 * Set the recipientInfos. This method does not copy <code>recipientInfos</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * @param recipientInfos The recipientInfos to be set.
	 * @return This instance.
	 */
	public SignedAndEnvelopedData setRecipientInfos(RecipientInfos recipientInfos) {
		// Mandatory fields reject null here; the only way to leave one empty is never to set it,
		// and that is caught at size or encode time.
		if (recipientInfos == null) throw new IllegalArgumentException(StringTable.decode(-20605));
		this.recipientInfos = recipientInfos;		
		return this;
	}

	/**
	 * Returns the recipientInfos.
	 * @return The recipientInfos.
	 */
	public RecipientInfos getRecipientInfos() {
		return recipientInfos;
	}
	
	/**
	 * Set the digestAlgorithms. This method does not copy <code>digestAlgorithms</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * @param digestAlgorithms The digestAlgorithms to be set.
	 * @return This instance.
	 */
	public SignedAndEnvelopedData setDigestAlgorithms(DigestAlgorithmIdentifiers digestAlgorithms) {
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
	 * Set the encryptedContentInfo. This method does not copy <code>encryptedContentInfo</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * @param encryptedContentInfo The encryptedContentInfo to be set.
	 * @return This instance.
	 */
	public SignedAndEnvelopedData setEncryptedContentInfo(EncryptedContentInfo encryptedContentInfo) {
		if (encryptedContentInfo == null) throw new IllegalArgumentException(StringTable.decode(-21883));
		this.encryptedContentInfo = encryptedContentInfo;
		return this;
	}

	/**
	 * Returns the encrypted content info.
	 * @return The encryptedContentInfo.
	 */
	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	/**
	 * Set the certs. This method does not copy <code>certs</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * The data type is OPTIONAL, set it to null to remove.
	 * @param certs The certs to be set.
	 * @return This instance.
	 */
	public SignedAndEnvelopedData setCerts(Certs certs) {
		// null is accepted and means the field is left out of the encoding.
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
	public SignedAndEnvelopedData removeCerts() {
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
	public SignedAndEnvelopedData setCrls(CRLs crls) {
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
	public SignedAndEnvelopedData removeCrls() {
		crls = null;
		return this;
	}

	/**
	 * Set the signerInfos. This method does not copy <code>signerInfos</code>, so 
	 * any further changes in this object will affect the value inside PKCS7 as well.
	 * @param signerInfos The signerInfos to be set.
	 * @return This instance.
	 */
	public SignedAndEnvelopedData setSignerInfos(SignerInfos signerInfos) {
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
	 * Double dispatch to the visitor overload for SignedAndEnvelopedData.
	 */
	public void accept(PKCS7Visitor v) throws VisitorException {
		v.visit(this);
	}
}
