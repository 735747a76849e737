package br.com.jalvalor.pkix.attrcert2.extns;

import br.com.jalvalor.pkix.attrcert2.GeneralNameChecks;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.security.cert.CertificateException;

/**
 * Representa o nome do grupo Target. Pode ser uma réplica de um servidor remoto.
 * 
 * @see Target
 */
public class TargetGroup extends Target {
	/**
	 * Set only by the public constructor; the protected constructor leaves it null.
	 */
	private X509GeneralName group;

	/**
	 * Construtor default.
	 */
	protected TargetGroup() {
	}

	/**
	 * Cria nova instância.
	 * 
	 * @param group
	 *            {@link X509GeneralName} que representa esse TargetGroup.
	 * @throws CertificateException
	 *             se ocorrer algum problema.
	 */
	public TargetGroup(X509GeneralName group) throws CertificateException {
		// Null fails with IllegalArgumentException; a name that fails GeneralNameChecks throws
		// CertificateException.
		if (group == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(22245));
		}

		GeneralNameChecks.checkGeneralName(group);

		this.group = group;
	}

	/**
	 * Retorna o objeto do targetgroup ASN.1.
	 * 
	 * @throws X509Exception
	 *             se ocorrer algum problema.
	 * @return o objeto ASN.1 Target.
	 */
	public br.com.jalvalor.pkix.attrcert2.asn1.Target getASN1Target() throws X509Exception {
		br.com.jalvalor.pkix.attrcert2.asn1.Target target = new br.com.jalvalor.pkix.attrcert2.asn1.Target();

		target.setTargetName(group.getGeneralName());

		return target;
	}

	/**
	 * Retorna o {@link X509GeneralName} que representa esse alvo.
	 * 
	 * @return o {@link X509GeneralName} que representa esse alvo.
	 */
	public X509GeneralName getGroup() {
		return group;
	}

	/**
	 * Retorna <code>true</code> se ambos os objetos forem iguais. Dois objetos são iguais se eles fazem referência ao
	 * mesmo {@link X509GeneralName} .
	 * 
	 * @param obj
	 *            outro objeto para comparar com este.
	 * @return <code>true</code> se ambos os objetos forem iguais.
	 */
	public boolean equals(Object obj) {
		boolean ret = false;

		if (obj != null && obj instanceof TargetGroup) {
			TargetGroup group = (TargetGroup) obj;
			// Equality is delegated to X509GeneralName.equals. A TargetGroup never equals a
			// TargetName, even when both hold the same name.
			ret = this.group.equals(group.group);
		}

		return ret;
	}

	/**
	 * Retorna o {@link X509GeneralName} que é representado por este objeto.
	 * 
	 * @return o {@link X509GeneralName} que é representado por este objeto.
	 */
	public X509GeneralName getTargetName() {
		// Same object as getGroup(), so TargetChecker's general-name comparison also works for
		// groups.
		return group;
	}

	/**
	 * Imprime o valor desse param usando o params {@link StringBuffer} com o prefixo dado.
	 * 
	 * @param sb
	 *            StringBuffer usado para imprimir este objeto. Não pode ser <code>null</code>.
	 * @param prefix
	 *            prefixo a ser usado. Pode ser <code>null</code>.
	 */
	public void toString(StringBuffer sb, String prefix) {
		sb.append(prefix + StringDecoder.StringTable.lookup(22229));
		// The inner name is printed with a longer prefix, so it appears nested under this entry.
		group.toString(sb, prefix + StringDecoder.StringTable.lookup(8593));
		sb.append(StringDecoder.StringTable.lookup(2032) + prefix + StringDecoder.StringTable.lookup(2270));
	}
}
