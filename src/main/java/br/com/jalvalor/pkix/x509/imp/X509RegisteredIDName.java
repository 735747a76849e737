/*
 * A GeneralName whose value is an object identifier kept as a dotted string. It is encoded as an
 * ASN1ObjectIdentifier, and it is hashed, compared and shown as text through that string. The
 * nested Factory rebuilds an instance from the toString of a decoded ASN.1 object.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.X509Exception;

/**
 * Classe que representa um nome GeneralName do tipo Registered_ID
 */
public class X509RegisteredIDName extends X509GeneralName {
	static final Factory factory = new Factory();

	private String oid;

	/**
	 * Contrutor.
	 * 
	 * @param s
	 *            OID a ser usado como nome
	 */
	public X509RegisteredIDName(String s) {
		// 8 is passed to the superclass as this name's GeneralName type code.
		super(8);
		oid = s;
	}

	/**
	 * Atribui o OID do nome
	 */
	public void setOid(String s) {
		oid = s;
	}

	/**
	 * Recupera o OID do nome
	 */
	public String getOid() {
		return oid;
	}

	@Override
	protected int valueHashCode() {
		// oid must be non-null here and in equals and getNameAsText, or a NullPointerException is
		// thrown.
		return (oid).hashCode();
	}

	@Override
	protected ASN1Object getASN1Object() throws X509Exception {
		ASN1ObjectIdentifier asnOid = new ASN1ObjectIdentifier(oid);
		return asnOid;
	}

	@Override
	protected boolean equals(X509GeneralName that) {
		// The cast assumes that the argument is an X509RegisteredIDName; comparison is an exact
		// string match.
		X509RegisteredIDName tmp = (X509RegisteredIDName) that;
		return tmp.oid.equals(this.oid);
	}

	@Override
	protected void valueToString(StringBuffer s, String indent) {
		s.append(StringTable.decode(9194) + oid);
	}

	static class Factory implements X509GeneralNameFactory {
		private Factory() {
		}

		@Override
		public X509GeneralName createGeneralName(int type, ASN1Object object) throws X509Exception {
			// The type argument is ignored, so this factory always yields a registered-ID name.
			return new X509RegisteredIDName(object.toString());
		}
	}

	@Override
	public String getNameAsText() {
		return oid.toString();
	}
}
