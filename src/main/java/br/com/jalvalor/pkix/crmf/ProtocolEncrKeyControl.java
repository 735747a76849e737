package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.crmf.asn1.PKIXCRMFConstants;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * This class handles the RegInfo control that can be used to specify the protocol encryption key to be used with a
 * subsequent PKIProtocol control.
 */
public class ProtocolEncrKeyControl extends CRMFControl {
	/**
	 * Type: ID_REGCTRL_PROTOCOLENCRKEY
	 */
	public static final String OID = PKIXCRMFConstants.ID_REGCTRL_PROTOCOLENCRKEY.toString();

	static {
		// Registers the class under its OID when the class loads, so decoded controls of this type
		// map to it.
		CRMFControl.register(OID, ProtocolEncrKeyControl.class);
	}

	private PublicKey encrKey;

	ProtocolEncrKeyControl() {
		super(OID);
	}
	/**
	 * Creates the control
	 * @param encrKey The key to be used.
	 */
	public ProtocolEncrKeyControl(PublicKey encrKey) {
		super(OID);
		this.encrKey = encrKey;
	}
	/**
	 * @return The key to be used to encrypt the subsequent PKIProtocol control
	 */
	public PublicKey getEncrKey() {
		return encrKey;
	}
	/**
	 * @see CRMFControl
	 */	
	protected void toStringValue(StringBuffer buf, String indent) {
		buf.append(StringTable.lookup(183999));
		Tools.toHex(buf, indent+StringTable.lookup(8593), encrKey.getEncoded());
	}
	/**
	 * @see CRMFMessageContent
	 */
	protected byte[] encodeValue() throws EncodingException, CRMFException {
		// The key's encoded form is taken to be an X.509 SubjectPublicKeyInfo, the same form
		// decodeValue reads back.
		return encrKey.getEncoded();
	}
	/**
	 * @see CRMFMessageContent
	 */
	protected void decodeValue(byte[] value)
		throws DecodingException, CRMFException {
		// The structure is decoded only to find the algorithm; the key is then built from the
		// original bytes.
		SubjectPublicKeyInfo info = new SubjectPublicKeyInfo();
		info.decode(value);

		try {
			// Maps the algorithm identifier to a name the key factory accepts; an unknown one
			// leads to NoSuchAlgorithmException.
			String alg =
				AlgorithmMap.getInstance().getAlgorithm(info.getAlgorithm());
			X509EncodedKeySpec spec = new X509EncodedKeySpec(value);
			encrKey =
				CryptoFactory
					.getFactory()
					.createKeyFactory(alg)
					.generatePublic(spec);
		} catch (InvalidKeySpecException e) {
			throw new CRMFException(StringTable.lookup(183943), e);
		} catch (NoSuchAlgorithmException e) {
			throw new CRMFException(StringTable.lookup(183966), e);
		}
	}
}
