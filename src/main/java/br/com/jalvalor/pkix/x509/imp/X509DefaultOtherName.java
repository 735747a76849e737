package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;

import java.util.Arrays;

/**
 * Classe que representa um OtherName de valor binário genérico.
 */
public class X509DefaultOtherName extends X509OtherName {

	protected X509DefaultOtherName() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param oid
	 *            string representing a valid OID identifier.
	 * @param value
	 *            byte array with the value to be assigned to the OtherName
	 *            instance.
	 */
	public X509DefaultOtherName(final String oid, final byte[] value) {
		super(oid);
		this.setValue(value);
	}

	// Valor do OtherName, em octetos
	private byte[] value;

	private Integer hashCodeCache;

	private static int hashBytes(byte[] bytes) {
		int i, n;
		int h = 0;
		for (i = 0; i < bytes.length; i++) {
			n = bytes[i] & 0xff; // valor do byte sem sinal
			h = (h << 24 | ((h >> 24) & 0xff)) ^ n;
		}
		return h;
	}

	/**
	 * Método para atualizar o valor do campo OtherName.
	 * 
	 * @param value
	 *            novo valor, que é copiado.
	 */
	public void setValue(byte[] value) {
		// The array is copied so later changes by the caller do not change the value or leave the
		// cached hash out of date; null throws NullPointerException.
		this.value = value.clone();
		// The cached hash must be cleared on every change of value.
		this.hashCodeCache = null;
	}

	// Implementação dos métodos abstratos da classe pai.
	public byte[] getValue() {
		// retorna uma cópia do valor
		return this.value.clone();
	}

	/**
	 * Método de verificação da igualdade.
	 * 
	 * @see X509OtherName#equalsOtherName().
	 */
	protected boolean equalsOtherName(X509OtherName obj) {
		final X509DefaultOtherName name = (X509DefaultOtherName) obj;
		// The cast assumes the base class compares only names of the same concrete class.
		return Arrays.equals(this.value, name.value);
	}

	/**
	 * @see X509OtherName#otherNameValueHashCode()
	 */
	protected int otherNameValueHashCode() {
		if (this.hashCodeCache == null) {
			this.hashCodeCache = new Integer(hashBytes(this.value));
		}
		return this.hashCodeCache.intValue();
	}

	/**
	 * Método para representar em formato textual os dados da instância.
	 * 
	 * @see X509OtherName#otherNameValueToString().
	 */
	protected void otherNameValueToString(StringBuffer sb, String nextIndent) {
		sb.append(StringTable.lookup(2032) + nextIndent + StringTable.lookup(8807));
		Tools.toHex(sb, nextIndent + StringTable.lookup(8593), this.value);
	}

	/**
	 * Método de decodificação do OtherName.
	 * 
	 * @see X509OtherName#decode()
	 */
	protected void decode(byte[] value) {
		// The raw encoded bytes are stored as they arrive, without parsing.
		this.setValue(value);
	}

}
