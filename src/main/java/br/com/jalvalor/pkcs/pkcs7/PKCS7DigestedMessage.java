/*
 * Builds and reads a PKCS#7 digested-data message, which holds inner content plus a hash of it. On
 * encoding, getASN1Content takes the sub-message's ContentInfo, looks up the identifier for the
 * chosen digest name and hashes the content bytes. It then sets version 0, the algorithm, the
 * content and the digest on a DigestedData. On decoding, decode rejects any version other than 0,
 * resolves the algorithm name, rehashes the enclosed content and compares the result with the
 * stored digest before rebuilding the sub-message. The algorithm name and the last digest are
 * state shared by these paths and toStringValue.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkix.x509.AlgorithmMap;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

public class PKCS7DigestedMessage extends PKCS7ContainerMessage {
	public static final String OID = PKCS7Constants.DIGESTEDDATA.toString();
	public static final int DD_VER_0 = 0;
	/**
	 * Digest algorithm name used when encoding; setMessageDigestAlgorithm replaces it, and so does
	 * the name resolved while decoding.
	 */
	private String digestAlgorithmName = StringDecoder.StringTable.get(16165);
	/**
	 * Last digest computed on encode or read on decode; it stays null until one of those runs, and
	 * toStringValue prints a separate text for that case.
	 */
	private byte[] digest;

	public PKCS7DigestedMessage() {
	}

	public PKCS7DigestedMessage(PKCS7Message pkcs7) throws PKCS7MessageException {
		super(pkcs7);
	}

	@Override
	protected ASN1Object getASN1Content(PKCS7ProviderConfiguration conf)
			throws GeneralSecurityException {
		DigestedData asn1 = new DigestedData();
		ContentInfo contentInfo;
		// A sub-message must be set beforehand; its ContentInfo is embedded unchanged and is also
		// the source of the hashed bytes.
		contentInfo = getSubMessage().getContentInfo();
		asn1.setContentInfo(contentInfo);
		AlgorithmMap algMap = AlgorithmMap.getInstance();
		DigestAlgorithmIdentifier digAlgId = new DigestAlgorithmIdentifier();
		try {
			// Any ASN1Exception thrown in this block, from the lookup or the hashing, is rethrown
			// wrapped in PKCS7MessageException.
			algMap.getAlgorithmIdentifier(this.digestAlgorithmName, digAlgId);
			asn1.setDigestAlgorithm(digAlgId);
			asn1.setVersion(DD_VER_0);
			// Encoding uses the configuration's encode-side digest factory, while decode uses a
			// separate decode-side one.
			MessageDigest md = conf.getDigestedMsgCodMessageDigest().createMessageDigest(this.digestAlgorithmName);
			MessageDigestEncodingTarget digest = new MessageDigestEncodingTarget(md);
			digest.addByteSource(getContentByteSource(contentInfo));
			// getDigest closes the target, which finishes the hash.
			this.digest = digest.getDigest();
			asn1.setDigest(this.digest);
		} catch (ASN1Exception ex) {
			throw new PKCS7MessageException(ex);
		}
		return asn1;
	}

	@Override
	protected ContentType getASN1ContentType() {
		return new ContentType(PKCS7Constants.DIGESTEDDATA.toString());
	}

	@Override
	@SuppressWarnings("boxing")
	protected void decode(ASN1Any asn1Data, PKCS7ProviderConfiguration conf)
			throws PKCS7MessageException, GeneralSecurityException {
		try {
			DigestedData dd = new DigestedData();
			asn1Data.copyContent(dd);
			// Only version 0 is accepted; for example, a declared version of 1 fails here before
			// any hashing.
			if (dd.getVersion().getValue().intValue() != DD_VER_0) {
				throw new PKCS7MessageException(StringDecoder.StringTable.get(-21614) + dd.getVersion().getValue().intValue() + StringDecoder.StringTable.get(33));
			}
			// The name declared in the message overrides any name set earlier, so toStringValue
			// shows the algorithm the message used.
			this.digestAlgorithmName = AlgorithmMap.getInstance().getAlgorithm(dd.getDigestAlgorithm());
			MessageDigest md = conf.getDigestedMsgDecMessageDigest().createMessageDigest(this.digestAlgorithmName);
			ContentInfo ci = dd.getContentInfo();
			MessageDigestEncodingTarget digest = new MessageDigestEncodingTarget(md);
			digest.addByteSource(getContentByteSource(ci));
			byte[] checkedDigest = digest.getDigest();
			// The stored digest is kept even when the comparison below fails, and in that case the
			// exception is thrown before the sub-message is rebuilt.
			this.digest = dd.getDigest().getByteArray();
			if (!Arrays.equals(checkedDigest, this.digest)) {
				throw new PKCS7MessageException(StringDecoder.StringTable.get(-21581));
			}
			// The sub-message is set only after the digest check passes.
			this.setSubMessage(PKCS7Message.getInstance(ci, this.provider));
		} catch (ASN1Exception e) {
			throw new PKCS7MessageException(e);
		}
	}

	public void setMessageDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithmName = digestAlgorithm;
	}

	@Override
	protected void toStringValue(StringBuffer sb, String indent) {
		sb.append(StringDecoder.StringTable.get(2032));
		// Always prints version 0, the only version this class writes or accepts.
		sb.append(indent + StringDecoder.StringTable.get(-22618) + DD_VER_0 + StringDecoder.StringTable.get(2032));
		sb.append(indent + StringDecoder.StringTable.get(-21683) + provider + StringDecoder.StringTable.get(2032));
		sb.append(indent + StringDecoder.StringTable.get(-21672) + this.digestAlgorithmName+ StringDecoder.StringTable.get(2032));
		sb.append(indent + StringDecoder.StringTable.get(-21654));
		// The sub-message and the digest are each printed only when present, with a fixed text
		// otherwise.
		if (this.getSubMessage() != null) {
			this.getSubMessage().toString(sb, indent+ StringDecoder.StringTable.get(8593));
		} else {
			sb.append(StringDecoder.StringTable.get(802));
		}
		sb.append(StringDecoder.StringTable.get(2032) + indent + StringDecoder.StringTable.get(-21640));
		if (this.digest != null) {
			Tools.toHex(sb, indent + StringDecoder.StringTable.get(8593), this.digest);
		} else {
			sb.append(StringDecoder.StringTable.get(-21631));
		}
	}
}
