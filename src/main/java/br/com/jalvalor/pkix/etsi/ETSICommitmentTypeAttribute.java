package br.com.jalvalor.pkix.etsi;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.CommitmentTypeIndication;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * Atributo X509 version 2 para representar o atributo
 * <code>commitment-type-indication</code>
 * 
 * @see X509Attribute
 */
public class ETSICommitmentTypeAttribute extends X509Attribute {
	/**
	 * OID do atributo <code>commitment-type-indication</code> em String
	 */
	public static final String OID = ETSIConstants.ID_AA_ETS_COMMITMENTTYPE.toString();

	/**
	 * Registration flag; the check and assignment are separate steps, so concurrent callers might
	 * register twice.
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

		X509Attribute.registerAttributeType(ETSIConstants.ID_AA_ETS_COMMITMENTTYPE, ETSICommitmentTypeAttribute.class);
	}

	/**
	 * Stays null for an empty attribute until decoding or the String constructor sets it.
	 */
	private String commitmentTypeId;

	/**
	 * Cria um atributo vazio, a ser preenchido pela decodifica&ccedil;&atilde;o
	 */
	public ETSICommitmentTypeAttribute() {
	}

	/**
	 * Cria um atributo a partir do OID
	 * 
	 * @param commitmentTypeId OID do tipo de compromisso representado
	 */
	public ETSICommitmentTypeAttribute(String commitmentTypeId) {
		// The id is stored unchecked; an invalid OID string only surfaces when
		// getCommitmentTypeIndication builds the ASN.1.
		this.commitmentTypeId = commitmentTypeId;
	}

	/**
	 * Devolve o identificador OID do tipo de comprometimento assumido pelo
	 * signat&aacute;rio.
	 * 
	 * @return O identificador OID do tipo de comprometimento assumido pelo
	 *         signat&aacute;rio.
	 */
	public String getCommitmentTypeId() {
		return this.commitmentTypeId;
	}

	/**
	 * Decodifica o campo values de um <code>commitment-type-indication</code>
	 * 
	 * @param values Campo values decodificado, cont&eacute;m um
	 *               <code>commitment-type-indication</code>
	 * @throws DecodingException Se o campo values for inv&aacute;lido
	 */
	protected void decodeValues(Values values) throws DecodingException {
		CommitmentTypeIndication commitmentTypeInd = new CommitmentTypeIndication();
		// Only the first entry of values is decoded.
		values.get(0).copyContent(commitmentTypeInd);
		// Keeps only the commitment type OID; any other content of the indication is dropped and
		// not re-encoded.
		commitmentTypeId = commitmentTypeInd.getCommitmentTypeId().toString();
	}

	/**
	 * Devolve o OID do atributo <code>commitment-type-indication</code>
	 * 
	 * @return OID do atributo <code>commitment-type-indication</code>
	 * @see ETSIConstants#ID_AA_ETS_COMMITMENTTYPE
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ETSIConstants.ID_AA_ETS_COMMITMENTTYPE;
	}

	/**
	 * Retorna o <code>ASN1</code> do atributo
	 * <code>commitment-type-indication</code>
	 * 
	 * @return ASN1 do atributo
	 */
	public CommitmentTypeIndication getCommitmentTypeIndication() {
		// A new ASN.1 object is built on every call from the stored OID string.
		CommitmentTypeIndication commitmentTypeInd = new CommitmentTypeIndication();
		commitmentTypeInd.setCommitmentTypeId(commitmentTypeId);
		return commitmentTypeInd;
	}

	/**
	 * Retorna o campo values do atributo X509 version 2
	 * 
	 * @return Array contendo o campo values do atributo ASN1
	 */
	protected ASN1Object[] getAttributeValues() throws EncodingException {
		return new ASN1Object[] { getCommitmentTypeIndication() };
	}

	/**
	 * Retorna uma String representando o valor do atributo. Para ser usado pelo
	 * m&eacute;todo {@link #toString()}
	 * 
	 * @param buffer StringBuffer que ser&aacute; alterado
	 * @param indent String para ser colocada no come&ccedil;o de cada linha
	 */
	protected void toStringValue(StringBuffer buffer, String indent) {
		buffer.append(StringTable.lookup(2032) + indent + StringTable.lookup(73438) + commitmentTypeId);
	}

}
