package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.security.Principal;

/**
 * Argumentos de exclusao por diretorio.
 * 
 */
public class X509DirectorySubTree extends X509SubTree {
	/**
	 * Prefix that every directory name checked by this subtree must fall under; isWithinDomain
	 * calls isSubNameOf with it as the argument.
	 */
	private X509Principal domain;

	public X509DirectorySubTree(X509Principal domain) {
		super(2);
		this.domain = domain;
	}

	/**
	 * Define o dominio (prefixo).
	 */
	public void setDomain(X509Principal domain) {
		this.domain = domain;
	}

	/**
	 * Recupera o dominio (prefixo).
	 */
	public X509Principal getDomain() {
		return domain;
	}

	/**
	 * Verifica se o nome do certificado e todos os seus nomes alternativos do tipo diretorio estão incluídos
	 * dentro do subdiretorio especificado. Observa-se que este método desconsidera todos outros nomes alternativos do certificado.
	 * @param subject Nome do certificado.
	 * @param subjectAlternateName Nomes alternativos do certificado.
	 * @return true se o nome do certificado (quando presente) e todos os nomes alternativos do tipo diretorio estão incluídos dentro do subdiretorio especificado.
	 */
	@Override
	public boolean check(Principal subject,
			X509GeneralNameList subjectAlternateName) {
		// Alternative names are checked first: any directory-type name outside the domain rejects
		// the certificate, even when the subject is null. Names of other types are ignored.
		if (subjectAlternateName != null) {
			X509GeneralName[] names = subjectAlternateName
					.get(new X509GeneralNameListQuery.TYPE(
							X509GeneralName.DIRECTORY_NAME));
			for (int i = 0; i < names.length; i++) {
				if (!isWithinDomain(((X509DirectoryName) names[i]).getName())) {
					return false;
				}
			}
		}

		// A null subject counts as inside the domain. A subject that cannot be converted to
		// X509Principal counts as outside.
		try {
			if ((subject == null) || isWithinDomain(new X509Principal(subject))) {
				return true;
			}
		} catch (X509Exception e) {
			return false;
		}
		return false;
	}

	private boolean isWithinDomain(X509Principal p) {
		return p.isSubNameOf(domain);
	}

	@Override
	protected X509GeneralName createGeneralName() {
		return new X509DirectoryName(domain);
	}

	@Override
	protected void toStringContent(StringBuffer sb, String prefix) {
		sb.append(StringTable.lookup(9833) + domain);

	}

	@Override
	protected boolean equals(X509SubTree subtree) {
		// The caller must pass an X509DirectorySubTree, or the cast throws ClassCastException. A
		// null domain on this side throws NullPointerException.
		return ((X509DirectorySubTree) subtree).domain.equals(domain);
	}
}
