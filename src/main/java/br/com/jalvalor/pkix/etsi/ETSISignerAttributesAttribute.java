package br.com.jalvalor.pkix.etsi;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.etsi.asn1.AttributesSigner;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.etsi.asn1.SignerAttribute;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Atributo X509 Version 2 para representar o atributo
 * <code>signer-attr</code>
 * 
 * @see X509Attribute
 */
public class ETSISignerAttributesAttribute extends X509Attribute {
	/**
	 * OID do atributo <code>signer-attr</code> em String
	 */
	public static final String OID = ETSIConstants.ID_AA_ETS_SIGNERATTR.toString();

	/**
	 * Guards against repeated registration; the check and set are not atomic, so two racing
	 * threads could both register.
	 */
	private static volatile boolean registered = false;

	static {
		register();
	}

	/**
	 * Invoked from the static initializer; later calls return at once.
	 */
	public static void register() {
		if (registered) {
			return;
		}

		registered = true;

		X509Attribute.registerAttributeType(ETSIConstants.ID_AA_ETS_SIGNERATTR, ETSISignerAttributesAttribute.class);
	}

	/**
	 * Holds SignerAttributeSource entries; the same list is handed out by getSignerAttributesList,
	 * so outside edits change what gets encoded.
	 */
	private List signerAttributes = new ArrayList();

	/**
	 * Decodifica o atributo <code>signer-attr</code> a partir do campo
	 * values de um atributo X509 Version 2
	 * 
	 * @param values Campo values do atributo X509 Version 2
	 * @throws DecodingException Se o atributo for inv&aacute;lido
	 */
	protected void decodeValues(Values values) throws DecodingException {
		SignerAttribute signerAttribute = new SignerAttribute();

		// Only the first element of values is read; any further values are ignored.
		values.get(0).copyContent(signerAttribute);

		for (int i = 0; i < signerAttribute.size(); i++) {
			AttributesSigner signer = signerAttribute.get(i);
			// Each signer is either claimed attributes or a certified attribute certificate; the
			// entry is wrapped in the matching source type.
			if (signer.isClaimedAttributes()) {
				ClaimedAttributesSource claimed = new ClaimedAttributesSource(signer.getClaimedAttributes());
				// Decoded entries are appended to the existing list, so decoding an instance that
				// already holds entries keeps the old ones.
				signerAttributes.add(claimed);
			} else {
				try {
					PKIXAttributeCertificate cert = new PKIXAttributeCertificate(signer.getCertifiedAttributes());
					AttrCertSignerSource csa = new AttrCertSignerSource(cert);
					signerAttributes.add(csa);
				} catch (Exception e) {
					throw new DecodingException(e.getMessage(), -1, e);
				}
			}

		}
	}

	/**
	 * Retorna o OID do atributo
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ETSIConstants.ID_AA_ETS_SIGNERATTR;
	}

	/**
	 * Codifica o atributo <code>signer-attr</code> para o campo values de um
	 * atributo X509 Version 2
	 * 
	 * @throws EncodingException Se o atributo for inv&aacute;lido
	 */
	protected ASN1Object[] getAttributeValues() throws EncodingException {
		SignerAttribute values = new SignerAttribute();

		// Every list element must be a SignerAttributeSource or the cast throws
		// ClassCastException.
		for (Iterator it = signerAttributes.iterator(); it.hasNext();) {
			SignerAttributeSource sas = (SignerAttributeSource) it.next();
			values.add(sas.getSignerAttribute());
		}

		return new ASN1Object[] { values };
	}

	/**
	 * Retorna uma String representando o valor do atributo. Para ser usado pelo
	 * m&eacute;todo {@link #toString()}
	 * 
	 * @param buffer StringBuffer que ser&aacute; alterado
	 * @param indent String para ser colocada no come&ccedil;o de cada linha
	 */
	protected void toStringValue(StringBuffer buffer, String indent) {
		buffer.append(StringTable.lookup(2032) + indent + StringTable.lookup(88472));
	}

	/**
	 * Adiciona um atributo assinado para o <code>signer-attr</code>; valores
	 * nulos s&atilde;o ignorados
	 * 
	 * @param signerAttributes atributo para ser adicionado a lista
	 */
	public void addSignerAttributes(SignerAttributeSource signerAttributes) {
		// Nulls are skipped so encoding never meets a null element.
		if (signerAttributes != null) {
			this.signerAttributes.add(signerAttributes);
		}
	}

	/**
	 * Retorna uma {@link List} din&acirc;mica contendo
	 * {@link SignerAttributeSource} com todos os atributos assinados presentes
	 * no atributo <code>signer-attr</code>. Qualquer altera&ccedil;&atilde;o
	 * na {@link List} ser&aacute; refletida no atributo
	 * <code>signer-attr</code> se o m&eacute;todo
	 * {@link #getAttributeValues()}, inclusive a codifica&ccedil;&atilde;o do
	 * atributo, for chamado posteriormente
	 * 
	 * @return {@link List} din&acirc;mica de {@link SignerAttributeSource}
	 */
	public List getSignerAttributesList() {
		return signerAttributes;
	}
}
