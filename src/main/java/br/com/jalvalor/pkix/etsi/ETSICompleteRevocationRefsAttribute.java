package br.com.jalvalor.pkix.etsi;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.CompleteRevocationRefs;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;

/**
 * Atributo X509 version 2 para representar o atributo
 * <code>complete-revocation-references</code>
 * 
 * @see X509Attribute
 */
public class ETSICompleteRevocationRefsAttribute extends X509Attribute {
	/**
	 * OID do atributo <code>complete-revocation-references</code> em String
	 */
	public static final String OID = ETSIConstants.ID_AA_ETS_REVOCATIONREFS.toString();

	/**
	 * Registration guard; not atomic under concurrent calls.
	 */
	private static volatile boolean registered = false;

	static {
		register();
	}

	public static void register() {
		if (registered) {
			return;
		}

		registered = true;

		X509Attribute.registerAttributeType(ETSIConstants.ID_AA_ETS_REVOCATIONREFS, ETSICompleteRevocationRefsAttribute.class);
	}

	/**
	 * Holds ETSICrlOcspRef entries; replaced on each decode.
	 */
	private ArrayList crlOcspRefs = new ArrayList();

	/**
	 * Cria um atributo vazio, a ser preenchido pela decodifica&ccedil;&atilde;o
	 */
	public ETSICompleteRevocationRefsAttribute() {
	}

	/**
	 * Adiciona uma refer&ecirc;ncia CrlOcspRef &agrave; sequ&ecirc;ncia representada pelo
	 * campo <code>complete-revocation-refs</code>
	 * 
	 * @param crlOcspRef CrlOcspRef a ser adicionado
	 */
	public void addCrlOcspRef(ETSICrlOcspRef crlOcspRef) {
		// No null check; a null entry throws when getCompleteRevocationRefs runs.
		crlOcspRefs.add(crlOcspRef);
	}

	/**
	 * Retorna um array contendo todos os CrlOcspRef presentes no
	 * atributo
	 * 
	 * @return Array contendo todos os CrlOcspRef do atributo
	 */
	public ETSICrlOcspRef[] getCrlOcspRefList() {
		return (ETSICrlOcspRef[]) crlOcspRefs.toArray(new ETSICrlOcspRef[0]);
	}

	/**
	 * Decodifica o campo values de um <code>complete-revocation-refs</code>
	 * 
	 * @param values Campo values de um atributo X509 version 2
	 * @throws DecodingException Se houver algum erro durante o decode dos dados
	 */
	protected void decodeValues(Values values) throws DecodingException {
		CompleteRevocationRefs refs = new CompleteRevocationRefs();
		// Only the first value entry is decoded.
		values.get(0).copyContent(refs);

		int size = refs.size();
		// Replacing the list drops references added before decoding.
		crlOcspRefs = new ArrayList();

		for (int i = 0; i < size; i++) {
			try {
				crlOcspRefs.add(new ETSICrlOcspRef(refs.get(i)));
			} catch (ETSIDecodingException e) {
				// The first invalid reference aborts the decode with position 0.
				throw new DecodingException(e.getMessage(), 0, e);
			}
		}
	}

	/**
	 * Retorna o OID do atributo <code>complete-revocation-refs</code>
	 * 
	 * @return OID do atributo <code>complete-revocation-refs</code>
	 * @see ETSIConstants#ID_AA_ETS_REVOCATIONREFS
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ETSIConstants.ID_AA_ETS_REVOCATIONREFS;
	}

	/**
	 * Retorna a representa&ccedil;&atilde;o ASN1 do atributo <code>complete-revocation-refs</code>
	 * 
	 * @return CompleteRevocationRefs
	 */
	public CompleteRevocationRefs getCompleteRevocationRefs() {
		CompleteRevocationRefs refs = new CompleteRevocationRefs();
		for (int i = 0; i < crlOcspRefs.size(); i++) {
			// Entries are emitted in list order; a null element throws NullPointerException.
			refs.add(((ETSICrlOcspRef) crlOcspRefs.get(i)).getCrlOcspRef());
		}
		return refs;
	}

	/**
	 * Retorna um Array contendo o(s) Values do atributo
	 * <code>complete-revocation-refs</code> em ASN1
	 */
	protected ASN1Object[] getAttributeValues() throws EncodingException {
		return new ASN1Object[] { getCompleteRevocationRefs() };
	}

	/**
	 * Retorna a representa&ccedil;&atilde;o em String do valor do atributo X509 version 2. Para ser
	 * usado pelo m&eacute;todo toString()
	 */
	protected void toStringValue(StringBuffer buffer, String indent) {
		buffer.append(StringTable.lookup(2032) + indent + StringTable.lookup(85180));
	}
}
