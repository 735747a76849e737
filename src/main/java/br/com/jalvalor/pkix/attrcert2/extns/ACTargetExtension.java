package br.com.jalvalor.pkix.attrcert2.extns;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.PKIXAttributeCertificate2008Constants;
import br.com.jalvalor.pkix.attrcert2.asn1.SequenceOfTargets;
import br.com.jalvalor.pkix.attrcert2.asn1.Targets;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manipula a Target extension quando incluída em um atributo de certificado AC. Cada alvo(target) pode ser especificado
 * através de um {@link TargetName}. Quando a extensão está presente em um certificado de atributos AC
 * de autorização de pedido, cada alvo lista o nome de uma entidade alvo ou uma réplica configurada de servidores.
 * <p>
 * Note que se a extensão Target Information estiver presente no certificado de atributos, esta deverá ser critica e
 * conter uma ou mais entidades alvo. Somente entidades autorizadas poderão usar o certificado de atributos AC.
 * <p>
 * Uma entidade (parte confiadora - relying party) deve ser capaz de processar a extensão Target Information e certificar
 * de que sua identidade está contida no certificado AC. Se a entidade não for apropriada ele deve parar o processamento
 * do AC.
 * <p>
 * Embora a Autoridade de atributos(AA) emita as ACs, o conteúdo dos alvos é normalmente determinado pelo emissor. Essa
 * informação deve ser semelhante a política de acesso. Portanto o emissor de AC não colocar nos alvos conteudos
 * diferentes dos que o AA disponibilizar. Individual Target information values deveram ser consistentes com o campo
 * group targets.
 * <p>
 * Na hipotese de que os AC tenham uma extensão Target Extension definida, ele deverá ser do tipo critico.
 * 
 * @see Target
 */
public class ACTargetExtension extends X509ExtensionObject {
	/**
	 * Retorna o OID do ID-CE-TARGETINFORMATION.
	 * 
	 * @return OID do ID-CE-TARGETINFORMATION
	 */
	public static String getDefOID() {
		return PKIXAttributeCertificate2008Constants.ID_CE_TARGETINFORMATION.toString();
	}

	/**
	 * OID do ID-CE-TARGETINFORMATION.
	 */
	public static final String OID = getDefOID();


	/**
	 * Armazena a lista de objetos {@link Target}.
	 */
	private ArrayList targets = new ArrayList();

	/**
	 * Valor codificado dessa extensão.
	 */
	private byte[] encodedValue;

	/**
	 * Componente default.
	 */
	public ACTargetExtension() {
		// Created non-critical. setCritical rejects false, so the only way to change criticality
		// is setCritical(true).
		super(OID, false);
	}

	/**
	 * Retorna os objetos Targets que foram especificadas nessa extensão.
	 * 
	 * @return lista de objetos {@link Target}
	 */
	public List getTargets() {
		// Returns the live list. Changes made after the first getEncodedValue call do not reach
		// the cached encoding.
		return targets;
	}


	protected byte[] getEncodedValue() throws EncodingException, X509Exception {
		// Built once, or taken from decodeValue, and then reused.
		if (encodedValue == null) {
			// An extension with no targets cannot be encoded.
			if (targets.size() == 0) {
				throw new X509Exception(StringDecoder.StringTable.lookup(23420));
			}

			Targets tgts = new Targets();

			for (Iterator it = targets.iterator(); it.hasNext();) {
				Target target = (Target) it.next();
				tgts.add(target.getASN1Target());
			}

			encodedValue = tgts.getBytes();
		}

		return encodedValue;
	}

	protected void decodeValue(byte[] rawValue) throws DecodingException, X509Exception {
		// The value is a SEQUENCE OF Targets; the Target entries of all inner sequences are
		// flattened into one list.
		SequenceOfTargets tgts = new SequenceOfTargets();
		tgts.decode(rawValue);

		// Rejects an empty outer sequence. The check after the loop also rejects outer sequences
		// whose inner sequences are all empty.
		if (tgts.size() == 0) {
			throw new X509Exception(StringDecoder.StringTable.lookup(23396));
		}

		for (int i = 0; i < tgts.size(); i++) {
			Targets targets = tgts.get(i);

			for (int j = 0; j < targets.size(); j++) {
				try {
					this.targets.add(Target.loadTarget(targets.get(j)));
				} catch (CertificateException e) {
					// CertificateException from name checks while loading a target is reported as
					// X509Exception.
					throw new X509Exception(e);
				}
			}
		}

		if (this.targets.size() == 0) {
			throw new X509Exception(StringDecoder.StringTable.lookup(23420));
		}

		// Keeps the raw bytes, so encoding a decoded extension returns exactly the bytes that were
		// read.
		encodedValue = rawValue;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void toStringValue(StringBuffer sb, String prefix) {

		boolean first = true;

		for (Iterator it = targets.iterator(); it.hasNext();) {
			if (!first) {
				// The separator goes between targets only, never before the first one.
				sb.append(StringDecoder.StringTable.lookup(23393));
			}

			Target target = (Target) it.next();
			target.toString(sb, prefix);

			first = false;
		}
	}

	/**
	 * Seta o valor desse param. O valor padrão é <code>false</code>. As extensões do tipo Target extensões devem ser
	 * CRITICAS. Se o valor passado for <code>false</code> então{@link IllegalArgumentException} será jogada. Esse método não
	 * deve ser chamado.
	 * 
	 * @param critical
	 *            <code>true</code> para seta-lo como crítico, <code>false</code> para não crítico. Se o valor for false mesmo
	 *            que seja crítico, jogue uma exceção.
	 */
	public void setCritical(boolean critical) {
		if (critical == false) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(23352));
		}
		super.setCritical(critical);
	}

	/**
	 * Verifica se o objeto dado é o objeto com os targets. <br>
	 * Esse método faz uso de {@link TargetChecker}.
	 * 
	 * @param object
	 *            objeto a ser testado.
	 * @return <code>true</code> se o objeto verificado for um objeto da requisição de autorização ou em uma replica remota.
	 */
	public boolean isTargetFor(Object object) {
		return isTargetFor(object, TargetChecker.getInstance());
	}

	/**
	 * Verifica se o objeto dado é o objeto com os targets. <br>
	 * Esse método faz uso do objeto {@link TargetMatcher} para fazer testes.
	 * 
	 * @param object
	 *            objeto a ser testado.
	 * @return <code>true</code> se o objeto verificado for um objeto da requisição de autorização ou em uma replica remota.
	 */
	public boolean isTargetFor(Object object, TargetMatcher matcher) {
		// True if any target matches; an empty list gives false. Every target is passed to the
		// matcher, even after one has matched.
		boolean ret = false;

		if (targets != null && targets.size() > 0) {
			for (int i = 0; i < targets.size(); i++) {
				if (matcher.checkTarget((Target) targets.get(i), object)) {
					ret = true;
				}
			}
		}

		return ret;
	}

}
