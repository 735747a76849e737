/*
 * Rejects time-stamp requests and tokens whose version number is not in a configured set. Both
 * validation paths read the version and pass it to checkVersion, which throws
 * VersionNotSupportedException when the version is absent. The set starts empty, so addVersion
 * must be called before any request or token can pass.
 */
package br.com.jalvalor.pkix.tsp.validator.profile;

import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.validator.RequestValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;

import java.util.HashSet;
import java.util.Set;

public class VersionValidator implements RequestValidator, TokenValidator, ProfileValidator {
	/**
	 * Versions supported.
	 */
	private Set versions = new HashSet();

	@Override
	public void validateRequest(TSPRequest request) throws VersionNotSupportedException {
		checkVersion(request.getVersion());
	}

	@Override
	public void validateToken(TSPToken token, TokenValidatorParams params)
		throws VersionNotSupportedException {
		checkVersion(token.getTokenInfo().getVersion());
	}

	private void checkVersion(int version) throws VersionNotSupportedException {
		if (!versions.contains(new Integer(version))) {
			throw new VersionNotSupportedException(this, version);
		}
	}

	public void addVersion(int version) {
		versions.add(new Integer(version));
	}

	public void removeVersion(int version) {
		versions.remove(new Integer(version));
	}

	/**
	 * Copies the boxed set into a primitive array; element order follows HashSet iteration and is
	 * unspecified.
	 */
	public int[] getVersions() {
		Integer[] vs = (Integer[]) versions.toArray(new Integer[0]);
		int[] retorno = new int[vs.length];

		for (int i = 0; i < retorno.length; i++) {
			retorno[i] = vs[i].intValue();
		}

		return retorno;
	}
}
