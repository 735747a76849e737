/*
 * Wraps an X509CRLReason as a CRL entry extension. Encoding delegates to the reason's CRLReason
 * ASN.1 form, and decoding wraps a freshly decoded CRLReason. The one-argument constructor makes
 * the extension non-critical.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.X509CRLReason;
import br.com.jalvalor.pkix.x509.imp.asn1.CRLReason;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

/**
 * <b>X509CRLReasonCodeExtension</b> is the extension holder for the X509v2 CRL
 * Extension CRLReasonCode.
 */
public class X509CRLReasonCodeExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();
	private X509CRLReason reason;

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_CRLREASONS.toString();
	}

	protected X509CRLReasonCodeExtension() {
	}

	public X509CRLReasonCodeExtension(final X509CRLReason reason) {
		this(reason, false);
	}

	public X509CRLReasonCodeExtension(final X509CRLReason reason,
			final boolean isCritical) {
		super(OID, isCritical);

		this.reason = reason;
	}

	public X509CRLReason getReason() {
		return reason;
	}

	public void setReason(X509CRLReason reason) {
		this.reason = reason;
	}

	/**
	 * Dereferences reason, so encoding fails while it is null, as it is after the protected no-arg
	 * constructor.
	 */
	@Override
	protected byte[] getEncodedValue() throws EncodingException {
		return reason.getCRLReason().getBytes();
	}

	/**
	 * The local CRLReason shadows the field; the field is only replaced by the new wrapper after
	 * decoding succeeds.
	 */
	@Override
	protected void decodeValue(byte[] data) throws DecodingException {
		CRLReason reason = new CRLReason();
		reason.decode(data);

		this.reason = new X509CRLReason(reason);
	}

	/**
	 * Relies on X509CRLReason's toString for the reason text.
	 */
	@Override
	protected void toStringValue(StringBuffer buffer, String prefix) {
		buffer.append(StringTable.decode(10091) + reason
				+ StringTable.decode(2270));
	}
}
