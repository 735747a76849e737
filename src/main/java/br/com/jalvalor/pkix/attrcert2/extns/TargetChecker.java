package br.com.jalvalor.pkix.attrcert2.extns;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.imp.X509DNSName;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509IPAddressName;
import br.com.jalvalor.pkix.x509.imp.X509RFC822Name;
import br.com.jalvalor.pkix.x509.imp.X509URIName;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.security.Principal;

/**
 * Implementação default da interface {@link TargetMatcher}.
 * 
 * @see TargetMatcher
 */
public class TargetChecker implements TargetMatcher {
	/**
	 * Referência do singleton para esta classe.
	 */
	private static TargetChecker instance;

	private TargetChecker() {
	}
	
	/**
	 * Retorna a instância única desta classe, criando-a na primeira chamada.
	 * 
	 * @return a instância desta classe.
	 */
	public static TargetChecker getInstance() {
		// Created on first call and reused afterwards.
		if (instance == null) {
			instance = new TargetChecker();
		}

		return instance;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean checkTarget(Target target, Object object) {
		// Order matters. A null target throws; a null object never matches; Target objects are
		// compared with equals; a general name is compared with the target's name; anything else
		// is handled by target kind.
		if (target == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(22179));
		} else if (object == null) {
			return false;
		} else if (object instanceof Target) {
			return target.equals(object);
		} else if (object instanceof X509GeneralName) {
			return target.getTargetName().equals(object);
		} else if (target instanceof TargetName) {
			return matchesName((TargetName) target, object);
		} else {
			// Any target that is not a TargetName is treated as a TargetGroup here.
			return matchesGroup((TargetGroup) target, object);
		}
	}

	/**
	 * Verifica se o objeto especificado pertence ao grupo do alvo.
	 * 
	 * @param target
	 *            alvo.
	 * @param object
	 *            objeto.
	 * @return <code>true</code> se o objeto verificado estiver no mesmo grupo que o target.
	 */
	private boolean matchesGroup(TargetGroup target, Object object) {
		// A String is tested against the group text whatever the group type; other objects are
		// tested only when the group is a DNS name.
		if (object instanceof String) {
			return isInGroup((String) object, target.getGroup().getNameAsText());
		} else if (target.getGroup().getType() == X509GeneralName.DNS_NAME) { // dNSName
			String hostName = null;

			try {
				if (object instanceof X509DNSName) {
					hostName = ((X509DNSName) object).getNameAsText();
				} else if (object instanceof InetAddress) {
					hostName = ((InetAddress) object).getHostName();
				} else if (object instanceof X509URIName) {
					hostName = ((X509URIName) object).getUri().getHost();
				} else if (object instanceof URI) {
					// URI and URL hosts are resolved through InetAddress, which may query DNS. Any
					// failure leaves hostName null, so there is no match.
					hostName = InetAddress.getByName(((URI) object).getHost()).getHostName();
				} else if (object instanceof URL) {
					hostName = InetAddress.getByName(((URL) object).getHost()).getHostName();
				} else if (object instanceof X509RFC822Name) {
					hostName = ((X509RFC822Name) object).getNameAsText();
				}
			} catch (Exception e) {
				// just ignore
			}

			return hostName != null ? isInGroup(hostName, target.getGroup().getNameAsText()) : false;
		} else {
			return false;
		}
	}

	/**
	 * Verifica se o nome dado é igual ao nome do grupo ou termina nele a partir de um limite de rótulo.
	 * 
	 * @param name
	 *            nome a ser testado.
	 * @param group
	 *            nome do grupo.
	 * @return <code>true</code> se o nome pertencer ao grupo.
	 */
	private static boolean isInGroup(String name, String group) {
		// Example: "a.example.com" is in group "example.com" because '.' precedes the suffix;
		// "badexample.com" is not, because 'd' precedes it. A group that starts with '.' or '@'
		// already carries its own boundary.
		if (name == null || group == null || group.length() == 0 || !name.endsWith(group)) {
			return false;
		}

		if (name.length() == group.length()) {
			return true;
		}

		char first = group.charAt(0);

		if (first == '.' || first == '@') {
			return true;
		}

		char boundary = name.charAt(name.length() - group.length() - 1);

		return boundary == '.' || boundary == '@';
	}

	/**
	 * Verifica se o nome do alvo corresponde ao objeto especificado.
	 * 
	 * @param target
	 *            alvo.
	 * @param object
	 *            objeto.
	 * @return <code>true</code> se o objeto verificado corresponder ao nome do target.
	 */
	private boolean matchesName(TargetName target, Object object) {

		// Exact, case-sensitive comparison with the name's text.
		if (object instanceof String) {
			// will handle IP, DNS, EMAIL, URI names

			return target.getName().getNameAsText().equals(object);
		} else if (object instanceof Principal && target.getName().getType() == X509GeneralName.DIRECTORY_NAME) { // directoryName
			// will handle X509 names
			try {
				// A Principal is tested only against directoryName targets; if it cannot be
				// converted, there is no match.
				X509Principal principal = new X509Principal((Principal) object);

				return (((X509DirectoryName) target.getName()).getName()).equals(principal);
			} catch (X509Exception e) {
				return false;
			}
		} else if (target.getName().getType() == X509GeneralName.URI_NAME) { // uniformResourceIdentifier
			String uri = ((X509URIName) target.getName()).getText();

			if (object instanceof URI || object instanceof URL) {
				// URI and URL match only by exact string form.
				return uri.equals(object.toString());
			}
		} else if (target.getName().getType() == X509GeneralName.DNS_NAME) { // dNSName
			if (object instanceof InetAddress) {

				// getHostName may do a reverse lookup, and its result must equal the DNS name
				// exactly.
				return ((X509DNSName) target.getName()).getNameAsText().equals(((InetAddress) object).getHostName());
			}
		} else if (target.getName().getType() == X509GeneralName.IP_NAME) { // iPAddress
			if (object instanceof InetAddress) {

				String text = ((X509IPAddressName) target.getName()).getNameAsText();
				String address = ((InetAddress) object).getHostAddress();

				return text.equals(address) || text.startsWith(address + "/");
			}
		}

		return false;
	}
}
