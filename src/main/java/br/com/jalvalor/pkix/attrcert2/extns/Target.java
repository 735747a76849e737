package br.com.jalvalor.pkix.attrcert2.extns;

import br.com.jalvalor.pkix.attrcert2.GeneralNameChecks;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.security.cert.CertificateException;

/**
 * Representa o objeto Target. Cada objeto Target especifica o nome da entidade alvo ou o range ou o grupo de entidades.
 * Target pode ser:
 * <ul>
 * <li>um alvo (target)</li>
 * <li>um grupo de alvos (target group). Pode ser uma replicação de um servidor remoto configurado</li>
 * </ul>
 * <p>
 * A classe pode ser extendida para suportar outras implementações de Target se assim for necessário. Normalmente o
 * conteúdo dos alvos é definido pela política de Autoridade de Atributos(AA).
 * <p>
 * A classe deve definir esses tipos de alvos mas os campos podem ou não ser instanciados.
 * <p>
 * Qualquer que seja o caminho, deve-se manter em mente que uma correspondência é vital para assegurar que o AC seja
 * emitido para quem realmente deve recebê-lo. Se necessário, uma validação lexicográfica completa deve ser feita nas
 * duas representações do nome. E nomes hierárquicos deve ser completamente correspondentes, independentemente do uso dos
 * wildcards ou não.
 * 
 * 
 * @see TargetName
 * @see TargetGroup
 */
public abstract class Target {

	/**
	 * Retorna o objeto ASN.1 Target.
	 * 
	 * @return o objeto ASN.1 Target.
	 * @throws X509Exception
	 *             se ocorrer algum problema.
	 */
	public abstract br.com.jalvalor.pkix.attrcert2.asn1.Target getASN1Target() throws X509Exception;

	/**
	 * Retorna o {@link X509GeneralName} que é representado por este objeto.
	 * 
	 * @return o {@link X509GeneralName} que é representado por este objeto.
	 */
	public abstract X509GeneralName getTargetName();

	/**
	 * Retorna o objeto {@link Target} equivalente ao objeto {@link br.com.jalvalor.pkix.attrcert2.asn1.Target} dado.
	 * 
	 * @param abstractTarget
	 *            Target ASN.1.
	 * @return Target pronto para uso.
	 * @throws X509Exception
	 *             se ocorrer algum problema.
	 * @throws CertificateException
	 *             se ocorrer algum problema.
	 */
	public static Target loadTarget(br.com.jalvalor.pkix.attrcert2.asn1.Target abstractTarget)
			throws X509Exception, CertificateException {
		// A null argument throws IllegalArgumentException, not X509Exception.
		if (abstractTarget == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(22179));
		}

		Target target;

		// The name form is tested before the group form; a Target that is neither fails with
		// X509Exception.
		if (abstractTarget.isTargetName()) { 
			X509GeneralName targetName = X509GeneralName.getInstance(abstractTarget.getTargetName());

			// The name is validated here, and again by the TargetName constructor.
			GeneralNameChecks.checkGeneralName(targetName);

			target = new TargetName(targetName);
		} else if (abstractTarget.isTargetGroup()) { 
			X509GeneralName group = X509GeneralName.getInstance(abstractTarget.getTargetGroup());

			// Group names get the same GeneralNameChecks validation as target names.
			GeneralNameChecks.checkGeneralName(group);

			target = new TargetGroup(group);

		} else {
			throw new X509Exception(StringDecoder.StringTable.lookup(22201));
		}
		
		return target;
	}

	/**
	 * Compara dois objetos.
	 * 
	 * @param obj
	 *            o outro objeto para comparar com este.
	 * @return <code>true</code> se ambos os objetos são iguais.
	 */
	public abstract boolean equals(Object obj);

	/**
	 * Imprime o valor desse param usando o params {@link StringBuffer} com o prefixo dado.
	 * 
	 * @param sb
	 *            StringBuffer usado para imprimir este objeto. Não pode ser <code>null</code>.
	 * @param prefix
	 *            prefixo a ser usado. Pode ser <code>null</code>.
	 */
	public abstract void toString(StringBuffer sb, String prefix);
}
