package br.com.jalvalor.pkix.attrcert2.extns;

import br.com.jalvalor.pkix.attrcert2.GeneralNameChecks;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.security.cert.CertificateException;

/**
 * Representa o nome do objeto Target.
 * 
 * @see Target
 */
public class TargetName extends Target {
	/**
	 * Nome do objeto Target.
	 */
	private X509GeneralName name;

	/**
	 * Construtor default.
	 */
	protected TargetName() {
	}

	/**
	 * Cria nova instância.
	 * 
	 * @param name
	 *            {@link X509GeneralName} que representa esse Target Name.
	 * @throws CertificateException
	 *             se ocorrer algum problema.
	 */
	public TargetName(X509GeneralName name) throws CertificateException {
		// Null fails with IllegalArgumentException; a name that fails GeneralNameChecks throws
		// CertificateException.
		if (name == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(22281));
		}

		GeneralNameChecks.checkGeneralName(name);
		// Set only here; the protected constructor leaves name null.
		this.name = name;
	}

	/**
	 * Retorna um objeto {@link br.com.jalvalor.pkix.attrcert2.asn1.Target} com o conteúdo deste objeto.
	 * 
	 * @throws X509Exception
	 *             se ocorrer algum problema.
	 * @return o objeto ASN.1 Target.
	 */
	public br.com.jalvalor.pkix.attrcert2.asn1.Target getASN1Target() throws X509Exception {
		br.com.jalvalor.pkix.attrcert2.asn1.Target target = new br.com.jalvalor.pkix.attrcert2.asn1.Target();

		target.setTargetName(name.getGeneralName());

		return target;
	}

	/**
	 * Retorna o {@link X509GeneralName} que representa esse alvo.
	 * 
	 * @return o {@link X509GeneralName} que representa esse alvo.
	 */
	public X509GeneralName getName() {
		return name;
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

		if (obj != null && obj instanceof TargetName) {
			TargetName tmp = (TargetName) obj;

			// Equality is delegated to X509GeneralName.equals. A TargetName never equals a
			// TargetGroup, even when both hold the same name.
			ret = this.name.equals(tmp.name);
		}

		return ret;
	}

	/**
	 * Retorna o {@link X509GeneralName} que é representado por este objeto.
	 * 
	 * @return o {@link X509GeneralName} que é representado por este objeto.
	 */
	public X509GeneralName getTargetName() {
		// Same object as getName(); TargetChecker compares general names against this value.
		return name;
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
		sb.append(prefix + StringDecoder.StringTable.lookup(22266));
		// The inner name is printed with a longer prefix, so it appears nested under this entry.
		name.toString(sb, prefix + StringDecoder.StringTable.lookup(8593));
		sb.append(StringDecoder.StringTable.lookup(2032) + prefix + StringDecoder.StringTable.lookup(2270));
	}
}
